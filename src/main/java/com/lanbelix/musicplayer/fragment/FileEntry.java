/*
 * Records a file's name and whether it is a directory when built; later changes to the file aren't
 * seen.
 */
package com.lanbelix.musicplayer.fragment;

import java.io.File;

public class FileEntry
{	
	boolean directory;
	String name;
	
	public FileEntry(File f)
	{
		this.directory = f.isDirectory();
		this.name = f.getName();
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public boolean isDirectory()
	{
		return this.directory;
	}
}
