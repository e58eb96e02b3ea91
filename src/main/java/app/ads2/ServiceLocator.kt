/*
 * Shares one DefaultService, created on the first read of service or sharedService and reused
 * after that.
 */
package app.ads2

object ServiceLocator {

  private val lazyService: Lazy<DefaultService> = lazy { DefaultService() }
  val service
      get() = lazyService.value
  @JvmStatic val sharedService: Service
      get() = service
}
