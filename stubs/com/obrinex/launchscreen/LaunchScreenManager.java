// Stand-in for the com.obrinex SDK's LaunchScreenManager: keeps the app's launch screen layout and shows no launch screen.
package com.obrinex.launchscreen;

import com.obrinex.launchscreen.ui.CustomLayout;

public final class LaunchScreenManager {

    private static CustomLayout customLayout;

    public static void setCustomFragment(CustomLayout layout) {
        customLayout = layout;
    }

    public static CustomLayout getCustomFragment() {
        return customLayout;
    }
}
