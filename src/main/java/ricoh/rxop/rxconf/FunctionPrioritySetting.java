/*
 * Has getters only, and nothing in the class sets its fields.
 */
package ricoh.rxop.rxconf;

/**
 * Whether a device function has priority, as the device answers it in JSON.
 */
public class FunctionPrioritySetting {
    private String function;
    private Boolean priority;

    public String getFunction() {
        return function;
    }

    public Boolean getPriority() {
        return priority;
    }
}
