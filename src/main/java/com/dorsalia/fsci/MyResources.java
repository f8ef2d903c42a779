/*
 * Shows the interstitial ad held in the static CustomContactsActivity.interstitialAd when the
 * caller's counters allow it. After a successful show, it resets one screen's counter and
 * once-only flag in AppSettings. adsDisplayFlag loads the settings into the shared static field,
 * checks the counters, shows the ad, and then calls setCounter with a screen id. setCounter relies
 * on that field already being loaded, so adsDisplayFlag (or some other assignment of settings)
 * must run before any direct call to setCounter.
 */
package com.dorsalia.fsci;

import android.content.Context;

public class MyResources {

    public static boolean activity = true;


    /**
     * Shared between the two methods. It is reloaded on every adsDisplayFlag call and is null
     * until the first one.
     */
    static AppSettings settings;
    /**
     * No ad is shown unless boolApp is true and counter_app has reached
     * init_interstitial_counter_app. The value 1000 in init_count_app selects the first branch,
     * which also requires boolInter. For example, with init_count_app 1000, counter_app 5,
     * threshold 3 and boolInter false, the first branch is entered but shows nothing, and the
     * else-if is never tried.
     */
    public static void adsDisplayFlag(boolean boolApp, int init_count_app, int default_interstitial_counter_app,
                                      int counter_app, int init_interstitial_counter_app
            , boolean boolInter, Context context, int act_id) {
        settings = AppSettings.getSettings(context);
        // Branch for init_count_app exactly 1000. It passes act_id unchanged to setCounter. For
        // example, 102 clears the CustomContactsActivity counter with its once-only flag false.
        if (boolApp && init_count_app == 1000 && counter_app >= init_interstitial_counter_app) {
            if (boolInter
                    && CustomContactsActivity.interstitialAd != null
                    && CustomContactsActivity.interstitialAd.isLoaded()) {
                CustomContactsActivity.interstitialAd.show();
                // The counter is reset only when the ad was actually shown, so a not-yet-loaded ad
                // leaves the counters as they were.
                setCounter(act_id);
            }

        } else if (boolApp && init_count_app >= default_interstitial_counter_app
                && counter_app >= init_interstitial_counter_app) {

            // Here boolInter is ignored. The loaded ad only has to exist.
            if (CustomContactsActivity.interstitialAd != null
                    && CustomContactsActivity.interstitialAd.isLoaded()) {
                CustomContactsActivity.interstitialAd.show();
                // act_id minus one is passed, so an even id such as 102 becomes 101 and selects
                // the once-only-true case of the same screen.
                setCounter(act_id-1);
            }

        }

    }


    /**
     * Ids 101 to 126 come in pairs, one pair per screen. Each case writes -1 to that screen's
     * counter, then sets its once-only flag to true for the odd id and false for the even id. Any
     * other id changes nothing. settings must already be non-null.
     */
    public static void setCounter(int actId) {
        switch (actId) {
            case 101:
                settings.set_CustomContactsActivity_interstitial_counter_app(-1);
                settings.set_CustomContactsActivity_interstitial_app_only_once(true);
                break;
            case 102:
                settings.set_CustomContactsActivity_interstitial_counter_app(-1);
                settings.set_CustomContactsActivity_interstitial_app_only_once(false);
                break;

            case 103:
                settings.set_SelectedContactActivity_interstitial_counter_app(-1);
                settings.set_SelectedContactActivity_interstitial_app_only_once(true);
                break;

            case 104:
                settings.set_SelectedContactActivity_interstitial_counter_app(-1);
                settings.set_SelectedContactActivity_interstitial_app_only_once(false);
                break;

            case 105:
                settings.set_NavigationImageActivity_interstitial_counter_app(-1);
                settings.set_NavigationImageActivity_interstitial_app_only_once(true);
                break;
            case 106:
                settings.set_NavigationImageActivity_interstitial_counter_app(-1);
                settings.set_NavigationImageActivity_interstitial_app_only_once(false);
                break;
            case 107:
                settings.set_CustomSettingsActivity_interstitial_counter_app(-1);
                settings.set_CustomSettingsActivity_interstitial_app_only_once(true);
                break;
            case 108:
                settings.set_CustomSettingsActivity_interstitial_counter_app(-1);
                settings.set_CustomSettingsActivity_interstitial_app_only_once(false);
                break;

            case 109:

                settings.set_UsageScreenActivity_interstitial_counter_app(-1);
                settings.set_UsageScreenActivity_interstitial_app_only_once(true);

                break;
            case 110:

                settings.set_UsageScreenActivity_interstitial_counter_app(-1);
                settings.set_UsageScreenActivity_interstitial_app_only_once(false);

                break;
            case 111:

                settings.set_TTSScreen_interstitial_counter_app(-1);
                settings.set_TTSScreen_interstitial_app_only_once(true);

                break;
            case 112:

                settings.set_TTSScreen_interstitial_counter_app(-1);
                settings.set_TTSScreen_interstitial_app_only_once(false);

                break;
            case 113:

                settings.set_VideoScreen_interstitial_counter_app(-1);
                settings.set_VideoScreen_interstitial_app_only_once(true);

                break;
            case 114:

                settings.set_VideoScreen_interstitial_counter_app(-1);
                settings.set_VideoScreen_interstitial_app_only_once(false);

                break;
            case 115:

                settings.set_DesignScreen_interstitial_counter_app(-1);
                settings.set_DesignScreen_interstitial_app_only_once(true);

                break;
            case 116:

                settings.set_DesignScreen_interstitial_counter_app(-1);
                settings.set_DesignScreen_interstitial_app_only_once(false);

                break;
            case 117:

                settings.set_CannedResponseScreen_interstitial_counter_app(-1);
                settings.set_CannedResponseScreen_interstitial_app_only_once(true);

                break;
            case 118:

                settings.set_CannedResponseScreen_interstitial_counter_app(-1);
                settings.set_CannedResponseScreen_interstitial_app_only_once(false);

                break;
            case 119:

                settings.set_ThemeActivity_interstitial_counter_app(-1);
                settings.set_ThemeActivity_interstitial_app_only_once(true);

                break;
            case 120:

                settings.set_ThemeActivity_interstitial_counter_app(-1);
                settings.set_ThemeActivity_interstitial_app_only_once(false);

                break;
            case 121:

                settings.set_ActivityVideoNavigation_interstitial_counter_app(-1);
                settings.set_ActivityVideoNavigation_interstitial_app_only_once(true);

                break;
            case 122:

                settings.set_ActivityVideoNavigation_interstitial_counter_app(-1);
                settings.set_ActivityVideoNavigation_interstitial_app_only_once(false);

                break;
            case 123:

                // Ids 123 to 126 target the separate "initial" interstitial counters, not the
                // regular ones used by 105 and 106.
                settings.set_NavigationImageActivity_initial_interstitial_counter_app(-1);
                settings.set_NavigationImageActivity_initial_interstitial_app_only_once(true);

                break;
            case 124:

                settings.set_NavigationImageActivity_initial_interstitial_counter_app(-1);
                settings.set_NavigationImageActivity_initial_interstitial_app_only_once(false);

                break;
            case 125:

                settings.set_NavigationImageAnimationActivity_initial_interstitial_counter_app(-1);
                settings.set_NavigationImageAnimationActivity_initial_interstitial_app_only_once(true);

                break;
            case 126:

                settings.set_NavigationImageAnimationActivity_initial_interstitial_counter_app(-1);
                settings.set_NavigationImageAnimationActivity_initial_interstitial_app_only_once(false);

                break;
        }
    }

}
