/*
 * Shows a family as a RecyclerView list of generation header rows and person rows, plus one
 * invisible row after the last entry. getItemViewType chooses the row kind from the shared items
 * list, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it. Person
 * rows send their button and row clicks to a FamilyListAdapterListener set through setListener.
 * deletePerson edits the same items list in place and notifies the adapter, and it drops a
 * generation's header once the last person of that generation is gone.
 */
package com.quatadex.familylifetree.ui.tree.main.list.presentation.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.quatadex.familylifetree.R
import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.data.model.item.Header
import com.quatadex.familylifetree.data.model.item.Item
import com.quatadex.familylifetree.data.model.item.ListItem

import java.util.Locale

/**
 * deletePerson changes items in place, so the caller's list and the adapter hold the same rows.
 * correctionGeneration is added to every header's generation before it is shown.
 */
class FamilyListAdapter(
    private val items: ArrayList<ListItem>,
    private val youPerson: Person,
    private val correctionGeneration: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until setListener runs, and onBindViewHolder dereferences it with !! for each
     * person row, so setListener must be called before the first person row binds.
     */
    private var familyListAdapterListener: FamilyListAdapterListener? = null
    private var typeItem = ListItem.ITEM_TYPE
    private var typeHeader = ListItem.HEADER_TYPE
    /**
     * View type of the extra last row. It must differ from ListItem.ITEM_TYPE and
     * ListItem.HEADER_TYPE, or the if-chains in onCreateViewHolder, onBindViewHolder and
     * getItemViewType would pick the wrong holder.
     */
    private var typeEmpty = 2

    fun setListener(familyListAdapterListener: FamilyListAdapterListener) {
        this.familyListAdapterListener = familyListAdapterListener
    }

    /**
     * The extra row reuses the person layout inside an EmptyViewHolder, and any viewType other
     * than typeItem and typeEmpty gets the header layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        lateinit var viewHolder: RecyclerView.ViewHolder
        if (viewType == typeItem){
            viewHolder = ItemViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_family_list, parent, false)
            )
        } else if (viewType == typeEmpty){
            viewHolder = EmptyViewHolder(ItemViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_family_list, parent, false)
            ).itemView)
        } else {
            viewHolder = HeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_header, parent, false)
            )
        }
        return viewHolder
    }

    /**
     * Casts by view type: a typeItem position must hold an Item and any other list position a
     * Header, or the cast throws. The extra row at items.size reads nothing from items.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == typeItem) {
            val item = items[position] as Item
            (holder as ItemViewHolder).bind(youPerson, position, item.person,
                familyListAdapterListener!!, object : ItemViewHolder.DeleteCallback {
                override fun deletePerson(position: Int, person: Person) {

                }
            })
        } else if (holder.itemViewType == typeEmpty){
            (holder as EmptyViewHolder).bind()
        } else {
            val header = items[position] as Header
            (holder as HeaderViewHolder).bind(header.generation, correctionGeneration)
        }
    }

    /**
     * position must point at an Item, or the cast throws. Example: for [Header gen 1, Item A gen
     * 1, Header gen 2, Item B gen 2], deletePerson(3, B) removes B, finds no Item with generation
     * 2 left, and removes the header at index 2, which leaves [Header gen 1, Item A gen 1].
     */
    fun deletePerson(position: Int, person: Person){
        val item = items[position] as Item
        items.removeAt(position)
        notifyItemRemoved(position)
        // Rebinds the rows from position onward, because each ItemViewHolder captured its position
        // in its delete listener and those positions shift by one after the removal.
        notifyItemRangeChanged(position, items.size)

        // Removes at most one Header, the one whose generation equals person.generation, once no
        // remaining Item row has that generation.
        if (items.none { it is Item && it.person.generation == person.generation }){
            for (j in 0..items.size-1){
                val listItem = items[j]
                if (listItem.itemType == typeHeader){
                    if ((listItem as Header).generation == person.generation){
                        val index = items.indexOf(listItem)
                        items.removeAt(index)
                        notifyItemRemoved(index)
                        break
                    }
                }
            }
        }
    }

    /**
     * Example: with 3 items, positions 0 to 2 give the header or item type of their entry, and
     * position 3, equal to items.size, gives typeEmpty. Any list position that is not a header is
     * treated as a person row.
     */
    override fun getItemViewType(position: Int): Int {
        if (position < items.size){
            if (items[position].itemType == typeHeader){
                return typeHeader
            }
        }
        if (position == items.size){
            return typeEmpty
        } else {
            return typeItem
        }
    }

    /**
     * One more than the list, for the invisible last row, so an empty list still yields that one
     * row.
     */
    override fun getItemCount(): Int {
        return items.size + 1
    }


    class ItemViewHolder (itemView: View): RecyclerView.ViewHolder(itemView) {

        private val parentLayout = itemView.findViewById<LinearLayout>(R.id.parent_layout)

        private val imagePerson: ImageView = itemView.findViewById(R.id.item_family_image)
        private val addButton: ImageButton = itemView.findViewById(R.id.item_family_add)
        private val editButton: ImageButton = itemView.findViewById(R.id.item_family_edit)
        private val deleteButton: ImageButton = itemView.findViewById(R.id.item_family_delete)
        private val name: TextView = itemView.findViewById(R.id.item_family_name)
        private val date: TextView = itemView.findViewById(R.id.item_family_date)

        private val deadCard: CardView = itemView.findViewById(R.id.item_family_dead_card)
        private val deadText: TextView = itemView.findViewById(R.id.item_family_dead_card_text)

        private val youCard: CardView = itemView.findViewById(R.id.item_family_you_card)

        /**
         * Listeners are set again on every bind because holders are recycled. Each listener
         * captures the person and position given here until the row is bound again.
         */
        fun bind(youPerson: Person, position: Int, person: Person, familyListAdapterListener: FamilyListAdapterListener, deleteCallback: DeleteCallback){
            val name: String
            // Rows are matched to youPerson by id, not by object identity. That row shows the you
            // card and hides the delete button, so youPerson cannot be deleted from this list.
            if (youPerson.id == person.id){
                youCard.visibility = View.VISIBLE
                deleteButton.visibility = View.GONE
            } else {
                youCard.visibility = View.GONE
                deleteButton.visibility = View.VISIBLE
            }

            // With no photo, a live placeholder is chosen by isMale. Otherwise Glide loads the
            // photo string and crops it to a circle.
            if (person.photo == ""){
                if (person.isMale){
                    imagePerson.setImageResource(R.drawable.ic_man_live)
                } else {
                    imagePerson.setImageResource(R.drawable.ic_woman_live)
                }
            } else {
                Glide.with(itemView.context).load(person.photo).circleCrop().into(imagePerson)
            }

            // Joins the parts in the order family, name, patronymic, with single spaces between
            // them.
            name = person.family + " " + person.name + " " + person.patronymic
            if (!person.isAlive){
                deadCard.visibility = View.VISIBLE
                deadText.setText(if (person.isMale) R.string.item_tree_dead else R.string.item_tree_dead_female)
                // For a dead person without a photo, this replaces the live placeholder set above
                // with the plain one.
                if (person.photo == ""){
                    if (person.isMale){
                        imagePerson.setImageResource(R.drawable.ic_man)
                    } else {
                        imagePerson.setImageResource(R.drawable.ic_woman)
                    }
                }

                //date and death date
                if (person.dateDeath == ""){
                    date.text = person.dateBirth
                } else {
                    // Example: birth A and death B give "A - B". With no death date, only the
                    // birth date shows.
                    date.text = person.dateBirth +" - "+ person.dateDeath
                }
            } else {
                deadCard.visibility = View.GONE
                //date
                date.text = person.dateBirth
            }
            this.name.text = name


            addButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    familyListAdapterListener.onAddClick(person)
                }
            })
            editButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    familyListAdapterListener.onEditClick(person)
                }
            })
            // The listener is told first, then the callback passed in by the adapter, with the
            // same position and person.
            deleteButton.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    familyListAdapterListener.onDeleteClick(person, position)
                    deleteCallback.deletePerson(position, person)
                }
            })
            // A tap on the row's parent layout asks the listener to show the person's info.
            parentLayout.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    familyListAdapterListener.onInfoClick(person)
                }
            })

        }

        interface DeleteCallback {
            fun deletePerson(position: Int, person: Person)
        }
    }

    class EmptyViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){

        fun bind(){
            // INVISIBLE keeps the row's layout space while hiding its contents, unlike GONE.
            itemView.visibility = View.INVISIBLE
        }
    }

    class HeaderViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView) {

        private val generation: TextView = itemView.findViewById(R.id.item_header_text)

        fun bind(count: Int, correctionGeneration: Int){
            val language = Locale.getDefault().language
            // Example: a header with generation 2 and correctionGeneration 1 shows 3.
            val shown = count + correctionGeneration
            if (language.contentEquals("ja") ||
                language.contentEquals("ja")) {
                // Here the corrected counts 1 to 5 are words; any other count is shown as a number.
                if (shown == 1) {
                    generation.text = itemView.context.resources.getString(R.string.one) + " " + itemView.context.resources.getString(R.string.generation)
                } else if (shown == 2){
                    generation.text = itemView.context.resources.getString(R.string.two)+ " " + itemView.context.resources.getString(R.string.generation)
                } else if (shown == 3) {
                    generation.text = itemView.context.resources.getString(R.string.free)+ " " + itemView.context.resources.getString(R.string.generation)
                } else if (shown == 4) {
                    generation.text = itemView.context.resources.getString(R.string.four)+ " " + itemView.context.resources.getString(R.string.generation)
                } else if (shown == 5) {
                    generation.text = itemView.context.resources.getString(R.string.five)+ " " + itemView.context.resources.getString(R.string.generation)
                } else {
                    // Here R.string.generation is a format pattern that takes the number, while
                    // the word branches above append it as plain text.
                    generation.text = String.format(itemView.context.resources.getString(R.string.generation), shown)
                }
            } else {
                generation.text = String.format(itemView.context.resources.getString(R.string.generation), shown)
            }
        }
    }

}
