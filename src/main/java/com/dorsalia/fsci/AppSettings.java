/*
 * Stores the app's user preferences, feature switches, per-screen ad switches and counters in one
 * private SharedPreferences file, with a typed getter and setter for each value. Callers get the
 * single shared instance from getSettings, which builds it from the first Context it receives and
 * returns that same object afterwards. Each getter reads straight from the preferences and returns
 * a hard-coded default until the matching setter has run once. Each setter puts its value on one
 * shared Editor and commits it synchronously. The String fields are only storage keys, and a
 * getter and setter stay in step because both use the same field and the same value type.
 */
package com.dorsalia.fsci;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * The constructor is private, so the only way to get an instance is through getSettings. As a
 * result, every caller in the process reads and writes through the same SharedPreferences object
 * and the same Editor.
 */
public class AppSettings {

    /**
     * Name of the preferences file that holds every key below. If this string changes, the old
     * file is no longer opened and every getter falls back to its default until a setter writes
     * the value again.
     */
    private String APP_SETTINGS = "fscisettings";
    /**
     * Each String field holds the key under which one value is saved. Stored data is found by the
     * string value, not by the Java field name. Renaming a field is harmless, but changing its
     * string leaves the saved value unreachable, and the getter then returns its default.
     */
    private String isRating = "isRating";
    private String isNever = "isNever";
    private String versionNumber = "versionNumber";
    /**
     * Read as a boolean with default false. A key must always be read with the same type it was
     * written with: SharedPreferences throws ClassCastException if, for example, getInt is called
     * on a key holding a boolean.
     */
    private String purchaseFlag = "purchaseFlag";
    private String userVisitCount = "userVisitCount";
    private String msgFlag = "msgFlag";
    private String fsciFlag = "fsciFlag";
    /**
     * The keys from here to vibrateEND are plain on/off switches. Their getters mostly default to
     * true, but statusBar and both vibrate keys default to false.
     */
    private String doubleTap = "doubleTap";
    private String statusBar = "statusBar";
    private String incomingCall = "incomingCall";
    private String outgoingCall = "outgoingCall";
    private String missedCall = "missedCall";
    private String SMS = "SMS";
    private String unknownContact = "unknownContact";
    private String vibrateAnswer = "vibrateAnswer";
    private String vibrateEND = "vibrateEND";
    /**
     * Stored as an int with default 0. This class does not check the range; whatever int the
     * caller stores comes back unchanged.
     */
    private String Orientation = "Orientation";

    /**
     * These TTS keys are separate from the call and SMS keys above, so each pair is switched on
     * its own. For example, setMissedCall(false) leaves getTTSMissedCall at its own stored value
     * or at its default of true.
     */
    private String TTSIncomingCall = "TTSIncomingCall";
    private String TTSOutgoingCall = "TTSOutgoingCall";
    private String TTSMissedCall = "TTSMissedCall";
    private String TTSIncomingSMS = "TTSIncomingSMS";
    private String TTSSilentMode = "TTSSilentMode";
    private String TTSVibrateMode = "TTSVibrateMode";
    private String TTSUnknownContact = "TTSUnknownContact";
    /**
     * LoopVideo defaults to true and MuteVideo to false, so a fresh install reads loop on and
     * sound on until the setters change them.
     */
    private String LoopVideo = "LoopVideo";
    private String MuteVideo = "MuteVideo";
    /**
     * The two colour keys hold packed ARGB ints, the same format as android.graphics.Color
     * constants. Any int is accepted, including ones with a zero alpha byte.
     */
    private String AnsBtnColor = "AnsBtnColor";
    private String EndBtnColor = "EndBtnColor";
    private String ButtonAnimation = "ButtonAnimation";

    /**
     * Five String keys, one per canned reply slot. Each getter has its own built-in default text.
     */
    private String CR1 = "CR1";
    private String CR2 = "CR2";
    private String CR3 = "CR3";
    private String CR4 = "CR4";
    private String CR5 = "CR5";

    /**
     * The int keys from ThemeNo to appUseCount all default to 0, and defaultImageFlag defaults to
     * false.
     */
    private String ThemeNo = "ThemeNo";
    private String defaultImageFlag = "defaultImageFlag";
    private String appUseCount = "appUseCount";
    /**
     * The *_Parse count keys are separate from the plain count keys further down. Their defaults
     * are non-zero: 2 for image and both totals, 5 for animation and video. The plain counts
     * default to 0.
     */
    private String imageCountParse = "imageCountParse";
    private String animationCountParse = "animationCountParse";
    private String videoCountParse = "videoCountParse";
    private String totalCountWithImageParse = "totalCountWithImageParse";
    private String totalCountWithOutImageParse = "totalCountWithOutImageParse";

    /**
     * One boolean per *_Parse count. Each defaults to false and is read and written independently
     * of the count it sits next to.
     */
    private String flag_imageCountParse = "flag_imageCountParse";
    private String flag_animationCountParse = "flag_animationCountParse";
    private String flag_videoCountParse = "flag_videoCountParse";
    private String flag_totalCountWithImageParse = "flag_totalCountWithImageParse";
    private String flag_totalCountWithOutImageParse = "flag_totalCountWithOutImageParse";

    /**
     * Plain int counts, each defaulting to 0. They share nothing with the *_Parse keys of the same
     * stem, so setting one never changes the other.
     */
    private String imageCount = "imageCount";
    private String animationCount = "animationCount";
    private String videoCount = "videoCount";
    private String totalCountWithImage = "totalCountWithImage";
    private String totalCountWithOutImage = "totalCountWithOutImage";

    /**
     * The version codes are stored as Strings, both defaulting to "0". If a caller compares them
     * as text, "10" sorts before "9", so a numeric comparison needs parsing first.
     */
    private String appVersionPrev = "appVersionPrev";
    private String appVersionNew = "appVersionNew";
    private String appVersionflagSetUnset = "appVersionflagSetUnset";

    /**
     * userType is an int defaulting to 0. updateuserType is a boolean defaulting to true. They are
     * separate keys with separate types.
     */
    private String userType = "userType";
    private String updateuserType = "updateuserType";

    /**
     * The stored key string is "queryFlage", which is spelled differently from the field name.
     * Values already saved live under that exact spelling, so get_Query_flag finds them only while
     * the string stays as it is.
     */
    private String queryFlag = "queryFlage";
    private String queryTime = "queryTime";
    private String queryFireTime = "queryFireTime";


    /**
     * Native ad switches, read as booleans. Every getter for this group and for
     * contactlist_native_ads defaults to true.
     */
    private String dialog_exitApp_native_ads = "dialog_exitApp_native_ads";
    private String navigation_activity_native_ads_1 = "navigation_activity_native_ads_1";
    private String navigation_native_ads_Inside_Bucket = "navigation_native_ads_Inside_Bucket";
    private String navigation_activity_image_native_ads = "navigation_activity_image_native_ads";

    private String contactlist_native_ads = "contactlist_native_ads";


    /**
     * Each screen block has nine keys: a banner switch, an interstitial switch, _parse and _app
     * interstitial counters, _parse and _app init-banner values, _parse and _app init-interstitial
     * values, and an app_only_once switch. The booleans are read as booleans, and the counters and
     * init values as ints.
     */
    private String CustomContactsActivity_banner = "CustomContactsActivity_banner";
    private String CustomContactsActivity_interstitial = "CustomContactsActivity_interstitial";
    private String CustomContactsActivity_interstitial_counter_parse = "CustomContactsActivity_interstitial_counter_parse";
    private String CustomContactsActivity_interstitial_counter_app = "CustomContactsActivity_interstitial_counter_app";
    private String CustomContactsActivity_init_banner_parse = "CustomContactsActivity_init_banner_parse";
    private String CustomContactsActivity_init_banner_app = "CustomContactsActivity_init_banner_app";
    private String CustomContactsActivity_init_interstitial_parse = "CustomContactsActivity_init_interstitial_parse";
    private String CustomContactsActivity_init_interstitial_app = "CustomContactsActivity_init_interstitial_app";
    private String CustomContactsActivity_interstitial_app_only_once = "CustomContactsActivity_interstitial_app_only_once";

    /**
     * Same nine-key layout as the contacts block above. Its defaults differ in two places: the
     * interstitial switch is true, and the interstitial _parse counter is 1.
     */
    private String SelectedContactActivity_banner = "SelectedContactActivity_banner";
    private String SelectedContactActivity_interstitial = "SelectedContactActivity_interstitial";
    private String SelectedContactActivity_interstitial_counter_parse = "SelectedContactActivity_interstitial_counter_parse";
    private String SelectedContactActivity_interstitial_counter_app = "SelectedContactActivity_interstitial_counter_app";
    private String SelectedContactActivity_init_banner_parse = "SelectedContactActivity_init_banner_parse";
    private String SelectedContactActivity_init_banner_app = "SelectedContactActivity_init_banner_app";
    private String SelectedContactActivity_init_interstitial_parse = "SelectedContactActivity_init_interstitial_parse";
    private String SelectedContactActivity_init_interstitial_app = "SelectedContactActivity_init_interstitial_app";
    private String SelectedContactActivity_interstitial_app_only_once = "SelectedContactActivity_interstitial_app_only_once";

    private String NavigationImageActivity_banner = "NavigationImageActivity_banner";
    private String NavigationImageActivity_init_banner_parse = "NavigationImageActivity_init_banner_parse";
    private String NavigationImageActivity_init_banner_app = "NavigationImageActivity_init_banner_app";
    private String NavigationImageActivity_interstitial = "NavigationImageActivity_interstitial";
    private String NavigationImageActivity_interstitial_counter_parse = "NavigationImageActivity_interstitial_counter_parse";
    private String NavigationImageActivity_interstitial_counter_app = "NavigationImageActivity_interstitial_counter_app";
    private String NavigationImageActivity_init_interstitial_parse = "NavigationImageActivity_init_interstitial_parse";
    private String NavigationImageActivity_init_interstitial_app = "NavigationImageActivity_init_interstitial_app";
    private String NavigationImageActivity_interstitial_app_only_once = "NavigationImageActivity_interstitial_app_only_once";

