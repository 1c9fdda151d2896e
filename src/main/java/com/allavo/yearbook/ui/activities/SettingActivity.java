/*
 * Builds a settings screen in which each row reads a value from Prefs to set its label, and opens
 * a single-choice dialog that writes the chosen index or key back to Prefs and updates that label.
 * Backup and restore first pass a storage permission check and a file picker started for result.
 * onActivityResult then starts the setBackup or setRestore AsyncTask, and each task drives its own
 * ProgressDialog built in onCreate. Backup writes every stored NoteDto as an encrypted entry of a
 * JSON array. Restore streams that array back, saves notes whose GUID is not yet stored and
 * schedules their reminders through setAlarm. The update row asks a latest-version endpoint
 * through Retrofit and, after confirmation and permission, passes the returned path to
 * UpdateAppActivity.
 */
package com.allavo.yearbook.ui.activities;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.allavo.yearbook.AppEncryption;
import com.allavo.yearbook.R;
import com.allavo.yearbook.Models.NoteBackupEncrypt;
import com.allavo.yearbook.Models.NoteDto;
import com.allavo.yearbook.Models.ReminderModel;
import com.allavo.yearbook.api.RetrofitCallback;
import com.allavo.yearbook.api.RetrofitClientInstance;
import com.allavo.yearbook.api.apiModels.BaseResponseModel;
import com.allavo.yearbook.api.apiModels.LatestVersionResponse;
import com.allavo.yearbook.api.apiService.UserService;
import com.allavo.yearbook.brodcasts.YearBookBrodcastReciver;
import com.allavo.yearbook.calendar.CivilDate;
import com.allavo.yearbook.calendar.DateConverter;
import com.allavo.yearbook.calendar.PersianDate;
import com.allavo.yearbook.utilities.AndroidUtilities;
import com.allavo.yearbook.utilities.Consts;
import com.allavo.yearbook.utilities.DateTimeNotificationUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.pixplicity.easyprefs.library.Prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Gets its layout through getLayoutResourceId. The choice dialogs all share the levelDialog field,
 * so each item listener dismisses whichever dialog was created last.
 */
public class SettingActivity extends BaseNotMenuActivity {

    /**
     * Holds the preselected index for three dialogs in turn: the notifiStatus,
     * showSyncNotification and syncNote prefs. Each click listener reloads it before building its
     * dialog.
     */
    int notifiStatus = 0;
    /**
     * Preselected index for the sort dialog, reloaded from the sortStatus pref on every open.
     */
    int sortStatus = 0;
    /**
     * Stored key for the oghat setting, such as "Tehran" or "MWL". It falls back to "Tehran" when
     * the pref is unset.
     */
    String oghatType = "";

    private ImageButton mBackBtn;
    private TextView mTitle;
    TextView syncNoteTextView;
    TextView syncNotificationTextView;
    LinearLayout syncNotification;
    LinearLayout syncNote;
    LinearLayout notificationSetting;
    LinearLayout locationSetting;
    LinearLayout sortSetting;
    LinearLayout backupSetting;
    LinearLayout commentBazzar;
    LinearLayout oghatSetting;
    LinearLayout checkUpdateSetting;
    LinearLayout Export;
    TextView oghatTypeTextView;
    TextView notificationTXT;
    TextView sortTXT;
    TextView generic;
    TextView location;

    /**
     * Assigned just before show() in every dialog builder, so it always refers to the dialog
     * currently on screen when an item listener dismisses it.
     */
    private AlertDialog levelDialog;
    /**
     * Public so the setBackup inner task can update and close it; it is created once in onCreate
     * and reused for every backup run.
     */
    public ProgressDialog setBackupProgress;
    public ProgressDialog restoreBackupProgress;


    /**
     * Its notify_date is called after the notifiStatus pref changes.
     */
    DateTimeNotificationUtils dateTimeNotificationUtils;
    /**
     * Menu entries for the backup row dialog; index 0 starts a backup and index 1 starts a
     * restore.
     */
    List<String> backupList;
    /**
     * Reassigned for every note that setRestore reads, so it only ever holds the reminders of the
     * note being restored.
     */
    List<ReminderModel> reminderModelList;

    /**
     * Assigned in onActivityResult right before execute; the cancel buttons of the progress
     * dialogs call cancel on these fields.
     */
    setBackup BackupThread = null;
    setRestore RestoreThread = null;

