// Stand-in for the org.diffkt library: elementwise float math, without derivatives.
@file:Suppress("UNCHECKED_CAST")

package org.diffkt

private fun <T : DTensor> map(x: T, f: (Float) -> Float): T {
    val data = extractFloatTensor(x).data
    return tensorOf(x.shape, FloatArray(data.size) { f(data[it]) }) as T
}

// A scalar operand is broadcast over the other's shape.
private fun <T : DTensor> zip(x: T, y: T, f: (Float, Float) -> Float): T {
    val a = extractFloatTensor(x).data
    val b = extractFloatTensor(y).data
    val shape = if (x.shape.dims.isEmpty()) y.shape else x.shape
    // Shapes are not checked here: two non-scalar operands of different sizes wrap around by
    // index, whereas diffkt rejects shapes that cannot be broadcast.
    return tensorOf(shape, FloatArray(shape.product) { f(a[it % a.size], b[it % b.size]) }) as T
}

/** Elementwise sum. */
operator fun <T : DTensor> T.plus(other: T): T = zip(this, other) { a, b -> a + b }

/** Elementwise difference. */
operator fun <T : DTensor> T.minus(other: T): T = zip(this, other) { a, b -> a - b }

/** Elementwise product. */
operator fun <T : DTensor> T.times(other: T): T = zip(this, other) { a, b -> a * b }

/** Elementwise quotient. */
operator fun <T : DTensor> T.div(other: T): T = zip(this, other) { a, b -> a / b }

/** Elementwise negation. */
operator fun <T : DTensor> T.unaryMinus(): T = map(this) { -it }

/** Elementwise e^x. */
fun <T : DTensor> exp(x: T): T = map(x) { kotlin.math.exp(it) }

/** Elementwise natural logarithm. */
fun <T : DTensor> ln(x: T): T = map(x) { kotlin.math.ln(it) }

/** Elementwise sine. */
fun <T : DTensor> sin(x: T): T = map(x) { kotlin.math.sin(it) }

/** Elementwise square root. */
fun <T : DTensor> sqrt(x: T): T = map(x) { kotlin.math.sqrt(it) }
