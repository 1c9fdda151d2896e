package com.allavo.yearbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.allavo.yearbook.api.RetrofitClientInstance;
import com.allavo.yearbook.api.apiModels.registerUser.RegisterUserModel;
import com.allavo.yearbook.api.apiModels.verifySMS.VerifySmsModel;
import com.allavo.yearbook.api.apiModels.verifySMS.VerifySmsResponse;
import com.allavo.yearbook.api.apiService.UserService;
import com.allavo.yearbook.stubserver.ApiServer;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's side of a run: the API server replacement on this machine (one for the whole run, the
 * app's base URL points at it), the main looper turned until the app's network answers arrive, and
 * the activities the app starts followed as the system would start them.
 */
public final class AppHost {

    private static ApiServer server;
    private static int port;

    private AppHost() {
    }

    /** The server, started on first use (again on the same port after {@link #stopServer()}). */
    public static ApiServer server() {
        if (server == null) {
            try {
                server = ApiServer.start(port);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            port = server.port();
            System.setProperty("yearbook.server", server.baseUrl());
        }
        return server;
    }

    /** The server goes down until the next {@link #server()}. */
    public static void stopServer() {
        server().stop();
        server = null;
    }

    /**
     * Registers the mobile and verifies its SMS code through the app's own API client, as the
     * register and verify screens do; each call is a new device of that user.
     */
    public static VerifySmsResponse signUp(String mobile) throws java.io.IOException {
        UserService api = RetrofitClientInstance.getRetrofitInstance().create(UserService.class);
        RegisterUserModel user = new RegisterUserModel();
        user.FirstName = "Sara";
        user.LastName = "Ahmadi";
        user.Mobile = mobile;
        VerifySmsModel code = new VerifySmsModel();
        code.UUID = api.registerUser(user).execute().body().Response.Data.UUID;
        code.Mobile = mobile;
        code.Code = server().lastCode(mobile);
        return api.verifySMS(code).execute().body().Response.Data;
    }

    /** Runs the main looper (and its delayed posts) until the condition holds, at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one and starts that one as the system would. */
    public static Activity next(Activity from) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return start(started[0]);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
