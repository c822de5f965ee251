/*
 * Builds the app's only screen with Compose. It first checks for a magnetometer and an
 * accelerometer, then shows either an error screen or the main screen with a banner ad under it.
 * MainScreen reads the keep-screen-on and background preferences, draws the chosen background
 * behind the navigation host, and wires a three-item bottom bar and two dialogs. Choices made in
 * the config dialog are written through Preferencias and read back on the next composition. Menu
 * actions are routed by a string key to helpers that close the app, reset ad consent, or start
 * view and share intents.
 */
package com.alvotia.compassthreeinone

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import com.alvotia.compassthreeinone.componentes.DialogoConfig
import com.alvotia.compassthreeinone.componentes.DialogoMenu
import com.alvotia.compassthreeinone.navegacion.Destinos
import com.alvotia.compassthreeinone.navegacion.NavigationHost
import com.alvotia.compassthreeinone.pantallas.PantallaErrorSensores
import com.alvotia.compassthreeinone.ui.theme.Compass3In1Theme
import com.alvotia.compassthreeinone.ui.theme.md_cyan_900
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.MobileAds
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

class MainActivity : ComponentActivity() {

    /**
     * Stays null when either sensor is missing, so the pause and resume callbacks then do nothing.
     */
    private var sensores: Sensores? = null
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    lateinit var adView: com.google.android.gms.ads.AdView

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        firebaseAnalytics = Firebase.analytics

        // Starts the consent request for this activity before any content is composed.
        SolitudDeConsentimiento(this).initialise()
        val preferencia = Preferencias(application)
        // Read once per onCreate, so every save below stores this value plus one, not a running
        // total across recompositions.
        val valorar = preferencia.recuperarValorar()

        val sensorManager = getSystemService(SENSOR_SERVICE) as SensorManager


