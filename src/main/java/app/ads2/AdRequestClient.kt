/*
 * Serializes an ad request to a protobuf body and posts it through AdHttpApi. The call chain is
 * given the network scheduler and a timeout in seconds taken from config, and mapResponse turns
 * the reply into the result.
 */
package app.ads2

import app.network.AdHttpApi
import vb.c0
import app.ads2.a70
import app.ads2.p90
import app.ads2.qn
import app.ads2.wt

class AdRequestClient(
	val config: Config,
	val client: AdHttpApi,
	val scheduler: SchedulersProvider
) {
	fun sendAdRequest(adRequest: AdRequestProto): wt =
		client.post(getRequestBody(adRequest))
			.u(scheduler.networkScheduler())
			.b(config.requestTimeoutSeconds(), java.util.concurrent.TimeUnit.SECONDS)
			.y(::mapResponse)

	private fun getRequestBody(adRequest: AdRequestProto): c0 {
		return c0.create(
			ProtobufContentType.protobufMediaType,
			a70.i(adRequest)
		)
	}

	companion object {
		/**
		 * A value of 200 from `e()?.d()` gives `wt.s()`. If `d()` is true, the result carries
		 * `response.a()`. Otherwise a new Throwable is built, and its message reads "upload error
		 * null" when `e()` returns null.
		 */
		@JvmStatic
		fun mapResponse(response: qn): p90 = when {
			response.e()?.d() == 200 -> wt.s()
			response.d() -> wt.g(response.a())
			else -> wt.g(Throwable("upload error ${response.e()?.d()}"))
		}
	}
}
