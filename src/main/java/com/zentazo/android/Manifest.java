/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.zentazo.android;

@SuppressWarnings("ALL")
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.zentazo.android.permission.C2D_MESSAGE";
  }
}
