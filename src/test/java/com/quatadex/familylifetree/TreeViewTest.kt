/*
 * One Robolectric test walks through the tree view. It checks that cards are placed by generation,
 * that the connection lines are drawn, that the couple status picker works, and it tests delete
 * mode on a long press and the switch to a partner's clan. The steps share one family and must
 * keep their order. The status change comes before the long press puts the father's card into
 * delete mode. The clan switch comes last because it replaces the tree on screen.
 */
package com.quatadex.familylifetree

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import com.quatadex.familylifetree.AppRun.idle
import com.quatadex.familylifetree.Kin.addRelative
import com.quatadex.familylifetree.Kin.card
import com.quatadex.familylifetree.Kin.cardOrNull
import com.quatadex.familylifetree.Kin.choices
import com.quatadex.familylifetree.Kin.choose
import com.quatadex.familylifetree.Kin.get
import com.quatadex.familylifetree.Kin.tree
import com.quatadex.familylifetree.Kin.you
import com.quatadex.familylifetree.ui.util.DrawLineTree
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TreeViewTest {
    @Test
    fun treePlacesClanByGenerationDrawsLinesAndOffersParentsStatusDeleteModeAndPartnerClan() {
        val activity = AppRun.tutorial()
        val ann = activity.addRelative(you(), "Partner", "Ann", "Green")
        val you = you()
        val father = get(you.father)
        val grandpa = get(father.father)
        val grandma = get(father.mother)
        // The vertical position of a person's card. Parents share one row, partners share one row,
        // and each older generation sits higher (a smaller top).
        fun top(id: String) = activity.card(get(id)).top
        assertEquals(top(you.father), top(you.mother))
        assertEquals(top(you.id), top(ann.id))
        assertTrue(top(grandpa.id) < top(father.id) && top(father.id) < top(you.id))
        fun shown(id: String, view: Int) = activity.card(get(id)).findViewById<View>(view).visibility
        assertEquals(View.VISIBLE, shown(grandpa.id, R.id.item_tree_add_father))
        assertEquals(View.VISIBLE, shown(grandma.id, R.id.item_tree_add_mother))
        // The grandparents have add-parent buttons showing, while grandpa's card_view is
        // invisible.
        assertEquals(View.INVISIBLE, shown(grandpa.id, R.id.card_view))
        val lines = activity.tree().findViewById<ImageView>(R.id.connection_image).drawable as BitmapDrawable
        // assertSame shows that the image holds the very bitmap kept in DrawLineTree.bitmap, not a
        // copy.
        assertSame(DrawLineTree.bitmap, lines.bitmap)
        assertTrue(lines.bitmap.width > 0 && lines.bitmap.height > 0)

        // The father's status view has a numeric id of his id plus 1000: an id of "5" gives view
        // 1005. A non-numeric id would make toLong throw.
        val status = activity.tree().findViewById<View>(father.id.toLong().toInt() + 1000)
            .findViewById<ImageView>(R.id.item_tree_status_image)
        status.performClick()
        idle()
        // The picker offers exactly two statuses; choosing one stores its drawable's resource id
        // in the father's iconStatus and shows that icon.
        assertEquals(listOf("Wedding", "Divorced"), choices())
        choose("Divorced")
        assertEquals(R.drawable.ic_status_divorced, get(father.id).iconStatus)
        assertEquals(R.drawable.ic_status_divorced, shadowOf(status.drawable).createdFromResId)

        // A long press puts the pressed card into delete mode: the delete button shows, the add
        // button hides, and the other cards fade to alpha 0.3.
        activity.card(father).findViewById<View>(R.id.card_view).performLongClick()
        assertEquals(View.VISIBLE, shown(father.id, R.id.item_tree_delete_button))
        assertEquals(View.INVISIBLE, shown(father.id, R.id.item_tree_add_button))
        assertEquals(0.3f, activity.card(you).alpha)
        assertEquals(1f, activity.card(father).alpha)

        val switch = activity.card(ann).findViewById<View>(R.id.show_tree_button)
        assertEquals(View.VISIBLE, switch.visibility)
        switch.performClick()
        idle(1000)
        // After the switch, Ann's father's card offers an add-father button and the father's card
        // is gone, so Ann's clan has replaced yours on screen.
        assertEquals(View.VISIBLE, shown(ann.father, R.id.item_tree_add_father))
        assertNull(activity.cardOrNull(father))
    }
}
