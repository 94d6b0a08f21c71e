/*
 * Holds the fields of a document-save request as public strings that Gson maps to and from JSON.
 * Each field's wire key is the PascalCase name in its @SerializedName, so renaming a Java field
 * keeps the JSON the same, while editing an annotation changes the key that is sent.
 */
package com.dalvitro.request;

import com.google.gson.annotations.SerializedName;

public class SaveDocRequest {

    @SerializedName("AssignedTo")
    public String assignedTo;

    @SerializedName("Comments")
    public String comments;

    @SerializedName("Confidential")
    public String confidential;

    @SerializedName("ContentEndDate")
    public String contentEndDate;

    @SerializedName("ContentStartDate")
    public String contentStartDate;

    @SerializedName("DocExt")
    public String docExt;

    @SerializedName("DocString")
    public String docString;

    @SerializedName("DocSubCatID")
    public String docSubCatID;

    @SerializedName("DocTypeID")
    public String docTypeID;

    @SerializedName("PatientAccount")
    public String patientAccount;

    @SerializedName("PracticeCode")
    public String practiceCode;

    @SerializedName("Sign")
    public String sign;

    @SerializedName("StatusID")
    public String statusID;

    @SerializedName("ViewOnPHR")
    public String viewOnPHR;
}
