/*
 * Builds a table from VDCaptureType ordinals to small case numbers: the two without-flash sides
 * and the without-flash passport obverse get 1, 2 and 3, and every other constant keeps 0.
 */
package com.talbetro.vddocumentcapture;

import com.talbetro.vddocumentcapture.other.VDEnums;

public abstract class CaptureTypeSwitchMap {

    public static final int[] $SwitchMap$com$talbetro$vddocumentcapture$other$VDEnums$VDCaptureType;

    static {
        // Sized to the number of constants, so every ordinal has a slot that defaults to 0.
        int[] map = new int[VDEnums.VDCaptureType.values().length];
        // A missing enum constant throws NoSuchFieldError; catching it leaves that slot at 0
        // instead of failing class initialization.
        try {
            map[VDEnums.VDCaptureType.VD_OBVERSE_WITHOUT_FLASH.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[VDEnums.VDCaptureType.VD_REVERSE_WITHOUT_FLASH.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[VDEnums.VDCaptureType.VD_OBVERSE_PASSPORT_WITHOUT_FLASH.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$com$talbetro$vddocumentcapture$other$VDEnums$VDCaptureType = map;
    }

}
