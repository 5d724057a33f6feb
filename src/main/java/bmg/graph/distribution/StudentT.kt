package bmg.graph.distribution

import bmg.graph.AtomicType
import bmg.graph.NodeValue
import bmg.graph.NodeWithValue
import bmg.graph.Utils

import org.diffkt.*
import org.diffkt.random.DiffktRandom

import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sqrt

/** Student's t distribution node with degrees of freedom [dof], location [loc] and scale [scale]. */
class StudentT(
    val dof: NodeWithValue,
    val loc: NodeWithValue,
    val scale: NodeWithValue
) : Distribution(AtomicType.REAL) {
    init {
        checkParents()
    }

    override val inNodes = listOf<NodeWithValue>(dof, loc, scale)

    // The parents are checked as Normal checks its own: when the node is built and on every read,
    // since their values are fetched fresh each time.
    private fun checkParents() {
        require(dof.value.type == AtomicType.POS_REAL)
        require(loc.value.type == AtomicType.REAL || loc.value.type == AtomicType.POS_REAL)
        require(scale.value.type == AtomicType.POS_REAL)
    }

    override fun logProbOf(value: DScalar): DScalar {
        checkParents()
        val nu = Utils.getDScalarValue(dof)
        val n = (nu as FloatScalar).value.toDouble()
        val z = (value - Utils.getDScalarValue(loc)) / Utils.getDScalarValue(scale)
        val one = FloatScalar(1F)
        val constant = logGamma((n + 1) / 2) - logGamma(n / 2) - ln(n * PI) / 2
        return FloatScalar(constant.toFloat()) - ln(Utils.getDScalarValue(scale)) -
            (nu + one) / FloatScalar(2F) * ln(one + z * z / nu)
    }

    override fun sample(random: DiffktRandom, node: NodeValue): DScalar {
        require(node.type == AtomicType.REAL)
        checkParents()
        val n = (Utils.getDScalarValue(dof) as FloatScalar).value.toDouble()
        // Bailey's polar method: a point uniform in the unit disc gives a t variate for any dof.
        var u: Double
        var w: Double
        do {
            u = 2.0 * (random.nextUniform(Shape(emptyList())) as FloatScalar).value - 1
            val v = 2.0 * (random.nextUniform(Shape(emptyList())) as FloatScalar).value - 1
            w = u * u + v * v
        } while (w >= 1 || w == 0.0)
        val t = u * sqrt(n * (w.pow(-2 / n) - 1) / w)
        return Utils.getDScalarValue(loc) + Utils.getDScalarValue(scale) * FloatScalar(t.toFloat())
    }

    private companion object {
        // ln Γ(x): the recurrence Γ(x) = Γ(x + 1) / x lifts x to 7 or more, where Stirling's series
        // is exact to about 1e-9.
        fun logGamma(x: Double): Double {
            if (x < 7) return logGamma(x + 1) - ln(x)
            val x2 = x * x
            return (x - 0.5) * ln(x) - x + ln(2 * PI) / 2 + 1 / (12 * x) - 1 / (360 * x * x2) + 1 / (1260 * x * x2 * x2)
        }
    }
}
