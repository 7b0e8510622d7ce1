package app.jalririx.admin

/**
 * Outcome of verifyAdminRequest: Success with the issued admin token, Forbidden with the reason, or
 * NotApproved (NotApproved.java) while the request's QR code has not been scanned.
 */
abstract class AuthResult

data class Success(val token: String) : AuthResult()

data class Forbidden(val message: String) : AuthResult()
