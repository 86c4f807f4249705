/*
 * Reads and writes the app's settings in a private SharedPreferences file: the enabled flag, the
 * trigger code, and a user name and token. The constructor opens the file and one editor that
 * every setter shares. Each setter commits at once, so a fresh SessionManager built elsewhere,
 * such as in the SMS receiver, reads the new value. The getters supply defaults when a key is
 * absent.
 */
package com.mellelia.nuj;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {
    SharedPreferences pref;
    /**
     * The same editor serves every write. commit() saves synchronously before the setter returns.
     */
    SharedPreferences.Editor editor;
    Context mContext;

    int PRIVATE_MODE = Context.MODE_PRIVATE;

    private static final String PREF_NAME = "LoginPref";

    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String IS_ENABLED = "IsEnabled";
    public static final String KEY_NAME = "username";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_NUJCODE = "nujCode";

    public static final String nujDisabledStr = "NUJ Disabled";
    public static final String nujEnabledStr = "NUJ Enabled";

    // Constructor
    public SessionManager (Context context){
        this.mContext = context;
        pref = mContext.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void createLoginSession(String name, String token){
        editor.putString(KEY_NAME, name);
        editor.putString(KEY_TOKEN, token);
        editor.commit();

    }

    /**
     * A key that was never stored maps to null in the returned map.
     */
    public HashMap<String, String> getUserDetails (){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_NAME, pref.getString(KEY_NAME, null));
        user.put(KEY_TOKEN, pref.getString(KEY_TOKEN, null));
        return user;
    }

    /**
     * Removes every key in the file, the code and the enabled flag included, so afterwards getCode
     * returns "nuj" and isEnabled returns true.
     */
    public void logoutUser() {
        editor.clear();
        editor.commit();
    }

    public boolean isLoggedIn(){
        return pref.getBoolean(IS_LOGIN, false);
    }

    /**
     * Defaults to true, so alerts are on until the switch is first turned off.
     */
    public boolean isEnabled(){
        return pref.getBoolean(IS_ENABLED, true);
    }

    public String getSwitchState(){
        if (isEnabled()) {
            return nujEnabledStr;
        }else{
            return nujDisabledStr;
        }
    }

    /**
     * Reads the flag, then commits its inverse. Two quick calls therefore leave it where it
     * started.
     */
    public void flipSwitch(){
        if (isEnabled()) {
            setEnabled(false);
        } else{
            setEnabled(true);
        }
    }

    public String getToken() {
        return pref.getString(KEY_TOKEN, "nuj");
    }

    public String getCode() {
        return pref.getString(KEY_NUJCODE, "nuj");
    }

    public void setCode(String code) {
        editor.putString(KEY_NUJCODE, code);
        editor.commit();
    }

    public void setEnabled(Boolean status) {
        editor.putBoolean(IS_ENABLED, status);
        editor.commit();
    }

    public void setToken(String token) {
        editor.putString(KEY_TOKEN, token);
        editor.commit();
    }

    public String getUsername() {return pref.getString(KEY_NAME, null);}

}
