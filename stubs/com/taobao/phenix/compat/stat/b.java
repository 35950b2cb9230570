// Stand-in for the image loader's network-stat analyzer interface: which errors are of which kind,
// and the names of the extra fields of a network answer.
package com.taobao.phenix.compat.stat;

public interface b {
    boolean a(Throwable exception);

    boolean b(Throwable exception);

    boolean c(Throwable exception);

    boolean d(Throwable exception);

    boolean e(Throwable exception);

    boolean f(Throwable exception);

    boolean g(Throwable exception);

    String a();

    String b();

    String c();

    String d();

    String e();

    String f();

    String g();
}
