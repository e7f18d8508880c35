package com.w3i.advertiser;

/**
 * An enumeration to represent tracking events used in tracking
 * operations including AppWasRun and ActionTaken activities.
 * 
 *
 */
enum TrackingEvent {
        /**
         * <b>Requires:</b> valid positive application Id
         */
        APP_WAS_RUN,
        
        /**
         * <b>Requires:</b> valid positive action Id
         */
        ACTION_TAKEN,
        
        /**
         * <b>Requires:</b> valid positive application Id
         */
        APP_WAS_RUN_V2;
}
