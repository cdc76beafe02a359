/*
 * Keeps the given handler and context in protected fields for subclasses; run() is not overridden
 * here, so starting this class by itself does nothing.
 */
package com.jalvivan.dmp.base;

import android.content.Context;

/** A worker thread that reports its result to a screen's BaseHandler. */
public class BaseThread extends Thread {
    protected BaseHandler baseHandler;
    protected Context context;

    public BaseThread(BaseHandler baseHandler, Context context) {
        this.baseHandler = baseHandler;
        this.context = context;
    }
}
