/*
 * Wraps one REAL logits parent as a BOOLEAN distribution node. sample builds a Bernoulli from the
 * parent's current value and draws from it, and logProbOf scores a value against that same logits
 * value.
 */
package bmg.graph.distribution

import bmg.graph.AtomicType
import bmg.graph.NodeValue
import bmg.graph.NodeWithValue
import bmg.graph.Utils

import examples.ppl.distribution.Bernoulli

import org.diffkt.DScalar
import org.diffkt.random.DiffktRandom

import ppl.distribution.bernoulliLogProb

class BernoulliFromLogits(
    val logits: NodeWithValue
) : Distribution(AtomicType.BOOLEAN) {
    init {
        require(logits.value.type == AtomicType.REAL)
    }

    override val inNodes = listOf<NodeWithValue>(logits)

    private val logitsValue : DScalar
    get() {
        require(logits.value.type == AtomicType.REAL)
        return Utils.getDScalarValue(logits)
    }

    override fun logProbOf(value: DScalar): DScalar {
        return bernoulliLogProb(value, logitsValue)
    }

    override fun sample(random: DiffktRandom, node: NodeValue): DScalar {
        require(node.type == AtomicType.BOOLEAN)
        // The cast assumes the draw is a DScalar. Any other result type throws ClassCastException.
        return Bernoulli.createFromLogits(logitsValue).sample(random) as DScalar
    }
}
