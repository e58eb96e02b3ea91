/*
 * Singleton entry point that builds one AdsNetworkComponent and caches it. createAdsNetworkApi
 * builds it on first use (service dependencies, then network config, then component), and
 * createAdSession and createBannerPresenter return null until it exists. Each method catches
 * Exception, prints it and returns null.
 */
package renbezo.core

import ad.component.AdComponent
import renbezo.component.AdNetworkConfigBuilder
import renbezo.component.AdsNetworkComponent
import android.content.Context
import android.os.Build
import app.ads.model.RenbeZoApi
import app.ads.model.SnapRenbeZoSlot
import app.ads2.ServiceComponent
import ads.banner.AdPresenter

object RenbeZoFacade {
  private var component: AdsNetworkComponent? = null

  /**
   * Built once on first use from the device model and OS release, and shared by the config builder
   * and the component.
   */
  private val userAgent: String by lazy {
    "RenbeZo/2.3.4 (${Build.MODEL}; Android ${Build.VERSION.RELEASE})"
  }

  private fun getUserAgent(): String {
    return userAgent
  }

  class NoopSessionListener : SessionListener {
    override fun onSessionEnd() {

    }
  }

  fun createAdsNetworkApi(context: Context): RenbeZoApi? =
    try {
      // A cached component is reused, so later calls do not use their context argument.
      val existing = component
      if (existing != null) {
        existing.renbeZoApi()
      } else {
        ServiceComponent.factory
          .create()
          .let { dependencies ->
            AdNetworkConfigBuilder.create(
              dependencies.configuration(),
              context,
              getUserAgent()
            ).let { buildResult ->
              AdComponent.newBuilder().build(
                buildResult.networkConfig(),
                dependencies,
                context,
                getUserAgent()
              ).also { component = it }?.renbeZoApi()
            }
          }
      }
    } catch (throwable: Exception) {
      println("fail to create AdsNetworkApi $throwable")
      null
    }

  /**
   * @return the session when it could be created and its ad can be played, null otherwise
   */
  fun createAdSession(
    sessionListener: SessionListener,
    forSlot: SnapRenbeZoSlot
  ): AdSession? =
    try {
      // Each call builds a new session component bound to the given listener; the session is
      // returned only when play(forSlot) returns true.
      component?.sessionComponentFactory()
        ?.create(sessionListener)
        ?.adSession()
        ?.takeIf { it.play(forSlot) }
    } catch (throwable: Exception) {
      println("fail to create RenbeZo Session $throwable")
      null
    }

  /**
   * Banners are created with a listener that ignores the end of the session.
   */
  fun createBannerPresenter(
  ): AdPresenter? {
    return try {
      // The end of a banner session is ignored.
      val sessionListener = NoopSessionListener()

      component?.sessionComponentFactory()
        ?.create(sessionListener)
        ?.bannerPresenter()
    } catch (throwable: Exception) {
      println("fail to create Banner Presenter $throwable")
      null
    }
  }
}
