package ricoh.rxop.rxinst;

import ricoh.rxop.rxcommon.DevType;

/**
 * Checks whether the device type is MFP.
 * The result, or the error, is stored in
 * the operation object.
 * 
 */
class DevTypeCheckTask implements Runnable {

	/**
	 * Owning device and the device to query.
	 */
	private final RicohJavaDevice owner, device;

	/**
	 * The operation object. 
	 */
	private final rxOperation op;
	
	/**
	 * Constructs the task
	 */
	DevTypeCheckTask(final RicohJavaDevice owner, 
			final RicohJavaDevice device, final rxOperation op) {
		
		this.owner = owner;	
		this.device = device;
		this.op = op;
	}

	/**
	 * Executes the task
	 */
	public void run() {
		
		try {
			final Boolean fValue = 
				new Boolean(device.deviceInfo.getDevType() == DevType.MFP);
			// Set the result: 
			synchronized (op) {
				op.result = fValue;
			}
		} catch (Throwable t) {
			// Report the error
			synchronized (op) {
				op.error = t;
			}
		}
	}

}
