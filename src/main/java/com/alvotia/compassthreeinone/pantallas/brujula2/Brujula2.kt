/*
 * Draws a compass screen: a fixed background image, a dial image turned by the orientation angle,
 * and a centered readout of the cardinal point and the degrees. The three values are LiveData from
 * the view model, observed as state, so each new sensor emission recomposes the screen. The window
 * size class picks between two scales of text and spacing.
 */
package com.alvotia.compassthreeinone.pantallas.brujula2

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alvotia.compassthreeinone.R
import com.alvotia.compassthreeinone.WindowSize
import com.alvotia.compassthreeinone.ui.theme.typographyDigital

@Composable
 fun Brujula2(
    viewModel: Brujula2ViewModel,
    windowSizeClass: WindowSize
) {
    // Placeholders stand in until the first sensor value arrives: 0 leaves the dial unrotated, and
    // "..."/".." show that no reading exists yet.
    val orientacion by viewModel.orientacion.observeAsState(initial = 0F)
    val grados by viewModel.grados.observeAsState(initial = "...")
    val puntoCardinal by viewModel.puntoCardinal.observeAsState(initial = "..")

    // Each dimension doubles for any WindowSize other than COMPACT; for example, the large digits
    // go from 50.sp to 100.sp and the edge padding from 12.dp to 24.dp.
    val dimenTextoMediano = if (windowSizeClass == WindowSize.COMPACT) 22.sp else 44.sp
    val dimenLetraGrande = if (windowSizeClass == WindowSize.COMPACT) 50.sp else 100.sp
    val dimenPaddingMini = if (windowSizeClass == WindowSize.COMPACT) 8.dp else 16.dp
    val dimenBorde = if (windowSizeClass == WindowSize.COMPACT) 12.dp else 24.dp
    val dimenLinea = if (windowSizeClass == WindowSize.COMPACT) 150.dp else 300.dp
    val dimenGrosor = if (windowSizeClass == WindowSize.COMPACT) 1.dp else 2.dp

    // This sits in the composable body, so it runs on every recomposition, including each new
    // reading, not just once per screen.
    Log.d("ok", "windowSizeClass Brujula 2: ${windowSizeClass}")

    // Children stack in declaration order around the center: background first, then the dial on
    // top of it, then the readout over both.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .padding(dimenBorde),
        contentAlignment = Alignment.Center
    ) {

        Image(
            painter = painterResource(id = R.drawable.fondo_brujula_2),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
        )

        // Both images take the full width and share the box center, so the dial stays aligned with
        // the background while rotate() turns it clockwise by orientacion degrees around its own
        // center.
        Image(
            painter = painterResource(id = R.drawable.esfera_brujula_2),
            contentDescription = null,
            modifier = Modifier
                .rotate(orientacion)
                .fillMaxWidth()
        )

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The arrow never rotates; only the dial behind it moves.
            Icon(
                painter = painterResource(id = R.drawable.ic_flecha_arriba),
                contentDescription = null,
                tint = Color.Green
            )
            Text(
                text = puntoCardinal,
                color = Color.Green,
                fontSize = dimenTextoMediano,
                fontWeight = FontWeight.Black,
                style = typographyDigital.body1
            )
            // The Spacer acts as a divider line. Padding comes before background, so only the
            // dimenLinea by dimenGrosor area is painted gray, with empty space above and below it.
            Spacer(
                modifier = Modifier
                    .padding(vertical = dimenPaddingMini)
                    .width(dimenLinea)
                    .height(dimenGrosor)
                    .background(Color.Gray)
            )
            // Top alignment raises the smaller degree sign to the top edge of the large digits.
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = grados,
                    color = Color.Green,
                    fontSize = dimenLetraGrande,
                    style = typographyDigital.body1
                )
                Text(
                    text = "º",
                    color = Color.Green,
                    fontSize = dimenTextoMediano
                )
            }
        }
    }
}
