/*
 * Declares a marked builder whose one method yields a BMGModel.
 */
package bmg

@ModelBuilder
interface BMGModelBuilder {
    fun createModel(): BMGModel
}
