package app.jalririx.server.handlers

// Handler for getting all videos sorted by display name
internal suspend fun HttpRouter.allVideosSorted(isAscending: Boolean) =
    if (isAscending) {
        // Ascending and descending use separate DAO queries, chosen by the flag.
        db.videoDao().getAllSortedByDisplayNameAsc()
    } else {
        db.videoDao().getAllSortedByDisplayNameDesc()
    }
