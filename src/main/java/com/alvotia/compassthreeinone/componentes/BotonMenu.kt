/*
 * Draws one menu entry as a text button with an icon and white text, sized for the window's size
 * class.
 */
package com.alvotia.compassthreeinone.componentes

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alvotia.compassthreeinone.WindowSize

/**
 * Entrada del menú: icono y texto, con el tamaño de la clase de ventana.
 */
@Composable
fun BotonMenu(
    imagenBoton: Painter,
    textoBoton: String,
    windowSizeClass: WindowSize,
    onClick: () -> Unit
) {
    // COMPACT windows get a 32 dp icon, 20 sp text and an 8 dp gap. MEDIUM and EXPANDED both get
    // 48 dp, 30 sp and 16 dp.
    val dimenIcono = if (windowSizeClass == WindowSize.COMPACT) 32.dp else 48.dp
    val dimenTexto = if (windowSizeClass == WindowSize.COMPACT) 20.sp else 30.sp
    val paddingMini = if (windowSizeClass == WindowSize.COMPACT) 8.dp else 16.dp

    TextButton(onClick = onClick) {
        // With contentDescription null, the text alone labels the button, which is why tests find
        // menu entries by their text.
        Image(painter = imagenBoton, contentDescription = null, modifier = Modifier.size(dimenIcono))
        Text(
            text = textoBoton,
            modifier = Modifier.padding(start = paddingMini),
            color = Color.White,
            fontSize = dimenTexto
        )
    }
}
