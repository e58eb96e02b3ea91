package app.ads2

import network.HttpResponseBody

class ProtoResponseConverter<T : MessageBase>(
    private val messageClass: Class<T>
) : Converter<HttpResponseBody, T> {
    override fun convert(response: HttpResponseBody): T? {
        val result = messageClass.newInstance()
        val body = response.bytes()
        // Bodies under 5 bytes throw; a body of exactly 5 bytes merges an empty message.
        if (body.size >= 5) {
            // The first 5 bytes of the body precede the message and are skipped.
            MessageBase.mergeFrom(result, body, 5, body.size - 5)
            return result
        } else {
            throw IllegalStateException("Invalid response size: " + body.size)
        }
    }
}
