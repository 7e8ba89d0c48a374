/*
 * Runs a word-unscramble game screen where each level takes one entry from a difficulty-specific
 * word array, shows its letters shuffled as tappable keys, and lets the player move them into
 * answer blocks. onCreate picks the word array and saved level from the MODE extra, then
 * runNextLevel builds the keys and blocks for the next word. placeLetter and returnLetter move a
 * letter between a key and a block by swapping image and tag, where the tag holds the letter and
 * an empty string marks a free slot. When the last block fills, checkAnswer compares the spelled
 * word. A match locks input and starts a chain of zoom animations across the blocks, and the last
 * one's end saves progress, plays particles and schedules the next level.
 */
package com.belveren.kidsjumblewordsgame

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.TextViewCompat
import com.plattysoft.leonids.ParticleSystem
import java.util.Locale

class ActivityPlay : AppCompatActivity(), View.OnClickListener, Animation.AnimationListener, AdCallbacks {

    private lateinit var keyboardLayout: LinearLayout
    private lateinit var answerLayout: LinearLayout
    private lateinit var adLayout: LinearLayout

    private lateinit var imageButton: ImageView
    private lateinit var helpButton: ImageView

    private lateinit var exampleText: TextView
    private lateinit var levelText: TextView

    /**
     * Keys showing the shuffled letters, rebuilt each level with one view per letter; each tag
     * holds its letter, or "" once that letter has moved to a block.
     */
    private lateinit var keyViews: Array<ImageView>
    /**
     * Answer slots in spelled order; each tag holds the placed letter or "" while empty, which
     * findEmptyBlock and checkAnswer rely on.
     */
    private lateinit var blockViews: Array<ImageView>

    /**
     * Holds 13 slots, but only the first wordLength entries are loaded; onAnimationEnd finds the
     * finished one by identity to start the next.
     */
    private lateinit var zoomAnimations: Array<Animation?>

    private lateinit var currentWord: String
    private lateinit var wordList: Array<String>

    private lateinit var soundManager: SoundManager
    private lateinit var closeDialog: NativeAdDialogHelper
    private var adBanner: AdBanner? = null
    private lateinit var app: MainTTSApplication

    /**
     * Difficulty from the MODE extra; it also forms the LVL_<mode> preference key that
     * saveProgress writes.
     */
    private var mode: Int = 0
    /**
     * 1-based index of the current word after runNextLevel; the saved value is the count of
     * finished words, so a stored 0 starts at word 1.
     */
    private var level: Int = 0
    private var wordLength: Int = 0
    /**
     * Side length in pixels of every key and block square, recomputed per word.
     */
    private var blockSize: Int = 0
    private var correctCount: Int = 0
    private var wrongCount: Int = 0
    /**
     * Set after a correct answer so taps are ignored during the animations; runNextLevel clears it
     * once the next word is built.
     */
    private var isLocked = false

    private val imageResolver = ImageResolver()

    /**
     * Key index i takes the i-th id; the array holds 13 entries.
     */
    private val keyIds = intArrayOf(
        R.id.iv_key1,
        R.id.iv_key2,
        R.id.iv_key3,
        R.id.iv_key4,
        R.id.iv_key5,
        R.id.iv_key6,
        R.id.iv_key7,
        R.id.iv_key8,
        R.id.iv_key9,
        R.id.iv_key10,
        R.id.iv_key11,
        R.id.iv_key12,
        R.id.iv_key13
    )

    /**
     * These ids match the onClick branches, which map each block id back to its index for
     * returnLetter.
     */
    private val blockIds = intArrayOf(
        R.id.iv_block1,
        R.id.iv_block2,
        R.id.iv_block3,
        R.id.iv_block4,
        R.id.iv_block5,
        R.id.iv_block6,
        R.id.iv_block7,
        R.id.iv_block8,
        R.id.iv_block9,
        R.id.iv_block10,
        R.id.iv_block11,
        R.id.iv_block12,
        R.id.iv_block13
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jumble)

        app = applicationContext as MainTTSApplication

        // A missing extra falls back to mode 3.
        mode = intent.getIntExtra("MODE", 3)

        adLayout = findViewById(R.id.ll_ads)
        keyboardLayout = findViewById(R.id.ll_jumbled)
        answerLayout = findViewById(R.id.ll_typed)

        imageButton = findViewById(R.id.iv_image)
        levelText = findViewById(R.id.tv_level)
        exampleText = findViewById(R.id.tv_example)
        helpButton = findViewById(R.id.iv_help)