        setContent {

            // Ad setup and muting run inside the content lambda, before the banner view is built.
            MobileAds.initialize(this) { }
            MobileAds.setAppMuted(true)
            adView = com.google.android.gms.ads.AdView(this@MainActivity)

            val configuration = LocalConfiguration.current
            // The width in dp is passed to the adaptive banner size, so the ad fits the current
            // screen width.
            val screenWidthDp = configuration.screenWidthDp

            // The size class is passed on to MainScreen and to the error screen, which choose
            // dimensions from it.
            val windowSizeClass = rememberWindowSizeClass(this)

            // [0] = magnetómetro, [1] = acelerómetro
            val compruebaSensores: List<Boolean> = listOf(
                sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
            )

            // Both sensors are required. If either is missing, the error screen gets both flags so
            // it can tell which one is absent.
            if (compruebaSensores[0] && compruebaSensores[1]) {
                val sensores = Sensores(application)
                // Kept on the activity so onPause and onResume can reach the same instance.
                this@MainActivity.sensores = sensores
                val context = LocalContext.current

                Compass3In1Theme {
                    // More than five stored openings triggers the review request. For example, a
                    // stored 6 asks for a review and saves 7, while a stored 3 only saves 4.
                    if (valorar > 5) {
                        opinionesIntegradasApp(this@MainActivity)
                        preferencia.guardarValorar(valorar + 1)
                    } else {
                        preferencia.guardarValorar(valorar + 1)
                    }

                    // start is called on composition as well as in onResume, because onResume may
                    // run while sensores is still null.
                    sensores.start()

                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // weight(1f) gives the main screen all the height left after the banner is
                        // measured, which keeps the ad at the bottom.
                        MainScreen(sensores, application, context, windowSizeClass, Modifier.weight(1f))
                        // The factory runs once, when the view is created, so size, unit id and ad
                        // request are set up once per view. The modifier reserves at least 65 dp
                        // of height even before an ad fills it.
                        AndroidView(
                            factory = { context ->
                                com.google.android.gms.ads.AdView(context).apply {
                                    // The anchored adaptive size is computed for the current
                                    // orientation from the dp width read above.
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
                // Shown instead of the compass UI, with a flag for each sensor.
                PantallaErrorSensores(compruebaSensores[0], compruebaSensores[1], windowSizeClass, this)
            }
        }
    }

    /* Parar el sensor cuando se cierre la activity */
    override fun onPause() {
        super.onPause()
        // When the error screen was shown, sensores is null and the ?. call skips the stop.
        sensores?.stop()
    }


    /* Iniciar el sensor cada vuelta a la activity */
    override fun onResume() {
        super.onResume()
        // Restarts what onPause stopped. While sensores is still null this does nothing.
        sensores?.start()
    }

    /**
     * Asks the review API for a review flow and launches it over this activity only if that
     * request succeeds. The context parameter only creates the manager; the launch always uses
     * this activity, and its result is ignored.
     */
    fun opinionesIntegradasApp(context: Context) {

        val manager = ReviewManagerFactory.create(context)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->

            if (task.isSuccessful) {
                val reviewInfo = task.result
                // reviewInfo comes from the successful request and is passed straight to the
                // launch.
                val flow = manager.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener {}

            }
            //El proceso de reseñas se ha hecho independiente del resultado de la llamada
            //El usuario puede o no opinar, puede o no tener éxito la reseña
        }

    }
}


/**
 * Lays out the top-level screen. A Scaffold holds the bottom navigation, and its body stacks the
 * background image, the navigation host and a header with menu and config buttons. The two dialogs
 * are driven by local open flags. Preference values are read on each composition and the config
 * dialog's callbacks write new values back, so the screen follows what is stored.
 */
@Composable
fun MainScreen(
    sensores: Sensores,
    application: Application,
    context: Context,
    windowSizeClass: WindowSize,
    modifier: Modifier = Modifier
) {
    // Shared by the bottom bar and NavigationHost, so tab clicks and the highlighted item use one
    // back stack.
    val controller = rememberNavController()
    val state = rememberScaffoldState()
    // remember keeps these flags across recompositions but not across configuration changes,
    // unlike the rememberSaveable values below.
    val openDialog = remember { mutableStateOf(false) }
    val openDialogMenu = remember { mutableStateOf(false) }
    val preferencias = Preferencias(application)
    var bloqueopantalla by rememberSaveable { mutableStateOf(false) }
    var fondo by rememberSaveable { mutableStateOf(1) }

    // Almacen de tamaño para compartir entre componentes
    val botonesTopBar = if (windowSizeClass == WindowSize.COMPACT) 48.dp else 84.dp
    // Compact windows get 48 dp header buttons with 8 dp padding; other sizes get 84 dp with 16
    // dp.
    val paddingMini = if (windowSizeClass == WindowSize.COMPACT) 8.dp else 16.dp

    // Almacen de las preferencias que nos interesan
    bloqueopantalla = preferencias.recuperarBloquearPantalla()
    // Both values are overwritten from storage on every composition. The dialog callbacks commit
    // synchronously in the same callback, so the recomposition that follows reads back the value
    // just chosen. fondo must be between 1 and 10 because it indexes the ten-entry list below as
    // fondo - 1: a stored 1 picks fondo_1, and 11 would be out of range.
    fondo = preferencias.recuperarFondo()

    // Gestion del bloqueo de pantalla
    if (bloqueopantalla) {
        // Adds or clears the keep-screen-on window flag on every composition, according to the
        // stored setting.
        MantenerPantallaEncendida(true, LocalContext.current)
    } else {
        MantenerPantallaEncendida(false, LocalContext.current)
    }

    // The order of this list is the order of the bottom bar items.
    val navigationItems = listOf(
        Destinos.Pantalla1,
        Destinos.Pantalla2,
        Destinos.Pantalla3
    )
    // Declarao los fondos
    val fondosList = listOf(
        Fondos(
            painterResource(id = R.drawable.fondo_1),
            1
        ),
        Fondos(
            painterResource(id = R.drawable.fondo_2),
            2
        ),
        Fondos(
            painterResource(id = R.drawable.fondo_3),
            3
        ),
        Fondos(
            painterResource(id = R.drawable.fondo_4),
            4
        ),
        Fondos(
            painterResource(id = R.drawable.fondo_5),
            5
        ),
        Fondos(
            painterResource(id = R.drawable.fondo_6),
            6
        ),
        Fondos(
            painterResource(id = R.drawable.fondo_7),
            7
        ),
        Fondos(
            painterResource(id = R.drawable.fondo_8),
            8
        ),
        Fondos(
            painterResource(id = R.drawable.fondo_9),
            9
        ),
        Fondos(
            painterResource(id = R.drawable.fondo_10),
            10
        )
    )

    // Elegimos el fondo según la preferencia
    val fondoSeleccionado = fondosList[fondo - 1]


    // The bottom bar lives in the Scaffold slot, and all other content shares one full-size
    // Surface.
    Scaffold(
        modifier = modifier,
        scaffoldState = state,
        bottomBar = {

            BottomNavigation {
                // Observing the back stack as state recomposes the bar whenever navigation changes
                // the current entry.
                val entry by controller.currentBackStackEntryAsState()
                val destination = entry?.destination

                navigationItems.forEach { destinos ->
                    var titulo = stringResource(id = R.string.brujula) // Guardo el texto del boton
                    // The defaults fit Pantalla1. Pantalla2 and Pantalla3 replace the text and
                    // icon below, and any other destination keeps the defaults.
                    var icono = painterResource(id = R.drawable.ic_icono_brujula1)  // Guardo la imagen del boto
                    if (destinos == Destinos.Pantalla2) {
                        titulo = stringResource(id = R.string.brujula_movil) // Guardo el texto del boto
                        icono = painterResource(id = R.drawable.ic_icono_brujula2)  // Guardo la imagen del boto
                    } else if (destinos == Destinos.Pantalla3) {
                        titulo = stringResource(id = R.string.grados) // Guardo el texto del boto
                        icono = painterResource(id = R.drawable.ic_icono_brujula3)
                    }
                    // Modifiers
                    val modifierItem = Modifier
                        .background(md_cyan_900)

                    // An item is selected when its route matches the current destination or any
                    // parent in its hierarchy, so nested destinations still mark their tab.
                    BottomNavigationItem(
                        selected = destination?.hierarchy?.any { it.route == destinos.route } == true,
                        onClick = {
                            controller.navigate(destinos.route) {
                                // Pops back to the graph's start destination and saves the popped
                                // entries' state, so switching tabs does not pile up screens and
                                // Back leads to the start.
                                popUpTo(controller.graph.findStartDestination().id) {
                                    saveState = true
                                }
                                // launchSingleTop avoids a second copy when the current tab is
                                // tapped again. restoreState brings back the saved state of a tab
                                // visited before.
                                launchSingleTop = true
                                restoreState = true
                            }
                        },
                        icon = {
                            Icon(painter = icono, contentDescription = titulo)
                        },
                        modifier = modifierItem,
                        label = { Text(text = titulo) }


                    )
                }

            }
        },
    ) {
        Surface(
            modifier = Modifier.fillMaxSize()
        ) {
            // Drawn first, so it sits behind the navigation content. FillBounds stretches it to
            // the surface without keeping the aspect ratio.
            Image(
                painter = fondoSeleccionado.imagen,
                contentDescription = null,
                contentScale = ContentScale.FillBounds
            )
            // The header row comes after the host, so its buttons are drawn on top of the screen
            // content.
            NavigationHost(controller, sensores, windowSizeClass)

            //Cabecera con los botones
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                //Boton menu
                IconButton(onClick = { openDialogMenu.value = true }) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_btn_menu),
                        contentDescription = stringResource(id = R.string.desc_btn_menu),
                        modifier = Modifier
                            .size(botonesTopBar)
                            .padding(paddingMini)
                    )
                }
                //Boton config
                IconButton(onClick = { openDialog.value = true }) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_icono_config),
                        contentDescription = stringResource(id = R.string.desc_btn_config),
                        modifier = Modifier
                            .size(botonesTopBar)
                            .padding(paddingMini)
                    )
                }
            }

        }
    }// Scaffold end

    // Dialogo de la configuracion
    DialogoConfig(
        abrirDialogoConfig = openDialog.value,
        mantenerPantallaEncendida = {
            bloqueopantalla = it
            preferencias.guardarBloquearPantalla(bloqueopantalla)
        },
        tipoFondoPantalla = {
            fondo = it
            preferencias.guardarFondo(fondo)
        },
        cerrarDialogoConfig = remember(openDialog) { { openDialog.value = false } },
        checkedPantalla = bloqueopantalla,
        checkedFondo = fondo,
        listaFondos = fondosList,
        windowSizeClass = windowSizeClass
    )

    // Dialogo del menu
    DialogoMenu(
        abrirDialogoMenu = openDialogMenu.value,
        cerrarDialogoMenu = remember(openDialogMenu) { { openDialogMenu.value = false } },
        accionBotones = { claveboton ->
            accionBotonesMenu(claveboton, context)
        },
        windowSizeClass = windowSizeClass
    )
}


