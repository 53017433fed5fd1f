/*
 * Builds Person records from a PersonView's fields and stores them, with their id lists (clan,
 * child and sibling lists), through PersonInteractor. Each add method (addParent, addSibling,
 * addPartner, addChild) fills the view with ids, generation, position and relatives for a new
 * person, and leaves edited relatives in view fields such as currentPerson, partnerPerson,
 * fatherCurrentPerson and motherCurrentPerson. savePerson(isEdit) later reads the view back, saves
 * the new person and, when not editing, writes those lists and relatives. addEmptyParent is the
 * only step that saves at once, storing two blank parents. Person ids are epoch milliseconds and
 * list ids are random UUIDs.
 */
package com.quatadex.familylifetree.ui.person.presentation.presenter.impl

import android.content.Context
import com.quatadex.familylifetree.R
import com.quatadex.familylifetree.data.model.ListFamily
import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.ui.base.BasePresenter
import com.quatadex.familylifetree.ui.person.interactor.PersonInteractor
import com.quatadex.familylifetree.ui.person.presentation.presenter.PersonPresenter
import com.quatadex.familylifetree.ui.person.presentation.view.PersonView
import com.quatadex.familylifetree.ui.util.Logg
import java.util.Date
import java.util.UUID

/**
 * Only the interactor is held here; all working state lives on the attached view, and writes made
 * through view?. are dropped when no view is attached.
 */
class PersonPresenterImpl(private var interactor: PersonInteractor) : BasePresenter<PersonView>(), PersonPresenter {

    override fun viewIsReady() {

    }

