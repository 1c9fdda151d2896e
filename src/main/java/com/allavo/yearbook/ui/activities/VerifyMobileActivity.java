/*
 * Runs the SMS code check that follows a login or registration request, using the "Type" extra to
 * pick which model and response pair, login or register, the whole screen works with. The four
 * single-digit fields are joined and sent with the mobile and UUID from the current response. A
 * countdown disables verification when it runs out, and tapping the counter then repeats the
 * original request, which replaces the stored response, re-enables the button and restarts the
 * countdown. A successful check saves the user data in Prefs, then either syncs the stored push
 * token before leaving or goes straight to MainActivity.
 */
package com.allavo.yearbook.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.basgeekball.awesomevalidation.utility.custom.SimpleCustomValidation;
import com.allavo.yearbook.R;
import com.allavo.yearbook.api.RetrofitCallback;
import com.allavo.yearbook.api.RetrofitClientInstance;
import com.allavo.yearbook.api.apiModels.BaseResponseModel;
import com.allavo.yearbook.api.apiModels.loginUser.LoginUserModel;
import com.allavo.yearbook.api.apiModels.loginUser.LoginUserResponse;
import com.allavo.yearbook.api.apiModels.registerUser.RegisterUserModel;
import com.allavo.yearbook.api.apiModels.registerUser.RegisterUserResponse;
import com.allavo.yearbook.api.apiModels.syncToken.SyncTokenModel;
import com.allavo.yearbook.api.apiModels.syncToken.SyncTokenResponse;
import com.allavo.yearbook.api.apiModels.verifySMS.VerifySmsModel;
import com.allavo.yearbook.api.apiModels.verifySMS.VerifySmsResponse;
import com.allavo.yearbook.api.apiService.UserService;
import com.google.gson.Gson;
import com.pixplicity.easyprefs.library.Prefs;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * represent verification screen.
 */
public class VerifyMobileActivity extends BaseNotMenuActivity {

    // region Variables
    private static long millisInFuture = 160000;
    /**
     * Read from the "Type" extra, which the caller must supply because equals is called on it;
     * "Login" selects the login pair of fields, and any other value selects the register pair.
     */
    private String Type;
    /**
     * The request models are kept only so that sendCode can repeat the original login or register
     * call after the code expires.
     */
    private LoginUserModel loginUserModel;
    /**
     * The response fields provide the Mobile and UUID sent with the code, and each successful
     * resend replaces them, so verification always uses the newest UUID.
     */
    private LoginUserResponse loginUserResponse;
    private RegisterUserModel registerUserModel;
    private RegisterUserResponse registerUserResponse;
    private Button buttonVerify;
    private TextView textViewCounter;
    private AwesomeValidation mAwesomeValidation;
    private CountDownTimer countDownTimer;
    private long countDownInterval = 1000;
    /**
     * Seconds left, shared by onTick, onFinish and the counter click. This value, not the
     * 160-second millisInFuture, ends the countdown: each one-second tick subtracts 1, and at 0
     * onFinish is forced, well before the timer would end by itself. The value 120 also marks the
     * expired state, because onFinish resets it and the counter click resends only at 120.
     */
    private int timer = 120;
    private EditText editTextVerify1, editTextVerify2,
            editTextVerify3, editTextVerify4;
    private String serverUUID;
    private ImageView imageViewBackBtn;
    // endregion
    // region Public Methods

