/*
 * Replays the same nine onboarding slides as IntroActivity, with the same bar colors and fade
 * transition, but takes its skip and done labels from string resources. It overrides neither the
 * done nor the skip handler, so it writes no "Start" preference and starts no other activity
 * itself.
 */
package com.allavo.yearbook.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.allavo.yearbook.R;
import com.allavo.yearbook.ui.fragments.intro.Slide;
import com.github.paolorotolo.appintro.AppIntro;

public class IntroMenuActivity extends AppIntro {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Plain pass-through to the superclass.
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This slide list is built independently of the one in IntroActivity, so the two must be
        // kept in step by hand.
        addSlide(Slide.newInstance(R.string.intro1_title,R.string.intro1_description,R.drawable.intro0, R.drawable.placeholder_intro1));
        addSlide(Slide.newInstance(R.string.intro2_title,R.string.intro2_description,R.drawable.intro1, R.drawable.placeholder_intro2));
        addSlide(Slide.newInstance(R.string.intro3_title,R.string.intro3_description,R.drawable.intro2, R.drawable.placeholder_intro2));
        addSlide(Slide.newInstance(R.string.intro4_title,R.string.intro4_description,R.drawable.intro3, R.drawable.placeholder_intro2));
        addSlide(Slide.newInstance(R.string.intro5_title,R.string.intro5_description,R.drawable.intro4, R.drawable.placeholder_intro2));
        addSlide(Slide.newInstance(R.string.intro6_title,R.string.intro6_description,R.drawable.intro5, R.drawable.placeholder_intro2));
        addSlide(Slide.newInstance(R.string.intro7_title,R.string.intro7_description,R.drawable.intro6, R.drawable.placeholder_intro2));
        addSlide(Slide.newInstance(R.string.intro8_title,R.string.intro8_description,R.drawable.intro7, R.drawable.placeholder_intro2));
        addSlide(Slide.newInstance(R.string.intro9_title,R.string.intro9_description,R.drawable.intro8, R.drawable.placeholder_intro2));

        setSkipText(getString(R.string.skip_txt));
        setDoneText(getString(R.string.done_splash_txt));

        // Color.parseColor throws IllegalArgumentException on a malformed hex string, so a bad
        // edit here crashes onCreate.
        setBarColor(Color.parseColor("#dab10c"));
        setSeparatorColor(Color.parseColor("#2196F3"));

        setFadeAnimation();
    }
}
