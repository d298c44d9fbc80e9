/*
 * Sorts FileEntry objects by name, ignoring case; the raw compare casts both arguments to
 * FileEntry first.
 */
package com.lanbelix.musicplayer.fragment;

import java.util.Comparator;

final class FileEntryComparator implements Comparator
{
	public final int compare(Object a, Object b)
	{
		return compareEntries((FileEntry) a, (FileEntry) b);
	}
	
	public final int compareEntries(FileEntry a, FileEntry b)
	{
		return a.name.compareToIgnoreCase(b.name);
	}
}
