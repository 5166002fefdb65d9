/*
 * Fetches a device's location string on its own Runnable and stores either the returned path or
 * the thrown Throwable in the shared rxOperation for the caller to read.
 */
package ricoh.rxop.rxinst;

class LocationFetchTask implements Runnable {
   private final rxOperation op;
   private final RicohJavaDevice owner;
   private final RicohJavaDevice device;
   LocationFetchTask(RicohJavaDevice o, RicohJavaDevice device, rxOperation op) {
      this.owner = o;
      this.device = device;
      this.op = op;
   }
   public void run() {
      try {
         String path = device.getLocation();
         // Both the result and the error are written under op's lock, so a reader synchronizing on
         // op sees whichever one was set.
         synchronized (op) {
            op.result = path;
         }
      } catch (Throwable t) {
         synchronized (op) {
            op.error = t;
         }
      }
   }
}
