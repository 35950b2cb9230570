// Stand-in for the UC web-view SDK's window-creation state: 1 while a client creates a window.
package com.uc.webview.export.internal.interfaces;

public class CreateWindowState {
    public static int creatingWindow;
}
