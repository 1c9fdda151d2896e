/*
 * Request body pairing a push token with the device's UUID.
 */
package com.allavo.yearbook.api.apiModels.syncToken;

import com.google.gson.annotations.SerializedName;

public class SyncTokenModel {

    @SerializedName("token")
    public String Token;
    @SerializedName("uuid")
    public String UUID;
}
