/*
 * Lays out one clan's family tree as person cards placed by constraint margins inside a
 * ConstraintLayout, then draws the connecting lines over them. createTree places the creator, the
 * creator's siblings, parents and partner, then walks up the generations placing parents and walks
 * down placing children. It finally calls createLine and asks the view to centre the tree. Every
 * placement is recorded in mapCoordinates, which later steps read to position relatives and which
 * the line drawing receives. The placement helpers skip any person already recorded, so a card is
 * never added twice.
 */
package com.quatadex.familylifetree.ui.tree.main.tree.presenter.impl

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.TransitionManager
import com.quatadex.familylifetree.R
import com.quatadex.familylifetree.data.model.ListLine
import com.quatadex.familylifetree.data.model.Person
import com.quatadex.familylifetree.ui.base.BasePresenter
import com.quatadex.familylifetree.ui.tree.main.tree.presenter.FamilyTreePresenter
import com.quatadex.familylifetree.ui.tree.main.tree.view.FamilyTreeView
import com.quatadex.familylifetree.ui.util.ConvertToDp
import com.quatadex.familylifetree.ui.util.DrawLineTree
import com.quatadex.familylifetree.ui.util.Logg
import java.util.Date

class FamilyTreePresenterImpl : BasePresenter<FamilyTreeView>(), FamilyTreePresenter {
    /**
     * Person id mapped to the (x, y) margin in dp where that person's card sits; the first
     * placement of an id wins, and line drawing reads it later.
     */
    private val mapCoordinates: HashMap<String, Pair<Int, Int>> = HashMap()
    /**
     * Horizontal and vertical step in dp between neighbouring cards and between generations; every
     * offset below is a multiple or half of these.
     */
    private var moveDefaultX = 150
    private var moveDefaultY = 125
    /**
     * Direction tokens compared by equality in moveRightOrLeftParent and getFactorSibling to
     * choose the sign of a shift.
     */
    private val directionRight = "RIGHT"
    private val directionLeft = "LEFT"
    /**
     * Set only when a status icon is clicked, so getCurrentImage must not run before the first
     * click or the lateinit read throws.
     */
    private lateinit var currentStatus: ImageView

    override fun viewIsReady() {

    }

