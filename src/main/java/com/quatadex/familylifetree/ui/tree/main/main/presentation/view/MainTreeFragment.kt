/*
 * Runs the main family-tree screen: it inflates the layout, creates a MainTreePresenter attached
 * to itself, and wires the toolbar, the FAB menu, the share button and the dialogs either to
 * presenter calls or to the host's MainTreeFragmentListener. The fragment is also the listener for
 * the list, pedigree, tree, create-card, kinship-adapter, delete and QuickShot callbacks. Child
 * screens are opened with this fragment passed as their listeners, so their navigation comes back
 * through here. The host must be attached before onCreateView, because initUI already calls
 * mainTreeFragmentListener. The `dialog` field holds the most recent bottom sheet, which the
 * kinship, save and share paths later dismiss. Sharing runs checkPermission, then
 * onShowShareDialog, then onClickShare, which hides the controls, renders the tree and restores
 * the controls once the image is saved or shared.
 */
package com.quatadex.familylifetree.ui.tree.main.main.presentation.view

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.quatadex.familylifetree.R
import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.ui.activity.MainActivity
import com.quatadex.familylifetree.ui.tree.main.create.CreateTreeFragmentListener
import com.quatadex.familylifetree.ui.tree.main.list.presentation.view.FamilyListFragmentListener
import com.quatadex.familylifetree.ui.tree.main.main.presentation.presenter.MainTreePresenter
import com.quatadex.familylifetree.ui.tree.main.main.presentation.presenter.factory.MainTreePresenterFactory
import com.quatadex.familylifetree.ui.tree.main.main.presentation.view.adapter.DialogFragmentAdapter
import com.quatadex.familylifetree.ui.tree.main.main.presentation.view.adapter.DialogFragmentAdapterListener
import com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.view.FamilyPedigreeFragment
import com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.view.FamilyPedigreeFragmentListener
import com.quatadex.familylifetree.ui.tree.main.tree.view.FamilyTreeFragment
import com.quatadex.familylifetree.ui.tree.main.tree.view.FamilyTreeFragmentListener
import com.quatadex.familylifetree.ui.util.DrawLineTree
import com.quatadex.familylifetree.ui.util.Logg
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.muddzdev.quickshot.QuickShot
import com.renbetra.ecosystem.data.logEvent

import java.util.Date

