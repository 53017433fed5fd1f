/*
 * Runs a block on a coroutine after a pause, either once or over and over, and returns the Job
 * that controls it.
 */
package com.quatadex.familylifetree.ui.util

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

inline fun delay(
    coroutineScope: CoroutineScope,
    durationInMillis: Long = 500L,
    dispatcher: CoroutineDispatcher = Dispatchers.Main,
    onRepeat: Boolean = true,
    crossinline block: () -> Unit,
): Job = coroutineScope.launch(dispatcher) {
    if (!onRepeat) {
        delay(durationInMillis)
        block()
    }
    // onRepeat never changes inside the body, so this loop ends only when the Job is cancelled.
    while (onRepeat) {
        delay(durationInMillis)
        block()
    }
}
