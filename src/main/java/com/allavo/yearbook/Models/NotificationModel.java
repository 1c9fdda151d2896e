package com.allavo.yearbook.Models;

import com.orm.SugarRecord;

/**
 * A received text message (push type 2), stored until seen; the drawer's inbox badge counts the
 * rows with IS_SEE 0.
 */
public class NotificationModel extends SugarRecord {
    private boolean isSee;
}
