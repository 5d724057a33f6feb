/*
 * Wraps a diffkt scalar tagged with an atomic type. The Float constructors pass through
 * keepAwayFromBoundary, which clamps positive, negative and probability values so they stay at
 * least 1e-10 from zero. The DScalar constructor stores its value with no clamping.
 */
package bmg.graph

import bmg.graph.AtomicType.*
import org.diffkt.DScalar
import org.diffkt.FloatScalar

open class FloatNodeValue(
    value: DScalar,
    type: AtomicType
) : NodeValue(type) {
    val value: DScalar = value

    /**
     * Example: 0F as POS_REAL is stored as 1e-10, and 2F as PROBABILITY becomes 1.0.
     */
    constructor(value: Float, type: AtomicType) : this(keepAwayFromBoundary(value, type), type)

    /**
     * Defaults to REAL, which is never clamped.
     */
    constructor(value: Float): this(value, AtomicType.REAL)

    companion object {
        private fun keepAwayFromBoundary(value: Float, type: AtomicType): DScalar {
            val cappedValue: Float = when (type) {
                POS_REAL ->
                    if (value < 1e-10F) {
                        1e-10F
                    } else {
                        value
                    }
                NEG_REAL ->
                    if (value > -1e-10F) {
                        -1e-10F
                    } else {
                        value
                    }
                // Exactly 1.0 is kept, while zero is lifted to 1e-10. NaN fails both comparisons,
                // so it passes through unchanged.
                PROBABILITY ->
                    if (value < 1e-10F) {
                        1e-10F
                    } else if (value > 1.0F) {
                        1.0F
                    } else {
                        value
                    }
                REAL -> value
                BOOLEAN -> value
            }
            return FloatScalar(cappedValue)
        }
    }
}
