/*
 * JSON body for SMS verification: the mobile number, registration UUID and received code.
 */
package com.allavo.yearbook.api.apiModels.verifySMS;

import com.google.gson.annotations.SerializedName;

public class VerifySmsModel {

    @SerializedName("mobile")
    public String Mobile;
    @SerializedName("uuid")
    public String UUID;
    @SerializedName("code")
    public String Code;
}
