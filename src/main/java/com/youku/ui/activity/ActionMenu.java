package com.youku.ui.activity;

/**
 * One action-bar menu entry: its id, the name shown and its icon (a drawable resource id).
 */
public class ActionMenu {

	public int id;
	public CharSequence name;
	public int drawable;

	public ActionMenu(int id, CharSequence name, int drawable) {
		this.id = id;
		this.name = name;
		this.drawable = drawable;
	}
}
