/*
 * Shows the leaderboard stored under the Realtime Database node users and registers this device's
 * player in it. onCreate loads preferences, takes the users reference and shows the name dialog
 * only on a fresh start. It then writes the local player's record and starts a listener that
 * rebuilds the list on every change. initPrefs and the databaseRef assignment must run first,
 * because setLeaderBoards, btnSaveName and GetData dereference both with !!. btnSaveName sends a
 * name typed in the dialog to both stores, and onDestroy detaches the listener that GetData added.
 */
package com.example.asocijacije

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

class LeaderboardsActivity : AppCompatActivity() {

    var databaseRef: DatabaseReference? = null
    private var playersListener: ValueEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leaderboards)

        PrefsHelper.initPrefs(this)

        databaseRef = FirebaseDatabase.getInstance().getReference("users")

        // After a re-creation the fragment manager shows the kept dialog again.
        val dialog = NameDialog(this)
        if (savedInstanceState == null) dialog.show(supportFragmentManager, "NameDialogFragment")

        // Update score leaderboards on runtime of this activity
        setLeaderBoards()

        GetData()
    }

    fun setLeaderBoards() {

        // An empty stored ID means no record exists for this device yet, because the key's default
        // is "".
        if (PrefsHelper.getUserLeaderboardID() == "") {

            // push makes a new unique child key, which is used as both the record key and the
            // Player's id field.
            val playerId = databaseRef!!.push().key.toString()
            val player = Player(playerId, "Novi Igrac", PrefsHelper.getScore().toString())

            databaseRef!!.child(playerId).setValue(player)

            // Once the key is stored, every later launch takes the else branch and reuses the same
            // record.
            PrefsHelper.setUserLeaderboardID(playerId)
            PrefsHelper.setPlayersName("Novi Igrac")

            Toast.makeText(this, "Data sent" + playerId, Toast.LENGTH_SHORT).show()

            Log.d("CREATION", "RES: " + playerId)

        } else {
            Toast.makeText(this, "Igrac ve postoji ${PrefsHelper.getUserLeaderboardID()}", Toast.LENGTH_SHORT).show()

            // This branch rewrites the stored player's record under the same ID.
            val playerId = PrefsHelper.getUserLeaderboardID()
            // The record is rewritten with the current local score and the placeholder name, so a
            // name saved earlier is replaced until btnSaveName runs again.
            val player = Player(playerId, "Novi Igrac", PrefsHelper.getScore().toString())

            databaseRef!!.child(playerId).setValue(player)

            PrefsHelper.setPlayersName("Novi Igrac")
        }

    }


    fun btnSaveName(v: View) {
        // Looks up etName from the clicked view's root view, not from the activity's own layout.
        val name = v.rootView.findViewById<EditText>(R.id.etName).text.toString()
        PrefsHelper.setPlayersName(name)
        // Only the name field of this player's record changes; id and score stay as they were
        // written.
        databaseRef!!.child(PrefsHelper.getUserLeaderboardID()).child("name").setValue(name)
        (supportFragmentManager.findFragmentByTag("NameDialogFragment") as DialogFragment).dismiss()
    }

    fun GetData() {

        val listOfPlayers: MutableList<Player> = mutableListOf()

        // Fires once with the current data, then again on every change under users until onDestroy
        // removes it.
        playersListener = databaseRef!!.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                snapshot.let {
                    // Each snapshot holds the whole leaderboard, so start from an empty list
                    listOfPlayers.clear()
                    it.children.forEach {
                        // Each child is mapped onto Player; !! throws if a child holds no value.
                        val player: Player = it.getValue(Player::class.java)!!
                        listOfPlayers.add(player)
                    }

                    // A new adapter is set on each change. The rank shown is the list position, so
                    // it follows the snapshot's child order, not the score.
                    val ad = PlayersList(this@LeaderboardsActivity, listOfPlayers)
                    val lvLb = findViewById<ListView>(R.id.lvLeaderboards)
                    lvLb.adapter = ad
                }
            }

            override fun onCancelled(error: DatabaseError) {}
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        databaseRef!!.removeEventListener(playersListener!!)
    }

}
