package bmg.graph

import org.diffkt.DScalar

/** Helpers for reading node values. */
object Utils {
    /** The DScalar of the node's FloatNodeValue. */
    fun getDScalarValue(node: NodeWithValue): DScalar = (node.value as FloatNodeValue).value
}
