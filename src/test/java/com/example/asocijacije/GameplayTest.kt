/*
 * Drives GameplayActivity under Robolectric through its real views, checking its screen, what it
 * stores through PrefsHelper, its toasts and dialogs, and the screens it starts. Helpers that
 * click idle the main looper afterwards, so posted work such as dialog fragment transactions has
 * run before assertions read the screen. Each test expects a fresh store (level 0, score 0, 20
 * diamonds) and the records in shuffledAssociations' seeded order, with the answer at index 4.
 */
package com.example.asocijacije

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GameplayTest {

    /**
     * The assertions assume the game meets the records in this seeded order, so associations[0] is
     * level 1.
     */
    private val associations = shuffledAssociations()

    @Before
    fun hostKnowsTheSounds() {
        // Gives every data source default media info, so the sounds the game opens can load in
        // ShadowMediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
    }

    private fun start() = Robolectric.buildActivity(GameplayActivity::class.java).setup().get()

    private fun letters(game: Activity) =
        listOf(R.id.trow1, R.id.trow2).flatMap { row -> game.findViewById<ViewGroup>(row).children.map { it as Button }.toList() }

    private fun texts(buttons: List<Button>) = buttons.joinToString("") { it.text }

    /**
     * A placed letter's button turns INVISIBLE, so this leaves placed letters out.
     */
    private fun visible(game: Activity) = letters(game).filter { it.visibility == View.VISIBLE }

    private fun text(game: Activity, id: Int) = game.findViewById<TextView>(id).text.toString()

    private fun click(game: Activity, id: Int) {
        game.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps, letter by letter, a visible letter button that shows it. */
    private fun spell(game: Activity, word: String) {
        // first takes the earliest visible match, so a repeated letter uses a second button once
        // the first is hidden; with no match it throws and the test fails.
        for (letter in word) visible(game).first { it.text == letter.toString() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Null when no fragment with this tag is attached, which the tests read as no dialog open.
     */
    private fun dialog(game: GameplayActivity) =
        game.supportFragmentManager.findFragmentByTag("MyDialogFragmentTag") as DialogFragment?

    private fun clickInDialog(game: GameplayActivity, id: Int) {
        dialog(game)!!.dialog!!.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun stored() = listOf(PrefsHelper.getLevel(), PrefsHelper.getScore(), PrefsHelper.getDiamonds())

    @Test
    fun firstStartShowsFirstAssociationWithItsLetters() {
        val game = start()
        assertShows(game, associations[0], "1")
        assertEquals("Bodovi: 0 ", text(game, R.id.tvScore))
        assertEquals("20x ", text(game, R.id.tvDiamonds))
        val rest = letters(game).map { it.text.toString() }.toMutableList()
        assertEquals(16, rest.size)
        // Removing one entry per answer letter also checks counts: two equal letters need two
        // buttons showing them.
        for (letter in associations[0][4]) assertTrue(rest.remove(letter.toString()))
    }

    @Test
    fun lettersFillSlotsFromTheLeftAndATappedSlotGivesItsLetterBack() {
        val game = start()
        val answer = associations[0][4]
        spell(game, answer.take(2))
        // For a five-letter answer this is two letters and three dashes, with 14 of the 16 buttons
        // still visible.
        assertEquals(answer.take(2) + "-".repeat(answer.length - 2), texts(slots(game)))
        assertEquals(14, visible(game).size)

        // Emptying slot 0 does not shift slot 1 left, and that letter's button comes back, leaving
        // only answer[1]'s button hidden.
        slots(game)[0].performClick()
        assertEquals("-" + answer[1] + "-".repeat(answer.length - 2), texts(slots(game)))
        assertEquals(listOf(answer[1].toString()), letters(game).filter { it.visibility == View.INVISIBLE }.map { it.text })

        spell(game, answer.take(1))
        assertEquals(answer.take(2), texts(slots(game)).take(2))
    }

    @Test
    fun rightAnswerSavesProgressAndWrongAnswerSavesNothing() {
        val game = start()
        val answer = associations[0][4]
        // The reversed word fills every slot, so the game judges it; for this record it is wrong.
        spell(game, answer.reversed())
        assertEquals("Netacan Odgovor!", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(0, 0, 20), stored())
        assertNull(dialog(game))

        slots(game).forEach { it.performClick() }
        spell(game, answer)
        assertEquals("Tacan Odgovor!", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog(game)!!.dialog!!.isShowing)
        // A right answer changes the stored values from level 0 to 1, score 0 to 2 and diamonds 20
        // to 24.
        assertEquals(listOf(1, 2, 24), stored())
    }

    @Test
    fun nextLevelShowsTheFollowingAssociationAndWrapsAfterTheLast() {
        val game = start()
        spell(game, associations[0][4])
        clickInDialog(game, R.id.btnNextLevel)
        assertShows(game, associations[1], "2")
        assertNull(dialog(game))

        // Answering the remaining records in turn passes the last one, after which the game
        // restarts at record 0 with level 1.
        for (association in associations.drop(1)) {
            spell(game, association[4])
            clickInDialog(game, R.id.btnNextLevel)
        }
        assertShows(game, associations[0], "1")
    }

    @Test
    fun oneLetterHintFillsTheNextSlotForTwoDiamondsAndNeedsThem() {
        val game = start()
        val answer = associations[0][4]
        spell(game, answer.take(1))
        // With one letter placed, the hint fills slot 1 and costs 2 diamonds: 20 to 18.
        click(game, R.id.btnHintOneLetter)
        assertEquals(answer.take(2), texts(slots(game)).take(2))
        assertEquals("18x ", text(game, R.id.tvDiamonds))

        // 18 minus 17 leaves 1, below the cost of 2, so the hint only shows a toast, and the slots
        // and diamonds stay as they were.
        PrefsHelper.decreaseDiamonds(17)
        click(game, R.id.btnHintOneLetter)
        assertEquals("Slova su pogresno rasporedjena", ShadowToast.getTextOfLatestToast())
        assertEquals(answer.take(2) + "-".repeat(answer.length - 2), texts(slots(game)))
        assertEquals(1, PrefsHelper.getDiamonds())
    }

    @Test
    fun removeLettersHintAsksThenHidesTheFillersForTen() {
        val game = start()
        click(game, R.id.btnHintExcess)
        clickInDialog(game, R.id.btnNo)
        assertNull(dialog(game))
        assertEquals(20, PrefsHelper.getDiamonds())

        click(game, R.id.btnHintExcess)
        // Yes leaves visible exactly the answer's letters and charges 10 diamonds: 20 to 10.
        clickInDialog(game, R.id.btnYes)
        assertNull(dialog(game))
        assertEquals(associations[0][4].toList().sorted(), visible(game).map { it.text[0] }.sorted())
        assertEquals("10x ", text(game, R.id.tvDiamonds))

        // This leaves 9 diamonds, below the cost of 10, so the hint shows a toast instead of
        // asking.
        PrefsHelper.decreaseDiamonds(1)
        click(game, R.id.btnHintExcess)
        assertEquals("Nedovoljno dijamanata", ShadowToast.getTextOfLatestToast())
        assertNull(dialog(game))
    }

    @Test
    fun theHintDialogOutlivesARotation() {
        val controller = Robolectric.buildActivity(GameplayActivity::class.java).setup()
        click(controller.get(), R.id.btnHintExcess)
        // The dialog fragment restored after recreate() must charge the new activity, whose label
        // then reads 10x.
        val game = controller.recreate().get()
        clickInDialog(game, R.id.btnYes)
        assertNull(dialog(game))
        assertEquals("10x ", text(game, R.id.tvDiamonds))
    }

    @Test
    fun aKeyPressSoundIsReleasedWhenItEnds() {
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        spell(start(), associations[0][4].take(1))
        // Two seconds of looper time let the sound from the single tap finish; its one player must
        // then be in END, the state after release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(listOf(ShadowMediaPlayer.State.END), players.map { it.state })
    }

    @Test
    fun diamondsButtonGivesTwentyThroughTheRewardedAd() {
        val game = start()
        // The rewarded ad pays out within the click, and the test expects 20 more diamonds: 20 to
        // 40.
        click(game, R.id.imageButton)
        assertEquals("Dobili ste 20 dijamanata!", ShadowToast.getTextOfLatestToast())
        assertEquals("40x ", text(game, R.id.tvDiamonds))
        assertEquals(40, PrefsHelper.getDiamonds())
    }

    @Test
    fun menuButtonOpensMainMenuWhileTheBackKeyStays() {
        val game = start()
        game.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        game.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(game.isFinishing)

        click(game, R.id.btnMenu)
        assertTrue(started<Activity>(game) is MainMenu)
    }

    @Test
    fun aNewGameScreenResumesTheStoredProgress() {
        // A second game screen in the same test reads the first one's stored progress: level 2, a
        // score label of 20 and 24 diamonds.
        spell(start(), associations[0][4])
        val again = start()
        assertShows(again, associations[1], "2")
        assertEquals("Bodovi: 20 ", text(again, R.id.tvScore))
        assertEquals("24x ", text(again, R.id.tvDiamonds))
    }
}
