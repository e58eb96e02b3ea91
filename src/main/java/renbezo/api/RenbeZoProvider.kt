package renbezo.api

import renbezo.registry.RenbeZoRegistry
import renbezo.session.RenbeZoSessionHolder

/**
 * Provides access to the renbezo session holder.
 */
interface RenbeZoProvider {
  /**
   * Resolved from the registry on every call; nothing is cached here.
   */
  fun getRenbeZoSessionHolder(): RenbeZoSessionHolder = RenbeZoRegistry.getInstance().get()
}
