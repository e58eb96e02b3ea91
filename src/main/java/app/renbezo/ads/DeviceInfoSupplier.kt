/*
 * Answers the device, session, audio, screen, country and consent questions of ViewabilityConfig
 * for ad requests. The context, user agent and audio manager are created lazily on first access.
 * The audio manager is built from the lazily fetched context, so a null context leaves the volume
 * values at their defaults. Several answers are fixed values: no extra info, tracking never
 * limited, consent false. getSessionInfo combines getIdfaBytes, the user agent and the locale.
 */
package app.renbezo.ads

import renbezo.config.RenbeZoConfig
import renbezo.config.FeatureGate
import renbezo.support.AdContextProvider
import android.content.Context
import android.content.res.Resources
import android.media.AudioManager
import app.ads2.AppInfo
import app.ads2.ClientConfig
import app.ads2.ConsentInfo
import app.ads2.DeviceInfo
import app.ads2.ExtraInfo
import app.ads2.IdfaSource
import app.ads2.Logger2
import app.ads2.PrivacyInfo
import app.ads2.Provider
import app.ads2.ScreenSize
import app.ads2.SessionInfo
import app.ads2.UuidCodec
import app.ads2.ViewabilityConfig
import java.util.Locale
import java.util.UUID

class DeviceInfoSupplier(
    private val configProvider: Provider<ClientConfig>,
    private val applicationContextProvider: AdContextProvider,
    private val idfaSource: IdfaSource,
    private val logger: Logger2,
    private val appInfo: RenbeZoConfig,
    featureGate: FeatureGate,
) : ViewabilityConfig {

    private val configLazy = lazy<ClientConfig> { configProvider.get() }

    /**
     * The context is looked up only on first access and may stay null, which the audio manager
     * lookup below allows for.
     */
    private val contextLazy = lazy<Context?> {
        applicationContextProvider.getContext()
    }

    private val userAgentLazy = lazy {
        DeviceModelLabel()
    }

    /**
     * The as? cast yields null when there is no context or when the service is not an
     * AudioManager.
     */
    private val audioManagerLazy = lazy<AudioManager?>{
        context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    }

    private val context by contextLazy
    private val userAgent by userAgentLazy
    private val audioManager by audioManagerLazy

    /**
     * An empty idfa gives an empty array. A non-empty string that UUID.fromString rejects is
     * logged and replaced by a fixed fallback UUID before encoding.
     */
    override fun getIdfaBytes(): ByteArray? {
        val idfa = idfaSource.getIdfa()
        logger.log("RenbeZoDeviceInfoSupplier", "Got idfa $idfa")
        if (idfa.isNotEmpty()) {
            val uuid = try {
                UUID
                    .fromString(idfa)
            } catch (e: Exception) {
                logger.log("RenbeZoDeviceInfoSupplier", "failed to convert idfa $idfa to UUID")
                null
            } ?: UUID.fromString("00000000-0000-0000-0000-000000000000")
            return UuidCodec.toBytes(uuid)
        }
        return byteArrayOf()
    }

    /**
     * Platform and device type are fixed codes of 1. appId must be UUID text or UUID.fromString
     * throws. The version code is parsed from a literal string, not from appInfo.
     */
    override fun getDeviceInfo(): DeviceInfo? {
        val device = DeviceInfo()
        with(appInfo) {
            device.setBundleId(bundleId)
            device.setPlatform(1)
            device.setDeviceType(1)
            device.appInfo = AppInfo().apply {
                setBundleId(bundleId)
                setAppId(UuidCodec.toBytes(UUID.fromString(appId)))
                setVersionCode(parseVersionCode("2.3.4"))
            }
        }
        return device

    }

    /**
     * The result is the current music-stream volume over its maximum, so 7 of 15 gives about
     * 0.467. It stays -1 when there is no audio manager or the maximum is 0.
     */
    override fun getVolumeLevel(): Float {
         val am = audioManager
         var volume = -1.0f
         if (am != null) {
             val currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC)
             val maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

             if (maxVolume > 0) {
                 volume = currentVolume / maxVolume.toFloat()
             }
         }
         return volume
    }

    /**
     * The capability mask has only bit 51 set. Each call runs getIdfaBytes again, which repeats
     * its lookup and log line.
     */
    override fun getSessionInfo(): SessionInfo? = SessionInfo().apply {
        setIdfa(getIdfaBytes())
        setRequestType(2)
        setUserAgent(userAgentString)
        setCapabilityMask(1L shl 51)
        setLanguage(locale)
        setEnabled(true)
        setExtraData("")
    }

    // Packs up to four dot-separated version parts into one number.
    private fun parseVersionCode(applicationVersion: String): Long {
        val versionParts = applicationVersion.split(".")
        val shifts = VersionBitShifts.shifts()
        var versionCode = 0L
        // Only the first four parts are read, each shifted by its own entry from shifts and ORed
        // in. For "2.3.4", indices 0..2 run, giving (2 shl s0) or (3 shl s1) or (4 shl s2). A
        // non-numeric part throws NumberFormatException.
        for (i in 0..Math.min(3, versionParts.size - 1)) {
            versionCode = versionCode or (versionParts[i].toLong() shl shifts[i].toInt())
        }

        return versionCode
    }

    override fun getExtraInfo(): ExtraInfo? {
        return null
    }

    override fun getPrivacyInfo(): PrivacyInfo? {
        return PrivacyInfo()
    }

    override fun getScreenSize(): ScreenSize {
        // Height and width from the system display metrics are each passed twice.
        return ScreenSize(
            Resources.getSystem().displayMetrics.heightPixels,
            Resources.getSystem().displayMetrics.widthPixels,
            Resources.getSystem().displayMetrics.heightPixels,
            Resources.getSystem().displayMetrics.widthPixels
        )
    }

    override fun isTrackingLimited(): Boolean {
        return false
    }

    override fun getConsentInfo(): ConsentInfo {
        return ConsentInfo().apply {
            setConsented(false)
        }
    }

    override fun getCountryCode(): String? {
        return Locale.getDefault().country ?: "US"
    }

    override fun isAudioAudible(): Boolean {
        // Compares the raw music-stream volume, not the ratio from getVolumeLevel. With no audio
        // manager the volume is 0, so the result is false.
        return volume > 0
    }

    val volume: Int
        get() {
            return audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
        }

    val locale: String
        get() {
            // Turns the default locale's underscores into hyphens, so en_US becomes en-US.
            return Locale.getDefault().toString().replace("_", "-")
        }

    val userAgentString: String
        get() = userAgent

    companion object
}
