package com.talbetro.vddocumentcapture.other;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/** Document representation.
 * */

public class VDDocument {

    /** ID of the document. */
    private String mID = "";

    /**
     * Starts empty, like mID, so getters return "" rather than null before setting.
     */
    private String documentName = "";

    /** Information related with the country to which belongs this document. */
    private VDGroup country;

    /** Type of this document. */
    private VDEnums.VDDocumentTypeTravel mDocumentType;

    /** Type of this document. */
    private VDEnums.VDDocumentType mDocumentEnum;

    /** Drawable for an ImageView. */
    private Drawable mDrawable;

    /** Boolean that indicates if the document has obverse or not. */
    private Boolean hasObverse = false;

    /** Boolean that indicates if the document has reverse or not. */
    private Boolean hasReverse = false;

    /** Empty constructor.*/
    public VDDocument() {}

    //GETTERS

    /** Getter for the ID String.
     *
     * @return document ID.
     */
    @SuppressWarnings("unused")
    public String getID() { return mID; }

    /**
     * Returns "" until setName is called.
     */
    public String getName() { return documentName; }

    /** Getter for the country.
     *
     * @return country.
     */
    @SuppressWarnings("unused")
    public VDGroup getGroup() { return country; }

    /** Getter for the DocumentType object.
     *
     * @return DocumentType.
     */
    @SuppressWarnings("unused")
    public VDEnums.VDDocumentTypeTravel getDocumentType() {
        // Null until setDocumentType is called. It is independent of mDocumentEnum, and neither
        // setter updates the other.
        return mDocumentType;
    }

    /** Getter for the has obverse object.
     *
     * @return has obverse.
     */
    @SuppressWarnings("unused")
    public Boolean hasObverse() {
        // Boxed value that defaults to false. It is null only if null was passed to the setter.
        return hasObverse;
    }


    /** Getter for the has reverse object.
     *
     * @return has reverse.
     */
    @SuppressWarnings("unused")
    public Boolean hasReverse() {
        // Same default and rules as hasObverse.
        return hasReverse;
    }

    /** Getter for the DocumentType object.
     *
     * @return DocumentType.
     */
    @SuppressWarnings("unused")
    public VDEnums.VDDocumentType getDocumentEnum() {
        // Null until setDocumentEnum is called.
        return mDocumentEnum;
    }


    /** Getter for the document drawable.
     *
     * @return drawable to represent the document.
     */
    @SuppressWarnings("unused")
    public Drawable getDrawable() { return mDrawable; }


    //SETTERS

    /** Setter for the ID String.
     *
     */
    public void setID(@NonNull String id) { this.mID = id; }

    public void setName(@NonNull String documentName) { this.documentName = documentName; }

    /** Setter for the country.
     *
     */
    public void setGroup(@NonNull VDGroup country) { this.country = country; }

    /** Setter for the document type object.
     *
     */
    public void setDocumentType(@NonNull VDEnums.VDDocumentTypeTravel documentType) { this.mDocumentType = documentType; }

    /** Setter for the has obverse flag.
     *
     */
    public void setObverse(@NonNull Boolean hasObverse) { this.hasObverse = hasObverse; }

    /** Setter for the has reverse flag.
     *
     */
    public void setReverse(@NonNull Boolean hasReverse) { this.hasReverse = hasReverse; }

    /** Setter for the document type object.
     *
     */
    public void setDocumentEnum(@NonNull VDEnums.VDDocumentType documentType) { this.mDocumentEnum = documentType; }


    /** Setter for the document drawable.
     *
     */
    public void setDrawable(@NonNull Drawable drawable) { this.mDrawable = drawable; }


    // TO STRING
    @Override
    public String toString() {
        // Leaves out the name, document enum and drawable. An unset country or document type
        // prints as "null".
        return "[Id: " + mID + ", document type: " + mDocumentType + " and country: " + country + ", has obverse: " + hasObverse + ", has reverse: " + hasReverse  + "]";
    }
}
