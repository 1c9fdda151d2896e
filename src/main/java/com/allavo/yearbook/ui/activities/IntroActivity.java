/*
 * Shows a nine-slide onboarding carousel built on AppIntro. When the user either finishes or skips
 * it, the activity stores 1 under the "Start" preference and replaces itself with MainActivity.
 * Slides and bar styling are set once in onCreate, and the done and skip handlers run identical
 * exit steps.
 */
package com.allavo.yearbook.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.allavo.yearbook.R;
import com.allavo.yearbook.ui.fragments.intro.Slide;
import com.github.paolorotolo.appintro.AppIntro;
import com.pixplicity.easyprefs.library.Prefs;

public class IntroActivity extends AppIntro {

    /**
     * Only delegates to the superclass; no context wrapping happens here.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slides appear in the order added. The first passes placeholder_intro1 as its fourth
        // argument, and the other eight reuse placeholder_intro2.
        addSlide(Slide.newInstance(R.string.intro1_title,R.string.intro1_description,R.drawable.intro0, R.drawable.placeholder_intro1));
        addSlide(Slide.newInstance(R.string.intro2_title,R.string.intro2_description,R.drawable.intro1, R.drawable.placeholder_intro2));
        addSlide(Slide.newInstance(R.string.intro3_title,R.string.intro3_description,R.drawable.intro2, R.drawable.placeholder_intro2));
        addSlide(Slide.newInstance(R.string.intro4_title,R.string.intro4_description,R.drawable.intro3, R.drawable.placeholder_intro2));
        addSlide(Slide.newInstance(R.string.intro5_title,R.string.intro5_description,R.drawable.intro4, R.drawable.placeholder_intro2));
        addSlide(Slide.newInstance(R.string.intro6_title,R.string.intro6_description,R.drawable.intro5, R.drawable.placeholder_intro2));
        addSlide(Slide.newInstance(R.string.intro7_title,R.string.intro7_description,R.drawable.intro6, R.drawable.placeholder_intro2));
        addSlide(Slide.newInstance(R.string.intro8_title,R.string.intro8_description,R.drawable.intro7, R.drawable.placeholder_intro2));
        addSlide(Slide.newInstance(R.string.intro9_title,R.string.intro9_description,R.drawable.intro8, R.drawable.placeholder_intro2));

        // Button labels are literal strings here, while IntroMenuActivity reads the same labels
        // from string resources.
        setSkipText("رد شدن");
        setDoneText("ورود به برنامه");

        setBarColor(Color.parseColor("#dab10c"));
        setSeparatorColor(Color.parseColor("#2196F3"));

        setFadeAnimation();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        // Done and skip both write 1 under "Start", so either way of leaving the intro leaves the
        // same stored state.
        Prefs.putInt("Start", 1);
        Intent intent = new Intent(IntroActivity.this, MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task. The
        // finish() below drops this intro so Back cannot return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        Prefs.putInt("Start", 1);
        Intent intent = new Intent(IntroActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