    /**
     * Must run before anything else here: it clears and fills mapCoordinates, and the other
     * placement helpers read the coordinates it records.
     */
    override fun createTree(
        parentGenerationLayout: ConstraintLayout,
        idClanList: String,
        context: Context
    ) {
        // The creator is the person whose id equals idClanList, and every clan member is compared
        // against that clan id below.
        val creatorClan = view?.getPerson(idClanList)!!
        // Holds the distinct generation numbers of all persons the view knows of, not only this
        // clan's, so tree size follows the widest data set.
        val generationList: HashSet<Int> = hashSetOf()
        val heightLayout = moveDefaultY
        val widthLayout = moveDefaultX

        if (generationList.isNotEmpty())
            generationList.clear()
        view?.allPersons?.forEach { i ->
            generationList.add(i.generation)
        }

        var maxCount = 0

        for (i in generationList) {
            var temp = 0
            view?.allPersons?.forEach { j ->
                if (j.generation == i)
                    temp++
            }
            if (temp > maxCount) {
                maxCount = temp
            }
        }

        // Larger generation numbers sit higher: parents are placed one vertical step above a
        // child, and children one step below.
        val generationMax = generationList.maxOrNull()!!
        val heightTree = generationMax - creatorClan.generation
        val generationMin = generationList.minOrNull()!!

        // Clearing first keeps cards from an earlier call from being treated as already placed.
        mapCoordinates.clear()

        // ROOT
        val rootX = widthLayout * generationMax + widthLayout * 2
        // Root placement worked through: with generationMax 3 and four distinct generations, rootX
        // = 150*3 + 300 = 750, rootY = 125*4 = 500 and the bottom margin is 250.
        val rootY = heightLayout * generationList.size
        setMarginCreatorClan(
            parentGenerationLayout,
            creatorClan,
            rootX,
            rootY,
            rootX,
            heightLayout * generationList.size / 2,
            context
        )

        // Siblings are placed before the parents so that getCenterChild, called from
        // getMovePerson, can already measure their span when the parents are centred.
        if (creatorClan.idSiblingList != "") {
            setSiblingCoordinates(
                creatorClan,
                parentGenerationLayout,
                rootX,
                rootY,
                context
            )
        }

        // The partner is placed after this call, so the partner's card is not part of the span
        // used to centre the creator's parents.
        setParentCoordinates(parentGenerationLayout, generationList, creatorClan, context)

        // A male creator gets the partner one step to the right and a female creator one step to
        // the left, so the man is always left of the woman.
        if (creatorClan.partner != "") {
            val partner = view?.getPerson(creatorClan.partner)!!
            if (creatorClan.sex == context.resources.getString(R.string.sex_m)) {
                setMarginPerson(
                    parentGenerationLayout,
                    partner,
                    rootX + widthLayout,
                    rootY,
                    context
                )
            } else {
                setMarginPerson(
                    parentGenerationLayout,
                    partner,
                    rootX - widthLayout,
                    rootY,
                    context
                )
            }
            // setMarginCreatorClan adds no status icon, so a female creator gets hers here; the
            // partner's icon comes from setMarginPerson.
            if (creatorClan.sex == context.resources.getString(R.string.sex_f))
                addStatus(creatorClan, parentGenerationLayout, context)
        }

        // b equals generationMax, so the loop visits each generation from the creator's up to the
        // oldest, one per pass.
        var a = creatorClan.generation
        var b = creatorClan.generation + heightTree

        if (a <= b) {
            while (true) {
                // Going upward generation by generation matters: setParentCoordinates reads the
                // child's own coordinates, which earlier passes have already recorded.
                view?.allPersons?.forEach { itemPerson ->
                    if (itemPerson.idClanList == creatorClan.idClanList) {
                        Logg.e("fix_view_parent person.id if ${itemPerson.id}  ${itemPerson.family}")
                        if (a == itemPerson.generation && itemPerson.id != creatorClan.id) {
                            Logg.e("fix_view_parent person.id if if ${itemPerson.id}  ${itemPerson.family}")
                            if (itemPerson.relative == context.resources.getString(R.string.father) || itemPerson.relative == context.resources.getString(
                                    R.string.mother
                                )
                            ) {
                                setParentCoordinates(
                                    parentGenerationLayout,
                                    generationList,
                                    itemPerson,
                                    context
                                )
                            }
                        }
                    }
                }
                if (a == b) {
                    break
                } else {
                    a++
                }
            }
        }

        // Walks downward from the creator's generation to generationMin, so each parent is placed
        // before its children are positioned from it.
        a = creatorClan.generation
        b = generationMin

        if (a >= b) {
            while (true) {
                view?.allPersons?.forEach { person ->
                    if (person.idClanList == creatorClan.idClanList) {
                        // In the creator's generation only the creator's children are placed, once
                        // per clan member; repeat calls add no cards because setMarginPerson skips
                        // ids already placed.
                        if (a == creatorClan.generation) {
                            setChildCoordinates(
                                creatorClan,
                                parentGenerationLayout,
                                generationList,
                                context
                            )
                        } else if (a == person.generation) {
                            setChildCoordinates(
                                person,
                                parentGenerationLayout,
                                generationList,
                                context
                            )
                        }
                    }
                }
                if (a == b)
                    break
                else
                    a--
            }
        }
        // Lines are drawn only after every card of this clan has a coordinate.
        createLine(parentGenerationLayout, creatorClan.idClanList, context, View.VISIBLE)

        view?.moveToCenter()
    }

