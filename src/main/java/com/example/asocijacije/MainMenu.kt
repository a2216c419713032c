/*
 * Shows the menu layout; its two handlers each start one screen, the game or the leaderboard, by
 * explicit Intent.
 */
package com.example.asocijacije

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

class MainMenu : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_menu)
    }

    /**
     * The unused View parameter gives the method the signature that a layout onClick handler
     * needs.
     */
    fun btnPlay(v: View) {
        val i = Intent(this, GameplayActivity::class.java)
        startActivity(i)
    }

    fun btnLeaderboards(v: View) {
        val i = Intent(this, LeaderboardsActivity::class.java)
        startActivity(i)
    }
}
