/*
 * Gson request body for adding a patient: a practice code plus a nested AddPat object. AddPat's
 * sixteen string fields are serialized under the Str-prefixed keys named in their annotations. All
 * fields are public and filled in directly by callers. CreatePatientCall overwrites practiceCode
 * just before posting.
 */
package com.dalvitro.methodcalls;

import com.google.gson.annotations.SerializedName;

public class AddPateintRequest {
    @SerializedName("PracticeCode")
    public String practiceCode;

    @SerializedName("AddPat")
    public AddPat addPat;
    /**
     * Static nested, so it can be created without an outer instance. Gson skips null fields by
     * default, so a field left unset is absent from the JSON rather than sent as null.
     */
    public static class AddPat {

            @SerializedName("StrFirstName")
            public String strFirstName;
            @SerializedName("StrLastName")
            public String strLastName;
            @SerializedName("StrGender")
            public String strGender;
            @SerializedName("StrDOB")
            public String strDOB;
            @SerializedName("StrMaritalStatus")
            public String strMaritalStatus;
            @SerializedName("StrAddress")
            public String strAddress;
            @SerializedName("StrZip")
            public String strZip;
            @SerializedName("StrCity")
            public String strCity;
            @SerializedName("StrState")
            public String strState;
            @SerializedName("StrHomephone")
            public String strHomephone;
            @SerializedName("StrAppname")
            public String strAppname;
            @SerializedName("StrCellphone")
            public String strCellphone;
            @SerializedName("StrWorkphone")
            public String strWorkphone;
            @SerializedName("StrHomephoneType")
            public String strHomephoneType;
            @SerializedName("StrCellphoneType")
            public String strCellphoneType;
            @SerializedName("StrWorkphoneType")
            public String strWorkphoneType;
        }
}
