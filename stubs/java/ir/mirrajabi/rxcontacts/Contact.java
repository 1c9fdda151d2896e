// Stand-in for the RxContacts library's Contact (not served here): one device contact.
package ir.mirrajabi.rxcontacts;

import java.util.LinkedHashSet;
import java.util.Set;

public class Contact {

    private final String displayName;
    private final int inVisibleGroup;
    private final Set<String> phoneNumbers = new LinkedHashSet<>();

    Contact(String displayName, int inVisibleGroup) {
        this.displayName = displayName;
        this.inVisibleGroup = inVisibleGroup;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** 1 when the contact is in a group shown in the contacts app, else 0. */
    public int getInVisibleGroup() {
        return inVisibleGroup;
    }

    /** The contact's phone numbers as stored, each once. */
    public Set<String> getPhoneNumbers() {
        return phoneNumbers;
    }
}
