/*
 * Shows each string of a list as a RecyclerView row and passes row taps to a listener. The text of
 * a row is the string at its position. What a tap reports depends on whether a person was given at
 * construction: the choice's text together with that person, or only the position. The listener
 * must be set with setListener before any row is bound.
 */
package com.quatadex.familylifetree.ui.tree.main.main.presentation.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quatadex.familylifetree.R
import com.quatadex.familylifetree.data.model.Person

class DialogFragmentAdapter(
    private val array: ArrayList<String>,
    private val person: Person?
) : RecyclerView.Adapter<DialogFragmentAdapter.ViewHolder>() {

    /**
     * This is lateinit and onBindViewHolder reads it, so setListener must run before the first
     * bind, or Kotlin throws UninitializedPropertyAccessException. Each bind captures the listener
     * of that moment, so a later setListener reaches only rows bound after it.
     */
    private lateinit var dialogFragmentAdapterListener: DialogFragmentAdapterListener

    fun setListener(dialogFragmentAdapterListener: DialogFragmentAdapterListener) {
        this.dialogFragmentAdapterListener = dialogFragmentAdapterListener
    }

    /**
     * Each holder inflates item_dialog with attachToRoot false, so RecyclerView itself attaches
     * the row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater, parent)
    }

    override fun getItemCount(): Int {
        return array.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(array, position, dialogFragmentAdapterListener, person)
    }


    class ViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ) : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_dialog, parent, false)) {

        /**
         * This is nullable because findViewById returns null when the layout lacks the id; such a
         * row gets no text but still gets a click handler.
         */
        private val itemText: TextView? = itemView.findViewById(R.id.item_dialog_text)

        fun bind(array: ArrayList<String>, position: Int, dialogFragmentAdapterListener: DialogFragmentAdapterListener, person: Person?){
            itemText?.text = array[position]
            // With a person the items are kinship choices, otherwise they are share options
            if (person != null) {
                itemView.setOnClickListener {
                    if(array.size > 3) {
                        dialogFragmentAdapterListener.onCLickKinship(array[position], person)
                    }
                    else {
                        dialogFragmentAdapterListener.onCLickKinship(array[position], person)
                    }
                }
            }
            else {
                itemView.setOnClickListener {
                    // A share option is reported by its index, not by its text, so the receiver
                    // depends on the order of the array.
                    dialogFragmentAdapterListener.onClickShare(position)
                }
            }
        }
    }
}
