/*
 * Detail screen for one bill type, titled from the "bill_type" extra. The close button finishes it
 * with custom transitions, and the inquiry button opens TheBillActivity with the same bill type.
 */
package com.allavo.yearbook.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.allavo.yearbook.R;

public class BillDetailActivity extends AppCompatActivity {
    private ImageButton mClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView so the window draws behind the system bars; the insets
        // listener below pads the root back inside them.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_bill_detail);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        TextView title = findViewById(R.id.title_text);

        String bilType  = getIntent().getStringExtra("bill_type");
        Button btnEstelam = findViewById(R.id.btnEstelam);

        // A null or empty extra keeps the title given in the layout.
        if(bilType != null && ! bilType.isEmpty()){
            title.setText(bilType);
        }

        mClose = findViewById(R.id.close_image_button);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bootom);
                BillDetailActivity.this.finish();
            }
        });

        btnEstelam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(BillDetailActivity.this, TheBillActivity.class);
                // The value is forwarded as received, so a null extra arrives as null in
                // TheBillActivity.
                intent.putExtra("bill_type", bilType);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_out_bootom, R.anim.slide_in_top);


            }
        });
    }
}
