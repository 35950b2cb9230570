package galtafen.galtafen.vivo_if.galtafen.spring;

import android.content.Context;

/**
 * State of one damped spring (tension = spring.width, friction = spring.height) that
 * ReboundOverScroller integrates in 1 ms steps. Positions are in pixels, velocities in pixels per
 * second.
 */
public class SpringSimulation {
    /**
     * Longest frame time that one update integrates, in seconds.
     */
    public static double MAX_DELTA_TIME_SEC = 0.064;

    public static class State {
        public double position;
        public double velocity;
    }

    public final State state = new State();
    public final State nextState = new State();
    public final State snapshot = new State();
    public Dimensions spring = Dimensions.DEFAULT;
    public double target;
    public double lastTarget;
    public double timeAccumulator;
    /**
     * With bounce set, a spring with tension snaps onto its target once at rest.
     */
    public boolean bounce;
    public boolean wasAtRest = true;
    public double restVelocityThreshold = 0.005;
    public double restDisplacementThreshold = 0.005;
    public double scale = 1.0;

    public SpringSimulation() {
    }

    /**
     * Scale of the rest thresholds against the screen density applied by initFromContext.
     */
    public void setScale(double scale) {
        this.scale = scale;
    }

    /**
     * Sets the default rest thresholds to half a density-independent pixel (and that per second).
     */
    public void initFromContext(Context context) {
        double threshold = 0.5 * scale * context.getResources().getDisplayMetrics().density;
        restDisplacementThreshold = threshold;
        restVelocityThreshold = threshold;
    }

    /**
     * Stops the spring where it stands.
     */
    public void reset() {
        state.velocity = 0;
        nextState.position = state.position;
        nextState.velocity = 0;
        target = state.position;
        lastTarget = target;
        timeAccumulator = 0;
        wasAtRest = true;
    }

    public void setPosition(double position) {
        state.position = position;
        nextState.position = position;
        snapshot.position = position;
        timeAccumulator = 0;
    }

    public void setVelocity(double velocity) {
        state.velocity = velocity;
        nextState.velocity = velocity;
    }

    public void setFinalPosition(double position) {
        lastTarget = target;
        target = position;
    }

    public void setSpring(Dimensions spring) {
        this.spring = spring;
    }

    /**
     * At rest when slower than the velocity threshold and, for a spring with tension, within the
     * displacement threshold of its target; a tensionless (friction) spring has no target to reach.
     */
    public boolean isAtRest() {
        return Math.abs(state.velocity) <= restVelocityThreshold
                && (Math.abs(target - state.position) <= restDisplacementThreshold || spring.width == 0);
    }
}
