package com.obletia.doctor.base;

import api.ApiEndpoints;

/**
 * App-wide constants: the backend addresses (ApiUrls, those of ApiEndpoints) and the state of
 * the location tracking that runs during a home-visit order (AppState).
 */
public class AppConstants {
    public static class ApiUrls extends ApiEndpoints {
    }

    public static class AppState {
        /** The preference key of the location points not yet uploaded. */
        public static final String locationCacheKey = "location_cache";
        /**
         * These fields are static and live only in the process, so they reset on restart, unlike
         * the points saved under locationCacheKey.
         */
        public static boolean locationStarted;
        public static double latitude;
        public static double longitude;
    }
}
