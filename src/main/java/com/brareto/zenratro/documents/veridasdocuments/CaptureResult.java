/*
 * Holds one captured document for JSON export: the image as Base64 text, the document type name
 * and the capture type name. Gson serializes these fields, and the getters and setters only read
 * or replace them.
 */
package com.brareto.zenratro.documents.veridasdocuments;

import com.google.gson.annotations.SerializedName;

class CaptureResult {
    /**
     * SerializedName fixes the JSON key, so renaming a field does not change the key that is
     * emitted.
     */
    @SerializedName("data")
    String data;
    @SerializedName("documentType")
    String documentType;
    @SerializedName("captureType")
    String captureType;


    public CaptureResult(String data, String documentType, String captureType) {
        this.data = data;
        this.documentType = documentType;
        this.captureType = captureType;
    }

    public String getCaptureType() {
        return captureType;
    }

    public String getData() {
        return data;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setCaptureType(String captureType) {
        this.captureType = captureType;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }
}
