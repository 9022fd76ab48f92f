/*
 * Gives a state wrapper one listener and passes written values to it unless SessionState reports
 * stopped, swallowing anything the listener throws.
 */
package com.lanvotro.instrument.internal;

interface Observable {
    void setListener(EventListener<Object> eventListener);

    default void notifyListener(Object obj, EventListener<Object> eventListener) {
        try {
            if (!SessionState.isStopped() && eventListener != null) {
                eventListener.onEvent(obj);
            }
        } catch (Throwable ignored) {

        }
    }
}
