package com.allavo.yearbook.Models;

/**
 * One search result row: the note's text and its date and time.
 */
public class SearchModel {
    private String FullText;
    private String Title;
    private String DateTime;

    public SearchModel(String fullText, String title, String dateTime) {
        FullText = fullText;
        Title = title;
        DateTime = dateTime;
    }

    public String getFullText() {
        return FullText;
    }

    public String getDateTime() {
        return DateTime;
    }
}
