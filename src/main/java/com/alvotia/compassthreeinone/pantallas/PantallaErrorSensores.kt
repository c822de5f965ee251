/*
 * Shows a full-screen modal error dialog naming which of the two required sensors are unavailable,
 * then lets the user leave the app. Sizes are picked from the window size class, the message is
 * built from string resources around the missing sensor names, and the dismiss request is ignored,
 * so the dialog stays until the exit button closes the activities.
 */
package com.alvotia.compassthreeinone.pantallas

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.alvotia.compassthreeinone.R
import com.alvotia.compassthreeinone.WindowSize

/**
 * A false flag means that sensor is missing; callers pass the availability of the magnetic sensor
 * and the accelerometer.
 */
@Composable
fun PantallaErrorSensores(
    sensorMagnetico: Boolean,
    sensorAcelerometro: Boolean,
    windowSizeClass: WindowSize,
    context: Context
) {
    // Dimensiones
    val dimenFuenteTexto: TextUnit =  if(windowSizeClass == WindowSize.COMPACT) 24.sp else 32.sp
    // COMPACT windows get the smaller value and every other size the larger, so the button label
    // is 20.sp on COMPACT and 30.sp otherwise.
    val dimenFuenteTextoBoton: TextUnit =  if(windowSizeClass == WindowSize.COMPACT) 20.sp else 30.sp
    val dimenPadding: Dp = if(windowSizeClass == WindowSize.COMPACT) 18.dp else 30.dp
    val dimenPaddingMini: Dp = if(windowSizeClass == WindowSize.COMPACT) 12.dp else 18.dp

    // Textos
    val texto1 = stringResource(R.string.texto_error_1)
    // The message is texto1, then the sensor list, then ". " and texto2.
    val texto2 = stringResource(R.string.texto_error_2)

    // Texto donde se indican los sensores que no están disponibles
    var textoSensores = ""
    // Names are added in a fixed order, magnetic first, so the list reads the same on every run.
    if(!sensorMagnetico) textoSensores += stringResource(R.string.sensor_magnetico)
    if(!sensorAcelerometro) {
        // The separator is added only when a name is already present: one missing sensor gives
        // just its name, both give "magnetic / accelerometer" names, and none leaves the list
        // empty.
        if(textoSensores != "") textoSensores += " / "
        textoSensores += stringResource(R.string.sensor_acelerometro)
    }

    // Ventana de error por sensores no disponibles
    Dialog(onDismissRequest = {}, properties = DialogProperties()) {

        // Contenido de la ventana
        Column(
            modifier = Modifier
                .padding(dimenPadding)
                .background(Color.Black)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
            ) {

            // Icono de sensor desactivado
            Image(
                painter = painterResource(id = R.drawable.ic_sensor_off),
                contentDescription = null,
                modifier = Modifier
                    .padding(dimenPadding)
            )

            // Mensaje
            Text(
                text = texto1 + textoSensores + ". " + texto2,
                modifier = Modifier
                    .weight(1f),
                color = Color.White,
                fontSize = dimenFuenteTexto,
                textAlign = TextAlign.Center
            )

            // Botón de salida
            TextButton(
                onClick = { (context as Activity).finishAffinity() },
                modifier = Modifier.fillMaxWidth(),
            ) {
                // The click handler casts context to Activity, so callers must pass an Activity;
                // finishAffinity closes it and the activities below it in the task that share its
                // affinity.
                Text(text = stringResource(id = R.string.btn_menu_salir), fontSize = dimenFuenteTextoBoton)
                // The icon has no content description, so screen readers rely on the label text.
                Icon(painter = painterResource(R.drawable.ic_icono_salir), contentDescription = null, modifier = Modifier.padding(dimenPaddingMini))
            }
        }
    }
}
