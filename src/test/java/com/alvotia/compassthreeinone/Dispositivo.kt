/*
 * Holds the helpers shared by the tests and the launcher. They add sensors to Robolectric's sensor
 * manager, launch MainActivity, reach the live activity, and push sensor events to every
 * registered listener. rumbo turns an azimuth into the readings of a flat device.
 */
package com.alvotia.compassthreeinone

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder

// The stand-in device for the tests and the start: Robolectric's sensor manager with the sensors asked for.
fun sensorManager() =
    ApplicationProvider.getApplicationContext<Context>().getSystemService(Context.SENSOR_SERVICE) as SensorManager

/**
 * Adds only sensors that are not already present, so repeated launches in one process do not
 * duplicate them. Passing fewer types leaves the other sensors missing.
 */
fun arrancar(vararg sensores: Int = intArrayOf(Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ACCELEROMETER)): ActivityScenario<MainActivity> {
    sensores.filter { sensorManager().getDefaultSensor(it) == null }
        .forEach { shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(it)) }
    return ActivityScenario.launch(MainActivity::class.java)
}

fun actividad(escenario: ActivityScenario<MainActivity>): Activity {
    lateinit var actividad: Activity
    escenario.onActivity { actividad = it }
    return actividad
}

fun enviarLectura(tipo: Int, vararg valores: Float) {
    // The !! fails the test when the sensor type was never added.
    val evento = SensorEventBuilder.newBuilder().setSensor(sensorManager().getDefaultSensor(tipo)!!).setValues(valores).build()
    shadowOf(sensorManager()).sendSensorEventToListeners(evento)
}

// Lying flat: the magnetometer reading whose heading is the given azimuth, in degrees.
fun rumbo(azimut: Double) {
    enviarLectura(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f)
    val radianes = Math.toRadians(azimut)
    // With gravity on z, the heading follows the horizontal field (-30 sin a, 30 cos a). For
    // example, a = 90 gives (-30, 0), which is east.
    enviarLectura(Sensor.TYPE_MAGNETIC_FIELD, (-30 * Math.sin(radianes)).toFloat(), (30 * Math.cos(radianes)).toFloat(), -40f)
}
