/*
 * Enumerates the five atomic kinds a node value can be typed as.
 */
package bmg.graph

enum class AtomicType { BOOLEAN, PROBABILITY, REAL, POS_REAL, NEG_REAL }
