/*
 * Checks each distribution node's log density against a closed-form value and checks that its
 * draws fall in the support. The nodes share one graph with constants 0, 1 and 2. JUnit builds a
 * new instance for each test method, so each test gets a fresh graph.
 */
package bmg.graph.distribution

import bmg.graph.AtomicType
import bmg.graph.FloatNodeValue
import bmg.graph.Graph
import bmg.graph.NodeID
import bmg.sampleNormal

import examples.addConstant

import org.diffkt.FloatScalar
import org.diffkt.random.DiffktRandom
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.sqrt

class DistributionTest {
    private val graph = Graph()
    private val zero = graph.addConstant(0F, AtomicType.REAL)
    private val one = graph.addConstant(1F, AtomicType.POS_REAL)
    private val two = graph.addConstant(2F, AtomicType.POS_REAL)

    private fun logProbAt(distribution: NodeID, x: Float) =
        ((graph.nodes[distribution] as Distribution).logProbOf(FloatScalar(x)) as FloatScalar).value

    /**
     * Seed 3 makes the 500 draws repeatable. Returning a set keeps only distinct values; a
     * Bernoulli gives {0, 1}, for example.
     */
    private fun draws(distribution: NodeID): Set<Float> {
        val node = graph.nodes[distribution] as Distribution
        val random = DiffktRandom(3)
        return List(500) { (node.sample(random, FloatNodeValue(0F, node.sampleType)) as FloatScalar).value }.toSet()
    }

    @Test
    fun sampleNormalIsNormalAndRepeatable() {
        // The mean and the standard deviation of 1000 draws from Normal(3, 2) must each come
        // within 0.2.
        val data = sampleNormal(3F, 2F, 1000)
        val mean = data.average()
        assertEquals(3.0, mean, 0.2)
        assertEquals(2.0, sqrt(data.map { (it - mean) * (it - mean) }.average()), 0.2)
        // The same arguments must give the same array, so the default call is repeatable, while
        // seed = 2 must give different data.
        assertArrayEquals(data, sampleNormal(3F, 2F, 1000))
        assertFalse(data.contentEquals(sampleNormal(3F, 2F, 1000, seed = 2)))
    }

    @Test
    fun logDensitiesMatchTheirClosedForms() {
        // -0.5 - ln(2π)/2 = -1.41894.
        assertEquals(-1.4189385F, logProbAt(graph.addNormal(zero, one), 1F), 1e-6F)
        assertEquals(-1.1447299F, logProbAt(graph.addHalfCauchy(one), 1F), 1e-6F)
        // Logits 0 mean probability 1/2, and ln 0.5 = -0.69315.
        assertEquals(-0.6931472F, logProbAt(graph.addBernoulliFromLogits(zero), 1F), 1e-6F)
        val studentT = graph.addStudentT(one, zero, two)
        // dof 1, loc 0 and scale 2 form a Cauchy(0, 2), whose density is 1/(2π) at 0 and 1/(4π) at
        // 2.
        assertEquals(-ln(2 * PI).toFloat(), logProbAt(studentT, 0F), 1e-6F)
        assertEquals(-ln(4 * PI).toFloat(), logProbAt(studentT, 2F), 1e-6F)
        // The flat prior scores any value as 0.
        assertEquals(0F, logProbAt(graph.addUniformReal(), 5F))
    }

    @Test
    fun drawsLandInTheirSupport() {
        // With logits 0, both outcomes appear in 500 draws.
        assertEquals(setOf(0F, 1F), draws(graph.addBernoulliFromLogits(zero)))
        assertTrue(draws(graph.addHalfCauchy(two)).all { it > 0 })
        // The uniform checks allow 0, unlike the strict check on half-Cauchy draws.
        assertTrue(draws(graph.addUniformPosReal()).all { it >= 0 })
        assertTrue(draws(graph.addUniformNegReal()).all { it <= 0 })
        val studentT = draws(graph.addStudentT(one, zero, two))
        // dof 1 gives heavy tails, so the test only asks that draws be finite and fall on both
        // sides of loc 0.
        assertTrue(studentT.all { it.isFinite() } && studentT.any { it < 0 } && studentT.any { it > 0 })
    }
}