    /**
     * Places a child's father and mother one vertical step above the child, offset sideways, then
     * places each parent's siblings beside that parent.
     */
    private fun setParentCoordinates(
        parentGenerationLayout: ConstraintLayout,
        generationList: HashSet<Int>,
        child: Person,
        context: Context
    ) {
        Logg.e("fix_parent child_id ${child.id}")
        var father: Person? = null
        var mother: Person? = null
        var marginX: Int = 0
        var marginY: Int = 0

        // If the child has no recorded position both margins stay 0, so the parents are placed
        // relative to the layout's top left corner.
        for ((key, value) in mapCoordinates) {
            if (key == child.id) {
                marginX = value.first
                marginY = value.second
            }
        }

        if (child.father != "") {
            father = view?.getPerson(child.father)
            Logg.e("fix_parent father ${father?.id}")
        }
        if (child.mother != "")
            mother = view?.getPerson(child.mother)

        // The first element of the pair is the father's shift and the second the mother's; see
        // getMovePerson for the values.
        val moveFatherX = getMovePerson(child, father, mother, context).first
        val moveMotherX = getMovePerson(child, father, mother, context).second
        // A person other than the creator has parents shifted further out: to the right past the
        // father's ancestry and siblings for a daughter, to the left past the mother's for a son.
        if (child.id != view?.getCreatorClans(child.idClanList)) {
            // For a daughter the mother gets the same extra right shift as the father, computed
            // from the father, so the pair moves together.
            if (child.sex == context.resources.getString(R.string.sex_f)) {
                if (father != null)
                    setMarginPerson(
                        parentGenerationLayout,
                        father,
                        marginX + moveFatherX + moveRightOrLeftParent(father, directionRight, context)
                                + getFactorSibling(father, directionRight),
                        marginY - moveDefaultY,
                        context
                    )
                Logg.d(
                    "fix_tree_generation generationList.size: ${generationList.size}"
                            + " child.generation: ${child.generation}"
                )

                if (mother != null)
                    setMarginPerson(
                        parentGenerationLayout,
                        mother,
                        marginX + moveMotherX +
                                (if (father != null) moveRightOrLeftParent(
                                    father,
                                    directionRight,
                                    context
                                )
                                else 0)
                                + (if (father != null) getFactorSibling(father, directionRight) else 0),
                        marginY - moveDefaultY,
                        context
                    )

            } else {
                // For a son both parents shift left by amounts computed from the mother.
                if (father != null)
                    setMarginPerson(
                        parentGenerationLayout,
                        father,
                        marginX + moveFatherX +
                                (if (mother != null) moveRightOrLeftParent(mother, directionLeft, context) else 0)
                                + (if (mother != null) getFactorSibling(mother, directionLeft) else 0)
                        ,
                        marginY - moveDefaultY,
                        context
                    )

                if (mother != null)
                    setMarginPerson(
                        parentGenerationLayout,
                        mother,
                        marginX + moveMotherX + moveRightOrLeftParent(mother, directionLeft, context)
                                + getFactorSibling(mother, directionLeft)
                        ,
                        marginY - moveDefaultY,
                        context
                    )
            }
        } else {
            // The creator's parents get only the centring shift from getMovePerson, with no
            // ancestry or sibling offset.
            if (father != null)
                setMarginPerson(
                    parentGenerationLayout,
                    father,
                    marginX + moveFatherX,
                    marginY - moveDefaultY,
                    context
                )
            if (mother != null)
                setMarginPerson(
                    parentGenerationLayout,
                    mother,
                    marginX + moveMotherX,
                    marginY - moveDefaultY,
                    context
                )
        }

        // Re-reads the father's recorded position, which may differ from the one just computed if
        // he was placed earlier by another path.
        if (child.father != "") {
            for ((key, value) in mapCoordinates) {
                if (key == father?.id) {
                    marginX = value.first
                    marginY = value.second
                }
            }

            // setSiblingCoordinates puts the father's siblings to his left because he is male, and
            // the mother's siblings go to her right.
            if (father?.idSiblingList != "") {
                setSiblingCoordinates(
                    father!!,
                    parentGenerationLayout,
                    marginX,
                    marginY,
                    context
                )
            }
        }

        if (child.mother != "") {
            for ((key, value) in mapCoordinates) {
                if (key == mother?.id) {
                    marginX = value.first
                    marginY = value.second
                }
            }

            if (mother?.idSiblingList != "") {
                setSiblingCoordinates(
                    mother!!,
                    parentGenerationLayout,
                    marginX,
                    marginY,
                    context
                )
            }
        }
    }

    /**
     * Returns half the horizontal span of all recorded cards when the person has more than one
     * sibling id, else 0. Example: the creator at 750 with one single sibling placed at 600 gives
     * (750 - 600) / 2 = 75.
     */
    private fun getCenterChild(child: Person): Int {
        var divide = 0
        var margin = 0
        if (child.idSiblingList != "")
            if (view?.getFamilyList(child.idSiblingList)?.size!! > 1) {
                // horizontal span of all placed cards
                margin = mapCoordinates.minByOrNull { it.value.first }?.value?.first!!
                divide = mapCoordinates.maxByOrNull { it.value.first }?.value?.first!!
            }
        divide -= margin
        return divide / 2
    }

