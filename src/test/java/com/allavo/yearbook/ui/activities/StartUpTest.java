/*
 * Walks the start-up flow under Robolectric: splash, login, registration, code verification, the
 * intro and its replay. Each test moves on by taking the activity a screen started next, through
 * AppHost.next, and checks which one it is. Preferences such as "user", "Start" and "noRegister"
 * decide the route. setUp calls AppHost.server() first, and the server-down test calls it again in
 * finally. Helpers type into fields and click views by id, and enterCode spreads a four-digit code
 * over four boxes.
 */
package com.allavo.yearbook.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.allavo.yearbook.AppHost;
import com.allavo.yearbook.Models.NoteDto;
import com.allavo.yearbook.R;
import com.allavo.yearbook.database.SnappyDb;
import com.pixplicity.easyprefs.library.Prefs;
import com.snappydb.DB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Start-up, log in, register, use without an account, verify, resend, intro and its replay. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Before
    public void setUp() {
        AppHost.server();
    }

    private static Activity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void splashFetchesEventsAndHolidaysMigratesNotesAndOpensLoginForANewUser() throws Exception {
        DB db = SnappyDb.getInstance().getDB();
        // A key that the splash is expected to remove, since the test checks afterwards that it no
        // longer exists.
        db.put("E-ir-6-1", "dropped on the server");
        NoteDto old = new NoteDto();
        old.setMessage("old note");
        // An unpadded date, which the splash is expected to rewrite as "1405-09-05".
        old.setDate("1405-9-5");
        old.save();

        // The splash's first step is checked before the event store and the migrated note, so its
        // start-up work has run by then.
        assertTrue(AppHost.next(splash()) instanceof LoginActivity);
        assertFalse(db.exists("E-ir-6-1"));
        assertEquals("جشن نوروز و آغاز سال نو", db.get("E-ir-1-1"));
        assertEquals("عاشورای حسینی", db.get("H-ar-10-1"));
        NoteDto note = NoteDto.findById(NoteDto.class, old.getId());
        // 36 characters is the length of a UUID string with its four hyphens.
        assertEquals(36, note.getGUID().length());
        assertEquals(0, note.getNoteType());
        assertEquals("1405-09-05", note.getDate());
    }

    @Test
    public void splashOpensMainForAStoredUserAndIntroOnTheFirstStart() {
        // A stored user with no "Start" flag goes to the intro; once "Start" is 1, the splash goes
        // straight to the main window.
        Prefs.putString("user", "{\"id\":\"t\"}");
        assertTrue(AppHost.next(splash()) instanceof IntroActivity);
        Prefs.putInt("Start", 1);
        assertTrue(AppHost.next(splash()) instanceof MainActivity);
    }

    @Test
    public void splashWithTheServerDownMovesOnOrOffersRetry() {
        AppHost.stopServer();
        try {
            // With the server down, a fresh splash still moves on to login.
            assertTrue(AppHost.next(splash()) instanceof LoginActivity);
            // With this flag set to false, the down server instead leaves the splash showing a
            // dialog and starting no activity.
            Prefs.putBoolean("initEvents", false);
            Activity held = splash();
            AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(held).getNextStartedActivity());
        } finally {
            AppHost.server();
        }
    }

    @Test
    public void newUserRegistersVerifiesSeesTheIntroAndReachesMain() {
        Prefs.putString("FToken", "push-token-1");
        Activity login = AppHost.next(splash());
        click(login, R.id.buttonRegister);
        Activity register = AppHost.next(login);
        // A seven-digit mobile and an empty first name give errors on both fields, and no screen
        // is started.
        type(register, R.id.editTextMobile, "0912345");
        click(register, R.id.buttonRegister);
        assertNotNull(((EditText) register.findViewById(R.id.editTextFirstName)).getError());
        assertNotNull(((EditText) register.findViewById(R.id.editTextMobile)).getError());
        assertNull(shadowOf(register).getNextStartedActivity());

        type(register, R.id.editTextFirstName, "Ali");
        type(register, R.id.editTextLastName, "Rezaei");
        type(register, R.id.editTextMobile, "09121110001");
        click(register, R.id.buttonRegister);
        Activity verify = AppHost.next(register);
        assertEquals("Register", verify.getIntent().getStringExtra("Type"));

        String code = AppHost.server().lastCode("09121110001");
        // Picks a code that is always different from the real one: "2222" when the real code is
        // "1111", "1111" otherwise.
        String wrong = code.equals("1111") ? "2222" : "1111";
        enterCode(verify, wrong);
        // A wrong code only produces a toast; the verify screen stays and starts nothing.
        AppHost.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(verify).getNextStartedActivity());

        enterCode(verify, code);
        Activity intro = AppHost.next(verify);
        assertTrue(intro instanceof IntroActivity);
        // The stored user JSON must contain the stored access token.
        assertTrue(Prefs.getString("user", "").contains(Prefs.getString("accessToken", "none")));
        assertEquals(1, Prefs.getInt("SyncStatus", 0));
        ((IntroActivity) intro).onDonePressed(null);
        assertEquals(1, Prefs.getInt("Start", 0));
        assertTrue(AppHost.next(intro) instanceof MainActivity);
    }

    private static void enterCode(Activity verify, String code) {
        // Each box gets one character, so the code must have at least four characters or substring
        // throws.
        type(verify, R.id.editTextVerify1, code.substring(0, 1));
        type(verify, R.id.editTextVerify2, code.substring(1, 2));
        type(verify, R.id.editTextVerify3, code.substring(2, 3));
        type(verify, R.id.editTextVerify4, code.substring(3, 4));
    }

    @Test
    public void knownUserLogsInAndResendsTheCodeAfterTheCountdown() throws Exception {
        AppHost.signUp("09121110002");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Five digits are refused with a field error before anything is sent.
        type(login, R.id.editTextMobile, "12345");
        click(login, R.id.buttonLogin);
        assertNotNull(((EditText) login.findViewById(R.id.editTextMobile)).getError());
        // A well-formed number with no account only gets a toast; no screen follows.
        type(login, R.id.editTextMobile, "09121119999");
        click(login, R.id.buttonLogin);
        AppHost.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.editTextMobile, "09121110002");
        click(login, R.id.buttonLogin);
        Activity verify = AppHost.next(login);
        assertEquals("Login", verify.getIntent().getStringExtra("Type"));

        // Advancing 125 seconds of looper time runs out the countdown. The counter then offers a
        // resend, and the verify button stays disabled until the resend completes.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        TextView counter = verify.findViewById(R.id.textViewCounter);
        assertEquals("ارسال دوباره کد", counter.getText().toString());
        assertFalse(verify.findViewById(R.id.buttonVerify).isEnabled());
        counter.performClick();
        AppHost.waitFor(() -> verify.findViewById(R.id.buttonVerify).isEnabled());
        // The resend makes the server issue a new code, and that latest code is the one entered.
        String second = AppHost.server().lastCode("09121110002");
        enterCode(verify, second);
        assertTrue(AppHost.next(verify) instanceof MainActivity);
    }

    @Test
    public void theNoAccountLinkRestartsTheSplashWithoutRegistering() {
        Activity login = AppHost.next(splash());
        click(login, R.id.buttonRegister);
        Activity register = AppHost.next(login);
        // The no-account link sets "noRegister" and restarts the splash, which leads to the intro.
        // Skipping it reaches the main window with no user stored.
        click(register, R.id.textViewOpenAppNoRegister);
        assertTrue(Prefs.getBoolean("noRegister", false));
        Activity splash = AppHost.next(register);
        assertTrue(splash instanceof SplashActivity);
        Activity intro = AppHost.next(splash);
        assertTrue(intro instanceof IntroActivity);
        ((IntroActivity) intro).onSkipPressed(null);
        assertTrue(AppHost.next(intro) instanceof MainActivity);
        assertEquals("", Prefs.getString("user", ""));
    }

    @Test
    public void theIntroReplayShowsTheNineSlidesAndLeavesTheStartFlag() {
        IntroMenuActivity replay = Robolectric.buildActivity(IntroMenuActivity.class).setup().get();
        androidx.viewpager.widget.ViewPager pager = findPager(replay.getWindow().getDecorView());
        assertEquals(9, pager.getAdapter().getCount());
        // Skipping the replay finishes the screen and leaves the "Start" flag untouched, so it is
        // still 0.
        replay.onSkipPressed(null);
        assertTrue(replay.isFinishing());
        assertEquals(0, Prefs.getInt("Start", 0));
    }

    /**
     * Searches the view tree depth-first and returns the first ViewPager found, or null if there
     * is none.
     */
    private static androidx.viewpager.widget.ViewPager findPager(android.view.View v) {
        if (v instanceof androidx.viewpager.widget.ViewPager) return (androidx.viewpager.widget.ViewPager) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                androidx.viewpager.widget.ViewPager p = findPager(g.getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }
}
