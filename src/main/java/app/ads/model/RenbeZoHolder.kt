package app.ads.model

import android.content.Context
import androidx.annotation.Nullable
import renbezo.core.RenbeZoFacade

class RenbeZoHolder {

  companion object {
    private var instance: AdsNetworkApi? = null

    @JvmStatic
    @Nullable
    fun getInstance(): AdsNetworkApi? = instance

    @JvmStatic
    fun createClient(context: Context): RenbeZoClient {
      // Builds a fresh client on every call.
      return RenbeZoClient(context)
    }

    @JvmStatic
    @Nullable
    fun initialize(config: RenbeZoInitConfig): AdsNetworkApi? {
      return try {
        // Reuse the current instance unless it is missing or released
        if (instance == null || instance!!.isReleased()) {
          instance = RenbeZoFacade.createAdsNetworkApi(config.networkConfig())
          
          // A false or null result clears instance, so the next initialize call creates a new one.
          if (instance?.initialize(config) != true) {
            instance = null
          }
        }
        instance
      } catch (e: Exception) {
        // Exceptions clear instance and return null, so the next initialize call creates a new one.
        instance = null
        null
      }
    }
  }
}