    /**
     * Computes the sideways shifts for a child's parents as (father shift, mother shift). The
     * first element is set only when a mother exists and the second only when a father exists, so
     * a lone parent sits directly above the child.
     */
    private fun getMovePerson(
        child: Person,
        father: Person?,
        mother: Person?,
        context: Context
    ): Pair<Int, Int> {
        var a = 0
        var b = 0
        var isSibling = false
        // isSibling becomes true when the creator's id is in the child's sibling list, which
        // covers the creator and the creator's siblings.
        if (child.idSiblingList != "")
            view?.getFamilyList(child.idSiblingList)?.forEach {
                if (it == view?.getCreatorClans(child.idClanList))
                    isSibling = true
            }

        // For other people a son's father moves one full step left (when a mother exists) and a
        // daughter's mother one full step right (when a father exists). The other parent stays
        // directly above the child.
        if (child.id != view?.getCreatorClans(child.idClanList) && !isSibling) {
            if (child.sex == context.resources.getString(R.string.sex_m)) {

                if (mother != null)
                    b = -moveDefaultX
            } else {
                if (father != null) {
                    a = moveDefaultX
                }
            }
        } else {
            // For the creator's family the parents straddle the centre of the sibling row. With no
            // siblings the father lands at x - 75 and the mother at x + 75. With a centre of 75
            // they land at x - 150 and x.
            if (father != null) {
                a = moveDefaultX / 2 - getCenterChild(child)
            }
            if (mother != null) {
                b = -(moveDefaultX / 2) - getCenterChild(child)
            }
        }

        return Pair(b, a)
    }

    /**
     * Places every person in child's sibling list except child, one after another outward from
     * marginX on the same row. marX is the running edge of the row.
     */
    private fun setSiblingCoordinates(
        child: Person,
        parentGenerationLayout: ConstraintLayout,
        marginX: Int,
        marginY: Int,
        context: Context
    ) {
        var marX = marginX
        view?.getFamilyList(child.idSiblingList)!!.forEach {
            if (it != child.id) {
                val sibling = view?.getPerson(it)
                // Each married sibling takes two steps with the husband left of the wife in either
                // direction; an unmarried one takes one step. Example going left from 750: a
                // married brother at 450 with his wife at 600, then a single sister at 300.
                if (child.sex == context.resources.getString(R.string.sex_m)) {
                    // male: siblings go to the left
                    if (sibling?.partner != "") {
                        val partner = view?.getPerson(sibling?.partner!!)!!

                        if (sibling?.sex == context.resources.getString(R.string.sex_m)) {
                            setMarginPerson(
                                parentGenerationLayout,
                                sibling!!,
                                marX - moveDefaultX * 2,
                                marginY,
                                context
                            )
                            setMarginPerson(
                                parentGenerationLayout,
                                partner,
                                marX - moveDefaultX,
                                marginY,
                                context
                            )
                            marX -= moveDefaultX * 2
                        } else {
                            setMarginPerson(
                                parentGenerationLayout,
                                sibling!!,
                                marX - moveDefaultX,
                                marginY,
                                context
                            )
                            setMarginPerson(
                                parentGenerationLayout,
                                partner,
                                marX - moveDefaultX * 2,
                                marginY,
                                context
                            )
                            marX -= moveDefaultX * 2
                        }
                    } else {
                        setMarginPerson(
                            parentGenerationLayout,
                            sibling!!, marX - moveDefaultX,
                            marginY,
                            context
                        )
                        marX -= moveDefaultX
                    }
                } else {
                    // female: siblings go to the right
                    if (sibling?.partner != "") {
                        val partner = view?.getPerson(sibling?.partner!!)!!

                        if (sibling?.sex == context.resources.getString(R.string.sex_m)) {
                            setMarginPerson(
                                parentGenerationLayout,
                                sibling!!,
                                marX + moveDefaultX,
                                marginY,
                                context
                            )
                            setMarginPerson(
                                parentGenerationLayout,
                                partner,
                                marX + moveDefaultX * 2,
                                marginY,
                                context
                            )
                            marX += moveDefaultX * 2
                        } else {
                            setMarginPerson(
                                parentGenerationLayout,
                                sibling!!,
                                marX + moveDefaultX * 2,
                                marginY,
                                context
                            )
                            setMarginPerson(
                                parentGenerationLayout,
                                partner,
                                marX + moveDefaultX,
                                marginY,
                                context
                            )
                            marX += moveDefaultX * 2
                        }
                    } else {
                        setMarginPerson(
                            parentGenerationLayout,
                            sibling!!,
                            marX + moveDefaultX,
                            marginY,
                            context
                        )
                        marX += moveDefaultX
                    }
                }
            }
        }
    }

