/*
 * Draws a compass screen. A dial image is rotated by the orientation value, and an arrow, the
 * cardinal-point text and the degree reading are stacked at its centre. The three LiveData streams
 * from the view model become Compose state, so each new value recomposes the screen. Padding,
 * text, column height and arrow sizes are chosen from the window size class, and COMPACT gets the
 * smaller values.
 */
package com.alvotia.compassthreeinone.pantallas.brujula3

import android.util.Log

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.alvotia.compassthreeinone.R
import com.alvotia.compassthreeinone.WindowSize

@Composable
fun Brujula3(viewModel: Brujula3ViewModel, windowSizeClass: WindowSize){
    Log.d("ok", "windowSizeClass Brujula 3: " + windowSizeClass)
    // Until the first value arrives, observeAsState supplies 0f, so the dial starts unrotated; the
    // next two lines show the placeholders "..." and ".." instead.
    val orientacion by viewModel.orientacion.observeAsState(0f)
    val grados by viewModel.grados.observeAsState("...")
    val puntoCardinal by viewModel.puntoCardinal.observeAsState("..")

    val dimenPaddingBox = if (windowSizeClass == WindowSize.COMPACT) 12.dp else 24.dp
    val dimenPaddingMini = if(windowSizeClass ==  WindowSize.COMPACT) 8.dp else 16.dp
    // MEDIUM and every other size class both give 250.dp, so only COMPACT differs; the next three
    // lines follow the same pattern.
    val dimenLinea = if(windowSizeClass==WindowSize.COMPACT) 150.dp else if(windowSizeClass== WindowSize.MEDIUM) 250.dp else 250.dp
    val dimenTextoMediano = if(windowSizeClass == WindowSize.COMPACT) 18.sp else if(windowSizeClass == WindowSize.MEDIUM) 30.sp else 30.sp
    val dimenTextoBrujula = if(windowSizeClass == WindowSize.COMPACT) 35.sp else if(windowSizeClass == WindowSize.MEDIUM) 70.sp else 70.sp
    val dimenFlecha = if(windowSizeClass== WindowSize.COMPACT) 20.dp else if(windowSizeClass == WindowSize.MEDIUM) 40.dp else 40.dp

    BoxWithConstraints(modifier = Modifier
        .fillMaxSize()
        .padding(dimenPaddingBox), contentAlignment = Alignment.Center) {
        // Compose's rotate takes degrees and turns the image clockwise about its centre, so an
        // orientacion of 90f turns the dial a quarter turn.
        Image(painter = painterResource(R.drawable.img_brujula_5), contentDescription = null,
            modifier = Modifier.rotate(orientacion))
        // The Column is declared after the dial, so it is drawn on top of it, and the box's Center
        // alignment places it in the middle.
        Column(
            modifier = Modifier.height(dimenLinea), verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ){
            Image(painter = painterResource(R.drawable.img_flecha), contentDescription = null,
                modifier = Modifier.width(dimenFlecha))
            Text(text = puntoCardinal, color = Color.Cyan, fontSize = dimenTextoMediano )
            // The degree sign is appended to the string as received, so "45" displays as "45º".
            Text(text = "${grados}º", modifier = Modifier.padding(top = dimenPaddingMini),
                fontSize = dimenTextoBrujula)
        }
    }
}
