package renbezo.api

import renbezo.scope.AdScope

interface RenbeZoSession : RenbeZoProvider {

  val scope: AdScope

  /**
   * Clears the scope if it is still active.
   */
  fun clearScopeIfActive() {
    // An inactive scope is left untouched; clear runs only while active.
    if (scope.isActive()) scope.clear()
  }
}
