/*
 * Refreshes a DashClock extension by running the shared UpdateHelper with update(false) and
 * publishing the extension data that helper then holds.
 */
package com.fennofen.persiancalendar;

import com.google.android.apps.dashclock.api.DashClockExtension;
import com.fennofen.persiancalendar.utils.UpdateHelper;

public class DashClockUpdate extends DashClockExtension { 

	@Override    
	protected void onUpdateData(int reason) {

		setUpdateWhenScreenOn(true);
		UpdateHelper updateHelper = UpdateHelper.getInstance(getApplicationContext());
		updateHelper.update(false);
		publishUpdate(updateHelper.getExtensionData()); 
	}

}
