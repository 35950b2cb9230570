// Stand-in for WindVane's upload service, named to the camera plugin; uploads go to a server, so
// it holds nothing.
package android.taobao.windvane.extra.jsbridge;

public class TBUploadService {
}
