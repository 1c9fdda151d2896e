/*
 * Loads one stored note by the "note_id" extra and lets the user edit its text, date, time,
 * location, colour, type, done status, reminders and attachments before writing it back. onCreate
 * loads the note, calls initWidgets to bind views and build the dialogs, then fills every field
 * and wires the click, dialog and picker handlers. Edit handlers record changes in the shared
 * isChanges flag, which onBackPressed reads to offer saving. save() rebuilds the reminder alarms,
 * serialises the reminder and attachment lists to JSON on the note, flags it for sync and
 * finishes. Picked files, camera photos and map coordinates return through onActivityResult.
 */
package com.allavo.yearbook.ui.activities;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.allavo.yearbook.Models.Files;
import com.allavo.yearbook.Models.NoteDto;
import com.allavo.yearbook.Models.ReminderModel;
import com.allavo.yearbook.R;
import com.allavo.yearbook.adapters.ReminderAdapter;
import com.allavo.yearbook.adapters.ShowFilesAdapter;
import com.allavo.yearbook.customs.ColorDialog.colorpicker.ColorPickerDialog;
import com.allavo.yearbook.customs.ColorDialog.colorpicker.ColorPickerSwatch;
import com.allavo.yearbook.interfaces.RecycleViewItemClick;
import com.allavo.yearbook.service.SyncNoteService;
import com.allavo.yearbook.utilities.AndroidUtilities;
import com.allavo.yearbook.utilities.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.FilePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.FilePickerCallback;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenFile;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import info.hoang8f.android.segmented.SegmentedGroup;

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog;
import ir.hamsaa.persiandatepicker.api.PersianPickerDate;
import ir.hamsaa.persiandatepicker.api.PersianPickerListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

/**
 * Registers itself as the Persian date picker's listener, so date picks arrive in onDateSelected
 * below.
 */
public class EditNoteActivity extends BaseNotMenuActivity implements PersianPickerListener {
    private Bundle extras;

    private TextView mTitle;

    private EditText mClock;
    private EditText mDate;
    private EditText mNoteText;
    private EditText mNoteِDescription;
    private EditText mLocation;

    private TextView mReminderPlaceHolder;
    private ImageButton mSave;
    private ImageButton mClose;
    private ImageButton mDelete;
    private ImageView mTimePicker;
    private ImageView mLocationPicker;
    private ImageView mAddReminder;
    private ImageView mNoteColor;
    private RecyclerView mFilesRecyclerView;
    private RecyclerView mRemindersRecyclerView;
    private Spinner mNoteTypeSpinner;
    private SegmentedGroup mDoneNoteStatus;

    private AlertDialog.Builder mDialogBuilder;
    private AlertDialog.Builder mDialogBuilderAttachment;
    private AlertDialog.Builder mDialogBuilderChooseFileType;

    private AlertDialog mOpenFileDialog;
    private AlertDialog mAddReminderDialog;
    private AlertDialog mChooseFileTypeDialog;

    private ShowFilesAdapter mShowFilesAdapter;
    private ReminderAdapter mReminderAdapter;

    private PersianDatePickerDialog mDatePickerDialog;
    private TimePickerDialog mTimePickerDialog;

    private Gson mGson;

    /**
     * While editing, index 0 holds the "pick a file" tile added in onCreate, and the real
     * attachments follow it; save() strips that tile before serialising.
     */
    private ArrayList<Files> mNoteFiles;
    /**
     * Reminders shown in the reminder list; save() turns them into JSON and alarms.
     */
    private ArrayList<ReminderModel> mNoteReminders;

    private LinearLayoutManager mHorizontalLayoutmanagerFiles;
    private LinearLayoutManager mHorizontalLayoutmanagerReminders;

    private List<String> mFileDialogTypes;
    private List<String> mReminderTypes;
    private List<String> mChooseFileTypes;

    private NoteDto mSelectedNote;

    /**
     * Set to true by every edit handler and read only by onBackPressed to decide whether to ask
     * about saving.
     */
    private boolean isChanges = false;
    /**
     * Written by the attachment tap handler just before the attachment dialog opens, so that
     * dialog's view and delete actions know which entry to use.
     */
    private int SelectedFileIndex = 0;

    /**
     * Stays 0 when no "note_id" extra is passed, and onCreate then finishes without building the
     * screen.
     */
    private long mSelectedNoteId = 0;

    private ColorPickerDialog mColorPickerDialog;

    private FilePicker mFilePicker;
    private CameraImagePicker cameraImagePicker;

    /**
     * Makes the spinner listener ignore its first selection callback, which comes from the
     * setSelection call in onCreate and not from the user.
     */
    private boolean isFirstNoteTypeSpinner = true;

