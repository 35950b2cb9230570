/*
 * Animates a two-axis scroll position, with one AxisScroller per axis that either interpolates
 * over a fixed duration or integrates a damped spring. A caller starts motion with startScroll,
 * fling, a springBack variant or a scrolling-positioning call. Each of these sets the outer mode
 * and primes one or both axes. The caller then calls computeScrollOffset once per frame and reads
 * getCurrX/getCurrY until it returns false. In FLING_MODE each axis steps its spring in update():
 * a friction-only fling turns into a bounce spring when it crosses a bound, and when update()
 * reports rest, finish() copies finalPos into currPos. Spring configurations, the velocity scale
 * and the rest-velocity threshold are static, so their setters reach every instance; repeated
 * flings within 700 ms can be amplified by a flywheel step before velocities are capped.
 */
package com.evmerel.widget.common.view;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.evmerel.widget.common.util.VivoLog;
import com.evmerel.widget.common.util.VivoUtils;

import java.lang.ref.SoftReference;

import galtafen.galtafen.vivo_if.galtafen.spring.Dimensions;
import galtafen.galtafen.vivo_if.galtafen.spring.OnSettledListener;
import galtafen.galtafen.vivo_if.galtafen.spring.SpringEstimator;
import galtafen.galtafen.vivo_if.galtafen.spring.SpringParams;
import galtafen.galtafen.vivo_if.galtafen.spring.SpringSimulation;

/**
 * Holds the two axis scrollers and the outer mode that decides whether computeScrollOffset
 * interpolates or steps springs. The flywheel bookkeeping lives at this level because it compares
 * each new fling with the velocity the axes still carry.
 */
public class ReboundOverScroller {

    private static final String TAG = "ReboundOverScroller";
    private static final String TAG2 = "test_log >>";

    /**
     * System-property keys read by init(). Their values must parse as integers, or Integer.valueOf
     * throws NumberFormatException.
     */
    private static final String KEY_THRESHOLD_FLING_VELOCITY = "persist.debug.threshold_fling_velocity";
    private static final String KEY_THRESHOLD_FLING_VELOCITY_FLYWHEEL = "persist.debug.threshold_fling_velocity_flywheel";

    /**
     * Fixed at construction. The constructors without a flag pass the static sEnableFlywheel, so
     * setEnableFlywheel only affects scrollers built afterwards.
     */
    private final boolean mFlywheel;
    private static boolean sIsFlywheel; // true:飞轮效果,false:非飞轮

    // 飞轮效果
    private static boolean sEnableFlywheel = true; //默认有飞轮效果
    /**
     * Wall-clock time of the previous fling call. A new fling more than 700 ms later resets both
     * flywheel counts to 1.
     */
    private long mLastFlingTime = 0;
    /**
     * Number of consecutive qualifying flings per axis, written back by flywheelCalculation; 1
     * means no run is in progress.
     */
    private int mFlywheelCountX = 1;
    private int mFlywheelCountY = 1;

    private static int sThresholdFlingVelocitySingle = 24000;
    private static int sThresholdFlingVelocityFlywheel = 30000;

    private static final int MAX_VELOCITY_SINGLE = 24000;
    private static final int MAX_VELOCITY_FLYWHEEL = 30000;

    /**
     * Rest velocity shared by every axis spring. fling() also uses it as the speed at which its
     * duration estimate stops. setRestThresholdVelocity changes it for all instances.
     */
    private static int sRestThresholdVelocity = 25;
    private static boolean sEnableThresholdVelocity = true;

    /**
     * Default rest displacement for an axis without its own override: Less (1) for scrolling
     * positioning, More (5) for flings and spring-backs.
     */
    private static int sRestDisplacementThresholdLess = 1;
    private static int sRestDisplacementThresholdMore = 5;

    /**
     * SCROLL_MODE interpolates both axes with mInterpolator inside computeScrollOffset; FLING_MODE
     * steps each axis through AxisScroller.update().
     */
    private static final int SCROLL_MODE = 0;
    private static final int FLING_MODE = 1;

    /**
     * The default duration of a scroll animation in milliseconds.
     */
    private static final int DEFAULT_DURATION = 250;

    private final AxisScroller mScrollerX;
    private final AxisScroller mScrollerY;
    private int mMode;
    private Interpolator mInterpolator;

    /**
     * Animates one coordinate. startScroll, fling, startSpringBack, notifyEdgeReached and
     * scrollingPositioning each reset startPos, finalPos, mode and the spring state. update() then
     * advances one frame and returns false once the motion is at rest or its duration is spent.
     * The outer class reads and writes the public fields directly.
     */
    public static class AxisScroller {

        // 单轴滚动状态
        private static final int SPLINE = 0;
        private static final int CUBIC = 1;
        private static final int BOUNCE = 3;
        private static final int SCROLL = 4;

        /**
         * Multiplies start velocities before they reach the spring, and the int result is
         * truncated. It is static, so initFromContext changes it for every axis.
         */
        public static double velocityScale = 1.0;

        /**
         * Spring settings as (tension, friction), read in update() as spring.width and
         * spring.height. frictionConfig has zero tension, so during a fling the target term drops
         * out and the velocity simply decays as dv/dt = -friction * v.
         */
        public static Dimensions bounceConfig = new Dimensions(176 /* tension */, 28 /* friction */);
        public static Dimensions cubicConfig = new Dimensions(176, 26 /* friction */);
        public static Dimensions frictionConfig = new Dimensions(0 /* tension */, 2.2 /* friction */);

        public static Dimensions scrollPositioningConfig = new Dimensions(90 /* tension */, 38 /* friction */);
        /**
         * About 2.358, which makes computeSplineFlingDistance grow with |v| raised to
         * LOG_FRICTION_RATIO / (LOG_FRICTION_RATIO - 1), about 1.736.
         */
        public static float LOG_FRICTION_RATIO = (float) (Math.log(0.78) / Math.log(0.9));

        public float splineFriction = ViewConfiguration.getScrollFriction();

        /**
         * Values: SPLINE is a friction-only fling, CUBIC a spring pulling to an edge or target,
         * BOUNCE the spring that takes over after a fling crosses an edge, and SCROLL is
         * fixed-duration interpolation. An axis starts in SPLINE.
         */
        public int mode = 0;
        public boolean finished;
        public int startPos;
        public int currPos;
        public int finalPos;  // 滑动结束时的坐标

        public float currVelocity;
        public float velocity;

        /**
         * Distance past minPos/maxPos an axis may travel before isOutOfBounds trips.
         * startSpringBack overwrites it with 100.
         */
        public int overscroll;
        /**
         * Milliseconds. In SCROLL it bounds the interpolation; in the spring modes update()
         * ignores it, and it only feeds getDuration.
         */
        public int duration;
        public int splineDistance;
        /**
         * Bounds used by isOutOfBounds and by the SPLINE edge test. Only fling and
         * scrollingPositioning update them, and only when the start lies inside.
         */
        public int maxPos = Integer.MAX_VALUE;
        public int minPos = 0;
        /**
         * update() moves this to the current time after each spring frame, so in spring modes it
         * holds the time of the last step.
         */
        public long startTime; // 得到spring初始化时的时间

        public float physicalCoeff;
        public SpringSimulation springSim;
        public SpringEstimator springEstimator;
        public SpringParams springParams;

