/*
 * Drives the app end to end under Robolectric. Each test points AppController's Url at a fresh
 * local HTTP server made in setUp, builds real activities, then pumps the main looper until an
 * expected activity start, dialog or toast appears. Network answers come back on background
 * threads and are posted to the main looper, so nothing reaches the screens until that looper is
 * idled. await and its helpers do this with a bounded poll. Tests of failure cases replace the Url
 * with an unreachable one after setUp.
 */
package com.zalrilia.ceoapp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

/** Start, version check, login and conference list through the real activities, against the server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Port 1 on loopback, where connecting is expected to fail, so the failure paths report a
     * connection error whose message names that host.
     */
    private static final String UNREACHABLE = "http://127.0.0.1:1/";
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test, on a free port the system picks, so no test sees another's
        // version or request count.
        server = new AppServer();
        // AppController is a singleton, so this Url outlives the test; every test sets it here,
        // and the failure tests overwrite it afterwards.
        AppController.getInstance().Url = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until done holds, so that the server's answers reach their callbacks. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1000 times with a 10 ms sleep, about ten seconds plus looper work, idling
        // the main looper each round so that posted Retrofit callbacks run on this test thread.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // Checks once more after the loop, so a condition met on the last round passes and one
        // never met fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits for the activity that from starts next and returns its class. */
    static Class<?> awaitNextActivity(Activity from) throws Exception {
        // Peeking leaves the recorded start in place; the get call below consumes it, so a later
        // wait needs a newer start.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        // Loads the class by the component's name so callers can compare it with class literals.
        return Class.forName(shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private static AlertDialog awaitDialog() throws InterruptedException {
        // Waits for the newest dialog to be showing, not only created; the cast below throws if it
        // is not an androidx AlertDialog.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title(Dialog dialog) {
        // Reads the title view from appcompat's alert layout, so this works only for dialogs built
        // on that layout.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private SplashActivity startSplash(boolean storageGranted) {
        if (storageGranted) {
            // Without this grant, the permission check sees storage as denied, which
            // deniedStoragePermissionShowsPopup relies on.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // setup runs create, start, post-create, resume and visible, so the activity's start work
        // happens before the looper is advanced.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the paused main looper's clock by 1.5 seconds, running delayed posts that fall
        // due by then; the tests expect the splash's next step to be reached within that time.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        return splash;
    }

    // Start and version check

    @Test
    public void currentVersionOpensLogin() throws Exception {
        // With the server's default version and storage granted, the splash is expected to go
        // straight to login.
        assertEquals(LoginActivity.class, awaitNextActivity(startSplash(true)));
    }

    @Test
    public void newVersionOffersUpdateThatDownloads() throws Exception {
        // Raising the server's version from its default is expected to make the splash offer an
        // update.
        server.appVersion = "1.1.0";
        SplashActivity splash = startSplash(true);
        AlertDialog dialog = awaitDialog();
        assertEquals("Update Available!", title(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the click posted, so the download request is counted afterwards.
        shadowOf(getMainLooper()).idle();
        DownloadManager downloads = (DownloadManager) splash.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        String uri = shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString();
        // Checks only the scheme and the file name part of the requested download, not its host.
        assertTrue(uri.startsWith("https://") && uri.contains("(1.1.0).apk"));
        assertEquals("Downloading Start....", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedStoragePermissionShowsPopup() throws Exception {
        SplashActivity splash = startSplash(false);
        Dialog popup = awaitDialog();
        // This popup uses its own layout, so its title and buttons are found by the app's ids
        // rather than appcompat's.
        assertEquals("Warning", ((TextView) popup.findViewById(R.id.title)).getText().toString());
        popup.findViewById(R.id.Negative).performClick();
        // Choosing the negative button is expected to finish the splash.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void unreachableServerShowsMessage() throws Exception {
        AppController.getInstance().Url = UNREACHABLE;
        startSplash(true);
        // The title is expected to carry the connection error's message, which names the
        // unreachable host.
        assertTrue(title(awaitDialog()).contains("127.0.0.1"));
    }

    // Returning user

    @Test
    public void savedLoginOpensDashboardAndWrongOneOpensLogin() throws Exception {
        SharedPref pref = new SharedPref(app);
        // Only the username and password are filled in; the splash is expected to log in again
        // with them.
        pref.SaveCredentials(null, "ceo", "secret1", null, null, null);
        assertEquals(dashboardActivity.class, awaitNextActivity(startSplash(true)));
        assertNotNull("fresh token saved", pref.GetCreatedBy());

        // Overwrites the saved password with one the server answers with 401, so the same start is
        // expected to fall back to the login screen.
        pref.SaveCredentials(null, "ceo", "wrong", null, null, null);
        assertEquals(LoginActivity.class, awaitNextActivity(startSplash(true)));
    }

    @Test
    public void savedApiUrlIsReadBack() {
        SharedPref pref = new SharedPref(app);
        pref.apiUrl(server.url());
        assertEquals(server.url(), pref.GetapiUrl());
    }

    // Login

    private LoginActivity logIn(String user, String password) {
        // The activity is fully set up before the fields are filled, so its views exist.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.input_email)).setText(user);
        ((TextView) login.findViewById(R.id.input_password)).setText(password);
        // The click sends the login request asynchronously, so callers wait for its effect.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void loginSavesCredentialsAndOpensDashboard() throws Exception {
        LoginActivity login = logIn("ceo", "secret1");
        assertEquals(dashboardActivity.class, awaitNextActivity(login));
        SharedPref pref = new SharedPref(app);
        assertTrue(pref.CheckLoggedIn());
        assertEquals("ceo", pref.GetLoggedInUser());
        // The designation from the server's answer is expected under GetCode, and the typed
        // username under GetLoggedInUser.
        assertEquals("Chief Executive Officer", pref.GetCode());
    }

    @Test
    public void wrongPasswordIsRejected() throws Exception {
        logIn("ceo", "wrong");
        // A 401 answer reaches onLoginFailed, which is expected to produce this toast.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Username or password is incorrect!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldsSendNothingAndBackAsksToExit() throws Exception {
        LoginActivity login = logIn("", "");
        // Empty fields are expected to get error texts on both inputs while the button stays
        // enabled.
        assertNotNull(((TextView) login.findViewById(R.id.input_email)).getError());
        assertNotNull(((TextView) login.findViewById(R.id.input_password)).getError());
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        // Gives any request time to reach the server before its answer counter is read; zero means
        // nothing was sent.
        Thread.sleep(100);
        assertEquals(0, server.requests);

        // Pressing back on the login screen is expected to ask before leaving.
        login.onBackPressed();
        assertEquals("Exit Application?", title(awaitDialog()));
    }

    @Test
    public void failedLoginRequestToastsItsMessage() throws Exception {
        // The unreachable Url makes onRequestFailed run with code 0, and the toast is expected to
        // show that error's message.
        AppController.getInstance().Url = UNREACHABLE;
        logIn("ceo", "secret1");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
    }

    // Conference list

    @Test
    public void dashboardListsConferencesAndTapOpensMemberSelection() throws Exception {
        dashboardActivity dashboard = Robolectric.buildActivity(dashboardActivity.class).setup().get();
        RecyclerView list = dashboard.findViewById(R.id.conferences);
        // Two rows match the server's two conferences; waiting on the child count covers the
        // request, the adapter and its layout.
        await(() -> list.getChildCount() == 2);
        TextView time = list.getChildAt(0).findViewById(R.id.event_Stime);
        assertEquals("Board Meeting", ((TextView) list.getChildAt(0).findViewById(R.id.event_name)).getText().toString());
        assertEquals("Head Office, Hall A", ((TextView) list.getChildAt(0).findViewById(R.id.venue)).getText().toString());
        assertEquals("Sara Khan", ((TextView) list.getChildAt(0).findViewById(R.id.ChairedBy)).getText().toString());
        // Joda parses the string in the default zone and formats it in the default locale's medium
        // style, so the expected text follows the test machine's settings.
        assertEquals(new DateTime("2026-12-14T10:00:00").toString(DateTimeFormat.mediumDateTime()), time.getText().toString());

        // The server numbers ids from 1, so the second card is expected to store the string 2 and
        // then open member selection.
        list.getChildAt(1).findViewById(R.id.cardView).performClick();
        assertEquals("2", AppController.getInstance().conferenceID);
        assertEquals(memberSelection.class, awaitNextActivity(dashboard));
    }

    @Test
    public void failedConferenceListToastsItsMessage() throws Exception {
        AppController.getInstance().Url = UNREACHABLE;
        // Only creates and shows the dashboard; the fragment's failed request is expected to toast
        // the connection error's message.
        Robolectric.buildActivity(dashboardActivity.class).setup();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
    }
}
