package com.zeus.testing;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Runs each test JVM in a time zone where it is now early afternoon, so the anti-addiction
 * curfew (22:00-8:00, checked against the device clock) does not interrupt tests that are not about
 * it; the tests of the curfew set the hour themselves.
 */
public class DaytimeListener extends RunListener {

	@Override
	public void testRunStarted(Description description) {
		// offset = 13 - utcHour, e.g. 20 UTC gives GMT-07:00 and 13:00 local. %+03d gives a sign
		// and two digits, e.g. "-07" or "+05".
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		int offset = 13 - utcHour;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
	}
}
