/*
 * Stores received text messages as rows through Sugar ORM, which maps these private fields to
 * table columns. The inbox reads and changes them through the getters and setters. isSee decides
 * whether a row still counts toward the unread badge, and isDate tells the inbox's header copies
 * from message rows.
 */
package com.allavo.yearbook.Models;

import com.orm.SugarRecord;

/**
 * A received text message (push type 2), stored until seen; the drawer's inbox badge counts the
 * rows with IS_SEE 0. The inbox also builds unsaved copies of the rows, marked as date headers or
 * messages by isDate.
 */
public class NotificationModel extends SugarRecord {
    /**
     * Mapped to the IS_SEE column. False, stored as 0, marks a message not yet seen, and those are
     * the rows the drawer badge counts.
     */
    private boolean isSee;
    private int type;
    private String message;
    private String dateTime;
    private boolean isLink;
    private String link;
    private String linkText;
    private String messageColor;
    private String linkColor;
    private String logo;
    /**
     * True on a date header row and false on a message. The inbox's unsaved copies use it to
     * choose how each row is drawn.
     */
    private boolean isDate;

    /**
     * Sugar ORM needs a no-argument constructor to build records when it loads rows, so this must
     * stay.
     */
    public NotificationModel() {
    }

    /**
     * Sets every field, but nothing reaches the database until save(), which SugarRecord provides,
     * is called on the record.
     */
    public NotificationModel(int type, String message, String dateTime, boolean isSee, boolean isLink,
                             String link, String linkText, String messageColor, String linkColor,
                             String logo, boolean isDate) {
        this.type = type;
        this.message = message;
        this.dateTime = dateTime;
        this.isSee = isSee;
        this.isLink = isLink;
        this.link = link;
        this.linkText = linkText;
        this.messageColor = messageColor;
        this.linkColor = linkColor;
        this.logo = logo;
        this.isDate = isDate;
    }

    public boolean isSee() {
        return isSee;
    }

    /**
     * Changes only the field in memory; the stored row keeps its old value until the record is
     * saved again.
     */
    public void setIsSee(boolean see) {
        isSee = see;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public boolean isLink() {
        return isLink;
    }

    public void setIsLink(boolean link) {
        isLink = link;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLinkText() {
        return linkText;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    public String getMessageColor() {
        return messageColor;
    }

    public void setMessageColor(String messageColor) {
        this.messageColor = messageColor;
    }

    public String getLinkColor() {
        return linkColor;
    }

    public void setLinkColor(String linkColor) {
        this.linkColor = linkColor;
    }

    public boolean isDate() {
        return isDate;
    }

    public void setIsDate(boolean date) {
        isDate = date;
    }
}
