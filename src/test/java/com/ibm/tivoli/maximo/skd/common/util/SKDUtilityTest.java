/*
 * Tests the shared SKDUtility instance: how it is kept and reset, colour decoding, date conversion
 * between the user and server time zones, parsing of the snap-to-grid interval, and the text and
 * bidirectional helpers. zones() resets the instance before setting its fields, so the time-zone
 * tests start from fresh state. The tests that call getSKDUtility() without a reset reuse whatever
 * instance is cached at that point.
 */
package com.ibm.tivoli.maximo.skd.common.util;

import static org.junit.jupiter.api.Assertions.*;

import com.ibm.tivoli.maximo.miniapps.scheduler.util.UISerializationHelper;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class SKDUtilityTest
{
    /**
     * Resets the cached instance and then writes the locale and both zones straight into its
     * fields, so the conversions under test see exactly these zones whatever earlier tests left
     * behind.
     */
    static SKDUtility zones(String user, String server)
    {
        SKDUtility.reset();
        SKDUtility u = SKDUtility.getSKDUtility();
        u.userlocale = Locale.ENGLISH;
        u.usertimezone = TimeZone.getTimeZone(user);
        u.servertimezone = TimeZone.getTimeZone(server);
        return u;
    }

    /**
     * Parses a minute-precision wall-clock text in the given zone, so expected instants can be
     * written as local times; for example, 00:00 in GMT+02:00 is 22:00 UTC on the previous day.
     */
    static Date at(String text, String zone) throws Exception
    {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        f.setTimeZone(TimeZone.getTimeZone(zone));
        return f.parse(text);
    }

    @Test
    void theSharedInstanceIsKeptUntilReset()
    {
        SKDUtility first = SKDUtility.getSKDUtility();
        assertSame(first, SKDUtility.getSKDUtility());
        SKDUtility.reset();
        // After reset the next call builds a new instance instead of returning the cached one.
        assertNotSame(first, SKDUtility.getSKDUtility());
    }

    @Test
    void coloursAreSixHexDigitsAndAnUnsetPropertyGivesTheDefault()
    {
        SKDUtility u = SKDUtility.getSKDUtility();
        // Exactly six hex digits are read as red, green and blue; a leading '#' is not accepted
        // and throws.
        assertEquals(new Color(0x00, 0x88, 0xE8), u.decodeColor("0088e8"));
        assertThrows(NumberFormatException.class, () -> u.decodeColor("#0088e8"));
        // An unset property with a null default gives black rather than null, and a supplied
        // default is returned as given.
        assertEquals(Color.BLACK, u.getColorProperty("gantt.bar.color", null));
        assertEquals(Color.RED, u.getColorProperty("gantt.bar.color", Color.RED));
    }

    @Test
    void aDayCrossesZonesAsTheSameCalendarDayAtMidnight() throws Exception
    {
        // The user is in UTC and the server is two hours ahead.
        SKDUtility u = zones("UTC", "GMT+02:00");
        // 23:30 UTC would be 01:30 on the next day in server time, yet the result is server
        // midnight of the user's calendar day, so only the day crosses zones, not the instant.
        assertEquals(at("2024-03-10 00:00", "GMT+02:00"), u.getServerDate(at("2024-03-10 23:30", "UTC")));
        // 01:00 in GMT+02:00 is 23:00 UTC on the previous day, but the result is UTC midnight of
        // the server's calendar day.
        assertEquals(at("2024-03-10 00:00", "UTC"), u.getServerDateForUser(at("2024-03-10 01:00", "GMT+02:00")));
        // getDate moves the instant by the zone's offset: 10:00 UTC plus 7,200,000 ms, which is
        // two hours.
        assertEquals(new Date(at("2024-03-10 10:00", "UTC").getTime() + 7200000L),
                     u.getDate(Locale.ENGLISH, TimeZone.getTimeZone("GMT+02:00"), at("2024-03-10 10:00", "UTC")));
        assertTrue(u.areServerAndUserTZDifferent());
        assertFalse(zones("UTC", "UTC").areServerAndUserTZDifferent());
    }

    @Test
    void snapToGridFallsBackToFifteenMinutes()
    {
        SKDUtility u = SKDUtility.getSKDUtility();
        java.util.Properties settings = new java.util.Properties();
        // Properties::getProperty serves as the helper's lookup, so the test can change the
        // setting between calls.
        UISerializationHelper helper = settings::getProperty;
        assertEquals(15, u.getSnapToGridIntervalMins(helper));
        settings.setProperty("gantt.view.snap-to-interval-mins", "30");
        assertEquals(30, u.getSnapToGridIntervalMins(helper));
        // Zero is rejected and the 15-minute fallback is used, as it is for a missing key or
        // non-numeric text.
        settings.setProperty("gantt.view.snap-to-interval-mins", "0");
        assertEquals(15, u.getSnapToGridIntervalMins(helper));
        settings.setProperty("gantt.view.snap-to-interval-mins", "soon");
        assertEquals(15, u.getSnapToGridIntervalMins(helper));
    }

    @Test
    void textHelpers()
    {
        // Each "a" is replaced once and the inserted text is not scanned again, so "aa" becomes
        // "aaaa".
        assertEquals("aaaa", SKDUtility.replaceString("aa", "a", "aa"));
        assertNull(SKDUtility.replaceString(null, "a", "b"));
        // A left-to-right embedding wrapper is left in place, while a right-to-left embedding and
        // its closing pop mark are removed.
        assertEquals("\u202Aabc\u202C", SKDUtility.removeMarkersForApplink("\u202Aabc\u202C"));
        assertEquals("\u05d0b", SKDUtility.removeMarkersForApplink("\u202B\u05d0b\u202C"));
        assertTrue(SKDUtility.isEmpty("  "));
        SKDUtility u = SKDUtility.getSKDUtility();
        u.setBIDIEnabled("true");
        // Upper-case TRUE still leaves the flag enabled.
        u.setBIDIEnabled("TRUE");
        assertTrue(u.isBIDIEnabled());
        u.setBIDIEnabled("false");
        assertFalse(u.isBIDIEnabled());
        // The Hebrew language code switches mirroring on.
        u.setGUIMirrored("he");
        assertTrue(u.isGUIMirrored());
        // A key with no resource comes back as the key text itself.
        assertEquals("missing.key", u.getResourceString("missing.key"));
    }
}
