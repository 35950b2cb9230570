/*
 * Tells whether a ListView can scroll further in a direction: positive means toward later items
 * and any other value toward earlier ones. From KITKAT on it asks the platform; before that it
 * judges from the visible children, the item count and the list padding, and an empty list never
 * scrolls.
 */
package galtafen.galtafen.vivo_if.galtafen.widget;

import android.os.Build;
import android.widget.ListView;

public final class ListViewScrollHelper {

    public static boolean canListScroll(ListView listView, int direction) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return listView.canScrollList(direction);
        }

        int childCount = listView.getChildCount();
        if (childCount == 0) {
            return false;
        }

        int firstVisiblePosition = listView.getFirstVisiblePosition();
        if (direction > 0) {
            int lastChildBottom = listView.getChildAt(childCount - 1).getBottom();
            return firstVisiblePosition + childCount < listView.getCount() || lastChildBottom > listView.getHeight() - listView.getListPaddingBottom();
        }

        int firstChildTop = listView.getChildAt(0).getTop();
        return firstVisiblePosition > 0 || firstChildTop < listView.getListPaddingTop();
    }
}
