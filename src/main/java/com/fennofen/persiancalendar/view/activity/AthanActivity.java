/*
 * Shows a full-screen prayer-time screen: it reads a prayer name from the launching intent, sets a
 * matching title and background image, shows the city from settings and plays the configured athan
 * sound on the alarm stream. Settings language and resources are applied before the layout is
 * inflated. The window is flagged so it wakes the device and appears over the lock screen. Tapping
 * the background or pressing back stops playback and finishes at once; otherwise a delayed handler
 * finishes after 45 seconds, and onDestroy then stops the sound.
 */
package com.fennofen.persiancalendar.view.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.batoulapps.adhan.Prayer;
import com.fennofen.persiancalendar.R;
import com.fennofen.persiancalendar.util.SettingsManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Athan activity
 */

public class AthanActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener, View.OnClickListener {

    private static final String TAG = AthanActivity.class.getName();
    private AppCompatImageView backgroundImage;
    private TextView prayerNameView;

    /**
     * Created in playAthan; released either by onCompletion when the sound ends or by stopAthan
     * when the screen closes first.
     */
    private MediaPlayer player;
    private SettingsManager settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // May be null when the extra is absent; showPrayerInfo then keeps the layout's default
        // title and image.
        String prayer = getIntent().getStringExtra("prayer_name");

        settings = SettingsManager.getInstance(getApplicationContext());
        // Must run before setContentView so the strings inflated from the layout use the selected
        // language.
        settings.applyLanguage(this);
        settings.loadResources();
        setContentView(R.layout.activity_athan);

        // SYSTEM_UI_FLAG_HIDE_NAVIGATION exists only from API 14, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );

        prayerNameView = (TextView) findViewById(R.id.athan_name);
        TextView placeView = (TextView) findViewById(R.id.place);
        backgroundImage = (AppCompatImageView) findViewById(R.id.background_image);
        // Routes taps on the background to onClick, which stops the athan and closes the screen.
        backgroundImage.setOnClickListener(this);

        showPrayerInfo(prayer);

        // display the location calculated for
        placeView.setText(getString(R.string.in_city_time) + " " + settings.getCityName(true));
        playAthan();

        // finish the activity after 45 seconds even if the user did not stop the athan
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // finish leads to onDestroy, which stops playback if the user never tapped.
                finish();
            }
        }, TimeUnit.SECONDS.toMillis(45));
    }

    /**
     * Set the title and background image based on the prayer name.
     *
     * @param prayer prayer name
     */

    private void showPrayerInfo(String prayer) {
        // Null or "" returns early, leaving the layout's default text and image.
        if (TextUtils.isEmpty(prayer)) {
            return;
        }

        // The extra must be exactly an enum constant name such as "FAJR"; any other string makes
        // valueOf throw IllegalArgumentException.
        Prayer prayerType = Prayer.valueOf(prayer);
        switch (prayerType) {
            case FAJR:
                prayerNameView.setText(getString(R.string.azan1));
                backgroundImage.setImageResource(R.drawable.fajr);
                break;
            case DHUHR:
                prayerNameView.setText(getString(R.string.azan2));
                backgroundImage.setImageResource(R.drawable.dhuhr);
                break;
            case ASR:
                prayerNameView.setText(getString(R.string.azan3));
                backgroundImage.setImageResource(R.drawable.asr);
                break;
            case MAGHRIB:
                prayerNameView.setText(getString(R.string.azan4));
                backgroundImage.setImageResource(R.drawable.maghrib);
                break;
            case ISHA:
                prayerNameView.setText(getString(R.string.azan5));
                backgroundImage.setImageResource(R.drawable.isha);
                break;
            // Any other constant keeps the layout's defaults.
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops before super so the sound ends however the activity goes away, including the
        // 45-second timer.
        stopAthan();
        super.onDestroy();
    }

    /**
     * Prepares synchronously on the calling thread, then plays on the alarm stream. On IOException
     * the player is released and nothing plays, but the screen still closes after 45 seconds. The
     * alarm stream volume is set from settings after playback has started.
     */
    private void playAthan() {
        try {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            player = new MediaPlayer();
            player.setOnCompletionListener(this);
            player.setAudioStreamType(AudioManager.STREAM_ALARM);
            player.setDataSource(this, settings.getAthanUri());
            player.prepare();
            player.start();
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, settings.getAthanVolume(), 0);
        } catch (IOException ioe) {
            player.release();
            Log.e(TAG, ioe.getMessage());
        }
    }

    private void stopAthan() {
        try {
            // Once onCompletion has released the player, isPlaying throws IllegalStateException,
            // which the catch below absorbs.
            if (player != null && player.isPlaying()) {
                player.stop();
                player.release();
            }
        } catch (IllegalStateException ise) {
            // ignore.
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Frees the player when the sound ends; the screen itself stays until tapped, back is
        // pressed or the timer fires.
        mp.release();
    }

    @Override
    public void onBackPressed() {
        // onDestroy calls stopAthan again after this; that second call finds nothing playing or
        // lands in the catch.
        stopAthan();
        finish();
    }

    @Override
    public void onClick(View v) {
        stopAthan();
        finish();
    }
}
