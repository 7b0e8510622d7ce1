/*
 * The one finished Status; as an object, it compares by identity.
 */
package status

object StatusDone : Status()
