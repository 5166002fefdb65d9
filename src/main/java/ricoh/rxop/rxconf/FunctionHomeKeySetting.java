/*
 * A bean that FunctionHandler serializes with Gson, whose dashed naming turns homeKey into
 * home-key; a null homeKey is left out of the JSON.
 */
package ricoh.rxop.rxconf;

/**
 * Whether a device function is on the home key, as the device holds it in JSON.
 */
public class FunctionHomeKeySetting {
    private String function;
    private Boolean homeKey;

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public Boolean getHomeKey() {
        return homeKey;
    }

    public void setHomeKey(Boolean homeKey) {
        this.homeKey = homeKey;
    }
}
