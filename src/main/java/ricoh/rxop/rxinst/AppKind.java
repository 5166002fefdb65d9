/*
 * The kinds an application can be marked as, with NOT_SET first.
 */
package ricoh.rxop.rxinst;

enum AppKind {
	NOT_SET, STANDARD, SPECIAL
}
