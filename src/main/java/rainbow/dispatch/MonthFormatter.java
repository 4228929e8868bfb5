/*
 * Turns a zero-based month into two digits: 0 gives "01" and 11 gives "12".
 */
package rainbow.dispatch;

public class MonthFormatter {
    public static String formatMonth(int raw) {
        int month = raw + 1;
        return month < 10 ? "0" + month : new StringBuilder(String.valueOf(month)).toString();
    }
}
