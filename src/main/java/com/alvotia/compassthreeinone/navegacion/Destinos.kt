/*
 * Fixed route strings naming the three compass screens in the navigation graph.
 */
package com.alvotia.compassthreeinone.navegacion

sealed class Destinos(val route: String) {
    object Pantalla1: Destinos("brujula1")
    object Pantalla2 : Destinos("brujula2")
    object Pantalla3 : Destinos("brujula3")
}
