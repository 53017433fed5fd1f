// Stand-in for the com.obrinex SDK's CustomLayout: an app's launch screen layout and its progress bar id.
package com.obrinex.launchscreen.ui;

import android.content.Context;

public abstract class CustomLayout {

    public final int layoutId;
    public final int progressBarId;

    public CustomLayout(Context context, Context activityContext, int layoutId, int progressBarId) {
        this.layoutId = layoutId;
        this.progressBarId = progressBarId;
    }
}
