/*
 * Deterministic operator nodes whose value is recomputed from the parents' current values on every
 * read. This lets them track changes made by inference without any update step. Each result is
 * wrapped in a FloatNodeValue whose type is either derived from the parents' types or fixed by the
 * function.
 */
package examples.ppl.bmg.graph.operator

import bmg.graph.AtomicType
import bmg.graph.FloatNodeValue
import bmg.graph.NodeValue
import bmg.graph.NodeWithValue
import bmg.graph.Utils
import bmg.graph.operator.Operator

import org.diffkt.*

/** The type all [parents] share, else REAL. */
private fun sharedType(parents: List<NodeWithValue>): AtomicType =
    parents.map { it.value.type }.distinct().singleOrNull() ?: AtomicType.REAL

/**
 * Each parent's value must be a FloatNodeValue, or the cast in Utils.getDScalarValue throws
 * ClassCastException.
 */
private fun List<NodeWithValue>.values(): List<DScalar> = map(Utils::getDScalarValue)

/** The sum of the parents' current values. */
class Add(override val inNodes: List<NodeWithValue>) : Operator() {
    // reduce throws on an empty list, so Add needs at least one parent. Mixed parent types, such
    // as REAL and POS_REAL, give REAL.
    override val value: NodeValue
        get() = FloatNodeValue(inNodes.values().reduce { a, b -> a + b }, sharedType(inNodes))
}

/** The product of the parents' current values. */
class Multiply(override val inNodes: List<NodeWithValue>) : Operator() {
    override val value: NodeValue
        get() {
            // Example: two NEG_REAL parents give POS_REAL, three keep NEG_REAL, and POS_REAL
            // parents stay POS_REAL.
            val type = sharedType(inNodes)
            // A product of an even count of negative reals is positive.
            val productType = if (type == AtomicType.NEG_REAL && inNodes.size % 2 == 0) AtomicType.POS_REAL else type
            return FloatNodeValue(inNodes.values().reduce { a, b -> a * b }, productType)
        }
}

/** e to the power of the single parent's current value. */
class Exp(override val inNodes: List<NodeWithValue>) : Operator() {
    /**
     * single() throws unless there is exactly one parent. The result is POS_REAL whatever the
     * parent's type.
     */
    override val value: NodeValue
        get() = FloatNodeValue(exp(inNodes.values().single()), AtomicType.POS_REAL)
}

/** The square root of the single parent's current value. */
class Sqrt(override val inNodes: List<NodeWithValue>) : Operator() {
    override val value: NodeValue
        get() = FloatNodeValue(sqrt(inNodes.values().single()), AtomicType.POS_REAL)
}

/** The sine of the single parent's current value. */
class Sin(override val inNodes: List<NodeWithValue>) : Operator() {
    /**
     * A sine can be negative, so the result is typed REAL.
     */
    override val value: NodeValue
        get() = FloatNodeValue(sin(inNodes.values().single()), AtomicType.REAL)
}
