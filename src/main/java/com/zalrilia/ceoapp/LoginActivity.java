/*
 * Shows a login screen that checks both fields are filled and a network is up, then sends the
 * credentials to the server through ServerCalls. On success it stores the token, credentials and
 * user details through SharedPref, sets the logged-in flags, opens the dashboard and closes
 * itself; on failure it shows a toast. The login button stays disabled while a request is in
 * flight, and the back key asks before closing the whole app.
 */
package com.zalrilia.ceoapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zalrilia.ceoapp.Api.Models.LoginRequest;
import com.zalrilia.ceoapp.Api.Models.LoginResponse;
import com.zalrilia.ceoapp.Api.ServerCalls;

public class LoginActivity extends AppCompatActivity{

    Button btnlogin;
    EditText edtuserid,edtpass;
    /**
     * Captured on each click and read later by CheckLogin, so they hold the text as it was when
     * the button was pressed.
     */
    String userid,userPas;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        edtuserid=findViewById(R.id.input_email);
        edtpass=findViewById(R.id.input_password);
        btnlogin=findViewById(R.id.btn_login);

        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userid=edtuserid.getText().toString();
                userPas=edtpass.getText().toString();
                // validate runs first and short-circuits, so with empty fields the network is not
                // checked; if there is no network nothing else happens and the button stays
                // enabled.
                if(validate()&&isNetworkAvailable()) {
                    // Disabled here and re-enabled in each of the three callbacks, which blocks a
                    // second request while one is running.
                    btnlogin.setEnabled(false);
                    CheckLogin();
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit Application?");
        builder.setMessage("Click yes to exit!").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishAffinity();
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * A null active network means no connection; a connection still being set up counts as
     * available.
     */
    private Boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Only emptiness is checked; clearing the error with null on a filled field removes a message
     * left from an earlier attempt.
     */
    public boolean validate() {
        boolean valid = true;

        String userName = edtuserid.getText().toString();
        String password = edtpass.getText().toString();

        if (userName.isEmpty()) {
            edtuserid.setError("enter a username");
            valid = false;
        } else {
            edtuserid.setError(null);
        }

        if (password.isEmpty()) {
            edtpass.setError("between 5 and 10 alphanumeric characters");
            valid = false;
        } else {
            edtpass.setError(null);
        }

        return valid;
    }

    public void CheckLogin() {
    final ProgressDialog PD = new ProgressDialog(LoginActivity.this);
    PD.setMessage("Authenticating user, Please Wait...");
    PD.show();
    LoginRequest request = new LoginRequest();
    request.setUserName(userid);
    request.setPassword(userPas);

    ServerCalls.getInstance().LogIn(request, new ServerCalls.OnLoginResult() {
        @Override
        public void onLoggedIn(LoginResponse loginResponse) {
            PD.dismiss();
            btnlogin.setEnabled(true);
            // SaveCredentials also writes isLoggedIn as true; the next line sets a separate
            // Isloggedin key, which is the one SharedPref.loggedIn reads.
            new SharedPref(getApplicationContext()).SaveCredentials(loginResponse.getToken(), userid,userPas, loginResponse.getUser().getId(), loginResponse.getUser().getFullName(),loginResponse.getUser().getDesignation());
            new SharedPref(getApplicationContext()).Saveloggedin("true");
            startActivity(new Intent(LoginActivity.this, dashboardActivity.class));
            // Finishing keeps the login screen out of the back stack behind the dashboard.
            finish();
        }

        @Override
        public void onLoginFailed() {
            PD.dismiss();
            btnlogin.setEnabled(true);
            Toast.makeText(LoginActivity.this,"Username or password is incorrect!", Toast.LENGTH_LONG).show();

        }

        @Override
        public void onRequestFailed(int errorCode, String errorMessage) {
            btnlogin.setEnabled(true);
            PD.dismiss();
            // Concatenating with an empty string turns a null message into the text null instead
            // of throwing.
            Toast.makeText(LoginActivity.this,""+errorMessage, Toast.LENGTH_LONG).show();

        }
    });

}

}
