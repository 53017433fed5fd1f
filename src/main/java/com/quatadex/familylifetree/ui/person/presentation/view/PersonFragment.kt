/*
 * Shows a form for creating or editing one family member and serves as the PersonView that
 * PersonPresenter reads from and writes to. onCreateView builds the presenter and PersonViewModel
 * first, then initUi binds the widgets, installs the listeners and picks a mode from which
 * argument key is present: a new relative card, a tutorial step, an edit of an existing Person, or
 * the first "you" person. Name fields, dates and country are read straight from the widgets. Id,
 * sex, generation, position, family links and the presenter's working objects are kept in the view
 * model. Saving always goes through presenter.checkFieldEmpty, then optionally addEmptyParent,
 * then savePerson; the toolbar path also removes the fragment and asks the pedigree to refresh.
 */
package com.quatadex.familylifetree.ui.person.presentation.view

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.quatadex.familylifetree.R
import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.ui.activity.MainActivity
import com.quatadex.familylifetree.ui.person.presentation.presenter.PersonPresenter
import com.quatadex.familylifetree.ui.person.presentation.presenter.factory.PersonPresenterFactory
import com.quatadex.familylifetree.ui.tree.main.main.presentation.view.MainTreeDeleteListener
import com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.view.FamilyPedigreeFragment
import com.quatadex.familylifetree.ui.tutorial.presentation.view.WelcomeFragment
import com.quatadex.familylifetree.ui.util.gallery.CropImage
import com.google.android.material.textfield.TextInputEditText
import com.renbetra.ecosystem.data.logEvent

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashSet
import java.util.Locale

class PersonFragment : Fragment(), PersonView {
    /**
     * Holds every attribute that has no text widget of its own. It is built with
     * AndroidViewModelFactory.create in onCreateView, not fetched from a ViewModelStore, so a new
     * instance comes with each new view and its values last only as long as that view.
     */
    internal lateinit var viewModel: PersonViewModel
    /**
     * Created and attached in onCreateView before initUi, because the argument handlers in initUi
     * already call into it (getPersonId, addParent, addSibling and the like).
     */
    internal lateinit var presenter: PersonPresenter
    private lateinit var isMaleButton: RadioButton
    private lateinit var isFemaleButton: RadioButton
    lateinit var birthDateTime: TextView
    lateinit var deadDateTime: TextView
    private lateinit var titleToolbar: TextView
    private lateinit var personTitle: TextView
    private lateinit var liveText: TextView
    private lateinit var personAvatar: ImageView
    private lateinit var personFamily: TextInputEditText
    private lateinit var personName: TextInputEditText
    private lateinit var personMaiden: TextInputEditText
    private lateinit var personPatronymic: TextInputEditText
    private lateinit var toolbar: Toolbar
    private lateinit var personDeadLayout: ConstraintLayout
    private lateinit var personDeathLayout: ConstraintLayout
    private lateinit var personSexLayout: ConstraintLayout
    private lateinit var personMaidenName: LinearLayout
    private lateinit var patronymicLayout: LinearLayout
    private lateinit var countryText: AutoCompleteTextView
    private lateinit var personCountry: LinearLayout
    private lateinit var deleteButton: ImageButton
    /**
     * Set to the current time in findViewById. It is meant to be passed with a TextView to
     * setInitialDateTime to render a date.
     */
    lateinit var dateAndTime: Calendar
    private lateinit var nextButton: Button
    private lateinit var liveSwitch: SwitchCompat
    /**
     * Optional callback; when set, it is invoked after a successful save from the toolbar menu so
     * the pedigree view can redraw.
     */
    internal var updateFragment: FamilyPedigreeFragment.UpdateFragment? = null
    var mainTreeDeleteListener: MainTreeDeleteListener? = null
    /**
     * Optional callback for the tutorial flow; after the next button saves, it receives the total
     * number of stored persons.
     */
    private var saveWelcomeListener: WelcomeFragment.SaveWelcomeListener? = null

    fun setUpdateListener(updateFragment: FamilyPedigreeFragment.UpdateFragment) {
        this.updateFragment = updateFragment
    }

