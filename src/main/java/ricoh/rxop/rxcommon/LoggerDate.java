/*
 * Fixes one moment when the object is built and formats it as a date or a time in the default time
 * zone.
 */
package ricoh.rxop.rxcommon;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The date and time of its creation, formatted for log names and lines.
 */
public class LoggerDate {

    private final Date date = new Date();

    public String getDate() {
        // A new formatter on each call; yyyyMMdd gives eight digits, year then month then day.
        return new SimpleDateFormat("yyyyMMdd").format(date);
    }

    public String getTime() {
        // A 24-hour clock, so a quarter past three in the afternoon gives 15:15:00.
        return new SimpleDateFormat("HH:mm:ss").format(date);
    }
}
