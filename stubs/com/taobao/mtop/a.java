// Stand-in for the set-up of the mtop network plugin for WindVane; mtop talks to the maker's
// servers, so no plugin is registered.
package com.taobao.mtop;

public class a {

    public static void a() {
    }
}
