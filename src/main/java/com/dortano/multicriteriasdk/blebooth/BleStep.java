/*
 * Holds one step of a BLE exchange: an action name, the raw bytes to send to the device, and an
 * optional payload whose meaning is left to the caller.
 */
package com.dortano.multicriteriasdk.blebooth;

import java.util.Arrays;

/**
 * 步骤步聚
 * 如需要写入数据 则将写入方法的返回值放到rawData即可
 */
public class BleStep {
  /**
   * 需要执行的动作
   */
  public String action;
  /**
   * 直接发送到机器上的原生数据
   */
  public byte[] rawData;
  /**
   * 数据 可以是任意数据，需要外部自行处理
   * 返回处理的数据类型
   */
  public Object data;

  /**
   * Copies the byte array so the copy can be changed separately, but shares the data object; the
   * source step must have non-null rawData, or the clone call throws a NullPointerException.
   */
  public BleStep(BleStep step) {
    this.action = step.action;
    this.rawData = step.rawData.clone();
    this.data = step.data;
  }

  @Override
  public String toString() {
    return "BleStep{" +
      "action='" + action + '\'' +
      ", rawData=" + Arrays.toString(rawData) +
      ", data=" + data +
      '}';
  }

  public BleStep(String action, byte[] rawData, Object data) {
    this.action = action;
    this.rawData = rawData;
    this.data = data;
  }

  public BleStep(String action, byte[] rawData) {
    this.action = action;
    this.rawData = rawData;
  }

  /**
   * rawData and data stay null here, so copying such a step with the constructor above throws.
   */
  public BleStep(String action) {
    this.action = action;
  }
}
