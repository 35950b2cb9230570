/*
 * Models a one-dimensional mass-spring-damper and estimates how long it takes to settle. configure
 * takes stiffness and damping from a Dimensions and picks the closed-form solution for the
 * critically damped, overdamped or underdamped case. Each solution's constructor computes its
 * duration at once, reading the estimator's current thresholds and spring constants through the
 * inner-class link. Positions are offsets from the target, so settling means the offset lies
 * within restDisplacementThreshold of zero. Durations of 0 and -1 are sentinels, explained where
 * each estimate sets them.
 */
package galtafen.galtafen.vivo_if.galtafen.spring;

import android.content.Context;

import com.evmerel.widget.common.util.VivoLog;
import com.evmerel.widget.common.util.VivoUtils;

import java.lang.ref.WeakReference;

public class SpringEstimator {
    public float damping;
    public float deltaTimeSec;
    public float initialVelocity;
    public float mass;
    /**
     * Half-width of the band around zero, the target, that counts as settled; always stored as an
     * absolute value.
     */
    public float restDisplacementThreshold;
    /**
     * Velocity bound read only by the underdamped estimate; setRestDisplacementThreshold keeps it
     * at 62.5 times the displacement band, while configure takes it as passed.
     */
    public float restVelocityThreshold;
    /**
     * Solution built by the last configure call; null until configure has run.
     */
    public SpringSolution springSolution;
    public float startPosition;
    public float stiffness;
    public float targetPosition;
    /**
     * Weak, so the estimator does not keep the Context alive; once it is cleared,
     * setMaxDeltaTimeSec leaves deltaTimeSec unchanged and only logs.
     */
    public WeakReference<Context> mContextWeakReference;

    public SpringEstimator(Context context) {
        this.restDisplacementThreshold = Float.MIN_VALUE;
        this.restVelocityThreshold = Float.MIN_VALUE;
        this.targetPosition = 0.0f;
        this.startPosition = 0.0f;
        this.initialVelocity = 0.0f;
        this.damping = 15.0f;
        this.stiffness = 800.0f;
        this.mass = 1.0f;
        this.deltaTimeSec = 16.0f;
        mContextWeakReference = new WeakReference<>(context);
        // Sets the displacement band to 0.75 and the velocity band to 0.75 × 62.5 = 46.875,
        // replacing the Float.MIN_VALUE values assigned above.
        this.setRestDisplacementThreshold(this.defaultPrecision());
    }

    /**
     * Taking the absolute value gives a symmetric band even for negative input, and the velocity
     * bound follows as 62.5 times it: -2 gives 2 and 125. Returns this so calls can be chained.
     */
    public SpringEstimator setRestDisplacementThreshold(float restDisplacementThreshold) {
        this.restDisplacementThreshold = Math.abs(restDisplacementThreshold);
        this.restVelocityThreshold = this.restDisplacementThreshold * 62.5f;
        return this;
    }

    /**
     * Displacement band the constructor installs.
     */
    public float defaultPrecision() {
        return 0.75f;
    }

    /**
     * Unlisted refresh rates leave deltaTimeSec at its previous value, which starts at 16. The
     * value is a per-frame time in milliseconds; bisectRoot and findSettleTime split their search
     * window into the 16 steps between their 17 samples whatever it is.
     */
    private void setMaxDeltaTimeSec() {
        VivoLog.d("SpringEstimateUtils", "setMaxDeltaTimeSec");
        String suffix;
        if (this.mContextWeakReference == null) {
            suffix = "null == mContextWeakReference";
        } else {
            Context context = mContextWeakReference.get();
            if (context == null) {
                suffix = "null == context";
            } else {
                final int refreshRate = VivoUtils.getRefreshRate(context);
                // Each case is roughly 1000 divided by the rate, for example 1000 / 30 ≈ 33.3
                // gives 33 and 1000 / 144 ≈ 6.9 gives 7.
                switch (refreshRate) {
                    case 30:
                        deltaTimeSec = 33;
                        break;
                    case 60:
                        deltaTimeSec = 16;
                        break;
                    case 72:
                        deltaTimeSec = 14;
                        break;
                    case 90:
                        deltaTimeSec = 11;
                        break;
                    case 120:
                        deltaTimeSec = 8;
                        break;
                    case 144:
                        deltaTimeSec = 7;
                        break;
                }
                suffix = "DELTA_TIME_SEC=" + deltaTimeSec;
            }
        }
        VivoLog.d("SpringEstimateUtils", suffix);
    }

