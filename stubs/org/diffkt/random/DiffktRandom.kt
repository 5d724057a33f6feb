// Stand-in for the org.diffkt library: a source of random tensors.
package org.diffkt.random

import org.diffkt.DTensor
import org.diffkt.Shape
import org.diffkt.tensorOf
import java.util.Random

/** Draws random tensors; a [seed] makes the draws repeatable, none makes them differ between runs. */
class DiffktRandom private constructor(private val random: Random) {
    constructor() : this(Random())
    constructor(seed: Int) : this(Random(seed.toLong()))

    /** Values uniform on [0, 1) of [shape]. */
    fun nextUniform(shape: Shape): DTensor = tensorOf(shape, FloatArray(shape.product) { random.nextFloat() })

    /** Standard normal values of [shape]. */
    fun nextNormal(shape: Shape): DTensor =
        tensorOf(shape, FloatArray(shape.product) { random.nextGaussian().toFloat() })
}
