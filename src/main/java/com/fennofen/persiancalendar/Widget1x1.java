/*
 * Handles every broadcast sent to this widget provider, whatever its action. It starts
 * ApplicationService when SettingsManager reports it is not running, then has the shared
 * UpdateHelper refresh with update(true).
 */
package com.fennofen.persiancalendar;

import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.fennofen.persiancalendar.service.ApplicationService;
import com.fennofen.persiancalendar.util.SettingsManager;
import com.fennofen.persiancalendar.utils.UpdateHelper;

public class Widget1x1 extends AppWidgetProvider{

	@Override
	public void onReceive(Context context, Intent intent) {

		SettingsManager settings = SettingsManager.getInstance(context);
		// start ApplicationService service
		if (!settings.isServiceRunning(ApplicationService.class)) {
			// super.onReceive is never called, so AppWidgetProvider's dispatch to onUpdate and
			// onDeleted does not run for this provider.
			context.startService(new Intent(context, ApplicationService.class));
		}

		UpdateHelper updateHelper = UpdateHelper.getInstance(context);
		updateHelper.update(true);

	}	

}