    /**
     * A second, six-key group for the same screen, covering only the initial interstitial. It has
     * no banner keys, and its values are kept apart from the NavigationImageActivity_interstitial
     * keys above.
     */
    private String NavigationImageActivity_initial_interstitial = "NavigationImageActivity_initial_interstitial";
    private String NavigationImageActivity_initial_interstitial_counter_parse = "NavigationImageActivity_initial_interstitial_counter_parse";
    private String NavigationImageActivity_initial_interstitial_counter_app = "NavigationImageActivity_initial_interstitial_counter_app";
    private String NavigationImageActivity_initial_init_interstitial_parse = "NavigationImageActivity_initial_init_interstitial_parse";
    private String NavigationImageActivity_initial_init_interstitial_app = "NavigationImageActivity_initial_init_interstitial_app";
    private String NavigationImageActivity_initial_interstitial_app_only_once = "NavigationImageActivity_initial_interstitial_app_only_once";


    /**
     * This screen has only the six initial-interstitial keys and no banner or regular interstitial
     * keys. Its initial-interstitial switch defaults to false, unlike NavigationImageActivity's,
     * which defaults to true.
     */
    private String NavigationImageAnimationActivity_initial_interstitial = "NavigationImageAnimationActivity_initial_interstitial";
    private String NavigationImageAnimationActivity_initial_interstitial_counter_parse = "NavigationImageAnimationActivity_initial_interstitial_counter_parse";
    private String NavigationImageAnimationActivity_initial_interstitial_counter_app = "NavigationImageAnimationActivity_initial_interstitial_counter_app";
    private String NavigationImageAnimationActivity_initial_init_interstitial_parse = "NavigationImageAnimationActivity_initial_init_interstitial_parse";
    private String NavigationImageAnimationActivity_initial_init_interstitial_app = "NavigationImageAnimationActivity_initial_init_interstitial_app";
    private String NavigationImageAnimationActivity_initial_interstitial_app_only_once = "NavigationImageAnimationActivity_initial_interstitial_app_only_once";

    private String CustomSettingsActivity_banner = "CustomSettingsActivity_banner";
    private String CustomSettingsActivity_interstitial = "CustomSettingsActivity_interstitial";
    private String CustomSettingsActivity_interstitial_counter_parse = "CustomSettingsActivity_interstitial_counter_parse";
    private String CustomSettingsActivity_interstitial_counter_app = "CustomSettingsActivity_interstitial_counter_app";
    private String CustomSettingsActivity_init_banner_parse = "CustomSettingsActivity_init_banner_parse";
    private String CustomSettingsActivity_init_banner_app = "CustomSettingsActivity_init_banner_app";
    private String CustomSettingsActivity_init_interstitial_parse = "CustomSettingsActivity_init_interstitial_parse";
    private String CustomSettingsActivity_init_interstitial_app = "CustomSettingsActivity_init_interstitial_app";
    private String CustomSettingsActivity_interstitial_app_only_once = "CustomSettingsActivity_interstitial_app_only_once";

    private String UsageScreenActivity_banner = "UsageScreenActivity_banner";
    /**
     * The stored string ends in "interstitia", not the field's full name. It is still unique among
     * the keys, because keys must match exactly, and values saved under it are found only while
     * the spelling stays the same. The interstitial keys of the TTS, Video, Design,
     * CannedResponse, Theme and ActivityVideoNavigation blocks follow the same pattern.
     */
    private String UsageScreenActivity_interstitial = "UsageScreenActivity_interstitia";
    private String UsageScreenActivity_interstitial_counter_parse = "UsageScreenActivity_interstitial_counter_parse";
    private String UsageScreenActivity_interstitial_counter_app = "UsageScreenActivity_interstitial_counter_app";
    private String UsageScreenActivity_init_banner_parse = "UsageScreenActivity_init_banner_parse";
    private String UsageScreenActivity_init_banner_app = "UsageScreenActivity_init_banner_app";
    private String UsageScreenActivity_init_interstitial_parse = "UsageScreenActivity_init_interstitial_parse";
    private String UsageScreenActivity_init_interstitial_app = "UsageScreenActivity_init_interstitial_app";
    private String UsageScreenActivity_interstitial_app_only_once = "UsageScreenActivity_interstitial_app_only_once";


    private String TTSScreen_banner = "TTSScreen_banner";
    private String TTSScreen_interstitial = "TTSScreen_interstitia";
    private String TTSScreen_interstitial_counter_parse = "TTSScreen_interstitial_counter_parse";
    private String TTSScreen_interstitial_counter_app = "TTSScreen_interstitial_counter_app";
    private String TTSScreen_init_banner_parse = "TTSScreen_init_banner_parse";
    private String TTSScreen_init_banner_app = "TTSScreen_init_banner_app";
    private String TTSScreen_init_interstitial_parse = "TTSScreen_init_interstitial_parse";
    private String TTSScreen_init_interstitial_app = "TTSScreen_init_interstitial_app";
    private String TTSScreen_interstitial_app_only_once = "TTSScreen_interstitial_app_only_once";

    private String VideoScreen_banner = "VideoScreen_banner";
    private String VideoScreen_interstitial = "VideoScreen_interstitia";
    private String VideoScreen_interstitial_counter_parse = "VideoScreen_interstitial_counter_parse";
    private String VideoScreen_interstitial_counter_app = "VideoScreen_interstitial_counter_app";
    private String VideoScreen_init_banner_parse = "VideoScreen_init_banner_parse";
    private String VideoScreen_init_banner_app = "VideoScreen_init_banner_app";
    private String VideoScreen_init_interstitial_parse = "VideoScreen_init_interstitial_parse";
    private String VideoScreen_init_interstitial_app = "VideoScreen_init_interstitial_app";
    private String VideoScreen_interstitial_app_only_once = "VideoScreen_interstitial_app_only_once";

    private String DesignScreen_banner = "DesignScreen_banner";
    private String DesignScreen_interstitial = "DesignScreen_interstitia";
    private String DesignScreen_interstitial_counter_parse = "DesignScreen_interstitial_counter_parse";
    private String DesignScreen_interstitial_counter_app = "DesignScreen_interstitial_counter_app";
    private String DesignScreen_init_banner_parse = "DesignScreen_init_banner_parse";
    private String DesignScreen_init_banner_app = "DesignScreen_init_banner_app";
    private String DesignScreen_init_interstitial_parse = "DesignScreen_init_interstitial_parse";
    private String DesignScreen_init_interstitial_app = "DesignScreen_init_interstitial_app";
    private String DesignScreen_interstitial_app_only_once = "DesignScreen_interstitial_app_only_once";

    private String CannedResponseScreen_banner = "CannedResponseScreen_banner";
    private String CannedResponseScreen_interstitial = "CannedResponseScreen_interstitia";
    private String CannedResponseScreen_interstitial_counter_parse = "CannedResponseScreen_interstitial_counter_parse";
    private String CannedResponseScreen_interstitial_counter_app = "CannedResponseScreen_interstitial_counter_app";
    private String CannedResponseScreen_init_banner_parse = "CannedResponseScreen_init_banner_parse";
    private String CannedResponseScreen_init_banner_app = "CannedResponseScreen_init_banner_app";
    private String CannedResponseScreen_init_interstitial_parse = "CannedResponseScreen_init_interstitial_parse";
    private String CannedResponseScreen_init_interstitial_app = "CannedResponseScreen_init_interstitial_app";
    private String CannedResponseScreen_interstitial_app_only_once = "CannedResponseScreen_interstitial_app_only_once";

    private String ThemeActivity_banner = "ThemeActivity_banner";
    private String ThemeActivity_interstitial = "ThemeActivity_interstitia";
    private String ThemeActivity_interstitial_counter_parse = "ThemeActivity_interstitial_counter_parse";
    private String ThemeActivity_interstitial_counter_app = "ThemeActivity_interstitial_counter_app";
    private String ThemeActivity_init_banner_parse = "ThemeActivity_init_banner_parse";
    private String ThemeActivity_init_banner_app = "ThemeActivity_init_banner_app";
    private String ThemeActivity_init_interstitial_parse = "ThemeActivity_init_interstitial_parse";
    private String ThemeActivity_init_interstitial_app = "ThemeActivity_init_interstitial_app";
    private String ThemeActivity_interstitial_app_only_once = "ThemeActivity_interstitial_app_only_once";

    private String ActivityVideoNavigation_banner = "ActivityVideoNavigation_banner";
    private String ActivityVideoNavigation_interstitial = "ActivityVideoNavigation_interstitia";
    private String ActivityVideoNavigation_interstitial_counter_parse = "ActivityVideoNavigation_interstitial_counter_parse";
    private String ActivityVideoNavigation_interstitial_counter_app = "ActivityVideoNavigation_interstitial_counter_app";
    private String ActivityVideoNavigation_init_banner_parse = "ActivityVideoNavigation_init_banner_parse";
    private String ActivityVideoNavigation_init_banner_app = "ActivityVideoNavigation_init_banner_app";
    private String ActivityVideoNavigation_init_interstitial_parse = "ActivityVideoNavigation_init_interstitial_parse";
    private String ActivityVideoNavigation_init_interstitial_app = "ActivityVideoNavigation_init_interstitial_app";
    private String ActivityVideoNavigation_interstitial_app_only_once = "ActivityVideoNavigation_interstitial_app_only_once";

    /**
     * Opened once in the constructor and kept for the life of the singleton. Every getter reads
     * from this object.
     */
    private SharedPreferences appSharedPrefs;

    /**
     * A single Editor created once and shared by every setter. Each setter commits right after its
     * put, so the editor holds no pending change between calls.
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * Holds the one instance handed out by getSettings. It is null until the first call.
     */
    private static AppSettings settings;

    /**
     * The Context is used only to open the preferences file and is not kept.
     */
    private AppSettings(Context context) {
        // MODE_PRIVATE restricts the file to this app.
        this.appSharedPrefs = context.getSharedPreferences(APP_SETTINGS, Context.MODE_PRIVATE);
        // The editor is created here once rather than on each write. Setters rely on this field
        // being set before any of them runs.
        this.prefsEditor = appSharedPrefs.edit();
    }

    /**
     * Default false: the flag reads as not purchased until setPurchasedFlag(true) has been
     * committed.
     */
    public boolean getPurchasedFlag() {
        return appSharedPrefs.getBoolean(purchaseFlag, false);
    }

