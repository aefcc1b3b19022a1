/*
 * Holds billing and trial settings as public static fields that any class can read or overwrite at
 * run time; nothing in the class itself reads them. String settings without a value start as null,
 * and numeric ones that look unset use -1. MAS_EXPIRATION_LAUNCHES, BILLING_DESC, IS_ACTIVE,
 * MAS_ACTIVERUN_URL and MAS_PACKET_BASE_BILLING_URL are left out of the static block and keep
 * their declared values until other code changes them.
 */
package com.brabetix.billing.midp;

public class MasUrl {
	public static String CLIENT_TIMED_PURCHASE_BUTTON_LABEL;
	public static String CLIENT_TIMED_DECLINE_BUTTON_LABEL;
	public static String MAS_CLIENT_TIMED_EXPIRATION_URL;
	public static String DEFAULT_CLIENT_TIMED_RESPONSE_MESSAGE;
	public static int MAS_EXPIRATION_LAUNCHES = 1;
	public static long MAS_EXPIRATION_DATE = -1L;
	public static String BILLING_DESC = "ONE_TIME_DOWNLOAD#8.0%0";
	public static int IS_ACTIVE = 1;
	public static String MAS_ACTIVERUN_URL = "http://mbox.monternet.com/4g/w?d=MotorolaV180&url=http%3A%2F%2Ff%2FMasCmd%3Fc%3DTrialActiveRun%26key%3DYOUR_KEY%26appid%3DYOUR_APP_ID";
	public static String DISPLAY_MESSAGE = null;
	public static String OTA_NOTIFICATION_URL = null;
	public static String OTA_NOTIFICATION_RECORD_STORE = null;
	public static int MAS_OVERSTEP_DOWNLOAD_BY_DAYS_TRY_DAYS = -1;
	public static String MAS_OVERSTEP_DOWNLOAD_BY_DAYS_BILLING_URL = null;
	public static int MAS_OVERSTEP_DOWNLOAD_BY_TIMES_TRY_TIMES = -1;
	public static String MAS_OVERSTEP_DOWNLOAD_BY_TIMES_BILLING_URL = null;
	public static int MAS_PRELOAD_APP_TRY_TIMES = -1;
	public static String MAS_PRELOAD_APP_BASE_BILLING_URL = null;
	public static String MAS_SUBSCRIPTION_BASE_BILLING_URL = null;
	public static String MAS_PACKET_BASE_BILLING_URL = null;
	static {
		// The static block runs once at class initialization, after the field initializers above.
		// It assigns the same null and -1 values those fields already hold, so after loading they
		// are unchanged.
		MAS_SUBSCRIPTION_BASE_BILLING_URL = null;
		MAS_PRELOAD_APP_BASE_BILLING_URL = null;
		MAS_PRELOAD_APP_TRY_TIMES = -1;
		MAS_OVERSTEP_DOWNLOAD_BY_TIMES_BILLING_URL = null;
		MAS_OVERSTEP_DOWNLOAD_BY_TIMES_TRY_TIMES = -1;
		MAS_OVERSTEP_DOWNLOAD_BY_DAYS_BILLING_URL = null;
		MAS_OVERSTEP_DOWNLOAD_BY_DAYS_TRY_DAYS = -1;
		OTA_NOTIFICATION_RECORD_STORE = null;
		OTA_NOTIFICATION_URL = null;
		DISPLAY_MESSAGE = null;
		// The int -1 widens to the long -1L declared above.
		MAS_EXPIRATION_DATE = -1;	
		DEFAULT_CLIENT_TIMED_RESPONSE_MESSAGE = null;
		MAS_CLIENT_TIMED_EXPIRATION_URL = null;
		CLIENT_TIMED_DECLINE_BUTTON_LABEL = null;
		CLIENT_TIMED_PURCHASE_BUTTON_LABEL = null;
	}
}
