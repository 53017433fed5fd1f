/*
 * Empty marker interface that bounds the view type used by presenters.
 */
package com.quatadex.familylifetree.ui.base

interface MvpView {
}