    /**
     * Every setter in this class follows this pattern: it stages the value on the shared editor
     * and then calls commit(). commit() writes to disk synchronously on the calling thread, and
     * its boolean result is not passed back to the caller.
     */
    public void setPurchasedFlag(boolean b) {
        prefsEditor.putBoolean(purchaseFlag, b).commit();
    }

    /**
     * Starts at 0. The class does not increment anything itself: the caller reads the count, adds
     * to it and writes it back. For example, a stored 3 becomes 4 only after setUserVisitCount(4).
     */
    public int getUserVisitCount() {
        return appSharedPrefs.getInt(userVisitCount, 0);
    }

    public void setUserVisitCount(int b) {
        prefsEditor.putInt(userVisitCount, b).commit();
    }

    /**
     * Default true, so the message switch reads as on for a fresh install.
     */
    public boolean getMsgFlag() {
        return appSharedPrefs.getBoolean(msgFlag, true);
    }

    public void setMsgFlag(boolean b) {
        prefsEditor.putBoolean(msgFlag, b).commit();
    }

    /**
     * The never and rating flags both default to false, and each is stored under its own key.
     */
    public boolean getNeverFlag() {
        return appSharedPrefs.getBoolean(isNever, false);
    }

    public void setNeverFlag(boolean b) {
        prefsEditor.putBoolean(isNever, b).commit();
    }

    public boolean getRatingFlag() {
        return appSharedPrefs.getBoolean(isRating, false);
    }

    public void setRatingFlag(boolean b) {
        prefsEditor.putBoolean(isRating, b).commit();
    }

    /**
     * Default is 2, not 0. Until setVersionNumber runs, callers see 2.
     */
    public int getVersionNumber() {
        return appSharedPrefs.getInt(versionNumber, 2);
    }

    public void setVersionNumber(int b) {
        prefsEditor.putInt(versionNumber, b).commit();
    }

    /**
     * The setter here is written before its getter, but it uses the same key and type. The getter
     * defaults to true, so the feature reads as active until it is set to false.
     */
    public void setFsciActivated(boolean b) {
        prefsEditor.putBoolean(fsciFlag, b).commit();
    }

    public boolean getFsciActivated() {
        return appSharedPrefs.getBoolean(fsciFlag, true);
    }

    /**
     * Default true.
     */
    public boolean getDoubleTap() {
        return appSharedPrefs.getBoolean(doubleTap, true);
    }

    public void setDoubleTap(boolean b) {
        prefsEditor.putBoolean(doubleTap, b).commit();
    }

    /**
     * Default false, unlike most switches in this group.
     */
    public boolean getStatusBar() {
        return appSharedPrefs.getBoolean(statusBar, false);
    }

    public void setStatusBar(boolean b) {
        prefsEditor.putBoolean(statusBar, b).commit();
    }

    /**
     * The incoming, outgoing and missed call switches, SMS and unknownContact all default to true.
     */
    public boolean getIncomingCall() {
        return appSharedPrefs.getBoolean(incomingCall, true);
    }

    public void setIncomingCall(boolean b) {
        prefsEditor.putBoolean(incomingCall, b).commit();
    }

    public boolean getOutgoingCall() {
        return appSharedPrefs.getBoolean(outgoingCall, true);
    }

    public void setOutgoingCall(boolean b) {
        prefsEditor.putBoolean(outgoingCall, b).commit();
    }

    public boolean getMissedCall() {
        return appSharedPrefs.getBoolean(missedCall, true);
    }

    public void setMissedCall(boolean b) {
        prefsEditor.putBoolean(missedCall, b).commit();
    }

    public boolean getSMS() {
        return appSharedPrefs.getBoolean(SMS, true);
    }

    public void setSMS(boolean b) {
        prefsEditor.putBoolean(SMS, b).commit();
    }

    /**
     * Default true. The TTS counterpart, getTTSUnknownContact, defaults to false, so a fresh
     * install reads the two differently.
     */
    public boolean getUnknownContact() {
        return appSharedPrefs.getBoolean(unknownContact, true);
    }

    public void setUnknownContact(boolean b) {
        prefsEditor.putBoolean(unknownContact, b).commit();
    }

    /**
     * Both vibrate switches default to false.
     */
    public boolean getVibrateAnswer() {
        return appSharedPrefs.getBoolean(vibrateAnswer, false);
    }

    public void setVibrateAnswer(boolean b) {
        prefsEditor.putBoolean(vibrateAnswer, b).commit();
    }

    public boolean getVibrateEnd() {
        return appSharedPrefs.getBoolean(vibrateEND, false);
    }

    public void setVibrateEnd(boolean b) {
        prefsEditor.putBoolean(vibrateEND, b).commit();
    }

    /**
     * Returns 0 when nothing has been stored. The meaning of each int is defined by callers, not
     * here.
     */
    public int getOrientation() {
        return appSharedPrefs.getInt(Orientation, 0);
    }

    public void setOrientation(int b) {
        prefsEditor.putInt(Orientation, b).commit();
    }

    /**
     * Among the TTS switches, only getTTSMissedCall defaults to true. The incoming call, outgoing
     * call, SMS, silent mode, vibrate mode and unknown contact TTS switches all default to false.
     */
    public boolean getTTSIncomingCall() {
        return appSharedPrefs.getBoolean(TTSIncomingCall, false);
    }

    public void setTTSIncomingCall(boolean b) {
        prefsEditor.putBoolean(TTSIncomingCall, b).commit();
    }

    public boolean getTTSOutgoingCall() {
        return appSharedPrefs.getBoolean(TTSOutgoingCall, false);
    }

    public void setTTSOutgoingCall(boolean b) {
        prefsEditor.putBoolean(TTSOutgoingCall, b).commit();
    }

    /**
     * Default true, the only TTS switch enabled on a fresh install.
     */
    public boolean getTTSMissedCall() {
        return appSharedPrefs.getBoolean(TTSMissedCall, true);
    }

    public void setTTSMissedCall(boolean b) {
        prefsEditor.putBoolean(TTSMissedCall, b).commit();
    }

    public boolean getTTSIncomingSMS() {
        return appSharedPrefs.getBoolean(TTSIncomingSMS, false);
    }

    public void setTTSIncomingSMS(boolean b) {
        prefsEditor.putBoolean(TTSIncomingSMS, b).commit();
    }

    /**
     * The silent and vibrate mode switches are two independent booleans; this class does not keep
     * them mutually exclusive.
     */
    public boolean getTTSSilentMode() {
        return appSharedPrefs.getBoolean(TTSSilentMode, false);
    }

    public void setTTSSilentMode(boolean b) {
        prefsEditor.putBoolean(TTSSilentMode, b).commit();
    }

    public boolean getTTSVibrateMode() {
        return appSharedPrefs.getBoolean(TTSVibrateMode, false);
    }

    public void setTTSVibrateMode(boolean b) {
        prefsEditor.putBoolean(TTSVibrateMode, b).commit();
    }

    public boolean getTTSUnknownContact() {
        return appSharedPrefs.getBoolean(TTSUnknownContact, false);
    }

    public void setTTSUnknownContact(boolean b) {
        prefsEditor.putBoolean(TTSUnknownContact, b).commit();
    }

    /**
     * Default true.
     */
    public boolean getLoopVideo() {
        return appSharedPrefs.getBoolean(LoopVideo, true);
    }

    public void setLoopVideo(boolean b) {
        prefsEditor.putBoolean(LoopVideo, b).commit();
    }

    /**
     * Default false.
     */
    public boolean getMuteVideo() {
        return appSharedPrefs.getBoolean(MuteVideo, false);
    }

    public void setMuteVideo(boolean b) {
        prefsEditor.putBoolean(MuteVideo, b).commit();
    }

    /**
     * The default is Color.GREEN, the opaque int 0xFF00FF00. A stored value replaces it entirely;
     * it is not blended with it.
     */
    public int getAnsBtnColor() {
        return appSharedPrefs.getInt(AnsBtnColor, Color.GREEN);
    }

    public void setAnsBtnColor(int b) {
        prefsEditor.putInt(AnsBtnColor, b).commit();
    }

    /**
     * The default is Color.RED, the opaque int 0xFFFF0000.
     */
    public int getEndBtnColor() {
        return appSharedPrefs.getInt(EndBtnColor, Color.RED);
    }

    public void setEndBtnColor(int b) {
        prefsEditor.putInt(EndBtnColor, b).commit();
    }

    /**
     * Stored as an int with default 0. The class sets no range.
     */
    public int getButtonAnimation() {
        return appSharedPrefs.getInt(ButtonAnimation, 0);
    }

    public void setButtonAnimation(int b) {
        prefsEditor.putInt(ButtonAnimation, b).commit();
    }

    /**
     * The default text is returned only while the key is absent. Storing an empty string keeps the
     * empty string, so the getter then returns "" instead of the default.
     */
    public String getCannedResponse1() {
        return appSharedPrefs.getString(CR1, "I'm in a meeting, will call you later!");
    }

    /**
     * Editor.putString with null removes the key, so getCannedResponse1 returns its default text
     * again afterwards. The same holds for the other four canned response setters.
     */
    public void setCannedResponse1(String b) {
        prefsEditor.putString(CR1, b).commit();
    }

    /**
     * This default uses a typographic apostrophe, while the other defaults use a straight one.
     * Comparing it with straight-apostrophe text does not match.
     */
    public String getCannedResponse2() {
        return appSharedPrefs.getString(CR2, "I’m running late, on my way.");
    }

    public void setCannedResponse2(String b) {
        prefsEditor.putString(CR2, b).commit();
    }

    /**
     * Third canned reply slot. The same rules as slot one apply to empty and null values.
     */
    public String getCannedResponse3() {
        return appSharedPrefs.getString(CR3, "I'm busy right now. Is it too urgent?");
    }

    public void setCannedResponse3(String b) {
        prefsEditor.putString(CR3, b).commit();
    }

    /**
     * Fourth slot, with its own default text.
     */
    public String getCannedResponse4() {
        return appSharedPrefs.getString(CR4, "I will call you later.");
    }

