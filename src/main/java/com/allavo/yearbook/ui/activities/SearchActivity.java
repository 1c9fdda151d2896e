/*
 * Searches locally stored notes by message text and shows the matches in a list, optionally
 * limited to a date range picked in a filter dialog. onCreate wires the views, the filter dialog,
 * a Persian date picker and the list's click handlers, and every search runs through initFilter.
 * initFilter reads the search box and the spinner position, queries NOTE_DTO, and replaces both
 * the shared dto list and the adapter. List clicks index into dto by position, so dto and the
 * displayed rows must stay in the same order. Returning from the note editor reruns the same
 * search.
 */
package com.allavo.yearbook.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.allavo.yearbook.R;
import com.allavo.yearbook.Models.NoteDto;
import com.allavo.yearbook.Models.SearchModel;
import com.allavo.yearbook.adapters.SearchAdapter;
import com.allavo.yearbook.calendar.CivilDate;
import com.allavo.yearbook.calendar.DateConverter;
import com.allavo.yearbook.calendar.PersianDate;
import com.allavo.yearbook.interfaces.RecycleViewItemClick;
import com.allavo.yearbook.utilities.AndroidUtilities;
import com.allavo.yearbook.utilities.DividerItemDecoration;

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.api.PersianPickerDate;
import ir.hamsaa.persiandatepicker.api.PersianPickerListener;
import ir.hamsaa.persiandatepicker.util.PersianCalendar;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Screen that takes a search word, an optional date-range filter and list taps, and moves to the
 * main or edit screen for the chosen note.
 */
public class SearchActivity extends BaseNotMenuActivity {


