package com.youku.ui.activity;

/**
 * Host side of the action bar for pages that drive its title and menus.
 */
public interface ActionBarHost {

	public void hideActionBar();

	public void showActionBar();

	public void setTitle(CharSequence title);

	public void setMoreMenu(boolean canSearch, boolean canLoadState,
			boolean canFontSize);

	public void setRightText(String id, String pid, String ctype);

	public void setRightIcon(String layout);
	
}
