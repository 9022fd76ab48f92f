package com.brareto.shortcuts;

/**
 * Defines the source of the shortcut icon.
 */
public enum ShortcutIconEnum {
    /**
     * Declaration order sets the ordinals: Bitmap is 0, Resource is 1.
     */
    Bitmap,
    Resource
}
