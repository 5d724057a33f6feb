/*
 * Marker annotation kept at runtime so reflection can read it.
 */
package bmg

@Retention(AnnotationRetention.RUNTIME)
annotation class ModelBuilder
