/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.jalvolix.app;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.jalvolix.app.permission.C2D_MESSAGE";
  }
}
