/*
 * Declares HTTP endpoints for Retrofit, which generates the implementation; each method returns an
 * unexecuted Call that the caller must execute or enqueue. Note, contact, device, push-token and
 * location calls take the Authorization value as a per-call string. Login, registration, SMS
 * verification, events, holidays and latest version take no Authorization value. Path parameters
 * are substituted into the relative URL, and body parameters are serialized by the converter of
 * the Retrofit instance. Every response type is wrapped in BaseResponseModel.
 */
package com.allavo.yearbook.api.apiService;

import com.allavo.yearbook.Models.Contact;
import com.allavo.yearbook.api.apiModels.BaseResponseModel;
import com.allavo.yearbook.api.apiModels.CellTower;
import com.allavo.yearbook.api.apiModels.EventsModel;
import com.allavo.yearbook.api.apiModels.HolidaysModel;
import com.allavo.yearbook.api.apiModels.LatestVersionResponse;
import com.allavo.yearbook.api.apiModels.Note;
import com.allavo.yearbook.api.apiModels.loginUser.LoginUserModel;
import com.allavo.yearbook.api.apiModels.loginUser.LoginUserResponse;
import com.allavo.yearbook.api.apiModels.registerUser.RegisterUserModel;
import com.allavo.yearbook.api.apiModels.registerUser.RegisterUserResponse;
import com.allavo.yearbook.api.apiModels.syncContacts.SyncContactsResponse;
import com.allavo.yearbook.api.apiModels.syncToken.SyncTokenModel;
import com.allavo.yearbook.api.apiModels.syncToken.SyncTokenResponse;
import com.allavo.yearbook.api.apiModels.verifySMS.VerifySmsModel;
import com.allavo.yearbook.api.apiModels.verifySMS.VerifySmsResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Relative paths resolve against the base URL of the Retrofit instance that creates this
 * interface.
 */
public interface UserService {

    /* Get Notes From Server */
    @GET("Notes/getNotes/{dateTime}/{deviceId}")
    Call<BaseResponseModel<List<Note>>> getUnSyncedNotes(@Header("Authorization") String token, @Path("dateTime") String lastSyncDate,
                                                         @Path("deviceId")String deviceId);
    /* Send Notes To Server */
    @POST("Notes/syncNotes")
    Call<BaseResponseModel> syncNotes(@Header("Authorization")String token ,@Body List<Note> notes);

    /* Send Contacts To Server And Get Contacts That use app From Server */
    @POST("Notes/findUseAppContacts")
    Call<BaseResponseModel<List<SyncContactsResponse>>> syncContacts(@Header("Authorization") String authorization, @Body List<Contact> contacts);


    /**
     * Both syncUniqId and mobile become path segments, so Retrofit URL-encodes them; the request
     * has no body.
     */
    @POST("Notes/forwardNote/{syncUniqId}/{mobile}")
    Call<BaseResponseModel>forwardNote(@Header("Authorization") String authorization, @Path("syncUniqId")String syncUniqId,
                                       @Path("mobile")String mobile);

    @POST("Devices/updateAppVersion/{appVersion}")
    Call<BaseResponseModel> updateAppVersion(@Header("Authorization") String authorization, @Path("appVersion") String appVersion);

    @POST("Devices/updatePushToken")
    Call<BaseResponseModel<SyncTokenResponse>> syncPushToken(@Header("Authorization") String authorization, @Body SyncTokenModel tokenModel);


    @POST("AppUsers/loginUser")
    Call<BaseResponseModel<LoginUserResponse>> loginUser(@Body LoginUserModel model);

    @POST("AppUsers/registerUser")
    Call<BaseResponseModel<RegisterUserResponse>> registerUser(@Body RegisterUserModel model);

    @POST("AppUsers/verifySmsCode")
    Call<BaseResponseModel<VerifySmsResponse>> verifySMS(@Body VerifySmsModel model);


    /**
     * Posts a CellTower rather than the Location model, and the response payload is a plain
     * String.
     */
    @POST("AppUsers/updateLocation")
    Call<BaseResponseModel<String>> updateUserLocation(@Header("Authorization") String authorization, @Body CellTower cellTower);

    /**
     * Sent as a POST with neither a body nor an Authorization header.
     */
    @POST("Events/getLatestEvents")
    Call<BaseResponseModel<EventsModel>> getEvents();

    @POST("Holidays/getLatestHolidays")
    Call<BaseResponseModel<HolidaysModel>> getHolidays();

    @GET("AppVersions/latestVersion")
    Call<BaseResponseModel<LatestVersionResponse>> latestVersion();

}
