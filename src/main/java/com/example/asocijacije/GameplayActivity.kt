/*
 * Runs one round of a word-association puzzle: four clue buttons, a row of answer slots and
 * sixteen letter keys in two table rows, with hints paid in diamonds and optional interstitial and
 * rewarded ads. onCreate loads and shuffles the puzzle list from an asset, then setFields builds
 * the round from the saved level through init. Key clicks copy letters into the first empty slot
 * and slot clicks send them back, while inputLetterCount tracks the filled slots. Once every slot
 * is filled, checkIfGameOver compares the word and on success saves the next level, score and
 * diamonds and opens the end-of-level dialog. Level, score and diamonds live in PrefsHelper, so
 * they carry over between rounds and launches.
 */
package com.example.asocijacije

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.get
import androidx.fragment.app.DialogFragment

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

import java.util.Collections
import java.util.Random

class GameplayActivity : AppCompatActivity() {
    companion object {
        /**
         * Filler letters come from this lowercase set, while answers are uppercased when the file
         * is read, so filler keys and answer keys differ in case; the end check uppercases what
         * was typed, but hintOneLetter and hintRemoveExcessLetters compare case-sensitively.
         */
        private const val ALLOWED_CHARACTERS = "ertuiopasdfghjklzxcvbnm"
    }

    /**
     * Number of filled answer slots, kept between 0 and answerLength by the key, slot and hint
     * handlers.
     */
    private var inputLetterCount = 0
    /**
     * Display size in pixels, set in onCreate before setFields, which reads the width with !! to
     * size the buttons.
     */
    private var screenWidth: Int? = null
    private var screenHeight: Int? = null

    private var answerLength = 0
    /**
     * Before setFields it holds the saved level; setFields post-increments it, so afterwards it is
     * the index of the next puzzle, which checkIfGameOver saves as the new level.
     */
    private var assocIndex = 0

    /**
     * Trimmed, uppercased answer of the current round; the joined slot texts are compared against
     * it.
     */
    private var currentAnswer = ""
    /**
     * Filled by readFromFile; init reads its size, so it must be loaded before the first
     * setFields.
     */
    lateinit var associations: ArrayList<Association>

    private var milkyCofeeTypeface: Typeface? = null
    /**
     * Cached ad objects; null means nothing is loaded yet, or the last ad was dismissed or failed
     * to show.
     */
    var mInterstitialAd: InterstitialAd? = null
    var mRewardedAd: RewardedAd? = null
    /**
     * When true the test ad unit IDs are used, otherwise the production ones.
     */
    val testing = false
    private val adBannerProduction = "YOUR_BANNER_AD_UNIT_ID"
    private val adIntesrstProduction = "YOUR_INTERSTITIAL_AD_UNIT_ID"
    private val adRewardedProduciton = "YOUR_REWARDED_AD_UNIT_ID"

    private val adIntesrstTest = "ca-app-pub-3940256099942544/1033173712"
    private val adRewardedTest = "ca-app-pub-3940256099942544/5224354917"
    private val adBannerTest = "ca-app-pub-3940256099942544/6300978111"
    val TAG = "Poruka: "
    /**
     * When false the ads SDK is never initialized and no ad is loaded or shown.
     */
    val showAds = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        screenHeight = displayMetrics.heightPixels
        screenWidth = displayMetrics.widthPixels


        milkyCofeeTypeface = ResourcesCompat.getFont(this, R.font.font_milky_cofee)
        findViewById<ImageButton>(R.id.imageButton)
            .setBackground(ContextCompat.getDrawable(applicationContext,R.drawable.btn_ads))


        // PrefsHelper must be ready before setFields, because init reads level, score and diamonds
        // from it, and readFromFile must fill associations before init reads their count.
        PrefsHelper.initPrefs(applicationContext)
        readFromFile()
        setFields()

