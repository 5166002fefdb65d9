/*
 * A table of SNMP settings, kept and answered by DeviceSettings.
 */
package ricoh.rxop.rxconf;

import java.util.Hashtable;

public class SnmpSettings extends DeviceSettings {
    SnmpSettings(Hashtable<String, Object> values) {
        super(values);
    }
}
