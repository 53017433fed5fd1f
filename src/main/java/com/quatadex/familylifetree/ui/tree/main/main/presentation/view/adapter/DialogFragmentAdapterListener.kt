/*
 * Receives row taps from DialogFragmentAdapter: a kinship choice with its person, or a share
 * option's index.
 */
package com.quatadex.familylifetree.ui.tree.main.main.presentation.view.adapter

import com.quatadex.familylifetree.data.model.Person

interface DialogFragmentAdapterListener {
    fun onCLickKinship(relatives: String, person: Person)
    fun onClickShare(position: Int)
}
