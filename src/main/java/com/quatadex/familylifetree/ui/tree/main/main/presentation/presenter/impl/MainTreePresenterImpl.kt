/*
 * Presenter for the main tree screen: it forwards storage and lookup calls to the interactor,
 * drives the floating action button menu, and draws views into bitmaps for sharing. Most of the
 * logic is deletion. deletePerson picks one of three strategies by comparing the person with the
 * head of their clan (idClanList) and by generation. Each strategy first gathers ids into the
 * shared deletePersonList set, then walks that set and calls interactor deletions. The set is
 * cleared only in deletePerson, so the private delete helpers are reached through it. clickFab
 * flips isPressed on every call and records the icon of the last chosen screen in lastId, which
 * later hides of the menu reuse.
 */
package com.quatadex.familylifetree.ui.tree.main.main.presentation.presenter.impl

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.quatadex.familylifetree.R
import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.ui.base.BasePresenter
import com.quatadex.familylifetree.ui.tree.main.main.interactor.MainTreeInteractor
import com.quatadex.familylifetree.ui.tree.main.main.presentation.presenter.MainTreePresenter
import com.quatadex.familylifetree.ui.tree.main.main.presentation.view.MainTreeFragment
import com.quatadex.familylifetree.ui.tree.main.main.presentation.view.MainTreeView
import com.quatadex.familylifetree.ui.util.Logg

import java.io.File
import java.io.FileOutputStream

import kotlin.Pair

