/*
 * Exception whose message joins a text, an origin and a detail.
 */
package ricoh.rxop.rxinst;

/**
 * Thrown when a configuration response cannot be read; tells where it came from.
 */
class ConfigResponseException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Example: ("bad answer", "panel", "none") gives the message "bad answer (panel) none".
	 */
	ConfigResponseException(final String message, final String origin, final String detail) {
		super(message + " (" + origin + ") " + detail);
	}
}
