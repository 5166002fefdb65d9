/*
 * Loads each listed class by name with initialization forced, so every static initializer runs. A
 * missing class or an initializer that throws fails the test.
 */
package ricoh.rxop;

import org.junit.Test;

/**
 * Every class of the first commit loads and initializes: their string decoders take blank strings.
 */
public class ClassLoadTest {
    private static final String[] CLASSES = {
        "rxconf.Configurator",
        "rxinst.AcceptedResponse", "rxinst.AppConfig", "rxinst.AppDescriptorLoader", "rxinst.AppEntryList",
        "rxinst.ApplicationAutoStartTask", "rxinst.DevTypeCheckTask", "rxinst.DeviceFileBuilder",
        "rxinst.HttpResponseCopy", "rxinst.HttpResponseData", "rxinst.InstallApTask", "rxinst.LocationFetchTask",
        "rxinst.PanelConfig", "rxinst.SetPriorityTask", "rxinst.StackSizeDefaultTask", "rxinst.StringTables",
        "rxinst.XmlHttpResponse", "rxinst.ZipRepackager",
    };

    /**
     * The timeout fails the test if an initializer hangs.
     */
    @Test(timeout = 10000)
    public void everyFirstCommitClassInitializes() throws ClassNotFoundException {
        for (String name : CLASSES) {
            // The true argument makes forName run static initializers. ClassNotFoundException or
            // ExceptionInInitializerError escapes and fails the test.
            Class.forName("ricoh.rxop." + name, true, getClass().getClassLoader());
        }
    }
}
