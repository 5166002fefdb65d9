/*
 * Fetches a device's default stack size on whichever thread runs it, then stores either the value
 * in the shared operation's result or any Throwable in its error field, never both.
 */
package ricoh.rxop.rxinst;

class StackSizeDefaultTask implements Runnable {
  private final RicohJavaDevice device;
  
  private final rxOperation op;
  
  private final RicohJavaDevice owner;
  
  StackSizeDefaultTask(RicohJavaDevice owner, RicohJavaDevice device, rxOperation op) {
    this.owner = owner;
    this.device = device;
    this.op = op;
  }
  
  public void run() {
    try {
      String stackSizeDefault = this.device.getStackSizeDefault();
      // Both writes lock the operation so that readers synchronized on it see them.
      synchronized (this.op) {
        this.op.result = stackSizeDefault;
      } 
    } catch (Throwable throwable) {
      synchronized (this.op) {
        this.op.error = throwable;
      } 
    } 
  }
}
