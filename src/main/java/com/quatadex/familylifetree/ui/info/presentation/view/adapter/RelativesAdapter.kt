/*
 * Shows a list of people as rows with a portrait, full name, date span and a kinship label worked
 * out against one chosen person. The adapter inflates item_info rows and passes each person,
 * together with that same chosen person, to the holder's bind. Bind picks the image, builds the
 * name, derives the label from generation numbers and the partner id, and formats the dates.
 */
package com.quatadex.familylifetree.ui.info.presentation.view.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.quatadex.familylifetree.R
import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.ui.util.Logg

/**
 * Holds the rows and the reference person for the adapter's whole life, and every row's label is
 * computed relative to choicePerson.
 */
class RelativesAdapter(
    private val personList: List<Person>,
    private val choicePerson: Person
) : RecyclerView.Adapter<RelativesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelativesAdapter.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_info, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: RelativesAdapter.ViewHolder,
        position: Int
    ) {
        holder.bind(personList[position], choicePerson)
    }

    override fun getItemCount(): Int = personList.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Views are looked up once per holder and reused on each rebind, so every branch in bind
         * must set each view, or a recycled row would keep another person's content.
         */
        private val imagePerson: ImageView = itemView.findViewById(R.id.item_info_image)
        private val fullNamePerson: TextView = itemView.findViewById(R.id.item_info_fio)
        private val datePerson: TextView = itemView.findViewById(R.id.item_info_date)
        private val relativePerson: TextView = itemView.findViewById(R.id.item_info_relative)

        @SuppressLint("SetTextI18n")
        fun bind(person: Person, choicePerson: Person) {
            // An empty photo string selects a bundled icon by alive state and sex, and any other
            // value is loaded by Glide as an image with a circle crop.
            if (person.photo == "") {
                if (person.isAlive) {
                    if (person.isMale) {
                        imagePerson.setImageResource(R.drawable.ic_man_live)
                    } else {
                        imagePerson.setImageResource(R.drawable.ic_woman_live)
                    }
                } else {
                    if (person.isMale) {
                        imagePerson.setImageResource(R.drawable.ic_man)
                    } else {
                        imagePerson.setImageResource(R.drawable.ic_woman)
                    }
                }
            } else {
                Glide.with(itemView).load(person.photo).circleCrop()
                    .into(imagePerson)
            }

            // The name is built as family, given name and patronymic separated by spaces, and
            // empty parts still leave their spaces.
            val fullName = "${person.family} ${person.name} ${person.patronymic}"
            fullNamePerson.text = fullName

            // The label comes from the generation difference. With choicePerson at generation 2, a
            // person at generation 1 is a son or daughter, one at 2 is a partner or sibling, and
            // any other value, such as 0 or 3, falls through to father or mother.
            if (person.generation == choicePerson.generation - 1) {
                // A person whose stored relative equals the localized "you" string keeps that
                // stored text instead of a child label, and the trailing else belongs to this
                // check, not to the sex test.
                if (person.relative != itemView.context.resources.getString(R.string.you))
                    if (person.isMale) {
                        relativePerson.text =
                            itemView.context.resources.getString(R.string.son)
                    } else {
                        relativePerson.text =
                            itemView.context.resources.getString(R.string.daughter)
                    } else
                    relativePerson.text = person.relative
            } else if (person.generation == choicePerson.generation) {
                if (person.relative != itemView.context.resources.getString(R.string.you))
                    if (person.isMale) {
                        // Husband is chosen only when the chosen person has a non-empty partner id
                        // equal to this person's id; otherwise a same-generation man is a brother.
                        // The female branch below mirrors this with wife and sister.
                        if (choicePerson.partner != "") {
                            if (choicePerson.partner == person.id) {
                                Logg.e("fix_relative")
                                relativePerson.text =
                                    itemView.context.resources.getString(R.string.husband)
                            } else {
                                relativePerson.text =
                                    itemView.context.resources.getString(R.string.brother)
                            }
                        } else
                            relativePerson.text =
                                itemView.context.resources.getString(R.string.brother)
                    } else {
                        if (choicePerson.partner != "") {
                            if (choicePerson.partner == person.id) {
                                relativePerson.text =
                                    itemView.context.resources.getString(R.string.wife)
                            } else {
                                relativePerson.text =
                                    itemView.context.resources.getString(R.string.sister)
                            }
                        } else
                            relativePerson.text =
                                itemView.context.resources.getString(R.string.sister)
                    }
                else {
                    Logg.e("fix_relative")
                    relativePerson.text = person.relative
                }
            } else {
                Logg.e("fix_relative")
                if (person.isMale)
                    relativePerson.text = itemView.context.resources.getString(R.string.father)
                else
                    relativePerson.text = itemView.context.resources.getString(R.string.mother)
            }

            // Dead people with a death date show "birth - death", for example "1920 - 1990", while
            // living people and dead ones without a death date show only the birth date.
            if (!(person.isAlive)) {
                if (person.dateDeath == "") {
                    datePerson.text = person.dateBirth
                } else {
                    datePerson.text = person.dateBirth + " - " + person.dateDeath
                }
            } else {
                datePerson.text = person.dateBirth
            }

        }
    }
}
