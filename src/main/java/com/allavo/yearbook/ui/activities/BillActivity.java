/*
 * Menu of seven bill types. Each button slides up a moment after the screen opens and, when
 * tapped, opens BillDetailActivity with the bill's display name as the "bill_type" extra. The
 * close button starts MainActivity.
 */
package com.allavo.yearbook.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.allavo.yearbook.R;

public class BillActivity extends AppCompatActivity {
    private ImageButton mClose;
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);

        // Pads the root view by the system bar sizes so the buttons are not drawn under the status
        // or navigation bar; the insets are returned unchanged for child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        ImageButton btnWater = findViewById(R.id.btnWater);
        ImageButton btnTelecom = findViewById(R.id.btnTelecom);
        ImageButton btnElectric = findViewById(R.id.btnElectric);
        ImageButton btnGas = findViewById(R.id.btnGas);
        ImageButton btnRight = findViewById(R.id.btnRight);
        ImageButton btnHamarah = findViewById(R.id.btnHamarah);
        ImageButton btnIran = findViewById(R.id.btnIran);

        TranslateAnimation animSlideOut = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);

        animSlideOut.setDuration(800);
        animSlideOut.setFillAfter(true);

        new Handler().postDelayed(() -> {
            TranslateAnimation animSlideBack = new TranslateAnimation(
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 1.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
            animSlideBack.setDuration(800);
            animSlideBack.setFillAfter(true);
        }, 3000);

        // One loaded Animation object is shared by all seven buttons.
        Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);

        // Each post runs on the UI thread about 100 ms later, so all seven buttons start the
        // shared slide-up together rather than during onCreate.
        btnWater.postDelayed(() -> btnWater.startAnimation(slideUp), 100);
        btnTelecom.postDelayed(() -> btnTelecom.startAnimation(slideUp), 100);
        btnElectric.postDelayed(() -> btnElectric.startAnimation(slideUp), 100);
        btnGas.postDelayed(() -> btnGas.startAnimation(slideUp), 100);
        btnIran.postDelayed(() -> btnIran.startAnimation(slideUp), 100);
        btnHamarah.postDelayed(() -> btnHamarah.startAnimation(slideUp), 100);
        btnRight.postDelayed(() -> btnRight.startAnimation(slideUp), 100);

        mClose = findViewById(R.id.close_image_button);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No flags are set, so whether a new MainActivity is stacked or an existing one is
                // reused depends on its launch mode; this screen is not finished and stays in the
                // back stack.
                final Intent intent = new Intent(BillActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        // The label becomes the detail screen's title and is passed on from there to
        // TheBillActivity.
        btnWater.setOnClickListener(v -> openBillDetail("قبض آب"));

        btnTelecom.setOnClickListener(v -> openBillDetail("قبض مخابرات"));

        btnElectric.setOnClickListener(v -> openBillDetail("قبض برق"));

        btnGas.setOnClickListener(v -> openBillDetail("قبض گاز"));

        btnIran.setOnClickListener(v -> openBillDetail("قبض ایرانسل"));

        btnHamarah.setOnClickListener(v -> openBillDetail("قبض همراه اول"));

        btnRight.setOnClickListener(v -> openBillDetail("قبض رایتل"));


    }

    /**
     * Opens the detail screen for one bill; the transition override right after startActivity
     * replaces the default animation for this switch.
     */
    private void openBillDetail(String billName) {
        Intent intent = new Intent(BillActivity.this, BillDetailActivity.class);
        intent.putExtra("bill_type", billName);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bootom);
    }


}
