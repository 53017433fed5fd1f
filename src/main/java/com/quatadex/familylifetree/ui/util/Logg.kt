package com.quatadex.familylifetree.ui.util

import android.util.Log

/**
 * Simple logging helper that tags each message with the calling class, method, file and line.
 */
object Logg {
    /**
     * Return message tag based on stack
     */
    private fun tag(): String {
        // Index 4 relies on tag() being called directly from one of the public Logg methods;
        // adding another call layer in between tags the wrong frame.
        val currentThread = Thread.currentThread()
        // get the correct execution record
        val element = currentThread.stackTrace[4]
        val className = element.className
        val shortClassName = className.substringAfterLast(".")
        return "App#" + " " + shortClassName + "." + element.methodName + "(" + element.fileName + ":" + element.lineNumber + ")"
    }

    fun v(msg: String?) {
        // Prefixing with "" turns a null message into the text "null", so Log always gets a
        // non-null string.
        Log.v(tag(), "" + msg)
    }

    fun d(msg: String?) {
        Log.d(tag(), "" + msg)
    }

    fun i(msg: String?) {
        Log.i(tag(), "" + msg)
    }

    fun w(msg: String?) {
        Log.w(tag(), "" + msg)
    }

    fun w(e: Throwable?) {
        Log.w(tag(), "" + e?.localizedMessage)
    }

    /**
     * A null exception logs "null", the same as the Throwable overload.
     */
    fun w(e: Exception?) {
        Log.w(tag(), "" + e?.localizedMessage)
    }

    fun e(msg: String?) {
        Log.e(tag(), "" + msg)
    }
}
