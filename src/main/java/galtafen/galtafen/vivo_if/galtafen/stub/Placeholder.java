/*
 * Empty class with no members, sitting alone in the stub package.
 */
package galtafen.galtafen.vivo_if.galtafen.stub;

public class Placeholder {
}
