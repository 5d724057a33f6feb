/*
 * Runs single-site random-walk Metropolis-Hastings over a Graph. infer first starts each sampled
 * node at a draw from its own distribution. Each iteration then moves one node at a time, rescores
 * the joint log probability of every StoOperator, and either keeps or reverts the move. Operator
 * nodes recompute from their parents, so they follow each proposal without any update. After each
 * accepted move every CustomSample commits, and each node's current value is recorded in its row
 * of the trace.
 */
package bmg.inference

import bmg.graph.AtomicType
import bmg.graph.FloatNodeValue
import bmg.graph.Graph
import bmg.graph.NodeID
import bmg.graph.Utils
import bmg.graph.operator.CustomSample
import bmg.graph.operator.StoOperator

import examples.ppl.bmg.graph.operator.Sample

import org.diffkt.*
import org.diffkt.random.DiffktRandom

import kotlin.math.exp

/** The inference methods that draw posterior samples from a [Graph]. */
enum class InferenceType {
    /** Single-site random-walk Metropolis-Hastings. */
    MH;

    /**
     * Draws [numSamples] values of each of the [sampledVariables], all Sample nodes; every other node
     * keeps its value. Returns a tensor of numSamples values for each sampled variable.
     */
    fun infer(graph: Graph, numSamples: Int, random: DiffktRandom, sampledVariables: Set<NodeID>): Map<NodeID, DTensor> {
        // Sorting fixes both the order in which nodes are visited and each node's row in the
        // trace.
        val ids = sampledVariables.sorted()
        val samples = ids.map { graph.nodes[it] as Sample }
        // Every stochastic node is scored, including observed ones that are not sampled, so
        // observations enter as likelihood terms.
        val stoOperators = graph.nodes.filterIsInstance<StoOperator>()
        val customSamples = graph.nodes.filterIsInstance<CustomSample>()
        val scalar = Shape(emptyList())
        fun floatOf(tensor: DTensor) = (tensor as FloatScalar).value
        // Recomputed in full after each proposal, so the cost per iteration grows with the number
        // of sampled nodes times the number of stochastic nodes.
        fun logProb() = stoOperators.sumOf { floatOf(it.logProb(Utils.getDScalarValue(it))).toDouble() }

        // Each chain starts at a draw from the node's own distribution, so it begins inside the
        // support.
        for (sample in samples) {
            val draw = floatOf(sample.distribution.sample(random, sample.value))
            sample.value = FloatNodeValue(draw, sample.distribution.sampleType)
        }
        var currentLogProb = logProb()
        val trace = Array(ids.size) { FloatArray(numSamples) }
        for (iteration in 0 until numSamples) {
            samples.forEachIndexed { i, sample ->
                val old = sample.value
                val x = floatOf(Utils.getDScalarValue(sample))
                // BOOLEAN nodes flip between 0 and 1. Other nodes step by STEP times a standard
                // normal: x = 1 with a normal draw of 0.3 proposes 1.6.
                val proposal = if (old.type == AtomicType.BOOLEAN) 1 - x else x + STEP * floatOf(random.nextNormal(scalar))
                // FloatNodeValue moves the proposal back into the support.
                sample.value = FloatNodeValue(proposal, old.type)
                val proposedLogProb = logProb()
                // Acceptance has probability min(1, e^(proposed − current)). A proposal that
                // scores at least as well always passes, since the uniform draw is below 1.
                if (floatOf(random.nextUniform(scalar)) < exp(proposedLogProb - currentLogProb)) {
                    currentLogProb = proposedLogProb
                    customSamples.forEach { it.commitState() }
                } else {
                    // Restoring the old value object undoes the move, and currentLogProb is left
                    // unchanged.
                    sample.value = old
                }
                // A rejected move records the kept value again, which Metropolis-Hastings
                // requires.
                trace[i][iteration] = floatOf(Utils.getDScalarValue(sample))
            }
        }
        return ids.indices.associate { ids[it] to FloatTensor(Shape(listOf(numSamples)), trace[it]) }
    }

    private companion object {
        /**
         * The same proposal scale is used for every node and every iteration.
         */
        const val STEP = 2.0F
    }
}
