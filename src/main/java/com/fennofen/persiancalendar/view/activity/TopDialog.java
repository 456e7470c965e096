/*
 * Turns an existing button in the activity (id btnto) into an opener for a modal dialog with a
 * title, a message and an exit button. Everything happens in the constructor: one font is loaded
 * from assets and applied to the opener and the dialog's views, and the dialog is built once.
 * Every tap on the opener shows that same instance. The dialog is not cancellable, so the exit
 * button is what dismisses it.
 */
package com.fennofen.persiancalendar.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fennofen.persiancalendar.R;

public class TopDialog {

    private Activity activity;
    private Dialog dialog;
    private String title;
    private String message;
    private Button openButton;
    private Button exitButton;
    private TextView titleView;
    private TextView messageView;
    private Typeface font;

    public TopDialog(Activity activity, String title, String message) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        buildDialog();
    }

    private void buildDialog() {
        font = Typeface.createFromAsset(activity.getAssets(), "fonts/iranm.ttf");
        // The activity's content view must already contain btnto; the opener belongs to the
        // activity, not the dialog.
        openButton = (Button) activity.findViewById(R.id.btnto);
        openButton.setTypeface(font);

        dialog = new Dialog(activity);
        // Must come before setContentView, which would otherwise lock in the title bar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.top_dialog);

        titleView = (TextView) dialog.findViewById(R.id.txt_dialog);
        exitButton = (Button) dialog.findViewById(R.id.btn_dialog_exit);
        messageView = (TextView) dialog.findViewById(R.id.txt_dialog_1);

        titleView.setTypeface(font);
        titleView.setText(title);

        messageView.setText(message);
        messageView.setTypeface(font);
        exitButton.setTypeface(font);

        exitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        openButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reuses the one dialog built here, so title and message stay as given to the
                // constructor.
                dialog.show();
            }
        });
    }

}
