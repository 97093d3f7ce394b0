/*
 * Holds a single permission name constant, grouped under a nested permission class.
 */
package ixsaza.cu.texturemine;

public final class Manifest {

  public static final class permission {
    public static final String C2D_MESSAGE = "com.mc.texturesmc.permission.C2D_MESSAGE";
  }
}
