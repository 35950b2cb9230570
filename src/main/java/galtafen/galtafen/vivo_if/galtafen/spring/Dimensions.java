/*
 * Width and height pair that SpringEstimator.configure reads as stiffness and damping; DEFAULT is
 * 176 by 26.
 */
package galtafen.galtafen.vivo_if.galtafen.spring;

public class Dimensions {
    public static Dimensions DEFAULT = new Dimensions(176.0, 26.0);
    public double height;
    public double width;

    public Dimensions(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
