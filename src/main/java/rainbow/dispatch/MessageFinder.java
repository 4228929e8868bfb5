/*
 * Picks the first message in list order whose res1 schedule matches the minute, hour, day of month
 * and month of a given time, or returns null when none matches.
 */
package rainbow.dispatch;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import rainbow.bean.BeanMessage;

public class MessageFinder {
    public static BeanMessage findMatchingMessage(List list, long now) {
        BeanMessage matched = null;
        Date date = new Date(now);
        // Calendar.getInstance uses the default time zone, so the fields come from local time.
        Calendar calc = Calendar.getInstance();
        calc.setTime(date);
        // MONTH is zero-based, hence the +1.
        int d_number = calc.get(Calendar.MINUTE);
        int h_number = calc.get(Calendar.HOUR_OF_DAY);
        int day_number = calc.get(Calendar.DAY_OF_MONTH);
        int mon_number = calc.get(Calendar.MONTH) + 1;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            BeanMessage message = (BeanMessage) it.next();
            CronSchedule expression = new CronSchedule(message.getRes1());
            if (expression.matches(d_number, h_number, day_number, mon_number)) {
                matched = message;
                break;
            }
        }
        return matched;
    }
}
