/*
 * Hosts the app's main screen: a toolbar, a navigation drawer driven by NavigationAdapter and a
 * fragment area whose content selectTab swaps. Tab numbers 1 to 4 open the Home, Calendar, Events
 * and Settings fragments, and 5 closes the activity. onCreate applies theme and language, starts
 * the background service if needed, may show an update dialog, wires the drawer, opens tab 1 and
 * listens for a local "day-passed" broadcast. Leaving the settings tab restarts the activity when
 * calendar or city changed, and a day-passed broadcast restarts it on the next resume. The
 * fragment area's tint depends on the tab and on a season index taken from the current month.
 */
package com.fennofen.persiancalendar.view.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldanix.sdk.SeldaNix;
import com.fennofen.persiancalendar.R;
import com.fennofen.persiancalendar.SeasonCalculator;
import com.fennofen.persiancalendar.TypoGraphy;
import com.fennofen.persiancalendar.UpdatePrefs;
import com.fennofen.persiancalendar.adapter.NavigationAdapter;
import com.fennofen.persiancalendar.service.ApplicationService;
import com.fennofen.persiancalendar.util.SettingsManager;
import com.fennofen.persiancalendar.utils.UpdateHelper;
import com.fennofen.persiancalendar.view.fragment.CalendarFragment;
import com.fennofen.persiancalendar.view.fragment.EventsFragment;
import com.fennofen.persiancalendar.view.fragment.HomeFragment;
import com.fennofen.persiancalendar.view.fragment.SettingsFragment;

public class MainActivity extends AppCompatActivity {

    private final String TAG = MainActivity.class.getName();

    /**
     * Slot 0 is null so tab numbers equal array positions; selectTab never instantiates slot 0,
     * because currentTab starts at 0 and an equal index skips the replace.
     */
    private Class<?>[] tabFragments = {null, HomeFragment.class, CalendarFragment.class, EventsFragment.class, SettingsFragment.class};
    /**
     * 0 means no fragment is shown yet, so the first selectTab(1) always performs the replace.
     */
    private int currentTab = 0;

    private DrawerLayout drawer;
    /**
     * Serves as a flag: set to 10 when a tinted tab (2–4) is opened and back to 0 by
     * setDefaultBackground, so returning to Home restores white only after a tinted tab.
     */
    private int toolbarElevation = 0;

    private NavigationAdapter navAdapter;
    private SettingsManager settings;
    private UpdateHelper appState;
    /**
     * 1 to 4 once updateSeasonColor has run; while it is 0, tinted tabs leave the background as it
     * is.
     */
    private int seasonColorIndex;
    private FrameLayout contentFrame;
    /**
     * Calendar and city as they were when this instance was created; refreshIfNeeded compares
     * against them to decide on a restart.
     */
    private String lastCalendar;
    private String lastCity;
    SeasonCalculator seasonHelper = new SeasonCalculator();

    /**
     * Set by the receiver and consumed in onResume, so the restart waits until the activity is in
     * the foreground.
     */
    public boolean dayPassed = false;

