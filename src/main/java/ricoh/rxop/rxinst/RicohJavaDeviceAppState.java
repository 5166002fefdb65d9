/*
 * Defines the three application states and finds one by name, ignoring case, through
 * RicohJavaDeviceAppType.named; an unknown name gives null.
 */
package ricoh.rxop.rxinst;

/**
 * State of an application on the device.
 */
enum RicohJavaDeviceAppState {
	RUNNING, STOPPED, LOCKED;

	/** The state of the given name, in any case, or null. */
	static RicohJavaDeviceAppState parse(final String name) {
		return RicohJavaDeviceAppType.named(values(), name);
	}

	/**
	 * Alias of parse with the same result.
	 */
	static RicohJavaDeviceAppState fromString(final String name) {
		return parse(name);
	}
}
