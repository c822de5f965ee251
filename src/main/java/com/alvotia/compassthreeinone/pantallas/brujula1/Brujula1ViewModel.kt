package com.alvotia.compassthreeinone.pantallas.brujula1

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.alvotia.compassthreeinone.Sensores

/**
 * Exposes the sensor's orientation without holding its own state; every screen sharing this
 * Sensores instance sees the same value.
 */
class Brujula1ViewModel(private val sensores: Sensores) : ViewModel() {

    // Orientación de la brújula proporcionada por los sensores
    val orientacion: LiveData<Float>
        get() = sensores.valorOrientacionBrujula
}
