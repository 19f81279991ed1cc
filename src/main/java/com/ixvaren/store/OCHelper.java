/*
 * Builds the store URLs the app uses, all from the same base of protocol, host and optional
 * subdirectory. getOCARoute turns notification extras into a start page: a product or category
 * page when redirect_route names one, otherwise the home route with a random splash value, then
 * appends notification_id when it is present. getFCMRegisterURL adds the device-register route and
 * token to the base.
 */
package com.ixvaren.store;

import android.content.Intent;

import java.util.Random;

public class OCHelper {

    public static String getOCARoute(Intent pushNIntent) {

        Random random_number = new Random();

        // Empty defaults stand in for missing extras, so the checks below need no null handling.
        String Notification_ID = "";
        String Redirect_Route = "";
        String Redirect_Param = "";

        if (pushNIntent.getStringExtra("notification_id") != null) {
            Notification_ID = pushNIntent.getStringExtra("notification_id");
        }
        if (pushNIntent.getStringExtra("redirect_route") != null) {
            Redirect_Route = pushNIntent.getStringExtra("redirect_route");
        }
        if (pushNIntent.getStringExtra("redirect_param") != null) {
            Redirect_Param = pushNIntent.getStringExtra("redirect_param");
        }

        String OCA_Start_Route = OCAndroidStoreConfig.OCA_PROTOCOL + "://" + OCAndroidStoreConfig.OCA_HOST + "/" + OCAndroidStoreConfig.OCA_SUBDIR;

        if (OCAndroidStoreConfig.OCA_SUBDIR.length() > 0) {
            OCA_Start_Route = OCA_Start_Route + "/";
        }

        if (Redirect_Route.equalsIgnoreCase("product") || Redirect_Route.equalsIgnoreCase("category")) {
            if (Redirect_Route.equalsIgnoreCase("product")) {
                OCA_Start_Route = OCA_Start_Route + OCAndroidStoreConfig.OCA_OPENCARTASPRODUCTROUTE + Redirect_Param;
            }
            if (Redirect_Route.equalsIgnoreCase("category")) {
                OCA_Start_Route = OCA_Start_Route + OCAndroidStoreConfig.OCA_OPENCARTASCATEGORYROUTE + Redirect_Param;
            }
        } else {
            // The splash value is 0 to 999.
            OCA_Start_Route = OCA_Start_Route + OCAndroidStoreConfig.OCA_OPENCARTASROUTE + Integer.toString(random_number.nextInt(1000));
        }

        // An id of "7" adds "&notification_id=7".
        if(!Notification_ID.isEmpty()) {
            OCA_Start_Route = OCA_Start_Route + "&notification_id=" + Notification_ID;
        }
        return OCA_Start_Route;
    }

    public static String getFCMRegisterURL(String token) {

        String registration_url = OCAndroidStoreConfig.OCA_PROTOCOL + "://" + OCAndroidStoreConfig.OCA_HOST + "/" + OCAndroidStoreConfig.OCA_SUBDIR;
        if (OCAndroidStoreConfig.OCA_SUBDIR.length() > 0) {
            registration_url = registration_url + "/";
        }
        // The token is appended exactly as given.
        registration_url = registration_url + OCAndroidStoreConfig.OCA_OPENCARTASDEVICEREGISTERROUTE + "&device_token=" + token;

        return registration_url;
    }
}
