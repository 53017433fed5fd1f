/*
 * Shows the settings screen. The view is inflated first, then a GDPRManager is created, and then
 * initUI wires the widgets. The version label gets fixed text. The toolbar's navigation button
 * closes the screen, and the privacy item opens the manager's privacy URL with an ACTION_VIEW
 * intent.
 */
package com.quatadex.familylifetree.ui.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.quatadex.familylifetree.R
import com.obrinex.gdpr.GDPRManager

class SettingsFragment : Fragment() {

    private var gdprManager: GDPRManager? = null

    private lateinit var toolbar: Toolbar
    private lateinit var versionApp: TextView
    private lateinit var privatePolicy: TextView

    /**
     * Closes the screen by removing this fragment in a new transaction on the activity's fragment
     * manager.
     */
    private val clickListener = View.OnClickListener {
        requireActivity().supportFragmentManager.beginTransaction().remove(this).commit()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)
            gdprManager = GDPRManager()
            initUI(view)
        return view
    }

    private fun findViewById(view: View) {
        toolbar = view.findViewById(R.id.settings_tree_toolbar)
        versionApp = view.findViewById(R.id.settings_tree_version)
        privatePolicy = view.findViewById(R.id.private_policy)
    }

    private fun initUI(view: View) {

        // Must run first, because reading the lateinit views below before they are assigned
        // throws.
        findViewById(view)

        versionApp.text = "1.0.0"

        toolbar.setNavigationOnClickListener(clickListener)

        privatePolicy.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(gdprManager?.privacyUrl)))
        }
    }
}
