/*
 * Shows one person's details and relatives, using a Person passed in the fragment arguments under
 * "person". onCreateView builds the presenter, binds the views, fills them from the argument, and
 * gives the relatives list to RelativesAdapter. Toolbar navigation removes the fragment. A menu
 * click also removes it and asks the listener to open the edit screen. Before that click, the host
 * must call both setListener overloads and setUpdateListener.
 */
package com.quatadex.familylifetree.ui.info.presentation.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.quatadex.familylifetree.R
import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.ui.info.presentation.presenter.InfoPresenter
import com.quatadex.familylifetree.ui.info.presentation.presenter.factory.InfoPresenterFactory
import com.quatadex.familylifetree.ui.info.presentation.view.adapter.InfoFragmentListener
import com.quatadex.familylifetree.ui.info.presentation.view.adapter.RelativesAdapter
import com.quatadex.familylifetree.ui.tree.main.main.presentation.view.MainTreeDeleteListener
import com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.view.FamilyPedigreeFragment

class InfoFragment : Fragment() {
    /**
     * Stays null when the fragment has no arguments. A later menu click then throws at person!!.
     */
    private var person : Person? = null
    private lateinit var toolbar : Toolbar
    private lateinit var imagePerson : ImageView
    private lateinit var familyPerson : TextView
    private lateinit var namePerson : TextView
    private lateinit var patronymicPerson : TextView
    private lateinit var maidenPerson : TextView
    private lateinit var datePerson : TextView
    private lateinit var relativesList : RecyclerView

    private lateinit var presenter : InfoPresenter
    private lateinit var listener : InfoFragmentListener
    /**
     * Overloaded with the setListener below, and Kotlin picks one by the argument's type. Both
     * must be called, because the menu handler reads both lateinit fields.
     */
    fun setListener(listener: InfoFragmentListener) {
        this.listener = listener
    }

    /**
     * Must be set before a menu click, or reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var updateFragment : FamilyPedigreeFragment.UpdateFragment
    fun setUpdateListener(updateFragment : FamilyPedigreeFragment.UpdateFragment) {
        this.updateFragment = updateFragment
    }

    private lateinit var mainTreeDeleteListener : MainTreeDeleteListener
    fun setListener(mainTreeDeleteListener : MainTreeDeleteListener) {
        this.mainTreeDeleteListener = mainTreeDeleteListener
    }

    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View? {
        val view : View = inflater.inflate(R.layout.fragment_info, container,false)
        // The cast throws if the fragment has no context at this point.
        val context = getContext() as Context
        // The presenter must exist before initUi, because setArgumentsPerson calls
        // presenter.getAllPersons.
        presenter = InfoPresenterFactory.createPresenter(context)
        initUi(view)
        return view
    }

    /**
     * Must run before any of the lateinit view fields is read.
     */
    private fun findViewById(view : View) {
        toolbar = view.findViewById(R.id.person_toolbar)
        imagePerson = view.findViewById(R.id.info_image_person)
        familyPerson = view.findViewById(R.id.info_family_person)
        namePerson = view.findViewById(R.id.info_name_person)
        patronymicPerson = view.findViewById(R.id.info_patronymic_person)
        maidenPerson = view.findViewById(R.id.info_maiden_name_person)
        datePerson = view.findViewById(R.id.info_date_person)
        relativesList = view.findViewById(R.id.info_relatives_list_person)
    }

    private fun initUi(view : View) {
        findViewById(view)
        // If arguments exist but hold no "person" entry, getParcelable returns null and person!!
        // throws.
        if(arguments != null) {
            person = arguments?.getParcelable("person")
            setArgumentsPerson(person!!)
        }

        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view : View?) {
                // Removing this fragment is the only action on back navigation.
                requireActivity().supportFragmentManager.beginTransaction()
                    .remove(this@InfoFragment)
                    .commit()
            }
        })

        toolbar.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener{
            override fun onMenuItemClick(item: MenuItem?): Boolean {
                // The removal is committed first and the edit screen is requested after it,
                // passing the same update and delete listeners on. This throws if the person is
                // null or any of the three listeners was never set.
                requireActivity().supportFragmentManager.beginTransaction()
                    .remove(this@InfoFragment)
                    .commit()
                listener.onShowEditPersonFragment(person!!, updateFragment, mainTreeDeleteListener)
                return true
            }
        })
    }

    /**
     * Picks a placeholder icon only when photo is empty. For example, no photo, not alive and not
     * male gives ic_woman. Otherwise Glide loads the photo string with a circle crop.
     */
    private fun setArgumentsPerson(person : Person) {
        if (person.photo == "") {
            if(person.isAlive) {
                if (person.isMale) {
                    imagePerson.setImageResource(R.drawable.ic_man_live)
                }
                else {
                    imagePerson.setImageResource(R.drawable.ic_woman_live)
                }
            }
            else {
                if (person.isMale) {
                    imagePerson.setImageResource(R.drawable.ic_man)
                }
                else {
                    imagePerson.setImageResource(R.drawable.ic_woman)
                }
            }
        }
        else {
            Glide.with(requireContext())
                .load(person.photo)
                .circleCrop()
                .into(imagePerson)
        }

        familyPerson.text = person.family
        namePerson.text = person.name
        patronymicPerson.text = person.patronymic
        // The maiden name is shown in parentheses only when it is non-empty. Otherwise this view's
        // visibility is not touched here.
        if (person.maidenName != "") {
            maidenPerson.text = "(" + person.maidenName + ")"
            maidenPerson.visibility = View.VISIBLE
        }

        // A deceased person with both dates shows a range, for example dateBirth "1920" and
        // dateDeath "1985" give "1920 - 1985". If dateDeath is empty, or the person is alive, only
        // the birth date is shown.
        if(!person.isAlive) {
            if (person.dateDeath == "") {
                datePerson.text = person.dateBirth
            }
            else {
                datePerson.text = person.dateBirth + " - " + person.dateDeath
            }
        }
        else {
            datePerson.text = person.dateBirth
        }

        // Relatives are fetched synchronously inside onCreateView, and the adapter also receives
        // the person being shown.
        val allPerson = presenter.getAllPersons(person)
        relativesList.adapter = RelativesAdapter(allPerson, person)

    }
}
