package bmg.graph.distribution

import bmg.graph.AtomicType
import bmg.graph.Node
import bmg.graph.NodeValue

import org.diffkt.DScalar
import org.diffkt.random.DiffktRandom

/**
 * A graph node that samples values of [sampleType] and scores
 * values by their log-probability.
 */
abstract class Distribution(val sampleType: AtomicType) : Node() {
    /**
     * Draws one value from random using the parents' current values.
     */
    abstract fun sample(random: DiffktRandom, node: NodeValue): DScalar
    /**
     * Scores value against the parents' current values.
     */
    abstract fun logProbOf(value: DScalar): DScalar
}
