/*
 * Release-build constants for the MQTT module: debug flag, application id and build type.
 */
package mqtt.config;

/**
 * MQTT 模块构建配置。
 */
public final class MqttBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.mqttv3";
  public static final String BUILD_TYPE = "release";
}
