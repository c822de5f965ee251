/*
 * Passes the Sensores LiveData straight through; each getter reads the Sensores property on every
 * access, without caching or transforming it.
 */
package com.alvotia.compassthreeinone.pantallas.brujula2

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.alvotia.compassthreeinone.Sensores

class Brujula2ViewModel(private val sensores: Sensores) : ViewModel() {

    val orientacion: LiveData<Float> get() = sensores.valorOrientacionBrujula
    val grados: LiveData<String> get() = sensores.valorGrados
    val puntoCardinal: LiveData<String> get() = sensores.valorPuntoCardinal

}
