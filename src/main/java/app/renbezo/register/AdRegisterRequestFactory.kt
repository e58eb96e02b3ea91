package app.renbezo.register

import app.ads2.EventMessage
import core.InitRequest
import core.Logger2
import app.ads2.Observable2
import core.Provider
import core.RequestFactory
import app.ads2.WorkerFactory

internal class AdRegisterRequestFactory(
    private val settingsProvider: Provider<WorkerFactory>,
    private val initFactory: RequestFactory,
    private val configBuilder: RegisterPayloadBuilder,
    logger: Logger2
) {
    private val settings: WorkerFactory by lazy {
        settingsProvider.get()
    }

    /**
     * Each init request that initFactory emits is wrapped in an EventMessage as its header. The
     * body is a freshly built register payload for every emission.
     */
    fun create(): Observable2<EventMessage> =
        initFactory.create()
            .subscribeOn(settings.createScheduler(TAG))
            .map(this::buildRegisterRequest)

    private fun buildRegisterRequest(request: InitRequest): EventMessage =
        EventMessage().apply {
            header = request
            body = configBuilder.createPayload()
        }

    companion object {
        private const val TAG = "AdRegisterRequestFactory"
    }
}