    /**
     * Places the parent's first child one step below, puts that child's partner beside it, then
     * lines up the remaining children from it through setSiblingCoordinates.
     */
    private fun setChildCoordinates(
        parent: Person,
        parentGenerationLayout: ConstraintLayout,
        generationList: HashSet<Int>,
        context: Context
    ) {
        Logg.d("setChildCoordinates: ${parent.family} ${parent.name}")

        var marginX = 0
        var marginY = 0

        // Ids are parsed with toLong, so a non-numeric child id throws NumberFormatException; the
        // search starts from the current time in milliseconds.
        if (parent.idChildList != "")
            if (view?.getFamilyList(parent.idChildList)!!.isNotEmpty()) {
                // ids are creation timestamps, the smallest one is the first child
                var firstChild = Date().time
                view?.getFamilyList(parent.idChildList)?.forEach {
                    if (it.toLong() < firstChild)
                        firstChild = it.toLong()
                }
                val child = view?.getPerson(firstChild.toString())!!

                // Counts the row slots the other children need: one each, plus one more for a
                // child with a partner.
                var countSiblings = 0
                view?.getFamilyList(parent.idChildList)?.forEach {
                    if (child.id != it) {
                        val sibling = view?.getPerson(it)
                        if (sibling?.partner != "")
                            countSiblings++
                        countSiblings++
                    }
                }

                // If the parent has no recorded position, both margins stay 0 and the first child
                // is placed at the layout's top left corner.
                for ((key, value) in mapCoordinates) {
                    if (key == parent.id) {
                        if (parent.sex == context.resources.getString(R.string.sex_m)) {
                            // A father is offset half a step right and a mother half a step left,
                            // toward the couple's midpoint, plus half the other children's width.
                            // Example: father at 600 with count 3 gives 600 + 75 + 150*3/2 = 900.
                            marginX = value.first + moveDefaultX / 2 + moveDefaultX * countSiblings / 2
                            marginY = value.second + moveDefaultY
                        } else {
                            marginX = value.first - moveDefaultX / 2 + moveDefaultX * countSiblings / 2
                            marginY = value.second + moveDefaultY
                        }
                    }
                }

                setMarginPerson(parentGenerationLayout, child, marginX, marginY, context)

                // The partner of the first child sits one step right of a son and one step left of
                // a daughter, matching the husband-left rule.
                if (child.partner != "") {
                    val partner = view?.getPerson(child.partner)!!
                    if (child.sex == context.resources.getString(R.string.sex_m)) {
                        setMarginPerson(
                            parentGenerationLayout,
                            partner,
                            marginX + moveDefaultX,
                            marginY,
                            context
                        )
                    } else {
                        setMarginPerson(
                            parentGenerationLayout,
                            partner,
                            marginX - moveDefaultX,
                            marginY,
                            context
                        )
                    }
                }

                // The other children then run left of a male first child and right of a female
                // one, starting from the first child's position.
                if (view?.getFamilyList(parent.idChildList)!!.size > 1) {
                    Logg.e("setChildCoordinates size > 1: ${parent.family} ${parent.name}")
                    setSiblingCoordinates(child, parentGenerationLayout, marginX, marginY, context)
                }
            }
    }

