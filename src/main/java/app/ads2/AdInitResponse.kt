/*
 * Holds an ad init response's hosts and paths, byte tokens, session id and switches; the generated
 * equals compares its ByteArray fields by reference, not content.
 */
package app.ads2

data class AdInitResponse(
        val adInitHostAndPathV2: String,
        val adInitGatewayHostAndPathV1: String,
        val serveHostAndPathBatch: String,
        val trackHostAndPathV2: String,
        val batchTrackHostAndPath: String,
        val pixelToken: ByteArray,
        val encryptedUserData: ByteArray,
        val sessionId: ByteArray,
        val shouldInitializePetra: Boolean,
        val shouldDisableServeRequest: Boolean,
        val shouldSendGeoLocation: Boolean
)
