/*
 * Tests the dialogs and menu of MainActivity under Robolectric. The settings dialog's
 * keep-screen-on switch and background choice are checked, and checked again on a new launch. The
 * tests also cover the intents the Rate, Share and Privacy entries start, and the consent form,
 * which is shown on the first launch and again only after the menu's consent entry. Finally, Exit
 * must finish the activity.
 */
package com.alvotia.compassthreeinone

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.view.WindowManager
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DialogosTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Reads the window flags on the idle UI thread. The infix and binds tighter than !=, so the
     * expression tests (flags and FLAG_KEEP_SCREEN_ON) != 0.
     */
    private fun pantallaEncendida(actividad: Activity) =
        compose.runOnIdle { actividad.window.attributes.flags } and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0

    // The background shows between the two top buttons.
    private fun colorDeFondo() = compose.onRoot().captureToImage().asAndroidBitmap().getPixel(160, 4)

    @Test
    fun settingsKeepTheScreenOnAndTheBackgroundForTheNextStart() {
        var escenario = arrancar()
        compose.onNodeWithContentDescription("Settings").performClick()
        // The three clicks turn the switch on, then off, then on, so it ends on, which the second
        // launch expects to find.
        compose.onNode(isToggleable()).performClick()
        assertTrue(pantallaEncendida(actividad(escenario)))
        compose.onNode(isToggleable()).performClick()
        assertTrue(!pantallaEncendida(actividad(escenario)))
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithContentDescription("Background 3").performClick()
        // The horizontal row must be scrolled to bring Background 10 into view before it can be
        // clicked. The colour checked after Accept belongs to this last pick.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange))
            .performScrollToNode(hasContentDescription("Background 10"))
        compose.onNodeWithContentDescription("Background 10").performClick()
        compose.onNodeWithText("Accept").performClick()
        assertEquals(Color.rgb(0x21, 0x21, 0x21), colorDeFondo())
        escenario.close()

        // A new launch must restore both the flag and the colour from what the previous launch
        // stored.
        escenario = arrancar()
        assertTrue(pantallaEncendida(actividad(escenario)))
        assertEquals(Color.rgb(0x21, 0x21, 0x21), colorDeFondo())
        escenario.close()
        // Writing background 1 through Preferencias directly sets what the next launch paints:
        // 0x1A237E.
        Preferencias(ApplicationProvider.getApplicationContext<Application>()).guardarFondo(1)
        arrancar()
        assertEquals(Color.rgb(0x1A, 0x23, 0x7E), colorDeFondo())
    }

    /**
     * Opens the menu, taps an entry and returns the next activity intent Robolectric recorded, or
     * null when none was started. Each call takes that intent off the queue, so entries are
     * checked one at a time.
     */
    private fun menu(escenario: ActivityScenario<MainActivity>, entrada: String): Intent? {
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText(entrada).performClick()
        return shadowOf(actividad(escenario)).nextStartedActivity
    }

    @Test
    fun menuRateShareAndPrivacy() {
        val escenario = arrancar()
        val tienda = "https://play.google.com/store/apps/details?id=com.alvotia.compassthreeinone"

        // Rating opens the store page as a VIEW intent aimed at the store app's package.
        val valorar = menu(escenario, "Rate the app")!!
        assertEquals(Intent.ACTION_VIEW, valorar.action)
        assertEquals(tienda, valorar.dataString)
        assertEquals("com.android.vending", valorar.`package`)

        // Share wraps a plain-text SEND intent in a chooser, and the text ends with the store
        // link.
        val compartir = menu(escenario, "Share")!!
        assertEquals(Intent.ACTION_CHOOSER, compartir.action)
        val enviar = compartir.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, enviar.action)
        assertEquals("text/plain", enviar.type)
        assertEquals("Find north with this compass: $tienda", enviar.getStringExtra(Intent.EXTRA_TEXT))

        val privacidad = menu(escenario, "Privacy policy")!!
        assertEquals(Intent.ACTION_VIEW, privacidad.action)
        assertEquals("https://privacy.example/politica-de-privacidad/", privacidad.dataString)
        // The privacy intent has no package, so any app that views links may take it. The menu has
        // closed by then, so Share is no longer on screen.
        assertNull(privacidad.`package`)
        compose.onNodeWithText("Share").assertDoesNotExist()
    }

    @Test
    fun consentIsAskedAgainOnlyAfterReset() {
        var escenario = arrancar()
        // With no status stored, the consent request marks it REQUIRED, so the first launch shows
        // the form. Its positive button stores OBTAINED.
        val formulario = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(formulario.isShowing)
        formulario.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        escenario.close()

        escenario = arrancar()
        // On the second launch the status is OBTAINED, so no new dialog opens and the latest
        // dialog is still the first one.
        assertSame(formulario, ShadowAlertDialog.getLatestAlertDialog())
        // The consent entry starts no activity. Still, a new form must show, so this entry makes
        // consent be asked again.
        assertNull(menu(escenario, "Ads consent"))
        val otraVez = ShadowAlertDialog.getLatestAlertDialog()
        assertNotSame(formulario, otraVez)
        assertTrue(otraVez.isShowing)
    }

    @Test
    fun menuExitClosesTheApp() {
        val escenario = arrancar()
        val actividad = actividad(escenario)
        // Exit starts no activity but must finish MainActivity.
        menu(escenario, "Exit")
        assertTrue(actividad.isFinishing)
    }
}
