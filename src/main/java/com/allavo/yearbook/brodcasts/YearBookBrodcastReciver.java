package com.allavo.yearbook.brodcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allavo.yearbook.api.RetrofitCallback;
import com.allavo.yearbook.api.RetrofitClientInstance;
import com.allavo.yearbook.api.apiModels.BaseResponseModel;
import com.allavo.yearbook.api.apiModels.syncToken.SyncTokenModel;
import com.allavo.yearbook.api.apiModels.syncToken.SyncTokenResponse;
import com.allavo.yearbook.api.apiModels.verifySMS.VerifySmsResponse;
import com.allavo.yearbook.api.apiService.UserService;
import com.allavo.yearbook.ui.activities.Alarm;
import com.allavo.yearbook.utilities.Auth;
import com.allavo.yearbook.utilities.DateTimeNotificationUtils;
import com.pixplicity.easyprefs.library.Prefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Alarms of the app: "reminder" (AndroidUtilities.setAlarm, with the note id as the "note_id"
 * string) opens the note's reminder screen; "alarm" (DateTimeNotificationUtils.scheduleMidnightAlarm, just after
 * midnight) shows the date notification of the new day and arms the next day's alarm;
 * "com.allavo.SendCode" (a refreshed push token, registered by YearBookApplication) sends the
 * stored "FToken" to the server for a signed-in user, as VerifyMobileActivity.syncToken does.
 */
public class YearBookBrodcastReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("reminder".equals(intent.getAction())) {
            Intent alarm = new Intent(context, Alarm.class);
            alarm.putExtra("note_id", intent.getStringExtra("note_id"));
            // Started from a receiver, outside any task.
            alarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(alarm);
        } else if ("alarm".equals(intent.getAction())) {
            DateTimeNotificationUtils dateTimeNotificationUtils = new DateTimeNotificationUtils(context);
            dateTimeNotificationUtils.notify_date();
            dateTimeNotificationUtils.scheduleMidnightAlarm();
        } else if ("com.allavo.SendCode".equals(intent.getAction())) {
            VerifySmsResponse user = Auth.getInstance().getUser();
            if (user == null) {
                return;
            }
            SyncTokenModel syncTokenModel = new SyncTokenModel();
            syncTokenModel.Token = Prefs.getString("FToken", "");
            syncTokenModel.UUID = user.UUID;
            RetrofitClientInstance.getRetrofitInstance().create(UserService.class).syncPushToken(user.Id, syncTokenModel)
                    .enqueue(new RetrofitCallback<>(context, new Callback<BaseResponseModel<SyncTokenResponse>>() {
                        @Override
                        public void onResponse(Call<BaseResponseModel<SyncTokenResponse>> call, Response<BaseResponseModel<SyncTokenResponse>> response) {
                            if (!response.body().HasError && response.body().Response.Data.Count >= 1) {
                                Prefs.putInt("SyncStatus", 1);
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseResponseModel<SyncTokenResponse>> call, Throwable t) {
                        }
                    }));
        }
    }
}
