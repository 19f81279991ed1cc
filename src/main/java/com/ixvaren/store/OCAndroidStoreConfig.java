package com.ixvaren.store;

import java.util.Random;

public class OCAndroidStoreConfig {

    Random random_number = new Random();

    //Tag used for logging purposes
    public static final String TAG = "OC-AndroidStore";

    //Store address and OpenCart routes used to build the app's URLs
    public static final String OCA_PROTOCOL = "https";
    public static final String OCA_HOST = "shop.example";
    /**
     * Empty means the store sits at the host root; when non-empty, URL builders add a slash after
     * it.
     */
    public static final String OCA_SUBDIR = "";
    /**
     * The splash value is appended by the caller, so this route must end with "splash=".
     */
    public static final String OCA_OPENCARTASROUTE = "index.php?route=android_store/home&splash=";
    public static final String OCA_OPENCARTASPRODUCTROUTE = "index.php?route=android_store/product&product_id=";
    public static final String OCA_OPENCARTASCATEGORYROUTE = "index.php?route=android_store/category&ascpath=";
    public static final String OCA_OPENCARTASDEVICEREGISTERROUTE = "index.php?route=android_store/device_register";

    //Activity code
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

}
