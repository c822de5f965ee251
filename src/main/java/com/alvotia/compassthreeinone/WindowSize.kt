package com.alvotia.compassthreeinone

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.window.layout.WindowMetricsCalculator

enum class WindowSize { COMPACT, MEDIUM, EXPANDED }

/**
 * Clase de tamaño según el ancho de la ventana: COMPACT por debajo de 600 dp, MEDIUM por debajo de
 * 840 dp, EXPANDED a partir de ahí.
 */
@Composable
fun rememberWindowSizeClass(activity: Activity): WindowSize {
    val configuration = LocalConfiguration.current
    val density = LocalDensity.current
    // Recomputed when the configuration or the density changes, as on a rotation.
    return remember(configuration, density) {
        val anchoPx = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity).bounds.width()
        // For example, 1080 px at density 2.625 is about 411 dp, so COMPACT.
        val anchoDp = with(density) { anchoPx.toDp() }.value
        when {
            anchoDp < 600f -> WindowSize.COMPACT
            anchoDp < 840f -> WindowSize.MEDIUM
            else -> WindowSize.EXPANDED
        }
    }
}
