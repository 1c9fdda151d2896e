/*
 * Shows the about page: a fixed title, a text block rendered through TextViewEx, and a view that,
 * when tapped, hands a configured link to whichever app handles viewing it.
 */
package com.allavo.yearbook.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.allavo.yearbook.R;
import com.allavo.yearbook.customs.TextViewEx;

public class AboutUsActivity extends BaseNotMenuActivity {

    private TextView mGetSite;
    private TextView mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These lookups work only because super.onCreate has already set the layout from
        // getLayoutResourceId.
        mGetSite = findViewById(R.id.getsite);
        mTitle = findViewById(R.id.title);

        mTitle.setText(R.string.aboutus_page_title);

        TextViewEx ghrarTextView = findViewById(R.id.textViewEx);
        ghrarTextView.setText(getString(R.string.gharar),true);

        mGetSite.setOnClickListener(view -> {
            final String url = getString(R.string.about_us_link);
            // ACTION_VIEW with a parsed URI lets the system pick the app that opens it, typically
            // a browser.
            final Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));
            startActivity(browserIntent);

        });

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_aboutus;
    }
}
