/*
 * Shows the dashboard layout and, on a first start only, puts the conference list fragment in its
 * container; after recreation, the restored fragment is kept.
 */
package com.zalrilia.ceoapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class dashboardActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.container, new conferenceSelection()).commit();
        }
    }
}
