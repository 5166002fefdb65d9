/*
 * Checked exception raised when a package holds no readable configuration.
 */
package ricoh.rxop.rxinst;

class ConfigException extends Exception {
	private static final long serialVersionUID = 1L;

	ConfigException(final String message) {
		super(message);
	}
}
