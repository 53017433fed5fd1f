/*
 * Activity that adds nothing to MainActivity; its onCreate only delegates to the parent
 * implementation.
 */
package com.quatadex.familylifetree;

import android.os.Bundle;

import com.quatadex.familylifetree.ui.activity.MainActivity;

public class JavaActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
