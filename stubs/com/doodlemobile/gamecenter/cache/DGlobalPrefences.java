package com.doodlemobile.gamecenter.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.doodlemobile.gamecenter.Platform;

import java.util.TimeZone;

/**
 * Working replacement for the maker's small preference store, which can't be had: the server
 * time and the daily bonus days, kept in the SharedPreferences of the activity Platform holds.
 * Times are in seconds; a day is a time divided by 86400.
 */
public class DGlobalPrefences {
	public static long serverTime;

	private static SharedPreferences prefs() {
		return Platform.getActivity().getSharedPreferences("DGlobalPrefences",
				Context.MODE_PRIVATE);
	}

	/** This machine's time zone offset from UTC now, daylight saving counted. */
	public static long GetTimeZoneOffsetSecond() {
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
	}

	/**
	 * Takes the bonus on t's day: the day after the last bonus day adds one to the count, the
	 * same day changes nothing, any other day starts again at 1.
	 */
	public static void SetBonusDay(long t) {
		SharedPreferences prefs = prefs();
		long day = t / 86400;
		long last = prefs.getLong("bonusDay", Long.MIN_VALUE);
		if (day == last) {
			return;
		}
		int count = (day == last + 1) ? prefs.getInt("bonusCount", 0) + 1 : 1;
		prefs.edit().putLong("bonusDay", day).putInt("bonusCount", count).commit();
	}

	/** The count while t's day is the last bonus day or the day after it; otherwise 0. */
	public static int GetBonusDayCount(long t) {
		SharedPreferences prefs = prefs();
		long day = t / 86400;
		long last = prefs.getLong("bonusDay", Long.MIN_VALUE);
		return (day == last || day == last + 1) ? prefs.getInt("bonusCount", 0) : 0;
	}

	/** 1 when the bonus of serverTime's day was already taken, else 0. */
	public static int GetBonusAlreadyGet() {
		return prefs().getLong("bonusDay", Long.MIN_VALUE) == serverTime / 86400 ? 1 : 0;
	}
}
