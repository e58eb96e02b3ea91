/*
 * Pairs a metric definition with up to six key-value dimensions, added through chained calls that
 * each append one string pair. Enum values are stored by constant name and Booleans by their
 * string form. Equality and hashing cover the metric, its partition() value and the dimension list
 * in insertion order.
 */
package app.ads2

import java.util.Objects

class CustomDimensions<T>(
    val partition: MetricDefinition<T>,
    val dimensions: ArrayList<Dimension> = ArrayList(12)
) where T : Enum<T>, T : MetricDefinition<T> {
    /**
     * Returns the metric as its enum constant.
     */
    fun getPartitionEnum(): Enum<*> {
        return partition as Enum<*>
    }
    fun addEnumDimension(key: String, dimension: Enum<*>): CustomDimensions<T> {
        return addDimension(key, dimension.name)
    }
    fun addDimension(key: String, value: String): CustomDimensions<T> {
        // The check runs before adding, so a seventh call throws and the list stays at six
        // entries.
        if (dimensions.size >= MAX_DIMENSION_COUNT) {
            throw DimensionLimitException("Cannot have more than 6 custom dimensions")
        }
        dimensions.add(Dimension(key, value))
        return this
    }
    fun addDimension(key: String, value: Boolean): CustomDimensions<T> {
        return addDimension(key, value.toString())
    }
    /**
     * Returns the name of the metric's enum constant.
     */
    fun getPartitionName(): String {
        return getPartitionEnum().name
    }
    /**
     * Returns the metric's partition name string.
     */
    fun getPartitionNameString(): String {
        return partition.partitionNameString()
    }
    override fun equals(o: Any?): Boolean {
        if (o !is CustomDimensions<*>) {
            return false
        }
        // List equality is order-sensitive, so the same pairs added in a different order do not
        // compare equal.
        return partition == o.partition &&
                partition.partition() == o.partition.partition() && dimensions == o.dimensions
    }
    override fun hashCode(): Int {
        return Objects.hash(partition, partition.partition(), dimensions)
    }
    override fun toString(): String {
        return partition.toString() + " with " + dimensions
    }
    /**
     * It extends Throwable rather than Exception, so handlers that catch only Exception will not
     * catch it.
     */
    class DimensionLimitException(message: String?) : Throwable(message)
    companion object {
        private const val MAX_DIMENSION_COUNT = 6
    }
}
