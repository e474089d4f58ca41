/*
 * Compile-time constants for the release build: debugging off, plus fixed application id, build
 * type and version name strings.
 */
package app.meta;

/**
 * App 模块构建配置。
 */
public final class AppBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.huawei";
  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "1.3.6.1.20220902_1020";
}
