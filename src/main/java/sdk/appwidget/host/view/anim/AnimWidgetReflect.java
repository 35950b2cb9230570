/*
 * Declares an empty public class with no declared members.
 */
package sdk.appwidget.host.view.anim;

public class AnimWidgetReflect {
}
