/*
 * Declares the presenter lifecycle: a readiness signal, plus attaching and detaching a typed view.
 */
package com.quatadex.familylifetree.ui.base

interface MvpPresenter<V : MvpView> {
    fun viewIsReady()
    fun onAttachView(mvpView: V)
    fun onDetachView()
}
