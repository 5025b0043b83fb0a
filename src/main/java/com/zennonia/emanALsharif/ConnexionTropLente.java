package com.zennonia.emanALsharif;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

/**
 * Class that creates a dialog where user is notified that the connection is too slow
 */
public class ConnexionTropLente extends Dialog {

    public ConnexionTropLente(Activity a) {
        super(a);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.connexion_trop_lente);
    }
}
