/*
 * Applies config updates to an in-memory AdStore and guards them with an etag. A pulled update is
 * applied only if its prior etag matches the stored one, while a pushed update is applied without
 * that check. requestAsync checks, applies and stores the new etag in one block synchronized on
 * this handler, then reports the outcome outside it. Etag reads return the stored value or an
 * empty string, and entry lookups read the store directly.
 */
package app.ads2

import com.snap.renbezo.internal.h0
import java.io.IOException

class EtagSyncHandler(
  private val etagStore: AdListener,
  private val cache: AdStore,
  private val logger: MessageListener,
) : SyncDispatcher {

  @Throws(IOException::class)
  override fun clearCache(timestampMs: Long) {
    // Synchronizes on the cache object rather than on this handler, so it does not serialize with
    // requestAsync's check-and-apply block.
    synchronized(cache) { cache.adsByKey.clear() }
  }

  override fun findEntries(slotName: String): List<ConfigEntry> =
    cache.getAds(slotName)

  override fun getEtagAsync(request: h0): Observable2<String> =
    Observable2.just(etagStore.getEtag().orEmpty())

  override fun getEtagSync(request: h0): String = etagStore.getEtag().orEmpty()

  override fun getName(): String = "CofLite"

  override fun requestAsync(
    slotName: String,
    update: ConfigUpdate,
    appStartConfigUpdate: AppStartConfigUpdate,
    fromPush: Boolean,
    highPriority: Function0<Boolean>,
    enableRequests: Function2<Boolean, Boolean, Unit>,
  ): Completable {
    return Completable.fromCallable {
      var applied = false
      val valid =
        synchronized(this) {
          val validResponse =
            if (fromPush) {
              true
            } else {
              val currentEtag = etagStore.getEtag()
              // A pulled response is stale when the etag it was requested with no longer equals
              // the stored one, for example after a newer response has already replaced it; it is
              // then logged and dropped.
              if (currentEtag != update.getPriorEtag()) {
                logger.onMessage(
                  "Received response for request with etag " +
                      update.getPriorEtag() +
                      " but current etag is " +
                      currentEtag
                )
                false
              } else {
                true
              }
            }
          if (validResponse) {
            // Pushed updates go through applyUpdate, and pulled responses go through replaceAll.
            if (fromPush) {
              cache.applyUpdate(update)
            } else {
              cache.replaceAll(update)
            }
            // When highPriority returns true, the stored etag is set to an empty string instead of
            // the update's etag.
            etagStore.setEtag(if (highPriority()) "" else update.getEtag())
            applied = true
          }
          validResponse
        }
      // the callback runs outside the lock
      enableRequests(valid, applied)
    }
  }
}
