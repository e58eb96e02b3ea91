/*
 * Runs the init request pipeline. The factory builds an init message on a computation scheduler,
 * and the message is tracked and wrapped into a TrackRequest. The request is then issued on a
 * network scheduler, and the response is parsed into an AdInitResponse or turned into an error
 * stream. The tracker records every request and every response, and gets a null message for
 * unsuccessful ones.
 */
package app.ads2

import com.snap.renbezo.internal.e1_2
import com.snap.renbezo.internal.l5_2

class InitRequestHandler(
  private val requestIssuer: AdRequestIssuer,
  private val requestFactory: InitRequestFactory,
  private val tracker: InitRequestTracker,
  private val clientConfig: ClientConfig,
  private val workerFactory: WorkerFactory,
) {
  /**
   * Read once from clientConfig.getExpiresAtMillis on first use, then reused for every request
   * this handler builds.
   */
  val latencyMillis: Long by lazy { clientConfig.getExpiresAtMillis() }

  private fun createRequest(factory: InitRequestFactory): SourceObservable = factory.create()

  private fun buildRequest(adSource: AdSource, request: InitRequestMessage): TrackRequest {
    tracker.trackRequest(adSource.getUrl(), request)
    // Sources with PRIMARY behavior get the INIT metric, and every other behavior gets
    // SHADOW_INIT.
    val requestType = if (adSource.getBehavior() == e1_2.PRIMARY) l5_2.INIT else l5_2.SHADOW_INIT
    return TrackRequest(
      metric = requestType,
      url = adSource.getUrl(),
      bytes = MessageBase.toByteArray(request),
      latencyMillis = latencyMillis,
    )
  }

  private fun executeRequest(request: TrackRequest): SourceObservable =
    requestIssuer.issueRequest(request)

  private fun handleResponse(response: AdsResponse): Observable2<AdInitResponse> =
    if (response.isSuccessful()) {
      val respMessage = InitResponseMessage.parseFrom(response.getData())
      // Tracking runs after the message has been converted and receives the parsed message along
      // with the response.
      toInitResponse(respMessage).also { tracker.trackResponse(response, respMessage) }.let {
        Observable2.just(it)
      }
    } else {
      tracker.trackResponse(response, null)
      Observable2.error(response.getException())
    }

  fun runInit(adSource: AdSource): Observable2<AdInitResponse> {
    // The casts assume createRequest emits an InitRequestMessage and executeRequest emits an
    // AdsResponse; any other type fails with ClassCastException inside the stream.
    return Observable2.just(requestFactory)
      .runOn(workerFactory.computationScheduler("DefaultInitRequestHandler"))
      .flatMap(::createRequest)
      .map { buildRequest(adSource, it as InitRequestMessage) }
      .runOn(workerFactory.networkScheduler("DefaultInitRequestHandler"))
      .flatMap { executeRequest(it as TrackRequest) }
      .flatMap { handleResponse(it as AdsResponse) }
  }

  /**
   * Passes the message fields positionally, so their order must match AdInitResponse's constructor
   * parameters.
   */
  fun toInitResponse(message: InitResponseMessage): AdInitResponse =
    AdInitResponse(
      message.getSessionId(),
      message.getServerTime(),
      message.getAdSources(),
      message.getTrackingConfig(),
      message.getCacheConfig(),
      message.getPrefetchConfig(),
      message.getRetryConfig(),
      message.getShadowConfig(),
      message.getTimeoutConfig(),
      message.getServeConfig(),
      message.getFeatureConfig(),
    )
}
