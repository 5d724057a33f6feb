package bmg.graph

/** The value of a node, of a [type]. */
abstract class NodeValue(val type: AtomicType)
