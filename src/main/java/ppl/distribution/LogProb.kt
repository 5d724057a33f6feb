package ppl.distribution

import org.diffkt.*
import kotlin.math.PI

private val ONE: DScalar = FloatScalar(1F)

/** The log density of Normal([loc], [scale]) at [value]. */
fun normalLogProb(value: DScalar, loc: DScalar, scale: DScalar): DScalar {
    val z = (value - loc) / scale
    return FloatScalar(-0.5F) * z * z - ln(scale) - FloatScalar(kotlin.math.ln(2 * PI).toFloat() / 2)
}

/** The log density of HalfCauchy([scale]) at a positive [value]. */
fun halfCauchyLogProb(value: DScalar, scale: DScalar): DScalar {
    val z = value / scale
    return FloatScalar(kotlin.math.ln(2 / PI).toFloat()) - ln(scale) - ln(ONE + z * z)
}

/** The log probability of [value], 0 or 1, under a Bernoulli with [logits]. */
fun bernoulliLogProb(value: DScalar, logits: DScalar): DScalar = value * logits - ln(ONE + exp(logits))