        public Interpolator interpolator = new DecelerateInterpolator();
        public SoftReference<OnSettledListener> listener;
        /**
         * Per-axis override for the spring's rest displacement. Any value of 0 or below, including
         * the default -1, falls back to the static thresholds.
         */
        public int restDisplacementThreshold = -1;

        /**
         * Creates the axis in the finished state, with its own spring simulation, estimator and
         * scratch parameter object.
         */
        public AxisScroller(Context context) {
            springSim = new SpringSimulation();
            springSim.setScale(1.0);
            springSim.initFromContext(context);

            springEstimator = new SpringEstimator(context);
            springParams = new SpringParams();

            finished = true;
            // Proportional to display density, so spline distances in pixels grow on denser
            // screens.
            physicalCoeff = context.getResources().getDisplayMetrics().density * 160.0f * 386.0878f * 0.84f;
        }

        /**
         * Natural log of the speed relative to splineFriction * physicalCoeff, the first step of
         * the spline-distance formula. A velocity of 0 gives log(0), negative infinity, which is
         * why computeSplineFlingDistance checks for zero first.
         */
        public final double logRatio(int velocity) {
            return Math.log(Math.abs(velocity) * 0.35f / (splineFriction * physicalCoeff));
        }

        /**
         * Ends the axis at finalPos. This replaces whatever update() left in currPos, including
         * the 0 written when a CUBIC or BOUNCE spring rests, and resets the spring for reuse.
         */
        public void finish() {
            currPos = finalPos; // 更新当前滚动条坐标为终点坐标
            finished = true; // 结束滚动
            springSim.reset();
        }

        /**
         * Linear blend from startPos to finalPos. For example, start 100, final 300 and fraction
         * 0.25 give 150.
         */
        public void applyFraction(float fraction) {
            float distance = finalPos - startPos;
            currPos = startPos + Math.round(fraction * (distance));
        }

        /**
         * Springs from start to end regardless of bounds. startSpringBack clears finished, so this
         * returns true even when start equals end.
         */
        public boolean springBackToEnd(int start, int end) {
            finished = true;
            finalPos = start;
            startPos = start;
            currVelocity = 0f;
            startSpringBack(start, end, 0);
            return !finished;
        }

        /**
         * Same as the two-argument form but launches with a velocity. startSpringBack clears
         * finished, so the result is true.
         */
        public boolean springBackToEnd(int start, int end, int velocity) {
            finalPos = start;
            startPos = start;
            currVelocity = velocity;
            duration = 0;
            startSpringBack(start, end, velocity);
            return !finished;
        }

        /**
         * Starts a CUBIC spring only when start lies outside [min, max], aiming at the bound it
         * crossed. Otherwise the axis stays finished at start and this returns false. For example,
         * with min 0 and max 500, start -40 springs to 0, while start 200 does nothing.
         */
        public boolean springBack(int start, int min, int max) {
            finished = true;
            finalPos = start;
            startPos = start;
            currVelocity = 0;
            duration = 0;
            if (start < min) {
                startSpringBack(start, min, 0);
            } else if (start > max) {
                startSpringBack(start, max, 0);
            }
            return !finished;
        }

        /**
         * Begins a friction-only fling. A start outside [min, max] becomes a spring-back to the
         * crossed bound instead. Otherwise it estimates duration and distance from the exponential
         * decay the frictionConfig spring follows, clamps the estimated end into [min, max] as
         * finalPos, and primes springSim with the scaled velocity.
         */
        public void fling(int start, int velocity, int min, int max, int over) {

            VivoLog.d(TAG, "start fling");

            final int scaledVelocity = (int) (velocity * velocityScale);
            overscroll = over;

            finished = false;
            currVelocity = scaledVelocity;
            this.velocity = scaledVelocity;
            duration = 0;

            startPos = start;
            currPos = start;

            if (start > max || start < min) {
                startSpringBack(start, start > max ? max : min, scaledVelocity);
                return;
            }

            maxPos = max;
            minPos = min;
            mode = SPLINE;

            // springParams serves as scratch here: restDisplacementThreshold holds the stop speed,
            // restVelocityThreshold the start speed, dampingRatio the friction, and position the
            // direction sign.
            SpringParams params = springParams;
            params.restDisplacementThreshold = sRestThresholdVelocity;
            params.restVelocityThreshold = Math.abs((float) scaledVelocity);
            params.dampingRatio = (float) frictionConfig.height;
            params.position = Math.signum((float) scaledVelocity);
            double l = 0.0;
            if (scaledVelocity != 0) {
                // 估算滑动时长
                float startVelocity = params.restVelocityThreshold;
                float estimatedDistance = 0.0f;
                float time;
                if (startVelocity == 0.0f) {
                    VivoLog.e("FlingEstimateUtils", "StartVelocity shouldn't be 0");
                    time = 0.0f;
                } else if (params.dampingRatio != 0.0f) {
                    // Time for the speed to fall from the start speed to the stop speed under
                    // dv/dt = -f v, which is |ln(stop / start)| / f seconds. With start 5000, stop
                    // 25 and f 2.2, that is 5.298 / 2.2 = 2.408 s, so duration becomes 2408 ms.
                    params.duration = (float) (Math.log(params.restDisplacementThreshold / startVelocity) / params.dampingRatio);
                    params.duration = Math.abs(params.duration);
                    time = 1000.0f * params.duration;
                } else {
                    VivoLog.e("FlingEstimateUtils", "Friction shouldn't be 0");
                    time = 0.0f;
                }
                duration = (int) time;

                // 估算滑动距离
                startVelocity = params.restVelocityThreshold;
                if (startVelocity == 0.0f) {
                    VivoLog.e("FlingEstimateUtils", "StartVelocity shouldn't be 0");
                } else {
                    float friction = params.dampingRatio;
                    if (friction == 0.0f) {
                        VivoLog.e("FlingEstimateUtils", "Friction shouldn't be 0");
                    } else {
                        // Integral of that decay, signed by direction: v0 / -f * (e^(-f t) - 1).
                        // When start exceeds stop, e^(-f t) equals stop / start, so this reduces
                        // to (start - stop) / f. For the example above, (5000 - 25) / 2.2 gives
                        // 2261 px.
                        float negativeFriction = -friction;
                        estimatedDistance = params.position * (float) (startVelocity / negativeFriction
                                * (Math.exp(negativeFriction * params.duration) - 1.0));
                        params.distance = estimatedDistance;
                    }
                }
                l = estimatedDistance;
            }
            // estimatedDistance is already signed through params.position, so a negative fling
            // yields a negative splineDistance.
            this.splineDistance = (int) l;
            // Example: start 1000 plus the 2261 estimate gives 3261, which a max of 3000 clamps to
            // 3000. This is only a prediction; when the spring rests inside bounds, update()
            // replaces finalPos with the real resting point.
            int finalPosition = start + splineDistance;

            if (finalPosition < min) {
                finalPosition = min;
            }
            if (finalPosition > max) {
                finalPosition = max;
            }
            this.finalPos = finalPosition;

            startTime = SystemClock.uptimeMillis();

            springSim.setPosition(start);
            springSim.setVelocity(scaledVelocity);
            // With tension 0, the target set below adds nothing to the acceleration in update().
            // When this spring rests, update() moves the target to the resting position, because
            // the tension is not positive.
            springSim.setSpring(frictionConfig);
            springSim.bounce = true;
            springSim.restVelocityThreshold = sRestThresholdVelocity;
            springSim.restDisplacementThreshold = (restDisplacementThreshold > 0) ? restDisplacementThreshold : sRestDisplacementThresholdMore;
            springSim.setFinalPosition(start >= max ? (double) min : max);
        }

