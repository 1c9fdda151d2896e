package com.allavo.yearbook.api.apiModels;

import com.google.gson.annotations.SerializedName;

/**
 * The "error" part of the reply envelope, set when hasError is true.
 */
public class ErrorModel {

    @SerializedName("message")
    public String Message;
    @SerializedName("statusCode")
    public int StatusCode;
}
