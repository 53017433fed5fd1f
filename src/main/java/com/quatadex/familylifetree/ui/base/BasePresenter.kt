/*
 * Keeps the attached view in a nullable field that is set on attach and cleared to null on detach.
 */
package com.quatadex.familylifetree.ui.base

abstract class BasePresenter<T : MvpView> : MvpPresenter<T> {
    var view: T? = null

    override fun onAttachView(mvpView: T) {
        view = mvpView
    }

    override fun onDetachView() {
        view = null
    }
}