    override fun savePerson(person: Person) {
            interactor.savePerson(person)
    }
    /**
     * Takes the person's id string, not a Person.
     */
    override fun deletePerson(person: String) {
            interactor.deletePerson(person)
    }
    /**
     * Does nothing without a view. With isEdit true only the person is saved; with isEdit false
     * the pending lists and relatives set up by an add method are written too. partner, father and
     * mother must be non-null on the view here.
     */
    override fun savePerson(isEdit: Boolean){
        if(view!=null) {
            var id = view!!.idPerson
            // An empty id means a new person, who gets a fresh millisecond id.
            if(view!!.idPerson=="") id = getPersonId()
            val name = view!!.namePerson
            val family = view!!.familyPerson
            val patronymic = view!!.patronymicPerson
            val maidenName = view!!.maidenNamePerson
            val birth =view!!.dateBirthPerson
            val death = view!!.dateDeathPerson
            val photo = view!!.photoPerson
            val isMale = view!!.isMalePerson
            val gender = view!!.sexPerson
            val country = view!!.countryPerson
            val isAlive = view!!.isAlivePerson
            val status = view!!.iconStatus
            val relative= view!!.relativePerson
            val generation = view!!.generation
            val position = view!!.position
            val partner: String = view!!.partner!!
            val father: String = view!!.fatherPerson!!
            val mother: String = view!!.motherPerson!!
            val siblings = view!!.idSiblingList
            var clan = view!!.idClanList
            // With no clan id the person's own id names the clan, so a lone person starts a clan
            // of their own.
            if(view!!.idClanList=="") clan = id
            val idChildList = view!!.idChildList
            interactor.savePerson(Person(id,name,family , patronymic, maidenName, birth, death, photo ,isMale, gender , country, isAlive,status, relative, generation, position, partner, father,mother,siblings , clan ,idChildList))
            if(!isEdit){
            // amend inserted  list-clan for all person from the current clan
            // Ids that addEmptyParent already stored in this clan list (placeholder parents) stay.
            if(view!!.clanList?.isNotEmpty()!!){
                // Merges the view's clan list with the stored one, first occurrence kept: view [a,
                // b] and stored [b, c] save [a, b, c].
                interactor.saveFamilyList(ListFamily(clan,(view!!.clanList!! + interactor.getFamilyList(clan).orEmpty()).distinct()))
            }else{
                // With an empty view list, only the new id is appended to the stored clan list; a
                // missing list starts empty.
                val clanList = interactor.getFamilyList(clan).orEmpty().toMutableList()
                clanList.add(id)
                interactor.saveFamilyList(ListFamily(clan,clanList))
            }
            // amend the idClanList for the Default person
            if(interactor.getDefaultTree()==""){
                // The first clan saved becomes the default tree when getDefaultTree returns an
                // empty string.
                interactor.saveDefaultTree(clan)
            }
            //amend the partner for current person
            if(view!!.currentPerson!=null){
                // currentPerson is cleared after saving so a later save does not write it again.
                interactor.savePerson(view!!.currentPerson!!)
                if (view != null) view!!.currentPerson = null
            }
            // child list
            if (view!!.idChildList != "") {
                Logg.e("fix_save_person size "+view!!.childList?.size)
                // Replaces the stored child list with the view's childList, which addParent filled
                // with the partner's children or the person.
                interactor.saveFamilyList(ListFamily(view!!.idChildList!!, view!!.childList!!))
            }
            if (view!!.partnerPerson != null) {
                // The partner record edited by addParent or addPartner is saved and then cleared.
                interactor.savePerson(view!!.partnerPerson!!)
                if (view != null) view!!.partnerPerson = null
            }
            if (view!!.siblingList?.isNotEmpty()!!) {
                interactor.saveFamilyList(ListFamily(view!!.idSiblingList!!, view!!.siblingList!!))
            }
            if (view!!.fatherCurrentPerson != null) {
                interactor.savePerson(view!!.fatherCurrentPerson!!)
                // addChild gives both parents the same new id used as idSiblingList, so this write
                // and the one above target one list.
                interactor.saveFamilyList(ListFamily(view!!.fatherCurrentPerson?.idChildList!!, view!!.siblingList!!))

            }
            if (view!!.motherCurrentPerson != null) {
                interactor.savePerson(view!!.motherCurrentPerson!!)
                interactor.saveFamilyList(ListFamily(view!!.motherCurrentPerson?.idChildList!!, view!!.siblingList!!))

            }
        }}
    }
    override fun checkFieldEmpty(): Boolean {
        // Returns true when the trimmed family name is empty; with no view or a null name toString
        // yields "null", so the result is false.
        return view?.familyPerson?.trim().toString() == ""
    }
    override fun getFamilyList(idListFamily :String): List<String>? = interactor.getFamilyList(idListFamily)
    /**
     * The person id is the current epoch time in milliseconds, so two calls within the same
     * millisecond return the same id. A time already stored as an id (such as a placeholder's) is
     * passed over for the next free one.
     */
    override fun getPersonId(): String = generateSequence(Date().time) { it + 1 }
        .first { interactor.getPersonById(it.toString()) == null }.toString()
    /**
     * List ids are random UUIDs, kept apart from person ids, which are numeric times.
     */
    override fun getIdList(): String{
        return UUID.randomUUID().toString()
    }
    override fun getPersonById(id: String): Person? = interactor.getPersonById(id)
    override fun getAllPersons(): List<Person> = interactor.getAllPersons()
    override fun getDefaultTree():String = interactor.getDefaultTree()

