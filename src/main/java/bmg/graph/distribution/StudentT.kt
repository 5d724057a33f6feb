/*
 * Models Student's t distribution with its three parameters taken from parent nodes, whose values
 * are read afresh on each call. logProbOf scores a value through studentTLogProb. sample draws a
 * standard t variate by the polar method, then shifts it by loc and stretches it by scale. Both
 * methods recheck the parent types first, so a parent whose type changed since construction is
 * still caught.
 */
package bmg.graph.distribution

import bmg.graph.AtomicType
import bmg.graph.NodeValue
import bmg.graph.NodeWithValue
import bmg.graph.Utils

import org.diffkt.*
import org.diffkt.random.DiffktRandom

import ppl.distribution.studentTLogProb

import kotlin.math.pow
import kotlin.math.sqrt

/** Student's t distribution node with degrees of freedom [dof], location [loc] and scale [scale]. */
class StudentT(
    val dof: NodeWithValue,
    val loc: NodeWithValue,
    val scale: NodeWithValue
) : Distribution(AtomicType.REAL) {
    init {
        // A parent of the wrong type makes construction fail with IllegalArgumentException, before
        // the node can be added to a graph.
        checkParents()
    }

    override val inNodes = listOf<NodeWithValue>(dof, loc, scale)

    // The parents are checked as Normal checks its own: when the node is built and on every read,
    // since their values are fetched fresh each time.
    private fun checkParents() {
        require(dof.value.type == AtomicType.POS_REAL)
        // A POS_REAL location is also accepted, since a positive value is also a valid real
        // location.
        require(loc.value.type == AtomicType.REAL || loc.value.type == AtomicType.POS_REAL)
        require(scale.value.type == AtomicType.POS_REAL)
    }

    override fun logProbOf(value: DScalar): DScalar {
        checkParents()
        return studentTLogProb(value, Utils.getDScalarValue(dof), Utils.getDScalarValue(loc), Utils.getDScalarValue(scale))
    }

    override fun sample(random: DiffktRandom, node: NodeValue): DScalar {
        // Only a REAL value node can take a draw from this law.
        require(node.type == AtomicType.REAL)
        checkParents()
        // dof must hold a FloatScalar; its plain number n feeds the transform below.
        val n = (Utils.getDScalarValue(dof) as FloatScalar).value.toDouble()
        // Bailey's polar method: a point uniform in the unit disc gives a t variate for any dof.
        var u: Double
        var w: Double
        // Points outside the unit disc are redrawn. w = 0 is also redrawn, because w.pow(-2 / n)
        // would be infinite there.
        do {
            u = 2.0 * (random.nextUniform(Shape(emptyList())) as FloatScalar).value - 1
            val v = 2.0 * (random.nextUniform(Shape(emptyList())) as FloatScalar).value - 1
            w = u * u + v * v
        } while (w >= 1 || w == 0.0)
        // Example: n = 1, u = 0.5 and v = 0 give w = 0.25 and w^-2 = 16, so t = 0.5 · sqrt(15 /
        // 0.25) = 0.5 · sqrt(60) ≈ 3.87.
        val t = u * sqrt(n * (w.pow(-2 / n) - 1) / w)
        return Utils.getDScalarValue(loc) + Utils.getDScalarValue(scale) * FloatScalar(t.toFloat())
    }
}
