/*
 * Extension functions that add distribution nodes to a Graph. The parameterized ones pass their
 * parents' NodeIDs and a constructor reference to computeParentsAndAddNode and return the NodeID
 * it gives back. The uniform helpers add a parameterless Uniform of the chosen type directly.
 */
@file:JvmName("DistributionKt")

package bmg.graph.distribution

import bmg.graph.AtomicType
import bmg.graph.Graph
import bmg.graph.NodeID

/* Graph extension functions for adding new Distributions */
fun Graph.addBernoulliFromLogits(logits: NodeID): NodeID {
    return this.computeParentsAndAddNode(logits, ::BernoulliFromLogits)
}

fun Graph.addHalfCauchy(scale: NodeID) =
    this.computeParentsAndAddNode(scale, ::HalfCauchy)

fun Graph.addNormal(loc: NodeID, scale: NodeID): NodeID {
    return this.computeParentsAndAddNode(loc, scale, ::Normal)
}

fun Graph.addStudentT(dof: NodeID, loc: NodeID, scale: NodeID): NodeID {
    return this.computeParentsAndAddNode(dof, loc, scale, ::StudentT)
}

/* Helper methods for direct use */
fun Graph.addUniformReal(): NodeID = this.addNode(Uniform(AtomicType.REAL))
fun Graph.addUniformPosReal(): NodeID = this.addNode(Uniform(AtomicType.POS_REAL))
fun Graph.addUniformNegReal(): NodeID = this.addNode(Uniform(AtomicType.NEG_REAL))
