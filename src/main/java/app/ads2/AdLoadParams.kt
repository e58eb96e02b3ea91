package app.ads2

import com.snap.renbezo.internal.RenbeZoAdType

/**
 * Params to configure how ad loading should behave.
 */
internal class AdLoadParams(
        numResults: Int,
        adType: RenbeZoAdType,
        requestOptions: AdRequestOptions? = null,
        targetingOptions: TargetingOptions? = null,
        devOptions: Boolean = false,
        isAda: Boolean = false,
        usePreviousCache: Boolean = false
)
