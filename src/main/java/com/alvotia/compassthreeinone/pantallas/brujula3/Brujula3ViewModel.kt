/*
 * Passes three LiveData streams from Sensores to the compass screen; each property is a getter, so
 * it reads Sensores on every access instead of storing a value.
 */
package com.alvotia.compassthreeinone.pantallas.brujula3

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.alvotia.compassthreeinone.Sensores

class Brujula3ViewModel(private val sensores: Sensores) : ViewModel() {

    val orientacion: LiveData<Float> get() = sensores.valorOrientacionBrujula
    val grados: LiveData<String> get() = sensores.valorGrados
    val puntoCardinal: LiveData<String> get() = sensores.valorPuntoCardinal

}
