package com.allavo.yearbook.Models;

/**
 * What an export task needs: the notes query, the folder to write into and the period shown in the report.
 */
public class ExportParams {
    public String Query;
    public String Patch;
    public String FromDate;
    public String ToDate;

    public ExportParams(String query, String patch, String fromDate, String toDate) {
        Query = query;
        Patch = patch;
        FromDate = fromDate;
        ToDate = toDate;
    }
}
