package com.zentazo.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zentazo.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 27;
  public static final String VERSION_NAME = "1.0.1";
  public static final boolean BETA = false;
  public static final boolean DEV = false;
  public static final boolean LOG = false;
  public static final boolean FIREBASE_LOG = false;
  public static final boolean RELEASE = true;
  public static final boolean ENABLE_ADS = true;
  public static final boolean ENABLE_FABRIC = true;
  public static final boolean ENABLE_CRASHLYTICS = true;
  public static final String API_BASE_URL = "https://app-backend.example/api/";
  public static final String APP_FILE_PROVIDER_AUTHORITY = "com.zentazo.android.fileprovider";
  public static final String NOTIFICATION_CHANNEL_ID = "ZENTAZO_FEED";
  public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
  public static final String ADMOB_AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";
  public static final String TAG = "Zentazo";
  public static final String APP_PACKAGE = "com.zentazo.android";
  public static final String DATABASE_NAME = "zentazo_database.db";
  public static final int DATABASE_VERSION = 3;
}