        /**
         * Writes into the static frictionConfig, so it changes the fling friction for later flings
         * on every axis of every instance.
         */
        void setFriction(float friction) {
            frictionConfig.height = friction;
        }

        /**
         * Sets the flag and returns it, which lets forceFinished chain both axes in one
         * expression. Positions and the spring are left as they were.
         */
        public static boolean setFinished(AxisScroller scroller, boolean finished) {
            scroller.finished = finished;
            return finished;
        }

        /**
         * Spline-style distance used to pick a snap target: splineFriction * physicalCoeff *
         * exp(LOG_FRICTION_RATIO / (LOG_FRICTION_RATIO - 1) * logRatio), then given the sign of
         * velocity and truncated. Zero velocity yields 0. Only splineDistance is written; no
         * motion starts.
         */
        public void computeSplineFlingDistance(int velocity) {
            double splineFlingDistance = 0;
            if (velocity != 0) {
                double l = Math.exp(LOG_FRICTION_RATIO / (LOG_FRICTION_RATIO - 1.0) * logRatio(velocity));
                splineFlingDistance = splineFriction * physicalCoeff * l;
            }
            splineDistance = (int) (splineFlingDistance * Math.signum(velocity));
        }

        /**
         * Allows overscroll past each bound. With min 0 and overscroll 100, currPos -100 is still
         * in bounds, but -101 is out.
         */
        public boolean isOutOfBounds() {
            return currPos > maxPos + overscroll || currPos < minPos - overscroll;
        }

        /**
         * Advances one frame and returns whether the axis is still moving. SCROLL uses this axis'
         * own DecelerateInterpolator and finishes itself once duration is spent. Every spring mode
         * first steps springSim by the time since the previous call; the mode's case then reads
         * the new position and keeps going, switches to a bounce or a spring-back, or stops.
         */
        public boolean update() {
            long now = SystemClock.uptimeMillis();
            if (mode == SCROLL) {
                long timePassed = now - startTime;
                if (timePassed < duration) {
                    float x = timePassed / (float) duration;
                    float point = interpolator.getInterpolation(x);
                    if (!finished) {
                        applyFraction(point);
                    }
                    return true;
                } else {
                    finish();
                    return false;
                }
            }

            // Seconds since startTime, which is reset to now further down, so this is the frame
            // interval. It is capped at MAX_DELTA_TIME_SEC so that a long stall does not fold into
            // one huge step.
            double t = (now - startTime) / 1000.0;
            SpringSimulation spring = springSim;
            boolean atRest = spring.isAtRest();
            // Steps are skipped only when the spring is at rest now and was already at rest after
            // the previous pass.
            if (!atRest || !spring.wasAtRest) {
                t = t > SpringSimulation.MAX_DELTA_TIME_SEC ? SpringSimulation.MAX_DELTA_TIME_SEC : t;
                spring.timeAccumulator += t;
                double tension = spring.spring.width;
                double friction = spring.spring.height;
                double x = spring.state.position;
                double v = spring.state.velocity;
                double tempX = spring.nextState.position;
                double tempV = spring.nextState.velocity;
                // 以 1ms 为步长做龙格-库塔积分
                while (spring.timeAccumulator >= 0.001) {
                    spring.timeAccumulator -= 0.001;
                    // The state before the final whole step is saved so the leftover fraction of a
                    // millisecond can be blended in below.
                    if (spring.timeAccumulator < 0.001) {
                        spring.snapshot.position = x;
                        spring.snapshot.velocity = v;
                    }
                    // Fourth-order Runge-Kutta for x'' = (target - x) * tension - friction * v.
                    // The derivative is sampled at the start, twice at the midpoint and at the end
                    // of each 1 ms step; the samples are weighted 1, 2, 2, 1 and divided by 6.
                    double target = spring.target;
                    double aAcceleration = (target - x) * tension - friction * v;
                    double bVelocity = v + aAcceleration * 0.001 * 0.5;
                    double bAcceleration = (target - (x + v * 0.001 * 0.5)) * tension - friction * bVelocity;
                    double cVelocity = v + bAcceleration * 0.001 * 0.5;
                    double cAcceleration = (target - (x + bVelocity * 0.001 * 0.5)) * tension - friction * cVelocity;
                    tempX = x + cVelocity * 0.001;
                    tempV = v + cAcceleration * 0.001;
                    x += (v + (bVelocity + cVelocity) * 2.0 + tempV) * 0.16666666666666666 * 0.001;
                    v += (aAcceleration + (bAcceleration + cAcceleration) * 2.0
                            + ((target - tempX) * tension - friction * tempV)) * 0.16666666666666666 * 0.001;
                }
                spring.nextState.position = tempX;
                spring.nextState.velocity = tempV;
                spring.state.position = x;
                spring.state.velocity = v;

                // Blends the saved pre-step state with the newest one by the leftover fraction. A
                // 16.5 ms frame runs 16 whole steps and leaves 0.5 ms, so alpha is 0.5 and the
                // reported state lies halfway between the last two steps.
                if (spring.timeAccumulator > 0.0) {
                    double alpha = spring.timeAccumulator / 0.001;
                    SpringSimulation.State state = spring.state;
                    SpringSimulation.State previousState = spring.snapshot;
                    state.position = x * alpha + previousState.position * (1.0 - alpha);
                    state.velocity = v * alpha + previousState.velocity * (1.0 - alpha);
                }

                // Once settled, a bouncing spring with positive tension snaps exactly onto its
                // target. Otherwise, as with a zero-tension fling or a non-bouncing positioning
                // spring, the target moves to where the spring stopped. Velocity is zeroed either
                // way.
                if (spring.isAtRest()) {
                    if (spring.bounce && tension > 0.0) {
                        spring.lastTarget = spring.target;
                        spring.state.position = spring.target;
                    } else {
                        spring.target = spring.state.position;
                        spring.lastTarget = spring.target;
                    }
                    spring.setVelocity(0.0);
                    atRest = true;
                }

                // Net effect: wasAtRest ends up equal to whether this pass finished at rest, which
                // the check above uses on the next call.
                if (spring.wasAtRest) {
                    spring.wasAtRest = false;
                }

                if (atRest) {
                    spring.wasAtRest = true;
                }
            }
            // Both velocity fields mirror the spring, so a later fling sees the live speed as its
            // flywheel reference.
            currVelocity = (float) springSim.state.velocity;
            velocity = currVelocity;
            VivoLog.d(TAG2, "UPDATE : mVelocity=" + currVelocity);

            startTime = now;

            switch (mode) {
                // A spring-back runs until the spring rests. The 0 written to currPos at rest is
                // replaced by finalPos when computeScrollOffset sees false and calls finish().
                case CUBIC:
                    currPos = (int) Math.round(springSim.state.position);
                    VivoLog.d(TAG2, "CUBIC : mCurrentPosition=" + currPos);
                    if (springSim.isAtRest()) {
                        VivoLog.d(TAG, "case CUBIC : spring is reset");
                        currPos = 0;
                        if (!springSim.isAtRest()) {
                            springSim.reset();
                        }
                        return false;
                    }
                    return true;
                // If the bounce carries the axis past the overscroll allowance, the spring is
                // reset and a spring-back starts at the allowance limit. For example, max 500 and
                // overscroll 50 pin currPos to 550 and pull it back to 500 in CUBIC mode.
                case BOUNCE:
                    currPos = (int) Math.round(springSim.state.position);
                    VivoLog.d(TAG2, "BOUNCE : mCurrentPosition=" + currPos);
                    if (isOutOfBounds()) {
                        VivoLog.d(TAG, "case BOUNCE : current position is too over");
                        if (!springSim.isAtRest()) {
                            springSim.reset();
                        }
                        if (currPos < minPos) {
                            currPos = minPos - overscroll;
                            springBack(currPos, minPos, maxPos);
                        } else if (currPos > maxPos) {
                            currPos = overscroll + maxPos;
                            springBack(currPos, minPos, maxPos);
                        }
                    }
                    if (springSim.isAtRest()) {
                        VivoLog.d(TAG, "case BOUNCE : spring is reset");
                        currPos = 0;
                        if (!springSim.isAtRest()) {
                            springSim.reset();
                        }
                        return false;
                    }
                    return true;
                // A fling becomes a bounce when it passes minPos, or passes maxPos while still
                // moving. The listener, if still reachable, is told first; then notifyEdgeReached
                // starts a bounce spring aimed at the crossed bound, keeping the current spring
                // velocity.
                case SPLINE:
                    boolean needSpringBack = false;
                    currPos = (int) Math.round(springSim.state.position);
                    VivoLog.d(TAG2, "SPLINE : mCurrentPosition=" + currPos);
                    if (mode == SPLINE && (currPos < minPos || (currPos > maxPos && currVelocity != 0))) {
                        VivoLog.d(TAG, "over fling need to spring back");
                        if (listener != null && listener.get() != null) {
                            listener.get().onSettled();
                        }
                        VivoLog.d(TAG, "mOverflingMinRange=" + minPos + " , mOverflingMaxRange=" + maxPos
                                + " , mCurrentPosition=" + currPos + " , mOver=" + overscroll);
                        // The bounce start is clamped to minPos - overscroll or maxPos + overscroll,
                        // so the bounce spring never starts further out than the allowed overscroll.
                        int minLimit = minPos - overscroll;
                        int maxLimit = maxPos + overscroll;
                        // Example: minPos 0 and overscroll 50. currPos -30 starts the bounce at
                        // -30, while currPos -80 starts it at -50; both aim at 0.
                        if (currPos < minPos) {
                            if (currPos < minLimit) {
                                notifyEdgeReached(minLimit, minPos, overscroll);
                            } else {
                                notifyEdgeReached(currPos, minPos, overscroll);
                            }
                        }
                        if (currPos > maxPos) {
                            if (currPos > maxLimit) {
                                notifyEdgeReached(maxLimit, maxPos, overscroll);
                            } else {
                                notifyEdgeReached(currPos, maxPos, overscroll);
                            }
                        }
                        needSpringBack = true;
                    }
                    // After switching to a bounce, currPos reports finalPos, which
                    // notifyEdgeReached has just set to the bound. A fling that rests in bounds
                    // adopts its resting point as finalPos, so finish() leaves it there.
                    if (needSpringBack) {
                        currPos = finalPos;
                    } else if (springSim.isAtRest()) {
                        finalPos = currPos;
                    }
                    return !springSim.isAtRest();
                default:
                    return true;
            }
        }

