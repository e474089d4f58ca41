/*
 * Declares an empty class with no fields or methods.
 */
package com.dortano.multicriteriasdk.auth;

public class AuthMarker{
}
