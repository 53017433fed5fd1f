package com.quatadex.familylifetree

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.obrinex.sadpurchase.SadPurchase
import com.quatadex.familylifetree.data.storage.manager.StorageManager
import com.quatadex.familylifetree.ui.activity.MainActivity
import com.quatadex.familylifetree.ui.person.presentation.view.PersonFragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the app the way its users do and drives its screens, for the tests. */
object AppRun {
    val app: App get() = RuntimeEnvironment.getApplication() as App
    val storage: StorageManager get() = App.getStorageManager(app)

    /** The launcher activity, after the 5-second splash has run out. */
    fun launch(firstLaunch: Boolean = true): MainActivity {
        if (!firstLaunch) app.getSharedPreferences("JavaActivity", Context.MODE_PRIVATE).edit()
            .putBoolean("first_launch", false).commit()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(JavaActivity::class.java, intent).setup().get()
        idle(6000)
        return activity
    }

    /** Sets the billing stand-in's private state, which only tests change; it answers unpaid otherwise. */
    fun setPaid(subscription: Boolean, trial: Boolean) = mapOf("subscribed" to subscription, "trialActive" to trial)
        .forEach { (field, value) -> SadPurchase::class.java.getDeclaredField(field).apply { isAccessible = true }.setBoolean(null, value) }

    fun idle(millis: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    inline fun <reified T : Fragment> MainActivity.fragment(): T =
        supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<T>().last()

    fun MainActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /** Fills the family and name of the newest person card. */
    fun MainActivity.fillCard(family: String, name: String = "") {
        val card = fragment<PersonFragment>().requireView()
        card.findViewById<EditText>(R.id.person_family_text).setText(family)
        card.findViewById<EditText>(R.id.person_name_text).setText(name)
    }

    /** Saves the newest person card through its toolbar's save item. */
    fun MainActivity.saveCard() {
        val toolbar = fragment<PersonFragment>().requireView().findViewById<Toolbar>(R.id.person_toolbar)
        toolbar.menu.performIdentifierAction(toolbar.menu.getItem(0).itemId, 0)
        idle()
    }

    /** The welcome tutorial filled through: own card, father and mother; ends on the tree screen. */
    fun tutorial(): MainActivity = launch().apply {
        for (family in listOf("Smith", "Smith", "Brown")) {
            fillCard(family, family + "Name")
            click(R.id.start_button)
        }
        idle(2000)
    }
}