    /**
     * Resets the model for a move from startPosition to targetPosition and replaces
     * springSolution, with mass fixed at 1. Both thresholds are taken as passed, so
     * restVelocityThreshold is not derived from the displacement band here. The fields must be
     * assigned before a solution is constructed, because its constructor reads them through
     * SpringEstimator.this while estimating the duration.
     */
    public void configure(float startPosition, float targetPosition, int initialVelocity, Dimensions dimensions, float restDisplacementThreshold, float restVelocityThreshold) {
        setMaxDeltaTimeSec();
        this.mass = 1.0f;
        // Width becomes stiffness, clamped to [1, 999]: DEFAULT gives 176, and a width of 2000
        // would give 999.
        this.stiffness = Math.min(Math.max(1.0f, (float) dimensions.width), 999.0f);
        // Height becomes damping, clamped to [1, 99]; DEFAULT gives 26. The lower bound keeps the
        // rate -damping / 2 away from zero, and the critically damped estimate divides by that
        // rate.
        this.damping = Math.min(Math.max(1.0f, (float) dimensions.height), 99.0f);
        // If building the new solution throws, the field is left null rather than still holding
        // the previous solution.
        this.springSolution = null;
        this.startPosition = startPosition;
        this.targetPosition = targetPosition;
        this.initialVelocity = initialVelocity;
        this.restDisplacementThreshold = Math.abs(restDisplacementThreshold);
        this.restVelocityThreshold = restVelocityThreshold;
        // Measured from the target, so every solution decays toward 0 rather than toward
        // targetPosition.
        float displacement = this.startPosition - this.targetPosition;
        float velocity = this.initialVelocity;
        float damping = this.damping;
        float mass = this.mass;
        float stiffness = this.stiffness;
        float dampingSquared = damping * damping;
        float criticalTerm = 4.0f * mass * stiffness;
        float discriminant = dampingSquared - criticalTerm;
        // Float.compare treats only exact equality as critical damping. With DEFAULT, 26² = 676 is
        // less than 4 · 1 · 176 = 704, so the underdamped branch runs. Stiffness 169 with damping
        // 26 gives 676 on both sides and takes the critical branch.
        int compare = Float.compare(dampingSquared, criticalTerm);
        VivoLog.d("SpringEstimateUtils", "compare=" + compare);
        SpringSolution solution;
        // Pick the closed-form solution by the sign of the characteristic discriminant
        if (compare == 0) {
            // Double root r = -c / 2m. x(t) = (A + Bt)e^{rt}, with A = x0 and B = v0 - r·x0 so
            // that x'(0) = v0.
            float rate = -damping / (mass * 2.0f);
            solution = new CriticallyDampedSolution(displacement, velocity - rate * displacement, rate);
        } else if (compare > 0) {
            double negativeDamping = -damping;
            double discriminantValue = discriminant;
            double twoMass = mass * 2.0f;
            // Two real roots, with rateFast the more negative. Solving A + B = x0 and A·rateFast +
            // B·rateSlow = v0 gives B = (v0 - rateFast·x0) / (rateSlow - rateFast) and A = x0 - B.
            float rateFast = (float) ((negativeDamping - Math.sqrt(discriminantValue)) / twoMass);
            float rateSlow = (float) ((negativeDamping + Math.sqrt(discriminantValue)) / twoMass);
            float coefficientB = (velocity - rateFast * displacement) / (rateSlow - rateFast);
            solution = new OverdampedSolution(displacement - coefficientB, coefficientB, rateFast, rateSlow);
        } else {
            // Complex roots decayRate ± i·angularFrequency, where decayRate = -c / 2m and
            // angularFrequency = √(4mk - c²) / 2m; for DEFAULT these are -13 and √28 / 2 ≈ 2.65.
            // The sine coefficient (v0 - decayRate·x0) / angularFrequency makes the initial
            // velocity match.
            double sqrt = Math.sqrt((double) criticalTerm - dampingSquared);
            float twoMass = mass * 2.0f;
            float angularFrequency = (float) (sqrt / twoMass);
            float decayRate = -damping / twoMass;
            solution = new UnderdampedSolution(displacement, (velocity - decayRate * displacement) / angularFrequency, angularFrequency, decayRate);
        }
        this.springSolution = solution;
    }

    /**
     * Offset (A + Bt)·e^{decayRate·t}.
     */
    public class CriticallyDampedSolution extends SpringSolution {
        public float coefficientA;
        public float coefficientB;
        public float decayRate;

