/*
 * Holds one contact: an id, a display name, a list of phone numbers and a selection flag. Gson
 * reads and writes the name and numbers under the JSON keys "name" and "numbers".
 */
package com.allavo.yearbook.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Contact {
    private String ContactId;
    @SerializedName("name")
    private String ContactName;
    @SerializedName("numbers")
    private List<String> ContactNumbers;

    public List<String> getContactNumbers() {
        return ContactNumbers;
    }

    public void setContactNumbers(List<String> contactNumbers) {
        ContactNumbers = contactNumbers;
    }

    /**
     * Selection state is kept beside the contact data. Because it has no SerializedName, Gson uses
     * the field name itself as the JSON key, as it does for ContactId.
     */
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getContactId() {
        return ContactId;
    }

    public void setContactId(String contactId) {
        ContactId = contactId;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }
}
