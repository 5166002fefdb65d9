/*
 * A table of status settings, kept and answered by DeviceSettings.
 */
package ricoh.rxop.rxconf;

import java.util.Hashtable;

public class StatusSettings extends DeviceSettings {
    StatusSettings(Hashtable<String, Object> values) {
        super(values);
    }
}
