// Stand-in for the com.obrinex SDK's LoggerApi: writes each event and its params to the Android log and sends none.
package com.obrinex.analytics;

import android.util.Log;

import java.util.Collections;
import java.util.Map;

public class LoggerApi {

    public void logEvent(String event) {
        logEvent(event, Collections.emptyMap());
    }

    public void logEvent(String event, Map<String, String> params) {
        Log.i("LoggerApi", event + " " + params);
    }
}
