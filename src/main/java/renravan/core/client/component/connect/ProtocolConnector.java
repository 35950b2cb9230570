/*
 * Binds a client to a remote component-event service and forwards commands to it. bindService
 * sends an explicit bind; onServiceConnected stores the resulting interface, links the death
 * listener, runs tasks queued in the callback, then registers the DefaultProtocol stub under this
 * app's package name. sendCommand forwards only while remote is set. Disconnection clears remote
 * and drops queued tasks, and a binder death schedules a delayed rebind.
 */
package renravan.core.client.component.connect;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import com.evmerel.widget.common.util.VivoLog;

import java.lang.ref.WeakReference;
import java.util.Stack;

import galtafen.galtafen.vivo_if.galtafen.AppContextHolder;
import sdk.appwidget.host.view.anim.AnimWidgetReflect;
import galtafen.galtafen.vivo_if.galtafen.stub.Placeholder;
import launcher.event.component.ipc.IComponentEventProcess;
import renravan.core.remote.callback.IComponentEventProcessCallback;

public class ProtocolConnector {
    /**
     * Null until onServiceConnected runs, and reset to null by onServiceDisconnected.
     */
    public IComponentEventProcess remote;
    public IComponentEventProcessCallback protocol = new DefaultProtocol();
    /**
     * Holds the connector only weakly, so the death listener does not keep it alive.
     */
    public final BinderDeathListener deathListener = new BinderDeathListener(this);
    public ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            VivoLog.d("ProtocolConnectorImpl", "onServiceConnected " + componentName);
            try {
                // A null service makes this throw, which is caught and logged; the connection
                // still continues below.
                service.linkToDeath(deathListener, 0);
            } catch (Exception e) {
                VivoLog.e("ProtocolConnectorImpl", "onServiceConnected linkToDeath error", e);
            }
            // Use the local binder object when in-process, otherwise wrap it in a proxy
            IComponentEventProcess process;
            if (service == null) {
                process = null;
            } else {
                IInterface local = service.queryLocalInterface("com.evmerel.launcher2.event.IComponentEventProcess");
                process = local instanceof IComponentEventProcess
                        ? (IComponentEventProcess) local
                        : new IComponentEventProcess.Stub.Proxy(service);
            }
            remote = process;
            if (callback != null) {
                // Any callback set here must be an AppContextHolder, or this cast throws
                // ClassCastException.
                AppContextHolder holder = (AppContextHolder) callback;
                // Run the tasks that were queued while no connection was available
                if (holder.pendingTasks != null) {
                    // The stack pops in last-in, first-out order, so the most recently queued task
                    // runs first. Tasks whose referents were collected are skipped. They run on a
                    // set remote, before the listener is registered.
                    while (!holder.pendingTasks.empty()) {
                        WeakReference<Runnable> reference = holder.pendingTasks.pop();
                        if (reference != null) {
                            Runnable runnable = reference.get();
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    }
                }
            }
            try {
                // If remote is null because the service was null, this throws
                // NullPointerException, which is caught and logged.
                remote.registerListener(AppContextHolder.instance().context.getPackageName(), protocol);
            } catch (Exception e) {
                VivoLog.e("ProtocolConnectorImpl", "onServiceConnected addCallback error", e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            VivoLog.d("ProtocolConnectorImpl", "onServiceDisconnected " + componentName);
            remote = null;
            if (callback != null) {
                // Queued tasks are discarded rather than kept for the next connection.
                Stack<WeakReference<Runnable>> pendingTasks = ((AppContextHolder) callback).pendingTasks;
                if (pendingTasks != null) {
                    pendingTasks.clear();
                }
            }
        }
    };
    public Callback callback;

    public ProtocolConnector() {

    }
    public void sendCommand(int code, int id, ComponentName componentName, Bundle info) {
        VivoLog.d("ProtocolConnectorImpl", "onCommandToLauncher IEventProcessProxy " + remote+ "; " + protocol);
        // Reading the field once means the null check and the call below use the same reference,
        // even if a disconnect clears the field in between.
        IComponentEventProcess process = this.remote;
        // With no connection, the command is logged and dropped, not queued.
        if (process != null && protocol != null) {
            try {
                process.setBundleExtra(code, id, componentName, info);
            } catch (Exception e) {
               VivoLog.e("ProtocolConnectorImpl", "onCommandToLauncher error", e);
            }
        } else {
            VivoLog.e("ProtocolConnectorImpl", "onCommandToLauncher error, " + this.remote + ";" + protocol);
        }
    }


    /**
     * Returns false when context is null, when the platform refuses the bind, or when binding
     * throws. A true result only means the bind was accepted; remote is set later in
     * onServiceConnected.
     */
    public final boolean bindService(Context context) {
        boolean res = false;
        if (context == null) {
            VivoLog.d("ProtocolConnectorImpl", "bindService false, context = null");
        } else {
            try {
                Intent intent = new Intent();
                intent.setAction("vivo.intent.component.server.action");
                // Setting the package makes the intent explicit, so it resolves only within that
                // package.
                intent.setPackage("com.evmerel.launcher2");
                // Passes the caller's package name to the service as the "package" extra.
                intent.putExtra("package", context.getPackageName());

                // BIND_AUTO_CREATE starts the service if it is not running.
                res = context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
                VivoLog.d("ProtocolConnectorImpl", "bindService " + res);
            } catch (Exception e) {
                VivoLog.e("ProtocolConnectorImpl", "bindService error", e);
            }
        }

        return res;
    }



    public static class BinderDeathListener implements IBinder.DeathRecipient {
        public WeakReference<ProtocolConnector> owner;

        @Override
        public void binderDied() {
            VivoLog.d("ProtocolConnectorImpl", "binderDied");
            // After a 10000 ms delay, rebinds only if the connector still exists and remote is
            // null. If remote has not been cleared by then, for example because no disconnect was
            // reported, no rebind happens.
            AppContextHolder.instance().handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final ProtocolConnector connector = owner.get();
                    if (connector != null) {
                        if (connector.remote == null) {
                            connector.bindService(AppContextHolder.instance().context);
                        }
                    }
                }
            }, 10000);
        }

        public BinderDeathListener(ProtocolConnector connector) {
            owner = new WeakReference<>(connector);
        }
    }

    public interface Callback {
    }

    /**
     * Instances are what onServiceConnected passes to registerListener. Each one creates its own
     * Placeholder and AnimWidgetReflect.
     */
    public static class DefaultProtocol extends IComponentEventProcessCallback.Stub {
        public final Placeholder placeholder = new Placeholder();
        public final AnimWidgetReflect animWidget = new AnimWidgetReflect();
    }
}
