/*
 * Normal node whose two parents supply location and scale. Each parent's type is checked at
 * construction and again whenever its value is read, and sample and logProbOf both use the
 * parents' current values.
 */
package bmg.graph.distribution

import bmg.graph.AtomicType
import bmg.graph.NodeValue
import bmg.graph.NodeWithValue
import bmg.graph.Utils

import org.diffkt.DScalar
import org.diffkt.random.DiffktRandom

import ppl.distribution.normalLogProb

/** Normal distribution node parameterized by a location node and a positive real scale node. */
class Normal(val loc: NodeWithValue, val scale: NodeWithValue) : Distribution(AtomicType.REAL) {
    init {
        // The location may be REAL or POS_REAL, so a positive-only parent can serve as the mean.
        // Samples are still typed REAL. The scale must be POS_REAL.
        require(loc.value.type == AtomicType.REAL || loc.value.type == AtomicType.POS_REAL)
        require(scale.value.type == AtomicType.POS_REAL)
    }

    override val inNodes = listOf<NodeWithValue>(loc, scale)

    private val locValue : DScalar
    get() {
        require(loc.value.type == AtomicType.REAL || loc.value.type == AtomicType.POS_REAL)
        return Utils.getDScalarValue(loc)
    }

    private val scaleValue : DScalar
    get() {
        require(scale.value.type == AtomicType.POS_REAL)
        return Utils.getDScalarValue(scale)
    }

    override fun sample(random: DiffktRandom, node: NodeValue): DScalar {
        require(node.type == AtomicType.REAL)
        return examples.ppl.distribution.Normal(locValue, scaleValue).sample(random) as DScalar
    }

    override fun logProbOf(value: DScalar): DScalar {
        return normalLogProb(value, locValue, scaleValue)
    }
}
