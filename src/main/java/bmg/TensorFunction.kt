package bmg

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Runtime retention keeps this annotation visible to reflection.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class TensorFunction
