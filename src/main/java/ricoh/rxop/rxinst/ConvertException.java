/*
 * Checked exception that carries only a message.
 */
package ricoh.rxop.rxinst;

class ConvertException extends Exception {
	private static final long serialVersionUID = 1L;

	ConvertException(final String message) {
		super(message);
	}
}
