package uni.UNI41F9FB4;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "uni.UNI41F9FB4";
  public static final String BUILD_TYPE = "release"; 
  public static final int VERSION_CODE = 20241120;
  public static final String VERSION_NAME = "1.7.6";
  public static final String OAK = "YOUR_OAK_KEY";
}
