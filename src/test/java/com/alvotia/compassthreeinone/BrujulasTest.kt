/*
 * Checks the compass screens under Robolectric. The tests cover the needle's pixel shape on the
 * first compass, the texts on the Mobile and Degrees tabs, the placeholders shown until both
 * sensors report, and Sensores' rounding, sector choice and wrap at 360. Headings come from rumbo,
 * which sends a flat accelerometer reading and a magnetometer reading for the wanted azimuth.
 */
package com.alvotia.compassthreeinone

import android.app.Application
import android.graphics.Color
import android.hardware.Sensor
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BrujulasTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    // Width and height of the red needle's pixels on the first compass.
    private fun aguja(): Pair<Int, Int> {
        // Scans every pixel of the captured root. If no pixel matches, max() on the empty lists
        // throws NoSuchElementException.
        val imagen = compose.onRoot().captureToImage().asAndroidBitmap()
        val xs = mutableListOf<Int>()
        val ys = mutableListOf<Int>()
        for (x in 0 until imagen.width) for (y in 0 until imagen.height) {
            // Only exact matches of 0xD50000 count, so blended edge pixels are left out of the
            // bounds.
            if (imagen.getPixel(x, y) == Color.rgb(0xD5, 0, 0)) { xs += x; ys += y }
        }
        return (xs.max() - xs.min()) to (ys.max() - ys.min())
    }

    @Test
    fun brujula1TurnsTheNeedleWithTheHeading() {
        arrancar()
        rumbo(0.0)
        compose.waitForIdle()
        val (ancho, alto) = aguja()
        // An upright needle is tall and thin, more than three times higher than wide. At 90° the
        // same needle lies across and must be more than three times wider than high.
        assertTrue("needle upright at north", alto > 3 * ancho)
        rumbo(90.0)
        compose.waitForIdle()
        val (ancho90, alto90) = aguja()
        assertTrue("needle across facing east", ancho90 > 3 * alto90)
    }

    @Test
    fun tabsShowEachCompassWithTheReadings() {
        arrancar()
        rumbo(225.0)
        // An azimuth of 225 falls in SW's sector: (225 + 22.5) / 45 = 5.5, which truncates to
        // index 5. Mobile shows the number bare, while Degrees appends º.
        compose.onNodeWithText("Mobile").performClick()
        compose.onNodeWithText("SW").assertExists()
        compose.onNodeWithText("225").assertExists()
        compose.onNodeWithText("Degrees").performClick()
        compose.onNodeWithText("SW").assertExists()
        compose.onNodeWithText("225º").assertExists()
        rumbo(90.0)
        compose.onNodeWithText("90º").assertExists()
        compose.onNodeWithText("Compass").performClick()
        compose.onNodeWithText("90º").assertDoesNotExist()
    }

    @Test
    fun dialsShowPlaceholdersUntilBothSensorsReport() {
        arrancar()
        compose.onNodeWithText("Mobile").performClick()
        // Only the magnetometer has reported, so Sensores returns before computing a heading and
        // its LiveData stay empty, which the tabs draw as dots.
        enviarLectura(Sensor.TYPE_MAGNETIC_FIELD, -30f, 0f, -40f)
        compose.onNodeWithText("..").assertExists()
        // Brujula2 draws its own degree sign beside the number.
        compose.onNodeWithText("...").assertExists()
        compose.onNodeWithText("Degrees").performClick()
        compose.onNodeWithText("...º").assertExists()
        // A field of -30,0,-40 on a flat device is the rumbo(90.0) reading, so this first
        // accelerometer event gives E and 90.
        enviarLectura(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f)
        compose.onNodeWithText("E").assertExists()
        compose.onNodeWithText("90º").assertExists()
    }

    @Test
    fun sectorsAndWrapAt360() {
        val sensores = Sensores(ApplicationProvider.getApplicationContext<Application>())
        // arrancar adds both sensors to Robolectric's sensor manager. Closing the scenario at once
        // leaves the sensors there for this Sensores to register with.
        arrancar().close()
        sensores.start()
        // Traced cases: 22.4 rounds to 22 and (22 + 22.5) / 45 = 0.99 gives N, while 23 gives
        // 1.01, which is NE. 337 gives 7.99, which is NW, while 338 gives 8.01 and 8 % 8 = 0,
        // which is N. 359.7 rounds to 360 or 0, and % 360 makes it 0.
        for ((azimut, grados, punto) in listOf(
            Triple(22.4, "22", "N"), Triple(22.6, "23", "NE"), Triple(337.4, "337", "NW"),
            Triple(337.6, "338", "N"), Triple(359.7, "0", "N"), Triple(180.0, "180", "S")
        )) {
            rumbo(azimut)
            assertEquals(grados, sensores.valorGrados.value)
            assertEquals(punto, sensores.valorPuntoCardinal.value)
            // The orientation is the negated whole degrees, for example -22f.
            assertEquals(-grados.toFloat(), sensores.valorOrientacionBrujula.value)
        }
        sensores.stop()
        // After stop, readings no longer reach Sensores, so the last value, 180, remains.
        rumbo(90.0)
        assertEquals("180", sensores.valorGrados.value)
    }
}
