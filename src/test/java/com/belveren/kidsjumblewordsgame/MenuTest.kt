/*
 * Starts the app's launcher activity under Robolectric, as the manifest names it, and drives its
 * menu by clicks. The tests check the intents the menu starts, the views it shows and the sound
 * and ads state it leaves in the application. That state lives in the application object and its
 * shared preferences, so a test that needs a stored setting writes it with prefs before start,
 * which reads it while creating the menu. Each nextStartedActivity call takes the oldest queued
 * intent, so every click is followed by its own read.
 */
package com.belveren.kidsjumblewordsgame

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    /**
     * A getter rather than a stored value, so each use reads the application Robolectric made for
     * the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MainTTSApplication

    // The launcher activity that the manifest names, as the device starts it.
    @Suppress("UNCHECKED_CAST")
    private fun start(): Activity {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        // setup runs create, start, post-create and resume and makes the window visible, so the
        // menu is laid out and its views can report isShown.
        return Robolectric.buildActivity(type, launch).setup().get()
    }

    /**
     * Robolectric records the resource a drawable was loaded from, so this tells which selector
     * the ImageView shows.
     */
    private fun icon(menu: Activity, id: Int) = shadowOf(menu.findViewById<ImageView>(id).drawable).createdFromResId

    /**
     * Checks only the view's own visibility, unlike isShown, which also needs every ancestor
     * visible and the view attached.
     */
    private fun shown(menu: Activity, id: Int) = menu.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * commit writes at once, so values stored before start are in place when the menu reads them.
     * PremiumKey true means ads on, as the asserts below show.
     */
    private fun prefs(sound: Boolean, ads: Boolean) =
        app.sharedPreferencesEditor.putBoolean("TTSSound", sound).putBoolean("PremiumKey", ads).commit()

    @Test
    fun startShowsTheMenuWithSoundAndAdsOn() {
        val menu = start()
        // Every child of iv_easy's parent counts as a menu button. Nine must be shown, and the
        // loop prints each with a hidden mark.
        val buttons = menu.findViewById<View>(R.id.iv_easy).parent as ViewGroup
        println("Menu of " + menu.getString(R.string.app_name) + ":")
        for (i in 0 until buttons.childCount) {
            val button = buttons.getChildAt(i)
            println("  " + menu.resources.getResourceEntryName(button.id) + if (button.isShown) "" else " (hidden)")
        }
        assertEquals(9, (0 until buttons.childCount).count { buttons.getChildAt(it).isShown })
        assertEquals(R.drawable.sound_on_selector, icon(menu, R.id.iv_sound))
        assertTrue(app.isSoundEnabled())
        assertNotNull(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // Billing is unavailable here, which keeps the ads on.
        assertTrue(app.isAdsEnabled())
        // The default false means the key must have been written during start, since nothing
        // stored it before.
        assertTrue(app.sharedPreferences.getBoolean("PremiumKey", false))
    }

    @Test
    fun storedSoundOffAndAdsOffAreRestored() {
        prefs(sound = false, ads = false)
        val menu = start()
        assertEquals(R.drawable.sound_off_selector, icon(menu, R.id.iv_sound))
        assertFalse(shown(menu, R.id.iv_removeads))
        assertFalse(app.isSoundEnabled() || app.isAdsEnabled())
    }

    @Test
    fun difficultiesStartPlayWithTheirMode() {
        val menu = start()
        // Easy to expert in order, so index i expects MODE 3 + i: easy 3, medium 4, hard 5, expert
        // 6. The default 0 makes a missing extra fail.
        listOf(R.id.iv_easy, R.id.iv_medium, R.id.iv_hard, R.id.iv_expert).forEachIndexed { i, id ->
            menu.findViewById<View>(id).performClick()
            val intent = shadowOf(menu).nextStartedActivity
            assertEquals(ActivityPlay::class.java.name, intent.component!!.className)
            assertEquals(3 + i, intent.getIntExtra("MODE", 0))
        }
    }

    @Test
    fun soundButtonFlipsStoresAndSilencesEffects() {
        var played = 0
        // Counts each data source the shadow media player is given, as a tally of sounds played.
        ShadowMediaPlayer.setMediaInfoProvider { played++; ShadowMediaPlayer.MediaInfo() }
        val menu = start()
        val effects = SoundManager(menu)
        // Zeroed after the menu and SoundManager exist, so only plays caused below are counted.
        played = 0
        menu.findViewById<View>(R.id.iv_sound).performClick()
        assertFalse(app.isSoundEnabled())
        assertFalse(app.sharedPreferences.getBoolean("TTSSound", true))
        assertEquals(R.drawable.sound_off_selector, icon(menu, R.id.iv_sound))
        // effects was built while sound was on yet plays nothing now, so the setting takes effect
        // at play time.
        effects.playClickSound()
        assertEquals(0, played)
        menu.findViewById<View>(R.id.iv_sound).performClick()
        assertEquals(R.drawable.sound_on_selector, icon(menu, R.id.iv_sound))
        effects.playClickSound()
        assertEquals(1, played)
    }

    @Test
    fun shareOffersTheAppLink() {
        val menu = start()
        menu.findViewById<View>(R.id.iv_share).performClick()
        val chooser = shadowOf(menu).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals(menu.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=" + app.packageName))
    }

    @Test
    fun moreAppsAndRateOpenTheStorePages() {
        val menu = start()
        menu.findViewById<View>(R.id.iv_moreapps).performClick()
        var intent = shadowOf(menu).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertTrue(intent.dataString!!.contains("/dev?id="))
        menu.findViewById<View>(R.id.iv_rate).performClick()
        intent = shadowOf(menu).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertTrue(intent.dataString!!.endsWith("details?id=" + app.packageName))
    }

    @Test
    fun removeAdsWithoutBillingOnlyTellsSo() {
        val menu = start()
        menu.findViewById<View>(R.id.iv_removeads).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Billing is not supported"))
        assertTrue(app.isAdsEnabled())
        assertTrue(shown(menu, R.id.iv_removeads))
    }

    @Test
    fun aPurchaseTurnsAdsOffAndAFailureKeepsThemOn() {
        // JSON as Play Billing's Purchase parses it; the empty second argument is the signature.
        val bought = Purchase("""{"purchaseState":1,"acknowledged":true,"purchaseToken":"token"}""", "")
        // An already-owned result with no purchase list, then an OK result with the purchase; each
        // must turn ads off.
        val results = listOf(BillingResponseCode.ITEM_ALREADY_OWNED to null, BillingResponseCode.OK to listOf(bought))
        for ((code, purchases) in results) {
            // Reset each round, since the previous round leaves ads off in preferences.
            prefs(sound = true, ads = true)
            val menu = start()
            val billing = BillingManager(menu as BillingListener, menu, "com.belveren.kidsjumblewordsgame.removeads")
            // An ERROR result first, which must leave ads on and the button shown.
            billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.ERROR).build(), null)
            assertTrue(app.isAdsEnabled() && shown(menu, R.id.iv_removeads))
            billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(code).build(), purchases)
            assertFalse(app.isAdsEnabled() || shown(menu, R.id.iv_removeads))
            assertFalse(app.sharedPreferences.getBoolean("PremiumKey", true))
        }
    }

    @Test
    fun backOffersMoreAppsAndItsExitClosesTheMenu() {
        val menu = start()
        // Back starts MoreApplicationsDialogue for result under request code 555. The OFFLINE
        // defaults below are the opposite of the expected values, so a missing extra fails.
        menu.onBackPressed()
        var request = shadowOf(menu).nextStartedActivityForResult
        assertEquals(555, request.requestCode)
        assertEquals(MoreApplicationsDialogue::class.java.name, request.intent.component!!.className)
        assertFalse(request.intent.getBooleanExtra("OFFLINE", true))
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the next request carries OFFLINE true, so the menu checks
        // connectivity at each back press.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        menu.onBackPressed()
        request = shadowOf(menu).nextStartedActivityForResult
        assertTrue(request.intent.getBooleanExtra("OFFLINE", false))

        // A device creates the manifest's PicassoProvider at start; Robolectric only on first use.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val names = app.resources.getStringArray(R.array.moreapps_names)
        // Stay goes first, because once exit has finished the menu, its finishing state could not
        // show that stay left it open.
        for ((button, closes) in listOf(R.id.btn_stay to false, R.id.btn_exit to true)) {
            // A new dialogue each round, built from the offline request, so its items are flagged
            // as local images.
            val dialogue = Robolectric.buildActivity(MoreApplicationsDialogue::class.java, request.intent).setup().get()
            val list = dialogue.findViewById<ListView>(R.id.lv_moreapps)
            assertEquals(names.size, list.adapter.count)
            val row = list.adapter.getView(0, null, list)
            assertEquals(names[0], row.findViewById<TextView>(R.id.MoreAppName).text.toString())
            assertNotNull(row.findViewById<ImageView>(R.id.MoreAppScreen).drawable)
            dialogue.findViewById<View>(button).performClick()
            assertTrue(dialogue.isFinishing)
            // Stay finishes without setting a result, so it keeps the default RESULT_CANCELED;
            // exit sets 555.
            val result = shadowOf(dialogue).resultCode
            // Hands the result to the menu's onActivityResult under the request that intent was
            // started with.
            shadowOf(menu).receiveResult(request.intent, result, null)
            assertEquals(closes, menu.isFinishing)
        }
    }
}
