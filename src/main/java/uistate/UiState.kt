package uistate

/** A polled state: polling runs while it is [enabled] and has a [current] value. */
data class UiState(val enabled: Boolean, val current: Any?)
