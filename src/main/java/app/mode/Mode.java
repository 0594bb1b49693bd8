/*
 * Constant holder: an enum with no instances grouping two ints.
 */
package app.mode;

public enum Mode {
  /**
   * Empty constant list; the semicolon lets fields follow.
   */
  ;
  public final static int ONE = 1;
  public final static int TWO = 2;
  private static final int[] VALUES = new int[]{ONE, TWO};
}
