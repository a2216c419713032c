/*
 * Keeps the game's progress and leaderboard identity in the private preferences file MyPrefs
 * through static getters and setters. initPrefs must run first, because it fills prefs and the
 * single shared editor that every other method dereferences, several with !!. Setters commit at
 * once. initDefaultValues writes the start values only while the first-run flag is unset.
 */
package com.example.asocijacije

import android.content.Context
import android.content.SharedPreferences

class PrefsHelper {

    companion object {

        var prefs: SharedPreferences? = null
        var context: Context? = null
        var editor: SharedPreferences.Editor? = null

        val CURRENT_LVL = "curr_lvl"
        val CURRENT_DIAMOND_COUNT = "curr_diamond_count"
        val CURRENT_SCORE = "curr_score"
        val FIRST_RUN = "first_run"
        val LEADERBOARDS_ID = "leaderboard_id"
        val PLAYER_NAME = "player_name"

        /**
         * Every call replaces prefs and editor and stores the given context alongside them.
         */
        fun initPrefs(context: Context) {
            this.context = context
            prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
            editor = prefs?.edit()

            initDefaultValues()
        }

        /**
         * A stored flag of true means the defaults were already written. These puts have no commit
         * of their own; they are saved by the commit in setFirstRun on the same editor.
         */
        fun initDefaultValues() {

            // If app runned for the first time set default values
            if (getFirstRun().equals(false)) {

                editor?.putInt(CURRENT_LVL, 0)               // Start from 0 lvl
                editor?.putInt(CURRENT_DIAMOND_COUNT, 20)    // start with 20 diamonds
                editor?.putInt(CURRENT_SCORE, 0)             // set score to 0
                setFirstRun()
            }
        }

        fun setFirstRun() {
            editor!!.putBoolean(FIRST_RUN, true).commit()
        }

        // lvl 0 is for level 1
        fun setLevel(lvl: Int) {
            editor?.putInt(CURRENT_LVL, lvl)
            editor?.commit()
        }

        fun setScore(score: Int) {
            editor?.putInt(CURRENT_SCORE, score)
            editor?.commit()
        }

        fun getLevel(): Int {
            return prefs!!.getInt(CURRENT_LVL, 0)
        }

        fun getScore(): Int {
            return prefs!!.getInt(CURRENT_SCORE, 0)
        }

        // Increases diamonds
        fun increaseDiamonds(value: Int) {
            // Negating the value reuses the subtraction: with 20 stored, increaseDiamonds(5)
            // stores 20 - (-5) = 25.
            decreaseDiamonds(-value)
        }

        // Decreases diamonds
        fun decreaseDiamonds(diamondCount: Int) {
            // The new count is the stored value minus the argument; no lower bound is kept, so the
            // count can go below zero.
            editor?.putInt(
                CURRENT_DIAMOND_COUNT,
                prefs!!.getInt(CURRENT_DIAMOND_COUNT, 0) - diamondCount
            )
            editor!!.commit()
        }

        fun getDiamonds(): Int {
            return prefs!!.getInt(CURRENT_DIAMOND_COUNT, 20)
        }

        fun getFirstRun(): Boolean {
            // Default value is false
            return prefs!!.getBoolean(FIRST_RUN, false)
        }

        fun setUserLeaderboardID(id: String) {
            editor!!.putString(LEADERBOARDS_ID, id)
            editor!!.commit()
        }

        fun getUserLeaderboardID(): String {
            return prefs!!.getString(LEADERBOARDS_ID, "").toString()
        }

        fun setPlayersName(name: String){
            editor!!.putString(PLAYER_NAME, name)
            editor!!.commit()
        }

        fun getPlayersName(): String{
            return prefs!!.getString(PLAYER_NAME, "").toString()
        }

        fun deleteAllKeys() {
            // Clearing also removes the first-run flag, so the next initPrefs writes the start
            // values again.
            editor!!.clear().commit()
        }

        fun one(): Int{
            return 1
        }

    }


}

// GameplayActivity reads and writes these as properties.
var PrefsHelper.Companion.level: Int get() = getLevel(); set(value) = setLevel(value)
/**
 * Like level above, assigning score goes through setScore and commits immediately.
 */
var PrefsHelper.Companion.score: Int get() = getScore(); set(value) = setScore(value)
val PrefsHelper.Companion.diamonds: Int get() = getDiamonds()
