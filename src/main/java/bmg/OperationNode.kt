/*
 * Runtime-retained annotation carrying a fully qualified function name string.
 */
package bmg

@Retention(AnnotationRetention.RUNTIME)
annotation class OperationNode(val imageFunctionFqName: String)
