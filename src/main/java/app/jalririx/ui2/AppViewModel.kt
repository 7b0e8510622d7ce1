package app.jalririx.ui2

/** The name several files use for the main screen's view model. */
typealias AppViewModel = MainViewModel
