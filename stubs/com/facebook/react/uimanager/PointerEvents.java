// Plain stand-in for React Native's PointerEvents (React Native is not served): how a view takes touches.
package com.facebook.react.uimanager;

public enum PointerEvents {
    NONE,
    BOX_NONE,
    BOX_ONLY,
    AUTO
}
