package status

/** A UI operation's status; [StatusDone] is the finished one that ActionCoroutine waits on. */
abstract class Status
