/*
 * Builds a model graph as an append-only list, so a node's NodeID is its index and stays valid,
 * since the class offers no way to remove nodes. Each computeParentsAndAddNode form looks up the
 * parents by ID, casts them to the type its constructor takes, and appends the node that
 * constructor builds. A parent ID must therefore come from an earlier addNode on the same graph.
 */
package bmg.graph

import bmg.graph.distribution.Distribution

/** The position of a node in its [Graph]. */
typealias NodeID = Int

/** A model graph; each node's [NodeID] is its position in [nodes]. */
class Graph {
    private val nodeList = mutableListOf<Node>()

    /** The nodes in the order they were added. */
    val nodes: List<Node> get() = nodeList

    /** Adds [node] and returns its NodeID. */
    fun addNode(node: Node): NodeID {
        nodeList.add(node)
        // lastIndex read right after add is the new node's index: the first node gets 0, the third
        // gets 2.
        return nodeList.lastIndex
    }

    /** Adds the node that [constructor] builds from the parents; each form below does the same. */
    fun computeParentsAndAddNode(parents: List<NodeID>, constructor: (List<NodeWithValue>) -> Node): NodeID =
        addNode(constructor(parents.map { nodeList[it] as NodeWithValue }))

    /**
     * T is erased at run time, so this cast is unchecked: a parent of the wrong NodeWithValue
     * subtype only fails where constructor first uses it as a T.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : NodeWithValue> computeParentsAndAddNode(parent: NodeID, constructor: (T) -> Node): NodeID =
        addNode(constructor(nodeList[parent] as T))

    /**
     * Without a separate JVM name this form would clash with the generic one, since both erase to
     * the same (Int, Function1) signature.
     */
    @JvmName("computeDistributionParentAndAddNode")
    fun computeParentsAndAddNode(parent: NodeID, constructor: (Distribution) -> Node): NodeID =
        addNode(constructor(nodeList[parent] as Distribution))

    /**
     * Parent order is kept, so constructor receives first and then second.
     */
    fun computeParentsAndAddNode(
        first: NodeID,
        second: NodeID,
        constructor: (NodeWithValue, NodeWithValue) -> Node
    ): NodeID = computeParentsAndAddNode(listOf(first, second)) { constructor(it[0], it[1]) }

    fun computeParentsAndAddNode(
        first: NodeID,
        second: NodeID,
        third: NodeID,
        constructor: (NodeWithValue, NodeWithValue, NodeWithValue) -> Node
    ): NodeID = computeParentsAndAddNode(listOf(first, second, third)) { constructor(it[0], it[1], it[2]) }
}
