package com.alvotia.compassthreeinone

import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlin.math.roundToInt

/**
 * Rumbo de la brújula a partir del acelerómetro y del magnetómetro. Hasta que ambos sensores han
 * informado, los LiveData no tienen valor.
 */
class Sensores(application: Application) : SensorEventListener {

    /**
     * Null until that sensor's first reading. onSensorChanged returns before computing anything
     * while either one is still null.
     */
    private val sensorManager = application.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private var gravedad: FloatArray? = null
    private var campoMagnetico: FloatArray? = null

    private val orientacion = MutableLiveData<Float>()
    private val grados = MutableLiveData<String>()
    private val puntoCardinal = MutableLiveData<String>()

    // Giro que lleva la aguja y las esferas al norte: -azimut
    val valorOrientacionBrujula: LiveData<Float> get() = orientacion
    val valorGrados: LiveData<String> get() = grados
    val valorPuntoCardinal: LiveData<String> get() = puntoCardinal

    fun start() {
        sensorManager.registerListener(
            this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI
        )
        sensorManager.registerListener(
            this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI
        )
    }

    fun stop() {
        // The stored readings survive, so after the next start() one new reading of either sensor
        // updates the values.
        sensorManager.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {
            // The framework may reuse the event and its values array, so each reading is copied.
            Sensor.TYPE_ACCELEROMETER -> gravedad = event.values.clone()
            Sensor.TYPE_MAGNETIC_FIELD -> campoMagnetico = event.values.clone()
        }
        val rotacion = FloatArray(9)
        // getRotationMatrix gives false when no rotation can be derived, for instance in free
        // fall. The LiveData then keep their last values.
        if (!SensorManager.getRotationMatrix(rotacion, null, gravedad ?: return, campoMagnetico ?: return)) return
        // valores[0] is the azimuth in radians, from -π to π. For example, -1.571 gives -90°, and
        // adding 360 before % 360 makes it 270.
        val valores = SensorManager.getOrientation(rotacion, FloatArray(3))
        // Azimut en grados enteros, de 0 a 359, en el sentido de las agujas del reloj desde el norte
        val azimut = (Math.toDegrees(valores[0].toDouble()).roundToInt() + 360) % 360

        orientacion.value = -azimut.toFloat()
        // Sector index examples: 22 gives 44.5 / 45 = 0, N; 23 gives 1, NE; 338 gives 8, which % 8
        // brings back to N.
        grados.value = azimut.toString()
        // Cada punto cardinal ocupa el sector de 45 grados centrado en él
        puntoCardinal.value = PUNTOS_CARDINALES[((azimut + 22.5) / 45).toInt() % 8]
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    companion object {
        private val PUNTOS_CARDINALES = listOf("N", "NE", "E", "SE", "S", "SW", "W", "NW")
    }
}
