/*
 * Opens LeaderboardsActivity, mostly through the menu button, against the single in-process
 * FirebaseDatabase instance, and checks the rows its ListView adapter builds, the name dialog and
 * what PrefsHelper stores. @Before empties the users node, since data one test writes would
 * otherwise reach the next, and prepares PrefsHelper so tests can use it before any activity
 * starts.
 */
package com.example.asocijacije

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LeaderboardsTest {

    private val users = FirebaseDatabase.getInstance().getReference("users")

    @Before
    fun emptyDatabase() {
        users.setValue(null)
        PrefsHelper.initPrefs(RuntimeEnvironment.getApplication())
    }

    private fun openFromMenu(): LeaderboardsActivity {
        val menu = Robolectric.buildActivity(MainMenu::class.java).setup().get()
        menu.findViewById<Button>(R.id.btnLeaderboards).performClick()
        return started(menu)
    }

    /** Rank, name and score of each row that lvLeaderboards shows. */
    private fun rows(board: Activity): List<List<String>> {
        val list = board.findViewById<ListView>(R.id.lvLeaderboards)
        return (0 until list.adapter.count).map { i ->
            val row = list.adapter.getView(i, null, list)
            listOf(R.id.tvStanding, R.id.tvName, R.id.tvScore).map { row.findViewById<TextView>(it).text.toString() }
        }
    }

    /** Types [name] into [board]'s name dialog and saves it; returns that dialog. */
    private fun saveName(board: LeaderboardsActivity, name: String): Dialog {
        // The cast fails the test when no name dialog is attached.
        val dialog = (board.supportFragmentManager.findFragmentByTag("NameDialogFragment") as DialogFragment).dialog!!
        dialog.findViewById<EditText>(R.id.etName).setText(name)
        dialog.findViewById<Button>(R.id.btnSaveName).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun openingWritesThisPlayerAndListsEveryPlayer() {
        PrefsHelper.setScore(7)
        users.child("ana").setValue(Player("ana", "Ana", "5"))
        val board = openFromMenu()
        // Ana, written before the screen opens, comes first; this player follows under the default
        // name with the stored score of 7.
        assertEquals(listOf(listOf("1", "Ana", "5"), listOf("2", "Novi Igrac", "7")), rows(board))
        val record = board.findViewById<ListView>(R.id.lvLeaderboards).adapter.getItem(1) as Player
        // The second row's id is the one PrefsHelper keeps for this player.
        assertEquals(PrefsHelper.getUserLeaderboardID(), record.id)
    }

    @Test
    fun savedNameIsKeptListedAndClosesTheDialog() {
        val board = openFromMenu()
        // Saving stores the name, lists this player again under it with score 0, and closes the
        // dialog.
        val dialog = saveName(board, "Marko")
        assertEquals("Marko", PrefsHelper.getPlayersName())
        assertEquals(listOf(listOf("1", "Marko", "0")), rows(board))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aRotationKeepsOneNameDialogAndTheOldScreenStopsListening() {
        val controller = Robolectric.buildActivity(LeaderboardsActivity::class.java).setup()
        val old = controller.get()
        val board = controller.recreate().get()
        users.child("ana").setValue(Player("ana", "Ana", "5"))
        // The old screen still has one row, because its listener was removed and Ana's later write
        // never reached it.
        assertEquals(1, rows(old).size)

        saveName(board, "Marko")
        assertEquals("Marko", PrefsHelper.getPlayersName())
        // Only one name dialog exists after the rotation, so once it is saved none is left.
        assertNull(board.supportFragmentManager.findFragmentByTag("NameDialogFragment"))
    }
}
