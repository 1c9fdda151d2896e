/*
 * Lets the user export notes to an Excel or PDF file for a chosen period and note type. Choosing a
 * period sets dateType; the custom period is filled in through one shared Persian date picker, and
 * dateClickType sends each picked date to the from or to field. Each export button checks the
 * custom range if one is used, asks for storage permissions, then opens FileSelectActivity with
 * request code 123 for Excel or 1234 for PDF. onActivityResult takes the chosen path, builds the
 * SQL query with getQuery and passes it, with the final fromDate and toDate, to the matching async
 * export task behind a blocking progress dialog.
 */
package com.allavo.yearbook.ui.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.allavo.yearbook.Models.ExportParams;
import com.allavo.yearbook.R;
import com.allavo.yearbook.calendar.CivilDate;
import com.allavo.yearbook.calendar.DateConverter;
import com.allavo.yearbook.calendar.PersianDate;
import com.allavo.yearbook.utilities.AndroidUtilities;
import com.allavo.yearbook.utilities.Consts;
import com.allavo.yearbook.utilities.ExportToExcelAsync;
import com.allavo.yearbook.utilities.ExportToPdfAsync;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.api.PersianPickerDate;
import ir.hamsaa.persiandatepicker.api.PersianPickerListener;

import java.util.List;

import org.joda.time.DateTime;

public class ExportPdfExelActivity extends BaseNotMenuActivity {