    private RecyclerView recyclerView;
    /**
     * Rows shown by the adapter; initFilter replaces this list with a new one rather than clearing
     * it.
     */
    private List<SearchModel> searchModelList = new ArrayList<>();
    private SearchAdapter searchAdapter;
    private ImageButton mBackBtn;
    private TextView mTitle;
    ImageView FilterIcon;
    private ImageView Searchbtn;
    /**
     * Filter dialog built once in onCreate; its spinner and date fields persist between openings,
     * so the last filter stays applied.
     */
    private Dialog FilterDialog;
    private EditText SearchInput;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_search;
    }

    /**
     * Created in onCreate and not read anywhere else in this class.
     */
    PersianCalendar now;
    /**
     * Date picker shared by both date fields; FromToStatus decides which field receives the picked
     * date.
     */
    PersianDatePickerDialog dpd;
    EditText ToDateEditetx, FromDateEditext;
    /**
     * Positions 0 to 6 select: no date limit, last week, last month, last three months, last six
     * months, last year, custom range.
     */
    Spinner filterSpinner;
    TextView closeFilter, setFilter;
    /**
     * Containers for the custom-range fields, shown only when spinner position 6 is chosen.
     */
    LinearLayout fromdate, todate;
    ImageView FromIcon, ToIcon;

    /**
     * Shows or hides both custom-date rows together with one visibility constant.
     */
    public void setFilterFromToDateVisibility(int visibility) {
        fromdate.setVisibility(visibility);
        todate.setVisibility(visibility);
    }

    /**
     * Runs the search for the current input and spinner position and refreshes the list, or shows
     * a warning when nothing matches.
     */
    public void initFilter() {
        // Clearing the adapter first means a search with no results leaves an empty list rather
        // than the previous matches.
        searchModelList = new ArrayList<>();
        searchAdapter = new SearchAdapter(searchModelList);
        recyclerView.setAdapter(searchAdapter);
        searchAdapter.notifyDataSetChanged();
        // Reset so that no branch can leave results from an earlier search in dto.
        dto = new ArrayList<>();
        if (filterSpinner.getSelectedItemPosition() == 0) {
            String[] arguments = new String[1];
            // Wraps the input in SQL wildcards, so "abc" becomes "%abc%" and matches any message
            // containing it; the value is bound as a parameter, not spliced into the SQL.
            arguments[0] = "%" + SearchInput.getText().toString() + "%";
            // Rows with SYNC_STATUS_CODE of 3 or more are excluded in every branch.
            dto = NoteDto.findWithQuery(NoteDto.class, "SELECT * FROM NOTE_DTO WHERE Message Like ? AND SYNC_STATUS_CODE < 3", arguments);
        } else if (filterSpinner.getSelectedItemPosition() == 1) {
            PersianDate FromDate;
            String ToDate;
            // Start of the window is computed on the Gregorian calendar with Joda and only then
            // converted to a Persian date, so month lengths follow Gregorian rules.
            DateTime start = new DateTime().minusWeeks(1);
            FromDate = DateConverter.civilToPersian(new CivilDate(start.getYear(), start.getMonthOfYear(), start.getDayOfMonth()));
            // End of the range is today converted to a Persian date, joined as year-month-day
            // without padding.
            ToDate = DateConverter.civilToPersian(new CivilDate()).getYear() + "-" + DateConverter.civilToPersian(new CivilDate()).getMonth() + "-" + DateConverter.civilToPersian(new CivilDate()).getDayOfMonth();
            // Both bounds pass through the same formatter so that BETWEEN compares them in the
            // same text form as the stored DATE column.
            ToDate = AndroidUtilities.getDateStandardFormat(ToDate, "-");
            String from = FromDate.getYear() + "-" + FromDate.getMonth() + "-" + FromDate.getDayOfMonth();
            from = AndroidUtilities.getDateStandardFormat(from, "-");
            // BETWEEN is inclusive, so notes dated on the start day or on today are both returned.
            dto = NoteDto.findWithQuery(NoteDto.class, "SELECT * FROM NOTE_DTO WHERE Message Like ? AND DATE BETWEEN ? AND ? AND SYNC_STATUS_CODE < 3", "%" + SearchInput.getText().toString() + "%", from, ToDate);

        } else if (filterSpinner.getSelectedItemPosition() == 2) {
            PersianDate FromDate;
            String ToDate;
            // Same steps as the one-week branch, with the window moved back one month.
            DateTime start = new DateTime().minusMonths(1);
            FromDate = DateConverter.civilToPersian(new CivilDate(start.getYear(), start.getMonthOfYear(), start.getDayOfMonth()));
            ToDate = DateConverter.civilToPersian(new CivilDate()).getYear() + "-" + DateConverter.civilToPersian(new CivilDate()).getMonth() + "-" + DateConverter.civilToPersian(new CivilDate()).getDayOfMonth();
            ToDate = AndroidUtilities.getDateStandardFormat(ToDate, "-");
            String from = FromDate.getYear() + "-" + FromDate.getMonth() + "-" + FromDate.getDayOfMonth();
            from = AndroidUtilities.getDateStandardFormat(from, "-");
            dto = NoteDto.findWithQuery(NoteDto.class, "SELECT * FROM NOTE_DTO WHERE Message Like ? AND DATE BETWEEN ? AND ? AND SYNC_STATUS_CODE < 3", "%" + SearchInput.getText().toString() + "%", from, ToDate);

        } else if (filterSpinner.getSelectedItemPosition() == 3) {
            PersianDate FromDate;
            String ToDate;
            // Same steps with a three-month window.
            DateTime start = new DateTime().minusMonths(3);
            FromDate = DateConverter.civilToPersian(new CivilDate(start.getYear(), start.getMonthOfYear(), start.getDayOfMonth()));
            ToDate = DateConverter.civilToPersian(new CivilDate()).getYear() + "-" + DateConverter.civilToPersian(new CivilDate()).getMonth() + "-" + DateConverter.civilToPersian(new CivilDate()).getDayOfMonth();
            ToDate = AndroidUtilities.getDateStandardFormat(ToDate, "-");
            String from = FromDate.getYear() + "-" + FromDate.getMonth() + "-" + FromDate.getDayOfMonth();
            from = AndroidUtilities.getDateStandardFormat(from, "-");
            dto = NoteDto.findWithQuery(NoteDto.class, "SELECT * FROM NOTE_DTO WHERE Message Like ? AND DATE BETWEEN ? AND ? AND SYNC_STATUS_CODE < 3", "%" + SearchInput.getText().toString() + "%", from, ToDate);

        } else if (filterSpinner.getSelectedItemPosition() == 4) {
            PersianDate FromDate;
            String ToDate;

            // Same steps with a six-month window.
            DateTime start = new DateTime().minusMonths(6);
            FromDate = DateConverter.civilToPersian(new CivilDate(start.getYear(), start.getMonthOfYear(), start.getDayOfMonth()));
            ToDate = DateConverter.civilToPersian(new CivilDate()).getYear() + "-" + DateConverter.civilToPersian(new CivilDate()).getMonth() + "-" + DateConverter.civilToPersian(new CivilDate()).getDayOfMonth();

            ToDate = AndroidUtilities.getDateStandardFormat(ToDate, "-");
            String from = FromDate.getYear() + "-" + FromDate.getMonth() + "-" + FromDate.getDayOfMonth();
            from = AndroidUtilities.getDateStandardFormat(from, "-");
            dto = NoteDto.findWithQuery(NoteDto.class, "SELECT * FROM NOTE_DTO WHERE Message Like ? AND DATE BETWEEN ? AND ? AND SYNC_STATUS_CODE < 3", "%" + SearchInput.getText().toString() + "%", from, ToDate);
        } else if (filterSpinner.getSelectedItemPosition() == 5) {
            PersianDate FromDate;
            String ToDate;
            // Same steps with a one-year window.
            DateTime start = new DateTime().minusYears(1);
            FromDate = DateConverter.civilToPersian(new CivilDate(start.getYear(), start.getMonthOfYear(), start.getDayOfMonth()));
            ToDate = DateConverter.civilToPersian(new CivilDate()).getYear() + "-" + DateConverter.civilToPersian(new CivilDate()).getMonth() + "-" + DateConverter.civilToPersian(new CivilDate()).getDayOfMonth();
            ToDate = AndroidUtilities.getDateStandardFormat(ToDate, "-");
            String from = FromDate.getYear() + "-" + FromDate.getMonth() + "-" + FromDate.getDayOfMonth();
            from = AndroidUtilities.getDateStandardFormat(from, "-");
            dto = NoteDto.findWithQuery(NoteDto.class, "SELECT * FROM NOTE_DTO WHERE Message Like ? AND DATE BETWEEN ? AND ? AND SYNC_STATUS_CODE < 3", "%" + SearchInput.getText().toString() + "%", from, ToDate);

        } else if (filterSpinner.getSelectedItemPosition() == 6) {
            // Custom range uses the picker-filled text fields as entered; setFilter refuses
            // position 6 while either field is empty, but onActivityResult calls this method
            // without that check.
            String ToDate = ToDateEditetx.getText().toString();
            String FromDate = FromDateEditext.getText().toString();
            ToDate = AndroidUtilities.getDateStandardFormat(ToDate, "-");
            FromDate = AndroidUtilities.getDateStandardFormat(FromDate, "-");
            dto = NoteDto.findWithQuery(NoteDto.class, "SELECT * FROM NOTE_DTO WHERE Message Like ? AND DATE BETWEEN ? AND ? AND SYNC_STATUS_CODE < 3", "%" + SearchInput.getText().toString() + "%", FromDate, ToDate);
        }
        // A new list is built so the adapter created at the top of the method is not changed in
        // place.
        searchModelList = new ArrayList<>();
        // Early return keeps the empty adapter from the start of the method, while dto now holds
        // the empty result.
        if (dto.size() <= 0) {
            new SweetAlertDialog(SearchActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("پیام")
                    .setContentText("یادداشتی یافت نشد!")
                    .setConfirmText("باشه!")
                    .show();
            return;
        }
        // Each note becomes one row whose third value is its date and time joined by a space; rows
        // follow dto's order, which the click handlers depend on.
        for (NoteDto d : dto)
            searchModelList.add(new SearchModel(d.getMessage(), "", d.getDate() + " " + d.getTime()));
        searchAdapter = new SearchAdapter(searchModelList);
        recyclerView.setAdapter(searchAdapter);
        searchAdapter.notifyDataSetChanged();


    }

    /**
     * Any result from the edit screen reruns the current search, whatever the request or result
     * code, so edits or deletions show up; with an empty input the pattern is "%%".
     */
    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        initFilter();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        now = new PersianCalendar();
        // Picked dates are written as year-month-day without padding, and initFilter formats them
        // before querying.
        dpd = new PersianDatePickerDialog(this)
                .setPositiveButtonString("انتخاب")
                .setNegativeButton("انصراف")
                .setTodayButtonVisible(true)
                .setListener(new PersianPickerListener() {
                    @Override
                    public void onDateSelected(PersianPickerDate persianPickerDate) {
                        // Picker reports Persian calendar values, matching the Persian dates
                        // stored and queried.
                        int day = persianPickerDate.getPersianDay();
                        int month = persianPickerDate.getPersianMonth();
                        int year = persianPickerDate.getPersianYear();
                        (FromToStatus ? ToDateEditetx : FromDateEditext).setText(year + "-" + month + "-" + day);

                    }

                    @Override
                    public void onDismissed() {

                    }
                });

        // Filter button only opens the dialog; the search runs from the dialog's set button.
        FilterIcon = findViewById(R.id.filter);
        FilterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilterDialog.show();
            }
        });
        mBackBtn = findViewById(R.id.back_btn);
        mTitle = findViewById(R.id.title);
        mTitle.setText(R.string.search_page_title);

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Dialog is created before its child views are looked up, since those views belong to its
        // content layout.
        FilterDialog = new Dialog(this);
        FilterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FilterDialog.setContentView(R.layout.filter_dialog_layout);

        ToDateEditetx = FilterDialog.findViewById(R.id.ToDateEditext);
        FromDateEditext = FilterDialog.findViewById(R.id.FromDateEditext);
        filterSpinner = FilterDialog.findViewById(R.id.filter_time_spinner);
        setFilter = FilterDialog.findViewById(R.id.setFilter);
        closeFilter = FilterDialog.findViewById(R.id.closeFilter);
        // Closing the dialog by any path sets the spinner back to position 0 (all dates) when a
        // custom range is chosen with a date missing.
        FilterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (filterSpinner.getSelectedItemPosition() == 6 && (ToDateEditetx.getText().length() == 0 || FromDateEditext.getText().length() == 0)) {
                    filterSpinner.setSelection(0);
                }

            }
        });
        setFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Custom range needs both dates; if one is missing, a toast is shown and the
                // dialog stays open.
                if (filterSpinner.getSelectedItemPosition() == 6 && (ToDateEditetx.getText().length() == 0 || FromDateEditext.getText().length() == 0)) {
                    Toast.makeText(SearchActivity.this, "لطفا تمامی مقادیر را کامل نمایید!", Toast.LENGTH_SHORT).show();
                } else {
                    // Without a search word the filter choice is only saved, and it takes effect
                    // on the next search.
                    if (SearchInput.getText().length() > 0)
                        initFilter();
                    FilterDialog.dismiss();
                }

            }
        });
        closeFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FilterDialog.dismiss();
            }
        });
        // Looked up after the spinner listener's code is defined but before the first selection
        // callback runs, which uses these views.
        fromdate = FilterDialog.findViewById(R.id.from_box);
        todate = FilterDialog.findViewById(R.id.to_box);
        FromIcon = FilterDialog.findViewById(R.id.fromIcon);
        ToIcon = FilterDialog.findViewById(R.id.toIcon);
        FromIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // false routes the next picked date into the from field.
                FromToStatus = false;
                dpd.show();
            }
        });
        ToIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // true routes the next picked date into the to field.
                FromToStatus = true;
                dpd.show();
            }
        });
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // First callback, fired when the spinner is first laid out, only sets the flag and
                // leaves visibility as the layout defines; later selections hide the date rows
                // unless position 6 is chosen.
                if (!DateFilterStatus)
                    DateFilterStatus = true;
                else if (position != 6)
                    setFilterFromToDateVisibility(View.GONE);
                else
                    setFilterFromToDateVisibility(View.VISIBLE);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        Searchbtn = findViewById(R.id.search);
        SearchInput = findViewById(R.id.search_input);
        recyclerView = findViewById(R.id.search_list);
        // Starts with the empty list so the RecyclerView has an adapter before any search.
        searchAdapter = new SearchAdapter(searchModelList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // Tap and long-press positions index into dto, which matches the displayed rows because
        // both come from the same query in the same order.
        recyclerView.addOnItemTouchListener(new AndroidUtilities.RecyclerTouchListener(getApplicationContext(), recyclerView, new RecycleViewItemClick() {
            @Override
            public void onClick(View view, final int position) {
                // Stored dates split on "-" into year, month and day, so a date "a-b-c" gives year
                // a, month b and day c; each part must parse as an integer.
                String[] farsiDate = dto.get(position).getDate().split("-");

                Intent intent = new Intent(SearchActivity.this, MainActivity.class);
                intent.putExtra("day", Integer.parseInt(farsiDate[2]));
                intent.putExtra("month", Integer.parseInt(farsiDate[1]));
                intent.putExtra("year", Integer.parseInt(farsiDate[0]));
                // Clears screens above an existing main screen so it receives the chosen date
                // instead of another copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {
                Intent intent = new Intent(SearchActivity.this, EditNoteActivity.class);
                // Sends the note's database id so the editor can load that note.
                intent.putExtra("note_id", dto.get(position).getId());
                // Result is handled by onActivityResult, which refreshes the list after editing.
                startActivityForResult(intent, 500);
            }
        }));
        Searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty input shows a warning and skips the search; the keyboard is hidden in
                // both cases.
                if (SearchInput.getText().length() <= 0)
                    new SweetAlertDialog(SearchActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("خطا")
                            .setContentText("لطفا کلمه خودرا وارد نمایید!")
                            .setConfirmText("باشه!")
                            .show();
                else
                    initFilter();
                // Focus can be null when no view holds it, so the keyboard is only hidden when one
                // does.
                View focused = SearchActivity.this.getCurrentFocus();
                if (focused != null) {
                    InputMethodManager imm = (InputMethodManager) SearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                }
            }
        });
    }

    /**
     * FromToStatus selects the target date field for the picker; DateFilterStatus marks that the
     * spinner's first selection callback has already passed.
     */
    boolean FromToStatus = false, DateFilterStatus = false;
    /**
     * Latest query results, shared by initFilter and the list click handlers.
     */
    List<NoteDto> dto = new ArrayList<>();
}
