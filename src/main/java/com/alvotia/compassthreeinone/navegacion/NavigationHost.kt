/*
 * Builds the navigation graph that links each Destinos route to its compass screen and opens on
 * the first screen. Each screen gets a view model built around the same Sensores object that the
 * caller passes in, plus the window size class for its layout.
 */
package com.alvotia.compassthreeinone.navegacion

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.alvotia.compassthreeinone.Sensores
import com.alvotia.compassthreeinone.WindowSize
import com.alvotia.compassthreeinone.pantallas.brujula1.Brujula1
import com.alvotia.compassthreeinone.pantallas.brujula1.Brujula1ViewModel
import com.alvotia.compassthreeinone.pantallas.brujula2.Brujula2
import com.alvotia.compassthreeinone.pantallas.brujula2.Brujula2ViewModel
import com.alvotia.compassthreeinone.pantallas.brujula3.Brujula3
import com.alvotia.compassthreeinone.pantallas.brujula3.Brujula3ViewModel

@Composable
fun NavigationHost(
    navController: NavHostController,
    sensores: Sensores,
    windowSizeClass: WindowSize
) {
    // The start route must be one of the routes registered inside this block; otherwise the graph
    // has no screen to show first.
    NavHost(
        navController = navController,
        startDestination = Destinos.Pantalla1.route
    ) {
        composable(Destinos.Pantalla1.route) {
            // Suministramos los datos a las pantallas como lo necesite
            Brujula1(
                Brujula1ViewModel(sensores),
                windowSizeClass = windowSizeClass
            )
        }

        composable(Destinos.Pantalla2.route) {
            // Suministramos los datos a las pantallas como lo necesite
            Brujula2(
                Brujula2ViewModel(sensores),
                windowSizeClass = windowSizeClass
            )
        }

        // Screen 3 passes its view model by parameter name, while screens 1 and 2 pass it by
        // position.
        composable(Destinos.Pantalla3.route) {
            // Suministramos los datos a las pantallas como lo necesite
            Brujula3(
                viewModel = Brujula3ViewModel(sensores),
                windowSizeClass = windowSizeClass
            )
        }
    }
}