        public CriticallyDampedSolution(float c1, float c2, float decayRate) {
            super();
            VivoLog.d("SpringEstimateUtils", "Solution3 c1=" + c1 + " , c2=" + c2 + " , r=" + decayRate);
            this.coefficientA = c1;
            this.coefficientB = c2;
            this.decayRate = decayRate;
            this.doEstimateDuration();
        }

        @Override
        public float getDuration() {
            return this.duration;
        }

        @Override
        public float valueAt(float time) {
            this.lastValue = (float) ((this.coefficientA + this.coefficientB * time) * Math.pow(Math.E, this.decayRate * time));
            return this.lastValue;
        }

        @Override
        public float velocityAt(float time) {
            float pow = (float) Math.pow(Math.E, this.decayRate * time);
            // Product rule: B·e^{rt} + r(A + Bt)e^{rt}.
            this.velocity = (this.coefficientB * pow) + (((this.coefficientA + (this.coefficientB * time)) * this.decayRate) * pow);
            return this.velocity;
        }

        public final void doEstimateDuration() {
            // Starts from the inflection point, where x'' = e^{rt}(2rB + r²(A + Bt)) vanishes,
            // giving t = -(A + 2B/r) / B. A negative, infinite or NaN guess, as when B is 0, falls
            // back to t = 0.
            float estimateDurationTemp = -((this.coefficientA + ((this.coefficientB * 2.0f) / this.decayRate)) / this.coefficientB);
            if (!(estimateDurationTemp < 0.0f) && !Float.isInfinite(estimateDurationTemp) && !Float.isNaN(estimateDurationTemp)) {
                float position = this.valueAt(estimateDurationTemp);
                int halvings = 0;
                // Shorten the initial guess while it already lies within the rest threshold
                while (Math.abs(position) < SpringEstimator.this.restDisplacementThreshold - 0.0f) {
                    halvings++;
                    // After 999 halvings the current guess becomes the duration and no Newton pass
                    // runs.
                    if (((float) halvings) > 999.0f) {
                        this.duration = estimateDurationTemp;
                        return;
                    }
                    // Halves toward 0, for example 0.8 → 0.4 → 0.2, until the offset lies outside
                    // the band again.
                    estimateDurationTemp = (estimateDurationTemp + 0.0f) / 2.0f;
                    position = this.valueAt(estimateDurationTemp);
                }
            } else {
                estimateDurationTemp = 0.0f;
            }
            float position = this.valueAt(estimateDurationTemp);
            float velocity = this.velocityAt(estimateDurationTemp);
            int iterations = 0;
            while (true) {
                // Ends as soon as the offset is within the band, so a start already inside the
                // band keeps the current guess, which is 0 after the fallback.
                if (!(Math.abs(position) > SpringEstimator.this.restDisplacementThreshold - 0.0f)) {
                    break;
                }
                iterations++;
                if (((float) iterations) > 999.0f) {
                    break;
                }
                // Newton step t ← t - x/x'. A zero velocity makes the step infinite, and that
                // case, like a step past 0 or into NaN, ends the estimate with duration 0.
                estimateDurationTemp -= position / velocity;
                if (estimateDurationTemp < 0.0f || Float.isNaN(estimateDurationTemp) || Float.isInfinite(estimateDurationTemp)) {
                    this.duration = 0.0f;
                    return;
                } else {
                    position = this.valueAt(estimateDurationTemp);
                    velocity = this.velocityAt(estimateDurationTemp);
                }
            }
            // -1 marks that 999 Newton steps never reached the band.
            if (((float) iterations) > 999.0f) {
                this.duration = -1.0f;
            } else {
                this.duration = estimateDurationTemp;
            }
        }
    }

    /**
     * Offset A·e^{rateFast·t} + B·e^{rateSlow·t}, estimated by the same guess, halve and Newton
     * scheme as the critically damped case.
     */
    public class OverdampedSolution extends SpringSolution {
        public float coefficientA;
        public float coefficientB;
        public float rateFast;
        public float rateSlow;

        public OverdampedSolution(float c1, float c2, float rateFast, float rateSlow) {
            super();
            VivoLog.d("SpringEstimateUtils", "Solution2 c1=" + c1 + " , c2=" + c2 + " , r1=" + rateFast + " , r2=" + rateSlow);
            this.coefficientA = c1;
            this.coefficientB = c2;
            this.rateFast = rateFast;
            this.rateSlow = rateSlow;
            this.doEstimateDuration();
        }

        @Override
        public float getDuration() {
            return this.duration;
        }