    /**
     * Each text watcher ignores the change made while onCreate fills its field: the first callback
     * only bumps the counter, and only later callbacks set isChanges.
     */
    public int FirstLocationText = 0;
    public int FirstNoteText = 0;
    public int FirstNoteDescription = 0;
    /**
     * Unlike the text counters, the status listener needs two callbacks before a change counts as
     * the user's.
     */
    private int FirstNoteStatusCount = 0;
    String outputPath="";
    String patch="";

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_edit_note;
    }

    @Override
    public void onDateSelected(PersianPickerDate persianPickerDate) {

        // A picked date always counts as a change, even when it matches the stored date.
        isChanges = true;

        // Joins the picked year, month and day with '-' and lets getDateStandardFormat reformat
        // the string using '-' as the separator.
        String PickedDate = AndroidUtilities.getDateStandardFormat(persianPickerDate.getPersianYear() + "-" + persianPickerDate.getPersianMonth() + "-" + persianPickerDate.getPersianDay(), "-");

        mDate.setText(PickedDate);
    }

    @Override
    public void onDismissed() {

    }



    /**
     * Pads hour and minute to two digits, so 9 and 5 become "09:05"; it does the same thing as the
     * lambda passed to the time dialog in onCreate.
     */
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        isChanges = true;

        String Hour = String.format("%02d", hourOfDay);
        String Minute = String.format("%02d", minute);
        mClock.setText(Hour+":"+Minute);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        extras = getIntent().getExtras();

        // getLong returns 0 when the key is missing, and that falls into the finish branch below.
        if (extras != null) {
            mSelectedNoteId = extras.getLong("note_id");
        }

        if (mSelectedNoteId != 0) {
            mSelectedNote = NoteDto.findById(NoteDto.class, mSelectedNoteId);
        }
        else {
            // Returning here matters, because everything after this point uses mSelectedNote.
            finish();
            return;
        }

        // Must run after mSelectedNote is loaded, because initWidgets reads getIsForward() to hide
        // the save and delete buttons.
        initWidgets();

        mGson = new Gson();

        mNoteFiles = new ArrayList<>();

        mNoteReminders = new ArrayList<>();

        // Starts with empty lists and adapters; the JSON branches below replace both when the note
        // has stored data.
        mShowFilesAdapter = new ShowFilesAdapter(mNoteFiles, this);

        mReminderAdapter = new ReminderAdapter(mNoteReminders);

        mRemindersRecyclerView.setLayoutManager(mHorizontalLayoutmanagerReminders);

        mRemindersRecyclerView.setAdapter(mReminderAdapter);

        mFilesRecyclerView.setLayoutManager(mHorizontalLayoutmanagerFiles);

        mFilesRecyclerView.setAdapter(mShowFilesAdapter);

        mTitle.setText("ویرایش یادداشت");


        // The stored time is split on ':' and the date on '-', so "14:30" gives hour 14 and minute
        // 30, and the date parts are read as year, month and day in that order.
        String[] TimePart  = mSelectedNote.getTime().split(":");
        String[] DatePart = mSelectedNote.getDate().split("-");


        // The stored month is reduced by one before it is passed as the picker's initial date.
        mDatePickerDialog = new PersianDatePickerDialog(this)
                .setPositiveButtonString("انتخاب")
                .setNegativeButton("انصراف")
                .setTodayButtonVisible(true)
                .setInitDate(Integer.parseInt(DatePart[0]), Integer.parseInt(DatePart[1]) - 1, Integer.parseInt(DatePart[2]))
                .setActionTextColor(Color.BLUE)
                .setListener(this);

        // The last argument selects 24-hour mode, and the chosen time is written back as "HH:mm".
        mTimePickerDialog = new TimePickerDialog(this,

                (timePicker, hourOfDay, minute) -> {

                    isChanges = true;

                    String Hour = String.format("%02d", hourOfDay);
                    String Minute = String.format("%02d", minute);
                    mClock.setText(Hour+":"+Minute);

                }, Integer.parseInt(TimePart[0]), Integer.parseInt(TimePart[1]), true);

        // When the reminder JSON is null, the placeholder keeps the visibility set in the layout.
        if (mSelectedNote.getReminderJson() != null) {

            if (!mSelectedNote.getReminderJson().isEmpty()) {

                mReminderPlaceHolder.setVisibility(View.GONE);

                // Replaces the list object, so a new adapter must be attached; the delete listener
                // further down is registered on whichever adapter is current at that point, which
                // is this one.
                mNoteReminders = mGson.fromJson(mSelectedNote.getReminderJson(), new TypeToken<List<ReminderModel>>() {
                }.getType());

                mReminderAdapter = new ReminderAdapter(mNoteReminders);

                mRemindersRecyclerView.setAdapter(mReminderAdapter);
            }
            else {
                mReminderPlaceHolder.setVisibility(View.VISIBLE);
            }
        }

        if (mSelectedNote.getAttachmentsJson() != null) {

            if (!mSelectedNote.getAttachmentsJson().isEmpty()) {
                // As with reminders, the list and its adapter are both replaced so the list shown
                // is the one parsed from JSON.
                mNoteFiles = mGson.fromJson(mSelectedNote.getAttachmentsJson(), new TypeToken<List<Files>>() {
                }.getType());

                mShowFilesAdapter = new ShowFilesAdapter(mNoteFiles, this);

                mFilesRecyclerView.setAdapter(mShowFilesAdapter);
            }
        }

        // Added after loading so the tile lands in the list the adapter actually shows. Type 2
        // marks it apart from real attachments, which use type 1.
        mNoteFiles.add(0, new Files("انتخاب فایل", 2, "", ""));

        // Spinner positions map to stored types as 0 → 2, 1 → 1, and anything else → position 2;
        // save() applies the reverse mapping.
        if (mSelectedNote.getNoteTypeUser() == 1) {
            mNoteTypeSpinner.setSelection(1);

        } else if (mSelectedNote.getNoteTypeUser() == 2) {
            mNoteTypeSpinner.setSelection(0);

        }
        else{
            mNoteTypeSpinner.setSelection(2);
        }
        // Filling the field fires its watcher once, which uses up the first-change allowance in
        // FirstLocationText.
        if (mSelectedNote.getLocation() != null) {
            mLocation.setText(mSelectedNote.getLocation().toString());
        } else {
            // Nothing to fill in, so the next change to the field is already the user's.
            FirstLocationText++;
        }

        // These setText calls fire the description and note text watchers once each, using up
        // their first-change allowance.
        mNoteِDescription.setText(mSelectedNote.getDescription());
        mNoteText.setText(mSelectedNote.getMessage());
        mDate.setText(mSelectedNote.getDate());
        mClock.setText(AndroidUtilities.getTimeStringFormat(mSelectedNote.getTime(), ":", false));

        // check() raises the status listener, and those setup callbacks are absorbed by
        // FirstNoteStatusCount.
        if (mSelectedNote.getChecked() == 1) {
            mDoneNoteStatus.check(R.id.done);
        }
        else {
            mDoneNoteStatus.check(R.id.undone);
        }

        // The stored colour is a "#RRGGBB" string written by save(); getColor(String) is this
        // class's own overload and returns a drawable resource for the colour circle.
        if (mSelectedNote.getColor() != null) {

            mNoteColor.setImageResource(getColor(mSelectedNote.getColor()));

            mColorPickerDialog.setSelectedColor(Color.parseColor(mSelectedNote.getColor()));
        }
        else {
            mNoteColor.setImageResource(R.drawable.ic_color_circle_black);

            mColorPickerDialog.setSelectedColor(ContextCompat.getColor(this, R.color.black));
        }

        mAddReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAddReminderDialog.show();
            }
        });

        mClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mTimePickerDialog.show();
            }
        });

        mDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDatePickerDialog.show();
            }
        });

        mNoteColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mColorPickerDialog.show(getFragmentManager(), "ColorPicker");
            }
        });

        mColorPickerDialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {

                // Masks off alpha and formats as six hex digits, so 0xFF039BE5 becomes "#039BE5",
                // which getColor lowercases and shows as the peacock circle.
                mNoteColor.setImageResource(getColor(String.format("#%06X", 0xFFFFFF & color)));

                isChanges = true;

            }
        });


        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Delete is offered only while SyncNoteService is not running; otherwise a toast
                // asks the user to wait.
                if (!AndroidUtilities.isMyServiceRunning(SyncNoteService.class, EditNoteActivity.this)) {


                    final SweetAlertDialog pDialog = new SweetAlertDialog(EditNoteActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("هشدار")
                            .setContentText("آیا میخواهید این یادداشت حذف شود؟")
                            .setCancelText(getString(R.string.no))
                            .setConfirmText(getString(R.string.yes))
                            .showCancelButton(true)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {

                                    // Cancel the reminders

                                    List<ReminderModel> mCancelReminders = mGson.fromJson(mSelectedNote.getReminderJson(), new TypeToken<List<ReminderModel>>() {
                                    }.getType());

                                    // Gson returns null for a null or empty JSON string, so a note
                                    // without reminders skips the loop.
                                    if (mCancelReminders != null) {

                                        for (ReminderModel mReminder : mCancelReminders) {
                                            // Cancels each alarm by reminder id and note id, the
                                            // same pair save() passes to setAlarm.
                                            AndroidUtilities.cancelAlarm(EditNoteActivity.this, mReminder.Id, mSelectedNote.getId());
                                        }
                                    }


                                    // Change the sync status of the note
                                    mSelectedNote.setSyncStatus(1);
                                    // The note row is not removed here; it is marked with sync
                                    // status 1 and code 3 and saved, whereas save() uses code 2.
                                    mSelectedNote.setSyncStatusCode(3);
                                    mSelectedNote.save();

                                    sDialog.cancel();
                                    finish();
                                }
                            });

                    pDialog.show();
                }
                else {
                    Toast.makeText(EditNoteActivity.this, "لطفا صبر کنید برنامه در حال همگام سازی است.", Toast.LENGTH_LONG).show();
                }
            }
        });

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!AndroidUtilities.isMyServiceRunning(SyncNoteService.class, EditNoteActivity.this)) {

                    save();
                }
                else  {
                    Toast.makeText(EditNoteActivity.this, "لطفا صبر کنید برنامه در حال همگام سازی است.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // AlertDialogs section

        CharSequence[] fItems = mFileDialogTypes.toArray(new CharSequence[mFileDialogTypes.size()]);

        mDialogBuilderAttachment.setItems(fItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                // Item 0 is "view"; any other item deletes the entry at SelectedFileIndex.
                if (item == 0) {

                    // Uses the stored path; for picked files this is the copy in the cache
                    // directory made by onActivityResult.
                    File mSelectedFile = new File(mNoteFiles.get(SelectedFileIndex).getPath());

                    if (mSelectedFile.exists()) {

                        try {

                            FileUtils.openFile(EditNoteActivity.this, mSelectedFile);

                        }
                        catch (IOException e) {

                            e.printStackTrace();

                            Toast.makeText(EditNoteActivity.this, "خطا دوباره تلاش نمایید!", Toast.LENGTH_LONG).show();
                        }
                    }
                    else {
                        Toast.makeText(EditNoteActivity.this, "فایل انتخابی یافت نشد!", Toast.LENGTH_LONG).show();
                    }
                }
                else {

                    // Later entries shift down by one, and the adapter is refreshed so positions
                    // match the list again.
                    mNoteFiles.remove(SelectedFileIndex);

                    mShowFilesAdapter.notifyDataSetChanged();

                    isChanges = true;
                }
            }
        });

        mOpenFileDialog = mDialogBuilderAttachment.create();

        CharSequence[] rItems = mReminderTypes.toArray(new CharSequence[mReminderTypes.size()]);

        // Reminder choices are matched by their label text against the same strings added in
        // initWidgets, so the labels and the branches below must stay in step.
        mDialogBuilder.setItems(rItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int selectedItem) {

                isChanges = true;

                // A reminder whose Title already equals the chosen label is refused, so each
                // reminder kind appears at most once.
                for (ReminderModel mReminderModel : mNoteReminders) {
                    if (mReminderModel.Title.equals(mReminderTypes.get(selectedItem).toString())) {
                        Toast.makeText(EditNoteActivity.this, "این زمان بندی قبلا انتخاب شده است!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // The reminder id is the note id's digits followed by one digit for the kind: for
                // note 42 the 30-minute reminder gets "42" + "3" = 423.
                String reminderIdDigits = mSelectedNoteId +"";

                if (mReminderTypes.get(selectedItem).toString().equals("در زمان شروع")) {

                    reminderIdDigits = reminderIdDigits + "1";

                    mNoteReminders.add(new ReminderModel("ONTIME", "در زمان شروع", 1, Integer.parseInt(reminderIdDigits)));
                }

                else if (mReminderTypes.get(selectedItem).toString().equals("10 دقیقه قبل")) {

                    reminderIdDigits = reminderIdDigits + "2";

                    mNoteReminders.add(new ReminderModel("10M", "10 دقیقه قبل", 1, Integer.parseInt(reminderIdDigits)));
                }

                else if (mReminderTypes.get(selectedItem).toString().equals("30 دقیقه قبل")) {

                    reminderIdDigits = reminderIdDigits + "3";

                    mNoteReminders.add(new ReminderModel("30M", "30 دقیقه قبل", 1, Integer.parseInt(reminderIdDigits)));
                }

                else if (mReminderTypes.get(selectedItem).toString().equals("1 ساعت قبل")) {

                    reminderIdDigits = reminderIdDigits + "4";

                    mNoteReminders.add(new ReminderModel("1H", "1 ساعت قبل", 1, Integer.parseInt(reminderIdDigits)));
                }

                else if (mReminderTypes.get(selectedItem).toString().equals("1 روز قبل")) {

                    reminderIdDigits = reminderIdDigits + "5";

                    mNoteReminders.add(new ReminderModel("1D", "1 روز قبل", 1, Integer.parseInt(reminderIdDigits)));
                }

                // The placeholder is hidden once at least one reminder exists.
                mReminderAdapter.notifyDataSetChanged();

                if (!mNoteReminders.isEmpty()) {
                    mReminderPlaceHolder.setVisibility(View.GONE);
                }
                else {
                    mReminderPlaceHolder.setVisibility(View.VISIBLE);
                }
            }
        });

        mAddReminderDialog = mDialogBuilder.create();

        CharSequence[] nfItems = mChooseFileTypes.toArray(new CharSequence[mChooseFileTypes.size()]);

        mDialogBuilderChooseFileType.setItems(nfItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The cases follow the order of mChooseFileTypes: 0 takes a photo and 1 opens the
                // file picker.
                switch (item) {

                    case 0:
                        //Take a photo with the camera
                        cameraImagePicker.pickImage();
                        break;

                    case 1:
                        //Open the file manager
                        mFilePicker.pickFile();
                        break;
                }
            }
        });

        mChooseFileTypeDialog = mDialogBuilderChooseFileType.create();

        // Removal is handled inside the adapter; this callback marks the note changed and
        // re-checks whether the placeholder should show.
        mReminderAdapter.setOnDeleteReminder(new ReminderAdapter.onDelete() {
            @Override
            public void onDeleteReminder() {

                isChanges = true;

                if (mNoteReminders != null) {

                    if (!mNoteReminders.isEmpty()) {
                        mReminderPlaceHolder.setVisibility(View.GONE);
                    }
                    else {
                        mReminderPlaceHolder.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Called when onActivityResult passes the camera result to cameraImagePicker.submit.
        cameraImagePicker.setImagePickerCallback(new ImagePickerCallback() {
            @Override
            public void onImagesChosen(List<ChosenImage> list) {

                try {

                    if (list.size() > 0) {

                        isChanges = true;

                        String FilePath = list.get(0).getOriginalPath();
                        // The extension is taken from the last dot, so ".../IMG_1.jpg" gives
                        // ".jpg"; a path with no dot makes substring throw, and the catch shows
                        // the error toast.
                        String FileType = FilePath.substring(FilePath.lastIndexOf("."));

                        File mNewFile = new File(FilePath);

                        // Real attachments use type 1, which keeps them apart from the type-2 pick
                        // tile at index 0.
                        mNoteFiles.add(new Files(mNewFile.getName(), 1, FilePath, FileType));

                        mShowFilesAdapter.notifyDataSetChanged();

                    }
                    else {
                        Toast.makeText(EditNoteActivity.this, "لطفا دوباره تلاش نمایید!", Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception ex) {

                    ex.printStackTrace();

                    Toast.makeText(EditNoteActivity.this, "خطا در هنگام ذخیره تصویر گرفته شده!", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(String s) {

            }
        });

        // Picked files are not handled here; the PICK_FILE branch of onActivityResult reads the
        // returned URI itself.
        mFilePicker.setFilePickerCallback(new FilePickerCallback() {
            @Override
            public void onFilesChosen(List<ChosenFile> list) {

            }

            @Override
            public void onError(String s) {

            }
        });


        // A permission check runs on every tap before the chosen dialog opens.
        mFilesRecyclerView.addOnItemTouchListener(new AndroidUtilities.RecyclerTouchListener(EditNoteActivity.this, mFilesRecyclerView, new RecycleViewItemClick() {

            @Override
            public void onClick(View view, int position) {


                Dexter.withContext(EditNoteActivity.this)
                        .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                // Position 0 is the pick tile, so it opens the photo/file chooser;
                                // any other position opens the view/delete dialog for that
                                // attachment.
                                if (position == 0) {

                                    mChooseFileTypeDialog.show();

                                    Log.d("Filee","fileeeee");

                                }
                                else {

                                    SelectedFileIndex = position;

                                    mOpenFileDialog.show();
                                }
                            }

                            // Lets the request continue after the toast, so the system prompt is
                            // still shown.
                            @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                Toast.makeText(EditNoteActivity.this, "برای استفاده از این بخش حتما باید دسترسی ها را قبول کنید!", Toast.LENGTH_SHORT).show();
                                token.continuePermissionRequest();
                            }
                        }).check();
            }

            @Override
            public void onLongClick(View view, int position) {

                Log.d("Long pressed", "Oh look");
            }
        }));


        mNoteTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {

                // Only the first callback, caused by setSelection in onCreate, is ignored; every
                // later selection marks the note changed.
                if (!isFirstNoteTypeSpinner)
                    isChanges = true;

                isFirstNoteTypeSpinner = false;

                // Positions 1 and 2 allow the done/undone toggle; position 0 disables it, and
                // save() also forces that type to unchecked.
                if (pos == 1 || pos == 2) {
                    findViewById(R.id.undone).setEnabled(true);
                    findViewById(R.id.done).setEnabled(true);
                }
                else {
                    findViewById(R.id.undone).setEnabled(false);
                    findViewById(R.id.done).setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Builds the pickers, dialog builders, layout managers and colour dialog and binds the views;
     * onCreate attaches most item handlers afterwards.
     */
    private void initWidgets() {

        mFilePicker = new FilePicker(this);
        cameraImagePicker = new CameraImagePicker(this);

        mFileDialogTypes = new ArrayList<>();
        // The order of these labels fixes the item indices that the attachment dialog handler in
        // onCreate tests.
        mFileDialogTypes.add("مشاهده");
        mFileDialogTypes.add("حذف فایل");


        mReminderTypes = new ArrayList<>();
        mReminderTypes.add("در زمان شروع");
        mReminderTypes.add("10 دقیقه قبل");
        mReminderTypes.add("30 دقیقه قبل");
        mReminderTypes.add("1 ساعت قبل");
        mReminderTypes.add("1 روز قبل");

        mChooseFileTypes = new ArrayList<>();

        mChooseFileTypes.add("گرفتن عکس از دوربین");
        mChooseFileTypes.add("انتخاب فایل");

        Log.d("FileManager", "Touched");

        mDialogBuilder = new AlertDialog.Builder(this);
        mDialogBuilder.setTitle("انتخاب زمان یادآوری رویداد");

        mDialogBuilderAttachment = new AlertDialog.Builder(this);
        mDialogBuilderAttachment.setTitle("لطفا یکی از موارد زیر را انتخاب نمایید:");

        mDialogBuilderChooseFileType = new AlertDialog.Builder(this);
        mDialogBuilderChooseFileType.setTitle("لطفا یکی از موارد زیر را انتخاب نمایید:");

        // Reverse layout is on, so index 0, the pick tile, is placed at the end edge and later
        // items extend toward the start.
        mHorizontalLayoutmanagerFiles = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);

        mHorizontalLayoutmanagerReminders = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);

        // Builds the palette from the default_color array, with black as the initial selection;
        // save() reads the selected colour from this dialog.
        mColorPickerDialog = ColorPickerDialog
                .newInstance(R.string.choose_color,
                        getResources().getIntArray(R.array.default_color), ContextCompat.getColor(this, R.color.black),
                        4, 2);

        mFilesRecyclerView = findViewById(R.id.recycle_file);
        mRemindersRecyclerView = findViewById(R.id.recycle_reminder);
        mDoneNoteStatus = findViewById(R.id.note_status_segment);
        mSave = findViewById(R.id.save_image_button);
        mClose = findViewById(R.id.close_image_button);
        mDelete = findViewById(R.id.delete_image_button);
        // For a forwarded note the save and delete buttons are hidden, leaving the screen
        // view-only apart from the back and close paths.
        if (mSelectedNote.getIsForward() == 1){
            mSave.setVisibility(View.GONE);
            mDelete.setVisibility(View.GONE);
        }
        mTitle = findViewById(R.id.title_text);
        mReminderPlaceHolder = findViewById(R.id.reminder_placeholder_text);
        mClock = findViewById(R.id.edit_text_time);
        mDate = findViewById(R.id.edit_text_date);
        mLocation = findViewById(R.id.edit_text_location);
        mNoteText = findViewById(R.id.edit_note);
        mNoteِDescription = findViewById(R.id.edit_text_description);

        mNoteِDescription.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (v.getId() == R.id.edit_text_description) {
                    // While the description field is touched, the parent is told not to intercept,
                    // so its own scrolling wins; the request is released on ACTION_UP.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false lets the EditText handle the touch normally.
                return false;
            }
        });

        mTimePicker = findViewById(R.id.image_time_picker);
        mLocationPicker = findViewById(R.id.image_location_picker);
        mAddReminder = findViewById(R.id.image_reminder_picker);
        mNoteColor = findViewById(R.id.image_color);
        mNoteTypeSpinner = findViewById(R.id.spinner_note_type);

        /*
            initWidgets events
         */
        mLocationPicker.setOnClickListener(view -> {
            Dexter.withActivity(this)
                    .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // The map opens only if every requested permission is granted.
                            if (report.areAllPermissionsGranted()) {

                                Intent mMapActivityIntent = new Intent(getBaseContext(), MapActivity.class);
                                // Existing coordinates are passed only when both are non-zero; the
                                // result returns with request code 1.
                                if (mSelectedNote.getLat() != 0 && mSelectedNote.getLng() != 0) {
                                    mMapActivityIntent.putExtra("Latitude", mSelectedNote.getLat());
                                    mMapActivityIntent.putExtra("Longitude", mSelectedNote.getLng());
                                }
                                EditNoteActivity.this.startActivityForResult(mMapActivityIntent, 1);
                            } else
                                Toast.makeText(EditNoteActivity.this, "برای استفاده از این بخش باید همه ی دسترسی ها را قبول نمایید.", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).check();
        });

        mLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (FirstLocationText >= 1) {

                    isChanges = true;
                }
                FirstLocationText++;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mNoteِDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (FirstNoteDescription >= 1) {

                    isChanges = true;
                }
                FirstNoteDescription++;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mNoteText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (FirstNoteText >= 1) {

                    isChanges = true;
                }
                FirstNoteText++;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mDoneNoteStatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The third and every later status change marks the note changed.
                if (FirstNoteStatusCount >= 2) {

                    isChanges = true;
                }
                FirstNoteStatusCount++;
            }
        });
    }

    /**
     * Compares the colour case-insensitively against fixed hex codes, so "#F4511E" matches the
     * tangerine circle. A code with no match returns the initial value.
     */
    private int getColor(String ColorCode) {

        int mColorCircleRes = R.color.black;

        switch (ColorCode.toLowerCase()) {

            case "#039be5":
                mColorCircleRes = R.drawable.ic_color_circle_peacock;
                break;

            case "#0b8043":
                mColorCircleRes = R.drawable.ic_color_circle_basil;
                break;

            case "#33b679":
                mColorCircleRes = R.drawable.ic_color_circle_sage;
                break;

            case "#3f51b5":
                mColorCircleRes = R.drawable.ic_color_circle_blueberry;
                break;

            case "#8e24aa":
                mColorCircleRes = R.drawable.ic_color_circle_grape;
                break;

            case "#d50000":
                mColorCircleRes = R.drawable.ic_color_circle_tomato;
                break;

            case "#f4511e":
                mColorCircleRes = R.drawable.ic_color_circle_tangerine;
                break;

            case "#f6bf26":
                mColorCircleRes = R.drawable.ic_color_circle_banana;
                break;

            case "#ffff00":
                mColorCircleRes = R.drawable.ic_color_circle_yellow;
                break;

            case "#000000":
                mColorCircleRes = R.drawable.ic_color_circle_black;
                break;
        }

        return mColorCircleRes;
    }

    /**
     * For content URIs it reads the provider's DISPLAY_NAME; if the scheme differs or no row is
     * found, it falls back to the URI's last path segment.
     */
    private String getFileName(Uri uri) {
        String result = null;

        if (uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (result == null) {
            result = uri.getLastPathSegment();
        }

        return result;
    }

    /**
     * Keeps only the last name component, so "../notes.txt" becomes "notes.txt" in the cache
     * directory. A name that still resolves outside it, such as "..", fails the canonical prefix
     * check and throws IOException.
     */
    private File getCacheFile(String fileName) throws IOException {
        File cacheDir = getCacheDir();
        File file = new File(cacheDir, new File(fileName).getName());
        if (!file.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return file;
    }

    /**
     * Returns the extension with its dot: "photo.jpg" gives ".jpg", while "file." or "noext" give
     * "", and so does null.
     */
    private String getFileExtension(String fileName) {
        if (fileName == null) {
            return "";
        }

        int lastDotIndex = fileName.lastIndexOf('.');
        if (lastDotIndex != -1 && lastDotIndex < fileName.length() - 1) {
            return fileName.substring(lastDotIndex);
        }

        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);
        // A picked file is copied into the cache directory and that copy is attached, so the
        // attachment does not depend on the source URI staying readable.
        if (requestCode == Picker.PICK_FILE){
            if (result == RESULT_OK  ){
                if ( data != null){
                    isChanges = true;
                    Uri uri = data.getData();
                    try {
                        InputStream inputStream = getContentResolver().openInputStream(uri);
                        String fileName = getFileName(uri);
                        File file = getCacheFile(fileName);
                        // Both streams are closed by try-with-resources even if the copy fails;
                        // the data is copied in 1024-byte chunks until read returns -1.
                        try (inputStream; OutputStream outputStream = new FileOutputStream(file)) {
                            byte[] buffer = new byte[1024];
                            int length;
                            while ((length = inputStream.read(buffer)) != -1) {
                                outputStream.write(buffer, 0, length);
                            }
                        }
                        String fileType = getFileExtension(fileName);
                        // FileOutputStream truncates, so picking a second file with the same name
                        // overwrites the earlier cached copy that both entries point to.
                        mNoteFiles.add(new Files(file.getName(), 1, file.getAbsolutePath(), fileType));
                        mShowFilesAdapter.notifyDataSetChanged();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(EditNoteActivity.this, "ذخیره فایل انتخابی امکان پذیر نمیباشد!", Toast.LENGTH_LONG).show();
                        Log.d("Error is here","The err"+ex);
                    }
                }
            }
        }
        if (requestCode == Picker.PICK_IMAGE_CAMERA) {
            if (result == RESULT_OK) {
                if (cameraImagePicker != null) {
                    try {
                        // Passes the camera result to the picker, which in turn calls
                        // onImagesChosen registered in onCreate.
                        cameraImagePicker.submit(data);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(EditNoteActivity.this, "خطا در هنگام پردازش عکس ، دوباره تلاش نمایید!", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(EditNoteActivity.this, "خطا در هنگام پردازش عکس ، دوباره تلاش نمایید!", Toast.LENGTH_LONG).show();
                }
            }
        }


        // Request code 1 is the map screen started from the location picker.
        if (requestCode == 1) {

            if (result  == RESULT_OK) {

                // The coordinates are kept only on the in-memory note and are written to storage
                // on the next save().
                mSelectedNote.setLat(data.getDoubleExtra("Latitude", 0));
                mSelectedNote.setLng(data.getDoubleExtra("Longitude", 0));
            }
        }
    }

    @Override
    public void onBackPressed() {

        // With no changes, the default back behaviour runs; otherwise the user chooses between
        // discarding and saving.
        if (isChanges) {

            final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("پیام")
                    .setContentText("تغییرات ذخیره شوند؟")
                    .setCancelText("خیر")
                    .setConfirmText("بله")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {

                            sDialog.dismiss();

                            // "No" closes the screen without saving.
                            finish();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {

                            sDialog.dismiss();

                            // save() finishes the screen only when the note text is non-empty;
                            // otherwise it shows a toast and the screen stays open.
                            save();

                        }
                    });

            pDialog.show();
        }

        else  {

            super.onBackPressed();

        }


    }

    /**
     * Every step depends on the note text being non-empty. Old alarms are cancelled before the
     * reminder JSON is overwritten, new alarms are set only for notes that are not done, the pick
     * tile is stripped, and the note is flagged for sync and saved before finishing.
     */
    private void save() {

        if (mNoteText.getText().length() > 0) {

            mSelectedNote.setMessage(mNoteText.getText().toString());
            mSelectedNote.setTime(mClock.getText().toString());
            mSelectedNote.setDate(mDate.getText().toString());
            mSelectedNote.setDescription(mNoteِDescription.getText().toString());
            mSelectedNote.setLocation(mLocation.getText().toString());
            // Stored as "#RRGGBB" without alpha, matching what onCreate parses back with
            // Color.parseColor.
            mSelectedNote.setColor(String.format("#%06X", 0xFFFFFF & mColorPickerDialog.getSelectedColor()));

            // The old JSON is read before setReminderJson replaces it, so alarms from the previous
            // save are cancelled, including reminders the user removed.
            List<ReminderModel> mCancelReminders = mGson.fromJson(mSelectedNote.getReminderJson(), new TypeToken<List<ReminderModel>>() {
            }.getType());

            if (mCancelReminders != null) {

                for (ReminderModel mReminder : mCancelReminders) {
                    AndroidUtilities.cancelAlarm(EditNoteActivity.this, mReminder.Id, mSelectedNote.getId());
                }
            }

            // An empty reminder list is stored as "" rather than "[]", which onCreate treats as
            // having no reminders.
            if (!mNoteReminders.isEmpty()) {

                String ReminderJsonItems = mGson.toJson(mNoteReminders, new TypeToken<List<ReminderModel>>() {
                }.getType());

                mSelectedNote.setReminderJson(ReminderJsonItems);
            }

            else {
                mSelectedNote.setReminderJson("");
            }

            // The done radio button alone decides whether alarms are set; the spinner rule below
            // can still clear the checked flag afterwards.
            if (mDoneNoteStatus.getCheckedRadioButtonId() == R.id.done) {
                mSelectedNote.setChecked(1);
            } else {
                mSelectedNote.setChecked(0);

                for (ReminderModel model : mNoteReminders) {
                    // Each alarm gets the reminder id, the note id, date and time joined as
                    // "date@time", and the reminder Type, such as "10M".
                    AndroidUtilities.setAlarm(EditNoteActivity.this, model.Id, mSelectedNote.getId(), mSelectedNote.getDate() + "@" + mSelectedNote.getTime(), model.Type);
                }
            }

            if (!mNoteFiles.isEmpty()) {

                // Size 1 means only the pick tile is present. For size 3, removing index 0 leaves
                // two attachments, which are serialised.
                if (mNoteFiles.size() > 1) {

                    mNoteFiles.remove(0);

                    String mJsonFiles = mGson.toJson(mNoteFiles, new TypeToken<List<Files>>() {
                    }.getType());
                    mSelectedNote.setAttachmentsJson(mJsonFiles);
                }
                else {
                    mSelectedNote.setAttachmentsJson("");
                }
            }
            else {
                mSelectedNote.setAttachmentsJson("");
            }

            // Reverses the onCreate mapping: position 0 → type 2 and is forced unchecked, position
            // 1 → type 1, and anything else → type 3.
            if (mNoteTypeSpinner.getSelectedItemPosition() == 0) {
                mSelectedNote.setNoteTypeUser(2);
                mSelectedNote.setChecked(0);
            }
            else if (mNoteTypeSpinner.getSelectedItemPosition() == 1) {
                mSelectedNote.setNoteTypeUser(1);
            }
            else  {
                mSelectedNote.setNoteTypeUser(3);
            }

            mSelectedNote.setSyncStatus(1);
            // Code 2 marks an edited note; the delete path uses code 3.
            mSelectedNote.setSyncStatusCode(2);
            mSelectedNote.save();

            finish();
        }
        else {
            Toast.makeText(this, R.string.please_enter_value, Toast.LENGTH_LONG).show();
        }

    }

}
