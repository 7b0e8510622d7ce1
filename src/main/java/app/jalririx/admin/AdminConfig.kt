package app.jalririx.admin

/**
 * Fixed settings of the admin login.
 */
object AdminConfig {
    const val REQUEST_EXPIRY_SECONDS = 300L

    // Not 1001, the id of the server's foreground notification (OttServerService.NOTIF_ID).
    const val ADMIN_NOTIFICATION_ID = 1002
}