    /**
     * Registered through LocalBroadcastManager, so it only hears "day-passed" intents sent within
     * this app's process.
     */
    private BroadcastReceiver dayPassedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dayPassed = true;
        }
    };

    /**
     * refresh data if needed. mostly when some data has been changed in the settings.
     */
    private void refreshIfNeeded(int tab) {
        // Runs before currentTab is updated, so the language is reapplied whenever the user moves
        // to a different tab.
        if (tab != currentTab) {
            settings.applyLanguage(this);
        }

        // currentTab is still the tab being left, so the reload only happens when leaving or
        // reselecting Settings; from Settings to Home gives tab 1 and currentTab 4, so it
        // proceeds.
        if (currentTab != 4) return;
        settings.reloadPreferences();
        appState.update(true);
        boolean needRestart = false;
        String newCalendar = settings.getSelectedCalendar();
        // A changed calendar needs the language and resources reloaded before the restart rebuilds
        // the screen.
        if (!newCalendar.equals(lastCalendar)) {
            lastCalendar = newCalendar;

            settings.applyLanguage(this);
            settings.loadResources();
            needRestart = true;
        }
        if (!lastCity.equals(settings.getSelectedCity())) {
            lastCity = settings.getSelectedCity();
            needRestart = true;
        }
        // Either change alone is enough; restart recreates the activity so onCreate reads the new
        // values.
        if (needRestart) {
            restart();
        }
    }

    /**
     * Maps the month to a season index (1–3 → 1, 4–6 → 2, 7–9 → 3, 10–12 → 4) and sets the frame
     * to white. Any other month leaves both unchanged.
     */
    private void updateSeasonColor() {
        switch (seasonHelper.getMonth()) {
            case 1:
            case 2:
            case 3:
                contentFrame.setBackgroundColor(Color.WHITE);
                seasonColorIndex = 1;
                break;
            case 4:
            case 5:
            case 6:
                contentFrame.setBackgroundColor(Color.WHITE);
                seasonColorIndex = 2;
                break;
            case 7:
            case 8:
            case 9:
                contentFrame.setBackgroundColor(Color.WHITE);
                seasonColorIndex = 3;
                break;
            case 10:
            case 11:
            case 12:
                contentFrame.setBackgroundColor(Color.WHITE);
                seasonColorIndex = 4;
                break;
        }
    }

    /**
     * returns if app is using right to left layout or not.
     *
     * @return rtl or not
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean isRtl() {
        // Callers check for API 17 before calling, because getLayoutDirection does not exist below
        // it.
        return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private void restart() {
        // The current intent is reused so the new instance starts with the same action and extras;
        // finish then startActivity swaps in a fresh instance.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * Steps: 5 quits; refreshIfNeeded sees the old tab; on a real change the background is set,
     * the fragment replaced and currentTab updated; the drawer highlight and closing happen every
     * time.
     */
    public void selectTab(int index) {
        // guard quit
        if (index == 5) {
            finish();
            return;
        }

        // refresh data?
        refreshIfNeeded(index);

        if (currentTab != index) {
            // update background
            switch (index) {
                case 1:
                    // White is restored only when a tinted tab set the flag; on the very first
                    // call it is 0, so contentFrame, still unassigned then, is not touched.
                    if (toolbarElevation != 0) {
                        setDefaultBackground();
                    }
                    break;
                case 2:
                case 3:
                case 4:
                    // Each season index picks a fixed tint; for example, months 7–9 give index 3
                    // and rgb(255, 232, 214).
                    toolbarElevation = 10;
                    switch (seasonColorIndex) {
                        case 1:
                            contentFrame.setBackgroundColor(Color.rgb(217, 239, 238));
                            break;
                        case 2:
                            contentFrame.setBackgroundColor(Color.rgb(245, 245, 193));
                            break;
                        case 3:
                            contentFrame.setBackgroundColor(Color.rgb(255, 232, 214));
                            break;
                        case 4:
                            contentFrame.setBackgroundColor(Color.rgb(242, 247, 250));
                            break;
                    }
                    break;
            }

            // change fragments
            try {
                // newInstance needs a public no-argument constructor; the class name is used as
                // the fragment tag. Exceptions are only printed, and currentTab is updated either
                // way.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, (Fragment) tabFragments[index].
                        newInstance(), tabFragments[index].getName()).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            currentTab = index;
        }

        // sync drawers selected item
        navAdapter.setSelectedItem(index);

        // close drawer
        drawer.closeDrawers();
    }

    /**
     * Builds a modal update prompt: "update" opens the URL from UpdatePrefs in a viewer without
     * closing the dialog, and "later" dismisses it.
     */
    public void showUpdateDialog() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.setContentView(R.layout.update);
        LinearLayout co = (LinearLayout) dialog.findViewById(R.id.co);
        TextView caption = (TextView) dialog.findViewById(R.id.caption);
        Button update = (Button) dialog.findViewById(R.id.update);
        Button later = (Button) dialog.findViewById(R.id.later);
        update.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent webInt = new Intent(Intent.ACTION_VIEW, Uri.parse(UpdatePrefs.getUrl()));
                MainActivity.this.startActivity(webInt);
            }
        });
        // With force update only the update button remains, and since the dialog cannot be
        // cancelled it stays until the activity goes away.
        if (UpdatePrefs.isForceUpdate()) {
            later.setVisibility(View.GONE);
        }
        later.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        // Concatenating with "" turns whatever getUpdateText returns into a String.
        caption.setText("" + UpdatePrefs.getUpdateText());
        ViewGroup.LayoutParams parms = co.getLayoutParams();
        co.setLayoutParams(parms);
        // Back and taps outside are ignored, so only the dialog's own buttons act.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then returns to Home from any other tab, and finishes
        // only from Home.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawers();
        } else {
            if (currentTab != 1) {
                selectTab(1);
            } else {
                finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Language is reapplied after a configuration change; the drawer's direction then follows
        // the resulting RTL state.
        settings.applyLanguage(this);
        View content = findViewById(R.id.drawer);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            content.setLayoutDirection(isRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        settings = SettingsManager.getInstance(getApplicationContext());
        // Theme and window feature are set before super.onCreate and setContentView, because the
        // window reads them when it is created.
        settings.applyTheme(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        settings.applyLanguage(this);
        settings.loadResources();
        lastCalendar = settings.getSelectedCalendar();
        lastCity = settings.getSelectedCity();

        appState = UpdateHelper.getInstance(getApplicationContext());

        // start background service
        if (!SettingsManager.getInstance(this).isServiceRunning(ApplicationService.class)) {
            startService(new Intent(getBaseContext(), ApplicationService.class));
        }
        appState.update(true);
        setContentView(R.layout.activity_main);
        // Stay 0 if the package lookup fails, so no update dialog appears.
        int code = 0;
        int newVersion = 0;
        try {
            code = TypoGraphy.context.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

            // The stored new version must be a decimal integer string such as "42"; parseInt
            // throws NumberFormatException on anything else.
            newVersion = Integer.parseInt(UpdatePrefs.getNewVersion());
            Log.e("lastversion", code + "new :" + newVersion);
            if (UpdatePrefs.isAutoUpdate()) {
                // Example: installed 41, stored 42 with auto-update on shows the dialog; equal
                // numbers show nothing.
                if (newVersion > code) {
                    showUpdateDialog();
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // From Lollipop the status bar is translucent; older devices get the toolbar padding
        // removed instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // enable transparent status bar for android L
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            // eliminate padding to make toolbar full screen.
            toolbar.setPadding(0, 0, 0, 0);
        }

        // init recycler view
        RecyclerView rv = (RecyclerView) findViewById(R.id.navigation_view);
        rv.setHasFixedSize(true);
        navAdapter = new NavigationAdapter(this);
        rv.setAdapter(navAdapter);
        rv.setLayoutManager(new LinearLayoutManager(this));

        drawer = (DrawerLayout) findViewById(R.id.drawer);
        final View mainLayout = findViewById(R.id.app_main_layout);
        ActionBarDrawerToggle drawerToggle = new
                ActionBarDrawerToggle(this, drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {
                    // +1 for left-to-right and -1 for right-to-left, so the content moves away
                    // from the side the drawer opens from.
                    int offsetDirection = 1;

                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isRtl()) {
                            offsetDirection = -1;
                        }
                    }

                    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                    private void slideContent(View drawerView, float slideOffset) {
                        // Example: drawer 300 px wide, offset 0.5, RTL gives translationX = 0.5 ×
                        // 300 × -1 = -150.
                        mainLayout.setTranslationX(slideOffset * drawerView.getWidth() * offsetDirection);
                        // Keeps the drawer drawn above the translated main content.
                        drawer.bringChildToFront(drawerView);
                        drawer.requestLayout();
                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {
                        super.onDrawerOpened(drawerView);
                    }

                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {
                        super.onDrawerSlide(drawerView, slideOffset);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            slideContent(drawerView, slideOffset);
                        }
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {
                        super.onDrawerClosed(drawerView);
                    }
                };

        drawer.addDrawerListener(drawerToggle);
        // Matches the toolbar's drawer icon to the drawer's current open or closed state.
        drawerToggle.syncState();

        // select dashboard as initial tab
        selectTab(1);

        // day passed receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(dayPassedReceiver, new IntentFilter("day-passed"));

        // Assigned only after the first selectTab(1), which does not touch it; updateSeasonColor
        // then sets the season index and white background.
        contentFrame = (FrameLayout) findViewById(R.id.fragment_holder);
        updateSeasonColor();

        SeldaNix.initialize(this, false);
    }

    /**
     * Clears the tinted flag and reapplies white through updateSeasonColor, which also refreshes
     * the season index.
     */
    private void setDefaultBackground() {
        toolbarElevation = 0;
        updateSeasonColor();
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dayPassedReceiver);

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // handle menu click by custom drawer handler instead of the default one.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawers();
            } else {
                drawer.openDrawer(GravityCompat.START);
            }
            // Returning true consumes the menu key so the default handling does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // check day passed
        if (dayPassed) {
            // Cleared first, then the restart rebuilds the screen for the new date.
            dayPassed = false;
            restart();
        }
    }
}
