/*
 * Shows a family pedigree inside a zoomable view. After the view is created, a posted task asks
 * the pedigree presenter to build one row per generation into parentGenerationLayout, then draws
 * the connecting lines as a bitmap into connectionImage. fillCard, the FamilyPedigreeView
 * callback, gets a card view with a generation and position, looks the person up, and either fills
 * the card or shows an add-father or add-mother placeholder. A long click selects a card, dims all
 * the others through setAlpha and reveals its delete button. Any later click or touch first clears
 * that selection, which isAlpha, personLast and deleteButtonLast hold.
 */
package com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.view

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.quatadex.familylifetree.R
import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.ui.tree.main.main.presentation.presenter.MainTreePresenter
import com.quatadex.familylifetree.ui.tree.main.main.presentation.presenter.factory.MainTreePresenterFactory
import com.quatadex.familylifetree.ui.tree.main.main.presentation.view.MainTreeDeleteListener
import com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.presenter.FamilyPedigreePresenter
import com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.presenter.factory.FamilyPedigreePresenterFactory
import com.quatadex.familylifetree.ui.util.DrawLinePedigree
import com.quatadex.familylifetree.ui.activity.MainActivity
import com.quatadex.familylifetree.ui.tree.main.tree.view.FamilyTreeFragment
import com.otaliastudios.zoom.ZoomLayout
import com.renbetra.ecosystem.data.logEvent

class FamilyPedigreeFragment : Fragment(), FamilyPedigreeView {

    private lateinit var presenter: FamilyPedigreePresenter
    /**
     * Selection state shared by every card's handlers. A long click sets all three together:
     * personLast is the selected person, deleteButtonLast is its visible delete button, and
     * isAlpha is true while the other cards are dimmed. While isAlpha is true, the next click or
     * touch on the tree only clears the selection, and that step relies on personLast being
     * non-null.
     */
    var personLast: Person? = null
    var deleteButtonLast: ImageView? = null
    var isAlpha: Boolean = false


    private lateinit var mainPresenter: MainTreePresenter

    private lateinit var parentGenerationLayout: LinearLayout
    private lateinit var connectionImage: ImageView
    private lateinit var zoomLayout: ZoomLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var mainTreeDeleteListener: MainTreeDeleteListener
    private lateinit var familyPedigreeFragmentListener: FamilyPedigreeFragmentListener

    /**
     * Must be set before any placeholder or card is clicked. The lateinit listener is read only
     * from those click handlers, which open the create, info and delete screens through it.
     */
    fun setListener(listener: FamilyPedigreeFragmentListener) {
        familyPedigreeFragmentListener = listener
    }

    /**
     * This overload is chosen by the listener type. The stored listener is only handed on to the
     * info screen when a person card is clicked, so it must be set before then.
     */
    fun setListener(listener: MainTreeDeleteListener) {
        mainTreeDeleteListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view: View = inflater.inflate(R.layout.fragment_family_pedigree, container, false)
        // Both presenters are created each time the view is created. The pedigree presenter is
        // attached to this view before initUI queues the tree build that uses it.
        mainPresenter = MainTreePresenterFactory.createPresenter(context!!)
        presenter =
            FamilyPedigreePresenterFactory.createPresenter(context!!)
        presenter.onAttachView(this)

        initUI(view)

        return view
    }

    private fun findViewById(view: View) {

        parentGenerationLayout = view.findViewById(R.id.test_layout_tree)
        connectionImage = view.findViewById(R.id.connection_image)
        zoomLayout = view.findViewById(R.id.zoom_layout)
        progressBar = view.findViewById(R.id.progressBar)
    }

    private fun initUI(view: View) {

        this.findViewById(view)

        progressBar.visibility = View.VISIBLE

        // The tree is built in a task posted to the main thread, so onCreateView returns first.
        // The progress bar stays visible until that task has run.
        Handler(Looper.getMainLooper()).post(object : Runnable {

            override fun run() {

                getPersonsAndCreateTree()
                progressBar.visibility = View.INVISIBLE

                // Resets the zoom transform, then holds the max zoom at 0 and raises it to 1.5
                // only 100 ms later.
                zoomLayout.setTransformation(0)
                zoomLayout.setMaxZoom(0.0F, 1)
                Handler(Looper.getMainLooper()).postDelayed(object : Runnable {

                    override fun run() {
                        zoomLayout.setMaxZoom(1.5F, 1)
                    }

                }, 100)
            }

        })
    }

