/*
 * A table of date and time settings, kept and answered by DeviceSettings.
 */
package ricoh.rxop.rxconf;

import java.util.Hashtable;

public class DateTimeSettings extends DeviceSettings {
    DateTimeSettings(Hashtable<String, Object> values) {
        super(values);
    }
}
