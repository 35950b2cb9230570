// Stand-in for the UC web-view SDK's WebMessagePort: the type its backends wrap their ports in.
package com.uc.webview.export;

public abstract class WebMessagePort {
}
