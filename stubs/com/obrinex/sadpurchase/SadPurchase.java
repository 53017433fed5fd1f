// Stand-in for the com.obrinex SDK's purchase module (sadpurchase-appgallery), the billing service: it answers
// unpaid (no subscription, no trial). Only test code may call setPaid to switch it to paid.
package com.obrinex.sadpurchase;

public final class SadPurchase {

    public interface StateListener {
        void onState(boolean subscribed, boolean trialActive);
    }

    private static boolean subscribed;
    private static boolean trialActive;

    public static void setPaid(boolean subscription, boolean trial) {
        subscribed = subscription;
        trialActive = trial;
    }

    public static void requestSubscriptionState(StateListener listener) {
        listener.onState(subscribed, trialActive);
    }
}
