/*
 * A plain bean holding one package name, read and written through its getter and setter.
 */
package ricoh.rxop.rxconf;

/**
 * The package of the custom authentication or the customizable launcher, as the device holds it in JSON.
 */
public class AuthLauncherSetting {
    private String packageName;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
