/*
 * Static date helpers over java.util. Formatting and parsing build a new SimpleDateFormat on every
 * call, so the class holds no shared state. Everything uses the default time zone.
 */
package cc.mirifen.framework.common.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static Date now() {
        return new Date();
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Calendar rolls the month and year over, so 2024-01-31 plus 1 gives 2024-02-01; a negative
     * count goes back in time.
     */
    public static Date getAddDateByDay(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    public static Date getDateFromString(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(date);
        } catch (ParseException e) {
            // Wraps the checked ParseException so callers need no throws clause; the message is
            // the input string.
            throw new IllegalArgumentException(date, e);
        }
    }
}
