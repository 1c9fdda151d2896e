/*
 * Plain record of device and app details, all strings, whose fields Gson maps to the listed JSON
 * keys; Verison is filled from "version". Parceler can pack it into an Android Parcel.
 */
package com.allavo.yearbook.api.apiModels;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class DeviceModel {

    @SerializedName("ApplicationVersion")
    public String ApplicationVersion;
    @SerializedName("platform")
    public String Platform;
    @SerializedName("version")
    public String Verison;
    @SerializedName("model")
    public String Model;
    @SerializedName("manufacture")
    public String Manufacture;
    @SerializedName("LastSeen")
    public String LastSeen;
}
