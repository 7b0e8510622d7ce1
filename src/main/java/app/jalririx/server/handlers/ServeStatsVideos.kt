package app.jalririx.server.handlers

// Loads all videos for the stats page
internal suspend fun HttpRouter.serveStatsVideos() =
    db.videoDao().getAll()
