/*
 * A table of interface settings, kept and answered by DeviceSettings.
 */
package ricoh.rxop.rxconf;

import java.util.Hashtable;

public class InterfaceSettings extends DeviceSettings {
    InterfaceSettings(Hashtable<String, Object> values) {
        super(values);
    }
}
