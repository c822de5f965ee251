package com.alvotia.compassthreeinone

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.alvotia.compassthreeinone.pantallas.PantallaErrorSensores
import com.alvotia.compassthreeinone.ui.theme.Compass3In1Theme
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.MobileAds
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

class MainActivity : ComponentActivity() {

    private var sensores: Sensores? = null
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        firebaseAnalytics = Firebase.analytics

        SolitudDeConsentimiento(this).initialise()
        val preferencia = Preferencias(application)
        val valorar = preferencia.recuperarValorar()

        val sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager


        setContent {

            MobileAds.initialize(this) { }
            MobileAds.setAppMuted(true)
            adView = com.google.android.gms.ads.AdView(this@MainActivity)

            val configuration = LocalConfiguration.current
            val screenWidthDp = configuration.screenWidthDp

            val windowSizeClass = rememberWindowSizeClass(this)

            // [0] = magnetómetro, [1] = acelerómetro
            val compruebaSensores: List<Boolean> = listOf(
                sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
            )

            // Both the magnetometer and the accelerometer are required; if either is missing, the
            // error screen receives each flag so it can show which one is absent.
            if (compruebaSensores[0] && compruebaSensores[1]) {
                // This is assigned only when both sensors exist, so onPause and onResume do
                // nothing on devices lacking either one.
                val sensores = Sensores(application)
                this@MainActivity.sensores = sensores
                val context = LocalContext.current

                Compass3In1Theme {
                    // The review prompt appears only once the stored counter is above 5. For
                    // example, a stored 6 launches the review and saves 7. The counter is
                    // incremented on both branches.
                    if (valorar > 5) {
                        opinionesIntegradasApp(this@MainActivity)
                        preferencia.guardarValorar(valorar + 1)
                    } else {
                        preferencia.guardarValorar(valorar + 1)
                    }

                    sensores.start()

                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // weight(1f) lets the main screen fill whatever height the banner below
                        // leaves free.
                        MainScreen(sensores, application, context, windowSizeClass, Modifier.weight(1f))
                        AndroidView(
                            factory = { context ->
                                com.google.android.gms.ads.AdView(context).apply {
                                    // The banner height is derived from the current screen width
                                    // in dp and the current orientation.
                                    setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, screenWidthDp))
                                    setAdUnitId(context.getString(R.string.anuncio_banner))
                                    loadAd(AdRequest.Builder().build())
                                }
                            },
                            modifier = Modifier
                                .heightIn(min = 65.dp)
                                .wrapContentHeight()
                                .fillMaxWidth()
                        )
                    }
                }
            } else {
                PantallaErrorSensores(compruebaSensores[0], compruebaSensores[1], windowSizeClass, this)
            }
        }
    }

    /* Parar el sensor cuando se cierre la activity */
    override fun onPause() {
        super.onPause()
        // The safe call matters because sensores stays null until composition has created it.
        sensores?.stop()
    }


    /* Iniciar el sensor cada vuelta a la activity */
    override fun onResume() {
        super.onResume()
        sensores?.start()
    }

    fun opinionesIntegradasApp(context: Context) {

        val manager = ReviewManagerFactory.create(context)
        val request = manager.requestReviewFlow()
        // Only a successful request launches the flow; a failed request is dropped without retry
        // or message.
        request.addOnCompleteListener { task ->

            if (task.isSuccessful) {
                val reviewInfo = task.result
                val flow = manager.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener {}

            }
            //El proceso de reseñas se ha hecho independiente del resultado de la llamada
            //El usuario puede o no opinar, puede o no tener éxito la reseña
        }

    }

    companion object {
        /**
         * This is assigned inside setContent, so reading it before the first composition throws
         * UninitializedPropertyAccessException.
         */
        lateinit var adView: com.google.android.gms.ads.AdView
    }
}
