/*
 * Hosts the tutorial screen. It builds its presenter when the view is created and at once asks the
 * host's WelcomeFragmentListener to show a create-card fragment in its container. Each save count
 * from a card goes back to the presenter, which answers through the WelcomeView methods: recolour
 * the page indicators, open another person card, or hand over to the tree. The skip button jumps
 * straight to the tree. onAttach must run before onCreateView, because initUi already uses the
 * listener it sets.
 */
package com.quatadex.familylifetree.ui.tutorial.presentation.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.quatadex.familylifetree.R
import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.ui.tutorial.presentation.presenter.WelcomePresenter
import com.quatadex.familylifetree.ui.tutorial.presentation.presenter.factory.WelcomePresenterFactory

class WelcomeFragment : Fragment(), WelcomeView {


    private lateinit var pageIndicators: LinearLayout
    private lateinit var skipButton: Button
    private lateinit var welcomeFragmentListener: WelcomeFragmentListener

    private lateinit var presenter: WelcomePresenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_welcome, container, false)
        // The context is non-null here because onAttach has already run.
        presenter = WelcomePresenterFactory.createPresenter(context as Context)
        presenter.onAttachView(this)

        initUi(view)

        return view
    }

    /**
     * Only caches the skip button and indicator row, and must run before the click listener is
     * set.
     */
    private fun findViewById(view: View) {
        skipButton = view.findViewById(R.id.skip_button)
        pageIndicators = view.findViewById(R.id.indicator_page)

    }


    private fun initUi(view: View) {
        findViewById(view)

        // The first card gets the person title and no Person.
        showCreateCard(context?.getString(R.string.person_title)!!)

        skipButton.setOnClickListener {
            welcomeFragmentListener.onShowTreeFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host context does not implement
        // WelcomeFragmentListener.
        welcomeFragmentListener = context as WelcomeFragmentListener
    }

    private fun showCreateCard(relative: String) {
        welcomeFragmentListener.onShowCreateCardFragment(relative, null, idContainer = R.id.fragment_welcome_container,
            object : SaveWelcomeListener {
                override fun savePerson(countPerson: Int) {
                    presenter.nextClick(context!!, countPerson)

                }
            })
    }

    override fun onNextClick(resId: Int, lastResId: Int) {
        // lastResId gets the selecting drawable and resId the selected one. Both ids must exist in
        // this fragment's layout, and view!! throws once the view is destroyed.
        view!!.findViewById<ImageView>(lastResId).setImageResource(R.drawable.indicator_selecting)
        view!!.findViewById<ImageView>(resId).setImageResource(R.drawable.indicator_selected)
    }

    override fun showPersonFragment(person: Person, relatives: String) {
        welcomeFragmentListener.onShowCreateCardFragment(
            relatives, person, idContainer = R.id.fragment_welcome_container,
            object : SaveWelcomeListener {
                override fun savePerson(countPerson: Int) {
                    presenter.nextClick(context!!, countPerson)
                }
            })
    }

    override fun showTreeFragment() {
        welcomeFragmentListener.onShowTreeFragment()
    }

    /**
     * Passed to the card fragment through the listener. Both implementations here forward the
     * count to presenter.nextClick.
     */
    interface SaveWelcomeListener {
        fun savePerson(countPerson: Int)
    }


}
