package qrsharing

/**
 * The values StateUpdater (2: SECONDARY; 3, 4: INSTANCE) and qr2's SelectionActionLambda (1:
 * Default) write into a QR-sharing screen state.
 */
enum class DurationBadgeContent { Default, SECONDARY, INSTANCE }
