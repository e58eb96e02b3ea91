/*
 * Fetches an ad snapshot by sending the request to the configured endpoint and taking the body out
 * of the response payload.
 */
package app.ads2

import api.SnapRequestFactory

class AdResponseFetcher(
    private val service: SnapRequestFactory,
    private val endpoint: String
) : SnapSyncSource {

    /**
     * Throws through error(), with the response's error text, when the payload or its body is
     * null.
     */
    override fun fetch(request: ResponseMeta): AsyncValue<AdSnapshot> =
        service.request(endpoint, request).map { response: ResponseResult ->
            response.payload()?.body()
                ?: error("Response error, ${response.error()}")
        }


}