        @Override
        public float valueAt(float time) {
            this.lastValue = this.coefficientA * ((float) Math.pow(Math.E, this.rateFast * time)) + this.coefficientB * ((float) Math.pow(Math.E, this.rateSlow * time));
            return this.lastValue;
        }

        @Override
        public float velocityAt(float time) {
            this.velocity = (this.coefficientA * this.rateFast * ((float) Math.pow(Math.E, this.rateFast * time))) + (this.coefficientB * this.rateSlow * ((float) Math.pow(Math.E, this.rateSlow * time)));
            return this.velocity;
        }

        public final void doEstimateDuration() {
            VivoLog.d("SpringEstimateUtils", "Solution2 doEstimateDuration");
            // Inflection guess: setting x'' = A·rateFast²·e^{rateFast·t} +
            // B·rateSlow²·e^{rateSlow·t} to zero and taking logs gives this t. If A or B is 0, a
            // log becomes infinite and the guess falls back to 0.
            float t = (((float) Math.log(Math.abs(this.coefficientA * this.rateFast * this.rateFast))) - ((float) Math.log(Math.abs((-this.coefficientB) * this.rateSlow * this.rateSlow)))) / (this.rateSlow - this.rateFast);
            if (!(t < 0.0f) && !Float.isInfinite(t) && !Float.isNaN(t)) {
                float position = this.valueAt(t);
                int halvings = 0;
                // Shorten the initial guess while it already lies within the rest threshold
                while (Math.abs(position) < SpringEstimator.this.restDisplacementThreshold - 0.0f) {
                    halvings++;
                    if (((float) halvings) > 999.0f) {
                        this.duration = t;
                        return;
                    }
                    t = (t + 0.0f) / 2.0f;
                    position = this.valueAt(t);
                }
            } else {
                t = 0.0f;
            }
            float position = this.valueAt(t);
            float velocity = this.velocityAt(t);
            int iterations = 0;
            while (true) {
                if (!(Math.abs(position) > SpringEstimator.this.restDisplacementThreshold - 0.0f)) {
                    break;
                }
                iterations += 1;
                if (((float) iterations) > 999.0f) {
                    break;
                }
                // Same Newton step as the critically damped case: a negative, NaN or infinite time
                // gives duration 0.
                t -= position / velocity;
                if (t < 0.0f || Float.isNaN(t) || Float.isInfinite(t)) {
                    this.duration = 0.0f;
                    return;
                } else {
                    position = this.valueAt(t);
                    velocity = this.velocityAt(t);
                }
            }
            // -1 when the 999-step cap was hit.
            if (((float) iterations) > 999.0f) {
                this.duration = -1.0f;
            } else {
                this.duration = t;
            }
        }
    }

    /**
     * Offset e^{decayRate·t}(A·cos ωt + B·sin ωt), where ω is angularFrequency.
     */
    public class UnderdampedSolution extends SpringSolution {
        public float coefficientA;
        public float coefficientB;
        public float angularFrequency;
        public float decayRate;

        public UnderdampedSolution(float c1, float c2, float angularFrequency, float decayRate) {
            super();
            this.coefficientA = c1;
            this.coefficientB = c2;
            this.angularFrequency = angularFrequency;
            this.decayRate = decayRate;
            this.doEstimateDuration();
        }

        @Override
        public float valueAt(float time) {
            final float envelope = (float) Math.pow(Math.E, this.decayRate * time);
            final float phase = this.angularFrequency * time;
            final float cosTerm = (float) Math.cos(phase) * this.coefficientA;
            final float sinTerm = (float)Math.sin(phase) * this.coefficientB;
            this.lastValue = envelope * (cosTerm + sinTerm);
            return this.lastValue;
        }

        @Override
        public float velocityAt(float time) {
            float pow = (float) Math.pow(Math.E, this.decayRate * time);
            float cos = (float) Math.cos(this.angularFrequency * time);
            float sin = (float) Math.sin(this.angularFrequency * time);
            // Product-rule derivative of valueAt: the envelope times the derivative of the
            // oscillating part, plus decayRate times the offset itself.
            this.velocity = ((this.coefficientB * this.angularFrequency * cos) - (this.angularFrequency * this.coefficientA * sin)) * pow
                    + (this.decayRate * pow) * ((this.coefficientB * sin) + (this.coefficientA * cos));
            return this.velocity;
        }

        @Override
        public float getDuration() {
            return this.duration;
        }

