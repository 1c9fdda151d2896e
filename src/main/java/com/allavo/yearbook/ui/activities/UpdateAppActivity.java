/*
 * Downloads an APK from the server and hands it to the system package installer, showing progress
 * as it goes. The server address is RetrofitClientInstance.BASE_URL_SERVER plus the "path" intent
 * extra. onCreate builds the shared Fetch instance, url and fileName, then calls initFetchApk,
 * which registers the activity as its own FetchListener and enqueues the request. Fetch callbacks
 * update the progress views. On completion the archive's package name and signatures are checked
 * against the installed app before any install intent is started. An enqueue error, download error
 * or signature mismatch opens a retry dialog that calls initFetchApk again with the same url and
 * fileName.
 */
package com.allavo.yearbook.ui.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.allavo.yearbook.R;
import com.allavo.yearbook.api.RetrofitClientInstance;
import com.allavo.yearbook.utilities.AndroidUtilities;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.DownloadBlock;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class UpdateAppActivity extends BaseNotMenuActivity implements FetchListener
{
    private TextView textViewProgress;
    private ImageButton mBackBtn;
    private TextView mTitle;
    /**
     * The retry dialog most recently shown by showConfirmTryAgain; each call replaces it with a
     * new dialog.
     */
    private SweetAlertDialog pDialogg;
    /**
     * Relative path taken from the "path" intent extra. If the extra is absent this is null, and
     * the string concatenation that builds url appends the text "null".
     */
    private String path;
    private Fetch fetch;
    private String dirPath;
    private String fileName;
    private String url;
    /**
     * The current Fetch request. It is null until the first initFetchApk call, and onResume and
     * onDestroy only touch Fetch by id once it is set.
     */
    private Request request;

    private ProgressBar progressBar;

    @Override
    protected int getLayoutResourceId()
    {
        return R.layout.activity_update;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Reset the VM policy to its defaults
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        mBackBtn = findViewById(R.id.back_btn);
        mTitle = findViewById(R.id.title);
        mTitle.setText("بروز رسانی برنامه");

        mBackBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        path = getIntent().getStringExtra("path");
        progressBar = findViewById(R.id.progressBar2);
        textViewProgress = findViewById(R.id.textViewProgress);
        // With a limit of 1, Fetch runs at most one download at a time.
        FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                .setDownloadConcurrentLimit(1)
                .build();

        fetch = Fetch.Impl.getInstance(fetchConfiguration);
        url = RetrofitClientInstance.BASE_URL_SERVER + path;
        dirPath = AndroidUtilities.getRootDirPath(getApplicationContext());
        // Each launch gets a new name from the current time, so a millis value of 12345 gives
        // "<dirPath>/12345.apk" and a file from an earlier launch is never reused.
        fileName = dirPath + "/" + System.currentTimeMillis() + ".apk";
        initFetchApk();
    }


    private void initFetchApk()
    {

        // On a retry the request is already set and the listener is registered. Removing it before
        // the addListener call below keeps the activity from receiving each callback twice.
        if (fetch != null)
        {
            if (request != null)
            {
                fetch.removeListener(this);
            }
        }
        // Every attempt builds a new request with the same url and target file.
        request = new Request(url, fileName);
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);
        fetch.addListener(this);

        // A successful enqueue is only logged, because progress and completion arrive through the
        // listener callbacks. An enqueue failure goes straight to the retry dialog.
        fetch.enqueue(request, updatedRequest ->
        {
            Log.e("downloadApk", "Enqueued");
            //request successfully enqueued
        }, error ->
        {
            Log.e("downloadApk", "error -> " + error.getThrowable());
            showConfirmTryAgain();
            //an error occurred enqueuing the request.
        });

    }

    /**
     * Joins two byte counts as "current/total", converting each one with
     * AndroidUtilities.getBytesToMBString.
     */
    public static String getProgressDisplayLine(long currentBytes, long totalBytes)
    {
        return AndroidUtilities.getBytesToMBString(currentBytes) + "/" + AndroidUtilities.getBytesToMBString(totalBytes);
    }

    /**
     * Confirm re-runs initFetchApk and then closes the dialog. Cancel closes it and leaves the
     * activity through onBackPressed.
     */
    public void showConfirmTryAgain()
    {
        pDialogg = new SweetAlertDialog(UpdateAppActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("")
                .setContentText("خطایی رخ داده است " + "\n" + " لطفا دوباره تلاش نمایید")
                .setCancelText("بازگشت")
                .setConfirmText("تلاش")
                .showCancelButton(true)
                .setCancelClickListener(sweetAlertDialog ->
                {
                    sweetAlertDialog.cancel();
                    onBackPressed();
                })
                .setConfirmClickListener(sweetAlertDialog ->
                {
                    initFetchApk();
                    sweetAlertDialog.cancel();
                });
        // Not cancelable, so the user must pick one of the two buttons to close it.
        pDialogg.setCancelable(false);
        pDialogg.show();
    }

    @Override
    public void onAdded(@NonNull Download download)
    {
        Log.e("downloadApk", "onAdded");

        // Resets both progress views when Fetch first registers the download.
        progressBar.setProgress(0);
        textViewProgress.setText("0%");
    }

    @Override
    public void onQueued(@NonNull Download download, boolean waitingOnNetwork)
    {
        Log.e("downloadApk", "onQueued");
        // Rather than waiting for a network, the activity shows a toast and exits as soon as the
        // download is queued waiting on one.
        if (waitingOnNetwork)
        {
            if (fetch != null)
            {
                if (request != null)
                {
                }
            }
            Toast.makeText(UpdateAppActivity.this, "لطفا دوباره تلاش نمایید!", Toast.LENGTH_LONG).show();
            onBackPressed();
        }
    }

    @Override
    public void onWaitingNetwork(@NonNull Download download)
    {
        Log.e("downloadApk", "onWaitingNetwork");
    }

    @Override
    public void onCompleted(@NonNull Download download)
    {
        Log.e("downloadApk", "onCompleted");
        // The installer is only launched for an archive that passes isSignedAsThisApp. A failing
        // file is deleted and the retry dialog is offered.
        if (!isSignedAsThisApp(download.getFile()))
        {
            Log.e("downloadApk", "package does not match this app");
            new File(download.getFile()).delete();
            showConfirmTryAgain();
            return;
        }
        // From API 24 on, the Fetch file URI is sent with ACTION_INSTALL_PACKAGE and a read grant.
        // Older versions use ACTION_VIEW with the APK MIME type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            Uri uri = download.getFileUri();
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);

        }
        else
        {
            Uri uri = download.getFileUri();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            // After starting the installer on older versions, the task is moved to the back and
            // the process ends, so nothing after this line runs.
            moveTaskToBack(true);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * Returns true only when the archive can be parsed, carries signatures, has this app's package
     * name, and its signature array equals the installed app's array. Arrays.equals needs the same
     * count and order, so a single differing or extra signature fails the check.
     */
    private boolean isSignedAsThisApp(String apkPath)
    {
        try
        {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName))
                return false;
            // If this app's own package cannot be found, NameNotFoundException is caught below and
            // treated as a mismatch.
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && installed.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    @Override
    public void onError(@NonNull Download download, @NonNull com.tonyodev.fetch2.Error error, @Nullable Throwable throwable)
    {
        Log.e("downloadApk", "onError -> " + error.getThrowable());
        // Any download error leads to the same retry dialog as an enqueue failure.
        showConfirmTryAgain();
    }

    @Override
    public void onDownloadBlockUpdated(@NonNull Download download, @NonNull DownloadBlock downloadBlock, int i)
    {
        Log.e("downloadApk", "onDownloadBlockUpdated");
    }

    @Override
    public void onStarted(@NonNull Download download, @NonNull List<? extends DownloadBlock> list, int i)
    {
        Log.e("downloadApk", "onStarted");
    }

    @Override
    public void onProgress(@NonNull Download download, long etaInMilliSeconds, long downloadedBytesPerSecond)
    {
        Log.e("downloadApk", "onProgress");
        // The text label is updated from the status first, then the bar gets the raw percentage.
        setProgressView(download.getStatus(), download.getProgress());

        progressBar.setProgress(download.getProgress());


    }

    @Override
    public void onPaused(@NonNull Download download)
    {
        Log.e("downloadApk", "onPaused");
    }

    @Override
    public void onResumed(@NonNull Download download)
    {
        Log.e("downloadApk", "onResumed");
    }

    @Override
    public void onCancelled(@NonNull Download download)
    {
        Log.e("downloadApk", "onCancelled");
    }

    @Override
    public void onRemoved(@NonNull Download download)
    {
        Log.e("downloadApk", "onRemoved");
    }

    @Override
    public void onDeleted(@NonNull Download download)
    {
        Log.e("downloadApk", "onDeleted");
    }

    @Override
    protected void onResume()
    {
        // Once a request exists, returning to the activity asks Fetch to resume that request by
        // its id.
        super.onResume();
        if (fetch != null)
            if (request != null)
                fetch.resume(request.getId());
    }

    @Override
    protected void onDestroy()
    {
        // Removes the listener and closes the Fetch instance so no callbacks reach the destroyed
        // activity.
        super.onDestroy();
        if (fetch != null)
        {
            if (request != null)
            {
                fetch.removeListener(this);
            }
            fetch.close();
        }
    }

    /**
     * Acts only when the given download is the one this activity enqueued, compared by id.
     */
    private void updateViews(Download download, long etaMilliseconds, long downloadedBytesPerSecond, com.tonyodev.fetch2.Error error, boolean completed)
    {
        if (request.getId() == download.getId())
        {
            setProgressView(download.getStatus(), download.getProgress());
            if (error != null)
            {
                if (download != null)
                {
                    Toast.makeText(UpdateAppActivity.this, String.valueOf(download.getError().getValue()), Toast.LENGTH_LONG).show();
                    onBackPressed();
                }
            }

            if (completed)
            {
                // On completion it waits 1000 ms on the main thread, opens the installer with a
                // file URI built from fileName, and then leaves the activity.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        onBackPressed();
                    }
                }, 1000);
            }
        }
    }

    private void setProgressView(@NonNull Status status, int progress)
    {

        // Maps a status to the label. QUEUED shows "...". DOWNLOADING and COMPLETED show the
        // percentage, so 42 gives "42%" because "%%" prints a literal percent sign. Every other
        // status shows an error text.
        if (status == Status.QUEUED)
        {
            textViewProgress.setText("...");
        }
        else if (status == Status.DOWNLOADING || status == Status.COMPLETED)
        {
            // A progress of -1 shows an in-progress text instead of a number.
            if (progress == -1)
            {
                textViewProgress.setText("در حال دریافت ...");
            }
            else
            {
                textViewProgress.setText(String.format("%1$d%%", progress));
            }
        }
        else
        {
            textViewProgress.setText("خطای نا معلوم");
        }
    }
}