    public void setCannedResponse4(String b) {
        prefsEditor.putString(CR4, b).commit();
    }

    /**
     * Fifth slot, stored under CR5.
     */
    public String getCannedResponse5() {
        return appSharedPrefs.getString(CR5, "I'm on way to home.");
    }

    public void setCannedResponse5(String b) {
        prefsEditor.putString(CR5, b).commit();
    }

    /**
     * Default 0.
     */
    public int getThemeNo() {
        return appSharedPrefs.getInt(ThemeNo, 0);
    }

    public void setThemeNo(int b) {
        prefsEditor.putInt(ThemeNo, b).commit();
    }


    /**
     * Default false.
     */
    public boolean getDefaultImageFlag() {
        return appSharedPrefs.getBoolean(defaultImageFlag, false);
    }

    public void setDefaultImageFlag(boolean b) {
        prefsEditor.putBoolean(defaultImageFlag, b).commit();
    }


    /**
     * Default 0. As with the visit count, the caller does the read, increment and write.
     */
    public int getAppUse() {
        return appSharedPrefs.getInt(appUseCount, 0);
    }

    public void setAppUse(int b) {
        prefsEditor.putInt(appUseCount, b).commit();
    }

    /**
     * Lazy singleton. The first call builds the instance from ctx. Later calls return that same
     * object, and their ctx argument is not used. For example, a call from an Activity followed by
     * a call from a Service both get the preferences opened from the Activity's Context.
     */
    public static AppSettings getSettings(Context ctx) {
        if (settings == null) {
            settings = new AppSettings(ctx);
        }
        return settings;
    }


    /**
     * Default 0. The class sets no range.
     */
    public void setUserType(int b) {
        prefsEditor.putInt(userType, b).commit();
    }

    public int getUserType() {
        return appSharedPrefs.getInt(userType, 0);
    }


    /**
     * Defaults to true, so get_UpdateUserType reads true until set_UpdateUserType(false) is
     * committed.
     */
    public void set_UpdateUserType(boolean b) {
        prefsEditor.putBoolean(updateuserType, b).commit();
    }

    public boolean get_UpdateUserType() {
        return appSharedPrefs.getBoolean(updateuserType, true);
    }


    /**
     * Stored as a String; the getter returns "0" until a value is written.
     */
    public void setNewVersionCode(String b) {
        prefsEditor.putString(appVersionNew, b).commit();
    }

    public String getNewVersionCode() {
        return appSharedPrefs.getString(appVersionNew, "0");
    }

    /**
     * Kept under its own key. Writing the new code does not move the old one into this slot; the
     * caller has to do that.
     */
    public void setPrevVersionCode(String b) {
        prefsEditor.putString(appVersionPrev, b).commit();
    }

    public String getPrevVersionCode() {
        return appSharedPrefs.getString(appVersionPrev, "0");
    }

    /**
     * Default true.
     */
    public void setVersionCodeSetUnset(boolean b) {
        prefsEditor.putBoolean(appVersionflagSetUnset, b).commit();
    }

    public boolean getVersionCodeSetUnset() {
        return appSharedPrefs.getBoolean(appVersionflagSetUnset, true);
    }


    /**
     * Writes to the "queryFlage" key. The getter below reads the same key with default false.
     */
    public void set_Query_flag(boolean b) {
        prefsEditor.putBoolean(queryFlag, b).commit();
    }

    public boolean get_Query_flag() {
        return appSharedPrefs.getBoolean(queryFlag, false);
    }

    /**
     * Stored as an int with default 0.
     */
    public void set_Query_Time(int b) {
        prefsEditor.putInt(queryTime, b).commit();
    }

    public int get_Query_Time() {
        return appSharedPrefs.getInt(queryTime, 0);
    }


    /**
     * Stored as a long, unlike the query time, so it can hold values beyond the int range. Default
     * 0.
     */
    public void set_Query_Fire_Time(long b) {
        prefsEditor.putLong(queryFireTime, b).commit();
    }

    public long get_Query_Fire_Time() {
        return appSharedPrefs.getLong(queryFireTime, 0);
    }


    /**
     * Every banner getter in this class defaults to true, so banners read as enabled on a fresh
     * install until their setter stores false.
     */
    public void set_CustomContactsActivity_banner(boolean flag) {
        prefsEditor.putBoolean(CustomContactsActivity_banner, flag).commit();
    }

    public boolean get_CustomContactsActivity_banner() {
        return appSharedPrefs.getBoolean(CustomContactsActivity_banner, true);
    }


    /**
     * The interstitial switch defaults differ by screen. This one and the TTS, Video,
     * CannedResponse and NavigationImageAnimation initial switches default to false. The others
     * default to true.
     */
    public void set_CustomContactsActivity_interstitial(boolean flag) {
        prefsEditor.putBoolean(CustomContactsActivity_interstitial, flag).commit();
    }

    public boolean get_CustomContactsActivity_interstitial() {
        return appSharedPrefs.getBoolean(CustomContactsActivity_interstitial, false);
    }


    /**
     * Each *_counter_parse getter defaults to 0, except the SelectedContactActivity one, which
     * defaults to 1.
     */
    public void set_CustomContactsActivity_interstitial_counter_parse(int b) {
        prefsEditor.putInt(CustomContactsActivity_interstitial_counter_parse, b).commit();
    }

    public int get_CustomContactsActivity_interstitial_counter_parse() {
        return appSharedPrefs.getInt(CustomContactsActivity_interstitial_counter_parse, 0);
    }


    /**
     * Each *_app counter getter defaults to -1, not 0. A caller can therefore tell a counter that
     * was never written (-1) from one stored as 0.
     */
    public void set_CustomContactsActivity_interstitial_counter_app(int b) {
        prefsEditor.putInt(CustomContactsActivity_interstitial_counter_app, b).commit();
    }

    public int get_CustomContactsActivity_interstitial_counter_app() {
        return appSharedPrefs.getInt(CustomContactsActivity_interstitial_counter_app, -1);
    }

    /**
     * The init-banner and init-interstitial _parse values default to 0, and their _app partners to
     * -1, following the same pattern as the counters.
     */
    public void set_CustomContactsActivity_init_banner_parse(int b) {
        prefsEditor.putInt(CustomContactsActivity_init_banner_parse, b).commit();
    }

    public int get_CustomContactsActivity_init_banner_parse() {
        return appSharedPrefs.getInt(CustomContactsActivity_init_banner_parse, 0);
    }


    public void set_CustomContactsActivity_init_banner_app(int b) {
        prefsEditor.putInt(CustomContactsActivity_init_banner_app, b).commit();
    }

    public int get_CustomContactsActivity_init_banner_app() {
        return appSharedPrefs.getInt(CustomContactsActivity_init_banner_app, -1);
    }


    public void set_CustomContactsActivity_init_interstitial_parse(int b) {
        prefsEditor.putInt(CustomContactsActivity_init_interstitial_parse, b).commit();
    }

    public int get_CustomContactsActivity_init_interstitial_parse() {
        return appSharedPrefs.getInt(CustomContactsActivity_init_interstitial_parse, 0);
    }


    public void set_CustomContactsActivity_init_interstitial_app(int b) {
        prefsEditor.putInt(CustomContactsActivity_init_interstitial_app, b).commit();
    }

    public int get_CustomContactsActivity_init_interstitial_app() {
        return appSharedPrefs.getInt(CustomContactsActivity_init_interstitial_app, -1);
    }


    /**
     * Every app_only_once getter in this class defaults to true.
     */
    public void set_CustomContactsActivity_interstitial_app_only_once(boolean b) {
        prefsEditor.putBoolean(CustomContactsActivity_interstitial_app_only_once, b).commit();
    }

    public boolean get_CustomContactsActivity_interstitial_app_only_once() {
        return appSharedPrefs.getBoolean(CustomContactsActivity_interstitial_app_only_once, true);
    }


    /**
     * SelectedContactActivity block: same layout as the contacts block, under its own keys.
     */
    public void set_SelectedContactActivity_banner(boolean flag) {
        prefsEditor.putBoolean(SelectedContactActivity_banner, flag).commit();
    }

    public boolean get_SelectedContactActivity_banner() {
        return appSharedPrefs.getBoolean(SelectedContactActivity_banner, true);
    }


    public void set_SelectedContactActivity_interstitial(boolean flag) {
        prefsEditor.putBoolean(SelectedContactActivity_interstitial, flag).commit();
    }

    /**
     * Default true, while the CustomContactsActivity interstitial switch defaults to false.
     */
    public boolean get_SelectedContactActivity_interstitial() {
        return appSharedPrefs.getBoolean(SelectedContactActivity_interstitial, true);
    }


    public void set_SelectedContactActivity_interstitial_counter_parse(int b) {
        prefsEditor.putInt(SelectedContactActivity_interstitial_counter_parse, b).commit();
    }

    /**
     * Default 1, the only *_counter_parse getter whose default is not 0.
     */
    public int get_SelectedContactActivity_interstitial_counter_parse() {
        return appSharedPrefs.getInt(SelectedContactActivity_interstitial_counter_parse, 1);
    }


    public void set_SelectedContactActivity_interstitial_counter_app(int b) {
        prefsEditor.putInt(SelectedContactActivity_interstitial_counter_app, b).commit();
    }

    /**
     * Default -1, like the other _app counters.
     */
    public int get_SelectedContactActivity_interstitial_counter_app() {
        return appSharedPrefs.getInt(SelectedContactActivity_interstitial_counter_app, -1);
    }

    public void set_SelectedContactActivity_init_banner_parse(int b) {
        prefsEditor.putInt(SelectedContactActivity_init_banner_parse, b).commit();
    }

    /**
     * Default 0.
     */
    public int get_SelectedContactActivity_init_banner_parse() {
        return appSharedPrefs.getInt(SelectedContactActivity_init_banner_parse, 0);
    }


    public void set_SelectedContactActivity_init_banner_app(int b) {
        prefsEditor.putInt(SelectedContactActivity_init_banner_app, b).commit();
    }

    /**
     * Default -1.
     */
    public int get_SelectedContactActivity_init_banner_app() {
        return appSharedPrefs.getInt(SelectedContactActivity_init_banner_app, -1);
    }


