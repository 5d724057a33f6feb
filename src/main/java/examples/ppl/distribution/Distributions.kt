/*
 * Tensor-level samplers for normal, half-Cauchy and Bernoulli laws, each drawing from a
 * DiffktRandom and returning a draw of its parameters' shape.
 */
package examples.ppl.distribution

import org.diffkt.*
import org.diffkt.random.DiffktRandom

/** The normal law with elementwise [loc] and [scale]. */
class Normal(val loc: DTensor, val scale: DTensor) {
    /** Draws a tensor of the parameters' shape. */
    fun sample(random: DiffktRandom): DTensor = loc + scale * random.nextNormal(loc.shape)
}

/** The absolute value of Cauchy(0, [scale]). */
class HalfCauchy(val scale: DTensor) {
    /** Draws a tensor of the scale's shape. */
    fun sample(random: DiffktRandom): DTensor {
        // The ratio of two standard normals is a standard Cauchy variate.
        val ratio = random.nextNormal(scale.shape) / random.nextNormal(scale.shape)
        // The square root of the square takes the absolute value with tensor operations. Scaling
        // |Cauchy(0, 1)| by scale gives HalfCauchy(scale).
        return scale * sqrt(ratio * ratio)
    }
}

/** The law of 1 with probability sigmoid([logits]), else 0. */
class Bernoulli private constructor(val logits: DScalar) {
    /** Draws 1 or 0. */
    fun sample(random: DiffktRandom): DTensor {
        // Only scalar logits are supported; any other tensor fails the cast.
        val u = (random.nextUniform(Shape(emptyList())) as FloatScalar).value
        // 1 / (1 + e^-logits) is the sigmoid. For example, logits 0 give 0.5, so a uniform draw
        // below 0.5 yields 1.
        return FloatScalar(if (u < 1 / (1 + kotlin.math.exp(-(logits as FloatScalar).value))) 1F else 0F)
    }

    /**
     * The constructor is private, so a Bernoulli can only be made from logits through this
     * factory.
     */
    companion object {
        /** The Bernoulli with success probability sigmoid([logits]). */
        fun createFromLogits(logits: DScalar) = Bernoulli(logits)
    }
}
