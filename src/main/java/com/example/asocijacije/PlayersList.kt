/*
 * Adapter that turns a list of Player objects into leaderboard rows for a ListView. getView builds
 * each row from list_layout and fills in the name, the score and a rank taken from the row
 * position.
 */
package com.example.asocijacije

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

class PlayersList(activity: Activity, players: List<Player>) :
    ArrayAdapter<Player>(activity, R.layout.list_layout, players) {


    var lbActivity: Activity? = activity;
    var playerList: List<Player>? = players;


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = lbActivity!!.layoutInflater
        // A new row is inflated on every call; convertView is not reused.
        inflater.inflate(R.layout.list_layout, null, true).also {
            val playerName = it.findViewById<TextView>(R.id.tvName)
            val playerScore = it.findViewById<TextView>(com.PeanutApps.asocijacije.R.id.tvScore)
            val playerRank = it.findViewById<TextView>(R.id.tvStanding)

            val pl: Player = playerList!!.get(position)

            // postavljanje vrednosti u sve tri celije
            playerName.text = pl.name
            // Rank is 1-based: position 0 shows 1, and position 4 shows 5.
            playerRank.text = "" + (position + 1)
            playerScore.text = pl.score

            return it
        }
    }

}