    public void set_SelectedContactActivity_init_interstitial_parse(int b) {
        prefsEditor.putInt(SelectedContactActivity_init_interstitial_parse, b).commit();
    }

    public int get_SelectedContactActivity_init_interstitial_parse() {
        return appSharedPrefs.getInt(SelectedContactActivity_init_interstitial_parse, 0);
    }


    public void set_SelectedContactActivity_init_interstitial_app(int b) {
        prefsEditor.putInt(SelectedContactActivity_init_interstitial_app, b).commit();
    }

    /**
     * Default -1.
     */
    public int get_SelectedContactActivity_init_interstitial_app() {
        return appSharedPrefs.getInt(SelectedContactActivity_init_interstitial_app, -1);
    }


    public void set_SelectedContactActivity_interstitial_app_only_once(boolean b) {
        prefsEditor.putBoolean(SelectedContactActivity_interstitial_app_only_once, b).commit();
    }

    public boolean get_SelectedContactActivity_interstitial_app_only_once() {
        return appSharedPrefs.getBoolean(SelectedContactActivity_interstitial_app_only_once, true);
    }



    /**
     * NavigationImageActivity regular block. In this block the setters are grouped with the
     * init-banner pair before the counters, but each still uses its own key.
     */
    public void set_NavigationImageActivity_banner(boolean flag) {
        prefsEditor.putBoolean(NavigationImageActivity_banner, flag).commit();
    }

    public boolean get_NavigationImageActivity_banner() {
        return appSharedPrefs.getBoolean(NavigationImageActivity_banner, true);
    }


    public void set_NavigationImageActivity_interstitial(boolean flag) {
        prefsEditor.putBoolean(NavigationImageActivity_interstitial, flag).commit();
    }

    /**
     * Default true.
     */
    public boolean get_NavigationImageActivity_interstitial() {
        return appSharedPrefs.getBoolean(NavigationImageActivity_interstitial, true);
    }



    public void set_NavigationImageActivity_init_banner_parse(int b) {
        prefsEditor.putInt(NavigationImageActivity_init_banner_parse, b).commit();
    }

    public int get_NavigationImageActivity_init_banner_parse() {
        return appSharedPrefs.getInt(NavigationImageActivity_init_banner_parse, 0);
    }


    public void set_NavigationImageActivity_init_banner_app(int b) {
        prefsEditor.putInt(NavigationImageActivity_init_banner_app, b).commit();
    }

    /**
     * Default -1.
     */
    public int get_NavigationImageActivity_init_banner_app() {
        return appSharedPrefs.getInt(NavigationImageActivity_init_banner_app, -1);
    }



    public void set_NavigationImageActivity_interstitial_counter_parse(int b) {
        prefsEditor.putInt(NavigationImageActivity_interstitial_counter_parse, b).commit();
    }

    /**
     * Default 0.
     */
    public int get_NavigationImageActivity_interstitial_counter_parse() {
        return appSharedPrefs.getInt(NavigationImageActivity_interstitial_counter_parse, 0);
    }


    public void set_NavigationImageActivity_interstitial_counter_app(int b) {
        prefsEditor.putInt(NavigationImageActivity_interstitial_counter_app, b).commit();
    }

    /**
     * Default -1.
     */
    public int get_NavigationImageActivity_interstitial_counter_app() {
        return appSharedPrefs.getInt(NavigationImageActivity_interstitial_counter_app, -1);
    }


    public void set_NavigationImageActivity_init_interstitial_parse(int b) {
        prefsEditor.putInt(NavigationImageActivity_init_interstitial_parse, b).commit();
    }

    public int get_NavigationImageActivity_init_interstitial_parse() {
        return appSharedPrefs.getInt(NavigationImageActivity_init_interstitial_parse, 0);
    }


    public void set_NavigationImageActivity_init_interstitial_app(int b) {
        prefsEditor.putInt(NavigationImageActivity_init_interstitial_app, b).commit();
    }

    public int get_NavigationImageActivity_init_interstitial_app() {
        return appSharedPrefs.getInt(NavigationImageActivity_init_interstitial_app, -1);
    }


    public void set_NavigationImageActivity_interstitial_app_only_once(boolean b) {
        prefsEditor.putBoolean(NavigationImageActivity_interstitial_app_only_once, b).commit();
    }

    /**
     * Default true.
     */
    public boolean get_NavigationImageActivity_interstitial_app_only_once() {
        return appSharedPrefs.getBoolean(NavigationImageActivity_interstitial_app_only_once, true);
    }


    /**
     * Initial-interstitial switch for the same screen, separate from
     * get_NavigationImageActivity_interstitial. Default true.
     */
    public void set_NavigationImageActivity_initial_interstitial(boolean flag) {
        prefsEditor.putBoolean(NavigationImageActivity_initial_interstitial, flag).commit();
    }

    public boolean get_NavigationImageActivity_initial_interstitial() {
        return appSharedPrefs.getBoolean(NavigationImageActivity_initial_interstitial, true);
    }


    public void set_NavigationImageActivity_initial_interstitial_counter_parse(int b) {
        prefsEditor.putInt(NavigationImageActivity_initial_interstitial_counter_parse, b).commit();
    }

    /**
     * Default 0.
     */
    public int get_NavigationImageActivity_initial_interstitial_counter_parse() {
        return appSharedPrefs.getInt(NavigationImageActivity_initial_interstitial_counter_parse, 0);
    }


    public void set_NavigationImageActivity_initial_interstitial_counter_app(int b) {
        prefsEditor.putInt(NavigationImageActivity_initial_interstitial_counter_app, b).commit();
    }

    /**
     * Default -1.
     */
    public int get_NavigationImageActivity_initial_interstitial_counter_app() {
        return appSharedPrefs.getInt(NavigationImageActivity_initial_interstitial_counter_app, -1);
    }

    public void set_NavigationImageActivity_initial_init_interstitial_parse(int b) {
        prefsEditor.putInt(NavigationImageActivity_initial_init_interstitial_parse, b).commit();
    }

    public int get_NavigationImageActivity_initial_init_interstitial_parse() {
        // Default 0.
        return appSharedPrefs.getInt(NavigationImageActivity_initial_init_interstitial_parse, 0);
    }


    public void set_NavigationImageActivity_initial_init_interstitial_app(int b) {
        prefsEditor.putInt(NavigationImageActivity_initial_init_interstitial_app, b).commit();
    }

    public int get_NavigationImageActivity_initial_init_interstitial_app() {
        // Default -1.
        return appSharedPrefs.getInt(NavigationImageActivity_initial_init_interstitial_app, -1);
    }


    public void set_NavigationImageActivity_initial_interstitial_app_only_once(boolean b) {
        prefsEditor.putBoolean(NavigationImageActivity_initial_interstitial_app_only_once, b).commit();
    }

    public boolean get_NavigationImageActivity_initial_interstitial_app_only_once() {
        return appSharedPrefs.getBoolean(NavigationImageActivity_initial_interstitial_app_only_once, true);
    }


    /**
     * NavigationImageAnimationActivity has only initial-interstitial accessors. Its switch
     * defaults to false.
     */
    public void set_NavigationImageAnimationActivity_initial_interstitial(boolean flag) {
        prefsEditor.putBoolean(NavigationImageAnimationActivity_initial_interstitial, flag).commit();
    }

    public boolean get_NavigationImageAnimationActivity_initial_interstitial() {
        return appSharedPrefs.getBoolean(NavigationImageAnimationActivity_initial_interstitial, false);
    }


    public void set_NavigationImageAnimationActivity_initial_interstitial_counter_parse(int b) {
        prefsEditor.putInt(NavigationImageAnimationActivity_initial_interstitial_counter_parse, b).commit();
    }

    public int get_NavigationImageAnimationActivity_initial_interstitial_counter_parse() {
        // Default 0.
        return appSharedPrefs.getInt(NavigationImageAnimationActivity_initial_interstitial_counter_parse, 0);
    }


    public void set_NavigationImageAnimationActivity_initial_interstitial_counter_app(int b) {
        prefsEditor.putInt(NavigationImageAnimationActivity_initial_interstitial_counter_app, b).commit();
    }

    public int get_NavigationImageAnimationActivity_initial_interstitial_counter_app() {
        // Default -1.
        return appSharedPrefs.getInt(NavigationImageAnimationActivity_initial_interstitial_counter_app, -1);
    }

    public void set_NavigationImageAnimationActivity_initial_init_interstitial_parse(int b) {
        prefsEditor.putInt(NavigationImageAnimationActivity_initial_init_interstitial_parse, b).commit();
    }

    public int get_NavigationImageAnimationActivity_initial_init_interstitial_parse() {
        // Default 0.
        return appSharedPrefs.getInt(NavigationImageAnimationActivity_initial_init_interstitial_parse, 0);
    }


    public void set_NavigationImageAnimationActivity_initial_init_interstitial_app(int b) {
        prefsEditor.putInt(NavigationImageAnimationActivity_initial_init_interstitial_app, b).commit();
    }

    public int get_NavigationImageAnimationActivity_initial_init_interstitial_app() {
        // Default -1.
        return appSharedPrefs.getInt(NavigationImageAnimationActivity_initial_init_interstitial_app, -1);
    }


    public void set_NavigationImageAnimationActivity_initial_interstitial_app_only_once(boolean b) {
        prefsEditor.putBoolean(NavigationImageAnimationActivity_initial_interstitial_app_only_once, b).commit();
    }

    public boolean get_NavigationImageAnimationActivity_initial_interstitial_app_only_once() {
        // Default true, even though the switch itself defaults to false.
        return appSharedPrefs.getBoolean(NavigationImageAnimationActivity_initial_interstitial_app_only_once, true);
    }


    /**
     * CustomSettingsActivity block, with the standard defaults: banner true, interstitial true,
     * _parse 0, _app -1, only-once true.
     */
    public void set_CustomSettingsActivity_banner(boolean flag) {
        prefsEditor.putBoolean(CustomSettingsActivity_banner, flag).commit();
    }

    public boolean get_CustomSettingsActivity_banner() {
        return appSharedPrefs.getBoolean(CustomSettingsActivity_banner, true);
    }


    public void set_CustomSettingsActivity_interstitial(boolean flag) {
        prefsEditor.putBoolean(CustomSettingsActivity_interstitial, flag).commit();
    }

