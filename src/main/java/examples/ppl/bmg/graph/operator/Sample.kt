/*
 * A stochastic node tied to one distribution. Its value starts at 0 of the distribution's sample
 * type. Its score is that distribution's log probability at whatever value is passed in. Inference
 * and observations overwrite value directly.
 */
package examples.ppl.bmg.graph.operator

import bmg.graph.FloatNodeValue
import bmg.graph.Node
import bmg.graph.NodeValue
import bmg.graph.distribution.Distribution
import bmg.graph.operator.StoOperator

import org.diffkt.DScalar

/** A value drawn from [distribution]; inference or an observation sets it. */
class Sample(val distribution: Distribution) : StoOperator() {
    override val inNodes: List<Node> = listOf(distribution)
    override var value: NodeValue = FloatNodeValue(0F, distribution.sampleType)

    /**
     * The value to score is an argument, so callers can score any value, not only the node's own.
     */
    override fun logProb(value: DScalar): DScalar = distribution.logProbOf(value)
}
