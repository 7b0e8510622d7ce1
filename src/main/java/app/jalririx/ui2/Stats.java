/*
 * Immutable value holder compared field by field, with a hash and a readable string built from the
 * same four fields.
 */
package app.jalririx.ui2;

// Counters for active clients, transferred bytes, videos and uptime.
public final class Stats {
    public final int activeClients;
    public final long totalBytes;
    public final int videos;
    public final long uptimeMillis;

    /**
     * The argument order differs from the field order: videos comes second and totalBytes third.
     * Stats(2, 5, 1024L, 60000L) means 2 clients, 5 videos, 1024 bytes and 60000 ms.
     */
    public Stats(int activeClients, int videos, long totalBytes, long uptimeMillis) {
        this.activeClients = activeClients;
        this.totalBytes = totalBytes;
        this.videos = videos;
        this.uptimeMillis = uptimeMillis;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Stats)) {
            return false;
        }
        Stats stats = (Stats) o;
        // All four fields must match; an object of any other type, or null, gives false.
        return this.activeClients == stats.activeClients && this.totalBytes == stats.totalBytes && this.videos == stats.videos && this.uptimeMillis == stats.uptimeMillis;
    }

    @Override
    public final int hashCode() {
        // With activeClients 1 and the other fields 0, the steps give 31, then 961, then 29791,
        // and adding 0 returns 29791. Overflow simply wraps.
        int result = Integer.hashCode(this.activeClients) * 31;
        int withBytes = (result + Long.hashCode(this.totalBytes)) * 31;
        int withVideos = (withBytes + Integer.hashCode(this.videos)) * 31;
        return Long.hashCode(this.uptimeMillis) + withVideos;
    }

    @Override
    public final String toString() {
        return new StringBuilder("Stats(activeClients=").append(this.activeClients)
                .append(", totalBytes=").append(this.totalBytes).append(", videos=").append(this.videos)
                .append(", uptimeMillis=").append(this.uptimeMillis).append(")").toString();
    }
}
