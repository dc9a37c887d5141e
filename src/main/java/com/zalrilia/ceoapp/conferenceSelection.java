/*
 * Fragment that shows the conference list. It returns the inflated RecyclerView at once, with no
 * adapter yet, and attaches one on the main thread when the conference request succeeds. A failed
 * request shows its message in a long toast.
 */
package com.zalrilia.ceoapp;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrilia.ceoapp.Api.Models.Conferences;
import com.zalrilia.ceoapp.Api.ServerCalls;

import java.util.List;

public class conferenceSelection extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast needs the layout's root view to be a RecyclerView; any other root throws
        // ClassCastException.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_conference_selection, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ServerCalls.getInstance().GetConferences(new ServerCalls.OnConferenceResult() {
            @Override
            public void onSuccess(List<Conferences> conferences) {
                recyclerView.setAdapter(new conferenceAdapter(conferences, getActivity(), getFragmentManager()));
            }

            @Override
            public void onFailed(int errorCode, String message) {
                // String concatenation turns a null message into the text "null".
                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_LONG).show();
            }
        });
        return recyclerView;
    }
}
