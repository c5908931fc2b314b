/*
 * Checks that a server date-time string turns into app milliseconds and formats back to the same
 * date and time, that input that doesn't parse gives the default or null, and that the events-sync
 * check asks for a sync when none was recorded but not right after one.
 */
package com.zentazo.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeUtilsTest {

    @Test
    public void serverDateTimeRoundTripsAndBadInputFallsBack() {
        Long millis = TimeUtils.toAppDateTime("2026-03-05 14:30");
        assertEquals("2026-03-05", TimeUtils.toServerDate(millis));
        assertEquals("14:30", TimeUtils.toServerTime(millis));
        // Server seconds are the milliseconds divided by 1000, so any leftover milliseconds are
        // dropped.
        assertEquals(millis / 1000L, (long) TimeUtils.toServerSeconds(millis));

        // a date without its time is no server date-time: the default comes back
        assertEquals(Long.valueOf(7L), TimeUtils.toAppDateTime("2026-03-05", 7L));
        assertNull(TimeUtils.toAppDateTime(""));
    }

    @Test
    public void neverSyncedNeedsASyncAndJustSyncedDoesNot() {
        assertTrue(TimeUtils.isEventsSyncRequired(null));
        assertFalse(TimeUtils.isEventsSyncRequired(TimeUtils.getTime()));
    }
}
