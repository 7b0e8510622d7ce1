package app.tutorial

/** Where a tutorial step's card goes relative to its target (TutorialOverlay's placement). */
enum class TooltipPosition { TOP, BOTTOM, CENTER, AUTO }
