/*
 * Supplies the ad request HTTP interface by asking the service registry for the key
 * "ads:AdRequestHttpInterface" and passing a lambda that builds it from the factory's default base
 * URL.
 */
package app.ads

import app.ads.network.AdRequestHttpInterface
import app.ads2.HttpInterfaceFactory
import app.ads2.ServiceRegistry

/**
 * Provides AdRequest interface.
 *
 */
class AdRequestServiceProvider(
    private val factory: AdServerServiceFactory,
    private val serviceRegistry: ServiceRegistry
) : HttpInterfaceFactory {
  override fun create(): AdRequestHttpInterface {
    return serviceRegistry.resolve("ads:AdRequestHttpInterface") {
      factory.withBaseUrl()
          .a(AdRequestHttpInterface::class.java)
    }
  }
}
