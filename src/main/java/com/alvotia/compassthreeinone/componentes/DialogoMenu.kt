/*
 * Shows a modal menu for the app while the caller's flag is set, sized for compact screens or
 * larger ones. The caller owns the open state: opening is driven by abrirDialogoMenu, and every
 * way of leaving (dismissal, the top button, or any menu entry) goes through cerrarDialogoMenu.
 * Each of the five BotonMenu entries reports a fixed text key through accionBotones before asking
 * for the close, so the caller's handler must recognise exactly those keys.
 */
package com.alvotia.compassthreeinone.componentes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.alvotia.compassthreeinone.R
import com.alvotia.compassthreeinone.WindowSize

@Composable
fun DialogoMenu(
    abrirDialogoMenu: Boolean,
    cerrarDialogoMenu: () -> Unit,
    accionBotones : (String) -> Unit,
    windowSizeClass: WindowSize,

    ) {
    // When the flag is false nothing is composed, so the dialog vanishes as soon as the caller
    // clears its state after cerrarDialogoMenu.
    if (abrirDialogoMenu) {

        // Only COMPACT gets the small values; any other WindowSize uses the larger set. For
        // example, a COMPACT window gives a 60dp top button, 4dp gaps and a 16dp header gap,
        // versus 90, 8 and 32 elsewhere.
        val dimenX = if (windowSizeClass == WindowSize.COMPACT)60.dp else 90.dp
        val paddingmicro = if (windowSizeClass == WindowSize.COMPACT)4.dp else 8.dp
        val paddingmediano = if (windowSizeClass == WindowSize.COMPACT)16.dp else 32.dp


        // A tap outside the dialog or the back action routes to the same close callback, so the
        // caller sees one close path for every exit.
        Dialog(onDismissRequest = { cerrarDialogoMenu() },
            properties = DialogProperties()) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
            ) {
                // A square tap target of dimenX at the top of the column that only closes the menu
                // without reporting any key.
                IconButton(
                    onClick = { cerrarDialogoMenu() },
                    modifier = Modifier.size(dimenX)){
                }
                Spacer(Modifier.height(paddingmediano))
                // A lazy list keeps the entries scrollable if the five buttons and their gaps are
                // taller than the dialog allows.
                LazyColumn() {
                    item {
                        BotonMenu(
                            imagenBoton = painterResource(id = R.drawable.ic_icono_valorar),
                            textoBoton = stringResource(R.string.btn_menu_valorar),
                            windowSizeClass = windowSizeClass,
                            ){
                            // The key is reported before the close request, so the caller's action
                            // runs while the menu is still marked open. Renaming any of these
                            // literals breaks the match in the caller.
                            accionBotones("valorar")
                            cerrarDialogoMenu()
                        }
                    }
                    item {
                        Spacer(modifier = Modifier.height(paddingmicro))
                    }
                    item {
                        BotonMenu(
                            imagenBoton = painterResource(id = R.drawable.ic_icono_compartir),
                            textoBoton = stringResource(R.string.btn_menu_compartir),
                            windowSizeClass = windowSizeClass,
                            ){
                            // Same pattern as above: report the key, then close.
                            accionBotones("compartir")
                            cerrarDialogoMenu()
                        }
                    }
                    item {
                        Spacer(modifier = Modifier.height(paddingmicro))
                    }
                    item {
                        BotonMenu(
                            imagenBoton = painterResource(id = R.drawable.ic_icono_privacidad),
                            textoBoton = stringResource(R.string.btn_menu_privacidad),
                            windowSizeClass = windowSizeClass,
                            ){
                            accionBotones("privacidad")
                            cerrarDialogoMenu()
                        }
                    }
                    item {
                        Spacer(modifier = Modifier.height(paddingmicro))
                    }
                    item {
                        BotonMenu(
                            imagenBoton = painterResource(id = R.drawable.ic_icono_anuncios_ue),
                            textoBoton = stringResource(R.string.btn_menu_anuncios),
                            windowSizeClass = windowSizeClass,
                            ){
                            accionBotones("anuncios")
                            cerrarDialogoMenu()
                        }
                    }
                    item {
                        Spacer(modifier = Modifier.height(paddingmicro))
                    }
                    item {
                        BotonMenu(
                            imagenBoton = painterResource(id = R.drawable.ic_icono_salir),
                            textoBoton = stringResource(R.string.btn_menu_salir),
                            windowSizeClass = windowSizeClass,
                            ){
                            // The exit entry only reports its key. Any real exit is left to the
                            // caller's handling of it.
                            accionBotones("salir")
                            cerrarDialogoMenu()
                        }
                    }
                    // A gap follows the last button too, so every entry has the same spacing below
                    // it.
                    item {
                        Spacer(modifier = Modifier.height(paddingmicro))
                    }

                }

            }
        }
    }
}
