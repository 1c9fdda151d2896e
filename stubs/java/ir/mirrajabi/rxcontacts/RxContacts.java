// Stand-in for the RxContacts library's RxContacts (not served here): the device contacts read
// through ContentResolver (ContactsContract), emitted one by one when subscribed. Needs the
// READ_CONTACTS permission.
package ir.mirrajabi.rxcontacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * Queries contacts sorted by display name into an insertion-ordered map keyed by contact id,
 * appends each non-null phone number to its matching contact, then emits every contact in that
 * order and completes; phone rows whose id has no contact are dropped.
 */
public class RxContacts {

    private RxContacts() {
    }

    public static Observable<Contact> fetch(Context context) {
        final ContentResolver resolver = context.getApplicationContext().getContentResolver();
        return Observable.create(emitter -> {
            Map<Long, Contact> contacts = new LinkedHashMap<>();
            Cursor c = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.Contacts.IN_VISIBLE_GROUP},
                    null, null, ContactsContract.Contacts.DISPLAY_NAME);
            if (c != null) {
                try {
                    while (c.moveToNext()) {
                        contacts.put(c.getLong(0), new Contact(c.getString(1), c.getInt(2)));
                    }
                } finally {
                    c.close();
                }
            }
            Cursor p = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            if (p != null) {
                try {
                    while (p.moveToNext()) {
                        Contact contact = contacts.get(p.getLong(0));
                        String number = p.getString(1);
                        if (contact != null && number != null) {
                            contact.getPhoneNumbers().add(number);
                        }
                    }
                } finally {
                    p.close();
                }
            }
            for (Contact contact : contacts.values()) {
                emitter.onNext(contact);
            }
            emitter.onComplete();
        });
    }
}
