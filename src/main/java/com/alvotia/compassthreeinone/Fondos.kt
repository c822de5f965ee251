/*
 * Pairs a background painter with its 1-based number, which is the value stored in preferences.
 */
package com.alvotia.compassthreeinone

import androidx.compose.ui.graphics.painter.Painter

data class Fondos(
    val imagen: Painter,
    val indice: Int
)
