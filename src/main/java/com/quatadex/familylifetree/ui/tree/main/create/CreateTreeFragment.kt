/*
 * Hosts the form for naming a new tree and hands the result back to its host. onCreateView
 * inflates the layout, builds a MainTreePresenter from the context and wires the views. Either
 * save control removes the fragment, tells the CreateTreeFragmentListener to show the add-card
 * button, apply the default theme and use the typed name, then persists theme and name through the
 * presenter. Toolbar navigation only removes the fragment. The host must call setListener before
 * any save click.
 */
package com.quatadex.familylifetree.ui.tree.main.create

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.quatadex.familylifetree.R
import com.quatadex.familylifetree.ui.tree.main.main.presentation.presenter.MainTreePresenter
import com.quatadex.familylifetree.ui.tree.main.main.presentation.presenter.factory.MainTreePresenterFactory
import com.google.android.material.textfield.TextInputEditText

class CreateTreeFragment : Fragment() {
    private lateinit var presenter: MainTreePresenter

    private lateinit var createTreeButton: Button
    private lateinit var saveToolbarButton: ImageButton
    private lateinit var toolbar: Toolbar
    private lateinit var nameTree: TextInputEditText
    /**
     * Set only by setListener; a save click before that hits an uninitialized lateinit and throws.
     */
    private lateinit var listener: CreateTreeFragmentListener

    fun setListener(listener: CreateTreeFragmentListener) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_create_tree, container, false)
        // Built on every view creation, so a recreated view gets a fresh presenter.
        presenter = MainTreePresenterFactory.createPresenter(context as Context)
        initUI(root)
        return root
    }

    private fun findViewById(root: View) {
        createTreeButton = root.findViewById(R.id.create_tree_button)
        saveToolbarButton = root.findViewById(R.id.save_tree_button)
        toolbar = root.findViewById(R.id.create_tree_toolbar)
        nameTree = root.findViewById(R.id.tree_name_text)
    }

    private fun initUI(view: View) {
        findViewById(view)

        // Navigation (back) closes the form without notifying the listener or saving anything.
        toolbar.setNavigationOnClickListener(clickListener)
        // The button and the toolbar icon share one handler, so both save the same way.
        createTreeButton.setOnClickListener(saveClickListener)
        saveToolbarButton.setOnClickListener(saveClickListener)
    }

    /**
     * Both listeners are property initializers, so they already exist when initUI runs from
     * onCreateView.
     */
    private val saveClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // commit() only schedules the removal, so nameTree can still be read in this same
            // call.
            requireActivity().supportFragmentManager.beginTransaction().remove(this@CreateTreeFragment).commit()
            listener.showButtonAddCardOnTree()
            listener.setThemeTree(R.drawable.theme_default_bg)
            listener.setNameTree(nameTree.text.toString())
            // The name is read again here, so the saved and displayed names match only because
            // nothing changes the field in between.
            presenter.saveTreeInPreferences(R.drawable.theme_default_bg, nameTree.text.toString())
        }
    }

    private val clickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            requireActivity().supportFragmentManager.beginTransaction().remove(this@CreateTreeFragment).commit()
        }
    }
}
