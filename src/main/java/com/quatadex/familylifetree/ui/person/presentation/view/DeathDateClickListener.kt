/*
 * Does the same as the birth-date listener for the death date; both pickers read and write the one
 * dateAndTime calendar, so this dialog opens on whichever date was set last.
 */
package com.quatadex.familylifetree.ui.person.presentation.view

import android.app.DatePickerDialog
import android.view.View

import java.util.Calendar
import java.util.Date

internal class DeathDateClickListener(val fragment: PersonFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        val dateDialog = DatePickerDialog(
            fragment.requireContext(), DeathDateSetListener(this),
            fragment.dateAndTime.get(Calendar.YEAR),
            fragment.dateAndTime.get(Calendar.MONTH),
            fragment.dateAndTime.get(Calendar.DAY_OF_MONTH)
        )
        // Limits choices to today or earlier.
        dateDialog.datePicker.maxDate = Date().time
        dateDialog.show()
    }
}
