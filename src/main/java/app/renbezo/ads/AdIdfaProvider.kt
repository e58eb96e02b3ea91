/*
 * Returns the device advertising id from Google Play services; on any exception it logs the cause
 * and returns a zeroed id in the same dashed layout instead of throwing.
 */
package app.renbezo.ads

import renbezo.support.AdContextProvider
import app.ads2.ExceptionText
import app.ads2.IdfaProvider
import app.ads2.Logger2
import app.ads2.Provider
import app.ads2.SchedulerProvider
import com.google.android.gms.ads.identifier.AdvertisingIdClient

class AdIdfaProvider(
    private val context: AdContextProvider,
    holderProvider: Provider<SchedulerProvider>,
    private val logger: Logger2
) : IdfaProvider {

    private val lazyHolder = lazy(holderProvider::get)

    /**
     * getAdvertisingIdInfo blocks while it reaches Play services, so this call belongs off the
     * main thread.
     */
    override fun getIdfa(): String = try {
        AdvertisingIdClient.getAdvertisingIdInfo(context.getContext()).id
    } catch (e: Exception) {
        logger.log(
            "RenbeZoIdfaProvider",
            "Unable to get ad id ${ExceptionText.describe(e)}"
        )
        // Zeroed id when the advertising id is unavailable
        "00000000-0000-0000-0000-000000000000"
    }
}
