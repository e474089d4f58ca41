/*
 * Release-build constants; the deprecated legacy id repeats APPLICATION_ID, the flavor and version
 * name are empty, and the version code is -1.
 */
package ui.immersion;

public final class ImmersionBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.gyf.immersionbar.components";
  @Deprecated
  public static final String LEGACY_APPLICATION_ID = "com.gyf.immersionbar.components";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
