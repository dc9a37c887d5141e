/*
 * Runs the app's launch sequence: after a 1.5 second pause it asks for storage write permission,
 * then fetches the current app version from the server and continues only when that version equals
 * the literal this build checks against. On a match, the user is routed by stored login state:
 * with no saved login the login screen opens; otherwise the saved user name and password are sent
 * again, and the new token and user details are saved before the dashboard opens. A version
 * mismatch offers an APK download instead. Each error path ends in a non-cancelable dialog whose
 * only button closes the whole task with finishAffinity.
 */
package com.zalrilia.ceoapp;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zalrilia.ceoapp.Api.Models.AppResponse;
import com.zalrilia.ceoapp.Api.Models.LoginRequest;
import com.zalrilia.ceoapp.Api.Models.LoginResponse;
import com.zalrilia.ceoapp.Api.ServerCalls;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity {
    public SharedPref pref;
    /**
     * Read once in onCreate from preferences; Next uses it to choose between the login screen and
     * a silent re-login.
     */
    boolean loggedIn = false;
    /**
     * Set only inside onRequestFailed, from the network state at the moment a login request fails.
     */
    boolean access = false;
    /**
     * Holds the version response; downloadApk reads it to name the file, and onSuccess assigns it
     * before the Update button can exist.
     */
    AppResponse appVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        pref = new SharedPref(getApplicationContext());
        loggedIn = pref.CheckLoggedIn();
        // Posted to the main looper so the splash layout stays visible for about 1500 ms before
        // the permission prompt appears.
        new Handler(Looper.getMainLooper()).postDelayed(this::checkPermissions, 1500);
    }

    void checkPermissions() {
        // Only this single permission is requested; downloadApk saves the APK into the public
        // Downloads directory.
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        String rationale = "Please provide permissions important to run this app...";
        Permissions.Options options = new Permissions.Options()
                .setRationaleDialogTitle("Info")
                .setSettingsDialogTitle("Warning");

        Permissions.check(this, permissions, rationale, options, new PermissionHandler() {
            @Override
            public void onGranted() {
                startApp();
            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                // Positive re-runs checkPermissions, so the prompt repeats until the permission is
                // granted or the user picks Deny, which closes every activity in the task.
                AppController.getInstance().PopupDialog(SplashActivity.this,
                        getLayoutInflater(), "Warning",
                        "App require write, location & camera permission to run normally.",
                        "Ok", "Deny",
                        "alert.json", getResources().getColor(R.color.red),
                        -1, false, new AppController.OnPopupResult() {
                            @Override
                            public void onPositive() {
                                checkPermissions();
                            }

                            @Override
                            public void onNegative() {
                                finishAffinity();
                            }
                        });
            }
        });
    }

    void startApp() {
        ServerCalls.getInstance().GetAppVersion(new ServerCalls.OnAppResult() {
            @Override
            public void onSuccess(AppResponse appResponse) {
                appVersion = appResponse;
                if (appVersion != null) {
                    String data = appVersion.getGetAppStatus().getAppVersion();
                    // The server's download link is stored in a static field on AppController, on
                    // both the match and the mismatch path.
                    AppController.Link = appVersion.getGetAppStatus().getUrl();
                    // Exact string equality, so any other value counts as an update; for example a
                    // server version of "1.0.1", or "1.0" written differently, opens the update
                    // dialog.
                    if ("1.0.0".equals(data))
                        Next();
                    else {
                        // Non-cancelable with only an Update button, so Next is never called on
                        // this path and the splash screen remains after the download is queued.
                        new AlertDialog.Builder(SplashActivity.this)
                                .setTitle("Update Available!")
                                .setCancelable(false)
                                .setPositiveButton("Update", (dialog, which) -> {
                                    dialog.dismiss();
                                    // The server's version string is spliced into the file name in
                                    // the URL; version 1.0.1 gives a file named Meeting
                                    // App(1.0.1).apk.
                                    downloadApk("https://apps.example/Upload/Meeting App("+data+").apk");
                                }).show();
                    }
                } else {
                    // A null response is handled like a failed request: a message, then the task
                    // closes.
                    new AlertDialog.Builder(SplashActivity.this)
                            .setTitle("Something Went Wrong, Please try again later!")
                            .setCancelable(false)
                            .setPositiveButton("Ok", (dialog, which) -> {
                                dialog.dismiss();
                                finishAffinity();
                            }).show();
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                new AlertDialog.Builder(SplashActivity.this)
                        .setTitle(message)
                        .setCancelable(false)
                        .setPositiveButton("Ok", (dialog, which) -> {
                            dialog.dismiss();
                            finishAffinity();
                        }).show();
            }
        });
    }

    void Next() {
        // finish() removes the splash from the back stack so pressing back from the login screen
        // does not return here.
        if (!loggedIn) {
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            finish();
        } else {
            // Re-login with the stored credentials fetches a fresh token instead of reusing an old
            // one.
            LoginRequest loginRequest = new LoginRequest();
            loginRequest.setUserName(pref.GetLoggedInUser());
            loginRequest.setPassword(pref.GetLoggedInPassword());

            ServerCalls.getInstance().LogIn(loginRequest, new ServerCalls.OnLoginResult() {
                @Override
                public void onLoggedIn(LoginResponse response) {
                    // Stores the new token with the user's id, full name and designation, writing
                    // the same saved user name and password back unchanged.
                    pref.SaveCredentials(response.getToken(),
                            pref.GetLoggedInUser(),
                            pref.GetLoggedInPassword(),
                            response.getUser().getId(),
                            response.getUser().getFullName(),
                            response.getUser().getDesignation()
                    );
                    startActivity(new Intent(SplashActivity.this, dashboardActivity.class));
                    finish();
                }

                @Override
                public void onLoginFailed() {
                    // The server rejected the saved credentials, so the user must log in by hand.
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    SplashActivity.this.finish();
                }

                @Override
                public void onRequestFailed(int errorCode, String message) {
                    // Separates having no connectivity from a server-side error;
                    // getActiveNetworkInfo returns null when no network is active, which counts as
                    // offline here.
                    NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    access = network != null && network.isConnectedOrConnecting();
                    if (!access) {
                        NoInternet();
                    } else {
                        new AlertDialog.Builder(SplashActivity.this)
                                .setTitle(message)
                                .setCancelable(false)
                                .setPositiveButton("Ok", (dialog, which) -> {
                                    dialog.dismiss();
                                    finishAffinity();
                                }).show();
                    }
                }
            });

        }
    }

    void NoInternet() {
        new AlertDialog.Builder(this)
                .setTitle("No internet access, Please connect your internet and try again!")
                .setCancelable(false)
                .setPositiveButton("Ok", (dialog, which) -> {
                    dialog.dismiss();
                    finishAffinity();
                }).show();
    }

    private void downloadApk(String apkURL) {
        // Uses the same name pattern as the URL, so the file lands as Downloads/Meeting
        // App(version).apk.
        String title = "Meeting App("+appVersion.getGetAppStatus().getAppVersion()+").apk";
        Uri uri = Uri.parse(apkURL);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title);
        // The system notification stays visible during the download and after it completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // DownloadManager performs the download as a system service, so it continues even if this
        // activity closes; the returned download id is not kept.
        downloadManager.enqueue(request);
        Toast.makeText(this, "Downloading Start....", Toast.LENGTH_LONG).show();

    }
}
