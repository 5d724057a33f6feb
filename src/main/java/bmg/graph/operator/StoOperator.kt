package bmg.graph.operator

import org.diffkt.DScalar

/**
 * A stochastic operator:
 * an operator which has a probability distribution
 */
abstract class StoOperator : Operator() {
    /**
     * Returns the log of the probability of value, not the probability itself.
     */
    abstract fun logProb(value: DScalar): DScalar
}
