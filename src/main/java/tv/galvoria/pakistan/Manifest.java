/*
 * Defines one custom permission name as a reusable string constant.
 */
package tv.galvoria.pakistan;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="tv.galvoria.pakistan.methods.permission.C2D_MESSAGE";
  }
}
