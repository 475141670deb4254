/*
 * Builds agenda data for display and export: start–end time text, the favourite agenda items of an
 * event, a flat day and hour grouped list for an adapter, and a calendar-app intent. Day and
 * day-hour keys come from one static GregorianCalendar. getGregorianCalendar resets it to the
 * device time zone and, when the current event has a time zone, switches it to that zone, so
 * grouping follows the event's local clock. Every call and every instance reuses that calendar, so
 * a caller reads its fields before the next call.
 */
package com.valreren.app.manager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.valreren.app.adapter.header.AgendaDayHeader;
import com.valreren.app.adapter.header.AgendaHourHeader;
import com.valreren.app.filter.Filter;
import com.valreren.app.helper.DateHelper;
import com.valreren.app.model.AgendaItem;
import com.valreren.app.model.AppEvent;
import com.valreren.app.model.Favourite;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.TimeZone;
import java.util.TreeMap;

public class AgendaItemManager extends BaseManager {

	/**
	 * Created lazily on first use and shared by all instances; defaultTimezone keeps the zone it
	 * started with so each call can reset to it before applying the event zone.
	 */
	private static GregorianCalendar gregorianCalendar;
	private static TimeZone defaultTimezone;

	FavouriteManager favouriteManager = valrerenContext.getFavouriteManager();

	public AgendaItemManager(Context context) {
		super(context);
	}

	/**
	 * Joins start and end times as hour and minute text, for example "09:00 - 10:30"; the last
	 * argument tells DateHelper whether the current event has its own time zone.
	 */
	public String getHoursRange(AgendaItem item) {

		AppEvent appEvent = valrerenContext.getCurrentAppEvent();

		String hoursRange = DateHelper.formatDate(context, item.dateFrom,
				"kk:mm", appEvent.timezone != null)
				+ " - ";
		hoursRange += DateHelper.formatDate(context, item.dateTo, "kk:mm",
				appEvent.timezone != null);

		return hoursRange;
	}

	/**
	 * Opens the calendar app's edit screen filled in with the item's title and times, using the
	 * event time zone when one is set; the begin millis are put into the intent before the same
	 * calendar is moved to the end time.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void addToCalendar(Activity activity, String id) {

		AgendaItem agendaItem = valrerenContext.getDatabaseManager()
				.getAgendaRepository().findOneById(id);

		Calendar beginTime = Calendar.getInstance();
		beginTime.setTime(agendaItem.dateFrom);

		if (valrerenContext.getCurrentAppEvent().timezone != null) {
			beginTime.setTimeZone(TimeZone.getTimeZone(valrerenContext
					.getCurrentAppEvent().timezone));
		}

		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("beginTime", beginTime.getTimeInMillis());

		// Same calendar, so the end time keeps the event's time zone
		Calendar endTime = beginTime;
		endTime.setTime(agendaItem.dateTo);

		// Reports the zone the calendar holds: the event zone, or the device default when the
		// event has none.
		intent.putExtra("eventTimezone", endTime.getTimeZone().getID());
		intent.putExtra("endTime", endTime.getTimeInMillis());
		intent.putExtra("title", agendaItem.title);

		activity.startActivity(intent);
	}

	/**
	 * Loads the event's favourites of type agenda_item, collects their item ids, and lets the
	 * repository fetch those items with the given filters applied.
	 */
	public ArrayList<AgendaItem> getFromFavourites(String appEventHash,
			HashMap<String, Filter> filters) {

		ArrayList<Favourite> favourites = valrerenContext.getDatabaseManager()
				.getFavouriteRepository()
				.findAllByTypeAndEvent("agenda_item", appEventHash);
		ArrayList<AgendaItem> agendaItems;
		ArrayList<String> ids;

		ids = new ArrayList<String>();

		for (Favourite favourite : favourites) {
			ids.add(favourite.itemId);
		}

		agendaItems = (ArrayList<AgendaItem>) valrerenContext
				.getDatabaseManager().getAgendaRepository()
				.findByIds(appEventHash, ids, filters);

		return agendaItems;
	}

