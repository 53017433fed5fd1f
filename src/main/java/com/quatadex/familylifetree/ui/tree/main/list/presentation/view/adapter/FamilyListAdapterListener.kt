/*
 * Receives the clicks on a person row: add, edit, delete with its adapter position, and info.
 */
package com.quatadex.familylifetree.ui.tree.main.list.presentation.view.adapter

import com.quatadex.familylifetree.data.model.Person

interface FamilyListAdapterListener {
    fun onAddClick(person: Person)
    fun onEditClick(person: Person)
    fun onDeleteClick(person: Person, position: Int)
    fun onInfoClick(person: Person)
}
