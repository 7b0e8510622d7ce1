package app.jalririx.server.handlers

// Handler for getting selected video IDs
internal suspend fun HttpRouter.selectedVideoIds(): Set<Long> =
    db.videoDao().getSelectedVideoIds(true).map { it.videoId }.toSet()