/**
 * Dispatches a menu key to its action, and a key that matches no branch is ignored. The salir and
 * anuncios branches cast the context to Activity, so a non-activity context throws there.
 */
fun accionBotonesMenu(
    // En esta funcion se controlan las funciones de los botones
    clave: String,
    context: Context
) {
    when (clave) {
        // Funcion de exit
        "salir" -> {
            // Finaliza la app
            (context as Activity).finishAffinity()
        }

        // Funcion de los anuncios
        "anuncios" -> {
            // Aseguramos la reconsulta de los anuncios
            val consentimiento =
                SolitudDeConsentimiento(context as Activity)
            consentimiento.resetConsent()
            consentimiento.initialise()
        }

        // Funcion de la valoracion
        "valorar" -> {
            // The app's own package name serves as the store id, appended to intentPlayStore's
            // default prefix.
            val packageName = context.packageName
            intentPlayStore(enlace = packageName, context = context)
        }

        // Funcion de compartir
        "compartir" -> {
            // The share text is the localized message followed directly by the store link for this
            // package, with no separator added between them.
            intentCompartir(
                context.getString(R.string.texto_compartir) +
                        "https://play.google.com/store/apps/details?id=" + context.packageName,
                context = context
            )
        }

        // Funcion de politica de privacidad
        "privacidad" -> {
            // The empty prefix makes intentPlayStore use the address as given and skip the package
            // restriction, so any app that handles the link can open it.
            intentPlayStore(
                prelace = "",
                enlace = "https://privacy.example/politica-de-privacidad/",
                context = context
            )
        }
    }
}

