// Stand-in for the org.diffkt library: plain float tensors, written from this project's callers.
package org.diffkt

/** The dimensions of a tensor; an empty list is the shape of a scalar. */
class Shape(val dims: List<Int>) {
    /** The number of elements of a tensor of this shape. */
    val product: Int get() = dims.fold(1, Int::times)
}

/** A tensor of floats. */
interface DTensor {
    /** The tensor's shape. */
    val shape: Shape

    /** The number of elements. */
    val size: Int get() = shape.product
}

/** A tensor of rank 0. */
interface DScalar : DTensor

/** A scalar holding [value]. */
class FloatScalar(val value: Float) : DScalar {
    override val shape = Shape(emptyList())
}

/** A tensor of [shape] holding [data] in row-major order. */
class FloatTensor(override val shape: Shape, internal val data: FloatArray) : DTensor {
    /** The element at flat index [i]. */
    fun at(i: Int): Float = data[i]

    companion object {
        /** A tensor of [shape] whose every element is [value]. */
        fun const(value: Float, shape: Shape) = FloatTensor(shape, FloatArray(shape.product) { value })
    }
}

/** The elements of [tensor] as a FloatTensor of the same shape. */
fun extractFloatTensor(tensor: DTensor): FloatTensor = when (tensor) {
    is FloatTensor -> tensor
    else -> FloatTensor(tensor.shape, floatArrayOf((tensor as FloatScalar).value))
}

/** A FloatScalar for a shape of rank 0, else a FloatTensor. */
internal fun tensorOf(shape: Shape, data: FloatArray): DTensor =
    if (shape.dims.isEmpty()) FloatScalar(data[0]) else FloatTensor(shape, data)
