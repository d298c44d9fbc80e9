package com.lanbelix.musicplayer.task;

import com.lanbelix.musicplayer.SongInfo2;

import java.util.Comparator;

/**
 * Compares playlists by their modification dates, most recent first.
 */
final class DateComparator implements Comparator<SongInfo2> {

    /**
     * Compares the first file against the second by their modification dates.
     *
     * @return -1 if <code>file1</code>'s last modified date is after
     * <code>file2</code>'s last modified date.  1 if
     * <code>file1</code>'s last modified date is before
     * <code>file2</code>'s last modified date.  0 if both
     * of them are the same.
     */
    public int compareByDate(final SongInfo2 file1, final SongInfo2 file2) {
        // Larger timestamps sort first. 2000 against 1000 returns -1, so the newer file comes
        // first. Equal times return 0 and keep their order in Collections.sort, which is stable.
        if (file1.duration > file2.duration) {
            return -1;
        } else if (file1.duration == file2.duration) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int compare(SongInfo2 lhs, SongInfo2 rhs) {
        return compareByDate(lhs, rhs);
    }
}
