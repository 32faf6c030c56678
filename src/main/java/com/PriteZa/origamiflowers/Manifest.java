/*
 * Holds the app's custom message permission name as a string constant.
 */
package com.PriteZa.origamiflowers;

public final class Manifest {

  public static final class permission {
    public static final String C2D_MESSAGE=
      "com.PriteZa.origamiflowers.permission.C2D_MESSAGE";
  }
}
