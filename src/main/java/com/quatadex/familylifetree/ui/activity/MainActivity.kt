/*
 * Runs the app's screens as fragments inside one activity and acts as the navigation hub that the
 * fragments call back into through the listener interfaces it implements. On a fresh start it
 * shows a splash screen, and startApp then picks the welcome tutorial or the main tree from a
 * stored first-launch flag. Each show method builds a new fragment, passes data through Bundle
 * arguments and listener setters, and then either replaces or adds it in fragment_container or
 * container_tree_fragment. The last created instance of each screen stays in a field, and
 * onActivityResult uses the one in personFragment to hand over a cropped photo.
 */
package com.quatadex.familylifetree.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.quatadex.familylifetree.R
import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.ui.info.presentation.view.InfoFragment
import com.quatadex.familylifetree.ui.info.presentation.view.adapter.InfoFragmentListener
import com.quatadex.familylifetree.ui.person.presentation.view.PersonFragment
import com.quatadex.familylifetree.ui.settings.SettingsFragment
import com.quatadex.familylifetree.ui.splash.SplashFragment
import com.quatadex.familylifetree.ui.tree.main.create.CreateTreeFragment
import com.quatadex.familylifetree.ui.tree.main.create.CreateTreeFragmentListener
import com.quatadex.familylifetree.ui.tree.main.list.presentation.view.FamilyListFragment
import com.quatadex.familylifetree.ui.tree.main.list.presentation.view.FamilyListFragmentListener
import com.quatadex.familylifetree.ui.tree.main.main.presentation.view.MainTreeDeleteListener
import com.quatadex.familylifetree.ui.tree.main.main.presentation.view.MainTreeFragment
import com.quatadex.familylifetree.ui.tree.main.main.presentation.view.MainTreeFragmentListener
import com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.view.FamilyPedigreeFragment
import com.quatadex.familylifetree.ui.tree.main.pedigree.presentation.view.FamilyPedigreeFragmentListener
import com.quatadex.familylifetree.ui.tree.main.tree.view.FamilyTreeFragment
import com.quatadex.familylifetree.ui.tree.main.tree.view.FamilyTreeFragmentListener
import com.quatadex.familylifetree.ui.tutorial.presentation.view.WelcomeFragment
import com.quatadex.familylifetree.ui.tutorial.presentation.view.WelcomeFragmentListener
import com.quatadex.familylifetree.ui.util.Logg
import com.renbetra.ecosystem.data.EcosystemRepository
import com.renbetra.ecosystem.di.EcosystemDependencyFactory
import com.theartofdev.edmodo.cropper.CropImage

