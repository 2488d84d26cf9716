/*
 * Saves and reads back the last used ringtone number in an app-private SharedPreferences file,
 * using one preferences object and one editor opened in the constructor.
 */
package com.bravoza.hikayat_torat.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Gestion des SharedPreference
 * Permet de sauvegarder :
 * <ul>
 * <li>La dernière piste audio utilisée</li>
 * </ul>
 */
public class Setting_preference {
    private static final String PREF_NAME = "com.bravoza.hikayat_torat";
    private static final String LAST_RINGTONE = "last_ringtone";
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    /**
     * 0 is the value of Context.MODE_PRIVATE.
     */
    int PRIVATE_MODE = 0;

    public Setting_preference(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * commit writes synchronously and blocks the caller until the value is stored. Each call
     * replaces the previous value.
     */
    public void updateLastRingtone(int p) {
        editor.putInt(LAST_RINGTONE,p);
        editor.commit();
    }

    public int getLastRingtone() {
        // Returns 0 when nothing has been saved yet, the same value as a saved 0.
        return pref.getInt(LAST_RINGTONE,0);
    }
}
