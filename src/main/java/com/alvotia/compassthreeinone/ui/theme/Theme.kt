/*
 * Defines the app's colours, a dark cyan as primary and a bright cyan as secondary, and wraps any
 * content in a Material theme built from them.
 */
package com.alvotia.compassthreeinone.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily

val md_cyan_900 = Color(0xFF006064)
val md_cyan_A400 = Color(0xFF00E5FF)

// Letra de aspecto digital para los grados y el punto cardinal
val typographyDigital = Typography(body1 = TextStyle(fontFamily = FontFamily.Monospace))

@Composable
fun Compass3In1Theme(content: @Composable () -> Unit) {
    // Only the colours are set here, so MaterialTheme's default typography applies inside.
    // lightColors fills every other colour with its defaults.
    MaterialTheme(
        colors = lightColors(primary = md_cyan_900, secondary = md_cyan_A400),
        content = content
    )
}