    /**
     * this method use for inserting layout and some background work.
     *
     * @param savedInstanceState saved instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Type = getIntent().getStringExtra("Type");
        if (Type.equals("Login")) {
            // Parcels.unwrap expects the caller to have wrapped these extras with Parcels under
            // exactly these keys.
            loginUserModel = Parcels.unwrap(getIntent().getParcelableExtra("LoginUserModel"));
            loginUserResponse = Parcels.unwrap(getIntent().getParcelableExtra("LoginUserResponse"));
        } else {
            registerUserModel = Parcels.unwrap(getIntent().getParcelableExtra("RegisterUserModel"));
            registerUserResponse = Parcels.unwrap(getIntent().getParcelableExtra("RegisterUserResponse"));
        }
        // Only creates the validator; the four rules are added further down, and validate() in the
        // verify click checks them all.
        mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        initWidgets();
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Resets the red colour set on expiry, because after a resend the same label shows
                // a countdown again.
                textViewCounter.setTextColor(Color.parseColor("#000000"));
                --timer;
                // Shows the remaining seconds in the label, from the decremented timer; for
                // example, the second tick shows 118.
                textViewCounter.setText( String.format("کد بعد از %d ثانیه منقضی میشود.",timer));
                // Calling onFinish directly is an ordinary method call, so it ends the countdown
                // here through its own cancel() instead of waiting for the timer to run out.
                if (timer <= 0)
                    countDownTimer.onFinish();
            }

            @Override
            public void onFinish() {
                // A disabled button blocks taps and also the auto-submit from the fourth field.
                // Only a successful resend enables it again.
                buttonVerify.setEnabled(false);
                countDownTimer.cancel();
                // Going back to 120 lets the counter click accept a resend, and a restarted
                // countdown counts down from 120 again.
                timer = 120;
                // Turns the label into a resend prompt in red.
                textViewCounter.setText("ارسال دوباره کد");
                textViewCounter.setTextColor(Color.parseColor("#ff0000"));

            }
        };
        countDownTimer.start();

        textViewCounter.setOnClickListener(view -> {
            // While the countdown runs, timer is below 120, so taps do nothing. A resend whose
            // request fails leaves timer at 120, so the user can tap again.
            if (timer == 120) {
                sendCode();

            }
        });

        imageViewBackBtn.setOnClickListener(view -> onBackPressed());
        buttonVerify.setOnClickListener(view -> {
            if (mAwesomeValidation.validate()) {
                // Joins the fields in order; for example, "1", "2", "3", "4" gives the code
                // "1234".
                String code = editTextVerify1.getText().toString() +
                        editTextVerify2.getText().toString() +
                        editTextVerify3.getText().toString() +
                        editTextVerify4.getText().toString();
                // Uses whichever response is current, so after a resend the new UUID goes with the
                // code.
                if (Type.equals("Login")) {
                    verifyCode(loginUserResponse.Mobile, loginUserResponse.UUID, code);
                } else {
                    verifyCode(registerUserResponse.Mobile, registerUserResponse.UUID, code);
                }
            }

        });
        // Each field's rule only requires it to be non-empty. An empty field shows the
        // validator_empty message, and validate() then returns false, so no request is sent.
        mAwesomeValidation.addValidation(this, R.id.editTextVerify1, new SimpleCustomValidation() {
            @Override
            public boolean compare(String input) {
                return !input.isEmpty();
            }
        }, R.string.validator_empty);
        mAwesomeValidation.addValidation(this, R.id.editTextVerify2, new SimpleCustomValidation() {
            @Override
            public boolean compare(String input) {
                return !input.isEmpty();
            }
        }, R.string.validator_empty);
        mAwesomeValidation.addValidation(this, R.id.editTextVerify3, new SimpleCustomValidation() {
            @Override
            public boolean compare(String input) {
                return !input.isEmpty();
            }
        }, R.string.validator_empty);
        mAwesomeValidation.addValidation(this, R.id.editTextVerify4, new SimpleCustomValidation() {
            @Override
            public boolean compare(String input) {
                return !input.isEmpty();
            }
        }, R.string.validator_empty);
        editTextVerify1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Moves focus on only when the whole field holds exactly one character; deleting
                // back to empty, or holding two characters, leaves focus where it is.
                if (editTextVerify1.getText().toString().length() == 1)     //size as per your requirement
                {
                    editTextVerify2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        editTextVerify2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (editTextVerify2.getText().toString().length() == 1)     //size as per your requirement
                {
                    editTextVerify3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        editTextVerify3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (editTextVerify3.getText().toString().length() == 1)     //size as per your requirement
                {
                    editTextVerify4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        editTextVerify4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Any change to the last field, including a deletion, triggers a verify attempt.
            // Validation stops it unless all four fields are non-empty, and an expired code (the
            // button disabled) stops it too, since performClick ignores the disabled state.
            @Override
            public void afterTextChanged(Editable editable) {
                if (buttonVerify.isEnabled())
                    buttonVerify.performClick();
            }
        });

    }
// endregion
// region Override Methods


    /**
     * get the layout resource id.
     *
     * @return layout resource id.
     */
    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_verify_mobile;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks or a forced onFinish from touching the views of a
        // destroyed screen.
        countDownTimer.cancel();
        super.onDestroy();
    }
    // endregion

    // region Private Methods

    /**
     * find view for all widget.
     */
    private void initWidgets() {
        editTextVerify1 = findViewById(R.id.editTextVerify1);
        editTextVerify2 = findViewById(R.id.editTextVerify2);
        editTextVerify3 = findViewById(R.id.editTextVerify3);
        editTextVerify4 = findViewById(R.id.editTextVerify4);
        buttonVerify = findViewById(R.id.buttonVerify);
        textViewCounter = findViewById(R.id.textViewCounter);
        imageViewBackBtn = findViewById(R.id.backBtn);

    }

    /**
     * send verification code.
     */
    private void sendCode() {
        // Repeats the same kind of request the user came from, reusing the saved request model.
        if (Type.equals("Login")) {
            loginUser();
        } else {
            registerUser();
        }
    }

    private void registerUser() {
        // On success the new response replaces the old one before the button is enabled and the
        // countdown restarts. On a server error or a failed call, only a toast appears; the button
        // stays disabled and timer stays at 120, so another tap on the counter retries.
        showLoading();
        UserService userService = RetrofitClientInstance.getRetrofitInstance().create(UserService.class);
        userService.registerUser(registerUserModel)
                .enqueue(new RetrofitCallback<>(this, new Callback<BaseResponseModel<RegisterUserResponse>>() {
                    @Override
                    public void onResponse(Call<BaseResponseModel<RegisterUserResponse>> call, Response<BaseResponseModel<RegisterUserResponse>> response) {
                        hideLoading();
                        if (response.body().HasError) {
                            Toast.makeText(VerifyMobileActivity.this, response.body().Error.Message, Toast.LENGTH_LONG).show();
                        } else {
                            registerUserResponse = response.body().Response.Data;
                            buttonVerify.setEnabled(true);
                            countDownTimer.start();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponseModel<RegisterUserResponse>> call, Throwable t) {
                        hideLoading();
                        Toast.makeText(VerifyMobileActivity.this, "لطفا دوباره تلاش نمایید.", Toast.LENGTH_LONG).show();
                    }
                }));
    }

    /**
     * Sends the push token stored under "FToken" together with the user's UUID, using the access
     * token from verification. Whatever the outcome, it then leaves this screen, so a failed sync
     * never blocks sign-in.
     */
    private void syncToken(String uuid, String accessToken) {
        SyncTokenModel syncTokenModel = new SyncTokenModel();
        syncTokenModel.Token = Prefs.getString("FToken", "");
        syncTokenModel.UUID = uuid;
        UserService userService = RetrofitClientInstance.getRetrofitInstance().create(UserService.class);
        userService.syncPushToken(accessToken, syncTokenModel)
                .enqueue(new RetrofitCallback<>(this, new Callback<BaseResponseModel<SyncTokenResponse>>() {
                    @Override
                    public void onResponse(Call<BaseResponseModel<SyncTokenResponse>> call, Response<BaseResponseModel<SyncTokenResponse>> response) {
                        hideLoading();
                        // SyncStatus is set to 1 only when there is no error and Count is at least
                        // 1; otherwise the stored value is left as it was.
                        if (!response.body().HasError) {
                            if (response.body().Response.Data.Count >= 1) {
                                Prefs.putInt("SyncStatus", 1);
                            }
                        }
                        Prefs.putBoolean("noRegister", false);
                        Intent i = new Intent(VerifyMobileActivity.this, MainActivity.class);
                        // A missing or zero "Start" value sends the user to IntroActivity instead
                        // of MainActivity.
                        if (Prefs.getInt("Start", 0) == 0) {
                            i = new Intent(VerifyMobileActivity.this, IntroActivity.class);
                        }
                        // Clearing the task means Back cannot return to this screen or to the
                        // earlier login steps.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();

                    }

                    @Override
                    public void onFailure(Call<BaseResponseModel<SyncTokenResponse>> call, Throwable t) {
                        hideLoading();
                        // The failure path navigates exactly as the success path does, except that
                        // SyncStatus is not touched.
                        Prefs.putBoolean("noRegister", false);
                        Intent i = new Intent(VerifyMobileActivity.this, MainActivity.class);
                        if (Prefs.getInt("Start", 0) == 0) {
                            i = new Intent(VerifyMobileActivity.this, IntroActivity.class);
                        }
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    }
                }));
    }

    /**
     * request a new verification code for login.
     */

    private void loginUser() {
        // Mirrors registerUser for the login flow: on success the new response replaces the old
        // one, the button is enabled and the countdown restarts, and on any error only a toast is
        // shown.
        showLoading();
        UserService userService = RetrofitClientInstance.getRetrofitInstance().create(UserService.class);
        userService.loginUser(loginUserModel)
                .enqueue(new RetrofitCallback<>(this, new Callback<BaseResponseModel<LoginUserResponse>>() {
                    @Override
                    public void onResponse(Call<BaseResponseModel<LoginUserResponse>> call, Response<BaseResponseModel<LoginUserResponse>> response) {
                        hideLoading();
                        if (response.body().HasError) {
                            Toast.makeText(VerifyMobileActivity.this, response.body().Error.Message, Toast.LENGTH_LONG).show();
                        } else {
                            loginUserResponse = response.body().Response.Data;
                            buttonVerify.setEnabled(true);
                            countDownTimer.start();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponseModel<LoginUserResponse>> call, Throwable t) {
                        Toast.makeText(VerifyMobileActivity.this, "لطفا دوباره تلاش نمایید.", Toast.LENGTH_LONG).show();
                        hideLoading();
                    }
                }));
    }


    /**
     * send verification code to server
     */
    private void verifyCode(String mobile, String uuid, String code) {
        showLoading();
        UserService userService = RetrofitClientInstance.getRetrofitInstance().create(UserService.class);
        // Mobile and UUID come from the current login or register response, and Code is the four
        // joined digits.
        VerifySmsModel verifySmsModel = new VerifySmsModel();
        verifySmsModel.Code = code;
        verifySmsModel.UUID = uuid;
        verifySmsModel.Mobile = mobile;
        userService.verifySMS(verifySmsModel)
                .enqueue(new RetrofitCallback<>(this, new Callback<BaseResponseModel<VerifySmsResponse>>() {
                    @Override
                    public void onResponse(Call<BaseResponseModel<VerifySmsResponse>> call, Response<BaseResponseModel<VerifySmsResponse>> response) {
                        hideLoading();
                        if (response.body().HasError) {
                            Toast.makeText(VerifyMobileActivity.this, response.body().Error.Message, Toast.LENGTH_LONG).show();
                        } else {
                            Gson gson = new Gson();
                            // Saves the whole result as JSON under "user". Its Id becomes the
                            // stored "accessToken", which is the same value passed as the access
                            // token to syncToken.
                            VerifySmsResponse user = response.body().Response.Data;
                            Prefs.putString("user", gson.toJson(user));
                            Prefs.putString("accessToken", user.Id);
                            Prefs.putString("userId", user.UserId);
                            // A push token is synced only when one has been stored; an empty
                            // "FToken" skips the sync.
                            if (Prefs.getString("FToken", "").length() > 0) {
                                syncToken(user.UUID, user.Id);
                            } else {
                                Prefs.putBoolean("noRegister", false);
                                // Unlike the sync path, this branch goes to MainActivity without
                                // checking "Start" and without clearing the task.
                                Intent intent = new Intent(VerifyMobileActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponseModel<VerifySmsResponse>> call, Throwable t) {
                        hideLoading();
                        Toast.makeText(VerifyMobileActivity.this, "لطفا دوباره تلاش نمایید.", Toast.LENGTH_LONG).show();
                    }
                }));
    }

    // endregion

}
