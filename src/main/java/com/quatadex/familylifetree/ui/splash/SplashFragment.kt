/*
 * Shows a splash screen until MainActivity.startApp runs, either from a 5-second timer or when a
 * start offer closes. An offer opening cancels the timer. A separate one-second poll on
 * lifecycleScope retries the purchase manager init once the network is reachable. The host
 * activity must be MainActivity, because the code casts to it.
 */
package com.quatadex.familylifetree.ui.splash

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.quatadex.familylifetree.R
import com.quatadex.familylifetree.ui.activity.MainActivity
import com.quatadex.familylifetree.ui.util.delay
import com.renbetra.ecosystem.data.logEvent
import com.renbetra.ecosystem.data.sad.SADManagerImpl
import com.renbetra.ecosystem.utils.isInternetAvailable
import kotlinx.coroutines.Job

class SplashFragment : Fragment() {

    /**
     * Repeating one-second poll that cancels itself after it triggers one retry of the purchase
     * init.
     */
    private var productRequestTimer: Job? = null
       /**
        * Pending 5-second start. It is replaced in onStart and set to null in onDestroyView.
        */
       internal var splashFragmentTimer: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_splash_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if the host activity is not MainActivity.
        val mainActivity = activity as MainActivity
        mainActivity.ecosystem?.setAdsCallback(object : SADManagerImpl.AdsCallback {

            override fun offerClose(type: String) {
                logEvent("offer_Close", type, item_name = "start_offer")


                // Only a start offer launches the app here. Other offer types are just logged.
                if (type == "start_offer") {
                    mainActivity.startApp()
                }
                // Runs after every offer close, whatever the type.
                mainActivity.ecosystem?.setAdsCallback()
            }

            override fun offerOpen(type: String) {
                logEvent("offer_Show", type, item_name = "start_offer")
                // Cancels the 5-second fallback while the start offer is showing, so the app is
                // then started from offerClose.
                if (type == "start_offer") splashFragmentTimer?.cancel()
            }
        })
        

        // Retries the purchase manager init once the internet is reachable
        productRequestTimer = delay(
            lifecycleScope,
            1000,
            onRepeat = true
        ) {
            // Comparing with false skips the retry when the ecosystem is null or purchases are
            // already loaded. In those cases the poll keeps ticking each second.
            if (isInternetAvailable(requireContext()) && (activity as MainActivity).ecosystem?.isPurchaseLoad() == false) {
                (activity as MainActivity).ecosystem?.reInitPurchaseManager(requireActivity())
                productRequestTimer?.cancel()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Starts the app after 5 s unless the start offer opens first. A new timer replaces the
        // previous one each time onStart runs.
        splashFragmentTimer?.cancel()
        splashFragmentTimer = delay(lifecycleScope, 5000, onRepeat = false) {
            (activity as MainActivity).startApp()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.e("Test", "onDestroyView() splash screen")
        // Stops startApp from firing after the view is gone. productRequestTimer stays on
        // lifecycleScope, which is bound to the fragment rather than to its view.
        splashFragmentTimer?.cancel()
        splashFragmentTimer = null
    }

}
