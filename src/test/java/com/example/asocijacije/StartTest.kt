/*
 * Checks that the app's launcher intent opens MainMenu and that its buttons start the game, at
 * level 1 on the first shuffled record, and the leaderboard.
 */
package com.example.asocijacije

import android.app.Activity
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherOpensGameAndLeaderboards() {
        val app = RuntimeEnvironment.getApplication()
        // This is null when the manifest names no launcher activity, and !! then fails the test.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val menu = Robolectric.buildActivity(MainMenu::class.java, launch).setup().get()
        assertEquals(MainMenu::class.java.name, launch.component!!.className)

        menu.findViewById<Button>(R.id.btnPlay).performClick()
        // started builds the screen from the intent that btnPlay sent.
        assertShows(started(menu), shuffledAssociations()[0], "1")

        menu.findViewById<Button>(R.id.btnLeaderboards).performClick()
        assertTrue(started<Activity>(menu) is LeaderboardsActivity)
    }
}
