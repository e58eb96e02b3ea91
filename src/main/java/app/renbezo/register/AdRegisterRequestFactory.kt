/*
 * Produces the register message by taking the init request emitted by the shared RequestFactory,
 * moving that work to a worker scheduler, and wrapping it as the header of an EventMessage whose
 * body is a fresh register payload.
 */
package app.renbezo.register

import app.ads2.EventMessage
import core.InitRequest
import core.Logger2
import app.ads2.Observable2
import core.Provider
import core.RequestFactory
import app.ads2.WorkerFactory

internal class AdRegisterRequestFactory(
    private val workerFactoryProvider: Provider<WorkerFactory>,
    private val initFactory: RequestFactory,
    private val payloadBuilder: RegisterPayloadBuilder,
    logger: Logger2
) {
    /**
     * Resolved from the provider on the first create call and reused after that.
     */
    private val workerFactory: WorkerFactory by lazy {
        workerFactoryProvider.get()
    }

    fun create(): Observable2<EventMessage> =
        initFactory.create()
            .subscribeOn(workerFactory.createScheduler(TAG))
            .map(this::buildRegisterRequest)

    private fun buildRegisterRequest(request: InitRequest): EventMessage =
        EventMessage().apply {
            header = request
            body = payloadBuilder.createPayload()
        }

    companion object {
        private const val TAG = "AdRegisterRequestFactory"
    }
}
