package com.allavo.yearbook.api.apiModels.verifySMS;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user, stored as JSON under the Prefs key "user". Id is the access token sent in
 * the Authorization header; UUID identifies this device.
 */
public class VerifySmsResponse {

    @SerializedName("id")
    public String Id;
    @SerializedName("userId")
    public String UserId;
    @SerializedName("uuid")
    public String UUID;
}
