// Stand-in for the com.obrinex SDK's ComponentCallback: the SDK's configuration and memory hook, which has nothing to do here.
package com.obrinex.rxbase;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

public class ComponentCallback implements ComponentCallbacks {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
