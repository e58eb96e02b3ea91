package renbezo.config

import android.content.SharedPreferences
import renbezo.support.PreferenceProvider
import app.ads2.Logger

/**
 *    Renbezo tweak settings read from shared preferences
 */
class TweakSettings(
  /**
   * @see [PreferenceProvider] Provider of the shared preferences holding the tweak settings
   */
  private val preferenceProvider: PreferenceProvider,
  private val logger: Logger
) {

  /**
   * Resolved once on first access, so a null store is logged only once. After that every getter
   * returns its default.
   */
  private val preferencesDelegate = lazy {
    preferenceProvider.preferences.also {
      if (it == null) logger.e("RenbeZoTweakSetting", "Preference failed: Preference is null!")
    }
  }

  private val preferences: SharedPreferences?
    get() = preferencesDelegate.value

  /**
   * The default covers both a null store and an absent key.
   */
  private fun readString(key: String, defValue: String): String = preferences?.run {
    getString(key, defValue)
  } ?: defValue

  private fun getString(key: String, defValue: String = ""): String = readString(key, defValue)
  /**
   * Ints are stored as strings. For example, "30" gives 30, while "30s" or "" logs and returns
   * defValue. A missing key parses the default's own text, so it returns 0 without logging.
   */
  private fun getInt(key: String, defValue: Int = 0): Int {
    val result = getString(key = key, defValue = defValue.toString())
    return try {
      Integer.parseInt(result)
    } catch (e: Exception) {
      logger.e("RenbeZoTweakSetting", "getInt Number Format wrong $result")
      defValue
    }
  }

  /**
   * Every override reads as false when the store is null or the key is unset.
   */
  val isAdDismissOverride: Boolean
    get() = getBooleanValue(KEY_AD_DISMISS_OVERRIDE, false)

  val isDisabledAdsOverride: Boolean
    get() = getBooleanValue(KEY_DISABLED_ADS_OVERRIDE, false)

  val isGrapheneOverride: Boolean
    get() = getBooleanValue(KEY_GRAPHENE_OVERRIDE, false)

  val isHbOverride: Boolean
    get() = getBooleanValue(KEY_HB_OVERRIDE, false)

  val isUserconfigOverride: Boolean
    get() = getBooleanValue(KEY_USER_CONFIG_OVERRIDE, false)

  /**
   * Unlike the numeric settings, these are stored as real booleans, not strings, and are not
   * parsed.
   */
  private fun getBooleanValue(key: String, defaultValue: Boolean): Boolean =
    preferences?.getBoolean(key, defaultValue) ?: defaultValue

  /** Get the number of seconds to use as minimum duration for an ad */
  val topSnapMinimumDurationSeconds: Int
    get() = getInt(KEY_TOP_SNAP_MINIMUM_DURATION_SECONDS)

  /**
   *  Get the number of seconds to use as the minimum duration for an end card ad slot
   */
  val endCardMinimumDurationSeconds: Int
    get() = getInt(KEY_END_CARD_MINIMUM_DURATION_SECONDS)

  /**
   *  Get the number of seconds to use as the dismissable delay duration
   */
  val dismissDelaySeconds: Int
    get() = getInt(KEY_DISMISS_DELAY_SECONDS)

  /**
   * Reads as 0 when unset or unparsable, the same as the other int settings.
   */
  val userAge: Int
    get() = getInt(KEY_USER_AGE)

  /**
   * Get the string containing the set of disabled ads
   */
  val disabledAds: String
    get() = getString(KEY_DISABLED_ADS)

  /**
   * Get whether the dismissable delay is enabled or not
   */
  val dismissDelayEnabled: String
    get() = getString(KEY_DISMISS_DELAY_ENABLED)


  /**
   * Get whether Graphene is enabled or not
   */
  val enableGraphene: String
    get() = getString(KEY_ENABLE_GRAPHENE)

  /** Get the sample percentage of that gets Graphene enabled. */
  val grapheneSamplePercent: Int
    get() = getInt(KEY_GRAPHENE_SAMPLE_PERCENT)

  /**
   * Get whether Header Bidding is enabled or not
   */
  val enableHb: String
    get() = getString(KEY_ENABLE_HB)

  /** Get the type of end card miss affordance */
  val endCardAffordance: String
    get() = getString(KEY_END_CARD_AFFORDANCE)

  /** Get the in number of seconds to use as the end card ad slot dismiss delay */
  val endCardDismissDelaySeconds: Int
    get() = getInt(KEY_END_CARD_DISMISS_DELAY_SECONDS)

  /**
   * These keys are the contract with whatever writes the store. Renaming one silently falls back
   * to its default.
   */
  companion object {
    private const val KEY_AD_DISMISS_OVERRIDE = "renbezo_sample.ad_dismiss_override"
    private const val KEY_DISABLED_ADS = "renbezo_sample.disabled_ads"
    private const val KEY_DISABLED_ADS_OVERRIDE = "renbezo_sample.disabled_ads_override"
    private const val KEY_DISMISS_DELAY_ENABLED = "renbezo_sample.dismiss_delay_enabled"
    private const val KEY_DISMISS_DELAY_SECONDS = "renbezo_sample.dismiss_delay_seconds"
    private const val KEY_END_CARD_AFFORDANCE = "renbezo_sample.end_card_affordance"
    private const val KEY_END_CARD_DISMISS_DELAY_SECONDS =
      "renbezo_sample.end_card_dismiss_delay_seconds"
    private const val KEY_ENABLE_GRAPHENE = "renbezo_sample.enable_graphene"
    private const val KEY_GRAPHENE_OVERRIDE = "renbezo_sample.graphene_override"
    private const val KEY_GRAPHENE_SAMPLE_PERCENT = "renbezo_sample.graphene.sample_percent"
    private const val KEY_ENABLE_HB = "renbezo_sample.enable_hb"
    private const val KEY_HB_OVERRIDE = "renbezo_sample.hb_override"
    private const val KEY_TOP_SNAP_MINIMUM_DURATION_SECONDS =
      "renbezo_sample.top_snap_minimum_duration_seconds"
    private const val KEY_END_CARD_MINIMUM_DURATION_SECONDS =
      "renbezo_sample.end_card_minimum_duration_seconds"
    private const val KEY_USER_CONFIG_OVERRIDE = "renbezo_sample.userconfig_override"
    private const val KEY_USER_AGE = "renbezo_sample.user_age"
  }
}
