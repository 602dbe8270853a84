/*
 * Turns a key name into a string resource id at run time, so callers need no R constants.
 */
package com.fensavan.reader;

import android.content.Context;
import android.content.res.Resources;

/**
 * The interface words, each looked up by its key's name in the app's res/values/strings.xml.
 */
public class ArchiveString
{
	private Resources m_res;
	private String m_package;

	public ArchiveString(Context context) {
		m_res = context.getResources();
		m_package = context.getPackageName();
	}

	public String getString(String key) {
		// getIdentifier returns 0 for an unknown name, and getString(0) then throws
		// Resources.NotFoundException.
		return m_res.getString(m_res.getIdentifier(key, "string", m_package));
	}
}
