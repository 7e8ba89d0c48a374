package com.belveren.kidsjumblewordsgame

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.speech.tts.TextToSpeech
import android.util.Log
import base.app.BaseApplication
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import java.util.Locale

// Application class that holds app-wide state: preferences, sound/ad
// settings, TTS text-to-speech initialization, and the interstitial-ad
// scaffolding shared across all activities.
class MainTTSApplication : BaseApplication() {
    /**
     * Assigned in initTextToSpeech() during onCreate. The engine is usable only once ttsReady is
     * true.
     */
    private lateinit var tts: TextToSpeech
    private var soundEnabled = true
    private var adsEnabled = true
    private var ttsReady = false
    private var ttsInitialized = false
    private lateinit var interstitialAds: InterstitialAd
    lateinit var adRequest: AdRequest
    lateinit var sharedPreferences: SharedPreferences
    lateinit var sharedPreferencesEditor: SharedPreferences.Editor
    var adCounter = 0
        private set
    var keyPartOne = "a"
        private set
    var keyPartTwo = "B"
        private set
    var keyPartThree = "N"
        private set
    var keyPartFour = "r"
        private set
    var keyPartFive = "K"
        private set
    var keyPartSix = "E"
        private set
    var keyPartSeven = "s"
        private set
    var keyPartEight = "a"
        private set
    var keyPartNine = "E"
        private set
    var keyPartTen = "g"
        private set
    var keyPartEleven = "t"
        private set
    var keyPartTwelve = "i"
        private set
    var keyPartThirteen = "L"
        private set
    var keyPartFourteen = "E"
        private set
    var keyPartFifteen = "L"
        private set
    var keyPartSixteen = "A"
        private set

    // Loads the stored preferences, instantiates the 'sharedPreferencesEditor' object, initializes the interstitial ads and the text to speech engines
    override fun onCreate() {
        super.onCreate()
        this.sharedPreferences = this.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE)
        // One editor is created here and shared app-wide. Callers put values on it and then commit
        // on this same instance.
        this.sharedPreferencesEditor = this.sharedPreferences.edit()
        this.initInterstitialAds()
        this.initTextToSpeech()
    }

    // Stops and shuts down the text to speech engine
    override fun onTerminate() {
        // Android calls onTerminate only in emulated process environments, never on production
        // devices.
        this.tts.stop()
        this.tts.shutdown()
        this.ttsReady = false
        super.onTerminate()
    }

    // Initializes the interstitial ad engine
    private fun initInterstitialAds() {
        this.interstitialAds = InterstitialAd(this)
        this.interstitialAds.setAdUnitId(this.resources.getString(R.string.adunitid))
        this.adRequest = AdRequest.Builder().build()
        this.interstitialAds.setAdListener(object : AdListener() {
            override fun onAdClosed() {
            // Reloads from this listener only while ads are enabled, so turning ads off stops
            // loads from here.
            if (this@MainTTSApplication.isAdsEnabled())
                this@MainTTSApplication.interstitialAds.loadAd(this@MainTTSApplication.adRequest)
            }
        })
    }

    // Loads the interstitial ad if ads are enabled
    fun loadInterstitialAd() {
        if (this.adsEnabled) {
            this.interstitialAds.loadAd(this.adRequest)
        }
    }

    // Sets whether interstitial ads are to be shown
    fun setAdsEnabled(ads: Boolean) {
        this.adsEnabled = ads
    }

    fun isAdsEnabled(): Boolean {
        return this.adsEnabled
    }

    fun setSoundEnabled(sound: Boolean) {
        this.soundEnabled = sound
    }

    fun isSoundEnabled(): Boolean {
        return this.soundEnabled
    }

    // Plays the passed string through text to speech service if the engine is ready
    fun speak(message: String) {
        // Messages are dropped silently until init succeeds with English available.
        if (this.ttsReady) {
            // API 21+ takes a Bundle plus an utterance id, while older levels take a HashMap of
            // params. QUEUE_FLUSH cuts off any speech still playing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.tts.speak(message, TextToSpeech.QUEUE_FLUSH, null, "id")
            } else {
                val params = HashMap<String, String>()
                params[TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID] = "MessageId"
                this.tts.speak(message, TextToSpeech.QUEUE_FLUSH, params)
            }
        }
    }

    // Loads the interstitial ad if it is neither loading nor loaded, otherwise displays it once loaded
    fun showInterstitialAd() {
        if (!this.adsEnabled) return
        if (!this.interstitialAds.isLoading() && !this.interstitialAds.isLoaded()) {
            this.interstitialAds.loadAd(adRequest)
            // The counter resets in both branches, so the next incrementAdCounter cycle starts at
            // zero.
            this.adCounter = 0
        } else {
            if (this.interstitialAds.isLoaded()) this.interstitialAds.show()
            this.adCounter = 0
        }
    }

    // Loads the interstitial ad if not loaded, if loaded displays it once the specified number of invocations are complete
    fun incrementAdCounter() {
        // While ads are off, the counter does not advance.
        if (!this.adsEnabled) return
        this.adCounter++
        if (this.adCounter >= 5) {
            if (!this.interstitialAds.isLoading() && !this.interstitialAds.isLoaded()) {
                this.interstitialAds.loadAd(this.adRequest)
            } else if (this.interstitialAds.isLoaded()) this.interstitialAds.show()
            this.adCounter = 0
        }
    }

    // Sets the initialization flags, creates the TextToSpeech object and sets the language if the passed status is success
    private fun initTextToSpeech() {
        this.tts = TextToSpeech(
            this
        ) { status ->
            this.ttsInitialized = true
            Log.v("TTSService", "oninit")
            if (status == TextToSpeech.SUCCESS) {
                val languageStatus = this.tts.setLanguage(Locale.ENGLISH)
                // Only these two results mean English can't be used. Any other setLanguage result
                // counts as ready.
                if (languageStatus == TextToSpeech.LANG_MISSING_DATA || languageStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.v("TTSService", "Language is not available.")
                    this.ttsReady = false
                } else
                    this.ttsReady = true
            } else {
                Log.v("TTSService", "Could not initialize TextToSpeech.")
                this.ttsReady = false
            }
        }
    }

    // Checks whether an active Wi-Fi, cellular or ethernet network is available
    fun isNetworkAvailable(): Boolean {
        val connectivityManager = this.baseContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // API 23+ checks the active network's capabilities. Any transport other than cellular,
            // ethernet or Wi-Fi yields false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                if (capabilities != null&& (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))) return true
                return false
            } else {
                val networkInfo = connectivityManager.activeNetworkInfo
                // && binds tighter than ||. So a null network info returns false, and otherwise
                // the result is false unless the type is WIFI or MOBILE.
                if (networkInfo == null || networkInfo.type != ConnectivityManager.TYPE_WIFI && networkInfo.type != ConnectivityManager.TYPE_MOBILE) return false
                return true
            }
    }
}
