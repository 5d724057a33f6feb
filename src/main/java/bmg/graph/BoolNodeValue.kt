/*
 * BOOLEAN-typed float value whose constructor throws unless it is 0 or 1.
 */
package bmg.graph

class BoolNodeValue(value: Float): FloatNodeValue(value, AtomicType.BOOLEAN) {
    init {
        require(value == 1F || value == 0F)
    }
}
