/*
 * Base for screens that set their layout in onCreate from getLayoutResourceId and share one
 * progress dialog. The dialog is built on the first showLoading and then reused by later show and
 * hide calls. Subclasses must call super.onCreate before looking up views.
 */
package com.allavo.yearbook.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

public abstract class BaseNotMenuActivity extends AppCompatActivity {


    private SweetAlertDialog pDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());

    }

    public void showLoading() {
        if (pDialog == null) {
            pDialog = new SweetAlertDialog(BaseNotMenuActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("لطفا صبر کنید...");
            pDialog.setCancelable(false);
        }
        pDialog.show();
    }

    public boolean isShowLoading() {
        // Returns false until showLoading has built the dialog.
        return pDialog == null ? false : pDialog.isShowing();
    }

    public void hideLoading() {
        // hide keeps the dialog for the next showLoading; a call before any show does nothing.
        if (pDialog != null)
            pDialog.hide();
    }

    @Override
    protected void onDestroy() {
        // dismiss, unlike hide, releases the dialog's window with the screen.
        if (pDialog != null)
            pDialog.dismiss();
        super.onDestroy();
    }


    /**
     * Called during onCreate, before a subclass's own onCreate code runs, so it must not rely on
     * fields that code sets.
     */
    protected abstract int getLayoutResourceId();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }
}
