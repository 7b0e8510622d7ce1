package app.tutorial

/**
 * The home screen's first-run tutorial, one step for each target that the running-server card
 * marks with [tutorialTarget] (HomeCardContent).
 */
val mainTutorialSteps: List<TutorialStep> = listOf(
    TutorialStep(
        title = "Share your server",
        description = "Send the server address to another device on the same network to start watching there.",
        targetKey = "share_button",
        position = TooltipPosition.AUTO,
    ),
    TutorialStep(
        title = "Connect with a QR code",
        description = "Show the address as a QR code and scan it with the other device's camera.",
        targetKey = "qr_toggle_button",
        position = TooltipPosition.AUTO,
    ),
)