    /**
     * Prepares the view to add a father or mother of person, matching relative against the
     * localized father and mother strings. Nothing is saved here apart from addEmptyParent's
     * placeholders. The parent sits one generation up; when the view's position differs from the
     * person's, father takes 2p and mother 2p+1, so a person at position 3 gets father 6 and
     * mother 7.
     */
    override fun addParent(person: Person, relative: String,context: Context) {
        //the person to whom we add another parent
        view?.generation=person.generation+1
        //if mother add position = +1
        if(person.position==view?.position) {
            //person whose parent we change
        } else if(relative==context.resources?.getString(R.string.father)){// father
            // p + p, that is 2p.
            view?.position=person.position+person.position
        }
        else{//mother
            // 2p + 1.
            view?.position=person.position+person.position+1
        }
        view?.relativePerson = relative
        // An existing parent id, such as a placeholder from addEmptyParent, is reused, so saving
        // overwrites that record.
        if (relative==context.resources?.getString(R.string.father))    // get father ID
            view?.idPerson=person.father
        else view?.idPerson=person.mother    // get mother ID
        // With that parent unset, the new parent gets a fresh id so the links below point at it.
        if (view?.idPerson == "") view?.idPerson = getPersonId()
        // Adding a mother when a father exists makes them partners: the father's copy gets the new
        // id as partner and waits in partnerPerson, and his child list id and contents are copied
        // to the view so savePerson writes them back.
        if (relative==context.resources?.getString(R.string.mother)) {  // get father if mother
            if (person.father!=""){
                view?.partner= person.father
                val partnerPerson = getPersonById(person.father)
                partnerPerson?.partner = view?.idPerson!!
                view?.partnerPerson = partnerPerson
                getPersonById(person.father)?.idChildList?.let { view?.idChildList = it }
                // The check and the addAll each look the person and list up again.
                if (getPersonById(person.father)?.idChildList?.let { getFamilyList(it) } != null)
                    getPersonById(person.father)?.idChildList?.let { getFamilyList(it) }?.let {
                        view?.childList?.addAll(it)
                    }
            } }
        // The same steps for a new father when a mother exists.
        if (relative==context.resources?.getString(R.string.father)) {  // get mother if father
            if (person.mother!=""){
                view?.partner= person.mother
                val partnerPerson = getPersonById(person.mother)
                partnerPerson?.partner = view?.idPerson!!
                view?.partnerPerson = partnerPerson
                getPersonById(person.mother)?.idChildList?.let { view?.idChildList = it }
                if (getPersonById(person.mother)?.idChildList?.let { getFamilyList(it) } != null)
                    getPersonById(person.mother)?.idChildList?.let { getFamilyList(it) }?.let {
                        view?.childList?.addAll(it)
                    }
            } }
        // With neither parent set, a new child list holding only the person is started.
        if (person.father == "" && person.mother == ""){
            view?.idChildList= getIdList()
            view?.childList?.add(person.id)
        }
        // The stored copy of the person is pointed at the new parent and given the parents' child
        // list as its sibling list, so its siblings are that parent's children; view idChildList
        // must be non-null when a stored copy exists.
        val oldPerson = getPersonById(person.id)
        if (relative==context.resources?.getString(R.string.mother)){  // amend the mother for current person
            if(oldPerson!=null) oldPerson.mother = view?.idPerson!!
        }
        if (relative==context.resources?.getString(R.string.father)){  // amend the father for current person
            if (oldPerson != null) {
                oldPerson.father = view?.idPerson!!
            }
        }
        if (oldPerson != null) {
            oldPerson.idSiblingList =view?.idChildList!!
        }
        view?.currentPerson = oldPerson // for amend the partner for current person about add his relative
        if (relative==context.resources?.getString(R.string.mother))
            // A new mother gets the wedding status icon.
            view?.iconStatus= R.drawable.ic_status_wedding
        //clan
        view?.idClanList = person.idClanList
        getFamilyList(person.idClanList)?.let { view?.clanList?.addAll(it) }
        // The clan list is the person's clan plus the new parent; addEmptyParent then adds blank
        // parents for the new parent one generation further up.
        view?.clanList?.add(view?.idPerson!!)
        //for  add new Person
        addEmptyParent(view?.idPerson!!,view?.idClanList!!,view?.position!!,view?.generation!!,context)

    }
    /**
     * Saves two blank placeholder parents for id right away: partners of each other, one
     * generation above, sharing a new child list that holds only id, and appended to clan idClan.
     * The view's father and mother fields are set to them so the next savePerson links id to them.
     */
    override fun addEmptyParent(id: String, idClan: String, position:Int, generation:  Int,context: Context){
        // Both placeholder ids come from the current millisecond id. The offsets of 1000 and 2000
        // keep them apart from each other and from an id just taken. A time of 5000 gives father
        // 6000 and mother 7000; a time whose offsets are already stored ids is passed over.
        var time = getPersonId().toLong()
        while (getPersonById((time + 1000).toString()) != null || getPersonById((time + 2000).toString()) != null) time++
        val emptyFather = (time + 1000).toString()
        val emptyMother = (time + 2000).toString()
        // create a list with only one person
        val idChildList = getIdList()
        val listId = mutableListOf<String>()
        listId.add(id)
        // The placeholders' child list is saved at once with id as its only entry.
        interactor.saveFamilyList(ListFamily(idChildList,listId))
        view?.fatherPerson = emptyFather
        view?.motherPerson = emptyMother
        // Position -1 stays -1 for both; otherwise father takes 2p and mother 2p+1, so 5 gives 10
        // and 11.
        val numberFather = if(position==-1) -1 else(position*2)
        val numberMother = if(position==-1) -1 else(position*2+1)
        val clanList = mutableListOf<String>()
        // A missing clan list leaves clanList empty, and a KotlinNullPointerException is logged
        // and passed over, so the placeholders still form the list.
        try{ getFamilyList(idClan)?.let { clanList.addAll(it) } } catch (e:KotlinNullPointerException){
            Logg.e("fix_parent")}
        clanList.add(emptyFather)
        clanList.add(emptyMother)
        // The stored clan list is replaced by the old entries plus both placeholders.
        interactor.saveFamilyList(ListFamily(idClan,clanList))
        //save father
        interactor.savePerson(Person(emptyFather,"","","","","","","",true,context.getString(R.string.sex_m),"",true,0,context.resources?.getString(R.string.father)!!,generation+1,numberFather,emptyMother,"","","",idClan,idChildList))
        //save mother
        interactor.savePerson(Person(emptyMother,"","","","","","","",false,context.getString(R.string.sex_f),"",true,0,context.resources?.getString(R.string.mother)!!,generation+1,numberMother,emptyFather,"","","",idClan,idChildList))
    }

