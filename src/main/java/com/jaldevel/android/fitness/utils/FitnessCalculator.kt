package com.jaldevel.android.fitness.utils

/**
 * Energy spent in an exercise, from its MET value: kcal per minute = MET * 3.5 * weight(kg) / 200.
 */
object FitnessCalculator {

    @JvmStatic
    fun calcEnergyUsed(met: Float, weightKg: Float, minutes: Float): Float {
        return met * 3.5f * weightKg / 200f * minutes
    }
}
