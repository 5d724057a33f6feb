/*
 * Half-Cauchy node over positive reals whose single parent supplies the scale. The parent must be
 * POS_REAL, which is checked at construction and again on each scale read, and both sample and
 * logProbOf use the scale's current value.
 */
package bmg.graph.distribution

import bmg.graph.AtomicType
import bmg.graph.NodeValue
import bmg.graph.NodeWithValue
import bmg.graph.Utils

import org.diffkt.DScalar
import org.diffkt.random.DiffktRandom

import ppl.distribution.halfCauchyLogProb

/** Half-Cauchy distribution node parameterized by a positive real scale node. */
class HalfCauchy(val scale: NodeWithValue) : Distribution(AtomicType.POS_REAL) {
    override val inNodes: List<NodeWithValue> = listOf(scale)

    /**
     * This block relies on inNodes being declared above it. Kotlin initializes in declaration
     * order, so moving this block above that declaration would leave inNodes null here.
     */
    init {
        if (inNodes[0].value.type != AtomicType.POS_REAL) {
            throw IllegalArgumentException("HalfCauchy parent must be positive real number. " +
                    "Was ${inNodes[0].value.type}")
        }
    }

    private val scaleValue : DScalar
    get() {
        require(scale.value.type == AtomicType.POS_REAL)
        return Utils.getDScalarValue(scale)
    }

    override fun sample(random: DiffktRandom, node: NodeValue): DScalar {
        require(node.type == AtomicType.POS_REAL)
        return examples.ppl.distribution.HalfCauchy(scaleValue).sample(random) as DScalar
    }

    override fun logProbOf(value: DScalar): DScalar {
        return halfCauchyLogProb(value, scaleValue)
    }
}
