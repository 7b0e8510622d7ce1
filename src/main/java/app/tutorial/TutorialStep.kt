package app.tutorial

/**
 * targetKey selects bounds to highlight; position chooses card placement.
 */
data class TutorialStep(
    val title: String,
    val description: String,
    val targetKey: String, // Used to find the element to highlight
    val position: TooltipPosition,
)
