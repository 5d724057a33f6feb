/*
 * Builds the example model for the normal mean and scale and runs it. NormalModelBuilder wires
 * priors on mu and sigma, a shared Normal(mu, sigma) likelihood and one Sample per observation.
 * Its observe callback writes the data into those Samples by position. main draws data, runs
 * Metropolis-Hastings and prints the posterior means after burn-in.
 */
package examples

import bmg.BMGModel
import bmg.BMGModelBuilder
import bmg.graph.AtomicType
import bmg.graph.ConstNode
import bmg.graph.FloatNodeValue
import bmg.graph.Graph
import bmg.graph.NodeID
import bmg.graph.distribution.addHalfCauchy
import bmg.graph.distribution.addNormal
import bmg.graph.operator.addSample
import bmg.inference.InferenceType
import bmg.runner
import bmg.sampleNormal

import examples.ppl.bmg.graph.operator.Sample

/** Adds a constant node holding [value] of [type]. */
fun Graph.addConstant(value: Float, type: AtomicType): NodeID = addNode(ConstNode(FloatNodeValue(value, type)))

/** mu ~ Normal(0, 10), sigma ~ HalfCauchy(5) and [numObservations] observed y_i ~ Normal(mu, sigma). */
class NormalModelBuilder(private val numObservations: Int) : BMGModelBuilder {
    override fun createModel(): BMGModel {
        val graph = Graph()
        // Constants 0 and 10 give mu a wide normal prior.
        val mu = graph.addSample(graph.addNormal(graph.addConstant(0F, AtomicType.REAL), graph.addConstant(10F, AtomicType.POS_REAL)))
        val sigma = graph.addSample(graph.addHalfCauchy(graph.addConstant(5F, AtomicType.POS_REAL)))
        // All y nodes share one likelihood node, because it reads mu and sigma whenever it is
        // scored.
        val likelihood = graph.addNormal(mu, sigma)
        val ys = List(numObservations) { graph.addSample(likelihood) }
        // The y nodes are left out of sampledVariables, so inference keeps their observed values.
        // The callback needs at least numObservations data points.
        return BMGModel(graph, listOf(mu, sigma), listOf(mu, sigma)) { data ->
            ys.forEachIndexed { i, y -> (graph.nodes[y] as Sample).value = FloatNodeValue(data[i]) }
        }
    }
}

/** The number of first samples left out of the posterior means. */
const val BURN_IN = 1000

/** Fits mu and sigma to data drawn from Normal(3, 2) and prints their posterior means. */
fun main() {
    val data = sampleNormal(3F, 2F, 100)
    val model = NormalModelBuilder(data.size).createModel()
    val samples = runner(model, data, InferenceType.MH, 2000)
    // drop(BURN_IN) keeps the last 1000 of the 2000 samples.
    val (mu, sigma) = model.queries.map { samples.getValue(it).drop(BURN_IN).average() }
    println("posterior mean of mu: $mu")
    println("posterior mean of sigma: $sigma")
}
