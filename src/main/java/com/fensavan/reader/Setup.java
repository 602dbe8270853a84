/*
 * Reads both settings straight from shared preferences on every call, so a change saved by DoSetup
 * shows on the next read with no reload. DoSetup edits a copy of the settings in a dialog and
 * writes it only on OK.
 */
package com.fensavan.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

/**
 * The reader's settings, kept in the app's shared preferences: night colours (light text on
 * black, else black on white) and whether full screen is allowed (it is by default).
 */
public class Setup
{
	private static final String PREF_NIGHT = "SetupNight";
	private static final String PREF_FULLSCREEN = "SetupFullScreen";

	private Activity m_activity;
	private SharedPreferences m_pref;

	@SuppressWarnings("deprecation")
	public Setup(Activity activity) {
		m_activity = activity;
		m_pref = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	public int GetBackColor() {
		// Opaque ARGB colours: night mode gives black here and light grey 0xFFE0E0E0 text from
		// GetForeColor; day mode gives white here and black text.
		return m_pref.getBoolean(PREF_NIGHT, false) ? 0xFF000000 : 0xFFFFFFFF;
	}

	public int GetForeColor() {
		return m_pref.getBoolean(PREF_NIGHT, false) ? 0xFFE0E0E0 : 0xFF000000;
	}

	public boolean GetFullScreen() {
		return m_pref.getBoolean(PREF_FULLSCREEN, true);
	}

	/**
	 * OK saves both settings and sends ContentView.HANDLE_SETUP to handler; Cancel changes
	 * nothing.
	 */
	public void DoSetup(final Handler handler) {
		ArchiveString archiveString = ArchiveFactory.getArchiveString(m_activity);
		String[] items = new String[]{ archiveString.getString("setup_night"), archiveString.getString("setup_fullscreen") };
		// Starts from the stored values, in the same order as items; the final array lets the
		// listeners below share and change it.
		final boolean[] checked = new boolean[]{ m_pref.getBoolean(PREF_NIGHT, false), GetFullScreen() };
		new AlertDialog.Builder(m_activity)
			.setTitle(archiveString.getString("setup"))
			.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					checked[which] = isChecked;
				}
			})
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// commit writes both values before the message is sent, so the handler reads
					// the new settings.
					m_pref.edit().putBoolean(PREF_NIGHT, checked[0]).putBoolean(PREF_FULLSCREEN, checked[1]).commit();
					handler.sendEmptyMessage(ContentView.HANDLE_SETUP);
				}
			})
			.setNegativeButton(android.R.string.cancel, null)
			.show();
	}
}
