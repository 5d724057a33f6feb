/*
 * Input-less node holding a reassignable value, with a log-probability of zero.
 */
package bmg.graph

import org.diffkt.FloatScalar

class ConstNode(value: NodeValue): NodeWithValue() {
    override var value: NodeValue = value
    override val inNodes: List<Node> = emptyList()
    fun logProb() = FloatScalar(0F)
}
