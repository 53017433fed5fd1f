// Stand-in for the com.obrinex SDK's Framework (not served by any registry): keeps the app's JSON settings.
package com.obrinex.framework;

import com.obrinex.rxbase.Wrapper;

import org.json.JSONException;
import org.json.JSONObject;

public final class Framework {

    private static JSONObject settings = new JSONObject();

    public static void init(String json, Class<? extends Wrapper>[] classes) {
        try {
            settings = new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static JSONObject getSettings() {
        return settings;
    }
}
