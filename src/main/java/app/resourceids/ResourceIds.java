/*
 * Holds four integer resource identifiers as public constants for use elsewhere.
 */
package app.resourceids;

public final class ResourceIds {
  public static final int firstResId = 2131951622;

  public static final int secondResId = 2131952232;

  public static final int thirdResId = 2131952244;

  public static final int fourthResId = 2131952245;
}
