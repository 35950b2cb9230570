// Stand-in for the mtop network layer's generic error, with its extra code.
package com.taobao.phenix.compat.mtop;

public class MtopIndifferentException extends Exception {

    private final int extraCode;

    public MtopIndifferentException(int extraCode) {
        this.extraCode = extraCode;
    }

    public int getExtraCode() {
        return extraCode;
    }
}