    private LinearLayout linearLayoutCustomDate;
    private EditText fromEditText, toEditText;
    private ImageButton backButton;
    private TextView titleTextView;
    private PersianDatePickerDialog datePickerDialog;
    /**
     * dateClickType says which field the next picked date fills: 1 for from, 2 for to. dateType
     * mirrors the period spinner's position: 0 week, 1 month, 2 year, 3 custom.
     */
    private int dateClickType = 1, dateType = 0;
    /**
     * Empty until a date is picked, and emptied again when the custom period is chosen. getQuery()
     * overwrites both, so after an export they hold the range that was actually queried.
     */
    private String fromDate = "",toDate = "";
    private ImageView fromDatePicker, toDatePicker;
    private Spinner exportFilterType, exportFilterDateType;
    private TextView exportToExcel, exportToPdf;
    /**
     * Shown just before an export task starts and dismissed only in that task's end listener; it
     * cannot be cancelled, so the screen stays blocked until the task reports back.
     */
    ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initWidgets();
    }


    private void initWidgets() {

        // The dialog is built once here and reused by both export flows.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("لطفا صبر کنید...");
        progressDialog.setCancelable(false);

        linearLayoutCustomDate = findViewById(R.id.custom_date_section);

        // One picker instance serves both date fields; which field it fills is set by
        // dateClickType just before show(). Selectable years are limited to 1300 to 1450 in the
        // Persian calendar.
        datePickerDialog = new PersianDatePickerDialog(this)
                .setPositiveButtonString("انتخاب")
                .setNegativeButton("انصراف")
                .setTodayButtonVisible(true)
                .setMinYear(1300)
                .setMaxYear(1450)
                .setActionTextColor(Color.BLUE)
                .setListener(new PersianPickerListener() {
                    @Override
                    public void onDateSelected(PersianPickerDate persianPickerDate) {
                        // onDateSet takes a zero-based month; the picker's month is one-based.
                        onDateSet(datePickerDialog,
                                persianPickerDate.getPersianYear(),
                                persianPickerDate.getPersianMonth() - 1,
                                persianPickerDate.getPersianDay());
                    }

                    // Dismissing without a pick leaves fromDate, toDate and dateClickType as they
                    // were.
                    @Override
                    public void onDismissed() { }
                });

        fromEditText = findViewById(R.id.edit_text_from_date);
        toEditText = findViewById(R.id.edit_text_to_date);
        backButton = findViewById(R.id.back_btn);
        titleTextView = findViewById(R.id.title);
        fromDatePicker = findViewById(R.id.image_from_date_picker);
        toDatePicker = findViewById(R.id.image_to_date_picker);
        exportFilterType = findViewById(R.id.spinner_note_type);
        exportFilterDateType = findViewById(R.id.spinner_export_date);
        exportToPdf = findViewById(R.id.export_pdf);
        exportToExcel = findViewById(R.id.export_excel);

        titleTextView.setText("گزارشات");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The text field and the icon next to it are wired the same way: each sets dateClickType
        // before opening the picker, so onDateSet writes to the matching field.
        fromEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateClickType = 1;
                datePickerDialog.show();
            }
        });

        toEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateClickType = 2;
                datePickerDialog.show();
            }
        });

        // Same routing as the text fields, for the calendar icons.
        fromDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateClickType = 1;
                datePickerDialog.show();
            }
        });

        toDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateClickType = 2;
                datePickerDialog.show();
            }
        });

        exportFilterDateType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A preset export leaves its range in fromDate/toDate; coming to the custom
                // period from another one starts it with no dates until both are picked.
                if (position == 3 && dateType != 3) {
                    fromDate = toDate = "";
                    fromEditText.setText("");
                    toEditText.setText("");
                }
                // dateType is set after the reset check above, which compares against the previous
                // value.
                dateType = position;
                // The from and to fields are visible only for the custom period (position 3).
                if(position == 3){
                    linearLayoutCustomDate.setVisibility(View.VISIBLE);
                }else {
                    linearLayoutCustomDate.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        exportToPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the custom period needs checking here; the preset periods get their range
                // computed later in getQuery.
                if (dateType == 3) {
                    // Both dates must be picked. Then checkDate must find the start on or before
                    // the end, or the export stops with a toast.
                    if(toDate.length() > 0 && fromDate.length() > 0){
                       if(!checkDate()){
                           Toast.makeText(ExportPdfExelActivity.this,"تاریخ شروع باید کوچکتر و یا مساوی با تاریخ پایان باشد!",Toast.LENGTH_LONG).show();
                           return;
                       }
                    }else {
                        Toast.makeText(ExportPdfExelActivity.this,"لطفا تاریخ ها را انتخاب نمایید!",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Read and write storage permissions are both requested. Once Dexter reports back,
                // the folder picker opens, starting at the external storage root.
                Dexter.withContext(ExportPdfExelActivity.this)
                        .withPermissions(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {

                                Toast.makeText(ExportPdfExelActivity.this,"لطفا مسیر ذخیره گزارشات خودرا انتخاب نمایید!",Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(ExportPdfExelActivity.this, FileSelectActivity.class);
                                intent.putExtra("extraPath", Environment.getExternalStorageDirectory().getAbsolutePath());
                                intent.putExtra("selectStyle", 2);
                                // Request code 1234 routes the chosen path to the PDF branch of
                                // onActivityResult.
                                startActivityForResult(intent, 1234);
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {

                                Toast.makeText(ExportPdfExelActivity.this,"برای استفاده از این بخش حتما باید دسترسی ها را قبول کنید!",Toast.LENGTH_SHORT).show();
                                // Continuing the token lets Dexter go on to the system permission
                                // prompt after the toast is shown.
                                token.continuePermissionRequest();
                            }
                        }).check();
            }
        });

        exportToExcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same custom-range check as the PDF button.
                if (dateType == 3) {
                    if(toDate.length() > 0 && fromDate.length() > 0){
                        if(!checkDate()){
                            Toast.makeText(ExportPdfExelActivity.this,"تاریخ شروع باید کوچکتر و یا مساوی با تاریخ پایان باشد!",Toast.LENGTH_LONG).show();
                            return;
                        }
                    }else {
                        Toast.makeText(ExportPdfExelActivity.this,"لطفا تاریخ ها را انتخاب نمایید!",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                Dexter.withContext(ExportPdfExelActivity.this)
                        .withPermissions(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                Toast.makeText(ExportPdfExelActivity.this,"لطفا مسیر ذخیره گزارشات خودرا انتخاب نمایید!",Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(ExportPdfExelActivity.this, FileSelectActivity.class);
                                intent.putExtra("extraPath", Environment.getExternalStorageDirectory().getAbsolutePath());
                                intent.putExtra("selectStyle", 2);
                                // Request code 123 routes the chosen path to the Excel branch of
                                // onActivityResult.
                                startActivityForResult(intent, 123);

                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                Toast.makeText(ExportPdfExelActivity.this,"برای استفاده از این بخش حتما باید دسترسی ها را قبول کنید!",Toast.LENGTH_SHORT).show();
                                token.continuePermissionRequest();
                            }
                        }).check();
            }
        });
    }

    /**
     * Returns true when the end date is on or after the start date. Each field holds
     * year-month-day with no padding, as written by onDateSet; both are converted to Gregorian and
     * compared as instants at noon. For example, from "1402-7-15" and to "1402-7-15" give equal
     * millis and return true.
     */
    private boolean checkDate(){
        String[] toDatePiceses =  toDate.split("-");
        String[] fromDatePiceses =  fromDate.split("-");

        // The split parts are read in the order year, month, day, matching how onDateSet builds
        // the strings.
        PersianDate toPersian = new PersianDate(Integer.parseInt(toDatePiceses[0]),Integer.parseInt(toDatePiceses[1]),Integer.parseInt(toDatePiceses[2]));
        PersianDate fromPersian = new PersianDate(Integer.parseInt(fromDatePiceses[0]),Integer.parseInt(fromDatePiceses[1]),Integer.parseInt(fromDatePiceses[2]));

        CivilDate toCivil = DateConverter.persianToCivil(toPersian);
        CivilDate fromCivil = DateConverter.persianToCivil(fromPersian);

        // Both instants use the same hour, so only the day decides the comparison. Noon also
        // avoids local midnights that do not exist on a clock-change day, which the Joda DateTime
        // constructor rejects.
        DateTime toNoon = new DateTime(toCivil.getYear(), toCivil.getMonth(), toCivil.getDayOfMonth(), 12, 0, 0, 0);
        DateTime fromNoon = new DateTime(fromCivil.getYear(), fromCivil.getMonth(), fromCivil.getDayOfMonth(), 12, 0, 0, 0);

        return !(toNoon.getMillis() < fromNoon.getMillis());
    }

    @Override
    protected int getLayoutResourceId() {
        // The base activity is given this layout to inflate.
        return R.layout.activity_export_pdf_exel;
    }

    /**
     * Stores the picked date for the field chosen by dateClickType; any other value is ignored.
     * The stored form is year-month-day with the month turned back to one-based and no zero
     * padding. The shown text is day-month-year in Persian digits. For example, a pick of year
     * 1402, zero-based month 6, day 5 stores "1402-7-5" and displays 5-7-1402.
     */
    public void onDateSet(PersianDatePickerDialog view, int persianYear, int persianMonth, int persianDay) {
        if(dateClickType == 1) {
            fromDate = persianYear+"-"+(persianMonth+1)+"-"+persianDay;
            fromEditText.setText("از تاریخ: "+ AndroidUtilities.formatNumber(persianDay+"-"+(persianMonth+1)+"-"+persianYear, Consts.PERSIAN_DIGITS));
        }else if(dateClickType == 2) {
            toDate = persianYear+"-"+(persianMonth+1)+"-"+persianDay;
            toEditText.setText("تا تاریخ: "+AndroidUtilities.formatNumber(persianDay+"-"+(persianMonth+1)+"-"+persianYear, Consts.PERSIAN_DIGITS));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 123 is the code started by the Excel button.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            // The export starts only if the folder picker returned a path.
            if (data.getStringExtra("pathResult") != null) {

                progressDialog.show();

                String pathResult = data.getStringExtra("pathResult");
                ExportToExcelAsync task = new ExportToExcelAsync();
                task.setOnExportEndListener(new ExportToExcelAsync.OnExportEndListener() {
                    @Override
                    public void onExported(String pathResult) {
                        progressDialog.dismiss();
                        Toast.makeText(ExportPdfExelActivity.this,pathResult,Toast.LENGTH_LONG).show();
                    }
                });
                // Java evaluates arguments left to right, so getQuery() runs first. Its rewrites
                // of fromDate and toDate are what get passed to ExportParams.
                task.execute(new ExportParams(getQuery(),pathResult,fromDate,toDate));
            }
        }
        // 1234 is the code started by the PDF button; it works the same as the Excel branch but
        // runs ExportToPdfAsync.
        if (requestCode == 1234 && resultCode == RESULT_OK) {
            if (data.getStringExtra("pathResult") != null) {

                progressDialog.show();

                String pathResult = data.getStringExtra("pathResult");
                ExportToPdfAsync task = new ExportToPdfAsync();
                task.setOnExportPdfEndListener(new ExportToPdfAsync.OnExportPdfEndListener() {
                    @Override
                    public void onExported(String pathResult) {
                        progressDialog.dismiss();
                        Toast.makeText(ExportPdfExelActivity.this,pathResult,Toast.LENGTH_LONG).show();
                    }
                });
                // As with Excel, getQuery() sets fromDate and toDate before they are read as
                // arguments.
                task.execute(new ExportParams(getQuery(), pathResult,fromDate,toDate));
            }
        }
    }

    /**
     * Builds a SELECT on NOTE_DTO for the chosen period, keeps only rows with SYNC_STATUS_CODE
     * below 3, adds an optional note-type filter, and orders by date. As a side effect, it leaves
     * the queried range in fromDate and toDate.
     */
    private String getQuery() {
        //date filtering
        String query = "";
        DateTime dateTimeNow = new DateTime();
        // persianDate is the Persian form of a no-argument CivilDate and is the end of every
        // preset range.
        CivilDate civilDate = new CivilDate();
        PersianDate persianDate = DateConverter.civilToPersian(civilDate);
        if (dateType == 0) {
            //week
            DateTime dateTime = dateTimeNow.minusWeeks(1);
            CivilDate date = new CivilDate(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth());
            PersianDate startDate = DateConverter.civilToPersian(date);
            String from = "'" + startDate.getYear() + "-"
                    + startDate.getMonth() + "-"
                    + startDate.getDayOfMonth() + "'";
            String to = "'" + persianDate.getYear() + "-"
                    + persianDate.getMonth() + "-"
                    + persianDate.getDayOfMonth() + "'";
            // The quotes added above are stripped, so the fields hold plain year-month-day text;
            // the query then uses getDateStandardFormat to produce the form compared against DATE.
            fromDate = from.replaceAll("'","");
            toDate = to.replaceAll("'","");

            query = "SELECT * FROM NOTE_DTO WHERE DATE BETWEEN " + "'"
                    + AndroidUtilities.getDateStandardFormat(fromDate,"-") + "'" + " AND " + "'"
                    + AndroidUtilities.getDateStandardFormat(toDate,"-") + "' AND SYNC_STATUS_CODE < 3";
        } else if (dateType == 1) {
            //month
            DateTime dateTime = dateTimeNow.minusMonths(1);
            CivilDate date = new CivilDate(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth());
            PersianDate startDate = DateConverter.civilToPersian(date);
            String from = "'" + startDate.getYear() + "-"
                    + startDate.getMonth() + "-"
                    + startDate.getDayOfMonth() + "'";
            String to = "'" + persianDate.getYear() + "-"
                    + persianDate.getMonth() + "-"
                    + persianDate.getDayOfMonth() + "'";
            fromDate = from.replaceAll("'","");
            toDate = to.replaceAll("'","");

            query = "SELECT * FROM NOTE_DTO WHERE DATE BETWEEN " + "'"
                    + AndroidUtilities.getDateStandardFormat(fromDate,"-") + "'" + " AND " + "'"
                    + AndroidUtilities.getDateStandardFormat(toDate,"-") + "' AND SYNC_STATUS_CODE < 3";
        } else if (dateType == 2) {
            //year
            DateTime dateTime = dateTimeNow.minusYears(1);
            CivilDate date = new CivilDate(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth());
            PersianDate startDate = DateConverter.civilToPersian(date);
            String from = "'" + startDate.getYear() + "-"
                    + startDate.getMonth() + "-"
                    + startDate.getDayOfMonth() + "'";
            String to = "'" + persianDate.getYear() + "-"
                    + persianDate.getMonth() + "-"
                    + persianDate.getDayOfMonth() + "'";
            fromDate = from.replaceAll("'","");
            toDate = to.replaceAll("'","");

            query = "SELECT * FROM NOTE_DTO WHERE DATE BETWEEN " + "'"
                    + AndroidUtilities.getDateStandardFormat(fromDate,"-") + "'" + " AND " + "'"
                    + AndroidUtilities.getDateStandardFormat(toDate,"-") + "' AND SYNC_STATUS_CODE < 3";
        } else {
            //custom
            toDate = AndroidUtilities.getDateStandardFormat(toDate,"-");
            fromDate = AndroidUtilities.getDateStandardFormat(fromDate,"-");

            query = "SELECT * FROM NOTE_DTO WHERE DATE BETWEEN '" + fromDate
                    + "' AND '" + toDate + "' AND SYNC_STATUS_CODE < 3";
        }

        //export type filtering
        if (exportFilterType.getSelectedItemPosition() == 1) {
            query += " AND NOTE_TYPE_USER = 2";
        } else if (exportFilterType.getSelectedItemPosition() == 2) {
            query += " AND NOTE_TYPE_USER = 1";
        }
        // Rows come out oldest first, the order the export tasks receive them in.
        query += " ORDER BY DATE ASC";
        return query;
    }
}