        if (showAds) {
            // Both ad loads run asynchronously after initialization, so the round is already on
            // screen before they finish.
            MobileAds.initialize(this) {}
            loadRewardedAd()
            loadInterstitalAd()
        }

    }

    /**
     * Clears every slot and key view and zeroes the counters, so setFields can rebuild without
     * leftovers. A saved level at or past the list end wraps to 0 and is saved, e.g. with 50
     * puzzles a saved level 50 restarts at puzzle 0. The level is shown 1-based and the score
     * times ten.
     */
    fun init() {
        findViewById<LinearLayout>(R.id.linLayoutAnswer).removeAllViews()
        findViewById<TableRow>(R.id.trow1).removeAllViews()
        findViewById<TableRow>(R.id.trow2).removeAllViews()
        inputLetterCount = 0
        answerLength = 0

        assocIndex = PrefsHelper.level
        if (assocIndex >= associations.size) {
            assocIndex = 0
            PrefsHelper.level = 0
        }

        val tvLevel = findViewById<TextView>(R.id.tvLevel)
        tvLevel.text =( PrefsHelper.level + 1).toString()

        val tvScore = findViewById<TextView>(R.id.tvScore)
        tvScore.text = "Bodovi: " + (PrefsHelper.score * 10) + " "

        val tvDiamonds= findViewById<TextView>(R.id.tvDiamonds)
        tvDiamonds.text = (PrefsHelper.diamonds).toString() + "x "
    }

    /**
     * Builds the round for associations[assocIndex]: the four clue texts, one slot per answer
     * character and 16 letter keys, after init has cleared the previous round.
     */
    fun setFields() {
        init()

        val assoc = associations[assocIndex++]
        val answer = assoc.answer.trim()

        currentAnswer = answer
        answerLength = answer.length

        findViewById<Button>(R.id.btnAsoc1).text = assoc.assoc1
        findViewById<Button>(R.id.btnAsoc2).text = assoc.assoc2
        findViewById<Button>(R.id.btnAsoc3).text = assoc.assoc3
        findViewById<Button>(R.id.btnAsoc4).text = assoc.assoc4

        // Slots share the screen width minus 150 px over answer length plus one, e.g. a width of
        // 1080 and a 5-letter answer give (1080 - 150) / 6 = 155 px per slot.
        val width = (screenWidth!! - 150) / (answer.length + 1)

        for (i in 0 until answer.length) {
            val btn =Button(this)
            val params = LinearLayout.LayoutParams(
                    width,  // width
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // "-" marks an empty slot; findInputPosition, answersButtonClick and checkIfGameOver
            // all test for this exact text.
            btn.text = "-"
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP,24.0F)

            btn.setOnClickListener {
                answersButtonClick(btn)
            }

            btn.setTypeface(milkyCofeeTypeface, Typeface.BOLD)

            btn.background = ContextCompat.getDrawable(applicationContext,R.drawable.btn_green_small)

            btn.setTextColor(Color.WHITE)

            findViewById<LinearLayout>(R.id.linLayoutAnswer).addView(btn,params)
        }

        val rowOne = findViewById<TableRow>(R.id.trow1)
        val rowTwo = findViewById<TableRow>(R.id.trow2)

        // Each key gets a tenth of the screen width minus 20 px, e.g. 1080 gives 106 px, so eight
        // keys use about four fifths of a row.
        val width2= ((screenWidth!! - 20))/10
        // 16 letter buttons in total: the answer letters plus random filler letters
        val randomString = getRandomString(16 - answer.length, answer)
        // Characters 0 to 7 of the shuffled string go to the first row and 8 to 15 to the second;
        // with an answer of at most 16 characters every answer letter lands on some key.
        var p=0
        while(p<8){
            val btn =Button( this )
            val params2 = TableRow.LayoutParams(
                    width2,  // width
                    ViewGroup.LayoutParams.WRAP_CONTENT)

            btn.text = randomString[p].toString()

            btn.setOnClickListener {
                inputButtonClick(btn)
            }

            btn.setTypeface(milkyCofeeTypeface, Typeface.BOLD)

            btn.background = ContextCompat.getDrawable(applicationContext, R.drawable.btn_blue_small)
            btn.setTextColor(Color.WHITE)

            rowOne.addView(btn,params2)

            p += 1
        }

        var i=8
        while(i<16){
            val btn =Button(this)
            val params2 = TableRow.LayoutParams(
                width2,  // width
                ViewGroup.LayoutParams.WRAP_CONTENT)

            btn.text = randomString[i].toString()

            btn.setOnClickListener {
                inputButtonClick(btn)
            }

            btn.setTypeface(milkyCofeeTypeface, Typeface.BOLD)

            btn.background = ContextCompat.getDrawable(applicationContext, R.drawable.btn_blue_small)
            btn.setTextColor(Color.WHITE)

            rowTwo.addView(btn,params2)

            i += 1
        }

    }

    /**
     * Moves a key's letter into the leftmost empty slot and hides the key, so each key is used
     * once per placement. When all slots are full the click changes nothing but still runs the end
     * check, which repeats its verdict.
     */
    fun inputButtonClick(v:View) {
        if (inputLetterCount < answerLength) {
            inputLetterCount++

            val position = findInputPosition()
            // While fewer than answerLength slots are filled, at least one slot shows "-", so
            // position is a valid index here.
            val btn = findViewById<LinearLayout>(R.id.linLayoutAnswer).getChildAt(position) as Button

            btn.text = (v as Button).text
            // INVISIBLE rather than GONE keeps the key's space, so the other keys in the row do
            // not shift.
            v.visibility = View.INVISIBLE

            SoundHelper.playSound(applicationContext, SoundHelper.Companion.SoundType.KEYBOARD_PRESS)
        }

        checkIfGameOver()
    }

    /**
     * Clears a filled slot and restores one hidden key with the same text, scanning rows in order
     * and returning at the first match, so clearing one slot brings back exactly one key. Clicks
     * on empty slots are ignored.
     */
    fun answersButtonClick(v:View) {
        val text = (v as Button).text
        if (text == "-") {
            return
        }

        v.text = "-"
        inputLetterCount--

        SoundHelper.playSound(applicationContext, SoundHelper.Companion.SoundType.KEYBOARD_PRESS)

        val tableLayout = findViewById<TableLayout>(R.id.tableLayout)
        for (i in 0..tableLayout.childCount-1) {

            val row = tableLayout[i] as TableRow
            for (j in 0..row.childCount-1) {
                val btn = row.getChildAt(j) as Button
                if (btn.text != text)
                    continue

                if (row.getChildAt(j).visibility == View.INVISIBLE) {
                    row.getChildAt(j).visibility = View.VISIBLE
                    return
                }
            }
        }
    }

    /**
     * Acts only once every slot is filled. It joins the slot texts and compares the uppercased
     * result with currentAnswer, so a lowercase filler key with the right letter also counts, e.g.
     * a typed filler "k" in the first slot of "KUCA" still matches.
     */
    fun checkIfGameOver() {
        if (inputLetterCount == answerLength) {
            val builder = StringBuilder(findViewById<LinearLayout>(R.id.linLayoutAnswer).childCount)
            for (i in 0..findViewById<LinearLayout>(R.id.linLayoutAnswer).childCount-1) {
                    val btns = findViewById<LinearLayout>(R.id.linLayoutAnswer).getChildAt(i) as Button
                    builder.append(btns.text)
            }

            if (currentAnswer == builder.toString().toUpperCase()) {
                Toast.makeText(applicationContext,"Tacan Odgovor!", Toast.LENGTH_SHORT).show()

                if(showAds)
                    showInterstitialAd()

                SoundHelper.playSound(applicationContext, SoundHelper.Companion.SoundType.END_LEVEL)
                // assocIndex already points past the solved puzzle, so solving puzzle 0 saves
                // level 1 and score 2, which init shows as 20 points; each correct answer also
                // adds 4 diamonds.
                PrefsHelper.level = assocIndex
                PrefsHelper.score = assocIndex+1
                PrefsHelper.increaseDiamonds(4)
                val dialog = MyDialogFragment(this, MyDialogFragment.DialogType.END_LEVEL)
                dialog.show(supportFragmentManager, "MyDialogFragmentTag")
                // Kept so that btnCloseDialog or btnNextLevel can dismiss this dialog.
                dialogToClose = dialog
            } else {
                // The slots stay filled; the player clears them with slot clicks to try again.
                SoundHelper.playSound(applicationContext, SoundHelper.Companion.SoundType.WRONG_ANSWER)
                Toast.makeText(applicationContext,"Netacan Odgovor!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Returns the index of the leftmost slot showing "-", or -1 when every slot is filled; key
     * input and the one-letter hint both fill slots left to right through it.
     */
    fun findInputPosition() : Int {
        for (i in 0..findViewById<LinearLayout>(R.id.linLayoutAnswer).childCount-1) {

            val btn = findViewById<LinearLayout>(R.id.linLayoutAnswer).getChildAt(i) as Button
            if (btn.text == "-") {
                return i
            }
        }

        return -1
    }






    /**
     * One puzzle: four clue texts and the answer, taken from five consecutive lines of the asset
     * file.
     */
    data class Association(val assoc1: String,
                           val assoc2: String,
                           val assoc3: String,
                           val assoc4: String,
                           val answer: String)
    /**
     * Appends the answer to sizeOfRandomString random filler letters and shuffles the result;
     * setFields passes 16 minus the answer length, so the result has 16 characters, and a negative
     * size adds no filler.
     */
    private fun getRandomString(sizeOfRandomString:Int,answer:String):String {
        val random = Random()
        val sb = StringBuilder(sizeOfRandomString)
        for (i in 0 until sizeOfRandomString) {
            sb.append(ALLOWED_CHARACTERS[random.nextInt(ALLOWED_CHARACTERS.length)])
        }
        val randomPart : String = sb.toString()
        Log.d("CREATION", "Poruka: string je"+(randomPart+answer))
        return shuffleString(randomPart + "" + answer)
    }
    /**
     * Builds the result by repeatedly removing a random index from the remaining characters, which
     * gives a permutation of the same letters; Math.random() * size truncated stays in 0 until
     * size, e.g. 0 to 3 for four characters. Empty input returns an empty string.
     */
    fun shuffleString(input : String ) : String {
        //converting string into character list
        val list: ArrayList<Char?> = ArrayList()
        for (ch in input.toCharArray()) {
            list.add(ch)
        }

        //Shuffle character list
        val sb = java.lang.StringBuilder(input.length)
        while (list.size != 0) {
            val randomPeek = (Math.random() * list.size).toInt()
            val ch: Char? = list.removeAt(randomPeek)
            sb.append(ch)
        }
        return sb.toString()
    }

    fun readFromFile() {
        val inStream = assets.open("resursi.txt")
        val size = inStream.available()
        val buffer = ByteArray(size)
        inStream.read(buffer)
        inStream.close()

        val lines = String(buffer).toUpperCase().split("\n")
        associations = ArrayList()

        var i = 0
        while (i < lines.size) {
            val oneAsoc = Association(
                    lines[i++],lines[i++],lines[i++],lines[i++],lines[i++])
            associations.add(oneAsoc)
            i++//skip the line after each association
        }

        // The fixed seed gives the same order on every launch, so the saved level keeps pointing
        // at the same puzzle as long as the file is unchanged.
        Collections.shuffle(associations, Random(980))
        Log.d("CREATION", "Poruka: Duzine liste asocijacija je:"+associations.size)

    }
    /**
     * The dialog keeps the activity passed to it and picks its layout from dialogType, which it
     * holds in its arguments so that the fragment manager can re-create it without arguments.
     */
    class MyDialogFragment(private val gameplay: GameplayActivity? = null, dialogType: DialogType? = null) : DialogFragment() {
        init { if (dialogType != null) arguments = Bundle().apply { putSerializable("dialogType", dialogType) } }

        /**
         * END_LEVEL is shown after a correct answer and REMOVE_LETTERS_HINT before paying for the
         * excess-letter hint.
         */
        enum class DialogType {
            END_LEVEL,
            REMOVE_LETTERS_HINT
        }

        /**
         * Needs arguments that hold a dialogType. setCancelable(false) keeps back presses and
         * outside taps from closing the dialog, so it closes only through dismiss, as in
         * btnCloseDialog.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {


            val builder = AlertDialog.Builder(context!!)

            when (arguments!!.getSerializable("dialogType") as DialogType) {
                DialogType.END_LEVEL -> builder.setView(R.layout.dialog_type1)
                DialogType.REMOVE_LETTERS_HINT -> builder.setView(R.layout.dialog_type2)
            }
            setCancelable(false)

            return builder.create()
        }
    }

    /**
     * Re-reads the diamond count from PrefsHelper after each change that happens outside init.
     */
    fun refreshDiamonds(){
        val tvDiamonds= findViewById<TextView>(R.id.tvDiamonds)
        tvDiamonds.text = (PrefsHelper.diamonds).toString() + "x "
    }

    /**
     * Fills the leftmost empty slot with its correct letter for 2 diamonds, or shows a toast when
     * no slot is empty or 1 diamond or fewer remain. For example, with answer "MORE" and slots "M
     * - - -", position is 1, ch is 'O', the first visible key "O" is hidden and slot 1 shows "O".
     */
    fun hintOneLetter(v:View){
        var position: Int
        var ch:Char
        var btn:Button
        var found:Boolean


            position = findInputPosition()
            if(position==-1||position>=currentAnswer.length||PrefsHelper.diamonds<=1){
                Toast.makeText(applicationContext, "Slova su pogresno rasporedjena", Toast.LENGTH_SHORT).show()
            }
            else{
                PrefsHelper.decreaseDiamonds(2)
                refreshDiamonds()
                ch = currentAnswer[position]
                found=false

                val tableLayout = findViewById<TableLayout>(R.id.tableLayout)

                // The found flag breaks the outer loop too, so only the first matching visible key
                // is hidden; the slot is still filled if no key matched.
                for (i in 0..tableLayout.childCount - 1) {

                    val row = tableLayout[i] as TableRow
                    for (j in 0..row.childCount - 1) {

                        btn = row.getChildAt(j) as Button
                        if ((btn.visibility==View.VISIBLE)&&(btn.text[0] == ch)) {
                            btn.visibility = View.INVISIBLE
                            found=true
                            break
                        }

                    }
                    if(found){
                        break
                    }

                }

                // Counts the hinted slot as filled and runs the end check, so a hint that fills
                // the last slot ends the round just as a key click would.
                inputLetterCount++
                btn = findViewById<LinearLayout>(R.id.linLayoutAnswer).getChildAt(position) as Button
                btn.text = ch.toString()
                SoundHelper.playSound(applicationContext, SoundHelper.Companion.SoundType.KEYBOARD_PRESS)
                checkIfGameOver()
            }

    }

    /**
     * Starts a load only when no interstitial is cached, so repeated calls do not stack requests.
     * The loaded ad's callback clears the field when the ad is dismissed or fails to show, which
     * lets a later call load again.
     */
    fun loadInterstitalAd(){
        if (mInterstitialAd == null) {
            var adRequest = AdRequest.Builder().build()
            var link=""
            if(testing)
                link=adIntesrstTest
            else
                link=adIntesrstProduction
            Log.d("TAG", "Link: $link")
            InterstitialAd.load(this, link , adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d("TAG", adError.toString())
                    mInterstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.d("TAG", "Interstitial ad was loaded.")
                    mInterstitialAd = interstitialAd
                    mInterstitialAd?.setFullScreenContentCallback(object: FullScreenContentCallback() {
                        override fun onAdClicked() {
                            // Called when a click is recorded for an ad.
                            Log.d(TAG, "Ad was clicked.")
                        }

                        override fun onAdDismissedFullScreenContent() {
                            // Called when ad is dismissed.
                            Log.d(TAG, "Ad dismissed fullscreen content.")
                            mInterstitialAd = null
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            // Called when ad fails to show.
                            Log.e(TAG, "Ad failed to show fullscreen content.")
                            mInterstitialAd = null
                        }

                        override fun onAdImpression() {
                            // Called when an impression is recorded for an ad.
                            Log.d(TAG, "Ad recorded an impression.")
                        }

                        override fun onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            Log.d(TAG, "Ad showed fullscreen content.")
                        }
                    })
                }
            })

        }

    }

    /**
     * Shows the cached ad if there is one, then calls loadInterstitalAd. Right after show the
     * field still holds the shown ad, so that load call does nothing; a new load starts only at a
     * later call, after dismissal has cleared the field.
     */
    fun showInterstitialAd(){
        if (mInterstitialAd != null) {
           if(mInterstitialAd!= null)
            mInterstitialAd!!.show(this)
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.")
        }
        loadInterstitalAd()
    }


    /**
     * Unlike the interstitial loader, this starts a new request on every call, and the newest
     * loaded ad replaces mRewardedAd.
     */
    fun loadRewardedAd(){
        var adRequest = AdRequest.Builder().build()
        var rewardedLink=""
        if(testing)
            rewardedLink=adRewardedTest
        else
            rewardedLink=adRewardedProduciton
        RewardedAd.load(this, rewardedLink,
            adRequest, object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(TAG, adError.toString())
                    mRewardedAd = null
                }

                override fun onAdLoaded(rewardedAd: RewardedAd) {
                    Log.d(TAG, "Rewarded ad was loaded.")
                    mRewardedAd = rewardedAd
                    mRewardedAd?.setFullScreenContentCallback(object: FullScreenContentCallback() {
                        override fun onAdClicked() {
                            // Called when a click is recorded for an ad.
                            Log.d(TAG, "Ad was clicked.")
                        }

                        override fun onAdDismissedFullScreenContent() {
                            // Called when ad is dismissed.
                            Log.d(TAG, "Ad dismissed fullscreen content.")
                            // A newer ad loaded while this one showed is kept.
                            if (mRewardedAd == rewardedAd) mRewardedAd = null
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            // Called when ad fails to show.
                            Log.e(TAG, "Ad failed to show fullscreen content.")
                            mRewardedAd = null
                        }

                        override fun onAdImpression() {
                            // Called when an impression is recorded for an ad.
                            Log.d(TAG, "Ad recorded an impression.")
                        }

                        override fun onAdShowedFullScreenContent() {
                            // Called when ad is shown.
                            Log.d(TAG, "Ad showed fullscreen content.")
                        }
                    })
                }
            })
    }

    /**
     * Shows the rewarded ad when one is loaded. The listener adds 20 diamonds, shows a toast and
     * refreshes the counter only when the SDK reports the earned reward. A new load always starts
     * afterward, whether or not an ad was shown.
     */
    fun showRewardedAd(){
        Log.d("TAG", "Calling rewarded ad show")
        if (mRewardedAd != null) {
            if(mRewardedAd!=null)
            mRewardedAd?.show(
                this,
                OnUserEarnedRewardListener { rewardItem ->
                    val rewardAmount = rewardItem.amount
                    val rewardType = rewardItem.type

                    Log.d("TAG", "User earned the reward.$rewardAmount $rewardType")
                    PrefsHelper.increaseDiamonds(20)
                    val myText = "Dobili ste "+"20"+ " dijamanata!"
                    Toast.makeText(this, myText, Toast.LENGTH_LONG).show()
                    refreshDiamonds()
                })
        } else {
            Log.d("TAG", "The rewarded ad wasn't ready yet.")
        }
        loadRewardedAd()
    }

    /**
     * Last dialog shown by this activity; it stays null until a dialog is shown, including after
     * the activity is re-created.
     */
    private var dialogToClose: DialogFragment? = null

    /**
     * Opens the remove-letters confirmation only with at least 10 diamonds, the amount that
     * hintRemoveExcessLetters takes.
     */
    fun btnShowHintExcessDialog(v: View) {
        if (PrefsHelper.diamonds >= 10) {
            val dialog = MyDialogFragment(this, MyDialogFragment.DialogType.REMOVE_LETTERS_HINT)
            dialog.show(supportFragmentManager, "MyDialogFragmentTag")
            dialogToClose = dialog
        }
        else {
            Toast.makeText(applicationContext,"Nedovoljno dijamanata", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Hides every key whose first character is not in currentAnswer, charges 10 diamonds and
     * closes the dialog. The match is case-sensitive and fillers are lowercase, so every filler
     * key is hidden, even a filler "k" for the answer "KUCA". It does not check the balance itself
     * and relies on btnShowHintExcessDialog for that.
     */
    fun hintRemoveExcessLetters(v: View) {
        val tableLayout = findViewById<TableLayout>(R.id.tableLayout)
        for (i in 0..tableLayout.childCount - 1) {

            val row = tableLayout[i] as TableRow
            for (j in 0..row.childCount - 1) {

                val btn = row.getChildAt(j) as Button
                if (!currentAnswer.contains(btn.text[0])) {
                    btn.visibility = View.INVISIBLE
                }
            }
        }

        SoundHelper.playSound(applicationContext, SoundHelper.Companion.SoundType.KEYBOARD_PRESS)

        PrefsHelper.decreaseDiamonds(10)
        refreshDiamonds()

        btnCloseDialog(v)
    }

    /**
     * Diamonds are added later by the reward listener in showRewardedAd, not here.
     */
    fun btnGetDiamonds(v: View) {
        SoundHelper.playSound(applicationContext, SoundHelper.Companion.SoundType.KEYBOARD_PRESS)
        if(showAds)
            showRewardedAd()


    }

    fun btnCloseDialog(v: View) {
        SoundHelper.playSound(applicationContext, SoundHelper.Companion.SoundType.KEYBOARD_PRESS)
        // dialogToClose is set whenever either dialog is shown; a dialog that the fragment manager
        // re-created is found by its tag.
        (dialogToClose ?: supportFragmentManager.findFragmentByTag("MyDialogFragmentTag") as DialogFragment).dismiss()
    }

    /**
     * setFields reads the level that checkIfGameOver already advanced, so the next puzzle is built
     * before the end-of-level dialog closes.
     */
    fun btnNextLevel(v: View) {
        setFields()
        btnCloseDialog(v)
    }

    /**
     * Starts MainMenu without finishing this activity, so the activity stays on the back stack.
     */
    fun btnMainMenu(v: View) {
        val i = Intent(this, MainMenu::class.java)
        startActivity(i)
    }

    /**
     * Returns a recoloured copy of a drawable in which every pixel takes one random hue from 0 to
     * 360 inclusive and a value of 0.7, keeping its saturation. HSVToColor with a three-value
     * array gives full alpha, so transparent pixels come out opaque.
     */
    private fun changeHForAllPixels(): Bitmap {
        val myBitmap = BitmapFactory.decodeResource(this.resources, R.drawable.btn_rounded_small_wrefl)
        val newH = (0..360).random()
        val w = myBitmap.width
        val h = myBitmap.height

        val myPixel = IntArray(w * h)

        myBitmap.getPixels(myPixel, 0, w, 0, 0, w, h)
        for (i in 0 until w * h) {
            val hsv = FloatArray(3)
            Color.colorToHSV(myPixel[i], hsv)
            hsv[0] = newH.toFloat()
            hsv[2] = 0.7f



            myPixel[i] = Color.HSVToColor(hsv)
        }
        return Bitmap.createBitmap(myPixel, w, h, Bitmap.Config.ARGB_8888)
    }

    override fun onBackPressed() {
        // Back press is ignored on the gameplay screen.
    }

}
