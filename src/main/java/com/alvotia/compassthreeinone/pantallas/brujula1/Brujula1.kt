/*
 * Shows a compass: a full-size dial image with a needle image drawn over it, rotated by the angle
 * observed from the view model's LiveData, so each new emission recomposes and turns the needle.
 */
package com.alvotia.compassthreeinone.pantallas.brujula1

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.alvotia.compassthreeinone.R
import com.alvotia.compassthreeinone.WindowSize

/**
 * Brújula con fondo fijo y una aguja que gira según la orientación
 * actualizada por los sensores.
 */
@Composable
fun Brujula1(viewModel: Brujula1ViewModel,windowSizeClass:WindowSize) {
    // Before the LiveData emits, the needle sits at 0f; values feed rotate as degrees.
    val orientacion by viewModel.orientacion.observeAsState(0f)
    // Compact windows inset the needle by 70dp, others by 120dp.
    val sizePadding = if (windowSizeClass == WindowSize.COMPACT) 70.dp else 120.dp

    Log.d("ok", "windowSizeClass Brujula 1: ${windowSizeClass}")

    BoxWithConstraints(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,

        ) {

        Image(
            painter = painterResource(id = R.drawable.img_fondo_brujula),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
        )

        // Declared after the dial so it draws on top; padding shrinks it inside the box before
        // rotating about its center.
        Image(
            painter = painterResource(id = R.drawable.img_aguja),
            contentDescription = null,
            modifier = Modifier
                .matchParentSize()
                .padding(sizePadding)
                .rotate(orientacion),
        )

    }
}