	/**
	 * Returns a flat list for an adapter: each day header, then each hour header followed by that
	 * hour's items. Days and hours come out in time order, as their keys sort in a TreeMap; items
	 * keep their input order within an hour. An empty input gives an empty list.
	 */
	public List<?> groupInDays(ArrayList<AgendaItem> agendaItems) {
		ArrayList<Object> items = new ArrayList<Object>();
		TreeMap<String, TreeMap<String, ArrayList<AgendaItem>>> map = new TreeMap<String, TreeMap<String, ArrayList<AgendaItem>>>();

		// Fills day to day-hour to items; a bucket is created only when missing, so items already
		// in it are kept and later ones are appended.
		for (AgendaItem agendaItem : agendaItems) {
			String day = getDay(agendaItem.dateFrom);
			String dayHour = getDayHour(agendaItem.dateFrom);

			if (!map.containsKey(day)) {
				map.put(day, new TreeMap<String, ArrayList<AgendaItem>>());
			}
			if (!map.get(day).containsKey(dayHour)) {
				map.get(day).put(dayHour, new ArrayList<AgendaItem>());
			}

			map.get(day).get(dayHour).add(agendaItem);

		}

		Iterator<Entry<String, TreeMap<String, ArrayList<AgendaItem>>>> dayMapIt = map
				.entrySet().iterator();

		while (dayMapIt.hasNext()) {
			Entry<String, TreeMap<String, ArrayList<AgendaItem>>> curDayMap = dayMapIt
					.next();
			String dayLabel = curDayMap.getKey();

			items.add(new AgendaDayHeader(dayLabel));

			Iterator<Entry<String, ArrayList<AgendaItem>>> dayHourMapIt = curDayMap
					.getValue().entrySet().iterator();

			while (dayHourMapIt.hasNext()) {
				Entry<String, ArrayList<AgendaItem>> curHourMap = dayHourMapIt
						.next();
				String dayHourLabel = curHourMap.getKey();
				ArrayList<AgendaItem> agendaItemsLocal = curHourMap.getValue();
				items.add(new AgendaHourHeader(dayHourLabel));
				for (AgendaItem agendaItemLocal : agendaItemsLocal) {
					items.add(agendaItemLocal);
				}
			}
		}

		return items;
	}


	/**
	 * Sort key to the minute in the event zone, for example 7 March 2015 09:05 gives
	 * "20150307090500"; the trailing 00 is fixed, so items starting at different minutes of one
	 * hour get separate headers. Fixed-width fields make string order match time order for
	 * four-digit years.
	 */
	public String getDayHour(Date date) {

		GregorianCalendar gregorianCalendar = getGregorianCalendar(date);

		return String.format("%s%02d%02d%02d%02d00",
				gregorianCalendar.get(Calendar.YEAR),
				gregorianCalendar.get(Calendar.MONTH) + 1,
				gregorianCalendar.get(Calendar.DAY_OF_MONTH),
				gregorianCalendar.get(Calendar.HOUR_OF_DAY),
				gregorianCalendar.get(Calendar.MINUTE));
	}

	/**
	 * Day key such as "20150307"; Calendar.MONTH is zero-based, hence the +1.
	 */
	public String getDay(Date date) {

		GregorianCalendar gregorianCalendar = getGregorianCalendar(date);

		return String.format("%s%02d%02d",
				gregorianCalendar.get(Calendar.YEAR),
				gregorianCalendar.get(Calendar.MONTH) + 1,
				gregorianCalendar.get(Calendar.DAY_OF_MONTH));
	}

	public GregorianCalendar getGregorianCalendar(Date date) {
		if (gregorianCalendar == null) {
			gregorianCalendar = new GregorianCalendar();
			defaultTimezone = gregorianCalendar.getTimeZone();
		}

		// Resetting first keeps a previous call's event zone from carrying over when the current
		// event has none.
		gregorianCalendar.setTimeZone(defaultTimezone);
		gregorianCalendar.setTime(date);

		AppEvent appEvent = valrerenContext.getCurrentAppEvent();

		if (appEvent.timezone != null) {
			gregorianCalendar.setTimeZone(TimeZone
					.getTimeZone(appEvent.timezone));
		}

		return gregorianCalendar;
	}

	/**
	 * Checks the favourite store under the same "agenda_item" type that getFromFavourites queries.
	 */
	public boolean isFavourite(AgendaItem agendaItem) {

		return favouriteManager.isFavourite("agenda_item", agendaItem.id);
	}
}
