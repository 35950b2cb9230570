/*
 * Declares one callback that gives an implementer a share-info string.
 */
package com.youku.ui.activity;

public interface ShareInfoReceiver {

	public void setShareInfo(String shareInfo);
}
