/*
 * Shows a settings dialog with a switch to keep the screen on and a horizontal strip of background
 * thumbnails to choose from. The caller owns all state: it passes the open flag, the switch value
 * and the selected background index, and gets every user action back through callbacks. Nothing
 * changes on screen until the caller feeds the new values back in. Each text size, padding and
 * image size has a smaller value for WindowSize.COMPACT and a larger one for any other window
 * size.
 */
package com.alvotia.compassthreeinone.componentes

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.alvotia.compassthreeinone.Fondos
import com.alvotia.compassthreeinone.R
import com.alvotia.compassthreeinone.WindowSize
import com.alvotia.compassthreeinone.ui.theme.md_cyan_A400

/**
 * Stateless dialog. The caller must turn abrirDialogoConfig back to false when cerrarDialogoConfig
 * is invoked, or the dialog stays up.
 */
@Composable
fun DialogoConfig(
    abrirDialogoConfig: Boolean,
    mantenerPantallaEncendida: (Boolean) -> Unit,
    tipoFondoPantalla: (Int)->Unit,
    cerrarDialogoConfig: () -> Unit,
    checkedPantalla: Boolean,
    checkedFondo: Int,
    listaFondos: List<Fondos>,
    windowSizeClass: WindowSize
) {
    // While the flag is false nothing is composed, so the remembered scroll state below leaves
    // composition too. Reopening the dialog starts the thumbnail strip scrolled back to the
    // beginning.
    if (abrirDialogoConfig) {
        val listState = rememberLazyListState()
        // COMPACT windows get the first value and every other size the second. For example, the
        // title is 22.sp on COMPACT and 40.sp otherwise.
        val dimenTextoTitulo = if (windowSizeClass == WindowSize.COMPACT) 22.sp else 40.sp
        val dimenTextoSwitch = if (windowSizeClass == WindowSize.COMPACT) 18.sp else 26.sp
        val dimenTextoTitulo2 = if (windowSizeClass == WindowSize.COMPACT) 16.sp else 24.sp
        val dimenPaddingImagenes = if (windowSizeClass == WindowSize.COMPACT) 4.dp else 8.dp
        val dimenPaddingTitulo = if (windowSizeClass == WindowSize.COMPACT) 12.dp else 24.dp
        val dimenPaddingPantalla = if (windowSizeClass == WindowSize.COMPACT) 16.dp else 32.dp
        val dimenSpacer = if (windowSizeClass == WindowSize.COMPACT) 24.dp else 48.dp
        val dimenAnchoImagen = if (windowSizeClass == WindowSize.COMPACT) 60.dp else 120.dp
        // Keeps the 360x640 aspect ratio of the backgrounds: 60 * 640 / 360 ≈ 106.7, and 120 * 640
        // / 360 ≈ 213.3.
        val dimenAltoImagen = if (windowSizeClass == WindowSize.COMPACT) 106.7f.dp  else 213.4f.dp  //360x640 pixeles
        // Read once here so each thumbnail's content description can append its index to this
        // title.
        val tituloFondoPantalla = stringResource(R.string.titulo_fondo_pantalla)
        // A back press or a tap outside the dialog calls the same close callback as the accept
        // button.
        Dialog(
            onDismissRequest = cerrarDialogoConfig,
            properties = DialogProperties()
        ) {
            Column(
                modifier = Modifier
                    .background(Color.Black, MaterialTheme.shapes.medium)
                    .padding(dimenPaddingPantalla),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.titulo_dialogo_config),
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = Color.White,
                        fontSize = dimenTextoTitulo,
                        textAlign = TextAlign.Center
                    )
                )
                // A lazy column lets the content scroll when the dialog is taller than the
                // available space.
                LazyColumn(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    item {
                        Spacer(Modifier.height(dimenSpacer))
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = stringResource(R.string.texto_bloqueo_pantalla),
                                modifier = Modifier.weight(1f),
                                color = if (checkedPantalla) Color.White else Color.Gray,
                                fontSize = dimenTextoSwitch
                            )
                            // The switch ignores the value it is given and sends the negation of
                            // checkedPantalla. It only flips visually once the caller passes the
                            // new checkedPantalla back.
                            Switch(
                                checked = checkedPantalla,
                                onCheckedChange = {
                                    mantenerPantallaEncendida(!checkedPantalla)
                                }
                            )
                        }
                    }
                    item {
                        Spacer(Modifier.height(dimenPaddingTitulo))
                    }
                    item {
                        Text(
                            text = stringResource(R.string.titulo_fondo_pantalla),
                            color = Color.White,
                            fontSize = dimenTextoTitulo2,
                            textAlign = TextAlign.Center
                        )
                    }
                    item {
                        // The scroll state is created above so that it survives recomposition of
                        // this item.
                        LazyRow(state = listState) {
                            items(listaFondos) { item ->
                                var color = Color.Transparent
                                // Only the thumbnail whose indice equals checkedFondo gets a cyan
                                // background. For example, with checkedFondo = 2 only the item
                                // with indice 2 is highlighted.
                                if (item.indice == checkedFondo) color = md_cyan_A400
                                // The background is drawn before the padding and the size is
                                // applied after it. On COMPACT the box is therefore 68 x about
                                // 114.7 dp with a 60 x 106.7 image inside, and the selected item
                                // shows a 4 dp cyan frame.
                                Box(
                                    modifier = Modifier
                                        .background(color, MaterialTheme.shapes.small)
                                        .padding(dimenPaddingImagenes)
                                        .size(dimenAnchoImagen, dimenAltoImagen),
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    // A tap reports only the index. The highlight moves once the
                                    // caller passes that index back as checkedFondo.
                                    Image(
                                        painter = item.imagen,
                                        contentDescription = "$tituloFondoPantalla ${item.indice}",
                                        modifier = Modifier
                                            .clickable(onClick = { tipoFondoPantalla(item.indice) })
                                    )
                                }
                                // Sets the gap between thumbnails. Its height matches the image
                                // height so the row height stays the same.
                                Spacer(Modifier.size(dimenPaddingImagenes, dimenAltoImagen))
                            }
                        }

                        Spacer(Modifier.height(dimenPaddingTitulo))
                        // The accept button only closes the dialog. The switch and background
                        // choices have already been sent through their callbacks, so there is
                        // nothing left to commit or undo here.
                        TextButton(onClick = cerrarDialogoConfig,
                            modifier = Modifier.fillMaxWidth()){
                            Text(stringResource(R.string.aceptear), fontSize = dimenTextoSwitch)
                        }
                    }
                }
            }
        }
    }
}
