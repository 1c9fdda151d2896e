/*
 * Collects a first name, last name and mobile number, validates them, and posts them with device
 * details to the user registration endpoint through Retrofit. A successful reply opens
 * VerifyMobileActivity with both the sent model and the returned data. An error reply shows the
 * server's message, and a failed call shows a retry toast. A separate link skips registration by
 * storing a preference flag and restarting SplashActivity in a fresh task. initWidgets must run
 * before the register button is wired, because it fills the view fields and adds the validation
 * rules.
 */
package com.allavo.yearbook.ui.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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
import com.allavo.yearbook.api.apiModels.DeviceModel;
import com.allavo.yearbook.api.apiModels.registerUser.RegisterUserModel;
import com.allavo.yearbook.api.apiModels.registerUser.RegisterUserResponse;
import com.allavo.yearbook.api.apiService.UserService;
import com.pixplicity.easyprefs.library.Prefs;

import java.time.LocalDateTime;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterUserActivity extends BaseNotMenuActivity {
    private EditText editTextFirstName;
    private EditText editTextLastName;
    private EditText editTextMobile;
    private TextView textViewOpenAppNoRegister;
    private Button registerButton;
    private AwesomeValidation mAwesomeValidation;
    /**
     * Captured once when the activity object is built, so LastSeen in every request holds that
     * moment and not the time of the click. The value is sent in LocalDateTime's ISO-8601 toString
     * form.
     */
    LocalDateTime now = LocalDateTime.now();
    private ImageView imageViewBackBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BASIC style shows each failed rule's message as the error on its own field.
        mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        initWidgets();
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate checks every rule added in initWidgets. If any rule fails, nothing is
                // sent and the loading view is not shown.
                if (mAwesomeValidation.validate()) {
                    showLoading();
                    RegisterUserModel registerUserModel = new RegisterUserModel();
                    registerUserModel.FirstName = editTextFirstName.getText().toString();
                    registerUserModel.LastName = editTextLastName.getText().toString();
                    registerUserModel.Mobile = editTextMobile.getText().toString();
                    registerUserModel.Device = new DeviceModel();
                    registerUserModel.Device.Manufacture = Build.MANUFACTURER;
                    registerUserModel.Device.Model = Build.MODEL;
                    registerUserModel.Device.LastSeen = now.toString();
                    registerUserModel.Device.Platform = "android";
                    registerUserModel.Device.Verison = Build.VERSION.RELEASE;
                    // The application version sent is fixed in code and not read from the
                    // installed package.
                    registerUserModel.Device.ApplicationVersion = "2.0.0";

                    UserService userService = RetrofitClientInstance.getRetrofitInstance().create(UserService.class);
                    Call<BaseResponseModel<RegisterUserResponse>> call = userService.registerUser(registerUserModel);
                    call.enqueue(new RetrofitCallback<>(RegisterUserActivity.this, new Callback<BaseResponseModel<RegisterUserResponse>>() {
                        @Override
                        public void onResponse(Call<BaseResponseModel<RegisterUserResponse>> call, Response<BaseResponseModel<RegisterUserResponse>> response) {
                            hideLoading();
                            // body() is read directly. Its HasError flag decides between opening
                            // the verify screen and showing the server's error message.
                            if (!response.body().HasError) {
                                RegisterUserResponse registerUserResponse = response.body().Response.Data;
                                Intent intent = new Intent(RegisterUserActivity.this, VerifyMobileActivity.class);
                                // Parcels.wrap lets the plain models travel as Parcelable extras
                                // under these keys, and Type marks that the flow started from
                                // registration.
                                intent.putExtra("RegisterUserModel", Parcels.wrap(registerUserModel));
                                intent.putExtra("RegisterUserResponse", Parcels.wrap(registerUserResponse));
                                intent.putExtra("Type", "Register");
                                startActivity(intent);
                            } else {
                                Toast.makeText(RegisterUserActivity.this, response.body().Error.Message, Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseResponseModel<RegisterUserResponse>> call, Throwable t) {
                            // Retrofit calls onFailure for network or conversion errors.
                            // hideLoading runs in this path and in onResponse, so the loading view
                            // is dismissed either way.
                            Toast.makeText(RegisterUserActivity.this, "لطفا دوباره تلاش نمایید.", Toast.LENGTH_LONG).show();
                            hideLoading();
                        }
                    }));
                }
            }
        });

        textViewOpenAppNoRegister.setOnClickListener(view -> {
            // The noRegister flag is stored before the restart, so it is already in place when
            // SplashActivity starts.
            Prefs.putBoolean("noRegister", true);

            Intent intent = new Intent(RegisterUserActivity.this, SplashActivity.class);
            // CLEAR_TASK together with NEW_TASK drops every activity in the task, so pressing back
            // on the splash screen cannot return here. finish also ends this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_register_user;
    }

    private void initWidgets() {
        editTextMobile = findViewById(R.id.editTextMobile);
        editTextFirstName = findViewById(R.id.editTextFirstName);
        editTextLastName = findViewById(R.id.editTextLastName);
        registerButton = findViewById(R.id.buttonRegister);
        imageViewBackBtn = findViewById(R.id.backBtn);
        textViewOpenAppNoRegister = findViewById(R.id.textViewOpenAppNoRegister);

        imageViewBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow behaves the same as the system back key.
                onBackPressed();
            }
        });

        //Add validation for Edit Texts
        mAwesomeValidation.addValidation(RegisterUserActivity.this, R.id.editTextFirstName, new SimpleCustomValidation() {
            @Override
            public boolean compare(String input) {
                // Any non-empty text passes, so a single space is accepted.
                return !input.isEmpty();
            }
        }, R.string.validator_empty);

        mAwesomeValidation.addValidation(RegisterUserActivity.this, R.id.editTextLastName, new SimpleCustomValidation() {
            @Override
            public boolean compare(String input) {
                return !input.isEmpty();
            }
        }, R.string.validator_empty);

        // The mobile pattern takes an optional +98 or 0 prefix, then a 9 and nine more digits. So
        // a 0, a 9 and nine digits give eleven characters, and the same number without the 0 gives
        // ten.
        mAwesomeValidation.addValidation(RegisterUserActivity.this, R.id.editTextMobile, "(\\+98|0)?9\\d{9}", R.string.validation_mobile);
    }
}
