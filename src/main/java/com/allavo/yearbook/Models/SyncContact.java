/*
 * A Sugar ORM record that stores a single mobile number in its Mobile column.
 */
package com.allavo.yearbook.Models;

import com.orm.SugarRecord;

public class SyncContact extends SugarRecord {
    public String Mobile;

    public SyncContact(String mobile) {
        Mobile = mobile;
    }

    public SyncContact() {
    }
}