        /**
         * Starts a CUBIC spring from start to end using cubicConfig. currVelocity keeps the given
         * velocity, while the spring gets it scaled by velocityScale. The estimator supplies a
         * duration in seconds; exactly -1 is treated as unknown and becomes 500 ms.
         */
        public final void startSpringBack(int start, int end, int velocity) {
            VivoLog.d(TAG, "start spring back");

            finished = false;
            currVelocity = velocity;
            this.velocity = velocity;
            mode = CUBIC;

            startPos = start;
            currPos = start;
            finalPos = end;
            overscroll = 100;
            startTime = SystemClock.uptimeMillis();

            springSim.setSpring(cubicConfig);
            springSim.setPosition(start);
            int scaledVelocity = (int) (velocity * velocityScale);
            springSim.setVelocity(scaledVelocity);
            springSim.bounce = true;
            springSim.restVelocityThreshold = sRestThresholdVelocity;
            springSim.restDisplacementThreshold = (restDisplacementThreshold > 0) ? restDisplacementThreshold : sRestDisplacementThresholdMore;

            springSim.setFinalPosition(end);

            springEstimator.configure(start, end, scaledVelocity, cubicConfig,
                    (restDisplacementThreshold > 0) ? restDisplacementThreshold : sRestDisplacementThresholdMore,
                    sRestThresholdVelocity);
            float duration = springEstimator.springSolution.getDuration();
            this.duration = (int) (Float.compare(duration, -1.0f) == 0 ? 500f : duration * 1000f);

        }

        /**
         * Acts only in SPLINE or SCROLL. From a fling, it swaps the spring to bounceConfig,
         * restarting at start with the velocity the spring already had and aiming at end, which
         * also becomes finalPos. During a SCROLL it stops the axis at 0. In CUBIC or BOUNCE it
         * does nothing.
         */
        public void notifyEdgeReached(int start, int end, int overscroll) {
            VivoLog.d(TAG, "start notify edge reached");

            if (mode == SPLINE) {
                this.overscroll = overscroll;
                float velocity = (float) springSim.state.velocity;
                springSim.setSpring(bounceConfig);
                mode = BOUNCE;
                startPos = start;
                startTime = SystemClock.uptimeMillis();
                springSim.setPosition(start);
                springSim.setVelocity(velocity);
                springSim.bounce = true;
                springSim.restVelocityThreshold = sRestThresholdVelocity;
                springSim.restDisplacementThreshold = (restDisplacementThreshold > 0) ? restDisplacementThreshold : sRestDisplacementThresholdMore;
                springSim.setFinalPosition(end);
                finalPos = end;
            } else if (mode == SCROLL) {
                currPos = 0;
                this.finalPos = 0;
                this.finished = true;
            }
        }

        /**
         * Only records start, target, duration and start time; nothing moves until a frame is
         * computed. The time comes from AnimationUtils, the same clock SCROLL_MODE reads. For
         * example, startX 100 with dx -40 gives finalPos 60.
         */
        public void startScroll(int startX, int dx, int duration) {
            finished = false;
            this.duration = duration;
            startTime = AnimationUtils.currentAnimationTimeMillis();
            startPos = startX;
            finalPos = startX + dx;
            currVelocity = 0;
            mode = SCROLL;
        }

