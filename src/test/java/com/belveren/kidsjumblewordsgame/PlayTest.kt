/*
 * Opens the play screen at one difficulty under Robolectric and checks how keys, answer blocks,
 * sounds, speech, dialogs, saved progress and the ad counter respond to clicks. A tile's tag holds
 * its letter and is empty for an empty tile. Modes 3 to 6 use words_easy through words_expert, and
 * LVL_ plus the mode keeps the count of words solved there. Delayed steps run only when idle
 * advances the paused main looper.
 */
package com.belveren.kidsjumblewordsgame

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class PlayTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainTTSApplication
    private val sounds = mutableListOf<DataSource>()

    @Before
    fun engines() {
        ShadowMediaPlayer.setMediaInfoProvider { sounds += it; ShadowMediaPlayer.MediaInfo() }
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH)
        // Only the application exists yet, so the last speech engine is the one it made. English
        // is added first so that a language check made in the init handler finds it.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
    }

    /**
     * Moves the main looper's clock forward by ms and runs every posted task that falls due in
     * that span.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun open(mode: Int): ActivityPlay {
        val intent = Intent(app, ActivityPlay::class.java).putExtra("MODE", mode)
        return Robolectric.buildActivity(ActivityPlay::class.java, intent).setup().get().also { idle(100) }
    }

    private fun tiles(play: ActivityPlay, id: Int) =
        play.findViewById<LinearLayout>(id).let { row -> (0 until row.childCount).map { row.getChildAt(it) as ImageView } }

    private fun letters(tiles: List<ImageView>) = tiles.joinToString("") { it.tag.toString() }

    /**
     * Clicks, for each char, the first key that still shows it. A clicked key's tag becomes empty,
     * so a repeated letter takes the next such key, and a letter with no key throws
     * NoSuchElementException.
     */
    private fun type(play: ActivityPlay, word: String) =
        word.forEach { c -> tiles(play, R.id.ll_jumbled).first { it.tag.toString() == "$c" }.performClick() }

    /**
     * An item "cat#A cat naps." gives ["CAT", "A CAT NAPS."]: the word, then its sentence, both
     * uppercased.
     */
    private fun entry(array: Int, index: Int) = app.resources.getStringArray(array)[index].uppercase().split("#")

    /**
     * The data source a raw sound is expected to be recorded under, for comparison with the
     * entries in sounds.
     */
    private fun sound(raw: Int) = DataSource.toDataSource("android.resource://${app.packageName}/$raw")

    private fun text(play: ActivityPlay, id: Int) = play.findViewById<TextView>(id).text.toString()

    @Test
    fun levelShowsBlankedSentenceJumbledKeysAndEmptyBlocks() {
        val play = open(4)
        val (word, sentence) = entry(R.array.words_medium, 0)
        assertEquals("Level: 1 of 4", text(play, R.id.tv_level))
        // The word is replaced by six underscores whatever its length.
        assertEquals(sentence.replace(word, "______"), text(play, R.id.tv_example))
        val keys = letters(tiles(play, R.id.ll_jumbled))
        assertEquals(word.toList().sorted(), keys.toList().sorted())
        // Keys are the word's letters in another order; a shuffle that equals the word fails this.
        assertNotEquals(word, keys)
        val blocks = tiles(play, R.id.ll_typed)
        assertEquals(word.length, blocks.size)
        assertEquals("", letters(blocks))
        assertTrue(blocks[0].layoutParams.width > 0)
        assertEquals(word, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSpokenText)
    }

    @Test
    fun savedLevelResumesAtTheNextWord() {
        app.sharedPreferencesEditor.putInt("LVL_5", 2).commit()
        val play = open(5)
        // A stored 2 resumes at level 3 and word index 2, so the stored value counts solved words.
        assertEquals("Level: 3 of 4", text(play, R.id.tv_level))
        assertEquals(entry(R.array.words_hard, 2)[0].toList().sorted(), letters(tiles(play, R.id.ll_jumbled)).toList().sorted())
    }

    @Test
    fun keysFillTheFirstEmptyBlockAndBlocksGiveLettersBack() {
        val play = open(3)
        val keys = tiles(play, R.id.ll_jumbled)
        val blocks = tiles(play, R.id.ll_typed)
        val first = keys[2].tag.toString()
        // Worked case: key 2 fills block 0 and key 0 fills block 1. Tapping block 0 then returns
        // its letter to key 0, the first empty key, not key 2. Key 1 then fills block 0, the first
        // empty block, leaving block 2 empty, which needs a word of three or more letters.
        keys[2].performClick()
        keys[0].performClick()
        assertEquals(first, blocks[0].tag.toString())
        assertEquals("", keys[2].tag.toString())
        assertEquals(R.drawable.ic_typed_back, shadowOf(keys[2].drawable).createdFromResId)
        assertEquals(sound(R.raw.click), sounds.last())
        blocks[0].performClick()
        assertEquals("", blocks[0].tag.toString())
        assertEquals(first, keys[0].tag.toString())
        keys[1].performClick()
        assertEquals("", blocks[2].tag.toString())
        assertNotEquals("", blocks[0].tag.toString())
    }

    @Test
    fun rightAnswerRevealsCelebratesSavesAndMovesOn() {
        val play = open(3)
        val (word, sentence) = entry(R.array.words_easy, 0)
        val content = play.findViewById<ViewGroup>(android.R.id.content)
        var (added, removed) = arrayOf(0, 0)
        // Counts children of the content view, where ParticleSystem adds one view per particle and
        // removes it when its flight ends.
        content.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) { added++ }
            override fun onChildViewRemoved(parent: View, child: View) { removed++ }
        })
        type(play, word)
        assertEquals(sentence, text(play, R.id.tv_example))
        assertEquals(sound(R.raw.claps), sounds.last())
        // After a solve the blocks ignore clicks, so the word stays.
        tiles(play, R.id.ll_typed)[0].performClick()
        assertEquals(word, letters(tiles(play, R.id.ll_typed)))
        idle(1000)
        // All 300 particles are added and gone within the second idled, so their lifetime fits in
        // that time.
        assertEquals(300, added)
        assertEquals(300, removed)
        assertEquals(1, app.sharedPreferences.getInt("LVL_3", 0))
        assertEquals(1, app.adCounter)
        assertEquals("Level: 2 of 4", text(play, R.id.tv_level))
    }

    @Test
    fun wrongAnswerOnlySoundsWrong() {
        val play = open(3)
        val keys = tiles(play, R.id.ll_jumbled)
        val shown = text(play, R.id.tv_example)
        // Clicking every key in order types the letters in their shuffled order, which is taken to
        // differ from the word.
        keys.forEach { it.performClick() }
        assertEquals(sound(R.raw.wrong), sounds.last())
        idle(3000)
        assertEquals(shown, text(play, R.id.tv_example))
        assertFalse(app.sharedPreferences.contains("LVL_3"))
        assertEquals(0, app.adCounter)
        tiles(play, R.id.ll_typed)[0].performClick()
        assertEquals("", tiles(play, R.id.ll_typed)[0].tag.toString())
    }

    @Test
    fun solvingTheLastWordCongratulatesResetsAndCloses() {
        app.sharedPreferencesEditor.putInt("LVL_6", 3).commit()
        val play = open(6)
        type(play, entry(R.array.words_expert, 3)[0])
        idle(3000)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Congratulations!"))
        // Default -1 makes a missing key fail; the count is back to 0 after the last word.
        assertEquals(0, app.sharedPreferences.getInt("LVL_6", -1))
        assertTrue(play.isFinishing)
    }

    @Test
    fun imageSpeaksTheWordAndSentenceSpeaksItAll() {
        val play = open(3)
        val (word, sentence) = entry(R.array.words_easy, 0)
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        // A tap on the sentence speaks it whole; a tap on the image speaks only the word.
        play.findViewById<View>(R.id.tv_example).performClick()
        assertEquals(sentence, tts.lastSpokenText)
        play.findViewById<View>(R.id.iv_image).performClick()
        assertEquals(word, tts.lastSpokenText)
    }

    @Test
    fun helpShowsTheWordWithCloseAndNoAd() {
        val play = open(3)
        play.findViewById<View>(R.id.iv_help).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(entry(R.array.words_easy, 0)[0], dialog.findViewById<TextView>(R.id.tv_help).text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.dlgAdView).visibility)
        val close = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Close", close.text.toString())
        close.performClick()
        // The button's dismissal is posted to the main looper, so idle(0) runs it before the
        // check.
        idle(0)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun backAsksBeforeLeavingAndYesShowsTheInterstitial() {
        val play = open(3)
        // One word is solved first, so the counter is 1 before Yes.
        type(play, entry(R.array.words_easy, 0)[0])
        idle(3000)
        play.onBackPressed()
        var dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(play.getString(R.string.exitApp), dialog.findViewById<TextView>(R.id.tv_help).text.toString())
        assertEquals(play.getString(R.string.exitNo), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle(0)
        assertFalse(dialog.isShowing)
        assertFalse(play.isFinishing)
        play.onBackPressed()
        dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(play.getString(R.string.exitYes), dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
        assertEquals(1, app.adCounter)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(0)
        // Yes resets the counter even though InterstitialAd never loads here.
        assertEquals(0, app.adCounter)
        assertTrue(play.isFinishing)
    }

    @Test
    fun bannerAndAdCounterFollowTheAdsSetting() {
        var play = open(3)
        assertTrue(play.findViewById<LinearLayout>(R.id.ll_ads).getChildAt(0) is AdView)
        type(play, entry(R.array.words_easy, 0)[0])
        idle(3000)
        assertEquals(1, app.adCounter)
        // The counter wraps at five: 1 plus four increments gives 0.
        repeat(4) { app.incrementAdCounter() }
        assertEquals(0, app.adCounter)
        app.setAdsEnabled(false)
        play = open(3)
        // With ads off no banner is added, and the next solve saves progress without counting
        // toward an ad.
        assertEquals(0, play.findViewById<LinearLayout>(R.id.ll_ads).childCount)
        type(play, entry(R.array.words_easy, 1)[0])
        idle(3000)
        // Preferences persist across both screens in one test, so this is the second solved easy
        // word.
        assertEquals(2, app.sharedPreferences.getInt("LVL_3", 0))
        assertEquals(0, app.adCounter)
    }
}
