/*
 * Bundles a graph, query and sampled node ids, and an observation callback.
 */
package bmg

import bmg.graph.NodeID

@Model
class BMGModel(val graph: bmg.graph.Graph, val queries: List<NodeID>, val sampledVariables: List<NodeID>, val observe: (FloatArray) -> Unit)