    /**
     * Adds the creator's card under an id equal to its numeric person id. It pins all four edges
     * to the parent layout with the given dp margins converted to pixels and records the left and
     * top margins as the creator's coordinates.
     */
    private fun setMarginCreatorClan(
        parentGenerationLayout: ConstraintLayout,
        child: Person,
        marginLeft: Int,
        marginTop: Int,
        marginRight: Int,
        marginBottom: Int,
        context: Context
    ) {
        val viewRoot = View.inflate(context, R.layout.item_tree, null)
        val imageView = LinearLayout(context)
        imageView.addView(viewRoot)
        // This id must not collide with other cards: setMarginPerson offsets its ids by 123 and
        // addStatus by 1000.
        imageView.id = child.id.toLong().toInt()
        view?.fillCard(imageView, child)
        parentGenerationLayout.addView(imageView)

        mapCoordinates[child.id] = Pair(marginLeft, marginTop)

        val constraintSet = ConstraintSet()
        constraintSet.clone(parentGenerationLayout)
        constraintSet.connect(
            imageView.id,
            ConstraintSet.LEFT,
            parentGenerationLayout.id,
            ConstraintSet.LEFT,
            ConvertToDp
                .convertDpToPixel(marginLeft.toFloat(), context)
                .toInt()
        )
        constraintSet.connect(
            imageView.id,
            ConstraintSet.TOP,
            parentGenerationLayout.id,
            ConstraintSet.TOP,
            ConvertToDp
                .convertDpToPixel(marginTop.toFloat(), context)
                .toInt()
        )
        // Unlike setMarginPerson, the right and bottom edges are also constrained here.
        constraintSet.connect(
            imageView.id,
            ConstraintSet.RIGHT,
            parentGenerationLayout.id,
            ConstraintSet.RIGHT,
            ConvertToDp
                .convertDpToPixel(marginRight.toFloat(), context)
                .toInt()
        )
        constraintSet.connect(
            imageView.id,
            ConstraintSet.BOTTOM,
            parentGenerationLayout.id,
            ConstraintSet.BOTTOM,
            ConvertToDp
                .convertDpToPixel(marginBottom.toFloat(), context)
                .toInt()
        )
        TransitionManager.beginDelayedTransition(parentGenerationLayout)
        constraintSet.applyTo(parentGenerationLayout)
    }

    /**
     * Adds a card for a person not yet in mapCoordinates at the given dp margins, pinned by its
     * left and top edges only, then adds the person's status icon; a person already placed is left
     * untouched.
     */
    private fun setMarginPerson(
        parentGenerationLayout: ConstraintLayout,
        person: Person,
        marginX: Int,
        marginY: Int,
        context: Context
    ) {
        if (!mapCoordinates.containsKey(person.id)) {
            Logg.e("fix_parent setMarPer id ${person.id} marginX $marginX marginY $marginY")
            // The coordinate is recorded before the card exists, and this entry is what makes
            // later calls for the same id do nothing.
            mapCoordinates[person.id] = Pair(marginX, marginY)
            val viewRoot = View.inflate(context, R.layout.item_tree, null)
            val imageView = LinearLayout(context)
            imageView.addView(viewRoot)
            // offset the id so it does not clash with the creator's card
            if (person.isMale) {
                imageView.id = person.id.toLong().toInt() - 123
            } else {
                imageView.id = person.id.toLong().toInt() + 123
            }
            view?.fillCard(imageView, person)
            parentGenerationLayout.addView(imageView)
            val constraintSet = ConstraintSet()
            constraintSet.clone(parentGenerationLayout)
            constraintSet.connect(
                imageView.id,
                ConstraintSet.LEFT,
                parentGenerationLayout.id,
                ConstraintSet.LEFT,
                ConvertToDp.convertDpToPixel(marginX.toFloat(), context).toInt()
            )
            constraintSet.connect(
                imageView.id,
                ConstraintSet.TOP,
                parentGenerationLayout.id,
                ConstraintSet.TOP,
                ConvertToDp.convertDpToPixel(marginY.toFloat(), context).toInt()
            )
            TransitionManager.beginDelayedTransition(parentGenerationLayout)
            constraintSet.applyTo(parentGenerationLayout)

            // Each newly placed person gets a status attempt, so both members of a placed couple
            // can get one.
            addStatus(person, parentGenerationLayout, context)

        }
    }

    /**
     * Returns the status icon last clicked, set inside addStatus's click listener.
     */
    override fun getCurrentImage(): ImageView {
        return currentStatus
    }

