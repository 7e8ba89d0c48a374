package com.belveren.kidsjumblewordsgame

import android.app.Activity
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainTTSApplication

    @Suppress("UNCHECKED_CAST")
    private fun startFromLauncher(): Activity {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, launch).setup().get()
    }

    @Test
    fun startsFromLauncher() {
        val menu = startFromLauncher()
        val root = menu.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        for (i in 0 until root.childCount) {
            val v = root.getChildAt(i)
            println(menu.resources.getResourceEntryName(v.id) + " " + (v.visibility == View.VISIBLE) + " w=" + v.width)
        }
        println(shadowOf(menu).nextStartedActivity)
    }
}
