/*
 * Kinds of device that a panel's category is matched against by name.
 */
package ricoh.rxop.rxcommon;

/**
 * Type of the device.
 */
public enum DevType {
    MFP, LP
}
