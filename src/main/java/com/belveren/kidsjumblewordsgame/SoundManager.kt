/*
 * Plays three short sound effects (click, claps, wrong) when the application's sound setting
 * allows it. Each play call releases the sound's current player and creates a new one before
 * starting it, so a sound restarts from the beginning even if it is still playing, and each sound
 * has only one live player. Errors are printed rather than thrown. release frees all three
 * players.
 */
package com.belveren.kidsjumblewordsgame

import android.content.Context
import android.media.MediaPlayer

class SoundManager(ctx: Context) {
    private val context: Context = ctx
    private lateinit var clickPlayer: MediaPlayer
    private lateinit var clapPlayer: MediaPlayer
    private lateinit var wrongPlayer: MediaPlayer
    /**
     * Read on every play call to check isSoundEnabled; the application object must be a
     * MainTTSApplication.
     */
    private lateinit var appObject: MainTTSApplication

    /**
     * Players are created up front so that the first play call has one to release.
     */
    init {
        try {
            appObject = context.applicationContext as MainTTSApplication
            clickPlayer = MediaPlayer.create(
                context,
                R.raw.click
            )
            clapPlayer = MediaPlayer.create(
                context,
                R.raw.claps
            )
            wrongPlayer = MediaPlayer.create(
                context,
                R.raw.wrong
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When sound is disabled the player is left untouched.
     */
    fun playClapSound() {
        if (appObject.isSoundEnabled()) {
            try {
                clapPlayer.release()
                clapPlayer =
                    MediaPlayer.create(
                        context,
                        R.raw.claps
                    )
                clapPlayer.start()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun playClickSound() {
        if (appObject.isSoundEnabled()) {
            try {
                clickPlayer.release()
                clickPlayer =
                    MediaPlayer.create(
                        context,
                        R.raw.click
                    )
                clickPlayer.start()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun playWrongSound() {
        if (appObject.isSoundEnabled()) {
            try {
                wrongPlayer.release()
                wrongPlayer =
                    MediaPlayer.create(
                        context,
                        R.raw.wrong
                    )
                wrongPlayer.start()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * All three players are released inside one try block.
     */
    fun release() {
        try {
            clickPlayer.release()
            clapPlayer.release()
            wrongPlayer.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
