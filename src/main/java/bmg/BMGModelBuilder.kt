package bmg

@ModelBuilder
public interface BMGModelBuilder {
    /**
     * Returns a model whose observe callback runner calls before inference.
     */
    fun createModel(): BMGModel
}
