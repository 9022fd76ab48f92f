package com.zenratro.fragment;

/**
 * Exception fragment listener. A fragment calls this listener when it notifies an exception.
 */
public interface FragmentExceptionListener extends FragmentListener {

    /**
     * Exception method call.
     * @param fragment The fragment which notifies an exception.
     * @param t The exception.
     */
    void onException(DasFragment fragment, Throwable t);
}
