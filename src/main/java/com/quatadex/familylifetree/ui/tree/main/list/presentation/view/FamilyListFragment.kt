/*
 * Shows the family tree's persons as a RecyclerView list and passes each row action up to a host
 * listener. When the view is created, it builds a MainTreePresenter and a FamilyListPresenter from
 * the context. It then feeds the main presenter's persons into the list presenter and gives the
 * adapter the family list, the "you" person and a generation correction value. Both setListener
 * overloads must be called before any row is tapped, because the lateinit listeners are read in
 * the click handlers. Deleting a person and refreshing the list both run through callbacks that
 * the host invokes later.
 */
package com.quatadex.familylifetree.ui.tree.main.list.presentation.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.quatadex.familylifetree.R
import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.ui.tree.main.list.presentation.presenter.FamilyListPresenter
import com.quatadex.familylifetree.ui.tree.main.list.presentation.presenter.factory.FamilyListFactory
import com.quatadex.familylifetree.ui.tree.main.list.presentation.view.adapter.FamilyListAdapter
import com.quatadex.familylifetree.ui.tree.main.list.presentation.view.adapter.FamilyListAdapterListener
import com.quatadex.familylifetree.ui.tree.main.main.presentation.presenter.MainTreePresenter
import com.quatadex.familylifetree.ui.tree.main.main.presentation.presenter.factory.MainTreePresenterFactory
import com.quatadex.familylifetree.ui.tree.main.main.presentation.view.MainTreeDeleteListener
import com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.view.FamilyPedigreeFragment
import com.quatadex.familylifetree.ui.tree.main.tree.view.FamilyTreeFragment

class FamilyListFragment : Fragment(), FamilyListAdapterListener {

    private lateinit var familyListFragmentListener: FamilyListFragmentListener
    private var mainPresenter: MainTreePresenter? = null
    private var listPresenter: FamilyListPresenter? = null

    private lateinit var mainTreeDeleteListener: MainTreeDeleteListener

    private lateinit var list: RecyclerView
    private lateinit var adapter: FamilyListAdapter

    fun setListener(familyListFragmentListener: FamilyListFragmentListener) {
        this.familyListFragmentListener = familyListFragmentListener
    }

    /**
     * Kotlin picks the overload by argument type. This listener is used only as the pass-through
     * argument to onShowInfoFragment.
     */
    fun setListener(mainTreeDeleteListener: MainTreeDeleteListener) {
        this.mainTreeDeleteListener = mainTreeDeleteListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_family_list, container, false)

        // The presenters are rebuilt each time the view is created, including after the
        // detach/attach in onInfoClick, so the list then reloads its persons.
        mainPresenter = MainTreePresenterFactory.createPresenter(context as Context)
        listPresenter = FamilyListFactory.createPresenter(context as Context)

        initUI(view)
        return view
    }

    private fun findViewById(view: View) {
        list = view.findViewById(R.id.family_tree_list)
    }

    private fun initUI(view: View) {
        findViewById(view)

        // Persons are handed to the list presenter before getFamilyList is read. The same
        // getAllPersons source also feeds getYouPerson and getCorrectionGeneration, so all three
        // adapter arguments come from one person set.
        listPresenter?.setPersons(mainPresenter?.getAllPersons())!!

        val familyList = listPresenter?.getFamilyList()!!

        val youPerson = listPresenter!!.getYouPerson(
            mainPresenter?.getAllPersons(),
            requireContext()
        )
        val generationCorrectionVal = listPresenter!!.getCorrectionGeneration(
            mainPresenter?.getAllPersons()
        )

        adapter = FamilyListAdapter(
            familyList,
            youPerson,
            generationCorrectionVal
        )
        adapter.setListener(this)
        list.adapter = adapter
    }

    /**
     * Nothing is removed at tap time. The row goes only when the host calls deletePerson on this
     * listener, using the position captured at the click. If the main presenter then reports no
     * persons, the host is asked to restart the tree fragment.
     */
    override fun onDeleteClick(person: Person, position: Int) {
        familyListFragmentListener.onShowDeleteAlertDialog(person, object : FamilyTreeFragment.DeleteListener {
            override fun deletePerson() {
                adapter.deletePerson(position, person)
                if (mainPresenter?.getAllPersons()!!.isEmpty()) {
                    familyListFragmentListener.onRestartTreeFragment()
                }
            }
        })
    }

    override fun onEditClick(person: Person) {
        familyListFragmentListener.onEditFragment(person)
    }

    override fun onAddClick(person: Person) {
        familyListFragmentListener.onShowKinshipDialog(person)
    }

    override fun onInfoClick(person: Person) {
        // The host passes this callback along. Calling it rebuilds this fragment's view, which
        // reruns onCreateView and so reloads the list from the presenters.
        val updateFragment = object : FamilyPedigreeFragment.UpdateFragment {
            override fun updateFragment() {
                // Detach and re-attach this fragment to rebuild its view, in two transactions,
                // as one transaction cancels the pair
                this@FamilyListFragment.activity?.supportFragmentManager?.beginTransaction()
                    ?.detach(this@FamilyListFragment)?.commit()
                this@FamilyListFragment.activity?.supportFragmentManager?.beginTransaction()
                    ?.attach(this@FamilyListFragment)?.commit()
            }
        }
        familyListFragmentListener.onShowInfoFragment(person, updateFragment, mainTreeDeleteListener)
    }

}
