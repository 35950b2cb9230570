/*
 * Callback for a copy attempt: it gets both files on success and no cause on failure.
 */
package com.alibaba.verificationsdk.utils;

import java.io.File;

public interface CopyListener {
	
	void onSuccess(File src, File dest);
	
	void onFailure();
}
