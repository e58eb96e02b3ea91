package app.ads2

import java.util.Objects

/**
 * Builder class for custom dimensions.
 */
class CustomDimensionsBuilder<T>
/**
 * dimensions holds keys and values alternately, so a list of size 4 holds two dimensions.
 */
constructor(
    private val event: AdEvent<T>,
    val dimensions: ArrayList<String> = ArrayList(
        /* initialCapacity= */ 12
    )
) where T : Enum<T>, T : AdEvent<T> {
    /**
     * Returns the partition as its enum value.
     */
    @Suppress("UNCHECKED_CAST")
    val partition: T
        get() = event as T

    /**
     * Returns the name of the partition enum value.
     */
    fun getPartitionName(): String {
        return partition.name
    }

    /**
     * Returns the partition name string provided by the event.
     */
    fun getPartitionNameString(): String {
        return event.partitionNameString()
    }

    /**
     * Put another custom dimension (enum) to the dimension builder.
     * @param dimensionName - dimension key
     * @param dimensionValue - enum whose name is used as the dimension value
     */
    fun putDimension(
        dimensionName: String,
        dimensionValue: Enum<*>
    ): CustomDimensionsBuilder<T> {
        // Uses the enum constant's name, so renaming a constant changes the reported value.
        return putDimensionValue(dimensionName, dimensionValue.name)
    }

    /**
     * Put another custom dimension (string) to the dimension builder.
     * @param dimensionName - dimension key
     * @param dimensionValue - dimension value
     */
    fun putDimensionValue(
        dimensionName: String,
        dimensionValue: String
    ): CustomDimensionsBuilder<T> {
        // The lambda throws DimensionLimitException itself, so an over-limit call fails with that
        // exception instead of IllegalStateException.
        check(dimensions.size < 12) {
            throw DimensionLimitException(
                "Cannot have more than 6 custom dimensions"
            )
        }
        // The key is added before the value, which keeps the alternating layout.
        dimensions.add(dimensionName)
        dimensions.add(dimensionValue)
        return this
    }

    /**
     * Put another custom dimension (boolean) to the dimension builder.
     * @param dimensionName - dimension key
     * @param dimensionValue - boolean used as the dimension value
     */
    fun putBooleanDimension(
        dimensionName: String,
        dimensionValue: Boolean
    ): CustomDimensionsBuilder<T> {
        return putDimensionValue(dimensionName, dimensionValue.toString())
    }

    /**
     * Extends Throwable, not Exception, so catch (e: Exception) blocks do not catch it.
     */
    class DimensionLimitException(message: String) : Throwable(message)

    override fun equals(other: Any?): Boolean {
        return if (other is CustomDimensionsBuilder<*>) {
            // Compares the event and the ordered list, so the same dimensions added in another
            // order are unequal.
            event == other.event && dimensions == other.dimensions
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return Objects.hash(event, dimensions)
    }

    override fun toString(): String {
        return "$event with $dimensions"
    }
}