class MainTreePresenterImpl(
    private val interactor: MainTreeInteractor,
) : BasePresenter<MainTreeView>(),
    MainTreePresenter {

    /**
     * Drawable resource id of the icon for the last screen chosen from the menu; 0 means none has
     * been chosen yet, and clickFab then falls back to the tree icon.
     */
    private var lastId=0
    /**
     * Starts true so the first add_fab click opens the menu; clickFab flips it after every call,
     * whichever button was pressed.
     */
    private var isPressed=true
    /**
     * A set, so an id reached by several paths (as a sibling, through a partner's clan, as an
     * ancestor) is deleted only once.
     */
    private val deletePersonList = HashSet<String>()

    override fun setLastId(lastId: Int) {
        this.lastId=lastId
    }

    override fun getLastId(): Int {
        return lastId
    }

    override fun viewIsReady() {

    }

    override fun getAllPersons(): List<Person> {
        return interactor.getAllPersons()
    }

    /**
     * Counts persons whose family field is not the empty string; for persons with families "", "A"
     * and "B" the result is 2.
     */
    override fun getCountPerson(): Int {
        var count = 0
       getAllPersons().forEach {
            if (it.family!="")count++
        }
        return count
    }

    /**
     * Three cases: the person heads their own clan (id equals idClanList) and the whole clan list
     * is removed; the person's generation is at or above the clan head's and deletePersonUp runs;
     * otherwise deletePersonDown runs.
     */
    override fun deletePerson(person:Person) {
        // Clearing first keeps ids gathered by an earlier deletion out of this one.
        deletePersonList.clear()
        if (person.id==person.idClanList) {
            Logg.d("fix_delete person == creatorClan "+person.family+" "+person.name)
            deletePersonList.add(person.id)
            Logg.d("fix_delete getFamilyList(person.idClanList) "+getFamilyList(person.idClanList).size+" ")
            deletePersonList.addAll(getFamilyList(person.idClanList))
            Logg.d("fix_delete deletePersonList "+deletePersonList.size+" ")
            // The person being deleted goes through interactor.deletePartner and every other clan
            // member through interactor.deletePerson; getPersonById(it)!! throws if a listed id
            // has no stored person.
            deletePersonList.forEach {
                if (person.id==it) {
                    interactor.deletePartner(person)
                } else {
                    interactor.deletePerson(getPersonById(it)!!)
                }
            }
        } else {
            // Worked case: the head has generation 2; a person with generation 3 gives 3>=2 and
            // goes up, while one with generation 1 goes down.
            if (person.generation>=(getPersonById(person.idClanList)?.generation!!)) {
                Logg.d("fix_delete person == Parent "+person.family+" "+person.name)
                deletePersonUp(person)
            } else {
                Logg.d("fix_delete удаляемая персона находится ниже создателя клана  "+person.family+" "+person.name)
                deletePersonDown(person)
            }
        }
    }

    /**
     * Collects the person, the partner's clan and every descendant together with each descendant
     * partner's clan, then deletes them. The person is passed by id to interactor.deleteChild and
     * all others to interactor.deletePerson.
     */
    private fun deletePersonDown(person: Person) {
        deletePersonList.add(person.id)
        // Partner is stored as an id string, and the empty string means no partner.
        if (person.partner!=""){
            deletePersonList.addAll(getFamilyList(getPersonById(person.partner)?.idClanList!!))
        }
        // Each pass takes the next person to walk and queues every child, so the walk descends
        // through all children of each family, skipping persons with an empty idChildList.
        val toWalk = mutableListOf(person)
        while (toWalk.isNotEmpty()) {
            val currentPerson = toWalk.removeAt(0)
            if (currentPerson.idChildList=="") continue
            getFamilyList(currentPerson.idChildList).forEach {
                deletePersonList.add(it)
                if (getPersonById(it)?.partner!=""){
                    getFamilyList(getPersonById(getPersonById(it)?.partner!!)?.idClanList!!).forEach {
                        deletePersonList.add(it)
                    }
                }
                // Queuing the child here lets its own children be visited on a later pass, so the
                // walk goes breadth first, one generation after another.
                toWalk.add(getPersonById(it)!!)
            }
        }
        // Deletion starts only after the whole set is built, so every lookup above still finds its
        // person.
        deletePersonList.forEach {
            Logg.e("fix_delete person "+getPersonById(it)?.family+" "+getPersonById(it)?.name)
            if (person.id==it) {
                interactor.deleteChild(person.id)
            } else {
                interactor.deletePerson(getPersonById(it)!!)
            }
        }
    }

    /**
     * If the person has siblings and holds the smallest sibling id, every sibling with their
     * partner's clan and the whole ancestry are collected, and the person is passed to
     * interactor.overwritePerson. Otherwise only the person and the partner's clan are collected,
     * and the person goes to interactor.deleteSibling. With an empty idSiblingList only the person
     * is collected and getAllSibling stays true.
     */
    private fun deletePersonUp(person:Person) {
        deletePersonList.add(person.id)
        var getAllSibling =true
        if (person.idSiblingList!="") {
            // minOrNull compares the id strings lexicographically, so among "9" and "10" the first
            // id is "10".
            val firstId=getFamilyList(person.idSiblingList).minOrNull()
            if (firstId==person.id) {//если он является первым братом или сестрой
                if (person.idSiblingList!="") {
                    getFamilyList(person.idSiblingList).forEach {
                        if (it!=person.id) {
                            deletePersonList.add(it)
                            if (getPersonById(it)?.partner!="") {
                                getFamilyList(getPersonById(getPersonById(it)!!.partner)?.idClanList!!).forEach {
                                    deletePersonList.add(it)
                                }
                            }
                        }
                    }
                }
                // isMale only picks which ancestor helper starts the climb; both helpers read the
                // given person's father and mother in the same way.
                if (person.isMale) {//является отцом
                   addFatherInDeleteList(person)
                } else {//является матерью
                    addMotherInDeleteList(person)
                }
            } else {
                // The id is already in the set from the start of this method, so this add changes
                // nothing.
                deletePersonList.add(person.id)
                if (person.partner!="") {
                    getFamilyList(getPersonById(person.partner)?.idClanList!!).forEach {
                        deletePersonList.add(it)
                    }
                }
                // A false value sends the person to deleteSibling below instead of
                // overwritePerson.
                getAllSibling = false
            }
        }
        deletePersonList.forEach {
            Logg.d("fix_delete person "+deletePersonList.size+" ")
            if (person.id==it) {
                if (getAllSibling) {
                    interactor.overwritePerson(person.id)
                } else {
                    interactor.deleteSibling(person)
                }
            } else {
                interactor.deletePerson(getPersonById(it)!!)
            }
        }
    }

    /**
     * For each known parent, adds that parent, the parent's siblings with their partners' clans,
     * then climbs further. Each recursive call reads the parents of the person passed in, so the
     * walk rises one generation per call and ends at persons whose father and mother are both
     * empty. Ancestors reached twice add nothing new to the set but repeat the lookups.
     */
    private fun addFatherInDeleteList(person: Person) {
        if (person.father!="") {
            deletePersonList.add(person.father)
            if (getPersonById(person.father)?.idSiblingList!="") {
                getFamilyList(getPersonById(person.father)?.idSiblingList!!).forEach {
                    // Comparing with the father's own id keeps him from being handled again as his
                    // own sibling.
                    if (it!=getPersonById(person.father)!!.id) {
                        deletePersonList.add(it)
                        if (getPersonById(it)?.partner!="") {
                            getFamilyList(getPersonById(getPersonById(it)!!.partner)?.idClanList!!).forEach {
                                deletePersonList.add(it)
                            }
                        }
                    }
                }
            }
            val father = getPersonById(person.father)!!
            // The three branches cover both grandparents known or only one of them; when neither
            // is known, nothing more is called and this branch of the climb ends.
            if (father.father!="" && father.mother!="") {
                val grandmother = getPersonById(father.mother)
                addFatherInDeleteList(father)
                addMotherInDeleteList(grandmother!!)
            }
            if (father.father!="" && father.mother=="") {
                addMotherInDeleteList(father)
            }
            if (father.father=="" && father.mother!="") {
                addFatherInDeleteList(father)
            }
        }
        // Same steps as the father branch above, applied to the mother and her parents.
        if (person.mother!="") {
            deletePersonList.add(person.mother)
            if (getPersonById(person.mother)?.idSiblingList!="") {
                getFamilyList(getPersonById(person.mother)?.idSiblingList!!).forEach {
                    if (it!=getPersonById(person.mother)!!.id) {
                        deletePersonList.add(it)
                        if (getPersonById(it)?.partner!="") {
                            getFamilyList(getPersonById(getPersonById(it)!!.partner)?.idClanList!!).forEach {
                                deletePersonList.add(it)
                            }
                        }
                    }
                }
            }
            val mother = getPersonById(person.mother)!!
            if (mother.father!="" && mother.mother!="") {
                val grandfather = getPersonById(mother.father)
                addFatherInDeleteList(grandfather!!)
                addMotherInDeleteList(mother)
            }
            if (mother.father!="" && mother.mother=="") {
                addMotherInDeleteList(mother)
            }
            if (mother.father=="" && mother.mother!="") {
                addFatherInDeleteList(mother)
            }
        }
    }

    /**
     * Same body as addFatherInDeleteList: it adds both parents of the given person, their siblings
     * and those siblings' partners' clans, then climbs the same way.
     */
    private fun addMotherInDeleteList(person: Person) {
        if (person.father!="") {
            deletePersonList.add(person.father)
            if (getPersonById(person.father)?.idSiblingList!="") {
                getFamilyList(getPersonById(person.father)?.idSiblingList!!).forEach {
                    if (it!=getPersonById(person.father)!!.id) {
                        deletePersonList.add(it)
                        if (getPersonById(it)?.partner!="") {
                            getFamilyList(getPersonById(getPersonById(it)!!.partner)?.idClanList!!).forEach {
                                deletePersonList.add(it)
                            }
                        }
                    }
                }
            }
            val father = getPersonById(person.father)!!
            if (father.father!="" && father.mother!="") {
                val grandmother = getPersonById(father.mother)
                addFatherInDeleteList(father)
                addMotherInDeleteList(grandmother!!)
            }
            if (father.father!="" && father.mother=="") {
                addMotherInDeleteList(father)
            }
            if (father.father=="" && father.mother!="") {
                addFatherInDeleteList(father)
            }
        }
        if (person.mother!="") {
            deletePersonList.add(person.mother)
            if (getPersonById(person.mother)?.idSiblingList!="") {
                getFamilyList(getPersonById(person.mother)?.idSiblingList!!).forEach {
                    if (it!=getPersonById(person.mother)!!.id) {
                        deletePersonList.add(it)
                        if (getPersonById(it)?.partner!="") {
                            getFamilyList(getPersonById(getPersonById(it)!!.partner)?.idClanList!!).forEach {
                                deletePersonList.add(it)
                            }
                        }
                    }
                }
            }
            val mother = getPersonById(person.mother)!!
            if (mother.father!="" && mother.mother!="") {
                val grandfather = getPersonById(mother.father)
                addFatherInDeleteList(grandfather!!)
                addMotherInDeleteList(mother)
            }
            if (mother.father!="" && mother.mother=="") {
                addMotherInDeleteList(mother)
            }
            if (mother.father=="" && mother.mother!="") {
                addFatherInDeleteList(mother)
            }
        }
    }

    override fun savePerson(person: Person) {
        interactor.savePerson(person)
    }

    override fun saveTreeInPreferences(resId: Int, name: String) {
        interactor.saveTreeInPreferences(resId,name)
    }

    override fun getTreeInPreferences(): Pair<Int, String> {
        return interactor.getTreeInPreferences()
    }

    override fun deleteAllPersons() {
        interactor.deleteAllPersons()
    }

    /**
     * Trace: add_fab with isPressed true shows the menu and flips isPressed to false. list_fab
     * then hides the menu with the list icon, stores that icon in lastId and flips isPressed back
     * to true. The next add_fab opens the menu again.
     */
    override fun clickFab(id:Int) {
        when (id) {
            R.id.add_fab -> {
                if (isPressed) {
                    view?.showFabMenu()
                } else {
                    // Pressing add_fab while the menu is open closes it with the stored icon, or
                    // with the tree icon if no screen has been chosen yet.
                    if (lastId!=0) {
                        view?.hideFabMenu(lastId)
                    } else {
                        view?.hideFabMenu(R.drawable.ic_tree_fab_black)
                    }
                }
            }
            R.id.list_fab -> {
                view?.onListFragment()
                view?.hideFabMenu(R.drawable.ic_list_fab_black)
                lastId=R.drawable.ic_list_fab_black
            }
            R.id.pedigree_fab -> {
                view?.onPedigreeFragment()
                view?.hideFabMenu(R.drawable.ic_pedigree_fab_black)
                lastId=R.drawable.ic_pedigree_fab_black
            }
            R.id.tree_fab -> {
                view?.onTreeFragment()
                view?.hideFabMenu(R.drawable.ic_tree_fab_black)
                lastId=R.drawable.ic_tree_fab_black
            }
        }
        isPressed = !isPressed
    }

    override fun getFamilyList(idListFamily: String): List<String> {
        return interactor.getFamilyList(idListFamily)
    }

    override fun getPersonById(id: String): Person? {
        return interactor.getPersonById(id)
    }

    override fun getDefaultTree(): String {
        return interactor.getDefaultTree()
    }

    /**
     * The path part of the parsed string is wrapped in a File, and a content URI is built under
     * the authority packageName + ".fileprovider". That authority must match a FileProvider
     * declared by the app, and the file must lie in a directory configured for it, or
     * getUriForFile throws IllegalArgumentException.
     */
    override fun onClickShare(context: Context,path:String) {
        val uri= Uri.parse(path)
        val filePath : String = uri.path?:""
        val newFile = File(filePath)
        val newUri = FileProvider.getUriForFile(context,context.packageName + ".fileprovider",newFile,)
        view?.shareImage(newUri)
    }



    /**
     * Draws the view into an ARGB_8888 bitmap of the view's current size and passes it through
     * Glide to the callback. createBitmap throws if the width or height is 0, so this has to run
     * after the view has been laid out.
     */
    override fun viewToBitmap(view: ImageView, bitmap: Bitmap, context: Context, callbackShareBitmap: MainTreeFragment.CallbackShareBitmap) {
        val bitmapDrawable = Bitmap.createBitmap(
            view.width,
            view.height,
            Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmapDrawable)
        view.draw(canvas)

        Glide.with(context)
            .asBitmap()
            .load(bitmapDrawable)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // onBitmap runs before the file is written. onPath runs only when writing
                    // succeeded; an exception is printed and ends here.
                    callbackShareBitmap.onBitmap(resource)

                    // Сохранение изображения в файловую систему
                    val fileName = "family_tree.jpg"
                    // Each call writes to the same file in the app's files directory, replacing
                    // the previous image; the use block closes the stream even if compress throws.
                    val file = File(context.filesDir, fileName)
                    try {
                        FileOutputStream(file).use { out ->
                            resource.compress(Bitmap.CompressFormat.JPEG, 100, out)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return
                    }
                    callbackShareBitmap.onPath(file.absolutePath)
                }

                // The target keeps no reference to the bitmap, so there is nothing to release
                // here.
                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })

    }

   /**
    * Same drawing as the ImageView overload, but only the bitmap is passed to the callback; no
    * file is written.
    */
   override fun viewToBitmap(view: ConstraintLayout, context: Context, callBackBitmap: MainTreeFragment.CallBackBitmap) {
        Logg.e("fix_share "+view.width+"  "+view.height)
        val bitmap = Bitmap.createBitmap(
            view.width,
            view.height,
            Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)

        Glide.with(context)
           .asBitmap()
           .load(bitmap)
           .into(object : CustomTarget<Bitmap>() {
               override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                   callBackBitmap.onBitmap(resource)
               }

               override fun onLoadCleared(placeholder: Drawable?) {
               }
           })
    }

}
