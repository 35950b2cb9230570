/*
 * Holder of spring values; both thresholds start at Float.MIN_VALUE, the smallest positive float,
 * and dampingRatio starts at 2.2.
 */
package galtafen.galtafen.vivo_if.galtafen.spring;

public class SpringParams {
    public float dampingRatio;
    public float distance;
    public float duration;
    public float position;
    public float restDisplacementThreshold;
    public float restVelocityThreshold;
    public float target;
    public float velocity;

    public SpringParams() {
        restDisplacementThreshold = Float.MIN_VALUE;
        restVelocityThreshold = Float.MIN_VALUE;
        dampingRatio = 2.2f;
    }
}
