/*
 * Tests that Metropolis-Hastings recovers the mean and spread of 100 draws from Normal(3, 2). The
 * likelihood comes either from the example model's Sample nodes or from a CustomSample that scores
 * the same observations. A further test checks that runner returns samples only for the queried
 * node.
 */
package bmg.inference

import bmg.BMGModel
import bmg.graph.AtomicType
import bmg.graph.Graph
import bmg.graph.NodeWithValue
import bmg.graph.Utils
import bmg.graph.distribution.addBernoulliFromLogits
import bmg.graph.operator.addCustomSample
import bmg.graph.operator.addSample
import bmg.runner
import bmg.sampleNormal

import examples.BURN_IN
import examples.NormalModelBuilder
import examples.addConstant

import org.diffkt.*
import org.diffkt.random.DiffktRandom
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

import ppl.distribution.normalLogProb

import kotlin.math.sqrt

class InferenceTest {
    /**
     * sampleNormal without a seed argument gives the same data each time, as DistributionTest
     * checks.
     */
    private val data = sampleNormal(3F, 2F, 100)

    // A seeded chain, so that a rare heavy-tailed start of sigma cannot outlast the burn-in.
    private fun assertPosteriorFitsData(model: BMGModel) {
        model.observe(data)
        // Every node in sampledVariables is sampled for 2000 iterations with seed 7.
        val results = InferenceType.MH.infer(model.graph, 2000, DiffktRandom(7), model.sampledVariables.toSet())
        // Posterior means cover samples 1000 to 1999, after BURN_IN. The queries come in the order
        // mu, sigma.
        val (mu, sigma) = model.queries.map { (BURN_IN until 2000).map(extractFloatTensor(results.getValue(it))::at).average() }
        val mean = data.average()
        assertEquals(mean, mu, 0.5)
        // The tolerance of 0.5 allows for the pull of the priors and for chain noise.
        assertEquals(sqrt(data.map { (it - mean) * (it - mean) }.average()), sigma, 0.5)
    }

    @Test
    fun inferenceFitsTheExampleModel() {
        assertPosteriorFitsData(NormalModelBuilder(data.size).createModel())
    }

    @Test
    fun customSampleLikelihoodFitsTheSamePosterior() {
        // With zero observations the builder adds only the priors, so the likelihood comes from
        // the custom node alone.
        val priors = NormalModelBuilder(0).createModel()
        val (mu, sigma) = priors.queries.map { priors.graph.nodes[it] as NodeWithValue }
        var observations = FloatArray(0)
        var commits = 0
        // The first lambda sums the normal log densities of the observations at the current mu and
        // sigma. The second counts its calls, and commits > 0 is checked at the end.
        priors.graph.addCustomSample({
            observations.map { normalLogProb(FloatScalar(it), Utils.getDScalarValue(mu), Utils.getDScalarValue(sigma)) }
                .reduce<DScalar, DScalar> { a, b -> a + b }
        }, {
            commits++
            FloatScalar(0F)
        })
        // Observing here only stores the data, which the custom node's first lambda reads.
        assertPosteriorFitsData(BMGModel(priors.graph, priors.queries, priors.sampledVariables) { observations = it })
        assertTrue(commits > 0)
    }

    @Test
    fun runnerReturnsTheQueriedBernoulliLatent() {
        val graph = Graph()
        val bernoulli = graph.addBernoulliFromLogits(graph.addConstant(0F, AtomicType.REAL))
        val coin = graph.addSample(bernoulli)
        // Only coin is queried, although a second Sample of the same Bernoulli is also sampled.
        val model = BMGModel(graph, listOf(coin), listOf(coin, graph.addSample(bernoulli))) {}
        val values = runner(model, FloatArray(0), InferenceType.MH, 200)
        // Only the queried node comes back, with a value per sample.
        assertEquals(setOf(coin), values.keys)
        assertEquals(200, values.getValue(coin).size)
        // Over 200 samples the chain must show both outcomes.
        assertEquals(setOf(0F, 1F), values.getValue(coin).toSet())
    }
}
