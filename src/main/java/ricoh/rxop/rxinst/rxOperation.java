/*
 * Mutable holder for a task's outcome: an Object result or a Throwable error, in plain
 * unsynchronized fields.
 */
package ricoh.rxop.rxinst;

/**
 * The result, or the error, of a task run on its own thread.
 */
class rxOperation {
	Object result;
	Throwable error;
}
