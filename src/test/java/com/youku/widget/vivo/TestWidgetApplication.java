package com.youku.widget.vivo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSigningInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app as it starts on a signed install, on a device that is on Wi-Fi and has no video app
 * (Robolectric's default network is mobile, its package has no signer and any service binds).
 */
public class TestWidgetApplication extends WidgetApplication {

    @Override
    protected void attachBaseContext(Context base) {
        // A new process: nothing is initialised yet (Robolectric keeps statics between tests).
        ReflectionHelpers.setStaticField(WidgetApplication.class, "mUtInited", false);
        ReflectionHelpers.setStaticField(WidgetApplication.class, "mPhenixInited", false);
        super.attachBaseContext(base);
        // Network, signer and uid are set here, before onCreate runs, so its checks already see
        // them.
        setWifi(base, true);
        PackageManager pm = base.getPackageManager();
        // Gives this package a signer; a test that sets signingInfo to null gets an unsigned
        // caller.
        SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        ((ShadowSigningInfo) Shadow.extract(signingInfo)).setSignatures(new Signature[]{new Signature("0102")});
        PackageInfo info = shadowOf(pm).getInternalMutablePackageInfo(base.getPackageName());
        info.signingInfo = signingInfo;
        // Maps the test's own uid to this package, so a uid lookup of the caller finds the signed
        // package.
        shadowOf(pm).setNameForUid(Process.myUid(), base.getPackageName());
        installVideoApp();
    }

    /** This device has no video app: its data service can't be bound. */
    protected void installVideoApp() {
        shadowOf(this).declareActionUnbindable("com.youku.appwidget.GetWidgetData");
    }

    public static void setWifi(Context context, boolean wifi) {
        // Each test's new application turns Wi-Fi back on in attachBaseContext, so a test that
        // turns it off leaves nothing behind.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
    }
}
