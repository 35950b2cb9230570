// Stand-in for the image loader's event listener: called on the main thread with the event.
package com.taobao.phenix.intf.a;

public interface b<E> {

    /** Returns whether the listener consumed the event. */
    boolean a(E event);
}
