/*
 * Empty ViewModel holding no state or behavior.
 */
package com.quatadex.familylifetree.ui.tree.main.main.presentation.view

import androidx.lifecycle.ViewModel

class MainTreeViewModel : ViewModel()