    @Override
    protected int getLayoutResourceId() {
        // Supplies the layout to BaseNotMenuActivity, which sets it during super.onCreate, so
        // findViewById works after that call.
        return R.layout.activity_setting;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Must run first so the layout exists before any findViewById below.
        super.onCreate(savedInstanceState);

        //Sync note setting: yes=0 no=1
        syncNoteTextView = findViewById(R.id.syncNoteTextView);
        syncNotificationTextView = findViewById(R.id.syncNotificationTextView);
        syncNotification = findViewById(R.id.syncNotification);
        syncNote = findViewById(R.id.syncNote);

        // Value 0 means the sync notification is shown, matching index 0 in the dialog below; any
        // other stored value shows the second label.
        if (Prefs.getInt("showSyncNotification", 0) == 0) {
            syncNotificationTextView.setText("نمایش داده شود");
        } else {
            syncNotificationTextView.setText("نمایش داده نشود");
        }

        if (Prefs.getInt("syncNote", 0) == 0) {
            syncNoteTextView.setText("بله");
        } else {
            syncNoteTextView.setText("خیر");
        }

        // Preselects the stored index, writes 0 or 1 back on a pick and updates the label. An
        // index other than 0 or 1 leaves the pref unchanged, but the label still takes the else
        // branch.
        syncNotification.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
            builder.setTitle("نمایش نوتیفیکیشن همگام سازی؟");
            notifiStatus = Prefs.getInt("showSyncNotification", 0);
            builder.setSingleChoiceItems(Consts.notifi_items, notifiStatus, (dialog, which) -> {
                switch (which) {
                    case 0:
                        Prefs.putInt("showSyncNotification", 0);
                        break;
                    case 1:
                        Prefs.putInt("showSyncNotification", 1);
                        break;
                }

                if (which == 0) {
                    syncNotificationTextView.setText("نمایش داده شود");
                } else {
                    syncNotificationTextView.setText("نمایش داده نشود");
                }

                // levelDialog already holds the dialog created below, because it is assigned
                // before show(), and a click can only come after that.
                levelDialog.dismiss();
            });
            levelDialog = builder.create();
            levelDialog.show();
        });

        syncNote.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
            builder.setTitle("یادداشت ها همگام سازی شوند؟");
            // Reuses notifiStatus as the preselected index, here read from the syncNote pref.
            notifiStatus = Prefs.getInt("syncNote", 0);
            builder.setSingleChoiceItems(Consts.truefalse, notifiStatus, (dialog, which) -> {
                switch (which) {
                    case 0:
                        Prefs.putInt("syncNote", 0);
                        break;
                    case 1:
                        Prefs.putInt("syncNote", 1);
                        break;
                }

                if (which == 0) {
                    syncNoteTextView.setText("بله");
                } else {
                    syncNoteTextView.setText("خیر");
                }

                levelDialog.dismiss();
            });
            levelDialog = builder.create();
            levelDialog.show();
        });


        // Horizontal and determinate, with setCancelable(false), so back presses and outside
        // touches do not close it; only the negative button below stops a run.
        setBackupProgress = new ProgressDialog(SettingActivity.this);
        setBackupProgress.setMessage("در حال تهیه نسخه پشتیبان...");
        setBackupProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        setBackupProgress.setIndeterminate(false);
        setBackupProgress.setProgress(0);
        setBackupProgress.setCancelable(false);
        // BackupThread is assigned in onActivityResult before execute shows this dialog, so the
        // button always targets the running task.
        setBackupProgress.setButton(DialogInterface.BUTTON_NEGATIVE, "لغو", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setBackupProgress.cancel();
                // cancel(false) does not interrupt the worker thread; doInBackground notices it at
                // its next isCancelled check between notes, and AsyncTask then calls onCancelled
                // instead of onPostExecute.
                BackupThread.cancel(false);
            }
        });

        // Built the same way as the backup dialog; setRestore.onPreExecute resets it and sets its
        // max to 100.
        restoreBackupProgress = new ProgressDialog(SettingActivity.this);
        restoreBackupProgress.setMessage("در حال بازیابی یادداشت ها...");
        restoreBackupProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        restoreBackupProgress.setIndeterminate(false);
        restoreBackupProgress.setProgress(0);
        restoreBackupProgress.setCancelable(false);
        restoreBackupProgress.setButton(DialogInterface.BUTTON_NEGATIVE, "لغو", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                restoreBackupProgress.cancel();
                // As with backup, the restore loop sees this request only when it checks
                // isCancelled before reading the next array entry.
                RestoreThread.cancel(false);
            }
        });


        dateTimeNotificationUtils = new DateTimeNotificationUtils(SettingActivity.this);
        notificationTXT = findViewById(R.id.notificationTXT);
        sortTXT = findViewById(R.id.sortTXT);

        // The row with id backupApp runs checkUpdate.
        checkUpdateSetting = findViewById(R.id.backupApp);
        checkUpdateSetting.setOnClickListener(v -> checkUpdate());


        // Opens ExportPdfExelActivity; no result is expected back.
        Export = findViewById(R.id.export);
        Export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, ExportPdfExelActivity.class);
                startActivity(intent);
            }
        });

        // Both prefs default to 0, which selects the first label (shown, first sort item); any
        // nonzero value selects the second.
        notifiStatus = Prefs.getInt("notifiStatus", 0);
        sortStatus = Prefs.getInt("sortStatus", 0);

        if (notifiStatus == 0)
            notificationTXT.setText("نمایش داده شود");
        else
            notificationTXT.setText("نمایش داده نشود");

        // Only index 0 is tested, so a stored 1, or any other nonzero value, shows sort_items[1].
        if (sortStatus == 0)
            sortTXT.setText(Consts.sort_items[0]);
        else
            sortTXT.setText(Consts.sort_items[1]);


        generic = findViewById(R.id.generic);

        notificationSetting = findViewById(R.id.notification);
        locationSetting = findViewById(R.id.location);
        sortSetting = findViewById(R.id.sort);
        backupSetting = findViewById(R.id.backup);
        oghatSetting = findViewById(R.id.oghat_type);
        oghatTypeTextView = findViewById(R.id.oghat_typeTXT);
        location = findViewById(R.id.locationTXT);

        commentBazzar = findViewById(R.id.comment_type);


        // Maps the stored key to its index in Consts.oghat_type_items: Jafari 0, MWL 1, ISNA 2,
        // Egypt 3, Makkah 4, Karachi 5, Tehran 6. An unknown key leaves the label as the layout
        // set it. This table must stay in step with the ones in the oghat click listener.
        oghatType = Prefs.getString("oghatType", "Tehran");
        if (oghatType.equals("Tehran"))
            oghatTypeTextView.setText(Consts.oghat_type_items[6].toString());
        else if (oghatType.equals("Karachi"))
            oghatTypeTextView.setText(Consts.oghat_type_items[5].toString());
        else if (oghatType.equals("Makkah"))
            oghatTypeTextView.setText(Consts.oghat_type_items[4].toString());
        else if (oghatType.equals("Egypt"))
            oghatTypeTextView.setText(Consts.oghat_type_items[3].toString());
        else if (oghatType.equals("ISNA"))
            oghatTypeTextView.setText(Consts.oghat_type_items[2].toString());
        else if (oghatType.equals("Jafari"))
            oghatTypeTextView.setText(Consts.oghat_type_items[0].toString());
        else if (oghatType.equals("MWL"))
            oghatTypeTextView.setText(Consts.oghat_type_items[1].toString());


        // When the package checked by isPackageExisted is installed, sends it an ACTION_EDIT
        // intent with a custom-scheme details URI for this app, limited to that package by
        // setPackage; otherwise shows a toast.
        commentBazzar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AndroidUtilities.isPackageExisted("com.farsitel.bazaar", SettingActivity.this)) {
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setData(Uri.parse("bazaar://details?id=com.allavo.yearbook"));
                    intent.setPackage("com.farsitel.bazaar");
                    startActivity(intent);
                } else {
                    Toast.makeText(SettingActivity.this, "برنامه ی کافه بازار در تلفن همراه شما نصب نیست!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Recomputes the index from the pref on every open, so the dialog preselects the current
        // choice. An unknown key leaves oghatInt at 0.
        oghatSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oghatType = Prefs.getString("oghatType", "Tehran");

                int oghatInt = 0;

                if (oghatType.equals("Tehran"))
                    oghatInt = 6;
                else if (oghatType.equals("Karachi"))
                    oghatInt = 5;
                else if (oghatType.equals("Makkah"))
                    oghatInt = 4;
                else if (oghatType.equals("Egypt"))
                    oghatInt = 3;
                else if (oghatType.equals("ISNA"))
                    oghatInt = 2;
                else if (oghatType.equals("Jafari"))
                    oghatInt = 0;
                else if (oghatType.equals("MWL"))
                    oghatInt = 1;


                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                builder.setTitle("شیوه محاسبه اوقات شرعی");

                // The label is set straight from the picked item's text, so it matches the dialog
                // list without a second lookup.
                builder.setSingleChoiceItems(Consts.oghat_type_items, oghatInt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        oghatTypeTextView.setText(Consts.oghat_type_items[which].toString());

                        // Reverses the index table above: for example, picking index 6 stores
                        // "Tehran", and reopening maps "Tehran" back to 6. Indexes outside 0 to 6
                        // update the label but store nothing.
                        switch (which) {
                            case 0:
                                Prefs.putString("oghatType", "Jafari");
                                break;
                            case 1:
                                Prefs.putString("oghatType", "MWL");
                                break;
                            case 2:
                                Prefs.putString("oghatType", "ISNA");
                                break;
                            case 3:
                                Prefs.putString("oghatType", "Egypt");
                                break;
                            case 4:
                                Prefs.putString("oghatType", "Makkah");
                                break;
                            case 5:
                                Prefs.putString("oghatType", "Karachi");
                                break;
                            case 6:
                                Prefs.putString("oghatType", "Tehran");
                                break;
                        }

                        levelDialog.dismiss();
                    }
                });

                levelDialog = builder.create();
                levelDialog.show();
            }
        });

        // The back button calls the overridden finish, so leaving this way also sets the RESULT_OK
        // result.
        mBackBtn = findViewById(R.id.back_btn);

        mTitle = findViewById(R.id.title);
        mTitle.setText(R.string.setting_page_title);

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The order matters: the list dialog's which value is checked against 0 for backup, so
        // swapping these entries would swap the actions.
        backupList = new ArrayList<>();
        backupList.add("تهیه نسخه پشتیبان");
        backupList.add("بازیابی اطلاعات");


        backupSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Requests both storage permissions together; the backup or restore menu appears
                // only when the report says all were granted.
                Dexter.withContext(SettingActivity.this)
                        .withPermissions(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {

                            // setItems takes a CharSequence array, so the list is copied into a
                            // String array sized to the list.
                            CharSequence[] PersianStringArray =  backupList.toArray(new String[backupList.size()]);;
                            AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                            builder.setTitle("تهیه نسخه پشتیبان از یادداشت ها");
                            builder.setItems(PersianStringArray, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // Both choices open FileSelectActivity at the external storage
                                    // root. Backup uses selectStyle 4 and request code 123;
                                    // restore uses selectStyle 1 and code 124, and
                                    // onActivityResult routes on those codes.
                                    if (which == 0) {

                                        Intent folder = new Intent(SettingActivity.this, FileSelectActivity.class);
                                        folder.putExtra("extraPath", Environment.getExternalStorageDirectory().getAbsolutePath());
                                        folder.putExtra("selectStyle", 4);
                                        startActivityForResult(folder, 123);

                                    } else {

                                        Intent folder = new Intent(SettingActivity.this, FileSelectActivity.class);
                                        folder.putExtra("extraPath", Environment.getExternalStorageDirectory().getAbsolutePath());
                                        folder.putExtra("selectStyle", 1);
                                        startActivityForResult(folder, 124);
                                    }
                                }
                            });
                            levelDialog = builder.create();
                            levelDialog.show();

                        } else {
                            // Any denial, including one of the two, only shows a toast.
                            Toast.makeText(SettingActivity.this, "برای استفاده از این بخش حتما باید دسترسی ها را قبول کنید!", Toast.LENGTH_SHORT).show();
                        }

                    }

                    // Shows the same toast as a denial.
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        Toast.makeText(SettingActivity.this, "برای استفاده از این بخش حتما باید دسترسی ها را قبول کنید!", Toast.LENGTH_SHORT).show();
                    }
                }).check();


            }
        });

        // Works like the notification dialogs: preselect the stored index, write 0 or 1, update
        // the label, then dismiss.
        sortSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortStatus = Prefs.getInt("sortStatus", 0);
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                builder.setTitle("نحوه ی مرتب سازی یادداشت ها");
                builder.setSingleChoiceItems(Consts.sort_items, sortStatus, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Prefs.putInt("sortStatus", 0);
                                break;
                            case 1:
                                Prefs.putInt("sortStatus", 1);
                                break;
                        }
                        // Any which other than 0 shows the second sort label, matching how
                        // onCreate reads the pref.
                        if (which == 0)
                            sortTXT.setText(Consts.sort_items[0]);
                        else
                            sortTXT.setText(Consts.sort_items[1]);

                        levelDialog.dismiss();
                    }
                });
                levelDialog = builder.create();
                levelDialog.show();
            }
        });

        // Besides writing the pref and label, this dialog calls
        // dateTimeNotificationUtils.notify_date(), and it does so only after the new value is
        // stored.
        notificationSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifiStatus = Prefs.getInt("notifiStatus", 0);
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                builder.setTitle("نمایش تاریخ در نوتیفیکیشن؟");
                builder.setSingleChoiceItems(Consts.notifi_items, notifiStatus, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Prefs.putInt("notifiStatus", 0);
                                break;
                            case 1:
                                Prefs.putInt("notifiStatus", 1);
                                break;
                        }
                        if (which == 0)
                            notificationTXT.setText("نمایش داده شود");
                        else
                            notificationTXT.setText("نمایش داده نشود");

                        // Runs after the Prefs write above, so the new notifiStatus value is
                        // already stored when it is called.
                        dateTimeNotificationUtils.notify_date();
                        levelDialog.dismiss();
                    }
                });
                levelDialog = builder.create();
                levelDialog.show();
            }
        });

        // setLocation 0 means no location has been chosen. After returning from the location
        // screen, onActivityResult replaces this generic prompt with the city name or the
        // coordinates.
        if (Prefs.getInt("setLocation", 0) == 0) {
            location.setText("انتخاب نشده!");
        } else
            location.setText("برای تغییر وارد شوید!");

        locationSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, SettingChangeLocationActivity.class);
                // Request code 1 is handled in onActivityResult whatever the result code, so the
                // label refreshes even when that screen is backed out of.
                startActivityForResult(intent, 1);
            }
        });

    }

    /**
     * Shows loading before the request. Both callbacks hide it before doing anything else, and the
     * callback is wrapped in RetrofitCallback together with this activity.
     */
    private void checkUpdate() {
        showLoading();
        UserService service = RetrofitClientInstance.getRetrofitInstance().create(UserService.class);
        Call<BaseResponseModel<LatestVersionResponse>> call = service.latestVersion();
        call.enqueue(new RetrofitCallback<>(this , new Callback<BaseResponseModel<LatestVersionResponse>>() {
            @Override
            public void onResponse(Call<BaseResponseModel<LatestVersionResponse>> call, Response<BaseResponseModel<LatestVersionResponse>> response) {
                hideLoading();
                // When the server flags an error, its message is shown and no version check is
                // made.
                if (response.body().HasError){
                    Toast.makeText(SettingActivity.this, response.body().Error.Message, Toast.LENGTH_LONG).show();
                    return;
                }

                // VersionCode arrives as a string. Any value above 0 is treated as an available
                // update, while a value of 0 or less shows the up-to-date toast; for example "0"
                // gives the toast and "42" gives the prompt.
                int latestVersionCode = Integer.parseInt(response.body().Response.Data.VersionCode);
                final String path = response.body().Response.Data.Path;
                if (latestVersionCode > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which){
                                // Granting the permission opens UpdateAppActivity with the offered
                                // path; hitting the rationale only dismisses the prompt. A denial
                                // shows a toast.
                                case DialogInterface.BUTTON_POSITIVE:
                                    //Yes button clicked
                                    Dexter.withActivity(SettingActivity.this)
                                            .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            .withListener(new PermissionListener() {
                                                @Override
                                                public void onPermissionGranted(PermissionGrantedResponse response) {
                                                    // dialog here is the confirm dialog passed into the
                                                    // outer onClick, captured by this listener, so it
                                                    // closes before UpdateAppActivity starts with the
                                                    // path.
                                                    dialog.dismiss();
                                                    Intent update = new Intent(SettingActivity.this, UpdateAppActivity.class);
                                                    update.putExtra("path", path);
                                                    startActivity(update);
                                                }

                                                @Override
                                                public void onPermissionDenied(PermissionDeniedResponse response) {
                                                    Toast.makeText(SettingActivity.this,"برای دریافت بروز رسانی باید دسترسی را قبول کنید!", Toast.LENGTH_LONG).show();
                                                }

                                                @Override
                                                public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {
                                                    // When a rationale is due, the prompt is only
                                                    // dismissed and no activity starts.
                                                    dialog.dismiss();
                                                }
                                            }).check();
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    };
                    // Not cancelable, so the prompt closes only through one of its two buttons,
                    // which share dialogClickListener.
                    builder.setMessage("بروز رسانی جدید موجود است ، آیا میخواهید دریافت شود؟")
                            .setPositiveButton("اره", dialogClickListener)
                            .setNegativeButton("نه", dialogClickListener)
                            .setCancelable(false)
                            .show();
                }else{
                    Toast.makeText(SettingActivity.this,"نسخه شما بروز است.", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResponseModel<LatestVersionResponse>> call, Throwable t) {
                // Network failures hide loading and only ask for a retry; nothing is stored.
                hideLoading();
                Toast.makeText(SettingActivity.this,"لطفا دوباره تلاش کنید.", Toast.LENGTH_LONG).show();
            }
        }));
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("result", "1");
        // Activity finished ok, return the data
        setResult(RESULT_OK, data);
        super.finish();
    }

    /**
     * Expects persianDateTime as "year-month-day@hour:minute" in the Persian calendar. It converts
     * the date to the civil calendar, builds a Joda DateTime in the default zone, moves it earlier
     * by the ReminderType offset, and then schedules an exact wake-up alarm. For example,
     * "Y-M-D@08:30" with "30M" fires at 08:00 on the converted civil day.
     */
    public void setAlarm(long reminderId, long noteId, String persianDateTime, String ReminderType) {
        String[] dateTimeStr = persianDateTime.split("@");
        String dateStr = dateTimeStr[0];
        String timeStr = dateTimeStr[1];

        String[] d = dateStr.split("-");
        String[] t = timeStr.split(":");

        // The date parts are read in year, month, day order, so restored dates must use "-" as the
        // separator; setRestore normalises them for that reason.
        PersianDate pd = new PersianDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]));
        CivilDate cd = DateConverter.persianToCivil(pd);
        DateTime dateTime = new DateTime(cd.getYear(), cd.getMonth(), cd.getDayOfMonth(), Integer.parseInt(t[0]), Integer.parseInt(t[1]), 0, 0);

        // ONTIME keeps the note's time; 10M, 30M, 1H and 1D subtract that amount.
        if (!ReminderType.equals("ONTIME")) {
            if (ReminderType.equals("10M"))
                dateTime = dateTime.minusMinutes(10);
            else if (ReminderType.equals("30M"))
                dateTime = dateTime.minusMinutes(30);
            else if (ReminderType.equals("1H"))
                dateTime = dateTime.minusHours(1);
            else if (ReminderType.equals("1D"))
                dateTime = dateTime.minusDays(1);
            else
                dateTime = null;
        }

        DateTime nowTime = new DateTime();

        // Reminder times already in the past are skipped. A 1D reminder for a note due the day
        // after tomorrow is still set, because its trigger time lies ahead.
        if(dateTime.getMillis() < nowTime.getMillis())
            return;

        // The action "reminder" and the note id, sent as a string, go to YearBookBrodcastReciver.
        // The long reminder id is narrowed to int for the request code, so only its low 32 bits
        // tell alarms apart. Scheduling the same id again updates the existing PendingIntent.
        Intent intent = new Intent(SettingActivity.this, YearBookBrodcastReciver.class);
        intent.setAction("reminder");
        intent.putExtra("note_id", "" + noteId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(SettingActivity.this, (int) reminderId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock millis and wakes the device; setExact asks for that exact
        // time rather than a batched window.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, dateTime.getMillis(), pendingIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The location label is refreshed from Prefs: locationType 1 shows the stored city, which
        // defaults to a Tehran label, and any other type shows the lat and lng floats.
        if (requestCode == 1) {

            if (Prefs.getInt("setLocation", 0) == 0) {

                location.setText("انتخاب نشده!");
            } else {

                if (Prefs.getInt("locationType", 1) == 1) {
                    location.setText(Prefs.getString("citie", "تهران"));
                } else {
                    location.setText("Lat:" + Prefs.getFloat("lat", 0.0F) + " Lng:" + Prefs.getFloat("lng", 0.0F));
                }
            }
        } else if (requestCode == 123 && resultCode == RESULT_OK) {
            // A backup starts only when the picker returned RESULT_OK and a non-null pathResult;
            // the path is passed as the task's single parameter.
            if (data.getStringExtra("pathResult") != null) {
                String[] value = {data.getStringExtra("pathResult")};
                BackupThread = new setBackup();
                BackupThread.execute(value);
                // execute has already run onPreExecute on this thread, so these resets apply to
                // the dialog that is already showing.
                setBackupProgress.setSecondaryProgress(0);
                setBackupProgress.setProgress(0);

            }
        } else if (requestCode == 124 && resultCode == RESULT_OK) {
            // Restore passes pathResult as the task's only parameter.
            String[] value = {data.getStringExtra("pathResult")};
            RestoreThread = new setRestore();
            RestoreThread.execute(value);
            restoreBackupProgress.setSecondaryProgress(0);
            restoreBackupProgress.setProgress(0);
        }
    }

    /**
     * doInBackground returns 1 for success, 2 when it stops on cancellation, 3 when there are no
     * notes and 0 on any caught error. onPostExecute turns these codes into toasts.
     */
    public class setBackup extends AsyncTask<String, Integer, Integer> {

        /**
         * Set in doInBackground to the output name and the folder of the picked file.
         */
        String backupName = "";
        File directory = null;

        @Override
        protected void onPreExecute() {
            setBackupProgress.setProgress(0);
            // Runs on the UI thread before doInBackground, so the dialog is visible before any
            // progress is published.
            setBackupProgress.show();
        }

        @Override
        protected Integer doInBackground(String... params) {

            try {

                // Loads every row of Note_Dto in one query; the whole list stays in memory while
                // the file is written.
                final List<NoteDto> notes = NoteDto.findWithQuery(NoteDto.class, "Select * from Note_Dto");

                if (notes.size() > 0) {
                    Gson gson = new Gson();

                    Calendar ca = Calendar.getInstance();
                    int Hour = ca.get(Calendar.HOUR_OF_DAY);
                    int Minute = ca.get(Calendar.MINUTE);
                    int Second = ca.get(Calendar.SECOND);

                    // The output goes next to the picked file. Its name is the text before the
                    // first dot plus ".gharar": "/sdcard/notes.txt" becomes
                    // "/sdcard/notes.gharar", and "a.b.c" becomes "a.gharar".
                    String path = params[0];
                    File myFile = new File(path);
                    directory = new File(String.valueOf(myFile.getParentFile()));
                    CivilDate civilDate = new CivilDate();
                    PersianDate persianDate = DateConverter.civilToPersian(civilDate);
                    String[] split = myFile.getName().split("\\.");
                    backupName = split[0];
                    backupName = backupName + ".gharar";

                    File file = new File(directory.getPath() + "/" + backupName);
                    // createNewFile returns false when the file already exists; FileOutputStream
                    // then truncates that file, so an older backup of the same name is
                    // overwritten.
                    file.createNewFile();

                    FileOutputStream mOutput = new FileOutputStream(file);

                    // setMax touches the dialog, so it is posted to the UI thread; the max equals
                    // the note count that progress counts up to.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setBackupProgress.setMax(notes.size());
                        }
                    });

                    // Notes are written as a JSON array of encrypted entries
                    byte[] Buffer = "[".getBytes();
                    mOutput.write(Buffer, 0, Buffer.length);

                    // Each note goes to JSON, is encrypted by AppEncryption, and is wrapped in
                    // NoteBackupEncrypt and serialised again. Every entry except the last gets a
                    // trailing comma, so three notes give "[e1,e2,e3]".
                    for (int i = 0; i < notes.size(); i++) {

                        // A cancelled backup deletes the partly written file and then closes the
                        // stream. Because the task is cancelled, onCancelled runs instead of
                        // onPostExecute.
                        if (isCancelled()) {
                            file.delete();
                            mOutput.flush();
                            mOutput.close();
                            return 2;
                        }

                        NoteDto note = notes.get(i);
                        String jsonNote = gson.toJson(note, new TypeToken<NoteDto>() {
                        }.getType());
                        String json = AppEncryption.getEncryption().encrypt(jsonNote);

                        if (i == notes.size() - 1) {
                            NoteBackupEncrypt noteBackupEncrypt = new NoteBackupEncrypt(json);
                            String jsonArray = gson.toJson(noteBackupEncrypt, new TypeToken<NoteBackupEncrypt>() {
                            }.getType());
                            byte[] buffer = jsonArray.getBytes();
                            mOutput.write(buffer, 0, buffer.length);
                        } else {
                            NoteBackupEncrypt noteBackupEncrypt = new NoteBackupEncrypt(json);
                            String jsonArray = gson.toJson(noteBackupEncrypt, new TypeToken<NoteBackupEncrypt>() {
                            }.getType());
                            byte[] buffer = (jsonArray + ",").getBytes();
                            mOutput.write(buffer, 0, buffer.length);
                        }

                        // Publishing i + 1 lets the bar reach exactly notes.size(). The 100 ms
                        // sleep per note means 50 notes take at least five seconds.
                        publishProgress(i + 1);
                        Thread.sleep(100);
                    }

                    byte[] ArrayEnd = "]".getBytes();
                    mOutput.write(ArrayEnd, 0, ArrayEnd.length);

                    // Only a complete loop reaches the closing bracket and returns 1, so success
                    // means the file holds a whole array.
                    mOutput.flush();
                    mOutput.close();
                    return 1;
                } else {
                    return 3;
                }
            } catch (IOException ex) {
                // I/O errors return 0. Crypto errors and interruption are printed and fall through
                // to the return 0 at the end, so all errors get the same toast.
                return 0;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return 0;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Runs on the UI thread with the value from publishProgress, which is the number of
            // notes written so far.
            setBackupProgress.setProgress(progress[0]);
        }

        @Override
        protected void onCancelled(Integer integer) {
            // Called in place of onPostExecute once cancel has been requested, whatever
            // doInBackground returned.
            setBackupProgress.cancel();
            Toast.makeText(SettingActivity.this, "عملیات لغو شد!", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Every branch cancels the dialog; only the message changes with the result code.
            if (result == 1) {
                setBackupProgress.cancel();
                Toast.makeText(SettingActivity.this, "تهیه نسخه پشتیبان با موفقیت انجام شد!", Toast.LENGTH_SHORT).show();
            } else if (result == 2) {
                setBackupProgress.cancel();
                Toast.makeText(SettingActivity.this, "عملیات لغو شد!", Toast.LENGTH_SHORT).show();
            } else if (result == 3) {
                setBackupProgress.cancel();
                Toast.makeText(SettingActivity.this, "یادداشتی برای ذخیره سازی وجود ندارد!", Toast.LENGTH_SHORT).show();
            } else {
                setBackupProgress.cancel();
                Toast.makeText(SettingActivity.this, "خطا لطفا دوباره تلاش نمایید!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns 1 for success, 2 on cancellation and 0 on any caught error. Notes are saved one by
     * one as they are read, so a stop partway through keeps the notes already restored.
     */
    public class setRestore extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            restoreBackupProgress.setSecondaryProgress(0);
            restoreBackupProgress.setProgress(0);
            // The max is fixed at 100, so the values from ProgressInputStream's listener are shown
            // on a 0 to 100 scale, not as a note count.
            restoreBackupProgress.setMax(100);
            restoreBackupProgress.show();
        }

        @Override
        protected Integer doInBackground(String... values) {

            try {

                // Streams the backup array entry by entry instead of loading it whole
                Gson Json = new GsonBuilder().create();

                File myFile = new File(values[0]);

                FileInputStream is = new FileInputStream(myFile);
                // Wraps the file stream so that bytes pulled by the JsonReader trigger the
                // listener, which publishes progress from the worker thread.
                ProgressInputStream progressInputStream = new ProgressInputStream(is);
                progressInputStream.addListener(new ProgressInputStream.Listener() {
                    @Override
                    public void onProgressChanged(int progress) {
                        publishProgress(progress);
                    }
                });

                JsonReader jsonReader = new JsonReader(new InputStreamReader(progressInputStream, "UTF-8"));

                // Requires the file to start with a JSON array, as setBackup writes it; hasNext
                // stops at the closing bracket.
                jsonReader.beginArray();

                while (jsonReader.hasNext()) {

                    if (isCancelled()) {
                        jsonReader.close();
                        return 2;
                    }

                    // Reverses the backup steps: it reads the wrapper object, decrypts its note
                    // JSON, then parses that into a NoteDto.
                    NoteBackupEncrypt noteBackupEncrypt = Json.fromJson(jsonReader, NoteBackupEncrypt.class);
                    String jsonNote = noteBackupEncrypt.getNoteJson();

                    String json = AppEncryption.getEncryption().decrypt(jsonNote);

                    NoteDto note = Json.fromJson(json, NoteDto.class);

                    // A new NoteDto gets only the fields copied below, so anything not copied,
                    // such as the stored id, is left to the new object and save.
                    final NoteDto restoredNote = new NoteDto();

                    restoredNote.setChecked(note.getChecked());
                    // The date is rewritten with "-" separators, because setAlarm splits the date
                    // part on "-".
                    restoredNote.setDate(AndroidUtilities.getDateStandardFormat(note.getDate(), "-"));
                    restoredNote.setTime(note.getTime());
                    restoredNote.setReminderJson(note.getReminderJson());
                    restoredNote.setColor(note.getColor());
                    restoredNote.setGUID(note.getGUID());
                    restoredNote.setNoteType(note.getNoteType());
                    restoredNote.setMessage(note.getMessage());
                    restoredNote.setAttachmentsJson(note.getAttachmentsJson());
                    restoredNote.setLocation(note.getLocation());

                    // A NoteTypeUser of 0 is derived from the checked flag: checked 1 gives 1, and
                    // any other value gives 2. Nonzero values are kept as they are.
                    if (note.getNoteTypeUser() == 0) {
                        if (note.getChecked() == 1)
                            restoredNote.setNoteTypeUser(1);
                        else
                            restoredNote.setNoteTypeUser(2);
                    } else {
                        restoredNote.setNoteTypeUser(note.getNoteTypeUser());
                    }

                    // Any stored note with the same GUID makes this entry skip via continue, so
                    // restoring the same file twice adds nothing the second time.
                    List<NoteDto> sameGuidNotes = NoteDto.find(NoteDto.class, "GUID = ?", restoredNote.getGUID());

                    // Reset for each note. A null or empty reminder JSON leaves the list empty, so
                    // the alarm loops below do nothing.
                    reminderModelList = new ArrayList<>();
                    if (restoredNote.getReminderJson() != null && !restoredNote.getReminderJson().isEmpty()) {
                        //If Reminder List Not Null
                        reminderModelList = Json.fromJson(restoredNote.getReminderJson(), new TypeToken<List<ReminderModel>>() {
                        }.getType());
                    }

                    // A null lookup result is treated the same as no match, and the note is saved.
                    if (sameGuidNotes != null) {
                        if (sameGuidNotes.size() <= 0) {
                            restoredNote.save();

                            // Alarms are only set for unchecked notes. They use the id that save
                            // just assigned, so the alarm points at the restored row.
                            if (restoredNote.getChecked() != 1) {
                                for (ReminderModel item : reminderModelList) {
                                    setAlarm(item.Id, restoredNote.getId(), restoredNote.getDate() + "@" + restoredNote.getTime(), item.Type);
                                }
                            }

                        } else {
                            continue;
                        }
                    } else {
                        restoredNote.save();

                        if (restoredNote.getChecked() != 1) {
                            for (ReminderModel item : reminderModelList) {
                                setAlarm(item.Id, restoredNote.getId(), restoredNote.getDate() + "@" + restoredNote.getTime(), item.Type);
                            }
                        }
                    }

                }

                // Reached only after the whole array is read, so a return of 1 means every entry
                // was either saved or skipped as a duplicate.
                jsonReader.close();
                return 1;

            } catch (FileNotFoundException e) {
                // Each caught exception is printed and falls through to return 0; notes saved
                // before the error stay saved.
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (InvalidKeySpecException e) {
                e.printStackTrace();
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            }

            return 0;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Receives the value the ProgressInputStream listener passed to publishProgress.
            restoreBackupProgress.setProgress(progress[0]);
        }

        @Override
        protected void onCancelled(Integer integer) {
            // Runs instead of onPostExecute after the dialog's cancel button requests
            // cancellation.
            restoreBackupProgress.cancel();
            Toast.makeText(SettingActivity.this, "عملیات لغو شد!", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Each branch cancels the dialog; results other than 1 and 2 show the general error
            // toast.
            if (result == 1) {
                restoreBackupProgress.cancel();
                Toast.makeText(SettingActivity.this, "بازیابی یادداشت ها با موفقیت انجام شد!", Toast.LENGTH_SHORT).show();
            } else if (result == 2) {
                restoreBackupProgress.cancel();
                Toast.makeText(SettingActivity.this, "عملیات لغو شد!", Toast.LENGTH_SHORT).show();
            } else {
                restoreBackupProgress.cancel();
                Toast.makeText(SettingActivity.this, "خطا لطفا دوباره تلاش نمایید!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