        /**
         * Springs toward end with scrollPositioningConfig and no bounce. An out-of-range start
         * falls back to a spring-back to the crossed bound, whose target replaces finalPos. Both
         * paths leave finished false, so the result is true.
         */
        public boolean scrollingPositioning(int start, int end, int velocity, int min, int max, int over) {
            VivoLog.d(TAG, "start scrolling positioning");

            overscroll = over;

            finished = false;
            currVelocity = velocity;
            this.velocity = velocity;
            duration = 0;

            startPos = start;
            currPos = start;

            // The target is pushed one rest displacement past end in the direction of travel. With
            // the default of 1, start 0 and end 300 target 301, and start 300 and end 0 target -1.
            // Equal start and end count as forward.
            int finalPosition = start>end ? end-((restDisplacementThreshold >0) ? restDisplacementThreshold : sRestDisplacementThresholdLess) : end+((restDisplacementThreshold > 0) ? restDisplacementThreshold :sRestDisplacementThresholdLess) ;

            finalPos = finalPosition;

            if (start > max || start < min) {
                startSpringBack(start, start > max ? max : min, velocity);
                return !finished;
            }
            maxPos = max;
            minPos = min;
            mode = SPLINE;

            startTime = SystemClock.uptimeMillis();
            springSim.setSpring(scrollPositioningConfig);
            springSim.setPosition(start);

            int scaledVelocity = (int) (velocity * velocityScale);

            // Without bounce, update() leaves the spring where it settles rather than snapping it
            // onto the target.
            springSim.bounce = false;
            springSim.restVelocityThreshold = sRestThresholdVelocity;
            springSim.restDisplacementThreshold = (restDisplacementThreshold > 0) ? restDisplacementThreshold :sRestDisplacementThresholdLess;

            springSim.setVelocity(scaledVelocity);
            springSim.setFinalPosition(finalPosition);

            springEstimator.configure(start, finalPosition, scaledVelocity, scrollPositioningConfig,
                     (restDisplacementThreshold > 0) ? restDisplacementThreshold :sRestDisplacementThresholdLess,
                    sRestThresholdVelocity);

            float duration = springEstimator.springSolution.getDuration();
            this.duration = (int) (Float.compare(duration, -1.0f) == 0 ? 500f : duration * 1000f);

            return !finished;
        }
    }

    /**
     * Uses the static sEnableFlywheel as the flywheel flag, and a ReboundInterpolator for
     * SCROLL_MODE.
     */
    public ReboundOverScroller(Context context) {
        this(context, null);
    }

    public ReboundOverScroller(Context context, Interpolator interpolator) {
        this(context, interpolator, sEnableFlywheel);
        // 设置默认减术曲线作为插值器
    }

    // 设置飞轮
    public ReboundOverScroller(Context context, Interpolator interpolator, boolean flywheel) {
        // A null interpolator is replaced by ReboundInterpolator. init() runs on every
        // construction and rewrites the static velocity thresholds from system properties, so the
        // latest instance sets them for all.
        VivoLog.d(TAG, "flywheel=" + flywheel);
        mInterpolator = interpolator == null ? new ReboundInterpolator() : interpolator;
        mFlywheel = flywheel;
        mScrollerX = new AxisScroller(context);
        mScrollerY = new AxisScroller(context);
        init();
    }

    /**
     * A property value that is not a number makes Integer.valueOf throw. This also turns the
     * 180000 velocity cap back on for every instance.
     */
    public void init() {
        // 设置阈值速度
        sThresholdFlingVelocitySingle = (!sEnableFlywheel) ? Integer.valueOf(VivoUtils.getSystemProperty(KEY_THRESHOLD_FLING_VELOCITY, String.valueOf(MAX_VELOCITY_FLYWHEEL)))
                : Integer.valueOf(VivoUtils.getSystemProperty(KEY_THRESHOLD_FLING_VELOCITY, String.valueOf(MAX_VELOCITY_SINGLE)));
        VivoLog.d(TAG, "THRESHOLD_FLING_VELOCITY=" + sThresholdFlingVelocitySingle);
        sThresholdFlingVelocityFlywheel = Integer.valueOf(VivoUtils.getSystemProperty(KEY_THRESHOLD_FLING_VELOCITY_FLYWHEEL, String.valueOf(MAX_VELOCITY_FLYWHEEL)));
        VivoLog.d(TAG, "THRESHOLD_FLING_VELOCITY_FLYWHEEL=" + sThresholdFlingVelocityFlywheel);
        sEnableThresholdVelocity = true;
    }

    /**
     * Passes the static flywheel flag, then overrides the shared spring settings through
     * initFromContext.
     */
    public ReboundOverScroller(Context context, double flingFriction, double velocityScale, double cubicFriction, double cubicTension, double bounceFriction, double bounceTension) {
        this(context, null, sEnableFlywheel, flingFriction, velocityScale, cubicFriction, cubicTension, bounceFriction, bounceTension);
    }

    public ReboundOverScroller(Context context, Interpolator interpolator, boolean flywheel
            , double flingFriction, double velocityScale, double cubicFriction, double cubicTension, double bounceFriction, double bounceTension) {
        // initFromContext runs after init(), with the arguments reordered: velocityScale, then
        // flingFriction, then tension before friction for cubic and bounce.
        VivoLog.d(TAG, "flywheel=" + flywheel);
        mInterpolator = interpolator == null ? new ReboundInterpolator() : interpolator;
        mFlywheel = flywheel;
        mScrollerX = new AxisScroller(context);
        mScrollerY = new AxisScroller(context);
        init();
        initFromContext(velocityScale, flingFriction, cubicTension, cubicFriction, bounceTension, bounceFriction);
    }

