/*
 * Exposes the app's custom permission name as a compile-time string constant.
 */
package com.bravoza.hikayat_torat;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.bravoza.hikayat_torat.permission.C2D_MESSAGE";
  }
}
