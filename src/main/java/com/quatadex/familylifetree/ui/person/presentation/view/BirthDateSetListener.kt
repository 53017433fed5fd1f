/*
 * Takes the date picked in the birth dialog, stores year, month and day into the fragment's
 * dateAndTime calendar, then asks the fragment to show that calendar in birthDateTime.
 */
package com.quatadex.familylifetree.ui.person.presentation.view

import android.app.DatePickerDialog
import android.widget.DatePicker

import java.util.Calendar

internal class BirthDateSetListener(private val listener: BirthDateClickListener) :
    DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        listener.fragment.dateAndTime.set(Calendar.YEAR, year)
        // DatePicker months are zero-based like Calendar.MONTH, so the value is stored unchanged.
        listener.fragment.dateAndTime.set(Calendar.MONTH, monthOfYear)
        listener.fragment.dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        listener.fragment.setInitialDateTime(listener.fragment.birthDateTime, listener.fragment.dateAndTime)
    }
}
