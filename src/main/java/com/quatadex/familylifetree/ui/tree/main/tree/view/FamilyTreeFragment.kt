/*
 * Builds and drives an on-screen family tree. Each person is shown as a card, and connection lines
 * are drawn as a bitmap. FamilyTreePresenter lays out the cards inside parentGenerationLayout and
 * calls back into fillCard for each one. MainTreePresenter supplies the stored persons and saves
 * changes. A long press on a card enters a selection mode: the other views fade and a delete
 * button appears. Any later tap leaves that mode, using the card remembered in personLast,
 * deleteButtonLast and addButtonLast. Navigation and dialogs go through
 * FamilyTreeFragmentListener, which must be set with setListener before any card is clicked.
 */
package com.quatadex.familylifetree.ui.tree.main.tree.view

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.quatadex.familylifetree.R
import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.ui.activity.MainActivity
import com.quatadex.familylifetree.ui.tree.main.main.presentation.presenter.MainTreePresenter
import com.quatadex.familylifetree.ui.tree.main.main.presentation.presenter.factory.MainTreePresenterFactory
import com.quatadex.familylifetree.ui.tree.main.main.presentation.view.MainTreeDeleteListener
import com.quatadex.familylifetree.ui.tree.main.main.presentation.view.adapter.DialogFragmentAdapter
import com.quatadex.familylifetree.ui.tree.main.main.presentation.view.adapter.DialogFragmentAdapterListener
import com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.view.FamilyPedigreeFragment
import com.quatadex.familylifetree.ui.tree.main.tree.presenter.FamilyTreePresenter
import com.quatadex.familylifetree.ui.tree.main.tree.presenter.factory.FamilyTreePresenterFactory
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.otaliastudios.zoom.ZoomLayout
import com.renbetra.ecosystem.data.logEvent

/**
 * Acts as the FamilyTreeView for FamilyTreePresenter and as the listener for the marital-status
 * adapter. All lateinit views and presenters are assigned in onCreateView, and the two listeners
 * are assigned through setListener.
 */
class FamilyTreeFragment : Fragment(), FamilyTreeView, DialogFragmentAdapterListener {
    private lateinit var presenter: FamilyTreePresenter
    private lateinit var mainPresenter: MainTreePresenter
    private lateinit var parentGenerationLayout: ConstraintLayout
    private lateinit var connectionImage: ImageView
    private lateinit var viewForHeightOrWith: ConstraintLayout
    private lateinit var zoomLayout: ZoomLayout
    private lateinit var progressBar: ProgressBar
    /**
     * Assigned only in onShowStatusDialog, so onCLickKinship must not run before a status dialog
     * has been shown.
     */
    private lateinit var dialog: Dialog
    private lateinit var mainTreeDeleteListener: MainTreeDeleteListener
    private lateinit var familyTreeFragmentListener: FamilyTreeFragmentListener
    /**
     * True while a card is selected for deletion. Add, card and layout taps check it first and
     * undo the selection instead of acting.
     */
    var isAlpha = false
    /**
     * Remembered by the long-press handler so that taps on other cards can restore this card's
     * buttons and the alpha of the views around it.
     */
    var personLast: Person? = null
    var deleteButtonLast: ImageView? = null
    var addButtonLast: ImageView? = null
    /**
     * Clan list whose tree is drawn. It is rebuilt with this value on refresh, and it changes when
     * the show button of a partner from another clan is pressed.
     */
    var currentIdClanList = ""

    /**
     * Two overloads differ only by parameter type. Each stores one listener used later by card
     * click handlers.
     */
    fun setListener(familyTreeFragmentListener: FamilyTreeFragmentListener) {
        this.familyTreeFragmentListener = familyTreeFragmentListener
    }

