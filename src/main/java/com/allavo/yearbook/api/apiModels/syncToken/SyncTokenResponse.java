/*
 * JSON reply holding the count from a push-token sync.
 */
package com.allavo.yearbook.api.apiModels.syncToken;

import com.google.gson.annotations.SerializedName;

public class SyncTokenResponse {

    @SerializedName("count")
    public int Count;
}
