package bmg.graph.operator

import bmg.graph.FloatNodeValue
import bmg.graph.Node
import bmg.graph.NodeValue

/** A stochastic node with no parents, whose log probability its subclass gives. */
abstract class CustomSample : StoOperator() {
    /**
     * It has no parents, so no parent value can change its score.
     */
    override val inNodes: List<Node> = emptyList()
    /**
     * It starts at float 0 until something sets it.
     */
    override var value: NodeValue = FloatNodeValue(0F)

    /** Called by inference after each accepted move. */
    abstract fun commitState()
}
