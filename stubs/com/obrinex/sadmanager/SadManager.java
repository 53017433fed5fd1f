// Stand-in for the com.obrinex SDK's SadManager (ads): keeps the listeners and the ad status and shows no ads.
package com.obrinex.sadmanager;

import com.obrinex.sadmanager.support.SAdManagerStatus;

import java.util.ArrayList;
import java.util.List;

public final class SadManager {

    private static final List<SAdManagerListener> listeners = new ArrayList<>();
    private static SAdManagerStatus adStatus = SAdManagerStatus.Nothing;

    public static void addSAdManagerListener(SAdManagerListener listener) {
        listeners.add(listener);
    }

    public static List<SAdManagerListener> getListeners() {
        return listeners;
    }

    public static void setAdStatus(SAdManagerStatus status) {
        adStatus = status;
    }

    public static SAdManagerStatus getAdStatus() {
        return adStatus;
    }
}
