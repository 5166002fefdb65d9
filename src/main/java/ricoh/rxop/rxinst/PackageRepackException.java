/*
 * Checked exception that carries only a message.
 */
package ricoh.rxop.rxinst;

class PackageRepackException extends Exception {
	private static final long serialVersionUID = 1L;

	PackageRepackException(final String message) {
		super(message);
	}
}
