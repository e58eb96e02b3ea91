/*
 * Wraps an attachment with its type; getItems returns the wrapped attachment's rendition infos
 * directly.
 */
package app.ads2

import com.snap.renbezo.internal.z2_2

data class CollectionItemAttachment(val attachmentType: z2_2, val itemAttachment: AdAttachment) {

    fun getItems(): List<MediaRenditionInfo> {
        return itemAttachment.renditionInfos
    }
}
