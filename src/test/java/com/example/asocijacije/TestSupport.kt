package com.example.asocijacije

import android.app.Activity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Collections
import java.util.Random

/** resursi.txt's records (four clues, then the answer) in the order a player meets them. */
fun shuffledAssociations(): List<List<String>> {
    val records = File("src/main/assets/resursi.txt").readText().uppercase().trim().split("\n\n").map { it.lines() }
    return records.toMutableList().also { Collections.shuffle(it, Random(980)) }
}

/** Starts the activity that [from] asked for last, as Android would. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> started(from: Activity): T {
    val intent = shadowOf(from).nextStartedActivity
    return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
}

/** The answer slots that [game] shows. */
fun slots(game: Activity) = game.findViewById<LinearLayout>(R.id.linLayoutAnswer).children.map { it as Button }.toList()

/** Checks that [game] shows [association]'s clues, an empty slot per answer letter, and [level]. */
fun assertShows(game: GameplayActivity, association: List<String>, level: String) {
    val clues = listOf(R.id.btnAsoc1, R.id.btnAsoc2, R.id.btnAsoc3, R.id.btnAsoc4).map { game.findViewById<Button>(it).text.toString() }
    assertEquals(association.take(4), clues)
    assertEquals(List(association[4].length) { "-" }, slots(game).map { it.text.toString() })
    assertEquals(level, game.findViewById<TextView>(R.id.tvLevel).text.toString())
}