    /**
     * Prepares the view for a sibling of person: new id, same generation and parents, and a
     * sibling list of the person's siblings plus the new id. Nothing is saved here.
     */
    override fun addSibling(person: Person, relative: String,context: Context) {
        view?.idPerson= getPersonId()
        view?.generation= person.generation
        view?.fatherPerson = person.father
        view?.motherPerson = person.mother
        view?.idSiblingList = person.idSiblingList
        getFamilyList(person.idSiblingList)?.let { view?.siblingList?.addAll(it) }
        // With no sibling list yet, a new one starts with the person, whose record takes its id.
        if (person.idSiblingList == "") {
            view?.idSiblingList = getIdList()
            view?.siblingList?.add(person.id)
            // The stored copy with the new list id waits in currentPerson for savePerson.
            view?.currentPerson = getPersonById(person.id)?.apply { idSiblingList = view?.idSiblingList!! }
        }
        view?.siblingList?.add(view?.idPerson!!)
        // A sister gets the wedding status icon.
        if (relative==context.resources?.getString(R.string.sister))view?.iconStatus= R.drawable.ic_status_wedding
        //clan
        view?.idClanList = person.idClanList
        getFamilyList(person.idClanList)?.let { view?.clanList?.addAll(it) }
        view?.clanList?.add(view?.idPerson!!)
    }
    /**
     * Prepares the view for a partner of person, who must already be stored. The partner's id also
     * names a new clan, so the partner starts a clan of their own. The partner's role is the
     * opposite of the person's sex, and an existing child list is shared.
     */
    override fun addPartner(person: Person, relative: String,context: Context) {
        val idPartner = getPersonId()
        view?.idPerson= idPartner
        view?.idClanList = idPartner
        view?.generation= person.generation
        //person to whom we add another partner
        view?.partner = person.id
        if (person.isMale)view?.relativePerson  = context.resources?.getString(R.string.mother)!!
        else view?.relativePerson   = context.resources?.getString(R.string.father)!!
        val oldPerson = getPersonById(person.id)
        if (oldPerson != null) {
            // The person's stored copy gets the new partner id and waits in partnerPerson for
            // savePerson.
            oldPerson.partner = view?.idPerson!!
        }
        // If the person is female she takes the wedding icon; if male, the new partner does.
        if(!oldPerson?.isMale!!)
            oldPerson!!.iconStatus= R.drawable.ic_status_wedding // for mother
        //for amend the partner for current person
        view?.partnerPerson = oldPerson
        //for amend the idChildList for current person
        if (person.idChildList !="") view?.idChildList = person.idChildList
        if (person.isMale)
            view?.iconStatus= R.drawable.ic_status_wedding // for mother
        // Blank parents for the partner are stored in the partner's clan; view.position must be
        // non-null.
        addEmptyParent(idPartner,idPartner,view?.position!!,view?.generation!!,context)
    }

