/*
 * Value object for a group with a name and an ISO code, either of which may be null; equality,
 * hashing and the text form all compare both fields.
 */
package com.talbetro.vddocumentcapture.other;

import java.util.Objects;

public class VDGroup {
    private String mName = null;
    private String mIsoCode = null;

    public VDGroup(){ }

    /**
     * Sets only the ISO code, so the name stays null and the result equals another group only if
     * that one's name is also null.
     */
    public static VDGroup VDGroupFromIsoCode(String isoCode) {
        VDGroup vdGroup = new VDGroup();
        vdGroup.mIsoCode = isoCode;
        return vdGroup;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        VDGroup vdGroup = (VDGroup) o;

        if (Objects.equals(mName, vdGroup.mName) && Objects.equals(mIsoCode, vdGroup.mIsoCode)){
            return  true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mName, mIsoCode);
    }

    @Override
    public String toString() {
        return "Country -> name: " + mName + ", iso code: " + mIsoCode;
    }

    public String getIsoCode() {
        return mIsoCode;
    }

    public String getName() {
        return mName;
    }
}
