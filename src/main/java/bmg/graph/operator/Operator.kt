package bmg.graph.operator

import bmg.graph.NodeWithValue

/** A node whose value comes from its parents. */
abstract class Operator : NodeWithValue()
