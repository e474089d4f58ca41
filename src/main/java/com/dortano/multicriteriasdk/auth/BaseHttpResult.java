package com.dortano.multicriteriasdk.auth;

/**
 * An answer of the SDK's own cloud: {"code":..,"msg":..,"obj":..}, code 10000 on success, the payload in obj
 * (read with getData()). The third-party answers have the same envelope (BaseThirdHttpResult, whose toString
 * already names this class), so this is that class under the SDK's name.
 */
public class BaseHttpResult<T> extends BaseThirdHttpResult<T> {
}
