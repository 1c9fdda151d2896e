/*
 * Envelope for a JSON reply, mapped by Gson: an error flag and detail, a timestamp string, and a
 * payload typed by T.
 */
package com.allavo.yearbook.api.apiModels;

import com.google.gson.annotations.SerializedName;

public class BaseResponseModel<T> {

    @SerializedName("hasError")
    public boolean HasError;
    @SerializedName("error")
    public ErrorModel Error;

    @SerializedName("dateTime")
    public String DateTime;
    @SerializedName("response")
    public ResponseModel<T> Response;}
