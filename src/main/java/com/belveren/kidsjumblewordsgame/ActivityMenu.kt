/*
 * Reads the saved sound and ad flags from the application's shared preferences into
 * MainTTSApplication, then routes all nine image buttons through one onClick dispatcher keyed on
 * view id. Billing is set up only while ads are enabled, and its premium callbacks update the
 * app's ad flag, persist it under premiumKeyName and show or hide the remove-ads button. The app
 * field must be assigned before any preference read, since every setting goes through it.
 */
package com.belveren.kidsjumblewordsgame

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity

// The game's main menu screen: lets the user pick a difficulty and open
// Play, share the app, toggle sound, remove ads, open the "more apps"
// store page, or rate the app. Pressing back opens the more-apps dialogue.
// Also hosts the in-app billing (remove-ads) flow.
class ActivityMenu : AppCompatActivity(), View.OnClickListener, BillingListener {
    /**
     * Each of these is bound in onCreate with this activity as its listener, so onClick tells them
     * apart only by view id.
     */
    private lateinit var easyButton: ImageView
    private lateinit var mediumButton: ImageView
    private lateinit var hardButton: ImageView
    private lateinit var expertButton: ImageView
    private lateinit var shareButton: ImageView
    private lateinit var soundButton: ImageView
    private lateinit var removeAdsButton: ImageView
    private lateinit var moreAppsButton: ImageView
    private lateinit var rateButton: ImageView
    /**
     * Comes from casting applicationContext in onCreate; the cast throws ClassCastException if the
     * running application object is not a MainTTSApplication.
     */
    private lateinit var app: MainTTSApplication
    /**
     * Preference key for the ads flag; it defaults to true when absent, so a fresh install starts
     * with ads on and billing set up.
     */
    private var premiumKeyName = "PremiumKey"
    // Nullable type because billingManager may fail to initialize and not be connected
    private var billingManager: BillingManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned first because the preference reads and setting calls below all go through it.
        this.app = this.applicationContext as MainTTSApplication
        setContentView(R.layout.activity_main)
        // Sound defaults to on when TTSSound has never been saved.
        this.app.setSoundEnabled(this.app.sharedPreferences.getBoolean("TTSSound", true))
        this.easyButton = findViewById(R.id.iv_easy)
        this.mediumButton = findViewById(R.id.iv_medium)
        this.hardButton = findViewById(R.id.iv_hard)
        this.expertButton = findViewById(R.id.iv_expert)
        this.shareButton = findViewById(R.id.iv_share)
        this.soundButton = findViewById(R.id.iv_sound)
        this.removeAdsButton = findViewById(R.id.iv_removeads)
        this.moreAppsButton = findViewById(R.id.iv_moreapps)
        this.rateButton = findViewById(R.id.iv_rate)
        this.easyButton.setOnClickListener(this)
        this.mediumButton.setOnClickListener(this)
        this.hardButton.setOnClickListener(this)
        this.expertButton.setOnClickListener(this)
        this.shareButton.setOnClickListener(this)
        this.soundButton.setOnClickListener(this)
        this.removeAdsButton.setOnClickListener(this)
        this.moreAppsButton.setOnClickListener(this)
        this.rateButton.setOnClickListener(this)
        this.soundButton.setImageResource(if (this.app.isSoundEnabled()) R.drawable.sound_on_selector else R.drawable.sound_off_selector)
        this.app.setAdsEnabled(this.app.sharedPreferences.getBoolean(this.premiumKeyName, true))
        // When this is true, the interstitial is preloaded and billing is connected; otherwise
        // neither happens and the remove-ads button is hidden.
        if (this.app.isAdsEnabled()) {
            this.app.loadInterstitialAd()
            try {
                // If construction or connection throws, the error is printed instead of crashing
                // the menu; a failed construction leaves billingManager null, so remove-ads clicks
                // do nothing.
                this.billingManager =
                    BillingManager(this, this, "com.belveren.kidsjumblewordsgame.removeads")
                this.billingManager!!.startConnection()
            } catch (e: Exception) {
                println("Billing Library Init:" + e.message)
            }
        } else {
            this.removeAdsButton.visibility = View.GONE
        }
    }

    // Finishes this menu activity when the more-apps dialogue
    // (request code 555) returns result code 555.
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, intent)
        // The same number serves as request and result code, so only that dialogue returning 555
        // closes the menu.
        if (requestCode == 555 && resultCode == 555) {
            this.finish()
        }
    }

    // Releases billing connections if the app is destroyed
    override fun onDestroy() {
        super.onDestroy()
        try {
            // The safe call skips teardown when billing was never created.
            this.billingManager?.endConnection()
        } catch (e: Exception) {
            println("Billing Library Destroy:" + e.message)
        }
    }

    // Routes each menu button to its action: starting Play at the chosen
    // difficulty, opening external links, or toggling app settings.
    override fun onClick(view: View) {
        val viewId = view.id
        // Built for every click, but only the difficulty branches use it; every other branch
        // returns before the final startActivity.
        val intent = Intent(this, ActivityPlay::class.java)
        when (viewId) {
            // Each difficulty puts a different MODE extra, from 3 for easy up to 6 for expert.
            R.id.iv_easy -> intent.putExtra("MODE", 3)
            R.id.iv_medium -> {
                intent.putExtra("MODE", 4)
                // Starts Play itself and returns, which gives the same result as falling through
                // to the final startActivity.
                this.startActivity(intent)
                return
            }
            R.id.iv_hard -> intent.putExtra("MODE", 5)
            R.id.iv_expert -> intent.putExtra("MODE", 6)
            R.id.iv_moreapps -> {
                val viewIntent = Intent(Intent.ACTION_VIEW)
                viewIntent.data = Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")
                this.startActivity(viewIntent)
                return
            }
            R.id.iv_rate -> {
                val viewIntent = Intent(Intent.ACTION_VIEW)
                viewIntent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.belveren.kidsjumblewordsgame")
                this.startActivity(viewIntent)
                return
            }
            R.id.iv_removeads -> {
                try {
                 // Skips the purchase when billing was never constructed.
                 if (this.billingManager != null) {
                    this.billingManager!!.startPurchase()
                    } 
                } catch (e: Exception) {
                    println("Billing Library Purchase:" + e.message)
                }
                return
            }
            R.id.iv_share -> {
                this.shareApp()
                return
            }
            R.id.iv_sound -> {
                // Flips the in-memory flag first, so the value written and the icon chosen both
                // read the new state; for example, on becomes off and TTSSound is saved as false.
                this.app.setSoundEnabled(!this.app.isSoundEnabled())
                this.app.sharedPreferencesEditor.putBoolean("TTSSound", this.app.isSoundEnabled())
                // commit() blocks until the write finishes.
                this.app.sharedPreferencesEditor.commit()
                this.soundButton.setImageResource(if (this.app.isSoundEnabled()) R.drawable.sound_on_selector else R.drawable.sound_off_selector)
                return
            }
            else -> return
        }
        // Reached only from the easy, hard and expert branches.
        this.startActivity(intent)
    }

    // Initiates the shared intent to launch the user applications
    // to share app's installation link
    private fun shareApp() {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        val body: String = this.resources.getString(R.string.app_name) + " -> https://play.google.com/store/apps/details?id=com.belveren.kidsjumblewordsgame"
        val subject: String = this.resources.getString(R.string.app_name)
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        shareIntent.putExtra(Intent.EXTRA_TEXT, body)
        // The chooser is given an empty title.
        this.startActivity(Intent.createChooser(shareIntent, ""))
    }

    private fun showMoreAppsDialogue() {
        val intent = Intent(this, MoreApplicationsDialogue::class.java)
        // OFFLINE is true when isNetworkAvailable finds no Wi-Fi, cellular or ethernet transport.
        intent.putExtra("OFFLINE", !this.app.isNetworkAvailable())
        this.startActivityForResult(intent, 555)
    }

    override fun onBackPressed() {
        // Super is not called, so back never closes the menu directly; it closes only through
        // onActivityResult.
        showMoreAppsDialogue()
    }

    /**
     * Sets the ads flag to true, saves it and shows the remove-ads button.
     */
    override fun onPremiumGranted() {
            this.app.setAdsEnabled(true)
            this.savePremiumState()
            this.removeAdsButton.visibility = View.VISIBLE
    }

      /**
       * Saving false here means the next onCreate hides the button and skips ad loading and
       * billing setup.
       */
      override fun onPremiumRevoked() {
        this.app.setAdsEnabled(false)
        savePremiumState()
        this.removeAdsButton.visibility = View.GONE
    }

    private fun savePremiumState() {
        // This editor is shared through the app, so commit also writes any other edit pending on
        // it.
        val premiumEditor = app.sharedPreferencesEditor
        premiumEditor.putBoolean(this.premiumKeyName, this.app.isAdsEnabled())
        app.sharedPreferencesEditor.commit()
    }
}