        public final void doEstimateDuration() {
            VivoLog.d("SpringEstimateUtils", "Solution3 doEstimateDuration");
            // Damping ratio ζ = c / √(4mk), taken from the outer fields set by configure; DEFAULT
            // gives √(676 / 704) ≈ 0.98.
            float dr = (float) Math.sqrt(((SpringEstimator.this.damping * SpringEstimator.this.damping) / ((4.0f * SpringEstimator.this.mass) * SpringEstimator.this.stiffness)) / (1.0f));
            // √(k/m); wd = w0·√(1 - ζ²) works out to angularFrequency, and t1 = π / wd is half an
            // oscillation period, about 1.19 for DEFAULT.
            float w0 = (float) Math.sqrt(SpringEstimator.this.stiffness / SpringEstimator.this.mass);
            float angleFreq = (float) Math.sqrt(1.0f - (dr * dr));
            float wd = angleFreq * w0;
            float t1 = (float) Math.PI / wd;
            // Phase of the oscillation modulo π. A and B are both 0 only when the start offset and
            // velocity are both 0; atan(0/0) is then NaN and the duration is 0.
            float b1 = (float) Math.atan(this.coefficientB / this.coefficientA);
            if (Float.isNaN(b1)) {
                this.duration = 0.0f;
                return;
            }
            // π/2 + b1 lies in [0, π], so after % π this is the first time within one half period
            // at which the offset crosses zero. value holds the velocity at that crossing.
            float t2 = ((((float) Math.acos(0.0d)) + b1) % (float) Math.PI) / this.angularFrequency;
            float value = this.velocityAt(t2);
            float tx0 = t2;
            // Because atan(wd / ζw0) = π/2 - atan(ζw0 / wd), this reduces to (b1 - atan(ζw0 / wd))
            // mod π, where tan(ωt - b1) = decayRate / ω. That is a zero of velocityAt, so txi is
            // the time of an offset extremum.
            float tx1 = ((((float) Math.atan(wd / (dr * w0))) + ((float) Math.acos(0.0d))) + b1) % (float) Math.PI;
            int iterations = 0;
            float elapsed = 0.0f;
            float txi = tx1 / wd;
            VivoLog.d("SpringEstimateUtils", "tx0=" + tx0 + " , ti=" + txi);
            // Step by half periods until the velocity falls within the rest threshold
            while (!(Math.abs(value) <= SpringEstimator.this.restVelocityThreshold)) {
                int iterations2 = iterations + 1;
                if (((float) iterations) >= 999.0f) {
                    iterations = iterations2;
                    break;
                }
                // Zero crossings recur every half period, so tx0 steps from crossing to crossing,
                // elapsed counts whole half periods and txi follows the matching extremum. The
                // crossing velocity shrinks by e^{decayRate·t1} each step, about e^{-15.4} for
                // DEFAULT.
                tx0 += t1;
                value = this.velocityAt(tx0);
                elapsed += t1;
                txi += t1;
                iterations = iterations2;
            }
            // -1 when 999 half periods never brought the crossing velocity within
            // restVelocityThreshold.
            if (((float) iterations) >= 999.0f) {
                this.duration = -1.0f;
                return;
            }
            float result = -1.0f;
            // If the extremum txi comes before the crossing tx0 in the current half period, the
            // search covers one half period starting at txi. If the crossing comes first, it runs
            // from the previous extremum, clamped at 0, up to txi. Any other arrangement leaves
            // -1.
            if (elapsed <= txi && txi < tx0 || elapsed == tx0) {
                result = findSettleTime(txi, t1 + txi);
                VivoLog.d("SpringEstimateUtils", "res=" + result);
            } else if (elapsed < tx0 && tx0 < txi) {
                result = findSettleTime(Math.max(0.0f, txi - t1), txi);
            }
            this.duration = result;
        }
    }

    /**
     * Inner class, so every solution reads the thresholds and constants of the estimator that
     * created it; valueAt and velocityAt also store their results in lastValue and velocity.
     */
    public abstract class SpringSolution {
        /**
         * Set once by the subclass constructor.
         */
        public float duration;
        /**
         * Offsets at 17 equal steps across the window findSettleTime is searching. bisectRoot
         * reads this array, so it must be filled for the same window before each call.
         */
        public float[] samples;
        public float lastValue;
        public float velocity;

        public abstract float getDuration();

        public abstract float valueAt(float f);

        public abstract float velocityAt(float f);

        SpringSolution() {
            this.velocity = 0.0f;
            this.duration = 0.0f;
            this.lastValue = 0.0f;
            this.samples = new float[17];
        }

