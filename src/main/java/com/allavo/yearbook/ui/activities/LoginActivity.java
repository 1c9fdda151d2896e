/*
 * Collects a mobile number, checks it against a pattern, and sends it with device details to the
 * user login endpoint through Retrofit. A successful reply forwards both the request model and the
 * returned data to VerifyMobileActivity. An error reply or a network failure is reported with a
 * toast. The screen can also open registration, go back, or show a message passed in through the
 * "message" extra.
 */
package com.allavo.yearbook.ui.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.allavo.yearbook.R;
import com.allavo.yearbook.api.RetrofitCallback;
import com.allavo.yearbook.api.RetrofitClientInstance;
import com.allavo.yearbook.api.apiModels.BaseResponseModel;
import com.allavo.yearbook.api.apiModels.DeviceModel;
import com.allavo.yearbook.api.apiModels.loginUser.LoginUserModel;
import com.allavo.yearbook.api.apiModels.loginUser.LoginUserResponse;
import com.allavo.yearbook.api.apiService.UserService;

import java.time.LocalDateTime;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseNotMenuActivity {

    private EditText editTextMobile;
    private Button loginButton, registerButton;
    private ImageView imageViewBackBtn;
    private AwesomeValidation mAwesomeValidation;
    /**
     * Captured once when the activity object is created, so every login attempt from this instance
     * sends the same LastSeen time. For example, a retry minutes later still carries the creation
     * time.
     */
    LocalDateTime now = LocalDateTime.now();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be created before initWidgets, which registers the mobile rule on it; swapping the
        // two lines would throw a NullPointerException.
        mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        initWidgets();

        // A caller can pass a "message" extra to have it toasted on arrival; without that extra
        // nothing is shown.
        if(getIntent().getStringExtra("message")!=null)
            Toast.makeText(LoginActivity.this,getIntent().getStringExtra("message"),Toast.LENGTH_LONG).show();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_login;
    }

    private void initWidgets(){
        editTextMobile = findViewById(R.id.editTextMobile);
        registerButton = findViewById(R.id.buttonRegister);
        imageViewBackBtn = findViewById(R.id.backBtn);
        loginButton = findViewById(R.id.buttonLogin);

        imageViewBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Registration opens on top of this screen without finishing it, so Back returns here.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterUserActivity.class);
                startActivity(intent);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A login request is sent only when validate() reports that the registered rule
                // passes; otherwise no request is made.
                if(mAwesomeValidation.validate())
                    login(editTextMobile.getText().toString());
            }
        });

        // The pattern takes an optional "+98" or "0" prefix, then 9, then nine more digits. For
        // example, "09121234567" is read as 0, then 9, then 121234567.
        mAwesomeValidation.addValidation(this, R.id.editTextMobile, "(\\+98|0)?9\\d{9}", R.string.validation_mobile);
    }


    private void login(String mobileNumber)
    {
        LoginUserModel loginUserModel = new LoginUserModel();
        loginUserModel.Mobile = mobileNumber;
        loginUserModel.Device = new DeviceModel();
        loginUserModel.Device.Manufacture = Build.MANUFACTURER;
        loginUserModel.Device.Model = Build.MODEL;
        loginUserModel.Device.Platform= "android";
        loginUserModel.Device.Verison= Build.VERSION.RELEASE;
        loginUserModel.Device.LastSeen = now.toString();
        loginUserModel.Device.ApplicationVersion = "2.0.0";
        final UserService userService = RetrofitClientInstance.getRetrofitInstance().create(UserService.class);
        Call<BaseResponseModel<LoginUserResponse>> call = userService.loginUser(loginUserModel);
        // The loading indicator is shown before enqueue and hidden in both onResponse and
        // onFailure, so each outcome clears it.
        showLoading();
        call.enqueue(new RetrofitCallback<>(this, new Callback<BaseResponseModel<LoginUserResponse>>() {
            @Override
            public void onResponse(Call<BaseResponseModel<LoginUserResponse>> call, Response<BaseResponseModel<LoginUserResponse>> response) {
                hideLoading();
                // Errors can come back inside the body through HasError, so a successful HTTP call
                // can still end in a toast of Error.Message.
                if(response.body().HasError){
                    Toast.makeText(LoginActivity.this,response.body().Error.Message,Toast.LENGTH_LONG).show();
                }
                else {
                    LoginUserResponse loginUserResponse = response.body().Response.Data;
                    Intent intent = new Intent(LoginActivity.this, VerifyMobileActivity.class);
                    // Both the sent model and the returned data are wrapped with Parceler and Type
                    // is set to "Login". This activity is not finished, so it stays in the back
                    // stack.
                    intent.putExtra("LoginUserModel", Parcels.wrap(loginUserModel));
                    intent.putExtra("LoginUserResponse", Parcels.wrap(loginUserResponse));
                    intent.putExtra("Type", "Login");
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Call<BaseResponseModel<LoginUserResponse>> call, Throwable t) {
                // The failure is logged at both debug and error level before the generic retry
                // toast.
                Log.d("Error For Login: ", t.toString());
                Log.e("Error For Login: ", t.toString());
                Toast.makeText(LoginActivity.this,"لطفا دوباره تلاش نمایید.",Toast.LENGTH_LONG).show();
                hideLoading();
            }
        }));
    }
}
