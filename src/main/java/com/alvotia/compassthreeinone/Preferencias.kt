/*
 * Wraps one private SharedPreferences file holding three settings: the keep-screen-on flag, the
 * background number and the review counter. Keys come from string resources, and the getters
 * default to false, 1 and 0. Each setter writes with commit, so the value is stored before it
 * returns.
 */
package com.alvotia.compassthreeinone

import android.app.Application
import android.content.Context

class Preferencias(val application: Application) {

    /**
     * Opened per instance. Every Preferencias created elsewhere resolves the same resource name
     * and so reads the same file.
     */
    private val sharedPreferences = application.getSharedPreferences(
        application.getString(R.string.preference_file_key), Context.MODE_PRIVATE)


    fun recuperarBloquearPantalla(): Boolean {
        return sharedPreferences.getBoolean(application.getString(R.string.clave_bloqueo_pantalla), false)
    }

    fun recuperarFondo(): Int {
        return sharedPreferences.getInt(application.getString(R.string.clave_fondo), 1)
    }

    fun recuperarValorar(): Int {
        return sharedPreferences.getInt(application.getString(R.string.clave_valorar), 0)
    }

    fun guardarBloquearPantalla(bloqueo: Boolean) {
        with(sharedPreferences.edit()) {
            putBoolean(application.getString(R.string.clave_bloqueo_pantalla), bloqueo)
            commit()
        }
    }

    fun guardarFondo(fondo: Int) {
        with(sharedPreferences.edit()) {
            putInt(application.getString(R.string.clave_fondo), fondo)
            commit()
        }
    }

    fun guardarValorar(valorar: Int) {
        with(sharedPreferences.edit()) {
            putInt(application.getString(R.string.clave_valorar), valorar)
            commit()
        }
    }

}
