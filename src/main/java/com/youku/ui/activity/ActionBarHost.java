/*
 * Declares the action-bar operations a host screen offers: visibility, title, more-menu options
 * and a right-side text or icon.
 */
package com.youku.ui.activity;

public interface ActionBarHost {

	public void hideActionBar();

	public void showActionBar();

	public void setTitle(CharSequence title);

	public void setMoreMenu(boolean showShare, boolean showCopy,
			boolean showWeb);

	public void setRightText(String content, String fontSize, String textColor);

	public void setRightIcon(String imageUrl);
	
}
