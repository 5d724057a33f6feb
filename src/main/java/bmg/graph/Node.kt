package bmg.graph

/** A node of a [Graph]. */
abstract class Node {
    /** The nodes this node depends on. */
    abstract val inNodes: List<Node>
}