    /**
     * Adds a clickable status icon beside a person's recorded card. This happens only when the
     * person has a partner, both are alive and the partner's family value is non-empty.
     */
    private fun addStatus(
        child: Person?,
        parentGenerationLayout: ConstraintLayout,
        context: Context
    ) {
        var marginX: Int = 0
        var marginY: Int = 0

        // Uses the person's recorded coordinates, or 0 and 0 if the person is not in
        // mapCoordinates.
        if (child?.partner != "") {
            if (child?.isAlive!! && view?.getPerson(child?.partner!!)?.isAlive!!) {
                if (view?.getPerson(child?.partner!!)?.family != "") {
                    for ((key, value) in mapCoordinates) {
                        if (key == child?.id) {
                            marginX = value.first
                            marginY = value.second
                        }
                    }
                    val viewRoot = View.inflate(context, R.layout.item_tree_status, null)
                    val imageView = viewRoot.findViewById<ImageView>(R.id.item_tree_status_image)
                    imageView.setImageResource(child.iconStatus)
                    // A click opens the status dialog and remembers this icon as currentStatus, so
                    // getCurrentImage can return it afterwards.
                    imageView.setOnClickListener {
                        view?.onShowStatusDialog(child)
                        currentStatus = imageView
                    }

                    val layout = LinearLayout(context)
                    layout.addView(viewRoot)
                    // The icon's container takes the person's numeric id plus 1000, distinct from
                    // the card ids, which use the bare id or the id offset by 123.
                    layout.id = child.id.toLong().toInt() + 1000
                    parentGenerationLayout.addView(layout)
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(parentGenerationLayout)
                    // The icon sits 17 dp left of and 20 dp below the card's top left margin.
                    constraintSet.connect(
                        layout.id,
                        ConstraintSet.LEFT,
                        parentGenerationLayout.id,
                        ConstraintSet.LEFT,
                        ConvertToDp.convertDpToPixel(marginX.toFloat() - 17, context).toInt()
                    )
                    constraintSet.connect(
                        layout.id,
                        ConstraintSet.TOP,
                        parentGenerationLayout.id,
                        ConstraintSet.TOP,
                        ConvertToDp.convertDpToPixel(marginY.toFloat() + 20, context).toInt()
                    )
                    TransitionManager.beginDelayedTransition(parentGenerationLayout)
                    constraintSet.applyTo(parentGenerationLayout)
                }
            }

        }
    }

    /**
     * Shifts a parent by one horizontal step per ancestry factor, positive for RIGHT and negative
     * otherwise. Example: factor 3 gives 450 or -450.
     */
    private fun moveRightOrLeftParent(child: Person, direction: String, context: Context): Int {
        return if (direction == directionRight) moveDefaultX * getFactorParent(
                child,
                context
            ) else -(moveDefaultX * getFactorParent(
                child,
                context
            ))
    }

    /**
     * Returns the width in dp taken by a person's other siblings: one step each plus one more for
     * a married sibling, signed by direction. Example: two other siblings, one married, gives 3 *
     * 150 = 450.
     */
    private fun getFactorSibling(child: Person, direction: String): Int {
        var factor = 0
        if (child.idSiblingList != "") {
            view?.getFamilyList(child.idSiblingList)?.forEach { sibling_id ->
                if (sibling_id != child.id) {
                    if (view?.getPerson(sibling_id)?.partner != "")
                        factor++
                    factor++
                }
            }
        }
        // Any direction other than RIGHT yields the negative width.
        return if (direction == directionRight) factor * moveDefaultX else -(factor * moveDefaultX)
    }

    /**
     * Counts how many steps up the line can be followed from the person, moving to the father for
     * a man or the mother for a woman. It stops at the first person missing either parent id.
     */
    private fun getFactorParent(child: Person, context: Context): Int {
        var factor = 0
        var isMale = false

        var ancestor = view?.getPerson(child.id)
        if (ancestor?.sex == context.resources.getString(R.string.sex_m)) {
            isMale = true
        }

        // count ancestors along the paternal (male) or maternal (female) line
        if (isMale) {
            while (ancestor?.father != "" && ancestor?.mother != "") {
                ancestor = view?.getPerson(ancestor?.father!!)
                factor++
            }
        } else {
            while (ancestor?.father != "" && ancestor?.mother != "") {
                ancestor = view?.getPerson(ancestor?.mother!!)
                factor++
            }
        }
        // Counts 2 to 6 become 2n - 1 (3, 5, 7, 9, 11); 0, 1 and counts above 6 are returned
        // unchanged.
        when (factor) {
            2 -> factor = 3
            3 -> factor = 5
            4 -> factor = 7
            5 -> factor = 9
            6 -> factor = 11
        }

        Logg.e("fix_move $factor")

        return factor
    }

