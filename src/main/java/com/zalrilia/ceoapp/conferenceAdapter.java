/*
 * Binds a list of conference records to cards in a RecyclerView, showing each one's title, venue,
 * chair and a formatted start time. Tapping a card stores that conference's id as a string in the
 * AppController singleton before starting memberSelection, so the selection passes through shared
 * state rather than through the intent. Each bind replays a bounce animation on the row.
 */
package com.zalrilia.ceoapp;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrilia.ceoapp.Api.Models.Conferences;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class conferenceAdapter extends RecyclerView.Adapter<conferenceAdapter.ViewHolder> {
    private List<Conferences> listItems;
    private Context context;
    conferenceSelection ES = new conferenceSelection();
    private Activity activity;
    public FragmentManager fragmentManager;
    /**
     * Used only by setScaleAnimation.
     */
    private static final int SCALE_DURATION = 3000; // in milliseconds

    public conferenceAdapter(List<Conferences> listItems, Context context, FragmentManager fragmentManager) {
        // The list is kept by reference, and getItemCount reads its size on every call.
        this.listItems = listItems;
        this.context = context;
        this.fragmentManager = fragmentManager;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.confrence_display_layout, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Conferences listItem = listItems.get(position);
        holder.Nametext.setText(listItem.getConferenceTitle());
        holder.Venuetext.setText(listItem.getVenue());
        holder.ChairedBy.setText(listItem.getChairedBy());
        // The empty-text branch is needed because recycled holders would otherwise keep the
        // previous row's time.
        if (listItem.getStartDateTime() != null) {
            DateTime dt = new DateTime(listItem.getStartDateTime());
            // Formatted in the default locale's medium date-time style, so output differs by
            // device language.
            holder.ETimetext.setText(dt.toString(DateTimeFormat.mediumDateTime()));
        } else {
            holder.ETimetext.setText("");
        }
        // A new listener is set on every bind, replacing the old one, so a recycled card always
        // opens the conference it now shows.
        holder.cardView.setOnClickListener(view -> {
            AppController.getInstance().conferenceID = listItem.getConferenceId().toString();
            context.startActivity(new Intent(context, memberSelection.class));
        });

        // Runs on every bind, including when rows scroll back into view.
        setBounceAnimation(holder.itemView);
    }


    @Override
    public int getItemCount() {
        return listItems.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {


        public TextView Nametext, ETimetext, Venuetext, ChairedBy;

        public CardView cardView;

        /**
         * Each view is looked up once per inflated layout and then reused across binds.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            Nametext = itemView.findViewById(R.id.event_name);
            Venuetext = itemView.findViewById(R.id.venue);
            ChairedBy = itemView.findViewById(R.id.ChairedBy);
            ETimetext = itemView.findViewById(R.id.event_Stime);
            cardView = itemView.findViewById(R.id.cardView);


        }

    }

    private void setBounceAnimation(View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.bubble_animation);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.15, 15);
        // Replacing the resource's interpolator keeps its transforms and duration but changes
        // their timing curve.
        animation.setInterpolator(interpolator);
        view.startAnimation(animation);
    }

    private void setScaleAnimation(View view) {
        // X scales from 0 to 1 while Y stays at 1, pivoting on the left edge, so the view grows
        // rightward over SCALE_DURATION.
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration(SCALE_DURATION);
        view.startAnimation(anim);
    }
}
