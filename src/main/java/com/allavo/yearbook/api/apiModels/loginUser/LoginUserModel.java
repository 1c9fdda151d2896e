package com.allavo.yearbook.api.apiModels.loginUser;

import com.allavo.yearbook.api.apiModels.DeviceModel;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * Parceler wraps this in LoginUserModel$$Parcelable, whose write and read list these fields in
 * the same order.
 */
@Parcel
public class LoginUserModel {

    @SerializedName("mobile")
    public String Mobile;
    @SerializedName("device")
    public DeviceModel Device;
}
