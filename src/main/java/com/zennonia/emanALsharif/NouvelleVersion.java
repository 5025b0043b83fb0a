package com.zennonia.emanALsharif;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

/**
 * Class that creates a dialog where user is offered to install the new version
 */
public class NouvelleVersion extends Dialog implements
        View.OnClickListener {

    public Activity activity;
    public ImageView nouvelle_version_install;
    public ImageView nouvelle_version;
    public String destination;

    /**
     * destination is the package name opened on the store page when install is tapped.
     */
    public NouvelleVersion(Activity a, String destination) {
        super(a);
        this.activity = a;
        this.destination = destination;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nouvelle_version);
        nouvelle_version_install = findViewById(R.id.nouvelle_version_install);
        nouvelle_version = findViewById(R.id.nouvelle_version);
        // Only the install image reacts. Cancelling relies on setCancelable set by the caller.
        nouvelle_version_install.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nouvelle_version_install:
                // The dialog is dismissed before the store is opened and recreate rebuilds the
                // calling activity, so the check runs again on return. With no store, nothing opens.
                dismiss();
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + destination)));
                } catch (ActivityNotFoundException e) {}
                activity.recreate();
                break;
            default:
                break;
        }
        dismiss();
    }
}
