/*
 * Classifies version labels by the run of digits that leads them.
 */
package ricoh.rxop.rxcommon;

/**
 * Tells the platform generation from an SDK version label
 * by the major number that leads it.
 */
public final class SdkjVer {

    private SdkjVer() {
    }

    public static boolean isCVMver1x(String label) {
        return major(label) == 1;
    }

    public static boolean isCVMver2xOrAbove(String label) {
        return major(label) >= 2;
    }

    /** The leading major number, or -1 when the label starts with none. */
    private static int major(String label) {
        int end = 0;
        while (label != null && end < label.length() && Character.isDigit(label.charAt(end))) {
            end++;
        }
        // Example: "2.1" gives 2, "10.0" gives 10, and "v2" or null give -1, which neither test
        // accepts; a digit run too long for an int makes parseInt throw NumberFormatException.
        return end == 0 ? -1 : Integer.parseInt(label.substring(0, end));
    }
}