    /**
     * Prepares the view for a child of person and their partner, one generation below, with father
     * and mother taken by the person's sex. Nothing is saved here.
     */
    override fun addChild(person: Person, relative: String,context: Context) {
        view?.idPerson= getPersonId()
        view?.generation= person.generation-1
        if (person.isMale){
            view?.fatherPerson = person.id
            view?.motherPerson = person.partner
        }else{
            view?.fatherPerson = person.partner
            view?.motherPerson = person.id
        }
        // Index 0 holds the father and index 1 the mother; either is null when not stored.
        var allParents : MutableList<Person?> = mutableListOf()
        if (person.isMale){
            allParents.add(getPersonById(person.id))
            allParents.add(getPersonById(person.partner))
        }
       else{
            allParents.add(getPersonById(person.partner))
            allParents.add(getPersonById(person.id))
        }
        // With no child list yet, both parents' copies get one new id, which is also the child's
        // sibling list id; savePerson writes both parents and the list under that id.
        if(person.idChildList=="") {
            // idSiblingList
            val idList = getIdList()
            allParents[0]?.idChildList = idList
            allParents[1]?.idChildList = idList
            view?.fatherCurrentPerson = allParents[0]
            view?.motherCurrentPerson = allParents[1]
            view?.idSiblingList = idList
        }
        else {
            // An existing child list is reused and its members become the new child's siblings.
            view?.idSiblingList = person.idChildList
            getFamilyList(person.idChildList)?.let { view?.siblingList?.addAll(it) }

            Logg.e("fix_add_child " +" ")
        }
        view?.siblingList?.add(view?.idPerson!!)
        //clan
        if (allParents[0]?.relative== context.resources.getString(R.string.you)&&allParents[1]?.relative != context.resources.getString(R.string.you)){
            Logg.e("fix_add_child father "+allParents[0]!!.family+" "+allParents[0]!!.name)
            view?.idClanList = allParents[0]!!.idClanList
            getFamilyList(allParents[0]!!.idClanList)?.let { view?.clanList?.addAll(it) }
        } else if (allParents[1]?.relative== context.resources.getString(R.string.you)&&allParents[0]?.relative != context.resources.getString(R.string.you)){
            Logg.e("fix_add_child mother "+allParents[1]?.family+" "+allParents[1]?.name)
            allParents[1]?.idClanList?.let { view?.idClanList = it }
            allParents[1]?.idClanList?.let { getFamilyList(it)?.let { list -> view?.clanList?.addAll(list) } }
        }
        else {
            Logg.e("fix_add_child person else")
            if(person.idClanList==getDefaultTree()){
                Logg.e("fix_add_child person.idClanList == getDefaultTree()")
                getPersonById(person.partner)?.idClanList?.let { view?.idClanList = it }
                getPersonById(person.partner)?.idClanList?.let { getFamilyList(it) }?.let {
                    view?.clanList?.addAll(it)
                }
            }else{
                Logg.e("fix_add_child person.idClanList != getDefaultTree()")
                view?.idClanList = person.idClanList
                getFamilyList(person.idClanList)?.let { view?.clanList?.addAll(it) }
            }
        }
        // The new child joins the chosen clan list.
        view?.clanList?.add(view?.idPerson!!)

        // A son keeps the default icon; a daughter gets the wedding status icon.
        if (relative==context.resources?.getString(R.string.son)){
        }else
        if (relative==context.resources?.getString(R.string.daughter))
            view?.iconStatus= R.drawable.ic_status_wedding
    }

}
