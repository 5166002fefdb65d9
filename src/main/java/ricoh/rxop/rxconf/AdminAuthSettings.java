/*
 * A table of admin authentication settings, kept and answered by DeviceSettings.
 */
package ricoh.rxop.rxconf;

import java.util.Hashtable;

public class AdminAuthSettings extends DeviceSettings {
    AdminAuthSettings(Hashtable<String, Object> values) {
        super(values);
    }
}
