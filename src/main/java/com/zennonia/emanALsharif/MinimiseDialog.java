/*
 * Shown when back is pressed on the home screen, this dialog offers two image buttons. The
 * background image sends the user to the launcher and leaves the app running, while the back image
 * finishes the activity that created the dialog.
 */
package com.zennonia.emanALsharif;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Class that creates a dialog where user is offered to quit or minimise app
 */
public class MinimiseDialog extends Dialog implements
        View.OnClickListener {

    public Activity activity;
    public Dialog d;
    public ImageView background;
    public ImageView back;
    String language;

    public MinimiseDialog(Activity a) {
        super(a);
        this.activity = a;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.minimise_background);
        background = findViewById(R.id.background);
        back = findViewById(R.id.back);
        background.setImageResource(R.drawable.background_en);
        back.setImageResource(R.drawable.back_en);
        background.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.background:
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                // NEW_TASK is set so the home intent opens the launcher in its own task.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(i);
                dismiss();
                break;
            case R.id.back:
                // Ends only the activity that owns the dialog.
                activity.finish();
                break;
            default:
                break;
        }
        // Reached after both cases, so the dialog closes whichever image was tapped.
        dismiss();
    }
}
