// Stand-in for the User Messaging Platform (com.google.android.ump), which no registry here serves:
// the consent status is kept in SharedPreferences; a request marks it required while nothing is
// stored; the form is a plain AlertDialog whose one button records consent as obtained.
package com.google.android.ump

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences

class FormError

fun interface OnConsentInfoUpdateSuccessListener {
    fun onConsentInfoUpdateSuccess()
}

fun interface OnConsentInfoUpdateFailureListener {
    fun onConsentInfoUpdateFailure(error: FormError)
}

fun interface OnConsentFormLoadSuccessListener {
    fun onConsentFormLoadSuccess(form: ConsentForm)
}

fun interface OnConsentFormLoadFailureListener {
    fun onConsentFormLoadFailure(error: FormError)
}

fun interface OnConsentFormDismissedListener {
    fun onConsentFormDismissed(error: FormError?)
}

class ConsentRequestParameters private constructor() {
    class Builder {
        fun build() = ConsentRequestParameters()
    }
}

class ConsentInformation internal constructor(private val preferencias: SharedPreferences) {
    object ConsentStatus {
        const val UNKNOWN = 0
        /**
         * This stub has no NOT_REQUIRED (1), which the real UMP defines, so a status here is only
         * unknown, required or obtained.
         */
        const val REQUIRED = 2
        const val OBTAINED = 3
    }

    val consentStatus: Int get() = preferencias.getInt(CLAVE, ConsentStatus.UNKNOWN)

    internal fun guardar(status: Int) {
        preferencias.edit().putInt(CLAVE, status).commit()
    }

    fun requestConsentInfoUpdate(
        activity: Activity,
        params: ConsentRequestParameters,
        onSuccess: OnConsentInfoUpdateSuccessListener,
        onFailure: OnConsentInfoUpdateFailureListener
    ) {
        // The real UMP asks a server asynchronously and may report failure. This stub answers at
        // once, never fails, and makes any device with nothing stored REQUIRED.
        if (consentStatus == ConsentStatus.UNKNOWN) guardar(ConsentStatus.REQUIRED)
        onSuccess.onConsentInfoUpdateSuccess()
    }

    fun reset() {
        preferencias.edit().remove(CLAVE).commit()
    }

    private companion object {
        const val CLAVE = "consent_status"
    }
}

class ConsentForm internal constructor(private val consentInformation: ConsentInformation) {
    fun show(activity: Activity, onDismissed: OnConsentFormDismissedListener) {
        AlertDialog.Builder(activity)
            .setMessage("Consent to personalised ads (stand-in form)")
            .setCancelable(false)
            .setPositiveButton("Consent") { _, _ ->
                consentInformation.guardar(ConsentInformation.ConsentStatus.OBTAINED)
                onDismissed.onConsentFormDismissed(null)
            }
            .show()
    }
}

object UserMessagingPlatform {
    fun getConsentInformation(context: Context) = ConsentInformation(
        context.getSharedPreferences("ump_stand_in", Context.MODE_PRIVATE)
    )

    fun loadConsentForm(
        context: Context,
        onSuccess: OnConsentFormLoadSuccessListener,
        onFailure: OnConsentFormLoadFailureListener
    ) {
        onSuccess.onConsentFormLoadSuccess(ConsentForm(getConsentInformation(context)))
    }
}
