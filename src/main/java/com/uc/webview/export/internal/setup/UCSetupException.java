package com.uc.webview.export.internal.setup;

/**
 * A set-up failure with its error code.
 */
public class UCSetupException extends RuntimeException {
    /** A task ended with an error that is not a set-up error. */
    static final int UNEXPECTED = 3001;
    static final int SIGNATURE_MISMATCH = 3002;
    static final int DEX_MISMATCH = 3003;
    static final int VERIFY_FAILED = 3004;
    static final int DECOMPRESS_FAILED = 3005;
    static final int NO_DISK_SPACE = 3006;
    /** The core can't be set up in this process: another core is loaded, or set-ups kept dying. */
    static final int NEED_RESTART = 3007;
    static final int SHELL_NOT_FOUND = 3008;

    /**
     * One of the codes above. toString puts it before the message.
     */
    private final int mCode;

    public UCSetupException(int code, String msg) {
        super(msg);
        mCode = code;
    }

    public int errCode() {
        return mCode;
    }

    @Override
    public String toString() {
        // A crash-improver stop reads "UCSetupException(3007): set-up died 3 times".
        return "UCSetupException(" + mCode + "): " + getMessage();
    }
}
