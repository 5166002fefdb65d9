/*
 * Lets response holders write their fields to a given log.
 */
package ricoh.rxop.rxinst;

import org.apache.log4j.Logger;

/**
 * A response or holder that can write what it holds to a log.
 */
interface ResponseInfo {

	void debug(Logger toLog);
}
