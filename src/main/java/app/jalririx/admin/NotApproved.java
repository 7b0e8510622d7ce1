/*
 * Result for a request not approved yet; all instances are equal, share one constant hash and
 * print one fixed message.
 */
package app.jalririx.admin;

public final class NotApproved extends AuthResult {

    @Override
    public final boolean equals(Object other) {
        return this == other || (other instanceof NotApproved);
    }

    @Override
    public final int hashCode() {
        return -2137946498;
    }

    @Override
    public final String toString() {
        return "NotApproved(message=Request not approved yet. Please scan QR code.)";
    }
}
