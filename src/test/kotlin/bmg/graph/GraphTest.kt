/*
 * Tests how graphs are built. Operator nodes must recompute from the current values of their
 * parents. Distribution constructors must reject parents of the wrong type. FloatNodeValue must
 * clamp values into their support, while BoolNodeValue must reject a non-binary value.
 */
package bmg.graph

import bmg.graph.distribution.addHalfCauchy
import bmg.graph.distribution.addNormal
import bmg.graph.operator.addAdditionOperator
import bmg.graph.operator.addExp
import bmg.graph.operator.addMultiplyOperator
import bmg.graph.operator.addSample

import examples.addConstant
import examples.ppl.bmg.graph.operator.Sample

import org.diffkt.FloatScalar
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

/** The current float of the node [id]. */
fun Graph.floatOf(id: NodeID) = (Utils.getDScalarValue(nodes[id] as NodeWithValue) as FloatScalar).value

class GraphTest {
    @Test
    fun operatorValuesFollowTheirParents() {
        val graph = Graph()
        val two = graph.addConstant(2F, AtomicType.POS_REAL)
        val x = graph.addSample(graph.addNormal(graph.addConstant(0F, AtomicType.REAL), two))
        val sum = graph.addAdditionOperator(listOf(x, two))
        val product = graph.addMultiplyOperator(listOf(two, two))
        val exp = graph.addExp(listOf(x))
        (graph.nodes[x] as Sample).value = FloatNodeValue(1F)
        // With x = 1 and two = 2: the sum is 3, the product is 4 and exp is e.
        assertEquals(listOf(3F, 4F, kotlin.math.E.toFloat()), listOf(sum, product, exp).map(graph::floatOf))
        (graph.nodes[x] as Sample).value = FloatNodeValue(0F)
        // With x = 0 the sum drops to 2 and exp to 1, which shows that values are read afresh.
        assertEquals(listOf(2F, 1F), listOf(sum, exp).map(graph::floatOf))
        // The sum mixes REAL x with POS_REAL two, so its type falls back to REAL.
        assertEquals(AtomicType.REAL, (graph.nodes[sum] as NodeWithValue).value.type)
        // A POS_REAL product is a valid scale.
        graph.addNormal(sum, product)
    }

    @Test
    fun parentTypesAreEnforced() {
        val graph = Graph()
        val real = graph.addConstant(1F, AtomicType.REAL)
        val error = assertThrows<IllegalArgumentException> { graph.addHalfCauchy(real) }
        // The test expects the error message to mention REAL.
        assertTrue(error.message!!.contains("REAL"))
        // Normal must reject a REAL scale, although a REAL loc is fine.
        assertThrows<IllegalArgumentException> { graph.addNormal(real, real) }
    }

    @Test
    fun nodeValuesStayInTheirSupport() {
        // A POS_REAL zero is raised to 1e-10, and a probability of 1.5 is cut to 1.
        assertEquals(1e-10F, (FloatNodeValue(0F, AtomicType.POS_REAL).value as FloatScalar).value)
        assertEquals(1F, (FloatNodeValue(1.5F, AtomicType.PROBABILITY).value as FloatScalar).value)
        // A boolean must be 0 or 1, so 0.5 throws.
        assertThrows<IllegalArgumentException> { BoolNodeValue(0.5F) }
    }
}
