package com.allavo.yearbook.api.apiModels.registerUser;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * UUID names the pending SMS verification; it is sent back with the code.
 */
@Parcel
public class RegisterUserResponse {

    @SerializedName("mobile")
    public String Mobile;
    @SerializedName("uuid")
    public String UUID;
}