    fun setListener(mainTreeDeleteListener: MainTreeDeleteListener) {
        this.mainTreeDeleteListener = mainTreeDeleteListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_family_tree, container, false)
        // Both presenters are created before initUI, because initUI reads persons from
        // mainPresenter and asks presenter to build the tree.
        mainPresenter =
            MainTreePresenterFactory.createPresenter(context as Context)
        presenter = FamilyTreePresenterFactory.createPresenter(context as Context)
        // The view is attached before initUI so that createTree can call back into fillCard and
        // the other view members.
        presenter.onAttachView(this)
        initUI(rootView)
        return rootView
    }

    private fun findViewById(rootView: View) {
        parentGenerationLayout =
            rootView.findViewById(R.id.constraint_layout_tree)
        zoomLayout = rootView.findViewById(R.id.zoom_layout)
        connectionImage = rootView.findViewById(R.id.connection_image)
        viewForHeightOrWith = rootView.findViewById(R.id.getView)
        progressBar = rootView.findViewById(R.id.progressBar)
    }

    private fun initUI(rootView: View) {
        findViewById(rootView)
        // Starts from the default tree, then uses the "idClan" argument when it is non-empty. The
        // argument must be present, or the !! throws. No tree is built when there are no persons.
        currentIdClanList = mainPresenter.getDefaultTree()
        if (mainPresenter.getAllPersons().isNotEmpty()) {
            if (arguments?.getString("idClan")!! != "") currentIdClanList =
                arguments?.getString("idClan").toString()
            presenter.createTree(
                parentGenerationLayout, currentIdClanList, requireContext()
            )
        }
        // Limits zoom to between 2x and 6x.
        zoomLayout.setMinZoom(2f)
        zoomLayout.setMaxZoom(6f)
    }

    /**
     * Copies the marital_status_array strings into a list for DialogFragmentAdapter. This fragment
     * is set as the listener, so a picked item comes back through onCLickKinship.
     */
    override fun onShowStatusDialog(person: Person) {
        val statusesDB = ArrayList<String>()
        val statuses = requireContext().resources.getStringArray(R.array.marital_status_array)
        for (i in statuses) statusesDB.add(i)
        dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(R.layout.dialog_status)
        val recyclerView = dialog.findViewById<RecyclerView>(R.id.status_list)
        val dialogFragmentAdapter = DialogFragmentAdapter(statusesDB, person)
        dialogFragmentAdapter.setListener(this)
        recyclerView?.adapter = dialogFragmentAdapter
        dialog.show()
    }

    override fun onCLickKinship(relatives: String, person: Person) {
        val context = requireContext()
        val statuses = context.resources.getStringArray(R.array.marital_status_array)
        // The choice is matched by its position in marital_status_array: index 0 uses the wedding
        // icon and index 1 the divorced icon. Any other or unknown string only closes the dialog.
        when (statuses.indexOf(relatives)) {
            0 -> {
                presenter.getCurrentImage()
                    .setImageResource(R.drawable.ic_status_wedding)
                // The presenter's current image is updated either way, but the person is saved and
                // the line is redrawn only when the icon actually changes.
                if (person.iconStatus != R.drawable.ic_status_wedding) {
                    person.iconStatus = R.drawable.ic_status_wedding
                    mainPresenter.savePerson(person)
                    presenter.createLine(parentGenerationLayout, currentIdClanList, context, 0)
                }
                dialog.dismiss()
            }

            1 -> {
                presenter.getCurrentImage()
                    .setImageResource(R.drawable.ic_status_divorced)
                if (person.iconStatus != R.drawable.ic_status_divorced) {
                    person.iconStatus = R.drawable.ic_status_divorced
                    mainPresenter.savePerson(person)
                    presenter.createLine(parentGenerationLayout, currentIdClanList, context, 0)
                }
                dialog.dismiss()
            }

            else -> {
                dialog.dismiss()
            }
        }
    }

    /**
     * Sets the alpha of every child in the tree layout except views whose id differs from the
     * person's id by exactly 123 in either direction. So for id 10, views with id 133 or -113 keep
     * their alpha.
     */
    internal fun setAlpha(person: Person, value: Float) {
        val count = parentGenerationLayout.childCount
        for (i in 0 until count) {
            val view = parentGenerationLayout.getChildAt(i)
            if (person.id.toLong().toInt() != view.id - 123 && person.id.toLong().toInt() != view.id + 123)
                view.alpha = value
        }
    }

    /**
     * Called by the presenter for each card view. It wires click, long-click, show and delete
     * handlers, then fills in the photo, name, dates and badges from the person.
     */
    override fun fillCard(cardPerson: View, person: Person) {
        val itemPhoto = cardPerson.findViewById<ImageView>(R.id.item_tree_image_person)
        val itemFamily = cardPerson.findViewById<TextView>(R.id.item_tree_name_person)
        val itemMaidenName = cardPerson.findViewById<TextView>(R.id.item_tree_maiden_person)
        val itemDate = cardPerson.findViewById<TextView>(R.id.item_tree_date_person)
        val addButton = cardPerson.findViewById<ImageView>(R.id.item_tree_add_button)
        val deleteButton = cardPerson.findViewById<ImageView>(R.id.item_tree_delete_button)
        val deadCard = cardPerson.findViewById<CardView>(R.id.item_tree_dead_card)
        val youCard = cardPerson.findViewById<CardView>(R.id.item_tree_you_card)
        val cardView = cardPerson.findViewById<CardView>(R.id.card_view)
        val showButton = cardPerson.findViewById<ImageButton>(R.id.show_tree_button)
        // A person with an empty family is drawn as a placeholder: the card and add button are
        // hidden and an add-father or add-mother area is shown instead. The child comes from the
        // first id in idChildList, so that list must not be empty.
        if (person.family == "") {
            cardView.visibility = View.INVISIBLE
            addButton.visibility = View.INVISIBLE
            val child =
                mainPresenter.getPersonById(mainPresenter.getFamilyList(person.idChildList)[0])
            if (person.isMale) {
                val addDad = cardPerson.findViewById<ConstraintLayout>(R.id.item_tree_add_father)
                addDad.visibility = View.VISIBLE
                addDad.setOnClickListener {
                    // With a subscription, a parent can always be added. Without one, adding works
                    // unless getCountPerson is exactly 5, in which case an offer place is set and
                    // an event is logged.
                    if ((activity as MainActivity).ecosystem?.isSubscriptionPurchased()!!) {
                        familyTreeFragmentListener.addParent(
                            context?.resources?.getString(R.string.father)!!, child!!
                        )
                    } else {
                        if (mainPresenter.getCountPerson() != 5) {
                            familyTreeFragmentListener.addParent(
                                context?.resources?.getString(R.string.father)!!, child!!
                            )
                        } else {
                            (activity as MainActivity).ecosystem?.setOfferPlace("addPerson")
                            logEvent("add_person")
                        }
                    }
                }
            } else {
                val addMother = cardPerson.findViewById<ConstraintLayout>(R.id.item_tree_add_mother)
                addMother.visibility = View.VISIBLE
                addMother.setOnClickListener {
                    if ((activity as MainActivity).ecosystem?.isSubscriptionPurchased()!!) {
                        familyTreeFragmentListener.addParent(
                            context?.resources?.getString(R.string.mother)!!, child!!
                        )
                    } else {
                        if (mainPresenter.getCountPerson() != 5) {
                            familyTreeFragmentListener.addParent(
                                context?.resources?.getString(R.string.mother)!!, child!!
                            )
                        } else {
                            (activity as MainActivity).ecosystem?.setOfferPlace("addPerson")
                            logEvent("add_person")
                        }
                    }
                }
            }
        }
        // Outside selection mode this opens the kinship dialog. Inside it, the tap only cancels
        // the current selection.
        addButton.setOnClickListener {
            if (!isAlpha) {
                familyTreeFragmentListener.onShowKinshipDialog(person)
            } else {
                deleteButtonLast?.visibility = View.INVISIBLE
                addButtonLast?.visibility = View.VISIBLE
                setAlpha(personLast!!, 1f)
                isAlpha = false
            }
        }

        // Opens the person's info screen. The UpdateFragment callback clears the layout and
        // rebuilds the tree with the current clan list, so edits made there appear on return.
        cardView.setOnClickListener {
            if (!isAlpha) {
                familyTreeFragmentListener.onShowInfoFragment(
                    person,
                    object : FamilyPedigreeFragment.UpdateFragment {
                        override fun updateFragment() {
                            parentGenerationLayout.removeAllViews()
                            presenter.createTree(
                                parentGenerationLayout, currentIdClanList,
                                requireContext()
                            )
                        }
                    },
                    mainTreeDeleteListener
                )
            } else {
                deleteButtonLast?.visibility = View.INVISIBLE
                addButtonLast?.visibility = View.VISIBLE
                setAlpha(personLast!!, 1f)
                isAlpha = false
            }
        }

        // The listener is replaced each time a card is filled, and the last one set stays active.
        // It returns true, so the layout consumes every touch it receives, after first cancelling
        // any selection.
        parentGenerationLayout.setOnTouchListener { _, _ ->
            if (isAlpha) {
                deleteButtonLast?.visibility = View.INVISIBLE
                addButtonLast?.visibility = View.VISIBLE
                setAlpha(personLast!!, 1f)
                isAlpha = false
            }
            true
        }

        // The person whose relative is the "you" string gets no long-press handler and so can
        // never be selected for deletion.
        if (person.relative != getString(R.string.you)) {
            cardView.setOnLongClickListener {
                // A long press on an already selected card deselects it. Otherwise the card is
                // selected and recorded as the last selection, so other taps can undo it.
                if (deleteButton.visibility == View.VISIBLE) {
                    deleteButton.visibility = View.INVISIBLE
                    addButton.visibility = View.VISIBLE
                    setAlpha(person, 1f)
                    isAlpha = false
                } else {
                    deleteButton.visibility = View.VISIBLE
                    addButton.visibility = View.INVISIBLE
                    setAlpha(person, 0.3f)
                    isAlpha = true
                    personLast = person
                    deleteButtonLast = deleteButton
                    addButtonLast = addButton
                }
                true
            }
        }
        // The show button appears only for a person outside the current clan list who has a family
        // and a partner, whose partner is in the current list, and who has a father, mother or
        // children. Pressing it switches the tree to that person's clan list.
        if (currentIdClanList != person.idClanList) {
            if (person.family != "" && person.partner != "") {
                if (mainPresenter.getPersonById(person.partner)?.idClanList == currentIdClanList) {
                    if (person.father != "" || person.mother != "" || person.idChildList != "") {
                        showButton.visibility = View.VISIBLE
                        showButton.setOnClickListener {
                            currentIdClanList = person.idClanList
                            parentGenerationLayout.removeAllViews()
                            presenter.createTree(
                                parentGenerationLayout,
                                currentIdClanList,
                                requireContext()
                            )
                        }

                    }
                }
            }
        }
        // The delete alert is shown by the listener. Only its DeleteListener callback hides this
        // card, clears selection mode and asks for the tree fragment to be restarted.
        deleteButton.setOnClickListener {
            familyTreeFragmentListener.onShowDeleteAlertDialog(
                person,
                object : FamilyTreeFragment.DeleteListener {
                    override fun deletePerson() {
                        cardView.visibility = View.INVISIBLE
                        deleteButton.visibility = View.INVISIBLE
                        deadCard.visibility = View.INVISIBLE
                        showButton.visibility = View.INVISIBLE
                        setAlpha(person, 1f)
                        isAlpha = false
                        parentGenerationLayout.removeAllViews()
                        familyTreeFragmentListener.onRestartTreeFragment()
                        // A further restart is requested when no persons remain after the
                        // deletion.
                        if (mainPresenter.getAllPersons().isEmpty()) familyTreeFragmentListener.onRestartTreeFragment()
                    }
                })
        }
        val clan = person.family
        val firstName = person.name
        val patronymic = person.patronymic
        // Without a photo, a male or female live icon is used. Otherwise Glide loads the photo
        // path and crops it to a circle.
        if (person.photo == "") {
            if (person.isMale) itemPhoto.setImageResource(R.drawable.ic_man_live)
            else itemPhoto.setImageResource(R.drawable.ic_woman_live)
        } else {
            Glide.with(requireContext())
                .load(person.photo)
                .circleCrop()
                .into(itemPhoto)
        }
        itemFamily.text = person.family
        // Only the first letters of the name and patronymic are kept. Family "Smith", name "John"
        // and patronymic "Paul" give "Smith J. P. ", and without a patronymic "Smith J. ". With an
        // empty name, only the family is shown.
        if (firstName != "" && patronymic == "") itemFamily.text =
            "$clan ${firstName.substring(0, 1)}. " else if (firstName != "" && patronymic != "") itemFamily.text =
            "$clan ${firstName.substring(0, 1)}." + " ${
                patronymic.substring(
                    0, 1
                )
            }. "
        if (person.maidenName != "") {
            itemMaidenName.text = "(${person.maidenName})"
            itemMaidenName.visibility = View.VISIBLE
        }
        itemDate.text = person.dateBirth
        // With a death date, only the last four characters of each date are shown, so "12.03.1901"
        // and "05.11.1950" give "1901 - 1950"; an empty birth date gives " - 1950".
        if (person.dateDeath != "") itemDate.text = "${
            person.dateBirth.takeLast(4)
        } - ${person.dateDeath.takeLast(4)}"
        // The "you" badge is shown when the relative text equals the "you" string resource.
        if (person.relative == getText(R.string.you)) {
            youCard.visibility = View.VISIBLE
        }
        // A deceased person gets the dead badge with male or female wording. Without a photo, the
        // live icon chosen above is swapped for a plain one.
        if (!person.isAlive) {
            deadCard.visibility = View.VISIBLE
            val textViewDead = deadCard.findViewById<TextView>(R.id.text_dead)
            if (person.isMale) textViewDead.text =
                getString(R.string.item_tree_dead) else textViewDead.text =
                getString(R.string.item_tree_dead_female)
            if (person.photo == "") {
                if (person.isMale) itemPhoto.setImageResource(R.drawable.ic_man)
                else itemPhoto.setImageResource(R.drawable.ic_woman)
            }
        }
    }

    override val allPersons get() = mainPresenter.getAllPersons()

    /**
     * Converts each id in the list to Long and returns the smallest as a string. For ids 7, 3 and
     * 12 the result is "3", and an empty list gives "null". Any id that is not a number makes
     * toLong throw.
     */
    override fun getCreatorClans(idClanList: String): String {
        val listClan = ArrayList<Long>()
        val clans = mainPresenter.getFamilyList(idClanList)
        for (i in clans) listClan.add(i.toLong())
        return listClan.minOrNull().toString()

    }

    /**
     * Throws when no person has this id, so callers may only pass existing ids.
     */
    override fun getPerson(id: String) = mainPresenter.getPersonById(id)!!

    override fun getFamilyList(idList: String) = mainPresenter.getFamilyList(idList)

    override fun onClickShare(position: Int) {}

    /**
     * Exposes the layout the presenter uses for measuring height or width.
     */
    override val treeLayout get() = viewForHeightOrWith

    override val imageView get() = connectionImage

    /**
     * The presenter draws the connection lines into a bitmap, which is shown behind the cards
     * through this image view.
     */
    override fun setLineTree(bitmap: Bitmap) {
        connectionImage.setImageBitmap(bitmap)
    }

    override fun moveToCenter() {
        // Recenters the zoom layout with animation, keeping the current zoom level.
        zoomLayout.moveToCenter(null, true)
    }

    /**
     * Callback passed with the delete alert, invoked to update the tree after a person is deleted.
     */
    interface DeleteListener {
        fun deletePerson()
    }
}
