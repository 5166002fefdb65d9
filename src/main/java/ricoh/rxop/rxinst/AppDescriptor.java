/*
 * Immutable holder of one application's description fields. State tests compare against the enum's
 * RUNNING, STOPPED and LOCKED constants, and flag tests parse the text fields.
 */
package ricoh.rxop.rxinst;

import org.apache.log4j.Logger;

/**
 * An application as the device lists or describes it.
 */
final class AppDescriptor implements ResponseInfo {
	private final String type, key, description, category, enabled, name;
	private final RicohJavaDeviceAppState state;
	private final RicohJavaDeviceAppPriority priority;
	private final String vendor, version, manual, base, icon, disabled, enabledForUser;

	AppDescriptor(String type, String key, String description, String category, String enabled,
			String name, RicohJavaDeviceAppState state, RicohJavaDeviceAppPriority priority,
			String vendor, String version, String manual, String base, String icon,
			String disabled, String enabledForUser) {
		this.type = type;
		this.key = key;
		this.description = description;
		this.category = category;
		this.enabled = enabled;
		this.name = name;
		this.state = state;
		this.priority = priority;
		this.vendor = vendor;
		this.version = version;
		this.manual = manual;
		this.base = base;
		this.icon = icon;
		this.disabled = disabled;
		this.enabledForUser = enabledForUser;
	}

	String getKey() {
		return key;
	}

	boolean isRunning() {
		// Compared by identity with the constant, so a null state makes all three state tests
		// false.
		return state == RicohJavaDeviceAppState.RUNNING;
	}

	boolean isStopped() {
		return state == RicohJavaDeviceAppState.STOPPED;
	}

	boolean isLocked() {
		return state == RicohJavaDeviceAppState.LOCKED;
	}

	boolean isEnabled() {
		// Boolean.valueOf is true only for "true" in any letter case, so "TRUE" gives true while
		// "yes", "1" or null give false.
		return Boolean.valueOf(enabled).booleanValue();
	}

	boolean isVisible() {
		return Boolean.valueOf(enabledForUser).booleanValue();
	}

	public void debug(Logger logger) {
		// Each group goes on its own debug line, and null fields print as "null".
		logger.debug("application: " + key + " " + name + " " + type + " " + category);
		logger.debug("description: " + description);
		logger.debug("state: " + state + " priority: " + priority);
		logger.debug("vendor: " + vendor + " version: " + version + " manual: " + manual);
		logger.debug("base: " + base + " icon: " + icon);
		logger.debug("enabled: " + enabled + " disabled: " + disabled + " for user: " + enabledForUser);
	}
}
