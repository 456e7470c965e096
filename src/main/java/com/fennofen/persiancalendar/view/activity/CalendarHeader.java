/*
 * Fills the date header of an activity's current layout. The constructor stores six date strings,
 * finds six TextViews by id in the given activity, sets their texts and applies a bold font loaded
 * from assets. The activity must already have a content view holding those ids before
 * construction. The Iran date is also copied into the static sharedSubtitle so other code can read
 * it without an instance.
 */
package com.fennofen.persiancalendar.view.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.fennofen.persiancalendar.R;
import com.fennofen.persiancalendar.SeasonCalculator;

public class CalendarHeader {

    private Activity activity;
    private int number;
    private String arabicDate;
    private String marsDate;
    /**
     * Static and overwritten by every construction, so it always holds the Iran date of the most
     * recently built header.
     */
    public static String sharedSubtitle;
    private String iranDate;

    private String farvardinDate;
    private String salDate;

    private String rozDate;

    private TextView rozText;
    private TextView arabicText;

    private TextView iranText;
    private Placeholder placeholder;
    private Typeface font;
    private Animation moveAnimation;
    private TextView farvardinText;
    private TextView salText;
    private TextView marsText;

    SeasonCalculator seasonHelper = new SeasonCalculator();

    public CalendarHeader(Activity activity, int number, String arabicDate, String marsDate, String iranDate, String farvardinDate, String salDate, String rozDate) {
        this.activity = activity;
        this.number = number;
        this.arabicDate = arabicDate;
        this.marsDate = marsDate;
        this.iranDate = iranDate;
        this.farvardinDate = farvardinDate;
        this.salDate = salDate;
        this.rozDate = rozDate;
        sharedSubtitle = iranDate;
        // Runs inside the constructor, so the views are filled as soon as the object exists;
        // building it before setContentView would find no views.
        initViews();
    }

    private void initViews() {
        placeholder = new Placeholder();

        // Loaded from the app's assets on every construction and shared by all six date views.
        font = Typeface.createFromAsset(activity.getAssets(), "fonts/iranbold.ttf");
        arabicText = (TextView) activity.findViewById(R.id.txtarab);
        marsText = (TextView) activity.findViewById(R.id.txtmars);
        iranText = (TextView) activity.findViewById(R.id.txtIran);
        farvardinText = (TextView) activity.findViewById(R.id.txtfarvardin);
        salText = (TextView) activity.findViewById(R.id.txtsal);
        rozText = (TextView) activity.findViewById(R.id.txtroz);

        moveAnimation = AnimationUtils.loadAnimation(activity, R.anim.move);
        moveAnimation.setRepeatCount(Animation.INFINITE);

        arabicText.setText(arabicDate);
        marsText.setText(marsDate);
        iranText.setText(iranDate);
        farvardinText.setText(farvardinDate);
        salText.setText(salDate);
        arabicText.setTypeface(font);
        marsText.setTypeface(font);
        iranText.setTypeface(font);
        farvardinText.setTypeface(font);
        salText.setTypeface(font);
        rozText.setTypeface(font);
        // The roz view gets its text last, after every view has received the font.
        rozText.setText(rozDate);

    }

}
