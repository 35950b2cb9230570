// Stand-in for WindVane's package-app config object, handed to packageapp.h at set-up.
package android.taobao.windvane.packageapp;

public class c_2 {
}
