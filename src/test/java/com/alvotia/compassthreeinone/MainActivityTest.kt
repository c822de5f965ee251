/*
 * Checks MainActivity at launch under Robolectric. It covers the three tabs and top buttons, the
 * screen shown when a sensor is missing and its Exit button, and the PlayCore request made only on
 * the seventh launch. It also covers the ad banner's size, unit and request, and how window width
 * chooses the size class and the button sizes.
 */
package com.alvotia.compassthreeinone

import android.app.Application
import android.hardware.Sensor
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertHeightIsEqualTo
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun startShowsTheThreeTabsAndTheTopButtons() {
        arrancar()
        listOf("Compass", "Mobile", "Degrees").forEach { compose.onNodeWithText(it).assertExists() }
        // 48 dp is the COMPACT height. A 900 dp window, in wideWindowsTakeTheLargeSizes, makes the
        // same button 84 dp.
        compose.onNodeWithContentDescription("Menu").assertHeightIsEqualTo(48.dp)
        compose.onNodeWithContentDescription("Settings").assertExists()
    }

    @Test
    fun missingSensorScreenNamesEachMissingSensorAndItsButtonCloses() {
        for ((sensores, nombres) in listOf(
            intArrayOf(Sensor.TYPE_ACCELEROMETER) to "magnetic",
            intArrayOf(Sensor.TYPE_MAGNETIC_FIELD) to "accelerometer",
            intArrayOf() to "magnetic / accelerometer"
        )) {
            // Each round first removes every sensor, because arrancar only adds missing ones and
            // would otherwise keep the previous round's sensors.
            sensorManager().getSensorList(Sensor.TYPE_ALL).forEach { shadowOf(sensorManager()).removeSensor(it) }
            val escenario = arrancar(*sensores)
            compose.onNodeWithText("This device lacks the sensor: $nombres. The compass cannot work without it.")
                .assertExists()
            compose.onNodeWithText("Compass").assertDoesNotExist()
            val actividad = actividad(escenario)
            compose.onNodeWithText("Exit").performClick()
            assertTrue(actividad.isFinishing)
            escenario.close()
        }
    }

    @Test
    fun theSeventhStartAsksForTheReview() {
        val preferencias = Preferencias(ApplicationProvider.getApplicationContext<Application>())
        // Preferencias counts launches, so after launch n the counter reads n. Only launch 7 may
        // write the PlayCore log line, and the log is cleared before each launch so earlier
        // entries cannot match.
        for (arranque in 1..7) {
            ShadowLog.clear()
            arrancar().close()
            assertEquals(arranque, preferencias.recuperarValorar())
            val pedida = ShadowLog.getLogs().any { it.tag == "PlayCore" && "requestInAppReview" in it.msg }
            assertEquals("start $arranque", arranque == 7, pedida)
        }
    }

    /**
     * Searches the view tree depth-first and returns the first AdView, or null when there is none.
     */
    private fun buscar(vista: View): AdView? = vista as? AdView
        ?: (vista as? ViewGroup)?.let { grupo -> (0 until grupo.childCount).firstNotNullOfOrNull { buscar(grupo.getChildAt(it)) } }

    @Test
    fun bannerTakesTheAdaptiveSizeTheAdUnitAndTheRequest() {
        arrancar().onActivity { actividad ->
            val banner = buscar(actividad.window.decorView)!!
            // The banner width in dp must equal the screen width in dp. A measured height above 0
            // shows the ad size reached layout.
            assertEquals(actividad.resources.configuration.screenWidthDp, banner.adSize!!.width)
            assertEquals(actividad.getString(R.string.anuncio_banner), banner.adUnitId)
            assertNotNull(banner.adRequest)
            assertTrue(banner.height > 0)
        }
    }

    @Test
    @Config(qualifiers = "w900dp-h1000dp")
    fun wideWindowsTakeTheLargeSizes() {
        arrancar()
        compose.onNodeWithContentDescription("Menu").assertHeightIsEqualTo(84.dp)
    }

    @Test
    fun windowSizeBounds() {
        for ((ancho, clase) in listOf(
            599 to WindowSize.COMPACT, 600 to WindowSize.MEDIUM, 839 to WindowSize.MEDIUM, 840 to WindowSize.EXPANDED
        )) {
            // Each width is set through qualifiers before launch. The pairs sit on both sides of
            // 600 and 840 dp to check the strict < comparisons.
            RuntimeEnvironment.setQualifiers("w${ancho}dp")
            var resultado: WindowSize? = null
            // setContent replaces the activity's UI with a composable that only captures the size
            // class it computes.
            arrancar().onActivity { it.setContent { resultado = rememberWindowSizeClass(it) } }
            compose.waitForIdle()
            assertEquals("$ancho dp", clase, resultado)
        }
    }
}