    /**
     * Used on first display and again after the info or delete callbacks. Those callers clear
     * parentGenerationLayout with removeAllViews before calling it.
     */
    internal fun getPersonsAndCreateTree() {

        if (mainPresenter.getAllPersons().isEmpty()) {

            // With no persons the row container is hidden, but the line drawing below is still
            // scheduled.
            parentGenerationLayout.visibility = View.INVISIBLE

        } else {

            // Only distinct generations above 0 are counted, and only for persons with a non-empty
            // family. Persons with an empty family, which fillCard shows as add-parent
            // placeholders, add no generation.
            val setGeneration: MutableSet<Int> = mutableSetOf()

            for (person in mainPresenter.getAllPersons())
                if (person.generation > 0 && person.family != "") setGeneration.add(person.generation)


            // The range is inclusive, so createPedigree runs size + 1 times: generations {1, 2, 3}
            // give calls for gen 0, 1, 2 and 3.
            for (i in 0..setGeneration.size) {

                presenter.createPedigree(gen = i, parentGenerationLayout, requireContext())

            }

        }

        // The lines are drawn from parentGenerationLayout and the full person list 100 ms later,
        // not at once. The new bitmap replaces whatever connectionImage showed before.
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {

            override fun run() {

                connectionImage.setImageBitmap(
                    DrawLinePedigree.drawImage(
                        parentGenerationLayout,
                        mainPresenter.getAllPersons()
                    )
                )

            }

        }, 100)

    }

    /**
     * Dims or restores every card except the selected person's own, plus the line image. Row index
     * r of parentGenerationLayout is taken as generation r + 1, and each card's view id as its
     * position; every row and card is cast to LinearLayout. For a person in generation 2 at
     * position 3 with alpha 0.3, every card outside row index 1 gets 0.3, and so does every card
     * in row 1 whose id is not 3. Passing 1 restores them.
     */
    internal fun setAlpha(person: Person, floatAlpha: Float) {

        connectionImage.alpha = floatAlpha
        for (generation in 0 until parentGenerationLayout.childCount) {

            val layoutGeneration: LinearLayout = parentGenerationLayout.getChildAt(generation) as LinearLayout

            for (child in 0 until layoutGeneration.childCount) {

                val layoutParent: LinearLayout = layoutGeneration.getChildAt(child) as LinearLayout

                if (person.generation != generation + 1) {

                    layoutParent.alpha = floatAlpha
                }
                if (person.position != layoutParent.id && person.generation == generation + 1) {

                    layoutParent.alpha = floatAlpha
                }
            }
        }
    }

    /**
     * Fills one card for the given generation and position, using the last person in the full list
     * whose values both match. An empty family marks a placeholder, which shows an add-father or
     * add-mother prompt chosen by isMale. When no person matches, the card view is hidden; any
     * other person gets the full card and its handlers.
     */
    override fun fillCard(cardPerson: View, generation: Int, posChild: Int) {

        val imagePerson: ImageView = cardPerson.findViewById(R.id.item_tree_image_person)
        val namePerson: TextView = cardPerson.findViewById(R.id.item_tree_name_person)
        val maidenPerson: TextView = cardPerson.findViewById(R.id.item_tree_maiden_person)
        val datePerson: TextView = cardPerson.findViewById(R.id.item_tree_date_person)
        val deleteButton: ImageView = cardPerson.findViewById(R.id.item_tree_delete_button)
        val addPersonButton: ImageView = cardPerson.findViewById(R.id.item_tree_add_button)
        val deadLayCard: CardView = cardPerson.findViewById(R.id.item_tree_dead_card)
        val youLayCard: CardView = cardPerson.findViewById(R.id.item_tree_you_card)
        val emptyCard: ConstraintLayout = cardPerson.findViewById(R.id.empty_card)
        val cardView: CardView = cardPerson.findViewById(R.id.card_view)
        val textEmptyCard: TextView = cardPerson.findViewById(R.id.item_add_father_text)

        addPersonButton.visibility = View.INVISIBLE

        var person: Person? = null

        for (candidate in mainPresenter.getAllPersons()) {

            if (candidate.generation == generation && candidate.position == posChild)
                person = candidate

        }

        // When no person matched, person?.family is null, which is not equal to "". The else
        // branch then runs and hides the card.
        if (person?.family == "") {

            cardView.visibility = View.INVISIBLE
            emptyCard.visibility = View.VISIBLE
            // The new parent is created for the person whose id comes first in the placeholder's
            // child list.
            val child = mainPresenter.getPersonById(mainPresenter.getFamilyList(person!!.idChildList)[0])

            if (person?.isMale!!) {

                textEmptyCard.text = getText(R.string.item_tree_add_father)
                emptyCard.setOnClickListener(object : View.OnClickListener {

                    override fun onClick(view: View?) {

                        // Every click handler starts this way. While a card is selected, a click
                        // only hides the last delete button, restores full alpha and clears
                        // isAlpha, without opening anything.
                        if (isAlpha) {
                            deleteButtonLast?.setVisibility(View.INVISIBLE)
                            setAlpha(person = personLast!!, 1F)
                            isAlpha = false
                        } else {

                            // With a subscription, the create screen always opens. Without one, it
                            // opens unless getCountPerson() returns exactly 5; in that case an
                            // offer place is set and the "add_person" event is logged instead.
                            if ((activity as MainActivity).ecosystem?.isSubscriptionPurchased()!!) {

                                familyPedigreeFragmentListener.onShowCreateCardFragment(
                                    getString(R.string.father),
                                    child!!,
                                    object : UpdateFragment {

                                        // After a parent is created, the whole fragment is
                                        // restarted through the listener rather than rebuilding
                                        // the rows here.
                                        override fun updateFragment() {

                                            familyPedigreeFragmentListener.onRestartFragment()
                                        }
                                    });
                            } else {

                                if (mainPresenter.getCountPerson() != 5) familyPedigreeFragmentListener.onShowCreateCardFragment(
                                    getString(R.string.father),
                                    child!!,
                                    object : UpdateFragment {

                                        override fun updateFragment() {

                                            familyPedigreeFragmentListener.onRestartFragment()
                                        }
                                    });
                                else {

                                    (activity as MainActivity).ecosystem?.setOfferPlace("addPerson")
                                    logEvent("add_person")
                                }
                            }
                        }
                    }
                })
            } else {
                // Same flow as the father branch, with the mother prompt and the mother role
                // string.
                textEmptyCard.text = getText(R.string.item_tree_add_mather)
                emptyCard.setOnClickListener(object : View.OnClickListener {

                    override fun onClick(view: View?) {

                        if (isAlpha) {
                            deleteButtonLast?.setVisibility(View.INVISIBLE)
                            setAlpha(person = personLast!!, 1F)
                            isAlpha = false
                        } else {

                            if ((activity as MainActivity).ecosystem?.isSubscriptionPurchased()!!) {

                                familyPedigreeFragmentListener.onShowCreateCardFragment(
                                    getString(R.string.mother),
                                    child!!,
                                    object : UpdateFragment {

                                        override fun updateFragment() {

                                            familyPedigreeFragmentListener.onRestartFragment()
                                        }
                                    });
                            } else {

                                if (mainPresenter.getCountPerson() != 5) familyPedigreeFragmentListener.onShowCreateCardFragment(
                                    getString(R.string.mother),
                                    child!!,
                                    object : UpdateFragment {

                                        override fun updateFragment() {

                                            familyPedigreeFragmentListener.onRestartFragment()
                                        }
                                    });
                                else {

                                    (activity as MainActivity).ecosystem?.setOfferPlace("addPerson")
                                    logEvent("add_person")
                                }
                            }
                        }
                    }
                })
            }

        } else {

            if (person != null) {
                cardView.setOnClickListener(object : View.OnClickListener {

                    override fun onClick(view: View?) {

                        if (isAlpha) {

                            deleteButtonLast?.setVisibility(View.INVISIBLE)
                            setAlpha(person = personLast!!, 1F)
                            isAlpha = false

                        } else {

                            // Edits made in the info screen trigger updateFragment, which clears
                            // the rows and rebuilds them in place. mainTreeDeleteListener is
                            // handed on for deletions made from there.
                            familyPedigreeFragmentListener.onShowInfoFragment(
                                person!!, object : UpdateFragment {

                                    override fun updateFragment() {

                                        parentGenerationLayout.removeAllViews()
                                        getPersonsAndCreateTree()
                                    }
                                }, mainTreeDeleteListener
                            )
                        }
                    }
                })
                // This listener is set again for each filled card, with the same body each time.
                // It clears any selection on touch and returns true, so it consumes every touch on
                // the row container.
                parentGenerationLayout.setOnTouchListener(object : View.OnTouchListener {

                    override fun onTouch(view: View?, event: MotionEvent?): Boolean {

                        if (isAlpha) {
                            deleteButtonLast?.setVisibility(View.INVISIBLE)
                            setAlpha(person = personLast!!, 1F)
                            isAlpha = false
                        }

                        return true
                    }
                })
                // The card whose relative is the "you" string gets no long-click handler, so it
                // can't be selected or deleted from here.
                if (person.relative != getString(R.string.you))
                    cardView.setOnLongClickListener(object : View.OnLongClickListener {

                        override fun onLongClick(view: View?): Boolean {

                            // A second long click on the selected card deselects it. On any other
                            // card, it hides the previous delete button, shows this one, dims the
                            // rest to 0.3 and records this card as the selection.
                            if (deleteButton.visibility == View.VISIBLE) {
                                deleteButton.visibility = View.INVISIBLE
                                setAlpha(person = person!!, 1F)
                                isAlpha = false
                            } else {
                                deleteButtonLast?.visibility = View.INVISIBLE
                                deleteButton.visibility = View.VISIBLE
                                setAlpha(person = person!!, 0.30F)
                                isAlpha = true
                                personLast = person
                                deleteButtonLast = deleteButton
                            }

                            return true
                        }
                    })

                deleteButton.setOnClickListener(object : View.OnClickListener {

                    override fun onClick(view: View?) {

                        // Deletion goes through a confirmation dialog, and only its deletePerson
                        // callback changes the views.
                        familyPedigreeFragmentListener.onShowDeleteAlertDialog(
                            person!!,
                            object : FamilyTreeFragment.DeleteListener {

                                override fun deletePerson() {

                                    // The card switches to its placeholder look at once; then the
                                    // rows are cleared and rebuilt from the person list.
                                    emptyCard.visibility = View.VISIBLE
                                    cardView.visibility = View.INVISIBLE
                                    deleteButton.visibility = View.INVISIBLE
                                    deadLayCard.visibility = View.INVISIBLE
                                    setAlpha(person = person!!, 1F)
                                    isAlpha = false

                                    parentGenerationLayout.removeAllViews()
                                    getPersonsAndCreateTree()
                                }

                            }
                        )
                    }
                })

                val family: String = person.family
                val name: String = person.name
                val patronymic: String = person.patronymic

                // Without a photo, a default live male or female icon is shown. Otherwise Glide
                // loads the photo string, cropped to a circle.
                if (person.photo == "") {

                    if (person.isMale) imagePerson.setImageResource(R.drawable.ic_man_live)
                    else imagePerson.setImageResource(R.drawable.ic_woman_live)

                } else {

                    Glide.with(requireContext())
                        .load(person.photo)
                        .circleCrop()
                        .into(imagePerson)

                }

                // The family name alone is the fallback; a name turns it into initials. Family
                // "Ivanov" with name "Petr" gives "Ivanov P. ", and adding patronymic "Sergeevich"
                // gives "Ivanov P. S. ". With an empty name, the patronymic is not shown.
                namePerson.text = person.family

                if (name != "" && patronymic == "") {

                    namePerson.text =
                        family + " " + name.substring(0, 1) + ". "

                } else if (name != "" && patronymic != "")
                    namePerson.text =
                        family + " " + name.substring(0, 1) + ". " + patronymic.substring(
                            0,
                            1
                        ) + ". "

                // The maiden name line is made visible only when the name is non-empty; otherwise
                // its visibility stays as inflated.
                if (person.maidenName != "") {

                    maidenPerson.text = "(" + person.maidenName + ")"
                    maidenPerson.visibility = View.VISIBLE

                }

                // The birth date is shown as stored, and is replaced below only when a death date
                // exists.
                datePerson.text = person.dateBirth

                if (person.dateDeath != "")

                    // Only the last four characters of each date are kept, so "12.03.1950" and
                    // "01.02.2010" give "1950 - 2010"; a shorter date is kept whole, so an empty
                    // birth date gives " - 2010".
                    datePerson.text = person.dateBirth.takeLast(4) +
                            " - " + person.dateDeath.takeLast(4)

                if (person.relative == getText(R.string.you))

                    youLayCard.visibility = View.VISIBLE


                // Dead persons get the badge. When they have no photo, the non-live default icons
                // replace the ones set above; a loaded photo is kept.
                if (!person.isAlive) {

                    deadLayCard.visibility = View.VISIBLE
                    if (person.photo == "") {

                        if (person.isMale)
                            imagePerson.setImageResource(R.drawable.ic_man)

                        else imagePerson.setImageResource(R.drawable.ic_woman)
                    }
                }

            } else cardView.visibility = View.INVISIBLE

        }

    }

    /**
     * Callback handed to child screens. The implementations here either restart the fragment or
     * clear and rebuild the rows.
     */
    interface UpdateFragment {

        fun updateFragment()

    }
}
