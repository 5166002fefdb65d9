/*
 * Defines the two application priorities and finds one by name, ignoring case, through
 * RicohJavaDeviceAppType.named; an unknown name gives null.
 */
package ricoh.rxop.rxinst;

/**
 * Priority of an application on the device.
 */
enum RicohJavaDeviceAppPriority {
	HIGH, NORMAL;

	/** The priority of the given name, in any case, or null. */
	static RicohJavaDeviceAppPriority parse(final String name) {
		return RicohJavaDeviceAppType.named(values(), name);
	}

	/**
	 * Alias of parse with the same result.
	 */
	static RicohJavaDeviceAppPriority fromString(final String name) {
		return parse(name);
	}
}
