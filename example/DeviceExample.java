/*
 * Example: configures a device and asks it about its Java applications, through the public API only.
 * Usage: DeviceExample HOST:PORT (the README runs it against the device stand-in in stubs/).
 */
import java.io.File;
import java.util.Properties;

import ricoh.rxop.rxconf.Configurator;
import ricoh.rxop.rxinst.RicohJavaDevice;

public class DeviceExample {
    public static void main(String[] args) throws Exception {
        // The single argument is HOST:PORT; without it, args[0] throws
        // ArrayIndexOutOfBoundsException.
        String address = args[0];

        // The work path is set before create, and it ends in a file separator.
        Configurator.setWorkPath(System.getProperty("java.io.tmpdir") + File.separator);
        Configurator configurator = Configurator.create(address, "admin", "password");
        Properties table = new Properties();
        table.setProperty("hostname", "printer-1");
        table.setProperty("location", "second floor");
        // Both properties go in one call, and reading network back shows what the device kept.
        configurator.setConfiguration("network", table);
        System.out.println("configuration network: " + configurator.getConfiguration("network"));
        System.out.println("status settings: " + configurator.getStatusSettings().current());
        // The configurator is closed before the device queries, which post without credentials and
        // need no login.
        configurator.close();

        RicohJavaDevice device = new RicohJavaDevice(address);
        // Each device call runs on its own thread and may wait up to a minute for an answer.
        System.out.println("is an MFP: " + device.isMFP());
        System.out.println("applications go to: \"" + device.getApplicationLocation() + "\"");
        System.out.println("default stack size: " + device.getDefaultStackSize());
    }
}
