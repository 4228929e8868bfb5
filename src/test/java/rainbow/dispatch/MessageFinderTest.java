/*
 * Checks that MessageFinder.findMatchingMessage returns the first banner in list order whose
 * schedule in res1 matches the given time, or null when none matches. A schedule has four
 * comma-separated fields, minute, hour, day and month, and each field may be "*", a step, or
 * several values separated by spaces.
 */
package rainbow.dispatch;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;

import rainbow.bean.BeanMessage;

public class MessageFinderTest {

    private static BeanMessage banner(String cron) {
        BeanMessage m = new BeanMessage();
        m.setRes1(cron);
        return m;
    }

    @Test
    public void firstBannerWhoseMinuteHourDayMonthMatch() {
        Calendar at = Calendar.getInstance();
        // The clock is set to 20:45 on 7 March; Calendar.MARCH is zero-based, while the month
        // field in a schedule counts from 1, so March is 3.
        at.set(2025, Calendar.MARCH, 7, 20, 45, 0);
        long now = at.getTimeInMillis();

        BeanMessage wrongMinute = banner("0,20,*,*");
        BeanMessage wrongMonth = banner("*,*,*,2");
        // Minute 45 is a multiple of 15, hour 20 is one of "8 20", day is 7 and month is 3, so
        // this banner matches; "any" also matches, but it comes later in the list.
        BeanMessage match = banner("*/15,8 20,7,3");
        BeanMessage any = banner("*,*,*,*");
        assertSame(match, MessageFinder.findMatchingMessage(Arrays.asList(wrongMinute, wrongMonth, match, any), now));
        assertNull(MessageFinder.findMatchingMessage(Arrays.asList(wrongMinute, wrongMonth), now));
        // A step from an explicit start: 5/20 is minutes 5, 25 and 45; 10/20 is 10, 30 and 50.
        BeanMessage from5 = banner("5/20,*,*,*");
        assertSame(from5, MessageFinder.findMatchingMessage(Arrays.asList(banner("10/20,*,*,*"), from5), now));
    }
}
