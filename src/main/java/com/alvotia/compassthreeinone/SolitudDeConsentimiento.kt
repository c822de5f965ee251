/*
 * Asks for the current ad-consent status and, only when the answer is REQUIRED, loads and shows
 * the consent form on the given activity. Failed updates, failed loads and the form's dismissal
 * are all ignored. resetConsent clears the stored state, so a later initialise asks again.
 */
package com.alvotia.compassthreeinone

import android.app.Activity
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

/**
 * Consentimiento de anuncios: pide el estado y, cuando hace falta, muestra el formulario.
 */
class SolitudDeConsentimiento(private val activity: Activity) {

    private val consentInformation = UserMessagingPlatform.getConsentInformation(activity)

    fun initialise() {
        val parametros = ConsentRequestParameters.Builder().build()
        consentInformation.requestConsentInfoUpdate(activity, parametros, {
            // Any other status, such as OBTAINED, leaves the screen without a form.
            if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
                UserMessagingPlatform.loadConsentForm(activity, { formulario ->
                    formulario.show(activity) { }
                }, { })
            }
        }, { })
    }

    fun resetConsent() {
        consentInformation.reset()
    }
}
