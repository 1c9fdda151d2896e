package com.allavo.yearbook.api.apiModels;

import com.google.gson.annotations.SerializedName;

/**
 * The "response" part of the reply envelope; Data is the payload of type T.
 */
public class ResponseModel<T> {

    @SerializedName("data")
    public T Data;
}
