/*
 * Gson model for the environment lookup reply. Each public field maps to the capitalized JSON key
 * named in its annotation, and isGCP is a nullable Boolean.
 */
package com.dalvitro.gcp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GCPResponseModel {

    @SerializedName("IsGCP")
    @Expose
    public Boolean isGCP;
    @SerializedName("EnvironmentUrl")
    @Expose
    public String environmentUrl;

    @SerializedName("Message")
    @Expose
    public String message;
    @SerializedName("Status")
    @Expose
    public String status;

}
