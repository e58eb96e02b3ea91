/*
 * Implements ClientConfig from a RenbeZoConfig policy, a FeatureGate and lazily fetched
 * SharedPreferences. Slot type and ad clicks follow the policy, both reuse and feature flags
 * follow the gate, and encrypted user data lives under one preference key, read and written
 * through helpers that log rather than fail when preferences are missing.
 */
package renbezo.config

import android.content.SharedPreferences
import renbezo.support.PreferenceProvider
import app.ads2.ClientConfig
import app.ads2.Logger
import app.ads2.Provider
import com.snap.renbezo.internal.a9_2
import com.snap.renbezo.internal.w_2

class RenbeZoConfigProvider(
  preferenceProvider: Provider<PreferenceProvider>,
  private val policy: RenbeZoConfig,
  private val logger: Logger,
  private val gate: FeatureGate
) : ClientConfig {


  private fun readPreference(key: String): String? {
    // Logs when preferences are missing or the key is unset; callers get null either way.
    return getPreferences()?.getString(key, null).also { if (it == null) logMissingPreferences() }
  }

  private fun getPreferences(): SharedPreferences? {
    return preferences.value
  }

  /**
   * The provider is queried once on first use, and a null result stays cached.
   */
  private val preferences = lazy {
    preferenceProvider.get().preferences
  }

  private fun logMissingPreferences() {
    logger.e(TAG, "Store preference failed: Preference is null!")
  }

  private fun writePreference(key: String, value: String) {
    getPreferences()?.apply {
      edit().putString(key, value).apply()
    } ?: run {
      logMissingPreferences()
    }
  }

  override fun getSlotType(): a9_2 {
    return when {
      policy.useNativeClient -> policy.slotType
      else -> a9_2.NOT_APPLICABLE
    }
  }

  override fun getPartnerId(): String = ""

  override fun supportsAdClick(adProduct: w_2): Boolean = policy.isEnabled()

  /**
   * 60 * 60 * 1000 = 3,600,000 ms, the same hour getMinIntervalMillis2 returns.
   */
  override val minIntervalMillis: Long
    get() = 60 * 60 * 1000L

  override fun getMinIntervalMillis2(): Long = 3600000L

  override val name: String
    get() {
      val result = readPreference("renbezo.encrypted_user_data").orEmpty()
      if (result.isEmpty()) logger.e(TAG, "Empty encrypted user data!")
      return result
    }

  override fun updateEncryptedUserData(value: String) {
    // Empty input is skipped, so the stored value cannot be cleared here.
    if (value.isEmpty()) {
      logger.e(TAG, "Encrypted user data is empty! do nothing...")
      return
    }
    logger.e(TAG, "Update encrypted user data")
    writePreference("renbezo.encrypted_user_data", value)
  }

  override val isReuseAllowed: Boolean
    get() = gate.isEnabled()

  override val isFeatureEnabled: Boolean
    get() = gate.isEnabled()

  companion object {
    private const val TAG = "RenbeZoConfigurationProvider"
  }
}
