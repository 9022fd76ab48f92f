// Plain stand-in for React Native's ReactPointerEventsView (React Native is not served): a view that tells how it
// takes touches.
package com.facebook.react.uimanager;

public interface ReactPointerEventsView {
    PointerEvents getPointerEvents();
}