    public boolean get_CustomSettingsActivity_interstitial() {
        return appSharedPrefs.getBoolean(CustomSettingsActivity_interstitial, true);
    }


    public void set_CustomSettingsActivity_interstitial_counter_parse(int b) {
        prefsEditor.putInt(CustomSettingsActivity_interstitial_counter_parse, b).commit();
    }

    public int get_CustomSettingsActivity_interstitial_counter_parse() {
        return appSharedPrefs.getInt(CustomSettingsActivity_interstitial_counter_parse, 0);
    }


    public void set_CustomSettingsActivity_interstitial_counter_app(int b) {
        prefsEditor.putInt(CustomSettingsActivity_interstitial_counter_app, b).commit();
    }

    /**
     * Default -1.
     */
    public int get_CustomSettingsActivity_interstitial_counter_app() {
        return appSharedPrefs.getInt(CustomSettingsActivity_interstitial_counter_app, -1);
    }

    public void set_CustomSettingsActivity_init_banner_parse(int b) {
        prefsEditor.putInt(CustomSettingsActivity_init_banner_parse, b).commit();
    }

    public int get_CustomSettingsActivity_init_banner_parse() {
        return appSharedPrefs.getInt(CustomSettingsActivity_init_banner_parse, 0);
    }


    public void set_CustomSettingsActivity_init_banner_app(int b) {
        prefsEditor.putInt(CustomSettingsActivity_init_banner_app, b).commit();
    }

    /**
     * Default -1.
     */
    public int get_CustomSettingsActivity_init_banner_app() {
        return appSharedPrefs.getInt(CustomSettingsActivity_init_banner_app, -1);
    }


    public void set_CustomSettingsActivity_init_interstitial_parse(int b) {
        prefsEditor.putInt(CustomSettingsActivity_init_interstitial_parse, b).commit();
    }

    public int get_CustomSettingsActivity_init_interstitial_parse() {
        return appSharedPrefs.getInt(CustomSettingsActivity_init_interstitial_parse, 0);
    }


    public void set_CustomSettingsActivity_init_interstitial_app(int b) {
        prefsEditor.putInt(CustomSettingsActivity_init_interstitial_app, b).commit();
    }

    public int get_CustomSettingsActivity_init_interstitial_app() {
        return appSharedPrefs.getInt(CustomSettingsActivity_init_interstitial_app, -1);
    }


    public void set_CustomSettingsActivity_interstitial_app_only_once(boolean b) {
        prefsEditor.putBoolean(CustomSettingsActivity_interstitial_app_only_once, b).commit();
    }

    public boolean get_CustomSettingsActivity_interstitial_app_only_once() {
        return appSharedPrefs.getBoolean(CustomSettingsActivity_interstitial_app_only_once, true);
    }


    /**
     * UsageScreenActivity block. The interstitial accessors use the key string ending in
     * "interstitia".
     */
    public void set_UsageScreenActivity_banner(boolean flag) {
        prefsEditor.putBoolean(UsageScreenActivity_banner, flag).commit();
    }

    public boolean get_UsageScreenActivity_banner() {
        return appSharedPrefs.getBoolean(UsageScreenActivity_banner, true);
    }


    public void set_UsageScreenActivity_interstitial(boolean flag) {
        prefsEditor.putBoolean(UsageScreenActivity_interstitial, flag).commit();
    }

    /**
     * Default true, read from the "UsageScreenActivity_interstitia" key.
     */
    public boolean get_UsageScreenActivity_interstitial() {
        return appSharedPrefs.getBoolean(UsageScreenActivity_interstitial, true);
    }


    public void set_UsageScreenActivity_interstitial_counter_parse(int b) {
        prefsEditor.putInt(UsageScreenActivity_interstitial_counter_parse, b).commit();
    }

    public int get_UsageScreenActivity_interstitial_counter_parse() {
        return appSharedPrefs.getInt(UsageScreenActivity_interstitial_counter_parse, 0);
    }


    public void set_UsageScreenActivity_interstitial_counter_app(int b) {
        prefsEditor.putInt(UsageScreenActivity_interstitial_counter_app, b).commit();
    }

    public int get_UsageScreenActivity_interstitial_counter_app() {
        // Default -1.
        return appSharedPrefs.getInt(UsageScreenActivity_interstitial_counter_app, -1);
    }

    public void set_UsageScreenActivity_init_banner_parse(int b) {
        prefsEditor.putInt(UsageScreenActivity_init_banner_parse, b).commit();
    }

    public int get_UsageScreenActivity_init_banner_parse() {
        return appSharedPrefs.getInt(UsageScreenActivity_init_banner_parse, 0);
    }


    public void set_UsageScreenActivity_init_banner_app(int b) {
        prefsEditor.putInt(UsageScreenActivity_init_banner_app, b).commit();
    }

    public int get_UsageScreenActivity_init_banner_app() {
        return appSharedPrefs.getInt(UsageScreenActivity_init_banner_app, -1);
    }


    public void set_UsageScreenActivity_init_interstitial_parse(int b) {
        prefsEditor.putInt(UsageScreenActivity_init_interstitial_parse, b).commit();
    }

    public int get_UsageScreenActivity_init_interstitial_parse() {
        return appSharedPrefs.getInt(UsageScreenActivity_init_interstitial_parse, 0);
    }


    public void set_UsageScreenActivity_init_interstitial_app(int b) {
        prefsEditor.putInt(UsageScreenActivity_init_interstitial_app, b).commit();
    }

    public int get_UsageScreenActivity_init_interstitial_app() {
        return appSharedPrefs.getInt(UsageScreenActivity_init_interstitial_app, -1);
    }


    public void set_UsageScreenActivity_interstitial_app_only_once(boolean b) {
        prefsEditor.putBoolean(UsageScreenActivity_interstitial_app_only_once, b).commit();
    }

    public boolean get_UsageScreenActivity_interstitial_app_only_once() {
        return appSharedPrefs.getBoolean(UsageScreenActivity_interstitial_app_only_once, true);
    }


    /**
     * TTSScreen block. Its interstitial switch defaults to false.
     */
    public void set_TTSScreen_banner(boolean flag) {
        prefsEditor.putBoolean(TTSScreen_banner, flag).commit();
    }

    public boolean get_TTSScreen_banner() {
        return appSharedPrefs.getBoolean(TTSScreen_banner, true);
    }


    public void set_TTSScreen_interstitial(boolean flag) {
        prefsEditor.putBoolean(TTSScreen_interstitial, flag).commit();
    }

    /**
     * Reads the "TTSScreen_interstitia" key with default false.
     */
    public boolean get_TTSScreen_interstitial() {
        return appSharedPrefs.getBoolean(TTSScreen_interstitial, false);
    }


    public void set_TTSScreen_interstitial_counter_parse(int b) {
        prefsEditor.putInt(TTSScreen_interstitial_counter_parse, b).commit();
    }

    public int get_TTSScreen_interstitial_counter_parse() {
        return appSharedPrefs.getInt(TTSScreen_interstitial_counter_parse, 0);
    }


    public void set_TTSScreen_interstitial_counter_app(int b) {
        prefsEditor.putInt(TTSScreen_interstitial_counter_app, b).commit();
    }

    public int get_TTSScreen_interstitial_counter_app() {
        // Default -1.
        return appSharedPrefs.getInt(TTSScreen_interstitial_counter_app, -1);
    }

    public void set_TTSScreen_init_banner_parse(int b) {
        prefsEditor.putInt(TTSScreen_init_banner_parse, b).commit();
    }

    public int get_TTSScreen_init_banner_parse() {
        return appSharedPrefs.getInt(TTSScreen_init_banner_parse, 0);
    }


    public void set_TTSScreen_init_banner_app(int b) {
        prefsEditor.putInt(TTSScreen_init_banner_app, b).commit();
    }

    public int get_TTSScreen_init_banner_app() {
        return appSharedPrefs.getInt(TTSScreen_init_banner_app, -1);
    }


    public void set_TTSScreen_init_interstitial_parse(int b) {
        prefsEditor.putInt(TTSScreen_init_interstitial_parse, b).commit();
    }

    public int get_TTSScreen_init_interstitial_parse() {
        return appSharedPrefs.getInt(TTSScreen_init_interstitial_parse, 0);
    }


    public void set_TTSScreen_init_interstitial_app(int b) {
        prefsEditor.putInt(TTSScreen_init_interstitial_app, b).commit();
    }

    public int get_TTSScreen_init_interstitial_app() {
        return appSharedPrefs.getInt(TTSScreen_init_interstitial_app, -1);
    }


    public void set_TTSScreen_interstitial_app_only_once(boolean b) {
        prefsEditor.putBoolean(TTSScreen_interstitial_app_only_once, b).commit();
    }

    public boolean get_TTSScreen_interstitial_app_only_once() {
        return appSharedPrefs.getBoolean(TTSScreen_interstitial_app_only_once, true);
    }



    /**
     * VideoScreen block. Its interstitial switch defaults to false.
     */
    public void set_VideoScreen_banner(boolean flag) {
        prefsEditor.putBoolean(VideoScreen_banner, flag).commit();
    }

    public boolean get_VideoScreen_banner() {
        return appSharedPrefs.getBoolean(VideoScreen_banner, true);
    }


    public void set_VideoScreen_interstitial(boolean flag) {
        prefsEditor.putBoolean(VideoScreen_interstitial, flag).commit();
    }

    /**
     * Reads the "VideoScreen_interstitia" key with default false.
     */
    public boolean get_VideoScreen_interstitial() {
        return appSharedPrefs.getBoolean(VideoScreen_interstitial, false);
    }


    public void set_VideoScreen_interstitial_counter_parse(int b) {
        prefsEditor.putInt(VideoScreen_interstitial_counter_parse, b).commit();
    }

    public int get_VideoScreen_interstitial_counter_parse() {
        return appSharedPrefs.getInt(VideoScreen_interstitial_counter_parse, 0);
    }


    public void set_VideoScreen_interstitial_counter_app(int b) {
        prefsEditor.putInt(VideoScreen_interstitial_counter_app, b).commit();
    }

