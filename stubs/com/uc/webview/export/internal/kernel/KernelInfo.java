// Stand-in for the UC web-view SDK's kernel info, which a set-up record may carry.
package com.uc.webview.export.internal.kernel;

public class KernelInfo {
}
