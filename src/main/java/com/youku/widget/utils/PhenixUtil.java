/*
 * Groups one-time setup of the Phenix image library and its Pexode decoders, run through
 * initPhenix with a context. The enum's single constant serves as a singleton handle.
 * createNetworkAnalyzer builds an anonymous analyzer whose boolean methods classify a Throwable by
 * Mtop exception type and whose string methods return fixed "mtop_extra_" key names.
 */
package com.youku.widget.utils;

import android.content.Context;

import com.taobao.phenix.compat.mtop.MtopCertificateException;
import com.taobao.phenix.compat.mtop.MtopConnectTimeoutException;
import com.taobao.phenix.compat.mtop.MtopIndifferentException;
import com.taobao.phenix.compat.mtop.MtopInvalidHostException;
import com.taobao.phenix.compat.mtop.MtopInvalidUrlException;
import com.taobao.phenix.compat.mtop.MtopReadTimeoutException;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.youku.widget.AppInfo;

public enum PhenixUtil {
    getInstance;

    public static void initPhenix(Context context) {
        com.taobao.phenix.intf.Phenix.instance().a(context);
        com.taobao.phenix.intf.Phenix.instance().a(true);
        // Debug builds pass 1 to this call and other builds pass 10.
        if (AppInfo.isDebugMode()) {
            com.taobao.phenix.d.c.a(1);
        } else {
            com.taobao.phenix.d.c.a(10);
        }
        com.taobao.phenix.compat.g.a(true, true);
        com.taobao.phenix.compat.f.a(context);
        com.taobao.phenix.intf.Phenix.instance().b().with(new com.taobao.phenix.compat.d());
        com.taobao.phenix.intf.Phenix.instance().r();

        // Decoder
        com.taobao.pexode.Pexode.a(new com.taobao.pexode.decoder.c());
        com.taobao.pexode.Pexode.a(new com.alibaba.youku.webp4pexode.a());

        com.taobao.pexode.Pexode.a(com.taobao.phenix.intf.Phenix.instance().bitmapPoolHolder().getBitmapPool());

        com.taobao.pexode.Pexode.a(context);
        TUrlImageView.a(true);
    }

    /**
     * Each boolean override is a plain instanceof test on one Mtop exception type, and each string
     * override returns a constant key.
     */
    private static com.taobao.phenix.compat.stat.b createNetworkAnalyzer() {
        return new com.taobao.phenix.compat.stat.b() {

            @Override
            public boolean a(Throwable exception) {
                // True only for an MtopIndifferentException whose extra code is -200; any
                // exception matching here also matches g, which accepts every
                // MtopIndifferentException.
                return (exception instanceof MtopIndifferentException) && ((MtopIndifferentException) exception)
                        .getExtraCode() == -200;
            }

            @Override
            public boolean b(Throwable exception) {
                return exception instanceof MtopReadTimeoutException;
            }

            @Override
            public boolean c(Throwable exception) {
                return exception instanceof MtopCertificateException;
            }

            @Override
            public boolean d(Throwable exception) {
                return exception instanceof MtopInvalidHostException;
            }

            @Override
            public boolean e(Throwable exception) {
                return exception instanceof MtopConnectTimeoutException;
            }

            @Override
            public boolean f(Throwable exception) {
                return exception instanceof MtopInvalidUrlException;
            }

            @Override
            public boolean g(Throwable exception) {
                return exception instanceof MtopIndifferentException;
            }

            @Override
            public String a() {
                return "mtop_extra_hit_cdn_cache";
            }

            @Override
            public String b() {
                return "mtop_extra_connect_type";
            }

            @Override
            public String c() {
                return "mtop_extra_ip_port";
            }

            @Override
            public String d() {
                return "mtop_extra_first_data";
            }

            @Override
            public String e() {
                return "mtop_extra_send_before";
            }

            @Override
            public String f() {
                return "mtop_extra_response_code";
            }

            @Override
            public String g() {
                return "mtop_extra_server_rt";
            }
        };
    }

}
