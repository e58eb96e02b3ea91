package app.ads2

import com.snap.renbezo.internal.PredicateException

/**
 * P is the property getter type parameter. If a given property, for a particular subject
 * is P1, its getter must be a Provider&lt;P1&gt;. S is the type parameter of the subject against which
 * {@code PredicateOperand}s are evaluated.
 *
 * @param <P> Property provider {@link Provider} type parameter.
 * @param <S> Subject type parameter. Predicate operands will be evaluated against configured properties of this type.
 */
internal class PropertyPredicate<P, S>(
    private val propertyGetters: Map<Int, Provider<P>>,
    private val comparator: (P, S) -> Any?
) {
    /**
     * The property getter is called on every evaluation; its value is not cached. An unknown
     * property id throws InvalidProperty. The comparison runs before the operator is checked, so a
     * type mismatch throws before an invalid operator would.
     */
    fun evaluate(operand: PredicateOperand, subject: S): Boolean {
        val property = operand.propertyId()
        val rhs = propertyGetters[property]
            ?: throw PredicateException.InvalidProperty("Invalid property: $property", property)

        val literal = operand.literal
        val lhs = comparator(resolveValue(rhs), subject)
        val compare = compare(lhs, literal, property)
        // Operators 1 to 4 mean equal, not equal, greater or equal, and less or equal; any other
        // value throws InvalidOperator. For example, a value of 12 against an int literal of 10
        // with operator 3 gives true.
        return when (operand.operatorType()) {
            1 -> compare == 0
            2 -> compare != 0
            3 -> compare >= 0
            4 -> compare <= 0
            else -> throw PredicateException.InvalidOperator(
                "Invalid predicate operator: ${operand.operatorType()}",
                property
            )
        }
    }

    /**
     * Returns a negative number, zero, or a positive number as the property value is less than,
     * equal to, or greater than the literal.
     */
    private fun compare(
        lhs: Any?,
        literal: PredicateOperand.Literal,
        property: Int
    ): Int {
        // The property value's runtime type must match the literal's kind exactly, with no
        // widening. An Int against a long literal throws InvalidPropertyResult, and a null or
        // other type throws IncomparableType.
        return when (lhs) {
            is Int -> {
                if (literal.hasIntValue()) {
                    lhs.compareTo(literal.intValue())
                } else {
                    throw PredicateException.InvalidPropertyResult(
                        "Invalid property result $lhs",
                        property
                    )
                }
            }
            is Long -> {
                if (literal.hasLongValue()) {
                    lhs.compareTo(literal.longValue())
                } else {
                    throw PredicateException.InvalidPropertyResult(
                        "Invalid property result $lhs",
                        property
                    )
                }
            }
            is Float -> {
                if (literal.hasFloatValue()) {
                    lhs.compareTo(literal.floatValue())
                } else {
                    throw PredicateException.InvalidPropertyResult(
                        "Invalid property result $lhs",
                        property
                    )
                }
            }
            is Boolean -> {
                if (literal.hasBoolValue()) {
                    // Booleans order false before true.
                    lhs.compareTo(literal.boolValue())
                } else {
                    throw PredicateException.InvalidPropertyResult(
                        "Invalid property result $lhs",
                        property
                    )
                }
            }
            is String -> {
                if (literal.hasStringValue()) {
                    // Strings compare lexicographically by UTF-16 char value and are
                    // case-sensitive.
                    lhs.compareTo(literal.stringValue())
                } else {
                    throw PredicateException.InvalidPropertyResult(
                        "Invalid property result $lhs",
                        property
                    )
                }
            }
            else -> {
                throw PredicateException.IncomparableType(
                    "Incomparable type $lhs",
                    property
                )
            }
        }
    }

    companion object {
        private fun <P>resolveValue(provider: Provider<P>): P {
            return provider.get()
        }
    }
}
