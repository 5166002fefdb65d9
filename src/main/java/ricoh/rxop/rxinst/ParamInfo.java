/*
 * Immutable parameter name, value, description and flag that only reports itself to the debug log.
 */
package ricoh.rxop.rxinst;

import org.apache.log4j.Logger;

/**
 * A parameter of an application's configuration.
 */
final class ParamInfo implements ResponseInfo {
	private final String name, value, description;
	private final boolean flagged;

	/**
	 * A parameter built without a flag is unflagged.
	 */
	ParamInfo(String name, String value, String description) {
		this(name, value, description, false);
	}

	ParamInfo(String name, String value, String description, boolean flagged) {
		this.name = name;
		this.value = value;
		this.description = description;
		this.flagged = flagged;
	}

	public void debug(Logger log) {
		log.debug("parameter: " + name + "=" + value + " (" + description + ") flagged: " + flagged);
	}
}
