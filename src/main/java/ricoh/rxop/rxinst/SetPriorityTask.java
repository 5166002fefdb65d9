package ricoh.rxop.rxinst;

/**
 * Sets application priority on the device.
 * An error is stored in the operation object.
 * 
 */
class SetPriorityTask implements Runnable {

	/**
	 * Owning device and the target device.
	 */
	private final RicohJavaDevice owner, device;

	/**
	 * The device operation object. 
	 */
	private final rxOperation op;

	/**
	 * External input.
	 */
	private final String productId;
	private final boolean priority;
	
	/**
	 * Constructs the task
	 */
	SetPriorityTask(final RicohJavaDevice owner, 
			final RicohJavaDevice device, 
			final String productId,
			final boolean priority,
			final rxOperation op) {
		
		this.owner = owner;	
		this.device = device;
		
		this.productId = productId;
		this.priority = priority;
		
		this.op = op;
	}
	
	/**
	 * Executes the task
	 */
	public void run() {

		try {			
			device.setApplicationPriority(productId, priority);
			
		} catch (Throwable t) {			
			//Set the problem in synchronized manner:
			synchronized (op) {
				op.error = t;
			}
		}

	}

}
