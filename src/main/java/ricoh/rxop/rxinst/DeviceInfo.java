/*
 * Answers a device's type by reading its panel and matching the panel's category against the
 * DevType names, at the cost of one panel post per call.
 */
package ricoh.rxop.rxinst;

import ricoh.rxop.rxcommon.DevType;

/**
 * What the device tells of itself.
 */
final class DeviceInfo {
	private final RicohJavaDevice device;

	DeviceInfo(final RicohJavaDevice device) {
		this.device = device;
	}

	/** The type that the panel's category names, or null. */
	DevType getDevType() throws Exception {
		return RicohJavaDeviceAppType.named(DevType.values(), device.readPanel().getCategory());
	}
}
