/*
 * Runs MainActivity under Robolectric with native graphics and feeds it one accelerometer and one
 * magnetometer reading taken from system properties. It taps the tab named by a property if one is
 * given. It then prints every text and content description on screen and saves a PNG of the root
 * view. It serves as a launcher rather than a check, so it asserts nothing.
 */
package com.alvotia.compassthreeinone

import android.graphics.Bitmap
import android.hardware.Sensor
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): MainActivity on a stand-in device with a magnetometer and an accelerometer,
 * fed one reading of each (-Dacelerometro=x,y,z -Dmagnetometro=x,y,z); taps the tab -Dpestana when
 * given; prints the texts on the screen and saves it as target/pantalla.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Arranque {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Parses a comma-separated property such as "0,0,9.81" into floats. A missing property falls
     * back to the default, and a part that is not a number throws NumberFormatException, which
     * fails the run.
     */
    private fun lectura(nombre: String, porDefecto: String) =
        System.getProperty(nombre, porDefecto).split(",").map { it.trim().toFloat() }.toFloatArray()

    @Test
    fun arranque() {
        arrancar()
        // The defaults equal rumbo(0.0): the device lies flat with the field at 0,30,-40, so the
        // heading is 0 (N) and the dials show values instead of placeholders.
        enviarLectura(Sensor.TYPE_ACCELEROMETER, *lectura("acelerometro", "0,0,9.81"))
        enviarLectura(Sensor.TYPE_MAGNETIC_FIELD, *lectura("magnetometro", "0,30,-40"))
        System.getProperty("pestana")?.let { compose.onNodeWithText(it).performClick() }
        compose.waitForIdle()

        // The unmerged tree lists inner nodes one by one, so texts merged into buttons still print
        // separately.
        val nodos = compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes()
        nodos.forEach { nodo ->
            nodo.config.getOrNull(SemanticsProperties.Text)?.forEach { println("text: $it") }
            nodo.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { println("button: $it") }
        }
        val png = File("target/pantalla.png")
        // The target folder must already exist, because outputStream throws FileNotFoundException
        // when the parent directory is missing.
        png.outputStream().use { compose.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen saved: ${png.absolutePath}")
    }
}
