/*
 * Calls a setNightMode(int) method on a view through reflection, looking it up on View from
 * Android Q and on VivoBaseView before that; any failure is only logged.
 */
package galtafen.galtafen.vivo_if.galtafen.widget;

import android.os.Build;
import android.view.View;

import com.evmerel.widget.common.util.VivoLog;

import java.lang.reflect.Method;

public class NightModeHelper {
	public static void setNightMode(View v, int mode) {
		try {
			Method method;
			Class clazz;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				clazz = Class.forName("android.view.View");
			} else {
				clazz = Class.forName("android.view.VivoBaseView");
			}
			method = clazz.getDeclaredMethod("setNightMode", int.class);
			method.setAccessible(true);
			method.invoke(v, mode);
		} catch (Exception e) {
			VivoLog.e("NightModeHelper", "e = ", e);
		}
	}
}
