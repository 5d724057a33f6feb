/*
 * Closed-form log densities over DScalars. Terms that depend on the arguments are built from
 * tensor operations, while fixed normalizing constants are computed in double precision. StudentT
 * and the tests call these functions with the current values of nodes.
 */
package ppl.distribution

import org.diffkt.*
import kotlin.math.PI

private val ONE: DScalar = FloatScalar(1F)

/** The log density of Normal([loc], [scale]) at [value]. */
fun normalLogProb(value: DScalar, loc: DScalar, scale: DScalar): DScalar {
    val z = (value - loc) / scale
    // At value 1, loc 0 and scale 1 this gives -0.5 - 0 - 0.91894 = -1.41894.
    return FloatScalar(-0.5F) * z * z - ln(scale) - FloatScalar(kotlin.math.ln(2 * PI).toFloat() / 2)
}

/** The log density of HalfCauchy([scale]) at a positive [value]. */
fun halfCauchyLogProb(value: DScalar, scale: DScalar): DScalar {
    val z = value / scale
    // At value 1 and scale 1 this gives ln(2/π) - 0 - ln 2 = -0.45158 - 0.69315 = -1.14473.
    return FloatScalar(kotlin.math.ln(2 / PI).toFloat()) - ln(scale) - ln(ONE + z * z)
}

/** The log probability of [value], 0 or 1, under a Bernoulli with [logits]. */
fun bernoulliLogProb(value: DScalar, logits: DScalar): DScalar = value * logits - ln(ONE + exp(logits))

/** The log density of Student's t with [dof] degrees of freedom, [loc] and [scale] at [value]. */
fun studentTLogProb(value: DScalar, dof: DScalar, loc: DScalar, scale: DScalar): DScalar {
    // dof must be a FloatScalar; its plain value feeds the gamma terms, which enter as a constant.
    val n = (dof as FloatScalar).value.toDouble()
    val z = (value - loc) / scale
    val constant = logGamma((n + 1) / 2) - logGamma(n / 2) - kotlin.math.ln(n * PI) / 2
    // Example with dof 1, loc 0, scale 2 at value 0: the constant is ln Γ(1) - ln Γ(0.5) - ln(π)/2
    // = -ln π. Subtracting ln 2 gives -ln 2π, and the last term is 0.
    return FloatScalar(constant.toFloat()) - ln(scale) - (dof + ONE) / FloatScalar(2F) * ln(ONE + z * z / dof)
}

// ln Γ(x): the recurrence Γ(x) = Γ(x + 1) / x lifts x to 7 or more, where Stirling's series is
// exact to about 1e-9.
private fun logGamma(x: Double): Double {
    // For x = 0.5 this recurses through 1.5, 2.5 and so on up to 7.5, subtracting the ln of each
    // step below 7.
    if (x < 7) return logGamma(x + 1) - kotlin.math.ln(x)
    val x2 = x * x
    // Stirling's series: (x - ½) ln x - x + ln(2π)/2, corrected by 1/(12x) - 1/(360x³) +
    // 1/(1260x⁵).
    return (x - 0.5) * kotlin.math.ln(x) - x + kotlin.math.ln(2 * PI) / 2 + 1 / (12 * x) - 1 / (360 * x * x2) + 1 / (1260 * x * x2 * x2)
}
