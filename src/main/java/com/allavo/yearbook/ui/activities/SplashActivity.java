/*
 * Runs the launch sequence. It downloads events from the server and rewrites them into the
 * SnappyDb store under day-and-month keys, then does the same for holidays, then runs one-time
 * local note and date migrations. It then opens the intro, main or login screen after a one-second
 * delay. Each step starts the next from its callback, so the order is always events, then
 * holidays, then splash logic. When a download fails, the preference flags initEvents and
 * initHolidays, which default to true, decide whether to carry on with stored data or stop at a
 * retry dialog.
 */
package com.allavo.yearbook.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.allavo.yearbook.Models.NoteDto;
import com.allavo.yearbook.R;
import com.allavo.yearbook.api.RetrofitCallback;
import com.allavo.yearbook.api.RetrofitClientInstance;
import com.allavo.yearbook.api.apiModels.BaseResponseModel;
import com.allavo.yearbook.api.apiModels.EventsModel;
import com.allavo.yearbook.api.apiModels.HolidaysModel;
import com.allavo.yearbook.database.SnappyDb;
import com.allavo.yearbook.utilities.ChangeDateFormatToStandard;
import com.pixplicity.easyprefs.library.Prefs;
import com.snappydb.SnappydbException;

import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    // Splash screen timer
    private static final int SPLASHTIME = 1000;
    private boolean receiveHolidays = false;
    private boolean receiveEvents = false;
    private SweetAlertDialog pDialog;

    /**
     * Returns a new random UUID string on each call; initSplashLogic uses it to give notes that
     * lack a GUID one of their own.
     */
    public String getGUID() {
        return UUID.randomUUID().toString();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        initEvents();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    /**
     * Builds its own client with timeout arguments 50 and 50, then queues the events request.
     * Every outcome hands control to initHolidays unless the retry dialog is shown instead.
     */
    public void initEvents() {


        com.allavo.yearbook.api.apiService.UserService apiService =
                RetrofitClientInstance.getRetrofitInstanceBySecendTimeout(50, 50).create(com.allavo.yearbook.api.apiService.UserService.class);

        Call<BaseResponseModel<EventsModel>> call = apiService.getEvents();
        call.enqueue(new RetrofitCallback<>(this, new Callback<BaseResponseModel<EventsModel>>() {
            @Override
            public void onResponse(Call<BaseResponseModel<EventsModel>> call, Response<BaseResponseModel<EventsModel>> response) {
                // A non-2xx reply is treated like an offline start. While initEvents is still
                // true, which is its default when never written, the old stored events are kept
                // and holidays load next; only a false flag stops here with the retry dialog.
                if (!response.isSuccessful()) {

                    if (Prefs.getBoolean("initEvents", true)) {
                        initHolidays();
                    } else {
                        showConfirmTryAgain(true, "لطفا دوباره تلاش نمایید!");
                    }
                } else if (response.body().HasError) {

                    if (Prefs.getBoolean("initEvents", true)) {
                        initHolidays();
                    } else {
                        showConfirmTryAgain(true, response.body().Error.Message);
                    }
                } else {
                    // A null event list leaves the stored events untouched, unlike holidays, which
                    // are cleared before their null check.
                    if (response.body().Response.Data.getEvents() != null) {
                        try {
                            // Clears every slot of all three prefixes first, 31 days times 12
                            // months times 3 = 1116 deletes, so an event dropped on the server
                            // does not survive. Nonexistent dates such as day 31 of month 2 are
                            // deleted too.
                            for (int month = 1; month <= 12; month++) {
                                for (int day = 1; day <= 31; day++) {
                                    SnappyDb.getInstance().getDB().del("E-ir-" + day + "-" + month);
                                    SnappyDb.getInstance().getDB().del("E-us-" + day + "-" + month);
                                    SnappyDb.getInstance().getDB().del("E-ar-" + day + "-" + month);

                                }
                            }
                            // Keys follow prefix-day-month with the values as sent, so a type 2
                            // event on day 5 of month 3 lands at "E-us-5-3". Empty event text
                            // leaves its slot cleared, types other than 1 to 3 are dropped, and a
                            // later item with the same type, day and month overwrites an earlier
                            // one.
                            for (com.allavo.yearbook.api.apiModels.EventsModel.Event event : response.body().Response.Data.getEvents()) {
                                if (event.getEvents().length() > 0) {
                                    switch (event.getEventType()) {
                                        case 1:
                                            SnappyDb.getInstance().getDB().put("E-ir-" + event.getDay() + "-" + event.getMonth(), event.getEvents());
                                            break;
                                        case 2:
                                            SnappyDb.getInstance().getDB().put("E-us-" + event.getDay() + "-" + event.getMonth(), event.getEvents());
                                            break;
                                        case 3:
                                            SnappyDb.getInstance().getDB().put("E-ar-" + event.getDay() + "-" + event.getMonth(), event.getEvents());
                                            break;
                                    }
                                }
                            }
                            // Marks events as loaded before moving on, so later failures fall back
                            // to this stored copy.
                            Prefs.putBoolean("initEvents", true);
                            initHolidays();
                            receiveEvents = true;
                        } catch (SnappydbException e) {
                            if (Prefs.getBoolean("initEvents", true)) {
                                initHolidays();
                            } else {
                                e.printStackTrace();
                                Prefs.putBoolean("initEvents", false);
                                showConfirmTryAgain(true, "خطا لطفا دوباره تلاش نمایید.");
                            }
                        }
                    } else {
                        Prefs.putBoolean("initEvents", true);
                        initHolidays();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponseModel<EventsModel>> call, Throwable t) {

                // A network failure follows the same rule as a failed reply.
                if (Prefs.getBoolean("initEvents", true)) {
                    initHolidays();
                } else {
                    showConfirmTryAgain(true, "ارتباط با سرور برقرار نشد.");
                }
            }
        }));
    }

    /**
     * Shows a warning dialog that cannot be dismissed by tapping outside or pressing back. "Exit"
     * backs out of the splash. "Retry" reruns initEvents when retryEvents is true, otherwise
     * initHolidays.
     */
    public void showConfirmTryAgain(boolean retryEvents, String err) {

        // Each call builds a new dialog and overwrites pDialog. The dialog is not cancelable, so
        // only its two buttons close it.
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("")
                .setContentText(err)
                .setCancelText("خروج")
                .setConfirmText("تلاش دوباره")
                .showCancelButton(true)
                .setCancelClickListener(sDialog -> {
                    sDialog.cancel();
                    // Exit closes the dialog and then acts as a back press, which by default
                    // finishes this activity.
                    onBackPressed();
                })
                .setConfirmClickListener(sDialog -> {
                    // Every caller in this class passes true, so Retry always restarts from the
                    // events request. The new request is queued before this dialog is cancelled.
                    if (retryEvents) {
                        initEvents();

                    } else {
                        initHolidays();
                    }
                    sDialog.cancel();
                });
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Mirrors initEvents for holidays, using the "H-" prefix, two types, the initHolidays flag and
     * timeout arguments 30 and 15, then moves on to initSplashLogic.
     */
    public void initHolidays() {
        com.allavo.yearbook.api.apiService.UserService apiService =
                RetrofitClientInstance.getRetrofitInstanceBySecendTimeout(30, 15).create(com.allavo.yearbook.api.apiService.UserService.class);

        Call<BaseResponseModel<HolidaysModel>> call = apiService.getHolidays();
        call.enqueue(new RetrofitCallback<>(this, new Callback<BaseResponseModel<HolidaysModel>>() {
            @Override
            public void onResponse(Call<BaseResponseModel<HolidaysModel>> call, Response<BaseResponseModel<HolidaysModel>> response) {
                if (!response.isSuccessful()) {
                    if (Prefs.getBoolean("initHolidays", true)) {
                        initSplashLogic();
                    } else {
                        showConfirmTryAgain(true, "لطفا دوباره تلاش نمایید!");
                    }
                } else if (response.body().HasError) {
                    if (Prefs.getBoolean("initHolidays", true)) {
                        initSplashLogic();
                    } else {
                        showConfirmTryAgain(true, response.body().Error.Message);
                    }
                } else {
                    // Here clearing runs before the null check, so a successful reply with no list
                    // wipes all 31 x 12 x 2 = 744 holiday slots and stores nothing.
                    try {
                        for (int month = 1; month <= 12; month++) {
                            for (int day = 1; day <= 31; day++) {
                                SnappyDb.getInstance().getDB().del("H-ir-" + day + "-" + month);
                                SnappyDb.getInstance().getDB().del("H-ar-" + day + "-" + month);
                            }
                        }
                        if (response.body().Response.Data.getEvents() != null) {
                            for (com.allavo.yearbook.api.apiModels.HolidaysModel.Event event : response.body().Response.Data.getEvents()) {
                                if (event.getEvents().length() > 0) {
                                    // Type 2 maps to "H-ar-" here, while type 2 events use
                                    // "E-us-". A type 1 holiday on day 1 of month 1 is stored at
                                    // "H-ir-1-1", and any other type is dropped.
                                    switch (event.getEventType()) {
                                        case 1:
                                            SnappyDb.getInstance().getDB().put("H-ir-" + event.getDay() + "-" + event.getMonth(), event.getEvents());
                                            break;
                                        case 2:
                                            SnappyDb.getInstance().getDB().put("H-ar-" + event.getDay() + "-" + event.getMonth(), event.getEvents());
                                            break;
                                    }
                                }
                            }
                            Prefs.putBoolean("initHolidays", true);
                            initSplashLogic();
                        } else {
                            Prefs.putBoolean("initHolidays", true);
                            initSplashLogic();
                        }
                    } catch (SnappydbException e) {
                        e.printStackTrace();
                        if (Prefs.getBoolean("initHolidays", true)) {
                            initSplashLogic();
                        } else {
                            Prefs.putBoolean("initHolidays", false);
                            showConfirmTryAgain(true, "خطا لطفا دوباره تلاش نمایید.");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponseModel<HolidaysModel>> call, Throwable t) {
                if (Prefs.getBoolean("initHolidays", true)) {
                    initSplashLogic();
                } else {
                    showConfirmTryAgain(true, "ارتباط با سرور برقرار نشد.");
                }
            }
        }));
    }

    /**
     * Runs two one-time local migrations guarded by preference flags, then schedules the move to
     * the next screen. On the date migration path, navigation waits until the background work
     * reports back.
     */
    public void initSplashLogic() {

        // Order matters: notes that already had a GUID become type 1 before the empty ones get
        // fresh GUIDs and type 0. If the steps were reversed, the first query would also catch the
        // newly filled notes and make every note type 1.
        if (!Prefs.getBoolean("checkEmptyGuid", false)) {

            List<NoteDto> notes = NoteDto.findWithQuery(NoteDto.class, "select * from Note_dto where LENGTH(GUID)>0;");
            for (NoteDto item : notes) {
                item.setNoteType(1);
                item.save();
            }

            // ifnull maps a null GUID to length 0, so both null and empty GUIDs are matched.
            notes = NoteDto.findWithQuery(NoteDto.class, "select * from Note_dto where ifnull(length(GUID), 0) = 0");
            for (NoteDto item : notes) {
                item.setGUID(getGUID());
                item.setNoteType(0);
                item.save();
            }
            // Set only after both passes, so a crash midway reruns the whole migration on the next
            // launch.
            Prefs.putBoolean("checkEmptyGuid", true);
        }


        if (Prefs.getInt("setDateToStandards", 0) == 0) {
            ChangeDateFormatToStandard background = new ChangeDateFormatToStandard();
            background.setOnChangeToStandardDateFinishListener(new ChangeDateFormatToStandard.OnChangeToStandardDateFinish() {
                @Override
                public void onFinish(String output) {
                    // Only the output "1" records success. Any other result still navigates but
                    // leaves the flag at 0, so the conversion runs again on the next launch.
                    if (output.equals("1"))
                        Prefs.putInt("setDateToStandards", 1);
                    // Start at 0 picks the intro, otherwise the main screen; either way an empty
                    // stored user sends the login screen instead. This path ignores noRegister.
                    if (Prefs.getInt("Start", 0) == 0) {
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent mainIntent = new Intent(SplashActivity.this, IntroActivity.class);
                                if (Prefs.getString("user", "").isEmpty()) {
                                    mainIntent = new Intent(SplashActivity.this, LoginActivity.class);
                                }
                                // finish removes the splash from the back stack, so back does not
                                // return to it.
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(mainIntent);
                                finish();
                            }
                        }, SPLASHTIME);


                    } else {
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);

                                if (Prefs.getString("user", "").isEmpty()) {
                                    mainIntent = new Intent(SplashActivity.this, LoginActivity.class);
                                }
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(mainIntent);
                                finish();
                            }
                        }, SPLASHTIME);

                    }
                }
            });
            background.execute();


        } else {

            // With noRegister set, the user check is skipped, so the intro or main screen opens
            // even when no user is stored.
            if (Prefs.getBoolean("noRegister", false)) {
                if (Prefs.getInt("Start", 0) == 0) {
                    new android.os.Handler().postDelayed(() -> {
                        Intent mainIntent = new Intent(this, IntroActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);
                        finish();
                    }, SPLASHTIME);
                } else {
                    new android.os.Handler().postDelayed(() -> {
                        Intent mainIntent = new Intent(this, MainActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);
                        finish();
                    }, SPLASHTIME);
                }
            } else {
                // Without noRegister the choice matches the date migration path: intro or main by
                // Start, replaced by login when the stored user is empty.
                if (Prefs.getInt("Start", 0) == 0) {
                    new android.os.Handler().postDelayed(() -> {
                        Intent mainIntent = new Intent(this, IntroActivity.class);

                        if (Prefs.getString("user", "").isEmpty()) {
                            mainIntent = new Intent(this, LoginActivity.class);
                        }

                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);
                        finish();
                    }, SPLASHTIME);
                } else {
                    new android.os.Handler().postDelayed(() -> {
                        Intent mainIntent = new Intent(this, MainActivity.class);

                        if (Prefs.getString("user", "").isEmpty()) {
                            mainIntent = new Intent(this, LoginActivity.class);
                        }

                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);
                        finish();
                    }, SPLASHTIME);
                }
            }
        }
    }
}
