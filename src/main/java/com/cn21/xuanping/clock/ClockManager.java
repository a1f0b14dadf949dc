/*
 * Stores world clocks in a private preferences file, each key a zone id and each value that
 * clock's list position. getClocks rebuilds the list from the file and renumbers it, addClock
 * appends after the highest stored position, and save, delete and containsClock each work on one
 * key. getAllZones and searchZones build unsaved clocks from Java's zone ids.
 */
package com.cn21.xuanping.clock;

import android.content.Context;
import android.content.SharedPreferences;

import com.cn21.xuanping.clock.bean.WorldClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Keeps the user's world clocks in a preferences file, one entry per zone id holding the clock's
 * position, and offers Java's time zones to choose from.
 */
public class ClockManager {

	private static final String PREFS_NAME = "world_clocks";
	/**
	 * Zone ids under these regions name a city; the rest (Etc/GMT+1, SystemV/..., three-letter
	 * aliases) are left out of the choice.
	 */
	private static final String ZONE_REGIONS = "^(Africa|America|Antarctica|Asia|Atlantic|Australia|Europe|Indian|Pacific)/.+";

	private static ClockManager instance;

	private Context context;
	private SharedPreferences preferences;

	private ClockManager(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized ClockManager getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// Only the application context is held, so the singleton never keeps an activity alive; a
		// new instance is made whenever that context differs from the one held.
		if (instance == null || instance.context != appContext) {
			instance = new ClockManager(appContext);
		}
		return instance;
	}

	/**
	 * The saved clocks ordered by their stored position; each position is then set to its index
	 * in the list, which the reordering in ClockManageActivity counts on.
	 */
	public ArrayList<WorldClock> getClocks() {
		ArrayList<WorldClock> clocks = new ArrayList<WorldClock>();
		for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
			// Only int values count as clocks; entries of any other type in the file are skipped.
			if (entry.getValue() instanceof Integer) {
				clocks.add(new WorldClock(entry.getKey(), zoneName(entry.getKey()),
						(Integer) entry.getValue()));
			}
		}
		Collections.sort(clocks, new Comparator<WorldClock>() {
			@Override
			public int compare(WorldClock a, WorldClock b) {
				// Equal positions fall back to the zone id, so the order is the same on every call
				// whatever order getAll returns.
				return a.position != b.position ? (a.position < b.position ? -1 : 1)
						: a.zoneId.compareTo(b.zoneId);
			}
		});
		// Stored positions 0, 3 and 5 come back as 0, 1 and 2; the new numbers reach the file only
		// when save is called.
		for (int i = 0; i < clocks.size(); i++) {
			clocks.get(i).position = i;
		}
		return clocks;
	}

	/**
	 * Stores the clock with its current position.
	 */
	public void save(WorldClock clock) {
		// commit writes synchronously and returns once the file is saved.
		preferences.edit().putInt(clock.zoneId, clock.position).commit();
	}

	public void delete(WorldClock clock) {
		preferences.edit().remove(clock.zoneId).commit();
	}

	public boolean containsClock(WorldClock clock) {
		return preferences.contains(clock.zoneId);
	}

	/**
	 * Adds the clock after the last one saved.
	 */
	public void addClock(WorldClock clock) {
		// An empty file gives 0; with stored positions 0, 1 and 4 the new clock gets 5.
		int position = 0;
		for (Object value : preferences.getAll().values()) {
			if (value instanceof Integer && (Integer) value >= position) {
				position = (Integer) value + 1;
			}
		}
		clock.position = position;
		save(clock);
	}

	/**
	 * Every zone whose name, id or long display name contains the text, ignoring case.
	 */
	public ArrayList<WorldClock> searchZones(String text) {
		// A blank search trims to the empty string, which every name contains, so it matches every
		// zone.
		String key = text.trim().toLowerCase(Locale.getDefault());
		ArrayList<WorldClock> found = new ArrayList<WorldClock>();
		for (WorldClock zone : getAllZones()) {
			// getDisplayName uses the default locale, so the search also matches the zone's
			// localized long name.
			String displayName = TimeZone.getTimeZone(zone.zoneId).getDisplayName();
			if (zone.name.toLowerCase(Locale.getDefault()).contains(key)
					|| zone.zoneId.toLowerCase(Locale.getDefault()).contains(key)
					|| displayName.toLowerCase(Locale.getDefault()).contains(key)) {
				found.add(zone);
			}
		}
		return found;
	}

	/**
	 * Java's city time zones, by name.
	 */
	public ArrayList<WorldClock> getAllZones() {
		ArrayList<WorldClock> zones = new ArrayList<WorldClock>();
		for (String id : TimeZone.getAvailableIDs()) {
			// String.matches needs the whole id to fit ZONE_REGIONS, not just a prefix.
			if (id.matches(ZONE_REGIONS)) {
				zones.add(new WorldClock(id, zoneName(id), 0));
			}
		}
		Collections.sort(zones, new Comparator<WorldClock>() {
			@Override
			public int compare(WorldClock a, WorldClock b) {
				return a.name.compareTo(b.name);
			}
		});
		return zones;
	}

	/**
	 * The city part of a zone id: "America/New_York" gives "New York".
	 */
	private static String zoneName(String zoneId) {
		// An id without a slash is returned whole: lastIndexOf gives -1, so the substring starts
		// at 0.
		return zoneId.substring(zoneId.lastIndexOf('/') + 1).replace('_', ' ');
	}
}
