// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves: the
// banner is a plain grey view of the ad size that keeps the request it is given; no ad is fetched.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.view.View

class AdSize(val width: Int, val height: Int) {
    companion object {
        // Anchored adaptive banner: 15 % of the screen height, between 50 and 90 dp.
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int): AdSize {
            val alto = context.resources.configuration.screenHeightDp * 15 / 100
            return AdSize(width, alto.coerceIn(50, 90))
        }
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdView(context: Context) : View(context) {
    var adSize: AdSize? = null
        private set
    var adUnitId: String? = null
        private set
    var adRequest: AdRequest? = null
        private set

    init {
        setBackgroundColor(Color.LTGRAY)
    }

    fun setAdSize(adSize: AdSize) {
        this.adSize = adSize
    }

    fun setAdUnitId(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    fun loadAd(adRequest: AdRequest) {
        this.adRequest = adRequest
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val alto = (adSize?.height ?: 0) * resources.displayMetrics.density
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize(alto.toInt(), heightMeasureSpec))
    }
}

class InitializationStatus

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}

object MobileAds {
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        // Calls back at once on the calling thread, whereas the real SDK reports completion later,
        // asynchronously.
        listener.onInitializationComplete(InitializationStatus())
    }

    fun setAppMuted(muted: Boolean) {}
}
