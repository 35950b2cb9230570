// Stand-in for WindVane's description of one package app, the type PackageEventListener is told of.
package android.taobao.windvane.packageapp.zipapp.data;

public class ZipAppInfo {
}
