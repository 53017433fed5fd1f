/*
 * Maps each tree theme to the drawable resource used as its background.
 */
package com.quatadex.familylifetree.data.model.enums

import com.quatadex.familylifetree.R

enum class Theme(val resId: Int) {
    DEFAULT(R.drawable.theme_default_bg)
}
