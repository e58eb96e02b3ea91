/*
 * Offers a static helper that returns whatever the given provider's `settings()` supplies.
 */
package app.ads2

import app.settings.AdSettings

abstract class AdSettingsHolder {
	companion object {
		fun extractSettings(provider: SettingsProvider): AdSettings = provider.settings()
	}
}
