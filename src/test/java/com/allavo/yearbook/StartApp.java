package com.allavo.yearbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.TimeZone;

/**
 * Starts the app in its host (README's start command, not part of the test run), a device in
 * Tehran's time zone: the launcher activity of the manifest against the API server replacement on
 * this machine, then every activity the app starts, printing each screen; the last one is drawn to
 * target/last-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
        AppHost.server();
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launch, 0);
        launch.setClassName(context, found.get(0).activityInfo.name);
        Activity screen = AppHost.start(launch);
        System.out.println("screen: " + screen.getClass().getSimpleName());
        for (int i = 0; i < 10; i++) {
            Intent[] started = new Intent[1];
            try {
                Activity from = screen;
                AppHost.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
            } catch (AssertionError timedOut) {
                break;
            }
            screen = AppHost.start(started[0]);
            System.out.println("screen: " + screen.getClass().getSimpleName());
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/last-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("last screen drawn to " + png.getAbsolutePath());
    }
}
