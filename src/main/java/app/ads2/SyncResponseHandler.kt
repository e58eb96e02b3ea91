/*
 * Compares the push-sync etag of the current snapshot with the one in the incoming response meta.
 * When they differ, a ConfigUpdate goes through the SyncDispatcher, whose callback sets the
 * applied and A/B flags. After completion, a SyncResult is built and, if logging is enabled,
 * published on a results stream that is created on first request.
 */
package app.ads2

import app.ads2.SyncSource.SyncResult

/** Handles config sync */
class SyncResponseHandler(
    private val logger: MessageListener,
) : SyncHandler {
    override fun getSyncResults(): EventStream<SyncResult> {
        // Double-checked locking on the volatile field creates one Subject. Until something calls
        // this, handleSync's results are dropped, because the ?.onNext finds null.
        return syncResultsSubject ?: synchronized(this) {
            syncResultsSubject ?: Subject.create<SyncResult>().also { syncResultsSubject = it }
        }
    }

    override fun handleSync(
        currentSnapshot: AdSnapshot,
        request: ResponseMeta,
        syncDispatcher: SyncDispatcher,
        logSyncRequests: Boolean,
        useLatestConfig: Boolean
    ): Observable<SyncResult> {
        // Both flags start true, so an unchanged etag reports syncApplied and hadSuccessfulAbSync
        // as true.
        var syncApplied = true
        var hadSuccessfulAbSync = true
        // A differing etag is the only trigger for a dispatch.
        val aggregateSync: AdSlot2 = if (currentSnapshot.requirePushSync() != request.requirePushSync()) {
            val performSync = ConfigUpdate(
                priorEtag = currentSnapshot.requirePushSync(),
                etag = request.requirePushSync(),
                configResults = currentSnapshot.adItems,
            )
            val syncConfig = AppStartConfigUpdate()
            syncDispatcher
                .dispatch(
                    "SyncResponseHandler.handleSyncResponse${syncDispatcher.getName()}",
                    performSync,
                    syncConfig,
                    currentSnapshot.requestConfig,
                    { false },
                    { appliedSync, afterAbTestSync ->
                        syncApplied = appliedSync
                        hadSuccessfulAbSync = afterAbTestSync
                        logger.onMessage(
                            "Repository sync update complete " +
                                "with syncApplied=$syncApplied " +
                                "and hadSuccessfulAbSync=$hadSuccessfulAbSync"
                        )
                    },
                )
                .doOnComplete {
                    // The update is emitted only when the callback reported it applied, logging is
                    // on and the snapshot has items.
                    if (syncApplied && logSyncRequests && currentSnapshot.adItems.isNotEmpty()) {
                        requestSubject.onNext(performSync)
                    }
                }
        } else {
            // No dispatch happens here; an already completed slot lets the result be built at
            // once.
            logger.onMessage("Constant etag ${request.requirePushSync()}")
            AdSlot2.complete()
        }
        // The result is built after completion, so it reflects the flags set by the callback.
        // updatingAb is always false on this path.
        return aggregateSync.toSingle {
            val syncResult =
                SyncSource.SyncResult(
                    request = request,
                    response = currentSnapshot,
                    syncApplied = syncApplied,
                    hadSuccessfulAbSync = hadSuccessfulAbSync,
                    updatingAb = false
                )
            // The result is returned either way, and published only when logSyncRequests is set.
            if (logSyncRequests) {
                syncResultsSubject?.onNext(syncResult)
            }
            syncResult
        }
    }

    /**
     * Property initializers run at construction, so this exists before handleSync can use it even
     * though it is declared below.
     */
    private val requestSubject: Subject<ConfigUpdate> = Subject.create()

    @Volatile
    private var syncResultsSubject: Subject<SyncResult>? = null
}
