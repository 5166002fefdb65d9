/*
 * Lists the application types and holds the shared name lookup that the priority and state enums
 * also call.
 */
package ricoh.rxop.rxinst;

/**
 * Type of an application on the device.
 */
enum RicohJavaDeviceAppType {
	XLET, SERVLET, SMART_OPERATION, HYBRID;

	/** The type of the given name, in any case, or null. */
	static RicohJavaDeviceAppType fromName(final String name) {
		return named(values(), name);
	}

	static RicohJavaDeviceAppType fromString(final String name) {
		return fromName(name);
	}

	/** The constant of the given name, in any case, or null. */
	static <E extends Enum<E>> E named(final E[] constants, final String name) {
		// Scans in declaration order and answers the first match. A null name matches nothing,
		// because equalsIgnoreCase answers false for null, so the result is null.
		for (int i = 0; i < constants.length; i++) {
			if (constants[i].name().equalsIgnoreCase(name)) {
				return constants[i];
			}
		}
		return null;
	}
}
