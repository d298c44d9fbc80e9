package com.lanbelix.musicplayer.task;

import com.lanbelix.musicplayer.PlaylistFile;

import java.util.Comparator;

/**
 * Compares playlists by their modification dates, most recent first.
 */
final class DateComparator implements Comparator<PlaylistFile> {

    /**
     * Compares the first file against the second by their modification dates.
     *
     * @return -1 if <code>file1</code>'s last modified date is after
     * <code>file2</code>'s last modified date.  1 if
     * <code>file1</code>'s last modified date is before
     * <code>file2</code>'s last modified date.  0 if both
     * of them are the same.
     */
    public int compareByDate(final PlaylistFile file1, final PlaylistFile file2) {
        // Larger timestamps sort first. 2000 against 1000 returns -1, so the newer file comes
        // first. Equal times return 0 and keep their order in Collections.sort, which is stable.
        if (file1.lastModified > file2.lastModified) {
            return -1;
        } else if (file1.lastModified == file2.lastModified) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int compare(PlaylistFile lhs, PlaylistFile rhs) {
        return compareByDate(lhs, rhs);
    }
}
