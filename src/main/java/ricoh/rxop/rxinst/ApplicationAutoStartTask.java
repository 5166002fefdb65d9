/*
 * Asks a device to switch auto-start on or off for one product ID as a Runnable; success writes
 * nothing back, and any Throwable is stored in the shared operation's error field.
 */
package ricoh.rxop.rxinst;

class ApplicationAutoStartTask implements Runnable {
  private final RicohJavaDevice device;
  private final String productID;
  private final boolean autostart;
  
  private final rxOperation op;
  
  private final RicohJavaDevice owner;
  
  ApplicationAutoStartTask(RicohJavaDevice owner, RicohJavaDevice device, String productID, boolean autostart, rxOperation op) {
    this.owner = owner;
    this.device = device;
    this.productID = productID;
    this.autostart = autostart;
    this.op = op;
  }
  
  public void run() {
    try {
      this.device.setApplicationAutoStart(this.productID, this.autostart);
    } catch (Throwable throwable) {
      // The error is written under the operation's monitor, so readers that lock the same object
      // see it.
      synchronized (this.op) {
        this.op.error = throwable;
      } 
    } 
  }
}
