/*
 * Writes encrypted user data and pixel tokens to the client config as Base64 strings, and reads
 * the user ID from its name field. The config is fetched from its provider once, on first use.
 */
package app.ads2

import android.util.Base64

internal class PreferencesAdUserDataStore(
    storeProvider: Provider<ClientConfig>,
    private val logger: Logger
) : AdUserDataStore {
    private val store: ClientConfig by lazy { storeProvider.get() }

    override fun putUserData(encryptedUserData: ByteArray): Completable {
        // Empty input is logged and ignored: a Completable that completes at once is returned, and
        // the store is not touched.
        if (encryptedUserData.isEmpty()) {
            logger.log(
                TAG, "EncryptedUserData is empty!"
            )
            return Completable.complete()
        }
        // Uses the URL-safe alphabet with no line breaks, and padding is kept.
        val body = Base64.encodeToString(encryptedUserData, Base64.URL_SAFE or Base64.NO_WRAP)
        return store.openSession(body)
    }

    override fun setUserData(encryptedUserData: ByteArray) {
        if (encryptedUserData.isEmpty()) {
            logger.log(
                TAG, "EncryptedUserData is empty!"
            )
            return
        }
        val body = Base64.encodeToString(encryptedUserData, Base64.URL_SAFE or Base64.NO_WRAP)
        store.setSessionId(body)
    }

    override val userId: String?
        get() = store.name

    override fun putPixelToken(pixelToken: ByteArray): Completable {
        if (pixelToken.isEmpty()) {
            logger.log(
                TAG, "Pixel token is empty!"
            )
            return Completable.complete()
        }
        // Unlike the user data, the pixel token is encoded without trailing padding.
        val body =
            Base64.encodeToString(pixelToken, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        return store.fetchResource(body)
    }

    companion object {
        const val TAG = "PreferencesAdUserDataStore"
    }
}
