/*
 * Provides helpers to draw Normal samples, run inference on a BMGModel and wrap floats as diffkt
 * values. runner first hands the observations to the model's observe callback, then infers over
 * the model's graph, sampling only its sampledVariables.
 */
package bmg

import bmg.graph.NodeID
import bmg.inference.InferenceType

import examples.ppl.distribution.Normal

import org.diffkt.DScalar
import org.diffkt.FloatScalar
import org.diffkt.FloatTensor
import org.diffkt.Shape
import org.diffkt.extractFloatTensor
import org.diffkt.random.DiffktRandom

/**
 * Builds a length-n Normal whose entries all share mu and sigma, so one sample call yields n
 * values.
 */
fun sampleNormal(mu: Float, sigma: Float, n: Int, seed: Int = 1): FloatArray {
    val dist = Normal(
            FloatTensor.const(mu, Shape(listOf(n))),
            FloatTensor.const(sigma, Shape(listOf(n))))

    // The cast throws if sample returns anything other than a FloatTensor.
    val dataDTensor = dist.sample(DiffktRandom(seed)) as FloatTensor
    return FloatArray(n) { i ->
        dataDTensor.at(i)
    }
}

fun runner(model: BMGModel, observations: FloatArray, inferenceType: InferenceType, numSamples: Int): Map<NodeID, FloatArray> {
    model.observe(observations)
    val random = DiffktRandom()

    val results = inferenceType.infer(model.graph, numSamples, random, model.sampledVariables.toSet())

    // Keeps only query nodes, then copies each tensor element by element into a flat FloatArray.
    return results.filter { model.queries.contains(it.key) }
            .mapValues { entry ->
                val rawData = extractFloatTensor(entry.value)
                (0 until entry.value.size).map { i -> rawData.at(i) }.toFloatArray()
            }
}

@ScalarFunction
fun floatScalar(f: Float): DScalar = FloatScalar(f)

@TensorFunction
fun floatTensor(d: FloatArray): FloatTensor? = FloatTensor(Shape(listOf(d.size)), d)
