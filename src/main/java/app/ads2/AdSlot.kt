/*
 * Identifies an ad slot by name and format, and binds it to placement IDs through QualifiedName.
 */
package app.ads2

import com.snap.renbezo.internal.AdFormat
import com.snap.renbezo.internal.PbHeader
import java.io.Serializable

internal abstract class AdSlot(
    name: String,
    format: AdFormat,
    pbHeader: PbHeader? = null,
    useLastAdResponse: Boolean = false,
    minimumRetryTimeSeconds: Int? = null
) : Serializable {
    val name: String
    private val format: AdFormat

    init {
        this.name = name
        this.format = format
    }

    fun getFormat(): AdFormat {
        return format
    }

    fun createBinding(placementId: String): QualifiedName {
        return QualifiedName(this, placementId)
    }

    /**
     * Equality uses only name and format, so slots built with different other constructor
     * arguments compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is AdSlot) {
            return name == other.name && format == other.format
        }
        return false
    }

    override fun hashCode(): Int {
        // Combines the same two fields as equals, so equal slots always get equal hash codes.
        return 31 * name.hashCode() + format.hashCode()
    }
}
