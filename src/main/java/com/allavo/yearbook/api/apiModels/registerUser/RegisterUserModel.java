package com.allavo.yearbook.api.apiModels.registerUser;

import com.allavo.yearbook.api.apiModels.DeviceModel;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Parceler wraps this in RegisterUserModel$$Parcelable, whose write and read list these fields in
 * the same order.
 */
@Parcel
public class RegisterUserModel {

    @SerializedName("firstName")
    public String FirstName;
    @SerializedName("lastName")
    public String LastName;
    @SerializedName("mobile")
    public String Mobile;
    @SerializedName("device")
    public DeviceModel Device;
}
