/*
 * Holds one contact as a phone number and a name. Gson maps Mobile to the JSON key "number", and
 * the constructor sets both fields in one step.
 */
package com.allavo.yearbook.api.apiModels.syncContacts;

import com.google.gson.annotations.SerializedName;

public class SyncContactsResponse {

    @SerializedName("number")
    private String Mobile;
    @SerializedName("name")
    private String Name;

    public SyncContactsResponse(String mobile, String name) {
        this.Mobile = mobile;
        this.Name = name;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }
}
