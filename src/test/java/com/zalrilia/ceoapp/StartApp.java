package com.zalrilia.ceoapp;

import static android.os.Looper.getMainLooper;
import static com.zalrilia.ceoapp.AppTest.await;
import static com.zalrilia.ceoapp.AppTest.awaitNextActivity;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import appserver.AppServer;

/**
 * Starts the app in Robolectric, its host here, against the server stand-in on loopback:
 * the launcher SplashActivity, then each screen that it leads to, as a user who allows storage,
 * logs in as the stand-in's user and taps the first conference. Not part of the test run:
 * mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static Activity open(Class<?> screen) {
        System.out.println("screen: " + screen.getSimpleName());
        // setup() runs create, start and resume, so the screen is ready to be clicked.
        return Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
    }

    private static Activity next(Activity from) throws Exception {
        // Robolectric only records the started intent, so the next screen is built here from its
        // class.
        return open(awaitNextActivity(from));
    }

    @Test
    public void start() throws Exception {
        AppServer server = new AppServer();
        AppController.getInstance().Url = server.url();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = open(SplashActivity.class);
        // Lets 1.5 s of main-looper time pass so delayed work posted by the splash runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));

        Activity login = next(splash);
        ((TextView) login.findViewById(R.id.input_email)).setText("ceo");
        ((TextView) login.findViewById(R.id.input_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();

        Activity dashboard = next(login);
        RecyclerView list = dashboard.findViewById(R.id.conferences);
        // The list fills only once the server's answer reaches the main looper.
        await(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + text(list, i, R.id.event_name) + " | " + text(list, i, R.id.venue) + " | "
                    + text(list, i, R.id.ChairedBy) + " | " + text(list, i, R.id.event_Stime));
        }
        list.getChildAt(0).findViewById(R.id.cardView).performClick();
        // The tap has already set conferenceID by the time memberSelection opens.
        next(dashboard);
        System.out.println("conferenceID: " + AppController.getInstance().conferenceID);
        server.stop();
    }

    private static CharSequence text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText();
    }
}
