/*
 * One leaderboard record; the defaults give Firebase the no-argument constructor it needs.
 */
package com.example.asocijacije

class Player(id: String = "", name: String = "", score: String = "") {

    var id: String
    var name: String
    var score: String

    init {
        this.id = id
        this.name = name
        this.score = score
    }

}
