/*
 * Immutable tracking flags for one module, made through Builder. Each built config copies the
 * builder's values at build time, so later setter calls on the same builder do not change configs
 * already built.
 */
package com.youku.android.ykgodviewtracker.constants;

/**
 * How the views of one module are tracked. By default clicks and exposures are tracked at once and
 * no test flags are added.
 */
public class ModuleConfig {
    /**
     * Tagging waits until a config without delay is set for the module.
     */
    public final boolean needDelay;
    /**
     * Test flags; both are false unless set on the builder.
     */
    public final boolean verifyClickEnable;
    public final boolean verifyExposureEnable;
    public final boolean clickEnable;
    public final boolean exposureEnable;

    /**
     * Copies every flag once, which is why the fields can be final while the builder stays
     * mutable.
     */
    private ModuleConfig(Builder builder) {
        needDelay = builder.needDelay;
        verifyClickEnable = builder.verifyClickEnable;
        verifyExposureEnable = builder.verifyExposureEnable;
        clickEnable = builder.clickEnable;
        exposureEnable = builder.exposureEnable;
    }

    public static class Builder {
        /**
         * Defaults: clicks and exposures on, delay and verify flags off. So new Builder().build()
         * tracks both at once without test flags.
         */
        private boolean needDelay = false;
        private boolean verifyClickEnable = false;
        private boolean verifyExposureEnable = false;
        private boolean clickEnable = true;
        private boolean exposureEnable = true;

        /**
         * Each setter returns this so calls can be chained before build().
         */
        public Builder setNeedDelay(boolean needDelay) {
            this.needDelay = needDelay;
            return this;
        }

        public Builder setVerifyClickEnable(boolean verifyClickEnable) {
            this.verifyClickEnable = verifyClickEnable;
            return this;
        }

        public Builder setVerifyExposureEnable(boolean verifyExposureEnable) {
            this.verifyExposureEnable = verifyExposureEnable;
            return this;
        }

        public Builder setClickEnable(boolean clickEnable) {
            this.clickEnable = clickEnable;
            return this;
        }

        public Builder setExposureEnable(boolean exposureEnable) {
            this.exposureEnable = exposureEnable;
            return this;
        }

        /**
         * Returns a new instance on each call, so one builder can yield several configs.
         */
        public ModuleConfig build() {
            return new ModuleConfig(this);
        }
    }
}
