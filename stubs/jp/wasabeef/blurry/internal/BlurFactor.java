/*
 * Stand-in for the BlurFactor of Blurry's old jp.wasabeef.blurry.internal package (Blurry 4.0.1, which is served,
 * keeps it package-private): the size and radius of one blur.
 */
package jp.wasabeef.blurry.internal;

public class BlurFactor {
    public int width;
    public int height;
    public int radius;
}
