/*
 * Tells the user there is no network connection and closes when its confirm image is tapped. Each
 * caller creates the dialog once and shows it again whenever a tap finds no connectivity.
 */
package com.zennonia.emanALsharif;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * Class that creates a dialog where user is notified that he is not connected to network
 */
public class NoConnectionDialog extends Dialog implements
        View.OnClickListener {

    public Activity activity;
    public ImageView no_connexion;
    public ImageView ok;
    String language;

    public NoConnectionDialog(Activity a, String language) {
        super(a);
        this.activity = a;
        this.language = language;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.no_connexion_layout);
        no_connexion = findViewById(R.id.no_connexion);
        ok = findViewById(R.id.no_connexion_ok);
        // Any non-empty language swaps in the English images; an empty string keeps the images set
        // in the layout.
        if (!language.equals("")) {
            no_connexion.setImageResource(R.drawable.no_connexion_en);
            ok.setImageResource(R.drawable.no_connexion_ok_en);
        }
        // Only the confirm image has a listener, so the dialog also closes by cancelling when the
        // caller allows it.
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.no_connexion_ok:
                dismiss();
                break;
            default:
                break;
        }
        dismiss();
    }
}
