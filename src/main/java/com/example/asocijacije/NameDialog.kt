package com.example.asocijacije

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**CLASS NAMEDIALOG HANDLES SHOWING DIALOG THAT ASKS USER FOR NEXT USER NAME**/

// The default lets the fragment manager re-create the dialog through a no-argument constructor.
class NameDialog(private var activity: LeaderboardsActivity? = null) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(context!!)
            builder.setView(R.layout.dialog_name_entry)
        // Back press and outside touches cannot dismiss the dialog; only code can close it.
        isCancelable = false

        return builder.create()
    }


}
