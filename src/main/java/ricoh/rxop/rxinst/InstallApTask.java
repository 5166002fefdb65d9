/*
 * Runs a device's installAP call on its own Runnable and, if anything is thrown, records the
 * Throwable in the shared rxOperation instead of letting it escape the thread.
 */
package ricoh.rxop.rxinst;

class InstallApTask implements Runnable {
   private final rxOperation op;
   private final RicohJavaDevice owner;
   private final RicohJavaDevice device;
   private final APZipPackage apzp;
   private final boolean installPcscd;
   InstallApTask(RicohJavaDevice o, RicohJavaDevice device, APZipPackage apzp, boolean installPcscd, rxOperation op) {
      this.owner = o;
      this.device = device;
      this.apzp = apzp;
      this.installPcscd = installPcscd;
      this.op = op;
   }
   public void run() {
      try {
         device.installAP(apzp, installPcscd);
      } catch (Throwable t) {
         // Writing under op's lock makes the error visible to any thread that later reads it while
         // holding the same lock.
         synchronized (op) {
            op.error = t;
         }
      }
   }
}
