/*
 * Gives an improper flat prior over a type's support: every value scores log probability 0, and
 * its draws only supply a starting point in the right range.
 */
package bmg.graph.distribution

import bmg.graph.AtomicType
import bmg.graph.Node
import bmg.graph.NodeValue

import org.diffkt.*
import org.diffkt.random.DiffktRandom

/** A flat law over the support of [type], with no parents: an improper prior. */
class Uniform(type: AtomicType) : Distribution(type) {
    override val inNodes: List<Node> = emptyList()

    /**
     * Being constant, this term adds nothing to a sum of log probabilities, so the prior never
     * moves an acceptance decision.
     */
    override fun logProbOf(value: DScalar): DScalar = FloatScalar(0F)

    /**
     * A flat law over a half-line has no draws of its own, so this gives a starting point in the
     * support from a standard normal draw z: z for REAL, |z| for POS_REAL, -|z| for NEG_REAL.
     */
    override fun sample(random: DiffktRandom, node: NodeValue): DScalar {
        val z = random.nextNormal(Shape(emptyList())) as DScalar
        // sqrt(z * z) gives |z| using tensor operations only.
        val magnitude = sqrt(z * z)
        return when (sampleType) {
            AtomicType.POS_REAL -> magnitude
            AtomicType.NEG_REAL -> -magnitude
            else -> z
        }
    }
}