open class MainActivity : AppCompatActivity(), WelcomeFragmentListener,
        MainTreeFragmentListener, InfoFragmentListener {
    /**
     * Each field holds the instance most recently created by its show method and is overwritten on
     * the next call. onCreate never reassigns these fields except the splash one, so after
     * recreation they stay null until a show method runs again.
     */
    private var welcomeFragment: WelcomeFragment? = null
    private var mainTreeFragment: MainTreeFragment? = null
    private var splashFragment: SplashFragment? = null
    private var personFragment: PersonFragment? = null
    private var createTreeFragment: CreateTreeFragment? = null
    private var familyTreeFragment: FamilyTreeFragment? = null
    private var familyListFragment: FamilyListFragment? = null
    private var familyPedigreeFragment: FamilyPedigreeFragment? = null
    private var infoFragment: InfoFragment? = null
    private var settingsFragment: SettingsFragment? = null
    /**
     * Null until onCreate runs, and rebuilt on every onCreate, including after recreation.
     */
    internal var ecosystem: EcosystemRepository? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // A recreated activity keeps the screens restored from its saved state.
        if (savedInstanceState == null) openSplash()
        ecosystem = EcosystemDependencyFactory.provideEcosystemRepository(applicationContext)
        ecosystem?.initPurchaseManager(this)
    }

    /**
     * replace removes whatever fragment_container currently holds, so the splash starts on an
     * empty screen.
     */
    private fun openSplash() {
        splashFragment = SplashFragment()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.fragment_container, splashFragment!!).commit()
    }

    private fun openWelcomeFragment() {
        welcomeFragment = WelcomeFragment()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.fragment_container, welcomeFragment!!).commit()
    }

    /**
     * replace clears everything in fragment_container, including any cards or settings that were
     * added on top. startApp also uses this as its branch for launches after the first one.
     */
    override fun onShowTreeFragment() {
        mainTreeFragment = MainTreeFragment()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.fragment_container, mainTreeFragment!!).commit()
    }

    /**
     * add leaves the current screen in place underneath, so settings and the card, info and create
     * screens below are stacked over the tree rather than swapping it out.
     */
    override fun onShowSettingsFragment() {
        settingsFragment = SettingsFragment()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.fragment_container, settingsFragment!!).commit()
    }

    /**
     * The caller's listener is attached before commit, so the new fragment reports to whoever
     * asked for it and not to this activity.
     */
    override fun onShowCreateTreeFragment(listener: CreateTreeFragmentListener) {
        createTreeFragment = CreateTreeFragment()
        createTreeFragment!!.setListener(listener)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.fragment_container, createTreeFragment!!).commit()
    }

    /**
     * The onShowCreateCardFragment overloads differ only in which of the "relative", "generation",
     * "position" and person entries they put in the arguments and which listener they attach. This
     * simplest one sends only the relatives string.
     */
    override fun onShowCreateCardFragment(relatives: String) {
        personFragment = PersonFragment()
        val bundle = Bundle()
        bundle.putString("relative", relatives)
        personFragment?.setArguments(bundle)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.fragment_container, personFragment!!).commit()
    }

    /**
     * Tutorial variant. It uses replace in a container id supplied by the caller instead of
     * fragment_container. With a person, it copies that person's generation and position and
     * parcels the person under "CreateCardTutorial". With null, the bundle holds only the
     * relatives string, under "Tutorial", with no "relative" key. The tutorial listener is
     * attached in both cases.
     */
    override fun onShowCreateCardFragment(relatives: String, person: Person?, idContainer: Int, saveWelcomeListener: WelcomeFragment.SaveWelcomeListener) {
        personFragment = PersonFragment()
        val bundle = Bundle()
        if (person != null) {
            bundle.putString("relative", relatives)
            bundle.putInt("generation", person.generation)
            bundle.putInt("position", person.position)
            bundle.putParcelable("CreateCardTutorial", person)
        } else {
            Logg.e("tutorial")
            bundle.putString("Tutorial", relatives)
        }
        personFragment?.setTutorialListener(saveWelcomeListener)
        personFragment?.setArguments(bundle)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(idContainer, personFragment!!).commit()
    }

    /**
     * Like the plain overload, but it also attaches an update listener that the new card fragment
     * can use.
     */
    override fun onShowCreateCardFragment(relatives: String, updateFragment: FamilyPedigreeFragment.UpdateFragment) {
        personFragment = PersonFragment()
        val bundle = Bundle()
        bundle.putString("relative", relatives)
        personFragment?.setArguments(bundle)
        personFragment?.setUpdateListener(updateFragment)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.fragment_container, personFragment!!).commit()
    }

    /**
     * Generation and position come in as raw ints from the caller instead of being read from a
     * Person.
     */
    override fun onShowCreateCardFragment(relatives: String, generation: Int, position: Int) {
        personFragment = PersonFragment()
        val bundle = Bundle()
        bundle.putString("relative", relatives)
        bundle.putInt("generation", generation)
        bundle.putInt("position", position)
        personFragment?.setArguments(bundle)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.fragment_container, personFragment!!).commit()
    }

    /**
     * The person is parcelled whole under "CreateCard", and its generation and position are also
     * copied into separate int entries. For example, a person with generation 2 and position 5
     * gives "generation"=2 and "position"=5 next to the parcel.
     */
    override fun onShowCreateCardFragment(relatives: String, person: Person, updateFragment: FamilyPedigreeFragment.UpdateFragment) {
        personFragment = PersonFragment()
        val bundle = Bundle()
        bundle.putString("relative", relatives)
        bundle.putInt("generation", person.generation)
        bundle.putInt("position", person.position)
        bundle.putParcelable("CreateCard", person)
        personFragment?.setUpdateListener(updateFragment)
        personFragment?.setArguments(bundle)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.fragment_container, personFragment!!).commit()
    }

    override fun onShowCreateCardFragment(relatives: String, generation: Int, position: Int, updateFragment: FamilyPedigreeFragment.UpdateFragment) {
        personFragment = PersonFragment()
        val bundle = Bundle()
        bundle.putString("relative", relatives)
        bundle.putInt("generation", generation)
        bundle.putInt("position", position)
        personFragment?.setArguments(bundle)
        personFragment?.setUpdateListener(updateFragment)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.fragment_container, personFragment!!).commit()
    }

    /**
     * setListener is called twice with different argument types: once with this activity as the
     * InfoFragmentListener, and once with the caller's delete listener.
     */
    override fun onShowInfoFragment(person: Person, updateFragment: FamilyPedigreeFragment.UpdateFragment,
                                    mainTreeDeleteListener: MainTreeDeleteListener) {
        infoFragment = InfoFragment()
        val bundle = Bundle()
        bundle.putParcelable("person", person)
        infoFragment!!.setListener(this)
        infoFragment!!.setUpdateListener(updateFragment)
        infoFragment!!.setListener(mainTreeDeleteListener)
        infoFragment?.setArguments(bundle)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.fragment_container, infoFragment!!).commit()
    }

    /**
     * Editing sends only the parcelled person under "EditPerson", with no "relative", generation
     * or position entries. PersonFragment has to tell edit mode apart from create mode by this
     * key.
     */
    override fun onShowEditPersonFragment(person: Person, updateFragment: FamilyPedigreeFragment.UpdateFragment,
                                          mainTreeDeleteListener: MainTreeDeleteListener) {
        val bundle = Bundle()
        bundle.putParcelable("EditPerson", person)
        this.personFragment = PersonFragment()
        this.personFragment?.setArguments(bundle)
        this.personFragment?.setUpdateListener(updateFragment)
        this.personFragment?.setListener(mainTreeDeleteListener)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.fragment_container, personFragment!!).commit()
    }

    /**
     * The list, pedigree and tree views replace one another inside container_tree_fragment and
     * leave fragment_container alone. A view with that id must be in the current layout when the
     * transaction runs, or FragmentManager cannot attach the fragment.
     */
    override fun onShowFamilyListFragment(familyListFragmentListener: FamilyListFragmentListener,
                                          mainTreeDeleteListener: MainTreeDeleteListener) {
        familyListFragment = FamilyListFragment()
        familyListFragment!!.setListener(familyListFragmentListener)
        familyListFragment?.setListener(mainTreeDeleteListener)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.container_tree_fragment, familyListFragment!!).commit()
    }

    override fun onShowFamilyPedigreeFragment(familyPedigreeFragmentListener: FamilyPedigreeFragmentListener,
                                              mainTreeDeleteListener: MainTreeDeleteListener) {
        familyPedigreeFragment = FamilyPedigreeFragment()
        familyPedigreeFragment!!.setListener(familyPedigreeFragmentListener)
        familyPedigreeFragment?.setListener(mainTreeDeleteListener)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.container_tree_fragment, familyPedigreeFragment!!).commit()
    }

    /**
     * The clan id reaches the tree fragment only as the "idClan" argument.
     */
    override fun onShowFamilyTreeFragment(idClan: String, familyTreeFragmentListener: FamilyTreeFragmentListener,
                                          mainTreeDeleteListener: MainTreeDeleteListener) {
        val bundle = Bundle()
        bundle.putString("idClan", idClan)
        familyTreeFragment = FamilyTreeFragment()
        familyTreeFragment?.setArguments(bundle)
        familyTreeFragment!!.setListener(familyTreeFragmentListener)
        familyTreeFragment?.setListener(mainTreeDeleteListener)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.container_tree_fragment, familyTreeFragment!!).commit()
    }

    /**
     * Only the crop library's request code is handled here, and every other result is left to
     * super. The cropped image's URI string goes to whichever PersonFragment was created last. If
     * none exists, the ?. call does nothing and the photo is dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            // Cancelled or failed crops are ignored, with no message to the fragment.
            if (resultCode == Activity.RESULT_OK) {
                val resultUri: Uri = result.uri
                personFragment?.setPhotoPerson(resultUri.toString())
            }
        }
    }

    /**
     * getPreferences reads this activity's own private preferences file, and a missing
     * "first_launch" counts as true. So the first call shows the welcome tutorial and stores
     * false, and every later call, even in a new process, goes straight to the tree.
     */
    fun startApp() {
        if (getPreferences(Context.MODE_PRIVATE).getBoolean("first_launch", true)) {
            openWelcomeFragment()
            // The flag is cleared only after the welcome transaction is committed. apply writes it
            // asynchronously, but later reads in the same process already see false.
            getPreferences(Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean("first_launch", false)
                    .apply()
        } else {
            onShowTreeFragment()
        }
    }
}
