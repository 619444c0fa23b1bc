/*
 * Widget list service that gives each remote-views request a new CalendarRemoteViewFactorySmall,
 * built from the application context and that request's intent.
 */
package ro.torririo.calendarortodox.service;

import android.content.Intent;
import android.widget.RemoteViewsService;

import ro.torririo.calendarortodox.provider.CalendarRemoteViewFactorySmall;

public class CalendarSmallWidgetService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new CalendarRemoteViewFactorySmall(this.getApplicationContext(), intent);
	}
}
