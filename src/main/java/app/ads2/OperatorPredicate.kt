package app.ads2

import com.snap.renbezo.internal.ProtoExceptions

/**
 * Implements recursion to check whole tree of operator, and set of operator within operator
 */
class OperatorPredicate<in T>(
  private val source: PropertyPredicate<*, T>
) {

  /**
   * A null operator, or one without a set or predicate, matches everything. Sets recurse first: an
   * empty AND matches, an empty OR does not.
   */
  fun matches(op: Operator?, targetSources: T): Boolean {
    if (op?.hasOperatorSet() == true) {
      return when (op.operatorType()) {
        // AND: every operand has to match
        1 -> op.operands.all { matches(it, targetSources) }
        // OR: one matching operand is enough
        2 -> op.operands.any { matches(it, targetSources) }
        else -> { throw ProtoExceptions.InvalidOperatorException("Invalid operator ${op.operatorType()}") }
      }
    }
    if (op?.hasPredicate() == true) {
      return source.evaluate(op, targetSources)
    }

    return true
  }
}