    /**
     * Affects only SCROLL_MODE interpolation; null restores ReboundInterpolator.
     */
    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator == null ? new ReboundInterpolator() : interpolator;
    }

    /**
     * Fast-start easing built on an exponential curve stretched by 8, so most of the motion
     * happens early; an input of 0.5 already yields about 0.97. scale normalises the curve so that
     * an input of 1 maps to 1.
     */
    public static class ReboundInterpolator implements Interpolator {

        /**
         * 指数函数
         */
        public static float exponentialEase(float progress) {
            // With f = 8p, the curve rises as f - 1 + e^-f below f = 1 and approaches 1 as 1/e +
            // (1 - e^(1-f)) * (1 - 1/e) above it. Both pieces give 1/e at f = 1, so the curve is
            // continuous. For example, p 0.0625 gives about 0.1065.
            float fixProgress = progress * 8;
            return fixProgress < 1 ? fixProgress - (1 - (float) Math.exp(-fixProgress))
                    : 0.36787945F + (1 - (float) Math.exp(1 - fixProgress))
                    * 0.63212055F;   // 0.36787945 = 1/e
        }

        /**
         * exponentialEase(1) is just under 1 (about 0.9994), so scale is slightly above 1, and
         * offset takes up any float rounding so that an input of 1 returns 1.
         */
        public static final float scale = 1 / exponentialEase(1);
        public static final float offset = 1 - scale * exponentialEase(1);

        @Override
        public float getInterpolation(float input) {
            float val = scale * exponentialEase(input);
            // The offset is applied only to positive values, so an input of 0 stays exactly 0.
            return val > 0 ? val + offset : val;
        }
    }

    /**
     * Amplifies a fling that continues a fast one in the same direction. A direction change, a
     * previous speed of 2300 or less, or a new speed of 12000 or less resets the count to 1 and
     * leaves the velocity unchanged. Otherwise the count rises and the previous velocity is added,
     * with an extra 1.5x on the 8th link and 2x on the 9th to 13th. The count argument is a copy,
     * so it is stored back only for vec "X" or "Y".
     */
    private int flywheelCalculation(int flywheelCount, float lastVal, int currentVal, String vec) {
        VivoLog.d(TAG, vec + "-> " + Math.abs(lastVal) + " >" + 2300 + ":" + (Math.abs(lastVal) > 2300)
                + "-> " + Math.abs(currentVal) + " >" + 12000 + ":" + (Math.abs(currentVal) > 12000));
        // Math.signum promotes the int to float. A new velocity of 0 differs from a moving
        // previous one and resets; if both are 0, the speed test below resets instead.
        if (Math.signum(currentVal) != Math.signum(lastVal)) {
            flywheelCount = 1;
            VivoLog.d(TAG, "Signum mFlywheelCount" + vec + " = " + flywheelCount + "!");
            // 判断当前速度是否满足飞轮连续滑动要求
        } else if (Math.abs(lastVal) > 2300) {
            if (Math.abs(currentVal) > 12000) {
                flywheelCount++;
                // Example: a previous 5000 and a new 15000 as the 8th link give (15000 + 5000) *
                // 1.5 = 30000. The compound assignments truncate back to int.
                currentVal += lastVal;
                switch (flywheelCount) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        break;
                    case 8:
                        currentVal *= 1.5F;
                        break;
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                        currentVal *= 2.0F;
                        break;
                    // Past 13, velocities still accumulate but get no multiplier.
                    default:
                        break;
                }
                VivoLog.d(TAG, "Satisfied mFlywheelCount" + vec + " = " + flywheelCount + "!");
            } else {
                flywheelCount = 1;
                VivoLog.d(TAG, "Unsatisfied mFlywheelCount" + vec + " = " + flywheelCount + "!");
            }
        } else {
            flywheelCount = 1;
            VivoLog.d(TAG, "Unsatisfied mFlywheelCount" + vec + " = " + flywheelCount + "!");
        }
        // 保存飞轮计数
        if (vec.equals("X")) {
            mFlywheelCountX = flywheelCount;
        } else if (vec.equals("Y")) {
            mFlywheelCountY = flywheelCount;
        }
        // 输出当前速度
        return currentVal;
    }

    // 设置关闭飞轮及相关参数
    public static void setEnableFlywheel(boolean enableFlywheel) {
        // Only changes the default used by constructors without a flywheel flag; existing
        // scrollers keep their final mFlywheel.
        sEnableFlywheel = enableFlywheel;
        sThresholdFlingVelocitySingle = (enableFlywheel) ? MAX_VELOCITY_SINGLE : MAX_VELOCITY_FLYWHEEL;
    }

    /**
     * True only when both axes have finished.
     */
    public final boolean isFinished() {
        return mScrollerX.finished && mScrollerY.finished;
    }

    /**
     * For flings, this is the decay estimate from fling(), not a bound on the real motion.
     */
    @Deprecated
    public final int getDuration() {
        return Math.max(mScrollerX.duration, mScrollerY.duration);
    }

    public final int getCurrX() {
        return mScrollerX.currPos;
    }

    public final int getCurrY() {
        return mScrollerY.currPos;
    }

    /**
     * Live spring velocity in fling modes; startScroll sets it to 0, and SCROLL_MODE does not
     * change it.
     */
    public float getCurrVelocityX() {
        return mScrollerX.currVelocity;
    }

    public float getCurrVelocityY() {
        return mScrollerY.currVelocity;
    }

    public final int getStartX() {
        return mScrollerX.startPos;
    }

    public final int getStartY() {
        return mScrollerY.startPos;
    }

    public final int getFinalX() {
        return mScrollerX.finalPos;
    }

    public final int getFinalY() {
        return mScrollerY.finalPos;
    }

    /**
     * Also marks the axis unfinished. In SCROLL_MODE the next frame interpolates toward the new
     * value.
     */
    @Deprecated
    public void setFinalX(int newX) {
        mScrollerX.finalPos = newX;
        mScrollerX.finished = false;
    }

    @Deprecated
    public void setFinalY(int newY) {
        mScrollerY.finalPos = newY;
        mScrollerY.finished = false;
    }

    // 设置阻力
    public final void setFriction(float friction) {
        // Both calls write the shared static frictionConfig, so the new fling friction applies to
        // every instance.
        mScrollerX.setFriction(friction);
        mScrollerY.setFriction(friction);
    }

    // 设置计算样条滑动距离所用的摩擦系数
    public final void setSplineFlingDistanceFriction(float friction) {
        // Per instance, unlike the fling friction. Only the spline-distance path used by
        // startScrollingPositioning reads it.
        mScrollerX.splineFriction = (friction);
        mScrollerY.splineFriction = (friction);
    }

    /**
     * Stores the distance in the axis' splineDistance field, which the next fling() overwrites.
     */
    public int getSplineFlingDistanceX(int velocity) {
        mScrollerX.computeSplineFlingDistance(velocity);
        return mScrollerX.splineDistance;
    }

    public int getSplineFlingDistanceY(int velocity) {
        mScrollerY.computeSplineFlingDistance(velocity);
        return mScrollerY.splineDistance;
    }

    // 设置滚动定位的弹簧参数
    public final void setScrollingPositioningConfig(float tension, float friction) {
        // Mutates the shared static config in place, so positioning runs started afterwards on any
        // instance use it.
        AxisScroller.scrollPositioningConfig.width = tension;
        AxisScroller.scrollPositioningConfig.height = friction;
    }

    /**
     * Replaces the static bounce config for all instances; later notifyEdgeReached calls pick it
     * up.
     */
    public void initBounceConfig(double tension, double friction) {
        AxisScroller.bounceConfig = new Dimensions(tension, friction);
    }

    /**
     * Replaces the static cubic config for all instances; later startSpringBack calls pick it up.
     */
    public void initCubicConfig(double tension, double friction) {
        AxisScroller.cubicConfig = new Dimensions(tension, friction);
    }

    /**
     * Sets the global velocity scale, the fling friction, then cubic and bounce tension and
     * friction.
     */
    public void initFromContext(double velocityScale, double flingFriction, double cubicTension, double cubicFriction, double bounceTension, double bounceFriction) {
        // All four fields are static, so this reconfigures every ReboundOverScroller in the
        // process, not only this one. The fling config keeps a tension of 0.
        AxisScroller.velocityScale = velocityScale;

        AxisScroller.frictionConfig = new Dimensions(0, flingFriction);
        AxisScroller.cubicConfig = new Dimensions(cubicTension, cubicFriction);
        AxisScroller.bounceConfig = new Dimensions(bounceTension, bounceFriction);
    }

    /**
     * Returns the current velocity.
     */
    public float getCurrVelocity() {
        // Uses the axes' velocity fields; for example, 3000 and 4000 give 5000.
        return (float) Math.sqrt(mScrollerX.velocity * mScrollerX.velocity
                + mScrollerY.velocity * mScrollerY.velocity);
    }

    /**
     * Call this when you want to know the new location.  If it returns true,
     * the animation is not yet finished.
     */
    public boolean computeScrollOffset() {
        VivoLog.d(TAG2, "computeScrollOffset");
        // Returns false only if both axes were already finished before the call. The frame on
        // which SCROLL_MODE ends still returns true.
        if (isFinished()) {
            return false;
        }

        switch (mMode) {
            case SCROLL_MODE:
                long time = AnimationUtils.currentAnimationTimeMillis();
                // Any scroller can be used for time, since they were started
                // together.
                final long elapsedTime = time - mScrollerX.startTime;

                final int duration = mScrollerX.duration;
                if (elapsedTime < duration) {
                    // Both axes share X's start time and duration, because startScroll gives them
                    // the same values.
                    float q = (float) (elapsedTime) / duration;

                    float point = mInterpolator.getInterpolation(q);

                    if (!mScrollerX.finished) {
                        mScrollerX.applyFraction(point);
                    }
                    if (!mScrollerY.finished) {
                        mScrollerY.applyFraction(point);
                    }
                } else {
                    abortAnimation();
                }
                break;

            case FLING_MODE:
                // Each unfinished axis takes one step. When update() reports rest, finish() pins
                // currPos to finalPos.
                if (!mScrollerX.finished) {
                    if (!mScrollerX.update()) {
                        mScrollerX.finish();
                    }
                }

                if (!mScrollerY.finished) {
                    if (!mScrollerY.update()) {
                            mScrollerY.finish();
                    }
                }
                break;
        }

        return true;
    }

    public void startScroll(int startX, int startY, int dx, int dy) {
        startScroll(startX, startY, dx, dy, DEFAULT_DURATION);
    }

    /**
     * Both axes are armed, so an axis with dx or dy of 0 stays unfinished, in place, until the
     * duration ends.
     */
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        mMode = SCROLL_MODE;
        mScrollerX.startScroll(startX, dx, duration);
        mScrollerY.startScroll(startY, dy, duration);
    }

    // 结束动画
    public void abortAnimation() {
        // Jumps both axes to finalPos and resets their springs.
        mScrollerX.finish();
        mScrollerY.finish();
    }

    /**
     * Only toggles the flags; positions, modes and springs are left untouched.
     */
    public final void forceFinished(boolean finished) {
        AxisScroller.setFinished(mScrollerX, AxisScroller.setFinished(mScrollerY, finished));
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
    }

    /**
     * Y gets a zero-velocity fling from 0 with bounds 0..0, so both axes go through fling().
     */
    public void flingX(int startX, int velocityX, int minX, int maxX, int overX) {
        fling(startX, 0, velocityX, 0, minX, maxX, 0, 0, overX, 0);
    }

    /**
     * Vertical-only overload; X runs a zero-velocity fling at 0.
     */
    public void fling(int startY, int velocityY, int minY, int maxY, int overY) {
        fling(0, startY, 0, velocityY, 0, 0, minY, maxY, 0, overY);
    }

    // 当 |velocityX|<1200 and |velocityY|<1200 --> stopped
    // 起始点:currPos=finalPos=startX/startY
    public void fling(int startX, int startY, int velocityX, int velocityY
            , int minX, int maxX, int minY, int maxY, int overX, int overY) {
        // When both speeds are under 1200, the axes are pinned to the start and both velocities
        // become 0. If only one is under, it keeps its value.
        final int velocityLimit = 1200;
        VivoLog.d(TAG, "fling: Vx=" + velocityX + " , Vy=" + velocityY + " , minVel=" + velocityLimit + " , sX=" + startX + " , sY=" + startY);
        if (Math.abs(velocityX) < velocityLimit && Math.abs(velocityY) < velocityLimit) {
            setCurrX(startX);
            setCurrY(startY);
            velocityX = 0;
            velocityY = 0;
        }
        // Wall-clock time, compared with mLastFlingTime. The previous velocities are the axes'
        // velocity fields, which update() keeps at the live spring speed.
        long thisTime = System.currentTimeMillis();
        VivoLog.d(TAG, "mFlywheel=" + mFlywheel);
        // 飞轮处理
        if (mFlywheel) {
            float lastVeloX = mScrollerX.velocity;
            float lastVeloY = mScrollerY.velocity;
            // Flings more than 700 ms apart never chain.
            if (Math.abs(thisTime - mLastFlingTime) > 700L) {
                mFlywheelCountX = 1;
                mFlywheelCountY = 1;
                VivoLog.d(TAG, "> sMaxWheelFlingInterval mFlywheelCountX/Y = 1!");
            } else {
                // 飞轮处理函数-->输出当前速度
                velocityX = flywheelCalculation(mFlywheelCountX, lastVeloX, velocityX, "X");
                velocityY = flywheelCalculation(mFlywheelCountY, lastVeloY, velocityY, "Y");
            }
        }
        // 更新当前时间
        mLastFlingTime = thisTime;
        // "非飞轮"的速度计算
        velocityX = thresholdVelocity(velocityX);
        velocityY = thresholdVelocity(velocityY);
        VivoLog.d(TAG, "mFlywheelCountX=" + mFlywheelCountX + " ,velocityX=" + velocityX);
        VivoLog.d(TAG, "mFlywheelCountY=" + mFlywheelCountY + " ,velocityY=" + velocityY);

        // Both axes start together in FLING_MODE, even one with zero velocity.
        mMode = FLING_MODE;
        mScrollerX.fling(startX, velocityX, minX, maxX, overX);
        mScrollerY.fling(startY, velocityY, minY, maxY, overY);
    }

    // 不启用"非飞轮"的速度计算
    public void setEnableThresholdFlingVelocity(boolean enable) {
        sEnableThresholdVelocity = enable;
    }

    // 最高限制速度
    private int thresholdVelocity(int velocity) {
        // Caps the magnitude at 180000 while enabled, keeping the sign, so -200000 becomes
        // -180000.
        return (sEnableThresholdVelocity && Math.abs(velocity)>180000) ? (int) Math.signum(velocity) * 180000 : velocity;
    }

    /**
     * finalPos is set too, so finish() keeps the new value.
     */
    public void setCurrX(int newX) {
        mScrollerX.currPos = newX;
        mScrollerX.finalPos = newX;
    }

    public void setCurrY(int newY) {
        mScrollerY.currPos = newY;
        mScrollerY.finalPos = newY;
    }

    /**
     * Static and shared by every instance; init() overwrites it whenever another scroller is
     * constructed.
     */
    public void setThresholdFlingVelocity(int velocity) {
        sThresholdFlingVelocitySingle = velocity;
    }

    public void setThresholdFlingVelocityFlywheel(int velocity) {
        sThresholdFlingVelocityFlywheel = velocity;
    }

    /**
     * Read when a spring or fling starts, so it applies to motions started afterwards.
     */
    public void setRestThresholdVelocity(int restThresholdVelocity) {
        sRestThresholdVelocity = restThresholdVelocity;
        VivoLog.d(TAG, "sRestThresholdVelocity = " + sRestThresholdVelocity);
    }

    /**
     * Positive values override the static rest displacements for both axes of this instance only;
     * 0 or a negative value restores the defaults.
     */
    public void setRestDisplacementThreshold(int restDisplacementThreshold) {
        mScrollerX.restDisplacementThreshold = restDisplacementThreshold;
        mScrollerY.restDisplacementThreshold = restDisplacementThreshold;
        VivoLog.d(TAG, "mRestDisplacementThreshold = " + restDisplacementThreshold);
    }

    /**
     * True only while moving, and only when each velocity's sign matches that axis' planned
     * direction. An axis with no planned travel matches only a zero velocity.
     */
    public boolean isScrollingInDirection(float xVelocity, float yVelocity) {
        final int dx = mScrollerX.finalPos - mScrollerX.startPos;
        final int dy = mScrollerY.finalPos - mScrollerY.startPos;

        return !isFinished() && Math.signum(xVelocity) == Math.signum(dx) &&
                Math.signum(yVelocity) == Math.signum(dy);
    }

    /**
     * Sets FLING_MODE so computeScrollOffset steps the spring; the other axis is left as it was.
     */
    public boolean springBackX(int startX, int minX, int maxX) {
        mMode = FLING_MODE;
        return mScrollerX.springBack(startX, minX, maxX);
    }

    public boolean springBackY(int startY, int minY, int maxY) {
        mMode = FLING_MODE;
        return mScrollerY.springBack(startY, minY, maxY);
    }

    /**
     * Both axes are tried without short-circuiting, and the result is true if either started.
     */
    public boolean springBack(int startX, int startY, int minX, int maxX, int minY, int maxY) {
        mMode = FLING_MODE;

        final boolean spingbackX = mScrollerX.springBack(startX, minX, maxX);
        final boolean spingbackY = mScrollerY.springBack(startY, minY, maxY);
        return spingbackX || spingbackY;
    }

    /**
     * Starts an animation even when start lies inside bounds, because AxisScroller.springBackToEnd
     * always clears finished.
     */
    public boolean springBackToEndX(int startX, int endX) {
        mMode = FLING_MODE;
        return mScrollerX.springBackToEnd(startX, endX);
    }

    public boolean springBackToEndX(int startX, int endX, int velocityX) {
        mMode = FLING_MODE;
        return mScrollerX.springBackToEnd(startX, endX, velocityX);
    }

    public boolean springBackToEndY(int startY, int endY) {
        mMode = FLING_MODE;
        return mScrollerY.springBackToEnd(startY, endY);
    }

    public boolean springBackToEndY(int startY, int endY, int velocityY) {
        mMode = FLING_MODE;
        return mScrollerY.springBackToEnd(startY, endY, velocityY);
    }

    /**
     * Any unfinished axis outside SPLINE counts, so CUBIC, BOUNCE and a running startScroll
     * (SCROLL) all report true.
     */
    public boolean isOverScrolled() {
        // check if overscrolled
        if ((!mScrollerX.finished && mScrollerX.mode != AxisScroller.SPLINE) ||
                (!mScrollerY.finished && mScrollerY.mode != AxisScroller.SPLINE)) {
            return true;
        }
        return false;
    }

    /**
     * Predicts where a fling would stop from the spline distance, snaps that point to the nearest
     * multiple of interval through computeDistance, then springs there. With interval 100 and
     * start 0, a predicted 270 snaps to 300 and 230 snaps to 200. An interval of 0 makes % throw
     * ArithmeticException.
     */
    public void startScrollingPositioningX(int startX, int velocityX, int interval, int min, int max, int overX) {
        int splineFlingDistanceX = getSplineFlingDistanceX(velocityX);
        int finalPosition = splineFlingDistanceX + startX;
        VivoLog.d(TAG, "splineFlingDistanceX=" + splineFlingDistanceX);
        finalPosition = finalPosition + computeDistance(finalPosition % interval, interval);
        VivoLog.d(TAG, "finalPosition=" + finalPosition);
        scrollingPositioningX(startX, finalPosition, velocityX, min, max, overX);
    }

    /**
     * Returns the offset that rounds a remainder to the nearest multiple of pathWidth. Remainders
     * beyond half go up to the next multiple, and those up to and including half go back. With
     * width 100, 70 gives +30 and 50 gives -50.
     */
    public int computeDistance(int preDistance, int pathWidth) {

        // Negative remainders from Java's % snap the same way on the negative side, e.g. -30
        // gives +30 to reach 0 and -70 gives -30 to reach -100.
        int mWindow = pathWidth / 2;
        if (Math.abs(preDistance) > mWindow) {
            return (preDistance < 0 ? -pathWidth : pathWidth) - preDistance;
        } else {
            return -preDistance;
        }
    }

    /**
     * Sets FLING_MODE so computeScrollOffset drives the positioning spring on X only.
     */
    public boolean scrollingPositioningX(int startX, int endX, int velocityX, int minX, int maxX, int overX) {
        mMode = FLING_MODE;
        return mScrollerX.scrollingPositioning(startX, endX, velocityX, minX, maxX, overX);
    }

    public boolean scrollingPositioningY(int startY, int endY, int velocityY, int minY, int maxY, int overY) {
        mMode = FLING_MODE;
        return mScrollerY.scrollingPositioning(startY, endY, velocityY, minY, maxY, overY);
    }

    /**
     * Both axes run regardless of each other's result.
     */
    public boolean scrollingPositioning(int startX, int endX, int velocityX, int minX, int maxX, int overX
            , int startY, int endY, int velocityY, int minY, int maxY, int overY) {
        mMode = FLING_MODE;

        final boolean scrollingPositioningX = mScrollerX.scrollingPositioning(startX, endX, velocityX, minX, maxX, overX);
        final boolean scrollingPositioningY = mScrollerY.scrollingPositioning(startY, endY, velocityY, minY, maxY, overY);
        return scrollingPositioningX || scrollingPositioningY;
    }

    public void startScrollingPositioningY(int startY, int velocityY, int interval, int min, int max, int overY) {
        int splineFlingDistanceY = getSplineFlingDistanceY(velocityY);
        int finalPosition = splineFlingDistanceY + startY;
        VivoLog.d(TAG, "splineFlingDistanceY=" + splineFlingDistanceY);
        finalPosition = finalPosition + computeDistance(finalPosition % interval, interval);
        VivoLog.d(TAG, "finalPosition=" + finalPosition);
        scrollingPositioningY(startY, finalPosition, velocityY, min, max, overY);
    }

    /**
     * Forwards to the X axis, which reacts only during a fling or a SCROLL.
     */
    public void notifyHorizontalEdgeReached(int startX, int finalX, int overX) {
        mScrollerX.notifyEdgeReached(startX, finalX, overX);
    }

    public void notifyVerticalEdgeReached(int startY, int finalY, int overY) {
        mScrollerY.notifyEdgeReached(startY, finalY, overY);
    }

    /**
     * Also true for an idle axis, because SPLINE is the initial mode and finish() does not change
     * the mode.
     */
    public boolean isFlingXState() {
        return mScrollerX.mode == AxisScroller.SPLINE;
    }

    public boolean isFlingYState() {
        return mScrollerY.mode == AxisScroller.SPLINE;
    }

    /**
     * Both axes get the same listener through separate soft references, so it can be collected if
     * nothing else holds it. A null argument leaves any existing listener in place.
     */
    public void addFlingListener(OnSettledListener listener) {
        if (listener != null) {
            mScrollerX.listener = new SoftReference<>(listener);
        }
        if (listener != null) {
            mScrollerY.listener = new SoftReference<>(listener);
        }
    }

    /**
     * Clears and drops each reference that is set, and does nothing for an axis without one.
     */
    public void removeFlingListener() {
        SoftReference<OnSettledListener> listenerX = mScrollerX.listener;
        if (listenerX != null) {
            listenerX.clear();
            mScrollerX.listener = null;
        }
        SoftReference<OnSettledListener> listenerY = mScrollerY.listener;
        if (listenerY != null) {
            listenerY.clear();
            mScrollerY.listener = null;
        }
    }

    /**
     * Measures from the earlier axis start time. update() moves startTime on every spring frame,
     * so during a fling this counts only the time since that axis' last step.
     */
    public int timePassed() {
        long time = Math.min(mScrollerX.startTime, mScrollerY.startTime);
        return (int) (AnimationUtils.currentAnimationTimeMillis() - time);
    }

    /**
     * Sets each axis' duration so it ends extendDuration ms after now, measured from that axis'
     * own startTime, and marks both axes unfinished.
     */
    @Deprecated
    public void extendDuration(int extendDuration) {
        mScrollerX.duration = (int) (AnimationUtils.currentAnimationTimeMillis() - mScrollerX.startTime) + extendDuration;
        mScrollerX.finished = false;
        mScrollerY.duration = (int) (AnimationUtils.currentAnimationTimeMillis() - mScrollerY.startTime) + extendDuration;
        mScrollerY.finished = false;
    }
}
