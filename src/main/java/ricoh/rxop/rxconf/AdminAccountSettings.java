/*
 * A table of admin account settings, kept and answered by DeviceSettings.
 */
package ricoh.rxop.rxconf;

import java.util.Hashtable;

public class AdminAccountSettings extends DeviceSettings {
    AdminAccountSettings(Hashtable<String, Object> values) {
        super(values);
    }
}
