/*
 * Gives the current time shifted by the offset in AppConfig.lastRequestTime and parses timestamps
 * in a fixed pattern.
 */
package rainbow.dispatch;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.config.AppConfig;

public class TimeUtils {
    public static long getServerTime() {
        return System.currentTimeMillis() + AppConfig.lastRequestTime;
    }

    public static long parseTime(String time) throws ParseException {
        // M accepts one- or two-digit months, and text that doesn't match throws ParseException.
        return new SimpleDateFormat("yyyy-M-dd HH:mm:ss.S").parse(time).getTime();
    }

    public static String getServerDateString() {
        return new SimpleDateFormat("yyyy-M-dd").format(new Date(System.currentTimeMillis() + AppConfig.lastRequestTime));
    }
}