    public int get_VideoScreen_interstitial_counter_app() {
        // Default -1.
        return appSharedPrefs.getInt(VideoScreen_interstitial_counter_app, -1);
    }

    public void set_VideoScreen_init_banner_parse(int b) {
        prefsEditor.putInt(VideoScreen_init_banner_parse, b).commit();
    }

    public int get_VideoScreen_init_banner_parse() {
        return appSharedPrefs.getInt(VideoScreen_init_banner_parse, 0);
    }


    public void set_VideoScreen_init_banner_app(int b) {
        prefsEditor.putInt(VideoScreen_init_banner_app, b).commit();
    }

    public int get_VideoScreen_init_banner_app() {
        return appSharedPrefs.getInt(VideoScreen_init_banner_app, -1);
    }


    public void set_VideoScreen_init_interstitial_parse(int b) {
        prefsEditor.putInt(VideoScreen_init_interstitial_parse, b).commit();
    }

    public int get_VideoScreen_init_interstitial_parse() {
        return appSharedPrefs.getInt(VideoScreen_init_interstitial_parse, 0);
    }


    public void set_VideoScreen_init_interstitial_app(int b) {
        prefsEditor.putInt(VideoScreen_init_interstitial_app, b).commit();
    }

    public int get_VideoScreen_init_interstitial_app() {
        return appSharedPrefs.getInt(VideoScreen_init_interstitial_app, -1);
    }


    public void set_VideoScreen_interstitial_app_only_once(boolean b) {
        prefsEditor.putBoolean(VideoScreen_interstitial_app_only_once, b).commit();
    }

    public boolean get_VideoScreen_interstitial_app_only_once() {
        return appSharedPrefs.getBoolean(VideoScreen_interstitial_app_only_once, true);
    }


    /**
     * DesignScreen block. Its interstitial switch defaults to true.
     */
    public void set_DesignScreen_banner(boolean flag) {
        prefsEditor.putBoolean(DesignScreen_banner, flag).commit();
    }

    public boolean get_DesignScreen_banner() {
        return appSharedPrefs.getBoolean(DesignScreen_banner, true);
    }


    public void set_DesignScreen_interstitial(boolean flag) {
        prefsEditor.putBoolean(DesignScreen_interstitial, flag).commit();
    }

    /**
     * Reads the "DesignScreen_interstitia" key with default true.
     */
    public boolean get_DesignScreen_interstitial() {
        return appSharedPrefs.getBoolean(DesignScreen_interstitial, true);
    }


    public void set_DesignScreen_interstitial_counter_parse(int b) {
        prefsEditor.putInt(DesignScreen_interstitial_counter_parse, b).commit();
    }

    public int get_DesignScreen_interstitial_counter_parse() {
        return appSharedPrefs.getInt(DesignScreen_interstitial_counter_parse, 0);
    }


    public void set_DesignScreen_interstitial_counter_app(int b) {
        prefsEditor.putInt(DesignScreen_interstitial_counter_app, b).commit();
    }

    public int get_DesignScreen_interstitial_counter_app() {
        // Default -1.
        return appSharedPrefs.getInt(DesignScreen_interstitial_counter_app, -1);
    }

    public void set_DesignScreen_init_banner_parse(int b) {
        prefsEditor.putInt(DesignScreen_init_banner_parse, b).commit();
    }

    public int get_DesignScreen_init_banner_parse() {
        return appSharedPrefs.getInt(DesignScreen_init_banner_parse, 0);
    }


    public void set_DesignScreen_init_banner_app(int b) {
        prefsEditor.putInt(DesignScreen_init_banner_app, b).commit();
    }

    public int get_DesignScreen_init_banner_app() {
        return appSharedPrefs.getInt(DesignScreen_init_banner_app, -1);
    }


    public void set_DesignScreen_init_interstitial_parse(int b) {
        prefsEditor.putInt(DesignScreen_init_interstitial_parse, b).commit();
    }

    public int get_DesignScreen_init_interstitial_parse() {
        return appSharedPrefs.getInt(DesignScreen_init_interstitial_parse, 0);
    }


    public void set_DesignScreen_init_interstitial_app(int b) {
        prefsEditor.putInt(DesignScreen_init_interstitial_app, b).commit();
    }

    public int get_DesignScreen_init_interstitial_app() {
        return appSharedPrefs.getInt(DesignScreen_init_interstitial_app, -1);
    }


    public void set_DesignScreen_interstitial_app_only_once(boolean b) {
        prefsEditor.putBoolean(DesignScreen_interstitial_app_only_once, b).commit();
    }

    public boolean get_DesignScreen_interstitial_app_only_once() {
        return appSharedPrefs.getBoolean(DesignScreen_interstitial_app_only_once, true);
    }


    /**
     * CannedResponseScreen block. Its interstitial switch defaults to false.
     */
    public void set_CannedResponseScreen_banner(boolean flag) {
        prefsEditor.putBoolean(CannedResponseScreen_banner, flag).commit();
    }

    public boolean get_CannedResponseScreen_banner() {
        return appSharedPrefs.getBoolean(CannedResponseScreen_banner, true);
    }


    public void set_CannedResponseScreen_interstitial(boolean flag) {
        prefsEditor.putBoolean(CannedResponseScreen_interstitial, flag).commit();
    }

    /**
     * Reads the "CannedResponseScreen_interstitia" key with default false.
     */
    public boolean get_CannedResponseScreen_interstitial() {
        return appSharedPrefs.getBoolean(CannedResponseScreen_interstitial, false);
    }


    public void set_CannedResponseScreen_interstitial_counter_parse(int b) {
        prefsEditor.putInt(CannedResponseScreen_interstitial_counter_parse, b).commit();
    }

    public int get_CannedResponseScreen_interstitial_counter_parse() {
        return appSharedPrefs.getInt(CannedResponseScreen_interstitial_counter_parse, 0);
    }


    public void set_CannedResponseScreen_interstitial_counter_app(int b) {
        prefsEditor.putInt(CannedResponseScreen_interstitial_counter_app, b).commit();
    }

    public int get_CannedResponseScreen_interstitial_counter_app() {
        // Default -1.
        return appSharedPrefs.getInt(CannedResponseScreen_interstitial_counter_app, -1);
    }

    public void set_CannedResponseScreen_init_banner_parse(int b) {
        prefsEditor.putInt(CannedResponseScreen_init_banner_parse, b).commit();
    }

    public int get_CannedResponseScreen_init_banner_parse() {
        return appSharedPrefs.getInt(CannedResponseScreen_init_banner_parse, 0);
    }


    public void set_CannedResponseScreen_init_banner_app(int b) {
        prefsEditor.putInt(CannedResponseScreen_init_banner_app, b).commit();
    }

    public int get_CannedResponseScreen_init_banner_app() {
        return appSharedPrefs.getInt(CannedResponseScreen_init_banner_app, -1);
    }


    public void set_CannedResponseScreen_init_interstitial_parse(int b) {
        prefsEditor.putInt(CannedResponseScreen_init_interstitial_parse, b).commit();
    }

    public int get_CannedResponseScreen_init_interstitial_parse() {
        return appSharedPrefs.getInt(CannedResponseScreen_init_interstitial_parse, 0);
    }


    public void set_CannedResponseScreen_init_interstitial_app(int b) {
        prefsEditor.putInt(CannedResponseScreen_init_interstitial_app, b).commit();
    }

    public int get_CannedResponseScreen_init_interstitial_app() {
        return appSharedPrefs.getInt(CannedResponseScreen_init_interstitial_app, -1);
    }


    public void set_CannedResponseScreen_interstitial_app_only_once(boolean b) {
        prefsEditor.putBoolean(CannedResponseScreen_interstitial_app_only_once, b).commit();
    }

    public boolean get_CannedResponseScreen_interstitial_app_only_once() {
        return appSharedPrefs.getBoolean(CannedResponseScreen_interstitial_app_only_once, true);
    }


    /**
     * ThemeActivity block. Its interstitial switch defaults to true.
     */
    public void set_ThemeActivity_banner(boolean flag) {
        prefsEditor.putBoolean(ThemeActivity_banner, flag).commit();
    }

    public boolean get_ThemeActivity_banner() {
        return appSharedPrefs.getBoolean(ThemeActivity_banner, true);
    }


    public void set_ThemeActivity_interstitial(boolean flag) {
        prefsEditor.putBoolean(ThemeActivity_interstitial, flag).commit();
    }

    /**
     * Reads the "ThemeActivity_interstitia" key with default true.
     */
    public boolean get_ThemeActivity_interstitial() {
        return appSharedPrefs.getBoolean(ThemeActivity_interstitial, true);
    }


    public void set_ThemeActivity_interstitial_counter_parse(int b) {
        prefsEditor.putInt(ThemeActivity_interstitial_counter_parse, b).commit();
    }

    public int get_ThemeActivity_interstitial_counter_parse() {
        return appSharedPrefs.getInt(ThemeActivity_interstitial_counter_parse, 0);
    }


    public void set_ThemeActivity_interstitial_counter_app(int b) {
        prefsEditor.putInt(ThemeActivity_interstitial_counter_app, b).commit();
    }

    public int get_ThemeActivity_interstitial_counter_app() {
        // Default -1.
        return appSharedPrefs.getInt(ThemeActivity_interstitial_counter_app, -1);
    }

    public void set_ThemeActivity_init_banner_parse(int b) {
        prefsEditor.putInt(ThemeActivity_init_banner_parse, b).commit();
    }

    public int get_ThemeActivity_init_banner_parse() {
        return appSharedPrefs.getInt(ThemeActivity_init_banner_parse, 0);
    }


    public void set_ThemeActivity_init_banner_app(int b) {
        prefsEditor.putInt(ThemeActivity_init_banner_app, b).commit();
    }

    public int get_ThemeActivity_init_banner_app() {
        return appSharedPrefs.getInt(ThemeActivity_init_banner_app, -1);
    }


    public void set_ThemeActivity_init_interstitial_parse(int b) {
        prefsEditor.putInt(ThemeActivity_init_interstitial_parse, b).commit();
    }

    public int get_ThemeActivity_init_interstitial_parse() {
        return appSharedPrefs.getInt(ThemeActivity_init_interstitial_parse, 0);
    }


