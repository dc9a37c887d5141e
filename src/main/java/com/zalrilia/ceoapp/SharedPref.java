/*
 * Stores and reads string values in one private preferences file, with named helpers that each map
 * to fixed keys. Every save goes through SaveKeyValue and every read through GetKeyValue, so a key
 * never written reads back as null. Key names are case-sensitive and some helpers use
 * near-identical keys, such as isLoggedIn and Isloggedin, which are separate entries.
 */
package com.zalrilia.ceoapp;

import android.annotation.SuppressLint;
import android.content.Context;

class SharedPref {
    private final String SharedPrefFileName = "isa";

    @SuppressLint("StaticFieldLeak")
    private SharedPref instance;
    private Context _context;

    public SharedPref(Context context) {
        this._context = context;
    }

    /**
     * apply updates the in-memory copy at once and writes to disk in the background; putting a
     * null value removes the key, which Logout relies on.
     */
    public void SaveKeyValue(String key, String value) {
        this._context
                .getSharedPreferences(SharedPrefFileName, Context.MODE_PRIVATE)
                .edit()
                .putString(key, value)
                .apply();
    }

    public String GetKeyValue(String key) {
        return this._context
                .getSharedPreferences(SharedPrefFileName, Context.MODE_PRIVATE)
                .getString(key, null);
    }

    public void apiUrl(String url) {
        SharedPref.this.SaveKeyValue("url", url);
    }

    /**
     * The first argument is stored under Token, and these capitalized keys differ from the
     * lower-case ones SaveCredentials writes, so GetUserName and GetLoggedInUser read different
     * entries.
     */
    public void saveUserData(String userId, String name, String password,String fullName) {
        SharedPref.this.SaveKeyValue("Token", userId);
        SharedPref.this.SaveKeyValue("UserName",name);
        SharedPref.this.SaveKeyValue("Password", password);
        SharedPref.this.SaveKeyValue("FullName", fullName);


    }
    
    /**
     * Writes the same url key as apiUrl, so whichever runs last wins.
     */
    public void saveAppData(String smson, String smsoff, String url,String ImageUrl) {
        SharedPref.this.SaveKeyValue("smson", smson);
        SharedPref.this.SaveKeyValue("smsoff", smsoff);
        SharedPref.this.SaveKeyValue("url", url);
        SharedPref.this.SaveKeyValue("ImageUrl",ImageUrl);

    }

    public void saveAutoGen(String data) {
        SharedPref.this.SaveKeyValue("AutoGen", data);
    }
    public void saveTitle(String data) {
        SharedPref.this.SaveKeyValue("Title", data);
    }

    public void saveEventID(String data) {
        SharedPref.this.SaveKeyValue("conferenceID", data);
    }
    public void  Saveloggedin(String data){
        SharedPref.this.SaveKeyValue("Isloggedin", data);

    }
    public void  Savelatlong(String latitude,String longitude){
        SharedPref.this.SaveKeyValue("latitude", latitude);
        SharedPref.this.SaveKeyValue("longitude",longitude);


    }

    /**
     * FirstName is what GetFullName reads back and Code is what GetCode reads; isLoggedIn is set
     * to true on every call, even when the other values are null.
     */
    public void  SaveCredentials(String accessToken,String userName, String password,String serverID,String FirstName,String Code){
        SharedPref.this.SaveKeyValue("isLoggedIn", "true");
        SharedPref.this.SaveKeyValue("access_token", accessToken);
        SharedPref.this.SaveKeyValue("userName", userName);
        SharedPref.this.SaveKeyValue("password", password);
        SharedPref.this.SaveKeyValue("serverID", serverID);
        SharedPref.this.SaveKeyValue("FirstName",FirstName);
        SharedPref.this.SaveKeyValue("Code",Code);

    }

    public String GetAutoGen() {
        return SharedPref.this.GetKeyValue("AutoGen");
    }
    public String loggedIn() {
        return SharedPref.this.GetKeyValue("Isloggedin");
    }
    public String GetUserName() {
        return SharedPref.this.GetKeyValue("UserName");
    }
    public String GetPassword() {
        return SharedPref.this.GetKeyValue("Password");
    }

    public String GetFullName() {
        return SharedPref.this.GetKeyValue("FirstName");
    }
    public String GetProfileUrl() {
        return SharedPref.this.GetKeyValue("ProfileImage");

    }

    public String GetapiUrl() {
        return SharedPref.this.GetKeyValue("url");
    }

    public String GetImageUrl(){
        return GetKeyValue("ImageUrl");
    }

    /**
     * Returns the stored access token, not a separate creator entry.
     */
    public String GetCreatedBy() {
        return SharedPref.this.GetKeyValue("access_token");
    }
    public String GetTitle() {
        return SharedPref.this.GetKeyValue("Title");
    }
    public String GetFKCAT() {
        return SharedPref.this.GetKeyValue("Category");
    }
    public String GetScreens(){
        return SharedPref.this.GetKeyValue("Screens");

    }
    public String Getlatitude() {
        return SharedPref.this.GetKeyValue("latitude");
    }
    public String Getlongitude() {
        return SharedPref.this.GetKeyValue("longitude");
    }


    public String GetEventID() {
        return SharedPref.this.GetKeyValue("conferenceID");
    }
    public String GetDistrictID(){
        return SharedPref.this.GetKeyValue("DistrictID");
    }

    public String GetLoggedInUser(){
        return SharedPref.this.GetKeyValue("userName");
    }
    public String GetLoggedInPassword(){
        return SharedPref.this.GetKeyValue("password");
    }

    public String GetCode(){
        return SharedPref.this.GetKeyValue("Code");

    }
    /**
     * Only the exact string true counts; a missing key or any other value gives false.
     */
    public boolean CheckLoggedIn() {
        String value = SharedPref.this.GetKeyValue("isLoggedIn");
        return (value != null) && (value.equals("true"));
    }

    /**
     * Order matters: SaveCredentials with nulls removes the stored values but writes isLoggedIn as
     * true, so the next line must remove it afterwards. The Isloggedin key from Saveloggedin is
     * left as it was.
     */
    public void Logout(){
        this.SaveCredentials(null,null,null,null,null,null);
        this.SaveKeyValue("isLoggedIn",null);

    }
}
