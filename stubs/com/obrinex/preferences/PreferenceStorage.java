// Stand-in for the com.obrinex SDK's PreferenceStorage: stores a string in the named SharedPreferences.
package com.obrinex.preferences;

import android.content.Context;

public final class PreferenceStorage {

    public static final String CROSSPROMO_FS_ENVIRONMENT = "crosspromo_fs_environment";

    public static void putString(Context context, String storage, String key, String value) {
        context.getSharedPreferences(storage, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
