// Stand-in for the com.obrinex SDK's purchase module (sadpurchase-appgallery), the billing service: it answers
// unpaid (no subscription, no trial). It has no switch to paid; only test code sets its private state.
package com.obrinex.sadpurchase;

public final class SadPurchase {

    public interface StateListener {
        void onState(boolean subscribed, boolean trialActive);
    }

    private static boolean subscribed;
    private static boolean trialActive;

    public static void requestSubscriptionState(StateListener listener) {
        listener.onState(subscribed, trialActive);
    }
}
