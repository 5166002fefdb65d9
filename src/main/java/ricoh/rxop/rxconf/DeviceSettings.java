/*
 * Base for the settings groups: it keeps the table given at construction, and current answers that
 * same table, so a change made through it is seen by every holder.
 */
package ricoh.rxop.rxconf;

import java.util.Hashtable;

/**
 * Settings as the device answered them.
 */
public abstract class DeviceSettings {
    private final Hashtable<String, Object> values;

    DeviceSettings(Hashtable<String, Object> values) {
        this.values = values;
    }

    /** The settings the device answered, by name. */
    public Hashtable<String, Object> current() {
        return values;
    }
}
