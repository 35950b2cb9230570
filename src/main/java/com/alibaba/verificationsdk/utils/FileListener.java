/*
 * Callback that gets the resulting file on success and no cause on failure.
 */
package com.alibaba.verificationsdk.utils;

import java.io.File;

public interface FileListener {
	void onSuccess(File file);
	
	void onFailure();
}
