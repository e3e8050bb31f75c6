/*
 * Abstract holder whose static initializer sets BASE_VERSION to zero.
 */
package unnamed;

public abstract class StartupConstants {

  public static final int BASE_VERSION;

  static {
    BASE_VERSION = 0;
    System.currentTimeMillis();
  }
}
