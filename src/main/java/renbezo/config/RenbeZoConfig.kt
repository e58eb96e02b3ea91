package renbezo.config

import android.content.SharedPreferences
import app.renbezo.register.EndCardAffordance
import app.ads2.ConfigReader
import app.ads2.Logger2
import renbezo.support.PreferenceProvider
import com.snap.renbezo.internal.SlotType

/** Configuration properties read from cof and from stored preferences. */
class RenbeZoConfig(
  private val preferenceProvider: PreferenceProvider,
  private val settings: ConfigReader,
  private val logger: Logger2,
  private val preferenceStore: TweakSettings
) {

  /**
   * Kotlin lazy caches whatever comes back, null included. If the provider returns null once, the
   * error is logged once, every read returns its default and every write is skipped for the life
   * of this object.
   */
  private val preferencesLazy = lazy {
    val preferences: SharedPreferences? = preferenceProvider.getPreferences()
    if (preferences == null) {
      logger.logError("RenbeZoPreference", "Fetch preference failed: Preference is null!")
    }
    preferences
  }
  /**
   * Built from the cached preferences, so one editor is shared by all writers. When the
   * preferences are null this logs and caches null, and later writes are then silent no-ops.
   */
  private val editorLazy = lazy {
    val preferences = loadPreferences()
    val editor: SharedPreferences.Editor? = preferences?.edit()
      ?: logger.logError("RenbeZoPreference", "Fetch editor failed: editor is null!")
        .let { null }
    editor
  }

  private fun loadEditor(): SharedPreferences.Editor? = editorLazy.value
  private fun loadPreferences(): SharedPreferences? = preferencesLazy.value

  /** Reads the cof value while cof is enabled, else the stored preference. */
  private fun readBooleanFlag(key: ConfigKey, preferenceKey: String, defaultValue: Boolean): Boolean {
    // isCofEnabled reads a stored preference, so cof wins unless "renbezo.cof.disable" was stored as
    // true. If preferences are null, cof is always used.
    return if (isCofEnabled()) {
      settings.getBoolean(key)
    } else readBoolean(preferenceKey, defaultValue)
  }

  /** Reads the cof value while cof is enabled, else the stored preference. */
  private fun readIntFlag(key: ConfigKey, preferenceKey: String, defaultValue: Int): Int {
    return if (isCofEnabled()) {
      settings.getInteger(key)
    } else readInt(preferenceKey, defaultValue)
  }

  /**
   * The cast to T is unchecked. defaultValue must really be an Int or this throws
   * ClassCastException. A missing key or null preferences yields defaultValue.
   */
  private fun <T> readInt(key: String, defaultValue: T): T {
    val preferences : SharedPreferences? = loadPreferences()
    return preferences?.getInt(key, defaultValue as Int)  as T
      ?: defaultValue
  }
  private fun <T> readBoolean(key: String, defaultValue: T): T {
    val preferences =  loadPreferences()
    // Same rule as readInt: defaultValue must be a Boolean, and null preferences yield
    // defaultValue.
    return preferences?.getBoolean(key, defaultValue as Boolean) as T
      ?: defaultValue
  }

  private fun <T> readLong(key: String, defaultValue: T): T {
    val preferences = loadPreferences()
    return preferences?.getLong(key, defaultValue as Long) as T
      ?: defaultValue
  }

  private fun <T> readString(key: String, defaultValue: T): T {
    val preferences = loadPreferences()
    return preferences?.getString(key, defaultValue as String) as T ?:defaultValue
  }

  private fun <T> writeBoolean(key: String, value: T) {
    val editor: SharedPreferences.Editor? = loadEditor()
    if (editor != null) {
      editor.putBoolean(key, value as Boolean)
      // apply() updates the in-memory preferences at once and persists them in the background, so
      // a read right after this write sees the new value.
      editor.apply()
    }
  }

  private fun <T> writeInt(key: String, value: T) {
    val editor: SharedPreferences.Editor? = loadEditor()
    if (editor != null) {
      editor.putInt(key, value as Int)
      editor.apply()
    }
  }

  private fun <T> writeLong(key: String, value: T) {
    val editor: SharedPreferences.Editor? = loadEditor()
    if (editor != null) {
      editor.putLong(key, value as Long)
      editor.apply()
    }
  }

  private fun <T> writeString(key: String, value: T) {
    val editor: SharedPreferences.Editor? = loadEditor()
    if (editor != null) {
      editor.putString(key, value as String)
      editor.apply()
    }
  }

  /** The default register url.  */
  fun getDefaultRegisterUrl(): String = settings.getStringSync(ConfigKey.DEFAULT_REGISTER_URL)

  /** The default get url.  */
  fun getDefaultGetUrl(): String = settings.getStringSync(ConfigKey.DEFAULT_GET_URL)

  /** The default track url.  */
  fun getDefaultTrackUrl(): String = settings.getStringSync(ConfigKey.DEFAULT_TRACK_URL)

  /** True if the sample publisher slot id is enabled. */
  fun isPublisherSlotIdEnabled(): Boolean =
    readBoolean("renbezo_sample.publisher_slot_id_enable", false)

  /**
   * True only when the sample slot toggle is on and the stored slot id is one of the two DPA
   * names. For example, with the toggle off and "DPA_APP_INSTALL" stored, this returns false.
   */
  fun isDpaSlot(): Boolean {
    return if (isPublisherSlotIdEnabled()) {
      val slotId = readString("renbezo_sample.publisher_slot_id", "")
      slotId == "DPA_REMOTE_WEBVIEW" || slotId == "DPA_APP_INSTALL"
    } else {
      false
    }
  }

  /**
   * Unlike isDpaSlot, this ignores the publisher slot toggle. Any stored name other than the two
   * DPA names maps to NOT_APPLICABLE, including "".
   */
  fun getSlotType(): SlotType {
    val slotId = readString("renbezo_sample.publisher_slot_id", "")
    return when {
      slotId == "DPA_REMOTE_WEBVIEW" -> SlotType.DPA_REMOTE_WEBVIEW
      slotId == "DPA_APP_INSTALL" -> SlotType.DPA_APP_INSTALL
      else -> SlotType.NOT_APPLICABLE
    }
  }

  /**
   * Sets the minimum duration, in seconds, that an end card must be on screen
   *
   * @param durationSeconds The minimum duration, in seconds.
   */
  fun setEndCardMinimumDurationSeconds(durationSeconds: Int) {
    writeInt("renbezo.end_card_minimum_duration_seconds", durationSeconds)
  }

  fun getEndCardMinimumDurationSeconds(): Int {
    // With the user config override on, the stored preference is ignored. This value never comes
    // from cof.
    return if (preferenceStore.isUserconfigOverride()) {
      preferenceStore.getEndCardMinimumDurationSeconds()
    } else {
      readInt("renbezo.end_card_minimum_duration_seconds", 0)
    }
  }

  fun isGrapheneLiteEnabled(): Boolean {
    // An override holding neither "FALSE" nor "TRUE" is ignored, and the flag then defaults to
    // enabled.
    if (preferenceStore.isGrapheneOverride()) {
      val enabled = preferenceStore.getEnableGraphene()
      if (enabled == "FALSE") return false
      if (enabled == "TRUE") return true
    }
    // This key must stay identical to the one setGrapheneLiteEnabled writes. If either side
    // changes, previously stored values are no longer read.
    return readBooleanFlag(
      ConfigKey.GRAPHENE_LITE_ENABLE,
      "renbezo.graphene.enalbe", true
    )
  }

  fun setGrapheneLiteEnabled(enabled: Boolean) {
    writeBoolean("renbezo.graphene.enalbe", enabled)
  }

  fun getGrapheneLiteSamplePercent(): Int {
    // With the graphene override on, the store's percent is returned as is. Otherwise it falls
    // back to cof or the stored preference, with a default of 10 when neither gives a value.
    return if (preferenceStore.isGrapheneOverride()) {
      preferenceStore.getGrapheneSamplePercent()
    } else {
      readIntFlag(
        ConfigKey.GRAPHENE_LITE_SAMPLE_RATE,
        "renbezo.graphene.sample_percent",
        10
      )
    }
  }

  fun setGrapheneLiteSamplePercent(percent: Int) = writeInt(
    "renbezo.graphene.sample_percent",
    percent
  )
  /**
   * True if header bidding is enabled. A TRUE or FALSE override takes precedence; otherwise the
   * cof value is used while cof is enabled, else the stored preference.
   */
  fun isHeaderBiddingEnabled(): Boolean {
    if (preferenceStore.isHbOverride()) {
      val enabled = preferenceStore.getEnableHb()
      if(enabled == "FALSE") {
        return false
      } else if (enabled == "TRUE") {
        return true
      }
    }
    return readBooleanFlag(
      ConfigKey.HEADER_BIDDING_ENABLE,
      "renbezo.header_bidding.enable",
      false
    )
  }

  /**
   * Sets whether or not header bidding is enabled (see isHeaderBiddingEnabled for details).
   */
  fun setHeaderBiddingEnabled(enabled: Boolean) {
    writeBoolean("renbezo.header_bidding.enable", enabled)
  }

  /** True if ads are disabled. */
  fun isAdDisabled(): Boolean {
    // The override is checked before cof, so a "TRUE" override disables ads even when cof says
    // otherwise.
    if (preferenceStore.isDisabledAdsOverride()) {
      val enabled = preferenceStore.getDisabledAds()
      if(enabled == "TRUE") return true
      if(enabled == "FALSE") return false
    }
    return readBooleanFlag(
      ConfigKey.AD_DISABLED,
      "renbezo.register_disabled_ads",
      false
    )
  }

  /**
   * Sets whether ads are disabled. The stored value is used while cof is disabled.
   */
  fun setRegisterDisabledAds(disabled: Boolean) = writeBoolean(
    "renbezo.register_disabled_ads",
    disabled
  )

  /**
   * True if the dismiss delay is enabled. A TRUE or FALSE user config override takes precedence;
   * otherwise the cof value is used while cof is enabled, else the stored preference.
   */
  fun isDismissDelayEnabled(): Boolean {
    if (preferenceStore.isUserconfigOverride()) {
      val enabled = preferenceStore.getDismissDelayEnabled()
      if(enabled == "FALSE") return false
      if(enabled == "TRUE") return true
    }
    return readBooleanFlag(
      ConfigKey.AD_DISMISS_DELAY_ENABLE,
      "renbezo.register.dismiss_delay_enabled",
      false
    )
  }

  /**
   * See isDismissDelayEnabled doc
   */
  fun setDismissDelayEnabled(enabled: Boolean) {
    writeBoolean("renbezo.register.dismiss_delay_enabled", enabled)
  }

  /**
   * Sets the dismiss delay in seconds.
   */
  fun setDismissDelaySeconds(delay: Int) {
    writeInt("renbezo.register.dismiss_delay_seconds", delay)
  }

/**
     * The dismiss delay in seconds. A user config override takes precedence; otherwise the cof
     * value is used while cof is enabled, else the stored preference.
     */
    fun getDismissDelaySeconds(): Int {
      return if (preferenceStore.isUserconfigOverride()) {
        preferenceStore.getDismissDelaySeconds()
      } else {
        readIntFlag(
          ConfigKey.AD_DISMISS_DELAY_SECONDS,
          "renbezo.register.dismiss_delay_seconds",
          0
        )
      }
    }

  /**
   * Sets the end card affordance.
   */
  fun setEndCardAffordance(affordance: EndCardAffordance) = writeInt(
      "renbezo.register.end_card_affordance",
      affordance.ordinal
  )

  /**
     * End card affordance. A TRUE or FALSE user config override takes precedence; otherwise the
     * cof value is used while cof is enabled, else the stored preference.
     */
    fun getEndCardAffordance(): EndCardAffordance {
      return if (preferenceStore.isUserconfigOverride()) {
        val enabled = preferenceStore.getEndCardAffordance()
        // Only the exact strings "FALSE" and "TRUE" are honoured. Any other override value falls
        // through to the same lookup as when there is no override.
        if(enabled == "FALSE") {
          return EndCardAffordance.END_CARD_NONE
        }
        if (enabled == "TRUE") {
          return EndCardAffordance.END_CARD_FULL
        }
        // The stored int is an index into EndCardAffordance.values(), written as an ordinal by
        // setEndCardAffordance. Reordering the enum changes what stored values mean, and a value
        // outside 0 until values().size throws ArrayIndexOutOfBoundsException.
        return EndCardAffordance.values()[
          readIntFlag(
            ConfigKey.END_CARD_AFFORDANCE,
            "renbezo.register.end_card_affordance",
            0
          )
        ]
      } else {
        EndCardAffordance.values()[
          readIntFlag(
            ConfigKey.END_CARD_AFFORDANCE,
            "renbezo.register.end_card_affordance",
            0
          )
        ]
      }
    }

  /**
   * The end card dismiss delay in seconds. A user config override takes precedence; otherwise
   * the cof value is used while cof is enabled, else the stored preference.
   */
  fun getEndCardDismissDelaySeconds(): Int {
    // With the override on, the store's value is used even when cof is enabled.
    return if (preferenceStore.isUserconfigOverride()) {
      preferenceStore.getEndCardDismissDelaySeconds()
    } else {
      readIntFlag(
        ConfigKey.AD_END_CARD_DISMISS_DELAY_SECONDS,
        "renbezo.register.end_card_dismiss_delay_seconds",
        0
      )
    }
  }

  fun setEndCardDismissDelaySeconds(delay: Int) {
    writeInt("renbezo.register.end_card_dismiss_delay_seconds", delay)
  }

/** True if remote webview ad serving is enabled (via cof). */
  fun isRemoteWebviewAdsEnabled(): Boolean {
    // Read from cof only. The cof-disable preference and the overrides have no effect here.
    return settings.getBoolean(ConfigKey.ENABLE_REMOTE_WEBVIEW_ADS)
  }

  /** The time of the last call to register */
  fun getRegisterLastCallTimestamp(): Long {
    // 0 when nothing has been stored or the preferences are unavailable.
    return readLong("renbezo.register_last_call_timestamp", 0L)
  }

  fun setRegisterLastCallTimestamp(timestamp: Long) {
    writeLong("renbezo.register_last_call_timestamp", timestamp)
  }

  /** Time to wait until call register (seconds) */
  fun getRegisterTimeoutSeconds(): Long {
    // 0 when nothing has been stored or the preferences are unavailable.
    return readLong("renbezo.register_timeout_seconds", 0L)
  }

  fun setRegisterTimeoutSeconds(timeoutSeconds: Long) = writeLong(
      "renbezo.register_timeout_seconds",
      timeoutSeconds
  )

  fun setRegisterAge(age: Int) {
    writeInt("renbezo.register.age", age)
  }

  fun setRegisterAppId(appId: String) {
    writeString("renbezo.register.app_id", appId)
  }

  fun setRegisterBundleId(bundleId: String) = writeString(
      "renbezo.register.bundle_id",
      bundleId
  )


  /** True if force registration is enabled. */
  fun isForceRegistration(): Boolean {
    return readBoolean("renbezo.register.force_registration", false)
  }

  /** Sets force registration toggle.  */
  fun setForceRegistration(forced: Boolean) = writeBoolean(
      "renbezo.register.force_registration",
      forced
  )

  /** Return the minimum duration in seconds to show the top snap during ads */
  fun getTopSnapMinimumDurationSeconds(): Int {

    // Not cof-backed: the override store or the stored preference, default 0.
    if (preferenceStore.isUserconfigOverride()) {
      return preferenceStore.getTopSnapMinimumDurationSeconds()
    }
    return readInt(
      "renbezo.top_snap_minimum_duration_seconds",
      0
    )
  }

  /** Set the minimum duration in seconds to show the top snap during ads */
  fun setTopSnapMinimumDurationSeconds(durationSeconds: Int) = writeInt(
      "renbezo.top_snap_minimum_duration_seconds",
      durationSeconds
  )

  /** The default init url. */
  fun getDefaultInitUrl(): String = settings.getStringSync(ConfigKey.DEFAULT_INIT_URL)

  /** Whether or not to force the cof init URL. */
  fun isForceCofInitUrl(): Boolean = settings.getBoolean(ConfigKey.FORCE_COF_INIT_URL)

  /** Whether or not to force the cof register URL. */
  fun isForceCofRegisterUrl(): Boolean = settings.getBoolean(ConfigKey.FORCE_COF_REGISTER_URL)

  /** Whether or not to force the cof get URL. */
  fun isForceCofGetUrl(): Boolean = settings.getBoolean(ConfigKey.FORCE_COF_GET_URL)

  /** Whether or not to force the cof track URL. */
  fun isForceCofTrackUrl(): Boolean = settings.getBoolean(ConfigKey.FORCE_COF_TRACK_URL)

  /** Whether or not to log the country. */
  fun isLogCountryEnabled(): Boolean = settings.getBoolean(ConfigKey.LOG_COUNTRY)

  /** Whether or not to log the endpoint. */
  fun isLogEndpointEnabled(): Boolean = settings.getBoolean(ConfigKey.LOG_ENDPOINT)

  /** Get the white list of endpoint logging.  */
  fun getEndpointLoggingWhitelist(): String = settings.getStringSync(
    ConfigKey.ENDPOINT_LOGGING_WHITELIST
  )

  /** The stored register app id.  */
  fun getAppId(): String = readString("renbezo.register.app_id", "")

  /** The stored register bundle id.  */
  fun getBundleId(): String = readString("renbezo.register.bundle_id", "")

  /** Checks logging app id setting key to obtain whether or not to log app id. */
  fun isLogAppIdEnabled(): Boolean = settings.getBoolean(ConfigKey.ENABLE_LOG_APP_ID)

  /**
   * Sets whether or not cof is disabled. While cof is disabled, stored preferences are read
   * instead of cof values.
   */
  fun setCofDisabled(disabled: Boolean) = writeBoolean("renbezo.cof.disable", disabled)

  /**
   * Sets whether or not persisting the cof config is disabled.
   */
  fun setCofPersistDisabled(disabled: Boolean) = writeBoolean("renbezo.cof.persist.disable", disabled)

  /** Whether or not cof is enabled. */
  fun isCofEnabled(): Boolean {
    // An absent key, or null preferences, count as cof enabled.
    return !readBoolean("renbezo.cof.disable", false)
  }

  /**
   * True if dpa ads is enabled for cof. The default is cof value.
   */
  fun isDpaAdsEnabled(): Boolean = settings.getBoolean(ConfigKey.ENABLE_DPA_ADS)

  /**
   * True if dpa app install ads is enabled for cof. The default is cof value.
   */
  fun isDpaAppInstallAdsEnabled(): Boolean = settings.getBoolean(
    ConfigKey.ENABLE_DPA_APP_INSTALL_ADS
  )

  /**
   * True if dpa remote webview ads is enabled for cof. The default is cof value.
   */
  fun isDpaRemoteWebviewAdsEnabled(): Boolean = settings.getBoolean(
    ConfigKey.ENABLE_DPA_REMOTE_WEBVIEW_ADS
  )

  /** True if mute video sound is enabled for publisher.*/
  fun isMuteVideoSoundEnabled(): Boolean {
    return readBoolean("renbezo.mute_video_sound.enable", false)
  }

  /** Set whether or not to mute video sound for publisher.*/
  fun setMuteVideoSoundEnabled(enabled: Boolean) = writeBoolean(
      "renbezo.mute_video_sound.enable",
      enabled
  )

  fun isEnabled(): Boolean {
    return true
  }

  companion object {
    /** Sample publisher slot names and their slot ids. */
    private val publisherSlotIds = mapOf(
      "APP_INSTALL_VIDEO" to "01aaaaaa-aaaa-aaaa-aaaa-aaaaaaaaaaaa",
      "APP_INSTALL_IMAGE" to "02aaaaaa-aaaa-aaaa-aaaa-aaaaaaaaaaaa",
      "THREEV_VIDEO" to "03aaaaaa-aaaa-aaaa-aaaa-aaaaaaaaaaaa",
      "THREEV_IMAGE" to "04aaaaaa-aaaa-aaaa-aaaa-aaaaaaaaaaaa",
      "REMOTE_WEBVIEW_VIDEO" to "05aaaaaa-aaaa-aaaa-aaaa-aaaaaaaaaaaa",
      "REMOTE_WEBVIEW_IMAGE" to "06aaaaaa-aaaa-aaaa-aaaa-aaaaaaaaaaaa",
      "BOLT_VIDEO_TEST" to "11aaaaaa-aaaa-aaaa-aaaa-aaaaaaaaaaaa",
      "BOLT_IMAGE_TEST" to "12aaaaaa-aaaa-aaaa-aaaa-aaaaaaaaaaaa",
      "NO_FILL" to "90ffffff-ffff-ffff-ffff-ffffffffffff",
      "DPA_REMOTE_WEBVIEW" to "71c77ac7-81b3-481e-a9f9-ae945751fbad",
      "DPA_APP_INSTALL" to "0b1d0fc3-4274-4995-86ea-c271d4aff6da"
    )
  }
}