/**
 * Opens prelace + enlace with ACTION_VIEW; with the default prefix and a package name this points
 * at that package's store page. A non-empty prefix pins the intent to the store app's package, so
 * startActivity throws when that app is absent, since no fallback handler is set.
 */
fun intentPlayStore(
    prelace: String = "https://play.google.com/store/apps/details?id=",
    enlace: String,
    context: Context
) {
    // Para enviar a la tienda
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(prelace + enlace)

    if (prelace != "") {
        intent.setPackage("com.android.vending")
    }
    context.startActivity(intent)
}

/**
 * Wraps a plain-text ACTION_SEND in a chooser with no title, so the user picks the target app each
 * time.
 */
fun intentCompartir(
    texto: String,
    context: Context
) {
    // Para enviar un mensaje o compartir
    val intent = Intent(Intent.ACTION_SEND)
    intent.putExtra(
        Intent.EXTRA_TEXT, texto
    )
    intent.type = "text/plain"
    context.startActivity(Intent.createChooser(intent, null))
}

/**
 * Sets or clears FLAG_KEEP_SCREEN_ON on the activity window. Adding or clearing a flag that is
 * already in that state changes nothing, so calling this on every composition is harmless. The
 * context must be an Activity, or the cast throws.
 */
fun MantenerPantallaEncendida(state: Boolean, context: Context) {
    val activity = context as Activity
    if (state) {
        //Evitamos que la pantalla se bloquee
        activity.window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )

    } else {
        activity.window.clearFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
    }
}