class MainTreeFragment : Fragment(),
    MainTreeView, FamilyListFragmentListener, CreateTreeFragmentListener,
    FamilyTreeFragmentListener, DialogFragmentAdapterListener,
    FamilyPedigreeFragmentListener, QuickShot.QuickShotListener, MainTreeDeleteListener {

    /**
     * Root view inflated in onCreateView; the same instance is returned to the framework.
     */
    private lateinit var baseView: View
    private lateinit var createTreeButtonToolbar: Button
    private lateinit var listFabText: TextView
    private lateinit var pedigreeFabText: TextView
    private lateinit var treeFabText: TextView
    private lateinit var nameTreeText: TextView
    internal lateinit var themeBg: ImageView
    internal lateinit var iconTree: ImageView
    internal lateinit var shareImage: ImageView
    private lateinit var settingsButton: ImageButton
    private lateinit var shopButton: ImageButton
    /**
     * Holds the latest bottom sheet, either kinship or share. It is only assigned in
     * onShowKinshipDialog and onShowShareDialog, so every dismiss() elsewhere expects one of those
     * to have run first.
     */
    private lateinit var dialog: Dialog
    private lateinit var parentLayout: ConstraintLayout
    private lateinit var blackoutLayout: ConstraintLayout
    private lateinit var progressShare: ProgressBar

    internal lateinit var addCardButton: ImageButton
    internal lateinit var shareButton: ImageButton
    internal lateinit var choiceFab: FloatingActionButton
    private lateinit var listFab: FloatingActionButton
    private lateinit var pedigreeFab: FloatingActionButton
    private lateinit var treeFab: FloatingActionButton
    /**
     * Assigned in onAttach by casting the host context, so it is set before onCreateView runs.
     */
    internal lateinit var mainTreeFragmentListener: MainTreeFragmentListener
    /**
     * Created in onCreateView; initUI and every listener below depend on it.
     */
    internal lateinit var presenter: MainTreePresenter
    private lateinit var toolbar: Toolbar

    companion object {
        /**
         * Request code sent with requestPermissions and matched again in
         * onRequestPermissionsResult.
         */
        private const val PERMISSION_CODE_WRITE_EXTERNAL_STORAGE = 12
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The presenter is created and attached before initUI, because initUI immediately reads
        // stored tree data and persons from it.
        baseView = inflater.inflate(R.layout.fragment_tree, container, false)
        presenter = MainTreePresenterFactory.createPresenter(context as Context)
        presenter.onAttachView(this)
        initUI(baseView)
        return baseView
    }

    /**
     * Binds every lateinit view field from the inflated layout; initUI calls it first, since
     * touching any of these fields before binding throws.
     */
    private fun findViewById(view: View) {
        parentLayout = view.findViewById(R.id.fragment_tree_layout)
        settingsButton = view.findViewById(R.id.settings_button)
        shopButton = view.findViewById(R.id.shop_button)
        addCardButton = view.findViewById(R.id.add_tree_button)
        createTreeButtonToolbar = view.findViewById(R.id.create_tree_button)
        shareButton = view.findViewById(R.id.share_button)
        choiceFab = view.findViewById(R.id.add_fab)
        listFab = view.findViewById(R.id.list_fab)
        pedigreeFab = view.findViewById(R.id.pedigree_fab)
        treeFab = view.findViewById(R.id.tree_fab)
        listFabText = view.findViewById(R.id.list_fab_text)
        pedigreeFabText = view.findViewById(R.id.pedigree_fab_text)
        treeFabText = view.findViewById(R.id.tree_fab_text)
        blackoutLayout = view.findViewById(R.id.blackout_layout)
        themeBg = view.findViewById(R.id.image_theme)
        iconTree = view.findViewById(R.id.ic_tree_bg)
        toolbar = view.findViewById(R.id.tree_toolbar)
        nameTreeText = view.findViewById(R.id.my_family_name_text)
        progressShare = view.findViewById(R.id.progress_share)
        shareImage = view.findViewById(R.id.image_share)
    }

    /**
     * Restores the saved tree state and attaches the click handlers. getTreeInPreferences()
     * returns a pair: `first` is passed on as a drawable resource id for the theme and `second` is
     * passed on as the tree name.
     */
    private fun initUI(view: View) {
        findViewById(view)
        // A stored name is shown only when it is non-empty; otherwise the name text keeps its
        // layout state.
        if (presenter.getTreeInPreferences().second != "") {
            setNameTree(presenter.getTreeInPreferences().second!!)
        }
        // With no persons stored, the screen goes into its empty state: no FAB and no share
        // button, the add-card button is visible, and edit and delete are disabled.
        if (presenter.getAllPersons().isEmpty()) {
            choiceFab.visibility = View.INVISIBLE
            shareButton.visibility = View.INVISIBLE
            addCardButton.visibility = View.VISIBLE
            onActiveOptionsMenu(false)
        } else {
            setThemeTree(presenter.getTreeInPreferences().first!!)
            themeBg.visibility = View.VISIBLE
            // This overrides the GONE that setThemeTree just set, so the icon ends up INVISIBLE on
            // this path.
            iconTree.visibility = View.INVISIBLE
            addCardButton.visibility = View.INVISIBLE
            onActiveOptionsMenu(true)
        }
        createTreeButtonToolbar.visibility = View.INVISIBLE
        // The tree child fragment is opened on every view creation, whether or not the tree has
        // persons.
        mainTreeFragmentListener.onShowFamilyTreeFragment("", this, this)
        settingsButton.setOnClickListener {
            mainTreeFragmentListener.onShowSettingsFragment()
        }
        shopButton.setOnClickListener {
            (activity as MainActivity).ecosystem?.setOfferPlace("PremiumButton")
            logEvent("premium")
        }
        addCardButton.setOnClickListener {
            // Clears lastId before the first card is created.
            presenter.setLastId(0)
            MainTreeFragmentAddCardListener(this).onClick(it)
        }
        // Returns true for every menu item, including unknown ids, so the toolbar always treats
        // the click as consumed.
        toolbar.setOnMenuItemClickListener {
            when (it?.itemId) {
                R.id.action_edit -> {
                    onShowEditDialog()
                }
                R.id.action_delete -> {
                    onShowDeleteDialog()
                }
            }
            return@setOnMenuItemClickListener true
        }
        // Each FAB and its text label send the same view id to presenter.clickFab. The presenter
        // decides whether to open the menu, close it or switch screens, and calls back showFabMenu
        // or hideFabMenu.
        choiceFab.setOnClickListener {
            presenter.clickFab(choiceFab.id)
        }
        pedigreeFabText.setOnClickListener {
            presenter.clickFab(pedigreeFab.id)
        }
        pedigreeFab.setOnClickListener {
            presenter.clickFab(pedigreeFab.id)
        }
        listFabText.setOnClickListener {
            presenter.clickFab(listFab.id)
        }
        listFab.setOnClickListener {
            presenter.clickFab(listFab.id)
        }
        treeFabText.setOnClickListener {
            presenter.clickFab(treeFab.id)
        }
        treeFab.setOnClickListener {
            presenter.clickFab(treeFab.id)
        }
        // Tapping the dimmed overlay sends choiceFab's id, so it behaves exactly like tapping the
        // main FAB.
        blackoutLayout.setOnClickListener {
            presenter.clickFab(choiceFab.id)
        }
        shareButton.setOnClickListener {
            checkPermission()
        }
    }

    /**
     * The host activity must implement MainTreeFragmentListener; any other host makes this cast
     * throw ClassCastException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mainTreeFragmentListener = context as MainTreeFragmentListener
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so a subscription bought while the fragment was paused hides
        // the shop button on return.
        if ((activity as MainActivity).ecosystem?.isSubscriptionPurchased()!!) {
            shopButton.visibility = View.GONE
        }
    }

    /**
     * Called by the presenter; besides showing the add-card button, it enables the edit and delete
     * menu items.
     */
    override fun showButtonAddCardOnTree() {
        addCardButton.visibility = View.VISIBLE
        onActiveOptionsMenu(true)
    }

    /**
     * Shows the chosen theme drawable and removes the placeholder tree icon from the layout.
     */
    override fun setThemeTree(resId: Int) {
        themeBg.setImageResource(resId)
        themeBg.visibility = View.VISIBLE
        iconTree.visibility = View.GONE
    }

    override fun setNameTree(name: String) {
        nameTreeText.visibility = View.VISIBLE
        nameTreeText.text = name
    }

    /**
     * Opens the rename dialog with the current name filled in, the keyboard forced open and the
     * cursor at the end. OK and Cancel both hide the keyboard again with HIDE_IMPLICIT_ONLY.
     */
    private fun onShowEditDialog() {
        val builder = AlertDialog.Builder(requireContext())
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.alert_dialog_edit_tree, null)
        val input = view.findViewById<EditText>(R.id.alert_dialog_edit_text)
        input.setText(presenter.getTreeInPreferences().second)
        input.requestFocus()
        val inputMethodManager =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        input.setSelection(input.text.length)
        builder.setView(view)
        val alertDialog = builder.create()
        view.findViewById<Button>(R.id.dialog_ok_button).setOnClickListener {
            inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0)
            alertDialog.dismiss()
            // An empty field falls back to the default_name_tree string. For example, clearing the
            // field and tapping OK shows and saves that default name. Both branches save
            // theme_default_bg as the theme together with the name.
            if (TextUtils.isEmpty(input.text)) {
                nameTreeText.text = context?.getText(R.string.default_name_tree)
                presenter.saveTreeInPreferences(R.drawable.theme_default_bg, nameTreeText.text.toString())
            } else {
                nameTreeText.text = input.text
                presenter.saveTreeInPreferences(R.drawable.theme_default_bg, nameTreeText.text.toString())
                alertDialog.dismiss()
            }
        }
        view.findViewById<Button>(R.id.dialog_cancel_button).setOnClickListener {
            inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0)
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    /**
     * Confirming wipes all persons through the presenter. It puts the UI into the same empty state
     * initUI uses, then reloads the tree child so it shows no cards.
     */
    private fun onShowDeleteDialog() {
        val builder = AlertDialog.Builder(requireContext())
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.alert_dialog_delete_tree, null)
        builder.setView(view)
        val alertDialog = builder.create()
        view.findViewById<Button>(R.id.dialog_ok_button).setOnClickListener {
            addCardButton.visibility = View.VISIBLE
            themeBg.visibility = View.INVISIBLE
            iconTree.visibility = View.VISIBLE
            choiceFab.visibility = View.INVISIBLE
            shareButton.visibility = View.INVISIBLE
            onActiveOptionsMenu(false)
            presenter.deleteAllPersons()
            alertDialog.dismiss()
            mainTreeFragmentListener.onShowFamilyTreeFragment("", this, this)
        }
        view.findViewById<Button>(R.id.dialog_cancel_button).setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    /**
     * Enables or disables the edit and delete toolbar items together; initUI, the delete dialog
     * and showButtonAddCardOnTree all switch them through here.
     */
    fun onActiveOptionsMenu(checked: Boolean) {
        val editItem = toolbar.menu.findItem(R.id.action_edit)
        val deleteItem = toolbar.menu.findItem(R.id.action_delete)
        editItem.isEnabled = checked
        deleteItem.isEnabled = checked
    }

    /**
     * Builds the relation choices for the bottom sheet from kinship_array, removing entries that
     * no longer apply. Removal matches the localized strings, so an option is only removed if its
     * string equals an array entry exactly.
     */
    override fun onShowKinshipDialog(person: Person) {
        val arrayList = ArrayList<String>()
        val arrayRelatives: Array<out String> = requireContext().resources.getStringArray(R.array.kinship_array)
        for (item in arrayRelatives) {
            arrayList.add(item)
        }
        if (person.father != "") {
            // A father id that points to a person with a non-empty family removes "father". A
            // lookup returning null also removes it, because null != "" is true.
            if (presenter.getPersonById(person.father)?.family != "") {
                arrayList.remove(context?.resources?.getString(R.string.father)!!)
            }
        }
        if (person.mother != "") {
            if (presenter.getPersonById(person.mother)?.family != "") {
                arrayList.remove(context?.resources?.getString(R.string.mother)!!)
            }
        }
        // Brother and sister are dropped only when both parent ids are set and at least one of
        // those parents has an empty family. If either parent id is empty, both options stay.
        if (person.father != "" && person.mother != "") {
            if ((presenter.getPersonById(person.father)?.family != "") && (presenter.getPersonById(person.mother)?.family != "")) {
            } else {
                arrayList.remove(context?.resources?.getString(R.string.brother)!!)
                arrayList.remove(context?.resources?.getString(R.string.sister)!!)
            }
        }
        // Exactly one of these removals happens. A partner with a non-empty family removes the
        // "partner" option. Otherwise, for example with no partner, "son" and "daughter" are
        // removed and "partner" stays.
        if (person.partner != "" && presenter.getPersonById(person.partner)?.family != "") {
            arrayList.remove(context?.resources?.getString(R.string.partner)!!)
        } else {
            arrayList.remove(context?.resources?.getString(R.string.son)!!)
            arrayList.remove(context?.resources?.getString(R.string.daughter)!!)
        }
        dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(R.layout.dialog_kinship)
        val statusList = dialog.findViewById<RecyclerView>(R.id.kinship_list)
        // The adapter reports taps back through this fragment's DialogFragmentAdapterListener
        // methods, such as onCLickKinship.
        val dialogFragmentAdapter = DialogFragmentAdapter(arrayList, person)
        dialogFragmentAdapter.setListener(this)
        statusList?.adapter = dialogFragmentAdapter
        dialog.show()
    }

    /**
     * Opens card creation for the chosen parent; once the card is saved, the tree is reloaded for
     * the person's idClanList.
     */
    override fun addParent(relatives: String, person: Person) {
        onShowCreateCardFragment(relatives, person, object : FamilyPedigreeFragment.UpdateFragment {
            override fun updateFragment() {
                mainTreeFragmentListener.onShowFamilyTreeFragment(
                    person.idClanList,
                    this@MainTreeFragment,
                    this@MainTreeFragment
                )
            }
        })
    }

    override fun onCLickKinship(relatives: String, person: Person) {
        // With a person count of 5 and no subscription, the "addPerson" offer is shown and no card
        // screen opens. Without an ecosystem, the `!!` on the subscription check throws.
        if (presenter.getCountPerson() == 5 && !(activity as MainActivity).ecosystem?.isSubscriptionPurchased()!!) {
            (activity as MainActivity).ecosystem?.setOfferPlace("addPerson")
            logEvent("add_person")
        } else {
            onShowCreateCardFragment(relatives, person, object : FamilyPedigreeFragment.UpdateFragment {
                override fun updateFragment() {
                    // The presenter's lastId decides which screen returns after the card is saved.
                    // The tree-FAB icon and 0 both reopen the tree for person.idClanList, and the
                    // list-FAB icon reopens the list. Any other value reopens nothing.
                    when (presenter.getLastId()) {
                        R.drawable.ic_tree_fab_black -> mainTreeFragmentListener.onShowFamilyTreeFragment(
                            person.idClanList,
                            this@MainTreeFragment,
                            this@MainTreeFragment
                        )
                        R.drawable.ic_list_fab_black -> mainTreeFragmentListener.onShowFamilyListFragment(
                            this@MainTreeFragment,
                            this@MainTreeFragment
                        )
                        0 -> {
                            mainTreeFragmentListener.onShowFamilyTreeFragment(
                                person.idClanList,
                                this@MainTreeFragment,
                                this@MainTreeFragment
                            )
                        }
                    }
                }
            })
        }
        // Both branches close the kinship bottom sheet that onShowKinshipDialog stored in
        // `dialog`.
        dialog.dismiss()
    }

    /**
     * Fills a bottom sheet from share_array with no person attached; a tap on an item returns as
     * onClickShare(position).
     */
    private fun onShowShareDialog() {
        val arrayList = ArrayList<String>()
        val arrayRelatives: Array<out String> = requireContext().resources.getStringArray(R.array.share_array)
        for (item in arrayRelatives) {
            arrayList.add(item)
        }
        dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(R.layout.dialog_status)
        val statusList = dialog.findViewById<RecyclerView>(R.id.status_list)
        val shareFragmentAdapter = DialogFragmentAdapter(arrayList, null)
        shareFragmentAdapter.setListener(this)
        statusList?.adapter = shareFragmentAdapter
        dialog.show()
    }

    override fun onClickShare(position: Int) {
        preparationLayout(View.INVISIBLE)
        // The editing controls are hidden and the progress bar shown before capture. position 1
        // saves to the gallery, any other position is shared through MainTreeFragmentShareCallback.
        // The controls are restored in saveToGallery, shareImage and the QuickShot callbacks.
        presenter.viewToBitmap(DrawLineTree.treeView, requireContext(), object : CallBackBitmap {
            override fun onBitmap(bitmap: Bitmap) {
                if (position == 1) {
                    saveToGallery(bitmap)
                } else {
                    MainTreeFragmentShareCallback(this@MainTreeFragment, 1).onBitmap(bitmap)
                }
            }
        })
    }

    /**
     * Both storage permissions are requested together as soon as either one is missing. The early
     * return keeps requestPermissions to a single call. When both are already granted, the share
     * dialog opens at once.
     */
    private fun checkPermission() {
        val permissions = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        for (permission in permissions) {
            if (
                ContextCompat.checkSelfPermission(
                    requireContext(),
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(
                    permissions,
                    PERMISSION_CODE_WRITE_EXTERNAL_STORAGE
                )
                return
            }
        }
        onShowShareDialog()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The share dialog opens only when the result carries an entry for every requested
        // permission and all of them are granted. A denial or a cancelled request does nothing.
        if (requestCode == PERMISSION_CODE_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.isNotEmpty() && grantResults.size == permissions.size) {
                var isPermitted = true
                for (grantResult in grantResults) {
                    isPermitted = isPermitted && grantResult == PackageManager.PERMISSION_GRANTED
                }
                if (isPermitted) {
                    onShowShareDialog()
                }
            }
        }
    }

    // INVISIBLE hides the editing controls before the tree is captured, VISIBLE restores them
    private fun preparationLayout(visibility: Int) {
        // The progress bar is shown while the controls are hidden and hidden again when they are
        // restored.
        if (visibility == View.INVISIBLE) {
            progressShare.visibility = View.VISIBLE
        } else {
            progressShare.visibility = View.INVISIBLE
        }
        // The connection-lines image is looked up once on the shared DrawLineTree.treeView; it is
        // only redrawn when at least one card child is found.
        val idConnection = DrawLineTree.treeView.findViewById<ImageView>(R.id.connection_image)
        val countCard: Int = DrawLineTree.treeView.childCount
        // Visits each child of the tree view; children without an item_tree_layout are skipped.
        for (cardId in 0 until countCard) {
            val childMainView = DrawLineTree.treeView.getChildAt(cardId)
                .findViewById<ConstraintLayout>(R.id.item_tree_layout)
            if (childMainView != null) {
                val idFatherLayout =
                    childMainView.findViewById<ConstraintLayout>(R.id.item_tree_add_father)
                val idMotherLayout =
                    childMainView.findViewById<ConstraintLayout>(R.id.item_tree_add_mother)
                val idAddLayout = childMainView.findViewById<ImageView>(R.id.item_tree_add_button)
                // When exactly one parent slot is still present (not GONE), that slot follows
                // `visibility` and the add button is set GONE.
                if (idFatherLayout.visibility != View.GONE) {
                    if (idMotherLayout.visibility == View.GONE) {
                        idFatherLayout.visibility = visibility
                        idAddLayout.visibility = View.GONE
                    }
                }
                if (idFatherLayout.visibility == View.GONE) {
                    if (idMotherLayout.visibility != View.GONE) {
                        idMotherLayout.visibility = visibility
                        idAddLayout.visibility = View.GONE
                    }
                }
                // The add button follows visibility here only when both parent slots are GONE or
                // both are showing. Views already GONE are never changed.
                if (idAddLayout.visibility != View.GONE) {
                    idAddLayout.visibility = visibility
                }
                // The shadow starts visible for capture and hidden for restore, then is forced
                // hidden whenever a parent slot is INVISIBLE. For example, on a hide pass with
                // only the mother slot present, that slot becomes INVISIBLE at the step above and
                // the shadow is hidden. With both slots GONE, the shadow stays visible.
                val idShadow = childMainView.findViewById<ImageView>(R.id.shadow)
                if (visibility == View.INVISIBLE) {
                    idShadow.visibility = View.VISIBLE
                } else {
                    idShadow.visibility = View.INVISIBLE
                }
                if (idFatherLayout.visibility != View.INVISIBLE) {
                    if (idMotherLayout.visibility == View.INVISIBLE) {
                        idShadow.visibility = View.INVISIBLE
                    }
                } else {
                    idShadow.visibility = View.INVISIBLE
                }
                // The "you" and "dead" card markers follow `visibility` unless they are already
                // GONE.
                val idYouCard = childMainView.findViewById<CardView>(R.id.item_tree_you_card)
                if (idYouCard.visibility != View.GONE) {
                    idYouCard.visibility = visibility
                }
                val idDeadCard = childMainView.findViewById<CardView>(R.id.item_tree_dead_card)
                if (idDeadCard.visibility != View.GONE) {
                    idDeadCard.visibility = visibility
                }
                // On the hide pass the lines are redrawn through DrawLineTree.drawImage with this
                // visibility. On the restore pass the stored DrawLineTree.bitmap is put back.
                if (visibility == View.INVISIBLE) {
                    idConnection.setImageBitmap(
                        DrawLineTree.drawImage(
                            DrawLineTree.viewForHeightOrWith,
                            DrawLineTree.imageView,
                            DrawLineTree.mapCoordinates,
                            DrawLineTree.lineFamilyList,
                            DrawLineTree.linePartnerList,
                            requireContext(),
                            visibility
                        )
                    )
                } else {
                    idConnection.setImageBitmap(DrawLineTree.bitmap)
                }
            }
        }
    }

    /**
     * The file name gets the current epoch milliseconds, so each save is unique. The result
     * arrives in onQuickShotSuccess or onQuickShotFailed. The controls are restored and the sheet
     * dismissed right after save() is called, and again in those callbacks.
     */
    fun saveToGallery(bitmap: Bitmap) {
        QuickShot.of(bitmap, requireContext())
            .setResultListener(this)
            .setFilename("family_tree_" + Date().time)
            .save()
        preparationLayout(View.VISIBLE)
        dialog.dismiss()
    }

    /**
     * Sends the image URI through a chooser with read access granted to the receiving app, then
     * restores the controls and closes the share sheet.
     */
    override fun shareImage(uri: Uri) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        startActivity(Intent.createChooser(intent, "Share"))
        preparationLayout(View.VISIBLE)
        dialog.dismiss()
    }

    /**
     * Opens the person editor; after an edit the list screen is shown again rather than the tree.
     */
    override fun onEditFragment(person: Person) {
        mainTreeFragmentListener.onShowEditPersonFragment(
            person,
            object : FamilyPedigreeFragment.UpdateFragment {
                // The list is shown again, so the edit or the deletion shows at once.
                override fun updateFragment() {
                    mainTreeFragmentListener.onShowFamilyListFragment(
                        this@MainTreeFragment,
                        this@MainTreeFragment
                    )
                }
            },
            this)
    }

    /**
     * Forwards straight to the host; the caller's UpdateFragment decides what reloads after the
     * card is saved.
     */
    override fun onShowCreateCardFragment(
        relatives: String,
        person: Person,
        updateFragment: FamilyPedigreeFragment.UpdateFragment
    ) {
        mainTreeFragmentListener.onShowCreateCardFragment(relatives, person, updateFragment)
    }

    /**
     * Forwards straight to the host, passing on the delete listener that the info screen will use.
     */
    override fun onShowInfoFragment(
        person: Person,
        updateFragment: FamilyPedigreeFragment.UpdateFragment,
        mainTreeDeleteListener: MainTreeDeleteListener
    ) {
        mainTreeFragmentListener.onShowInfoFragment(person, updateFragment, mainTreeDeleteListener)
    }

    /**
     * Rebuilds the pedigree screen, with this fragment as both of its listeners.
     */
    override fun onRestartFragment() {
        mainTreeFragmentListener.onShowFamilyPedigreeFragment(this, this)
    }

    /**
     * Deletes immediately without confirmation; onShowDeleteAlertDialog is the confirmed path.
     */
    override fun onDeleteClick(person: Person) {
        presenter.deletePerson(person)
    }

    /**
     * On confirmation, the person is deleted through the presenter before deleteListener is
     * notified, so the caller's refresh sees the data without that person.
     */
    override fun onShowDeleteAlertDialog(
        person: Person,
        deleteListener: FamilyTreeFragment.DeleteListener
    ) {
        val builder = AlertDialog.Builder(requireContext())
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.alert_dialog_delete_person, null)
        builder.setView(view)
        val alertDialog = builder.create()
        view.findViewById<Button>(R.id.dialog_ok_button).setOnClickListener {
            presenter.deletePerson(person)
            deleteListener.deletePerson()
            alertDialog.dismiss()
        }
        view.findViewById<Button>(R.id.dialog_cancel_button).setOnClickListener {
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    /**
     * Reveals the three view-switch FABs with their labels and the dimming overlay, and swaps the
     * main FAB to a close icon.
     */
    override fun showFabMenu() {
        pedigreeFab.show()
        listFab.show()
        treeFab.show()
        choiceFab.setImageResource(R.drawable.ic_close)
        blackoutLayout.visibility = View.VISIBLE
        listFabText.visibility = View.VISIBLE
        pedigreeFabText.visibility = View.VISIBLE
        treeFabText.visibility = View.VISIBLE
        // statusBarColor exists from Lollipop on, so older devices skip the tint; hideFabMenu
        // resets it to TRANSPARENT.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            activity?.window?.statusBarColor = Color.parseColor("#9904040F")
        }
    }

    override fun onListFragment() {
        mainTreeFragmentListener.onShowFamilyListFragment(this, this)
    }

    override fun onPedigreeFragment() {
        mainTreeFragmentListener.onShowFamilyPedigreeFragment(this, this)
    }

    override fun onTreeFragment() {
        mainTreeFragmentListener.onShowFamilyTreeFragment("", this, this)
    }

    /**
     * Returns to the full tree and resets lastId to 0 and the main FAB icon, so the next created
     * card reopens the tree.
     */
    override fun onRestartTreeFragment() {
        mainTreeFragmentListener.onShowFamilyTreeFragment("", this, this)
        presenter.setLastId(0)
        choiceFab.setImageResource(R.drawable.ic_tree_fab_black)
        if (presenter.getAllPersons().isEmpty()) {
            addCardButton.visibility = View.VISIBLE
        }
    }

    /**
     * resFab becomes the main FAB icon, which shows the screen the presenter switched to.
     */
    override fun hideFabMenu(resFab: Int) {
        pedigreeFab.hide()
        listFab.hide()
        treeFab.hide()
        choiceFab.setImageResource(resFab)
        blackoutLayout.visibility = View.GONE
        listFabText.visibility = View.GONE
        pedigreeFabText.visibility = View.GONE
        treeFabText.visibility = View.GONE
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            activity?.window?.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Receives the bitmap rendered by presenter.viewToBitmap in onClickShare.
     */
    interface CallBackBitmap {
        fun onBitmap(bitmap: Bitmap)
    }

    /**
     * Success and failure both restore the controls and close the share sheet; only the path is
     * logged.
     */
    override fun onQuickShotSuccess(path: String?) {
        Logg.e("onQuickShot $path")
        preparationLayout(View.VISIBLE)
        dialog.dismiss()
    }

    override fun onQuickShotFailed(path: String?, errorMsg: String?) {
        Logg.e("onQuickShot $path")
        preparationLayout(View.VISIBLE)
        dialog.dismiss()
    }

    /**
     * Delivers a rendered bitmap through onBitmap and a file path through onPath.
     */
    interface CallbackShareBitmap {
        fun onBitmap(bitmap: Bitmap)
        fun onPath(path: String)
    }
}
