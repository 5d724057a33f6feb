package bmg.graph

/** A node that holds or computes a value. */
abstract class NodeWithValue : Node() {
    /** The node's current value. */
    abstract val value: NodeValue
}
