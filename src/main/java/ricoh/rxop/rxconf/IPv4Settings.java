/*
 * A table of IPv4 settings, kept and answered by DeviceSettings.
 */
package ricoh.rxop.rxconf;

import java.util.Hashtable;

public class IPv4Settings extends DeviceSettings {
    IPv4Settings(Hashtable<String, Object> values) {
        super(values);
    }
}