        imageButton.setOnClickListener(this)
        helpButton.setOnClickListener(this)
        exampleText.setOnClickListener(this)

        TextViewCompat.setAutoSizeTextTypeWithDefaults(levelText, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)

        // Each mode pairs one preference key LVL_n with one word array.
        when (mode) {
            3 -> {
                level = app.sharedPreferences.getInt("LVL_3", 0)
                wordList = resources.getStringArray(R.array.words_easy)
            }
            4 -> {
                level = app.sharedPreferences.getInt("LVL_4", 0)
                wordList = resources.getStringArray(R.array.words_medium)
            }
            5 -> {
                level = app.sharedPreferences.getInt("LVL_5", 0)
                wordList = resources.getStringArray(R.array.words_hard)
            }
            6 -> {
                level = app.sharedPreferences.getInt("LVL_6", 0)
                wordList = resources.getStringArray(R.array.words_expert)
            }
        }

        AnimationUtils.loadAnimation(applicationContext, R.anim.bounce)

        initCloseDialog()

        if (app.isAdsEnabled()) {
            adBanner = AdBanner(this, false).also {
                adLayout.addView(it.view)
            }
        }

        soundManager = SoundManager(this)

        // The 100 ms delay lets layout run first; answerLayout's width and height are zero during
        // onCreate, and runNextLevel divides them into blockSize.
        Handler(Looper.getMainLooper()).postDelayed({
            runNextLevel()
        }, 100)
    }

    private fun initCloseDialog() {
        closeDialog = NativeAdDialogHelper(this, this)
        if (app.isAdsEnabled()) {
            closeDialog.loadAd()
        }
    }

    /**
     * Hands the current word to the dialog helper with the HELP type; the other text slots are
     * left empty.
     */
    private fun showHelpDialog() {
        closeDialog.showAlertDialog(
            "",
            "",
            "Close",
            "",
            currentWord,
            "HELP"
        )
    }

    private fun showExitDialog() {
        val positiveLabel = baseContext.resources.getString(R.string.exitYes)
        val negativeLabel = baseContext.resources.getString(R.string.exitNo)
        closeDialog.showAlertDialog(
            "",
            "",
            positiveLabel,
            negativeLabel,
            "",
            "EXIT"
        )
    }

    /**
     * An interstitial is shown only when the application's ad counter is positive, which
     * onLevelComplete raises after each solved word.
     */
    override fun onExitConfirmed() {
        if (app.adCounter > 0) {
            app.showInterstitialAd()
        }
        finish()
    }

    /**
     * Reloads the dialog's ad after a dismissal so the next dialog has one, when ads are enabled.
     */
    override fun dismissDialog() {
        if (app.isAdsEnabled()) {
            closeDialog.loadAd()
        }
    }

    override fun onAdClosed() {
        if (app.isAdsEnabled()) {
            closeDialog.loadAd()
        }
    }

    override fun onAdReady() = Unit

    /**
     * Block taps map the view id to an index. The example text speaks the full sentence kept in
     * its tag rather than the blanked text shown. Keys do not come here, because they use their
     * own listener.
     */
    override fun onClick(view: View) {
        if (isLocked) {
            return
        }

        when (view.id) {
            R.id.tv_example -> app.speak(exampleText.tag.toString())
            R.id.iv_block1 -> returnLetter(0)
            R.id.iv_block2 -> returnLetter(1)
            R.id.iv_block3 -> returnLetter(2)
            R.id.iv_block4 -> returnLetter(3)
            R.id.iv_block5 -> returnLetter(4)
            R.id.iv_block6 -> returnLetter(5)
            R.id.iv_block7 -> returnLetter(6)
            R.id.iv_block8 -> returnLetter(7)
            R.id.iv_block9 -> returnLetter(8)
            R.id.iv_block10 -> returnLetter(9)
            R.id.iv_block11 -> returnLetter(10)
            R.id.iv_block12 -> returnLetter(11)
            R.id.iv_block13 -> returnLetter(12)
            R.id.iv_help -> showHelpDialog()
            R.id.iv_image -> app.speak(currentWord)
        }
    }

    /**
     * Empties the block and puts its letter into the first free key slot, not necessarily its
     * original key. For example, with CAT and keys ["", A, T] after C was placed, tapping C's
     * block refills key 0.
     */
    private fun returnLetter(index: Int) {
        val blockTag = blockViews[index].tag.toString()
        if (blockTag.isEmpty()) {
            return
        }

        blockViews[index].setImageResource(0)
        blockViews[index].tag = ""

        val keyIndex = findEmptyKey()
        val keyImageRes = imageResolver.keyImage(blockTag[0])
        keyViews[keyIndex].setImageResource(keyImageRes)
        keyViews[keyIndex].tag = blockTag
    }

    private fun runNextLevel() {
        level++

        if (level > wordList.size) {
            // After the last word, level is reset to 0 and saved, so this mode restarts from the
            // first word next time.
            level = 0
            Toast.makeText(
                this,
                "Congratulations! You have completed all the levels, check for new updates on play store.",
                Toast.LENGTH_LONG
            ).show()
            saveProgress()
            finish()
            return
        }

        // level is 1-based, so word n sits at index n-1.
        val rawWord = wordList[level - 1]
        // Trimming and uppercasing happen before the split, so the word and its sentence are both
        // uppercase and the replace below can find the word inside the sentence.
        currentWord = rawWord.trim { it <= ' ' }.uppercase(Locale.ROOT)
        // Each entry is "WORD#example sentence"
        val words = currentWord.split("#").toTypedArray()

        // For example, "cat#The cat sleeps." gives the word CAT, shown text THE ______ SLEEPS.,
        // and a tag holding the full sentence for speech and for the reveal in checkAnswer.
        currentWord = words[0]
        exampleText.text = words[1].replace(currentWord, "______")
        exampleText.tag = words[1]

        wordLength = currentWord.length

        levelText.text = "Level: $level of ${wordList.size}"
        // Blocks share the layout width but are capped at 80% of its height. For example, width
        // 1000, height 200 and 4 letters give 250, which is capped to 160.
        blockSize = answerLayout.width / wordLength
        if (blockSize > answerLayout.height * 0.8) {
            blockSize = (answerLayout.height * 0.8).toInt()
        }

        // wordLength and blockSize must be set above before these builders run, since both size
        // their views from them.
        loadZoomAnimations()
        buildKeyboard()
        buildAnswerBlocks()

        app.speak(currentWord)
        isLocked = false
    }

    private fun loadZoomAnimations() {
        zoomAnimations = arrayOfNulls(13)

        for (index in 0 until wordLength) {
            zoomAnimations[index] = AnimationUtils.loadAnimation(this, R.anim.zoomin)
            zoomAnimations[index]?.setAnimationListener(this)
        }
    }

    private fun buildKeyboard() {
        val jumbledWord = shuffleWord(currentWord)
        keyboardLayout.removeAllViews()
        // These placeholder views are replaced one by one in the loop below.
        keyViews = Array(wordLength) { ImageView(this) }

        for (index in 0 until wordLength) {
            keyViews[index] = ImageView(this).apply {
                id = keyIds[index]
                layoutParams = LinearLayout.LayoutParams(blockSize, blockSize)
                scaleType = ImageView.ScaleType.FIT_CENTER
                setImageResource(imageResolver.keyImage(jumbledWord[index]))
                tag = jumbledWord[index]
                // The key's own listener checks isLocked inside placeLetter; a "" tag means its
                // letter is already in a block.
                setOnClickListener { currentView ->
                    if (currentView.tag.toString() != "") {
                        placeLetter(currentView)
                    }
                }
            }
            keyboardLayout.addView(keyViews[index])
        }
    }

    private fun buildAnswerBlocks() {
        answerLayout.removeAllViews()
        blockViews = Array(wordLength) { ImageView(this) }

        for (index in 0 until wordLength) {
            blockViews[index] = ImageView(this).apply {
                id = blockIds[index]
                tag = ""
                layoutParams = LinearLayout.LayoutParams(blockSize, blockSize)
                setOnClickListener(this@ActivityPlay)
                setBackgroundResource(R.drawable.ic_typed_back)
                scaleType = ImageView.ScaleType.FIT_CENTER
            }
            answerLayout.addView(blockViews[index])
        }
    }

    /**
     * Moves a key's letter into the first empty block and turns the key into an empty placeholder.
     * Filling the last block triggers checkAnswer. A wrong answer leaves the blocks filled, so the
     * player clears them through returnLetter.
     */
    private fun placeLetter(view: View) {
        if (isLocked) {
            return
        }

        val index = findEmptyBlock()
        val viewTag = view.tag.toString()
        if (index != 99) {
            soundManager.playClickSound()
            val keyView = view as ImageView
            blockViews[index].setImageResource(imageResolver.blockImage(viewTag[0]))
            blockViews[index].tag = viewTag
            keyView.setImageResource(R.drawable.ic_typed_back)
            keyView.tag = ""

            if (findEmptyBlock() == 99) {
                checkAnswer()
            }
        }
    }

    // Returns 99 when every answer block is filled
    private fun findEmptyBlock(): Int {
        for (index in 0 until wordLength) {
            if (blockViews[index].tag.toString() == "") {
                return index
            }
        }
        return 99
    }

    // Returns 99 when no key slot is free
    private fun findEmptyKey(): Int {
        for (index in 0 until wordLength) {
            if (keyViews[index].tag.toString() == "") {
                return index
            }
        }
        return 99
    }

    /**
     * Joins the block tags in order. A match reveals the full sentence, locks input and starts the
     * zoom on block 0, which onAnimationEnd chains through the remaining blocks.
     */
    private fun checkAnswer() {
        var typedWord = ""
        for (index in 0 until wordLength) {
            typedWord += blockViews[index].tag.toString()
        }

        if (currentWord.equals(typedWord, ignoreCase = true)) {
            isLocked = true
            exampleText.text = exampleText.tag.toString()
            correctCount++
            soundManager.playClapSound()
            blockViews[0].startAnimation(zoomAnimations[0])
        } else {
            soundManager.playWrongSound()
            wrongCount++
        }
    }

    /**
     * Draws letters at random without replacement. If the draw reproduces the input, the reversed
     * input is returned instead; for example, CAT drawn as CAT becomes TAC.
     */
    private fun shuffleWord(source: String): String {
        val characters = source.toMutableList()
        val shuffled = StringBuilder(source.length)
        while (characters.isNotEmpty()) {
            val randomIndex = (Math.random() * characters.size).toInt()
            shuffled.append(characters.removeAt(randomIndex))
        }

        var result = shuffled.toString()
        if (result == source) {
            result = StringBuffer(result).reverse().toString()
        }

        return result
    }

    override fun onAnimationStart(animation: Animation) = Unit

    override fun onAnimationRepeat(animation: Animation) = Unit

    // Runs the zoom animation block by block, then completes the level
    override fun onAnimationEnd(animation: Animation) {
        // Finds the ended animation among slots 0..11 that still has a following block. For
        // example, with wordLength 3, the end of slot 0 starts block 1 and slot 1 starts block 2.
        // Slot 2 fails wordLength > 3, so the chain ends.
        val zoomIndex = (0..11).indexOfFirst { zoomAnimations[it] === animation && wordLength > it + 1 }
        if (zoomIndex != -1) {
            blockViews[zoomIndex + 1].startAnimation(zoomAnimations[zoomIndex + 1])
            return
        }

        // Reached once the zoom on the last block has ended.
        onLevelComplete()
    }

    /**
     * Raises the ad counter, stores the finished level, then starts the celebration, which
     * schedules the next word.
     */
    private fun onLevelComplete() {
        app.incrementAdCounter()
        saveProgress()
        showCelebration()
    }

    private fun saveProgress() {
        // Stores level, which at this point equals the number of words finished in this mode.
        app.sharedPreferencesEditor.putInt("LVL_$mode", level)
        app.sharedPreferencesEditor.commit()
    }

    private fun showCelebration() {
        // Three one-shot bursts of 100 particles each, one per colour, are emitted from
        // answerLayout.
        ParticleSystem(this, 100, R.drawable.ic_partical_yellow, 2000L).apply {
            setSpeedRange(0.2f, 0.1f)
            oneShot(answerLayout, 100)
        }
        ParticleSystem(this, 100, R.drawable.ic_partical_red, 2000L).apply {
            setSpeedRange(0.2f, 0.1f)
            oneShot(answerLayout, 100)
        }
        ParticleSystem(this, 100, R.drawable.ic_partical_green, 2000L).apply {
            setSpeedRange(0.2f, 0.1f)
            oneShot(answerLayout, 100)
        }

        // The next word starts 2 s after the celebration begins, unless the screen is closing by
        // then.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!isFinishing) runNextLevel()
        }, 2000)
    }

    /**
     * Back opens the exit dialog instead of closing directly; onExitConfirmed does the finishing.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    /**
     * The banner and sound resources are released before the superclass teardown.
     */
    override fun onDestroy() {
        adBanner?.destroy()
        soundManager.release()
        super.onDestroy()
    }

    override fun onPause() {
        adBanner?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        adBanner?.resume()
    }
}