    fun setTutorialListener(saveWelcomeListener: WelcomeFragment.SaveWelcomeListener) {
        this.saveWelcomeListener = saveWelcomeListener
    }

    fun setListener(mainTreeDeleteListener: MainTreeDeleteListener) {
        this.mainTreeDeleteListener = mainTreeDeleteListener
    }

    /**
     * The order matters: the presenter must be attached and viewModel assigned before initUi runs,
     * since initUi reads and writes both while applying the arguments.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_person, container, false)
        presenter = PersonPresenterFactory.createPresenter(context as Context)
        presenter.onAttachView(this)
        val application = context?.applicationContext as Application
        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(PersonViewModel::class.java)

        initUi(view)
        return view
    }

    /**
     * Binds every lateinit widget field and must run before any of them is touched. Besides the
     * lookups it also creates dateAndTime.
     */
    private fun findViewById(view: View) {
        toolbar = view.findViewById(R.id.person_toolbar)
        titleToolbar = view.findViewById(R.id.toolbar_title)
        personAvatar = view.findViewById(R.id.person_avatar)
        personFamily = view.findViewById(R.id.person_family_text)
        personName = view.findViewById(R.id.person_name_text)
        personPatronymic = view.findViewById(R.id.person_patronymic_text)
        personMaiden = view.findViewById(R.id.person_maiden_name_text)
        personDeathLayout = view.findViewById(R.id.person_death_group)
        personSexLayout = view.findViewById(R.id.person_sex_group)
        personMaidenName = view.findViewById(R.id.person_maiden_name)
        personDeadLayout = view.findViewById(R.id.person_dead_layout)
        liveText = view.findViewById(R.id.death_text)
        liveSwitch = view.findViewById(R.id.death_switch)
        isMaleButton = view.findViewById(R.id.is_male_button)
        isFemaleButton = view.findViewById(R.id.is_female_button)
        dateAndTime = Calendar.getInstance()
        birthDateTime = view.findViewById(R.id.date_birth_text)
        deadDateTime = view.findViewById(R.id.date_dead_text)
        personCountry = view.findViewById(R.id.person_country)
        countryText = view.findViewById(R.id.person_country_text)
        deleteButton = view.findViewById(R.id.toolbar_delete)
        personTitle = view.findViewById(R.id.person_title)
        nextButton = view.findViewById(R.id.start_button)
        patronymicLayout = view.findViewById(R.id.patronymic_layout)
    }

