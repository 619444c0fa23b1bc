/*
 * Widget list service that gives each remote-views request a new CalendarRemoteViewFactory, built
 * from the application context and that request's intent.
 */
package ro.torririo.calendarortodox.service;

import android.content.Intent;
import android.widget.RemoteViewsService;

import ro.torririo.calendarortodox.provider.CalendarRemoteViewFactory;

public class CalendarWidgetService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new CalendarRemoteViewFactory(this.getApplicationContext(), intent);
	}
}