        /**
         * Returns the time in [x1, x2] where the sampled offset first reaches level x0,
         * interpolating linearly between the two bracketing samples. The sign of the velocity at
         * the window midpoint decides whether an upward or a downward crossing is sought. Example:
         * window 0..16 (delta 1), level 0.75, rising, with samples[2] = 0.5 and samples[3] = 1.0,
         * gives 0 + (2 + 0.25 / 0.5) · 1 = 2.5. A flat pair returns the earlier sample's time, and
         * no crossing returns x2.
         */
        public final float bisectRoot(float x0, float x1, float x2) {
            boolean isMinRoot;
            // The step is (x2 - x1)/16, so the 17 samples cover the window exactly.
            float delta = (x2 - x1) / 16.0f;
            VivoLog.d("SpringEstimateUtils", "delta=" + delta);
            if (velocityAt((x2 + x1) / 2.0f) > 0.0f) {
                isMinRoot = true;
            } else {
                isMinRoot = false;
            }
            int i = 1;
            while (i < 17) {
                float y0 = this.samples[i - 1];
                float y1 = this.samples[i];
                float deltaY = y1 - y0;
                if (isMinRoot && !(y1 < x0)) {
                    return deltaY == 0.0f ? x1 + (i - 1) * delta : ((i - 1) + ((x0 - y0) / deltaY)) * delta + x1;
                } else if (isMinRoot || y1 > x0) {
                    i++;
                } else if (deltaY == 0.0f) {
                    return x1 + (i - 1) * delta;
                } else {
                    // Same interpolation measured from the later sample: i - (y1 - x0) / deltaY
                    // equals (i - 1) + (x0 - y0) / deltaY.
                    return ((i - ((y1 - x0) / deltaY)) * delta) + x1;
                }
            }
            return x2;
        }

        /**
         * Finds when the offset passes the band edge inside [start, end]. It samples the window,
         * takes the first pair straddling +band or -band, interpolates with bisectRoot, pulls the
         * time earlier while it still lies inside the band, then refines with Newton steps.
         * Returns start when no pair straddles either level, and -1 after 999 Newton steps.
         */
        public float findSettleTime(float start, float end) {
            boolean found = true;
            float delta = (end - start) / 16.0f;
            float searchRange = SpringEstimator.this.restDisplacementThreshold;
            for (int n = 0; n < 17; n++) {
                this.samples[n] = valueAt((((float) n) * delta) + start);
            }
            int i = 1;
            while (true) {
                if (i >= 17) {
                    found = false;
                    break;
                } else if ((this.samples[i - 1] - SpringEstimator.this.restDisplacementThreshold) * (this.samples[i] - SpringEstimator.this.restDisplacementThreshold) < 0.0f) {
                    searchRange = SpringEstimator.this.restDisplacementThreshold;
                    break;
                } else if ((this.samples[i - 1] + SpringEstimator.this.restDisplacementThreshold) * (this.samples[i] + SpringEstimator.this.restDisplacementThreshold) < 0.0f) {
                    searchRange = -SpringEstimator.this.restDisplacementThreshold;
                    break;
                } else {
                    i++;
                }
            }
            if (!found) {
                return start;
            }
            float x0 = bisectRoot(searchRange, start, end);
            float f = end;
            float x1 = end;
            end = x0;
            // While the offset at end is already inside the band, re-samples [start, end] and
            // looks for an earlier crossing. It stops once a pass moves end by less than 0.0625,
            // for example from 1.30 to 1.27.
            while (Math.abs(valueAt(end)) < SpringEstimator.this.restDisplacementThreshold && x1 - end >= 0.0625f) {
                f = end;
                delta = (end - start) / 16.0f;
                for (int n2 = 0; n2 < 17; n2++) {
                    this.samples[n2] = valueAt((((float) n2) * delta) + start);
                }
                end = bisectRoot(searchRange, start, f);
                x1 = f;
            }
            float position = valueAt(end);
            float velocity = velocityAt(end);
            int iterations = 0;
            while (Math.abs(position) > SpringEstimator.this.restDisplacementThreshold) {
                iterations++;
                if (((float) iterations) > 999.0f) {
                    break;
                }
                // Newton steps from the interpolated time; the loop exits once |x| is within the
                // band.
                end -= position / velocity;
                position = valueAt(end);
                velocity = velocityAt(end);
            }
            return ((float) iterations) > 999.0f ? -1.0f : end;
        }
    }
}
