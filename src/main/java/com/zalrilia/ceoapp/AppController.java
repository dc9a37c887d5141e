/*
 * Keeps one shared instance that holds a few mutable strings, including a base server address, for
 * other screens to read and change. It also builds a modal popup from a layout on request, and the
 * popup reports which of its two buttons was pressed through an OnPopupResult callback after
 * closing itself.
 */
package com.zalrilia.ceoapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;

public class AppController {
    private static AppController instance;
    public String Fmd = "";

    public String conferenceID= "";
    public static String Link = "";

    public String Url ="http://172.16.15.14:9027/";

    private AppController() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * the string fields act as state shared across screens.
     */
    public static AppController getInstance() {
        if (instance == null) {
            instance = new AppController();
        }
        return instance;
    }

    public interface OnPopupResult {
        void onPositive();

        void onNegative();
    }

    /**
     * hidePositive is unboxed in the first check, so it must not be null; animationLoop goes
     * straight to Lottie's repeat count.
     */
    public void PopupDialog(Context context, LayoutInflater inflater, String title, String detail, String positiveBtnText, String negativeBtnText, String AnimFile, int titleColor, int animationLoop, Boolean hidePositive, OnPopupResult popupResult) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = inflater.inflate(R.layout.generic_popup_layout, null);
        LottieAnimationView animationView = view.findViewById(R.id.animation);
        TextView txtdetail = view.findViewById(R.id.detail);
        TextView txttitle = view.findViewById(R.id.title);
        Button btnYes = view.findViewById(R.id.Positive);
        Button btnNo = view.findViewById(R.id.Negative);
        // Hides the positive button when requested
        if (hidePositive) {
            btnYes.setVisibility(View.GONE);
        }
        txttitle.setText(title);
        animationView.setAnimation(AnimFile);
        animationView.setRepeatCount(animationLoop);
        txtdetail.setText(detail);
        txttitle.setTextColor(titleColor);
        btnYes.setText(positiveBtnText);
        btnNo.setText(negativeBtnText);
        builder.setView(view);
        // With cancel turned off, back presses and outside taps do not close the popup, so the two
        // buttons are how it gets closed.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        btnYes.setOnClickListener(v -> {
            dialog.dismiss();
            popupResult.onPositive();

        });
        btnNo.setOnClickListener(v -> {
            dialog.dismiss();
            popupResult.onNegative();
        });
    }
}
