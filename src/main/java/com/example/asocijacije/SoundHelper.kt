/*
 * Plays a short sound effect for a game event. Each call to playSound creates its own MediaPlayer
 * from a raw resource, starts it and releases it when playback ends, so rapid calls can overlap.
 * Only three of the five SoundType values have a branch; REMOVE_LETTERS_HINT and
 * SHOW_ONE_LETTER_HINT play nothing.
 */
package com.example.asocijacije

import android.content.Context
import android.media.MediaPlayer

class SoundHelper {

    companion object {

        enum class SoundType {
            END_LEVEL,
            REMOVE_LETTERS_HINT,
            SHOW_ONE_LETTER_HINT,
            KEYBOARD_PRESS,
            WRONG_ANSWER,
        }

        fun playSound(context: Context, soundType: SoundType) {
            if (soundType == SoundType.KEYBOARD_PRESS) {
                // A new MediaPlayer is created per call and released when it finishes. If creation
                // fails, create returns null and this non-null declaration throws.
                val mediaPlayer: MediaPlayer = MediaPlayer.create(context, R.raw.btn_tick)
                mediaPlayer.setOnCompletionListener { it.release() }
                mediaPlayer.start()

            } else if (soundType == SoundType.END_LEVEL) {
                // Uses the same create, release-on-completion and start steps as above, with the
                // lvl_done_v2 resource.
                val mediaPlayer: MediaPlayer = MediaPlayer.create(context, R.raw.lvl_done_v2)
                mediaPlayer.setOnCompletionListener { it.release() }
                mediaPlayer.start()
            } else if (soundType == SoundType.WRONG_ANSWER) {
                val mediaPlayer: MediaPlayer = MediaPlayer.create(context, R.raw.wrong_answer)
                mediaPlayer.setOnCompletionListener { it.release() }
                mediaPlayer.start()
            }

        }

    }

}
