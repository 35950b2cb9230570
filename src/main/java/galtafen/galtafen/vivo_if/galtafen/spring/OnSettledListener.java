/*
 * Callback interface whose one method, onSettled, takes no arguments and returns nothing.
 */
package galtafen.galtafen.vivo_if.galtafen.spring;

public interface OnSettledListener {
    void onSettled();
}
