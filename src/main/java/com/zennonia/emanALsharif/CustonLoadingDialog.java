package com.zennonia.emanALsharif;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

/**
 * Class that creates a dialog where user is notified that a song is loading
 */
public class CustonLoadingDialog extends Dialog {

    public CustonLoadingDialog(Activity a) {
        super(a);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custon_loading_dialog);
    }
}
