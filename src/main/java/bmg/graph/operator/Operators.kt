/*
 * Extension functions on Graph that each build one operator and register it through
 * computeParentsAndAddNode, which takes the parent IDs and a lambda that builds the operator from
 * its argument, then returns the new node's NodeID. The arithmetic and math builders pass their
 * parents through. The CustomSample builders pass an empty list, so those nodes have no parents.
 * Some builders carry an OperationNode annotation that names a diffkt function.
 */
package bmg.graph.operator

import bmg.CustomNode
import bmg.OperationNode
import bmg.graph.Graph
import bmg.graph.NodeID
import examples.ppl.bmg.graph.operator.Add
import examples.ppl.bmg.graph.operator.Exp
import examples.ppl.bmg.graph.operator.Multiply
import examples.ppl.bmg.graph.operator.Sample
import examples.ppl.bmg.graph.operator.Sin
import examples.ppl.bmg.graph.operator.Sqrt
import org.diffkt.DScalar
import org.diffkt.FloatScalar

/** A collection of functions to add specific [Operator] instances to a Graph */

@OperationNode(imageFunctionFqName = "org.diffkt.add")
fun Graph.addAdditionOperator(parents: List<NodeID>): NodeID =
    computeParentsAndAddNode(parents) { Add(it) }

@OperationNode(imageFunctionFqName = "org.diffkt.times")
fun Graph.addMultiplyOperator(parents: List<NodeID>): NodeID =
    computeParentsAndAddNode(parents) { Multiply(it) }

/**
 * Passes a single NodeID rather than a list.
 */
fun Graph.addSample(parent: NodeID): NodeID =
    computeParentsAndAddNode(parent) { Sample(it) }

@OperationNode(imageFunctionFqName = "org.diffkt.exp")
@Suppress("unused")
fun Graph.addExp(parents: List<NodeID>): NodeID =
    computeParentsAndAddNode(parents) { Exp(it) }

fun Graph.addSqrt(parents: List<NodeID>): NodeID =
    computeParentsAndAddNode(parents) { Sqrt(it) }

@OperationNode(imageFunctionFqName = "org.diffkt.sin")
@Suppress("unused")
fun Graph.addSin(parents: List<NodeID>): NodeID = computeParentsAndAddNode(parents) { Sin(it) }

/**
 * The given instance is added as is, and the lambda ignores its argument.
 */
fun Graph.addCustomSampleNode(customSample: CustomSample): NodeID =
    computeParentsAndAddNode(emptyList()) { customSample }

fun Graph.addCustomSample(
    logProbFn: (CustomSample) -> DScalar,
    _commitState: (CustomSample) -> DScalar
): NodeID =
    computeParentsAndAddNode(emptyList()) {
        // An anonymous subclass that captures both callbacks; each callback receives this sample
        // itself.
        object : CustomSample() {
            override fun commitState() {
                _commitState(this)
            }

            /**
             * The value argument is ignored, so the result depends only on what logProbFn reads
             * from this sample.
             */
            override fun logProb(value: DScalar) = logProbFn(this)
        }
    }

@CustomNode
fun Graph.addCustomSample(logProbFn: (CustomSample) -> DScalar): NodeID =
    computeParentsAndAddNode(emptyList()) {
        object : CustomSample() {
            /**
             * Committing does nothing in this variant.
             */
            override fun commitState() = Unit

            override fun logProb(value: DScalar) = logProbFn(this)
        }
    }

fun Graph.addCustomSample(): NodeID =
    computeParentsAndAddNode(emptyList()) {
        object : CustomSample() {
            override fun commitState() = Unit

            /**
             * Every value gets log probability 0, which is probability 1.
             */
            override fun logProb(value: DScalar) = FloatScalar(0f)
        }
    }
