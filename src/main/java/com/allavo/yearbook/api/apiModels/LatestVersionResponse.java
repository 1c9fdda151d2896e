/*
 * Holds four strings describing an available app version, mapped to JSON keys by Gson and
 * parcelable through Parceler.
 */
package com.allavo.yearbook.api.apiModels;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class LatestVersionResponse {

    @SerializedName("path")
    public String Path;
    @SerializedName("versionCode")
    public String VersionCode;
    @SerializedName("versionName")
    public String VersionName;
    @SerializedName("name")
    public String Name;
}
