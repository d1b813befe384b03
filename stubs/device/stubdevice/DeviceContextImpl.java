package stubdevice;

import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.concurrent.Executor;

/**
 * The device's service binding (a Robolectric shadow of ContextImpl): a service of an app that is
 * not installed cannot be bound, so bindService answers false, as on a device. Robolectric alone
 * answers true and connects with a null binder (e.g. for Google Play services' advertising id
 * service, which the Facebook SDK asks for).
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class DeviceContextImpl extends ShadowContextImpl {

    private static boolean isInstalled(Intent intent) {
        String pkg = intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
        if (pkg == null || pkg.equals(RuntimeEnvironment.getApplication().getPackageName())) {
            return true;
        }
        try {
            RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection conn, int flags) {
        return isInstalled(intent) && super.bindService(intent, conn, flags);
    }

    @Implementation
    @Override
    protected boolean bindService(Intent intent, int flags, Executor executor, ServiceConnection conn) {
        return isInstalled(intent) && super.bindService(intent, flags, executor, conn);
    }
}
