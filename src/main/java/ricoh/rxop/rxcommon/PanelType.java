/*
 * Looks up panel types by name, ignoring case.
 */
package ricoh.rxop.rxcommon;

/**
 * Type of the operation panel.
 */
public enum PanelType {
    PANEL_UNKNOWN;

    /**
     * Answers the panel type with the given name, or PANEL_UNKNOWN.
     */
    public static PanelType getPanelType(String name) {
        PanelType[] types = values();
        for (int i = 0; i < types.length; i++) {
            // equalsIgnoreCase answers false for null, so a null or unmatched name falls through
            // to PANEL_UNKNOWN.
            if (types[i].name().equalsIgnoreCase(name)) {
                return types[i];
            }
        }
        return PANEL_UNKNOWN;
    }
}