    /**
     * Collects, for every person, the group of people that should be joined by family lines and
     * the couples joined by spouse lines. It then draws them into one bitmap shown over the whole
     * tree layout.
     */
    override fun createLine(
        parentGenerationLayout: ConstraintLayout, currentIdClanList: String,
        context: Context, visibility: Int
    ) {
        val tempListFamily = ArrayList<ListLine>()
        val tempListSpouse = ArrayList<ListLine>()
        var comparePrevious = ""
        // Each person produces one family entry and one spouse entry, either of which may hold an
        // empty list.
        view?.allPersons?.forEach {
            val compareList = ArrayList<Person>()
            val spouseList = ArrayList<Person>()
            var generationShift = 0

            // A clan member contributes their parents plus all their siblings, or just themselves
            // when they have no sibling list.
            if (it.idClanList == currentIdClanList) {
                if (it.father != "")
                    compareList += view?.getPerson(it.father)!!
                if (it.mother != "")
                    compareList += view?.getPerson(it.mother)!!

                if (it.idSiblingList != "") {
                    view?.getFamilyList(it.idSiblingList)?.forEach { idSibling ->
                        val person = view?.getPerson(idSibling)!!
                        compareList += person
                    }
                } else {
                    compareList += it
                }
            }

            Logg.d("fix_delete ${it.partner}")

            // A person outside the clan married to a clan member is grouped with that partner:
            // alone as a spouse pair when childless, or with the partner and all their children
            // otherwise.
            if (it.partner != "" && it.idClanList != currentIdClanList) {
                val partnerClan = view?.getPerson(it.partner)?.idClanList
                if (partnerClan == currentIdClanList) {
                    if (it.idChildList == "") {
                        spouseList += it
                        spouseList += view?.getPerson(it.partner)!!
                    } else {
                        compareList += it
                        compareList += view?.getPerson(it.partner)!!
                        view?.getFamilyList(it.idChildList)?.forEach { idChild ->
                            val person = view?.getPerson(idChild)!!
                            compareList += person
                        }

                        // The family group of such an outside couple is recorded one generation
                        // lower than the person's own.
                        generationShift = -1
                    }
                }
            }

            // Only an id equal to the immediately preceding person's id is skipped, so duplicates
            // that are not adjacent are still added.
            if (comparePrevious != it.id) {
                tempListFamily.add(ListLine(it.generation + generationShift, compareList))
                tempListSpouse.add(ListLine(it.generation, spouseList))

                comparePrevious = it.id
            }
        }

        // Drawing runs on the main thread 500 ms after createLine returns, and mapCoordinates is
        // read at that moment, not when the lists were built.
        Handler(Looper.getMainLooper()).postDelayed({
            val bitmap = DrawLineTree.drawImage(
                view?.treeLayout!!,
                view?.imageView!!,
                mapCoordinates,
                tempListFamily,
                tempListSpouse,
                context,
                visibility
            )
            // The bitmap goes into a single shared line image, reused on every later call rather
            // than added again.
            val imageView = createImageView(parentGenerationLayout, context)
            imageView.setImageBitmap(bitmap)

            // DrawLineTree keeps a reference to the tree layout after each drawing.
            DrawLineTree.treeView = parentGenerationLayout
        }, 500)

    }

    /**
     * Returns the layout's line image with id connection_image, creating it on first use.
     */
    private fun createImageView(
        parentGenerationLayout: ConstraintLayout,
        context: Context,
    ): ImageView {
        // Lookup by the fixed id is what prevents a second line image from being stacked on a
        // redraw.
        val existingImageView = parentGenerationLayout.getViewById(R.id.connection_image) as ImageView?
        return if (existingImageView != null)
            existingImageView
        else {
            val imageView = ImageView(context).apply {
                id = R.id.connection_image
                // MATCH_CONSTRAINT on both axes together with the four edge connections below
                // makes the image span the whole tree layout.
                layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                )
            }
            parentGenerationLayout.addView(imageView)

            val constraintSet = ConstraintSet().apply {
                clone(parentGenerationLayout)
                connect(
                    imageView.id,
                    ConstraintSet.LEFT,
                    parentGenerationLayout.id,
                    ConstraintSet.LEFT
                )
                connect(
                    imageView.id,
                    ConstraintSet.TOP,
                    parentGenerationLayout.id,
                    ConstraintSet.TOP
                )
                connect(
                    imageView.id,
                    ConstraintSet.RIGHT,
                    parentGenerationLayout.id,
                    ConstraintSet.RIGHT
                )
                connect(
                    imageView.id,
                    ConstraintSet.BOTTOM,
                    parentGenerationLayout.id,
                    ConstraintSet.BOTTOM
                )
            }
            TransitionManager.beginDelayedTransition(parentGenerationLayout)
            constraintSet.applyTo(parentGenerationLayout)
            return imageView
        }
    }

}