    /**
     * Sets up the whole screen in a fixed order: bind views, install listeners, set the alive/male
     * defaults, fill the country list, and only then apply the arguments. That way the
     * mode-specific code can override the defaults.
     */
    private fun initUi(view: View) {
        findViewById(view)
        toolbar.visibility = View.VISIBLE
        personDeathLayout.visibility = View.VISIBLE

        val lang = Locale.getDefault().language
        // "ja" is the ISO language code for Japanese; under that locale the patronymic row is
        // removed from the layout entirely.
        if (lang.contentEquals("ja")) {
            patronymicLayout.visibility = View.GONE
        }

        // Used in the tutorial modes. If no person is stored yet, an empty parent entry is created
        // first, with this person's id passed as both of the first two arguments. Then the person
        // is saved as new, and the welcome listener gets the new count. This path does not remove
        // the fragment.
        nextButton.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!presenter.checkFieldEmpty()) {
                        if (presenter.getAllPersons().isEmpty()) {
                            presenter.addEmptyParent(getIdPerson(), getIdPerson(), getPosition(), getGeneration(), requireContext())
                        }
                        presenter.savePerson(false)
                        saveWelcomeListener?.savePerson(presenter.getAllPersons().size)
                    } else {
                        showErrorEmptyField()
                    }
                }
            }
        )

        // Back navigation removes the fragment without saving anything entered.
        toolbar.setNavigationOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    requireActivity().supportFragmentManager
                        .beginTransaction()
                        .remove(this@PersonFragment)
                        .commit()
                }
            }
        )

        toolbar.setOnMenuItemClickListener(
            object : Toolbar.OnMenuItemClickListener {
                // Edit mode saves with true, which is the only place savePerson(true) is used; the
                // other modes save as new in the same way as the next button. The fragment is
                // removed only after a save, and the click is reported as handled (true) whether
                // or not the check passed. The EditPerson lookup requires arguments to be
                // non-null.
                override fun onMenuItemClick(item: MenuItem?): Boolean {
                    if (!presenter.checkFieldEmpty()) {
                        if (arguments?.containsKey("EditPerson")!!) {
                            presenter.savePerson(true)
                        } else {
                            if (presenter.getAllPersons().isEmpty()) {
                                presenter.addEmptyParent(getIdPerson(), getIdPerson(), getPosition(), getGeneration(), requireContext())
                            }
                            presenter.savePerson(false)
                        }
                        requireActivity().supportFragmentManager
                            .beginTransaction()
                            .remove(this@PersonFragment)
                            .commit()
                        if (updateFragment != null) {
                            updateFragment?.updateFragment()
                        }
                    } else {
                        showErrorEmptyField()
                    }
                    return true
                }
            }
        )

        deleteButton.setOnClickListener(DeleteClickListener(this))

        // Defaults before any mode is applied: alive and male. getArgumentsPerson and
        // getEditArgumentsPerson override them where needed.
        liveSwitch.isChecked = true
        isMaleButton.isChecked = true
        personAvatar.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Only subscribers reach the image cropper; for others the click records an
                    // offer place of "PremiumButton" and logs a "premium" event instead.
                    if ((activity as MainActivity).ecosystem?.isSubscriptionPurchased()!!) {
                        CropImage.cropImage(requireContext())
                    } else {
                        (activity as MainActivity).ecosystem?.setOfferPlace("PremiumButton")
                        logEvent("premium")
                    }
                }
            }
        )

        isFemaleButton.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Switching to female shows the maiden name row and the female wording for the
                    // alive switch, and sets isMale. sex is written only when not editing, so an
                    // edited person keeps the stored sex string even if isMale changes. The avatar
                    // picks the live or plain female icon from the current switch state.
                    if (isFemaleButton.isChecked) {
                        personMaidenName.visibility = View.VISIBLE
                        liveText.text = getText(R.string.person_alive_woman)
                        viewModel.isMale = false
                        if (!arguments?.containsKey("EditPerson")!!) {
                            viewModel.sex = getString(R.string.sex_f)
                        }
                        if (liveSwitch.isChecked) {
                            personAvatar.setImageResource(R.drawable.ic_woman_live)
                        } else {
                            personAvatar.setImageResource(R.drawable.ic_woman)
                        }
                    }
                }
            }
        )

        liveSwitch.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The switch drives both the death date row and viewModel.isAlive. The avatar
                    // is picked from the male button, so the state is read directly from the
                    // widgets, not from viewModel.isMale.
                    if (liveSwitch.isChecked) {
                        personDeadLayout.visibility = View.GONE
                        viewModel.isAlive = true
                        if (isMaleButton.isChecked) {
                            personAvatar.setImageResource(R.drawable.ic_man_live)
                        } else {
                            personAvatar.setImageResource(R.drawable.ic_woman_live)
                        }
                    } else {
                        personDeadLayout.visibility = View.VISIBLE
                        viewModel.isAlive = false
                        if (isMaleButton.isChecked) {
                            personAvatar.setImageResource(R.drawable.ic_man)
                        } else {
                            personAvatar.setImageResource(R.drawable.ic_woman)
                        }
                    }
                }
            }
        )

        isMaleButton.setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Mirror of the female listener: it hides the maiden name row, uses the
                    // default alive wording and, outside edit mode, stores the male sex string.
                    if (isMaleButton.isChecked) {
                        personMaidenName.visibility = View.GONE
                        liveText.text = getText(R.string.person_alive)
                        viewModel.isMale = true
                        if (!arguments?.containsKey("EditPerson")!!) {
                            viewModel.sex = getString(R.string.sex_m)
                        }
                        if (liveSwitch.isChecked) {
                            personAvatar.setImageResource(R.drawable.ic_man_live)
                        } else {
                            personAvatar.setImageResource(R.drawable.ic_man)
                        }
                    }
                }
            }
        )

        birthDateTime.setOnClickListener(BirthDateClickListener(this))
        deadDateTime.setOnClickListener(DeathDateClickListener(this))

        personFamily.setOnTouchListener(
            object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    var check = false
                    // Recognises the placeholder that showErrorEmptyField writes into this field.
                    // The first touch clears it and restores black text, and returns true to
                    // consume that touch. Any other touch returns false, so normal focus and
                    // cursor handling go ahead.
                    if (personFamily.text.toString() == getText(R.string.check_field_empty_family)) {
                        personFamily.text?.clear()
                        personFamily.setTextColor(Color.BLACK)
                        check = true
                    }
                    return check
                }
            }
        )

        getCountryList()

        // The first matching key decides the mode, in this order: CreateCard, Tutorial,
        // CreateCardTutorial, EditPerson, otherwise the default self person. If arguments is null,
        // no mode is applied and only the defaults above remain.
        if (arguments != null) {
            if (arguments?.containsKey("CreateCard") == true) {
                getArgumentsPerson()
            } else if (arguments?.containsKey("Tutorial") == true) {
                // The tutorial's first step fills in the self person, swaps the toolbar for the
                // title and next button, and makes the country row INVISIBLE. INVISIBLE keeps its
                // space in the layout, unlike GONE.
                getDefaultArguments()
                toolbar.visibility = View.GONE
                personTitle.visibility = View.VISIBLE
                nextButton.visibility = View.VISIBLE
                personCountry.visibility = View.INVISIBLE
            } else if (arguments?.containsKey("CreateCardTutorial") == true) {
                getArgumentsPerson()
                toolbar.visibility = View.GONE
                personTitle.visibility = View.VISIBLE
                nextButton.visibility = View.VISIBLE
                // The relative string is compared with the localized father label; any other value
                // is treated as the mother step, which also relabels the next button with the
                // proceed text.
                val tutorialCard = arguments?.getString("relative")
                if (tutorialCard == context?.resources?.getString(R.string.father)) {
                    personTitle.setText(R.string.person_title_father)
                    personCountry.visibility = View.INVISIBLE
                } else {
                    personTitle.setText(R.string.person_title_mother)
                    personCountry.visibility = View.INVISIBLE
                    nextButton.text = context?.resources?.getString(R.string.proceed_button)
                }
            } else if (arguments?.containsKey("EditPerson") == true) {
                getEditArgumentsPerson()
            } else {
                getDefaultArguments()
            }
        }
    }

    /**
     * Builds the country suggestions from the display names of all installed locales. Locales
     * without a country, such as plain "en", give an empty name, and the filter drops it after
     * trimming characters up to and including space. distinct keeps one entry per name, so "en_CA"
     * and "fr_CA" yield a single "Canada". The result is then sorted in plain string order.
     */
    private fun getCountryList() {
        val countries = Locale.getAvailableLocales()
            .map { it.displayCountry }
            .filter { it.trim { c -> c <= ' ' }.isNotEmpty() }
            .distinct()
            .toMutableList()
        countries.sort()
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line, countries)
        countryText.setAdapter(adapter)
        // || short-circuits, so event is read only when actionId is not IME_ACTION_DONE. Other
        // IME actions come with no event.
        countryText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                KeyEvent.KEYCODE_ENTER == event?.keyCode &&
                KeyEvent.ACTION_DOWN == event.action
            ) {
                // On Done or Enter the soft keyboard is hidden and the field stops taking focus.
                // Nothing in this class makes it focusable again. The lambda returns true for
                // every action, so no editor action reaches the default handling.
                val imm: InputMethodManager = v.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
                countryText.isFocusable = false
            }
            true
        }
    }

    /**
     * Formats the calendar's time with the date pattern from resources in the default locale, then
     * places that text into a second resource pattern with String.format before showing it in the
     * given TextView.
     */
    internal fun setInitialDateTime(currentDateTime: TextView, dateAndTime: Calendar) {
        val formatter = SimpleDateFormat(requireContext().getString(R.string.date_format_pattern), Locale.getDefault())
        val pattern = requireContext().getString(R.string.date_text_pattern)
        currentDateTime.text = String.format(pattern, formatter.format(Date(dateAndTime.timeInMillis)))
    }

    /**
     * Values for the tree's first person: position 0, generation 1, relative "you", male, and a
     * fresh id from the presenter. The death row is hidden because this person is the user.
     */
    private fun getDefaultArguments() {
        personDeathLayout.visibility = View.GONE
        setPosition(0)
        setGeneration(1)
        setRelativePerson(getText(R.string.you).toString())
        setSexPerson(getString(R.string.sex_m))
        setIdPerson(presenter.getPersonId())
    }

    /**
     * Copies every Person field into the view model and then fills the widgets; an EditPerson
     * parcelable must be present. The name fields end up both in viewModel and in the widgets, but
     * the getters read the widgets, so edits made on screen are what get saved.
     */
    private fun getEditArgumentsPerson() {
        val editPerson: Person = arguments?.getParcelable<Person>("EditPerson")!!
        setIdPerson(editPerson.id)
        setNamePerson(editPerson.name)
        setFamilyPerson(editPerson.family)
        setPatronymicPerson(editPerson.patronymic)
        setMaidenNamePerson(editPerson.maidenName)
        setDateBirthPerson(editPerson.dateBirth)
        setDateDeathPerson(editPerson.dateDeath)
        setIsMalePerson(editPerson.isMale)
        setSexPerson(editPerson.sex)
        setIconStatus(editPerson.iconStatus)
        setRelativePerson(editPerson.relative)
        setCountryPerson(editPerson.country)
        setIsAlivePerson(editPerson.isAlive)
        setGeneration(editPerson.generation)
        setPosition(editPerson.position)
        setPartner(editPerson.partner)
        setFatherPerson(editPerson.father)
        setMotherPerson(editPerson.mother)
        setIdSiblingList(editPerson.idSiblingList)
        setIdClanList(editPerson.idClanList)
        setIdChildList(editPerson.idChildList)

        // Only relatives other than "you" can be deleted; the user's own card instead hides the
        // death row.
        if (editPerson.relative != getString(R.string.you)) {
            deleteButton.visibility = View.VISIBLE
        } else {
            personDeathLayout.visibility = View.GONE
        }

        if (editPerson.photo == "") {
            // With no photo, the live icon is shown for now; the not-alive branch below replaces
            // it with the plain icon.
            if (editPerson.isMale) personAvatar.setImageResource(R.drawable.ic_man_live)
            else personAvatar.setImageResource(R.drawable.ic_woman_live)
        } else {
            setPhotoPerson(editPerson.photo)
        }

        personFamily.setText(editPerson.family)
        personName.setText(editPerson.name)
        personPatronymic.setText(editPerson.patronymic)
        personMaiden.setText(editPerson.maidenName)
        deadDateTime.text = editPerson.dateDeath
        birthDateTime.text = editPerson.dateBirth
        titleToolbar.text = context?.getText(R.string.edit_fragment)
        countryText.setText(editPerson.country)

        if (editPerson.isAlive) {
            personDeadLayout.visibility = View.GONE
            liveSwitch.isChecked = true
        } else {
            personDeadLayout.visibility = View.VISIBLE
            liveSwitch.isChecked = false
            if (editPerson.isMale) personAvatar.setImageResource(R.drawable.ic_man)
            else personAvatar.setImageResource(R.drawable.ic_woman)
        }
        // Only the female case needs work here, because the male button and the male wording are
        // already the defaults from initUi.
        if (!editPerson.isMale) {
            personMaidenName.visibility = View.VISIBLE
            isFemaleButton.isChecked = true
            liveText.text = getText(R.string.person_alive_woman)
        }
    }

    private fun getArgumentsPerson() {
        // Two cases: a "person" parcelable means an existing card is being reopened, which is
        // filled from it. Otherwise a new relative is being added to the person carried under
        // CreateCard or CreateCardTutorial.
        if (requireArguments().containsKey("person")) {
            titleToolbar.text = context?.resources?.getText(R.string.edit_fragment)
            val person = arguments?.getParcelable<Person>("person")
            Log.d("====", "getArgumentsPerson ${person?.relative}")
            if (person?.relative != context?.resources?.getString(R.string.you)) {
                personDeathLayout.visibility = View.VISIBLE
                deleteButton.visibility = View.VISIBLE
            } else {
                personDeathLayout.visibility = View.GONE
            }
            personName.setText(person?.name)
            personFamily.setText(person?.family)
            personPatronymic.setText(person?.patronymic)
            personMaiden.setText(person?.maidenName)
            birthDateTime.text = person?.dateBirth
            deadDateTime.text = person?.dateDeath
            countryText.setText(person?.country)
            // Without a photo, the avatar is chosen from the sex and alive flags, giving one of
            // four icons. With a photo, it is loaded by setPhotoPerson.
            if (person?.photo == "") {
                if (person.isAlive) {
                    if (person.isMale) personAvatar.setImageResource(R.drawable.ic_man_live)
                    else personAvatar.setImageResource(R.drawable.ic_woman_live)
                } else {
                    if (person.isMale) personAvatar.setImageResource(R.drawable.ic_man)
                    else personAvatar.setImageResource(R.drawable.ic_woman)
                }
            } else setPhotoPerson(person?.photo!!)
            if (person!!.isMale) {
                isMaleButton.isChecked = true
            } else {
                isFemaleButton.isChecked = true
                personMaidenName.visibility = View.VISIBLE
                liveText.text = getText(R.string.person_alive_woman)
            }
            if (person.isAlive) {
                liveSwitch.isChecked = true
            } else {
                personDeadLayout.visibility = View.VISIBLE
                liveSwitch.isChecked = false
            }
            // Only the placement and flag fields go to the view model; the name fields come from
            // the widgets filled above.
            addPersonViewModel(person)
        } else {
            // The relative label becomes the toolbar title. Generation and position come from the
            // arguments, but the position read here is replaced by -1 below before the presenter
            // is called.
            titleToolbar.text = requireArguments().getString("relative")
            viewModel.generation = requireArguments().getInt("generation")
            viewModel.position = requireArguments().getInt("position")

            val tutorialCard = requireArguments().getString("relative")
            // New mothers, daughters and sisters start as female, with the female wording, maiden
            // name row, live icon and sex string.
            if (tutorialCard == context?.resources?.getString(R.string.mother) ||
                tutorialCard == context?.resources?.getString(R.string.daughter) ||
                tutorialCard == context?.resources?.getString(R.string.sister)
            ) {
                isMaleButton.isChecked = false
                isFemaleButton.isChecked = true
                liveText.text = getText(R.string.person_alive_woman)
                personMaidenName.visibility = View.VISIBLE
                personAvatar.setImageResource(R.drawable.ic_woman_live)
                viewModel.isMale = false
                viewModel.sex = getString(R.string.sex_f)
            }
            // For a new relative the sex chooser is hidden, so the sex follows from the relation.
            personSexLayout.visibility = View.GONE
            var familyPerson: Person? = null
            var person: Person? = null
            // If both keys were present, the CreateCardTutorial person would win, since it is read
            // second. The presenter calls below need one of them, because person is dereferenced
            // with !!.
            if (arguments?.containsKey("CreateCard")!!) {
                person = arguments?.getParcelable("CreateCard")
            }
            if (arguments?.containsKey("CreateCardTutorial")!!) {
                person = arguments?.getParcelable("CreateCardTutorial")
            }
            viewModel.position = -1
            // Each branch compares the relative argument with a localized label and passes the
            // same label on to the presenter. A value matching no label adds nothing.
            when (requireArguments().getString("relative")) {
                context?.resources?.getString(R.string.father)!! -> {
                    presenter.addParent(person!!, context?.resources?.getString(R.string.father)!!, requireContext())
                }
                context?.resources?.getString(R.string.mother)!! -> {
                    presenter.addParent(person!!, context?.resources?.getString(R.string.mother)!!, requireContext())
                }
                context?.resources?.getString(R.string.brother)!! -> {
                    presenter.addSibling(person!!, context?.resources?.getString(R.string.brother)!!, requireContext())
                }
                context?.resources?.getString(R.string.sister)!! -> {
                    presenter.addSibling(person!!, context?.resources?.getString(R.string.sister)!!, requireContext())
                }
                context?.resources?.getString(R.string.son)!! -> {
                    presenter.addChild(person!!, context?.resources?.getString(R.string.son)!!, requireContext())
                }
                context?.resources?.getString(R.string.daughter)!! -> {
                    presenter.addChild(person!!, context?.resources?.getString(R.string.daughter)!!, requireContext())
                }
                context?.resources?.getString(R.string.partner)!! -> {
                    // When the person has children, the partner is added as the other parent of a
                    // child, with mother or father opposite to the person's sex. Otherwise, also
                    // when the child list is left empty, addPartner is used.
                    val parentList = if (person?.idChildList != "") presenter.getFamilyList(person?.idChildList!!) else null
                    if (!parentList.isNullOrEmpty()) {
                        // Each assignment replaces the last, so familyPerson ends as the person
                        // for the last id returned.
                        parentList?.forEach { familyPerson = presenter.getPersonById(it) }
                        // The new partner becomes the other parent of that child: mother when the
                        // person is male, father otherwise.
                        if (person!!.isMale) presenter.addParent(familyPerson!!, context?.resources?.getString(R.string.mother)!!, requireContext())
                        else presenter.addParent(familyPerson!!, context?.resources?.getString(R.string.father)!!, requireContext())
                    } else {
                        presenter.addPartner(person!!, context?.resources?.getString(R.string.partner)!!, requireContext())
                    }
                    // A male person's partner is preset to female. For a female person, the form
                    // keeps the default male state set in initUi.
                    if (person!!.isMale) {
                        isMaleButton.isChecked = false
                        isFemaleButton.isChecked = true
                        personMaidenName.visibility = View.VISIBLE
                        personAvatar.setImageResource(R.drawable.ic_woman_live)
                        viewModel.isMale = false
                        viewModel.sex = getString(R.string.sex_f)
                    }
                }
            }
        }
    }

    /**
     * Copies identity and placement into the view model for a reopened card. setPhotoPerson also
     * loads the avatar, so it runs even when the photo string is empty.
     */
    private fun addPersonViewModel(person: Person) {
        setIdPerson(person.id)
        setRelativePerson(person.relative)
        setGeneration(person.generation)
        setPosition(person.position)
        setPhotoPerson(person.photo)
        setIsMalePerson(person.isMale)
        setIsAlivePerson(person.isAlive)
    }

    /**
     * The getters split by source. Name fields come from the widgets with surrounding whitespace
     * trimmed, so "  abc " is returned as "abc". Dates and country are returned exactly as
     * displayed. Everything else comes from viewModel.
     */
    override fun getIdPerson(): String = viewModel.id

    override fun getNamePerson(): String = personName.text.toString().trim()

    override fun getFamilyPerson(): String = personFamily.text.toString().trim()

    override fun getPatronymicPerson(): String = personPatronymic.text.toString().trim()

    override fun getMaidenNamePerson(): String = personMaiden.text.toString().trim()

    override fun getDateBirthPerson(): String = birthDateTime.text.toString()

    override fun getDateDeathPerson(): String = deadDateTime.text.toString()

    override fun getPhotoPerson(): String = viewModel.photo

    override fun getIsMalePerson(): Boolean = viewModel.isMale

    override fun getSexPerson(): String = viewModel.sex

    override fun getCountryPerson(): String = countryText.text.toString()

    override fun getIsAlivePerson(): Boolean = viewModel.isAlive

    override fun getIconStatus(): Int = viewModel.iconStatus

    override fun getRelativePerson(): String = viewModel.relative

    override fun getGeneration(): Int = viewModel.generation

    override fun getPosition(): Int = viewModel.position

    override fun getPartner(): String = viewModel.partner

    override fun getFatherPerson(): String = viewModel.father

    override fun getMotherPerson(): String = viewModel.mother

    override fun getIdSiblingList(): String = viewModel.idSiblingList

    override fun getIdClanList(): String = viewModel.idClanList

    override fun getIdChildList(): String = viewModel.idChildList

    /**
     * The setters write only to viewModel and never update a widget. A name passed to
     * setNamePerson is therefore not what getNamePerson returns, because that getter reads the
     * text field.
     */
    override fun setIdPerson(id: String) {
        viewModel.id = id
    }

    override fun setNamePerson(name: String) {
        viewModel.name = name
    }

    override fun setFamilyPerson(family: String) {
        viewModel.family = family
    }

    override fun setPatronymicPerson(patronymic: String) {
        viewModel.patronymic = patronymic
    }

    override fun setMaidenNamePerson(maidenName: String) {
        viewModel.maidenName = maidenName
    }

    override fun setDateBirthPerson(dateBirth: String) {
        viewModel.dateBirth = dateBirth
    }

    override fun setDateDeathPerson(dateDead: String) {
        viewModel.dateDeath = dateDead
    }

    /**
     * Besides storing the photo string, this loads it into the avatar with Glide, cropped to a
     * circle. The string is handed to Glide as a path, URI or URL.
     */
    override fun setPhotoPerson(photo: String) {
        viewModel.photo = photo
        Glide.with(requireContext())
            .load(photo)
            .circleCrop()
            .into(personAvatar)
    }

    override fun setIsMalePerson(isMale: Boolean) {
        viewModel.isMale = isMale
    }

    override fun setSexPerson(sex: String) {
        viewModel.sex = sex
    }

    override fun setCountryPerson(country: String) {
        viewModel.country = country
    }

    override fun setIsAlivePerson(isAlive: Boolean) {
        viewModel.isAlive = isAlive
    }

    override fun setIconStatus(iconStatus: Int) {
        viewModel.iconStatus = iconStatus
    }

    override fun setRelativePerson(relative: String) {
        viewModel.relative = relative
    }

    override fun setGeneration(generation: Int) {
        viewModel.generation = generation
    }

    override fun setPosition(position: Int) {
        viewModel.position = position
    }

    override fun setPartner(partner: String) {
        viewModel.partner = partner
    }

    override fun setFatherPerson(father: String) {
        viewModel.father = father
    }

    override fun setMotherPerson(mother: String) {
        viewModel.mother = mother
    }

    override fun setIdSiblingList(idSiblingList: String) {
        viewModel.idSiblingList = idSiblingList
    }

    override fun setIdClanList(idClanList: String) {
        viewModel.idClanList = idClanList
    }

    override fun setIdChildList(idChildList: String) {
        viewModel.idChildList = idChildList
    }

    /**
     * The error is shown by writing placeholder text into the family field itself, in red. The
     * touch listener in initUi clears it by matching that exact text.
     */
    override fun showErrorEmptyField() {
        personFamily.setText(R.string.check_field_empty_family)
        personFamily.setTextColor(Color.RED)
    }

    /**
     * Presenter working state, the current person and their father, mother and partner, is kept in
     * the view model; this fragment only passes it through.
     */
    override fun setCurrentPerson(currentPerson: Person?) {
        viewModel.currentPerson = currentPerson
    }

    override fun getCurrentPerson(): Person? = viewModel.currentPerson

    override fun setFatherCurrentPerson(fatherPerson: Person?) {
        viewModel.fatherPerson = fatherPerson
    }

    override fun getFatherCurrentPerson(): Person? = viewModel.fatherPerson

    override fun setMotherCurrentPerson(motherPerson: Person?) {
        viewModel.motherPerson = motherPerson
    }

    override fun getMotherCurrentPerson(): Person? = viewModel.motherPerson

    override fun setPartnerPerson(partnerPerson: Person?) {
        viewModel.partnerPerson = partnerPerson
    }

    override fun getPartnerPerson(): Person? = viewModel.partnerPerson

    /**
     * These collections are also presenter working data, handed back from the view model as they
     * are stored there.
     */
    override fun getChildList(): ArrayList<String> = viewModel.childList

    override fun getSiblingList(): ArrayList<String> = viewModel.siblingList

    override fun getMoveList(): HashSet<Person> = viewModel.moveList

    override fun getClanList(): ArrayList<String> = viewModel.clanList
}
