/*
 * Adds an ActionMenu entry to a menu with its id, name and icon, always shown on the action bar.
 */
package com.youku.ui.activity;

import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

public class MenuHelper {

	public static void addMenuItem(Menu menu, ActionMenu data) {
		MenuItem item = menu.add(0, data.id, 0, data.name);
		item.setIcon(data.drawable);
		MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

}
