/*
 * Lazy static caches behind synchronized getters: the first call on any thread builds each object,
 * and every later call returns that same one.
 */
package com.fensavan.reader;

import android.content.Context;

/**
 * Loads the archive's index and words once per process and hands every caller, on any thread,
 * the same instance.
 */
public class ArchiveFactory
{
	private static ArchiveIndex s_index;
	private static ArchiveString s_string;

	public static synchronized ArchiveIndex getArchiveIndex(Context context) {
		// Passing the application context keeps the cache from tying up the calling Activity.
		if(s_index == null) s_index = new ArchiveIndex(context.getApplicationContext());
		return s_index;
	}

	public static synchronized ArchiveString getArchiveString(Context context) {
		if(s_string == null) s_string = new ArchiveString(context.getApplicationContext());
		return s_string;
	}
}
