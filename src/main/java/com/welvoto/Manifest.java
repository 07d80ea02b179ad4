package com.welvoto;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {

  /**
   * The permission name is the app package followed by ".permission.C2D_MESSAGE".
   */
  public static final class permission {

    /**
     * Permission required to receive push notifications from the GCM server.
     */
    public static final String C2D_MESSAGE = "com.welvoto.permission.C2D_MESSAGE";
  }
}