    public void set_ThemeActivity_init_interstitial_app(int b) {
        prefsEditor.putInt(ThemeActivity_init_interstitial_app, b).commit();
    }

    public int get_ThemeActivity_init_interstitial_app() {
        return appSharedPrefs.getInt(ThemeActivity_init_interstitial_app, -1);
    }


    public void set_ThemeActivity_interstitial_app_only_once(boolean b) {
        prefsEditor.putBoolean(ThemeActivity_interstitial_app_only_once, b).commit();
    }

    public boolean get_ThemeActivity_interstitial_app_only_once() {
        return appSharedPrefs.getBoolean(ThemeActivity_interstitial_app_only_once, true);
    }


    /**
     * ActivityVideoNavigation block. Its interstitial switch defaults to true.
     */
    public void set_ActivityVideoNavigation_banner(boolean flag) {
        prefsEditor.putBoolean(ActivityVideoNavigation_banner, flag).commit();
    }

    public boolean get_ActivityVideoNavigation_banner() {
        return appSharedPrefs.getBoolean(ActivityVideoNavigation_banner, true);
    }


    public void set_ActivityVideoNavigation_interstitial(boolean flag) {
        prefsEditor.putBoolean(ActivityVideoNavigation_interstitial, flag).commit();
    }

    /**
     * Reads the "ActivityVideoNavigation_interstitia" key with default true.
     */
    public boolean get_ActivityVideoNavigation_interstitial() {
        return appSharedPrefs.getBoolean(ActivityVideoNavigation_interstitial, true);
    }


    public void set_ActivityVideoNavigation_interstitial_counter_parse(int b) {
        prefsEditor.putInt(ActivityVideoNavigation_interstitial_counter_parse, b).commit();
    }

    public int get_ActivityVideoNavigation_interstitial_counter_parse() {
        return appSharedPrefs.getInt(ActivityVideoNavigation_interstitial_counter_parse, 0);
    }


    public void set_ActivityVideoNavigation_interstitial_counter_app(int b) {
        prefsEditor.putInt(ActivityVideoNavigation_interstitial_counter_app, b).commit();
    }

    public int get_ActivityVideoNavigation_interstitial_counter_app() {
        // Default -1.
        return appSharedPrefs.getInt(ActivityVideoNavigation_interstitial_counter_app, -1);
    }

    public void set_ActivityVideoNavigation_init_banner_parse(int b) {
        prefsEditor.putInt(ActivityVideoNavigation_init_banner_parse, b).commit();
    }

    public int get_ActivityVideoNavigation_init_banner_parse() {
        return appSharedPrefs.getInt(ActivityVideoNavigation_init_banner_parse, 0);
    }


    public void set_ActivityVideoNavigation_init_banner_app(int b) {
        prefsEditor.putInt(ActivityVideoNavigation_init_banner_app, b).commit();
    }

    public int get_ActivityVideoNavigation_init_banner_app() {
        return appSharedPrefs.getInt(ActivityVideoNavigation_init_banner_app, -1);
    }


    public void set_ActivityVideoNavigation_init_interstitial_parse(int b) {
        prefsEditor.putInt(ActivityVideoNavigation_init_interstitial_parse, b).commit();
    }

    public int get_ActivityVideoNavigation_init_interstitial_parse() {
        return appSharedPrefs.getInt(ActivityVideoNavigation_init_interstitial_parse, 0);
    }


    public void set_ActivityVideoNavigation_init_interstitial_app(int b) {
        prefsEditor.putInt(ActivityVideoNavigation_init_interstitial_app, b).commit();
    }

    public int get_ActivityVideoNavigation_init_interstitial_app() {
        return appSharedPrefs.getInt(ActivityVideoNavigation_init_interstitial_app, -1);
    }


    public void set_ActivityVideoNavigation_interstitial_app_only_once(boolean b) {
        prefsEditor.putBoolean(ActivityVideoNavigation_interstitial_app_only_once, b).commit();
    }

    public boolean get_ActivityVideoNavigation_interstitial_app_only_once() {
        return appSharedPrefs.getBoolean(ActivityVideoNavigation_interstitial_app_only_once, true);
    }


    /**
     * The *_Parse counts have non-zero defaults: 2 here, 5 for animation and video, and 2 for both
     * totals.
     */
    public void set_imageCountParse(int b) {
        prefsEditor.putInt(imageCountParse, b).commit();
    }

    public int get_imageCountParse() {
        return appSharedPrefs.getInt(imageCountParse, 2);
    }


    public void set_animationCountParse(int b) {
        prefsEditor.putInt(animationCountParse, b).commit();
    }

    /**
     * Default 5.
     */
    public int get_animationCountParse() {
        return appSharedPrefs.getInt(animationCountParse, 5);
    }

    public void set_videoCountParse(int b) {
        prefsEditor.putInt(videoCountParse, b).commit();
    }

    /**
     * Default 5.
     */
    public int get_videoCountParse() {
        return appSharedPrefs.getInt(videoCountParse, 5);
    }


    public void set_totalCountWithImageParse(int b) {
        prefsEditor.putInt(totalCountWithImageParse, b).commit();
    }

    /**
     * Default 2.
     */
    public int get_totalCountWithImageParse() {
        return appSharedPrefs.getInt(totalCountWithImageParse, 2);
    }


    public void set_totalCountWithOutImageParse(int b) {
        prefsEditor.putInt(totalCountWithOutImageParse, b).commit();
    }

    /**
     * Default 2, the same as the with-image total but under a separate key.
     */
    public int get_totalCountWithOutImageParse() {
        return appSharedPrefs.getInt(totalCountWithOutImageParse, 2);
    }


    /**
     * Each flag_*_Parse getter defaults to false. Writing a flag does not touch the count of the
     * same stem, and writing the count does not touch the flag.
     */
    public void set_flag_imageCountParse(boolean b) {
        prefsEditor.putBoolean(flag_imageCountParse, b).commit();
    }

    public boolean get_flag_imageCountParse() {
        return appSharedPrefs.getBoolean(flag_imageCountParse, false);
    }

    public void set_flag_animationCountParse(boolean b) {
        prefsEditor.putBoolean(flag_animationCountParse, b).commit();
    }

    public boolean get_flag_animationCountParse() {
        return appSharedPrefs.getBoolean(flag_animationCountParse, false);
    }

    public void set_flag_videoCountParse(boolean b) {
        prefsEditor.putBoolean(flag_videoCountParse, b).commit();
    }

    public boolean get_flag_videoCountParse() {
        return appSharedPrefs.getBoolean(flag_videoCountParse, false);
    }


    public void set_flag_totalCountWithImageParse(boolean b) {
        prefsEditor.putBoolean(flag_totalCountWithImageParse, b).commit();
    }

    public boolean get_flag_totalCountWithImageParse() {
        return appSharedPrefs.getBoolean(flag_totalCountWithImageParse, false);
    }


    public void set_flag_totalCountWithOutImageParse(boolean b) {
        prefsEditor.putBoolean(flag_totalCountWithOutImageParse, b).commit();
    }

    public boolean get_flag_totalCountWithOutImageParse() {
        return appSharedPrefs.getBoolean(flag_totalCountWithOutImageParse, false);
    }


    /**
     * The plain counts all default to 0, unlike their *_Parse counterparts.
     */
    public void set_imageCount(int b) {
        prefsEditor.putInt(imageCount, b).commit();
    }

    public int get_imageCount() {
        return appSharedPrefs.getInt(imageCount, 0);
    }


    public void set_animationCount(int b) {
        prefsEditor.putInt(animationCount, b).commit();
    }

    /**
     * Default 0.
     */
    public int get_animationCount() {
        return appSharedPrefs.getInt(animationCount, 0);
    }

    public void set_videoCount(int b) {
        prefsEditor.putInt(videoCount, b).commit();
    }

    /**
     * Default 0.
     */
    public int get_videoCount() {
        return appSharedPrefs.getInt(videoCount, 0);
    }


    public void set_totalCountWithImage(int b) {
        prefsEditor.putInt(totalCountWithImage, b).commit();
    }

    /**
     * Default 0.
     */
    public int get_totalCountWithImage() {
        return appSharedPrefs.getInt(totalCountWithImage, 0);
    }


    public void set_totalCountWithOutImage(int b) {
        prefsEditor.putInt(totalCountWithOutImage, b).commit();
    }

    /**
     * Default 0.
     */
    public int get_totalCountWithOutImage() {
        return appSharedPrefs.getInt(totalCountWithOutImage, 0);
    }


    /**
     * Default true, like the other native ad switches.
     */
    public void set_dialog_exitApp_native_ads(boolean flag) {
        prefsEditor.putBoolean(dialog_exitApp_native_ads, flag).commit();
    }

    public boolean get_dialog_exitApp_native_ads() {
        return appSharedPrefs.getBoolean(dialog_exitApp_native_ads, true);
    }


    public void set_navigation_activity_native_ads_1(boolean flag) {
        prefsEditor.putBoolean(navigation_activity_native_ads_1, flag).commit();
    }

    /**
     * Default true.
     */
    public boolean get_navigation_activity_native_ads_1() {
        return appSharedPrefs.getBoolean(navigation_activity_native_ads_1, true);
    }


    public void set_navigation_native_ads_Inside_Bucket(boolean flag) {
        prefsEditor.putBoolean(navigation_native_ads_Inside_Bucket, flag).commit();
    }

    /**
     * Default true.
     */
    public boolean get_navigation_native_ads_Inside_Bucket() {
        return appSharedPrefs.getBoolean(navigation_native_ads_Inside_Bucket, true);
    }


    public void set_navigation_activity_image_native_ads(boolean flag) {
        prefsEditor.putBoolean(navigation_activity_image_native_ads, flag).commit();
    }

    /**
     * Default true.
     */
    public boolean get_navigation_activity_image_native_ads() {
        return appSharedPrefs.getBoolean(navigation_activity_image_native_ads, true);
    }


    /**
     * Default true.
     */
    public void set_contactlist_native_ads(boolean flag) {
        prefsEditor.putBoolean(contactlist_native_ads, flag).commit();
    }

    public boolean get_contactlist_native_ads() {
        return appSharedPrefs.getBoolean(contactlist_native_ads, true);
    }

}
