/*
 * Mostly one-line pass-throughs to newer Android platform APIs (typed Bundle reads, package info
 * flags, locale manager, back-invoked dispatchers, accessibility node queries), kept in one class
 * so callers reach them in one place. It also finds the current process: it lists the running
 * processes of this app's uid and picks the one matching this pid, and if none matches it builds
 * an entry from the process name.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.LocaleManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.view.accessibility.AccessibilityNodeInfo;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.util.ProcessUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class PlatformCompat {
    public static PackageInfo getOwnPackageInfo(PackageManager packageManager, Context context) throws PackageManager.NameNotFoundException {
        // Flags of 0 request the basic package info; a missing package throws
        // NameNotFoundException.
        return packageManager.getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(0L));
    }

    public static String getUniqueId(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.getUniqueId();
    }

    public static boolean isTextSelectable(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.isTextSelectable();
    }

    public static Serializable getPerformanceExtra(Bundle bundle) {
        // Type-checked read: the value must be a PerformanceData, otherwise null is returned.
        return (Serializable) bundle.getSerializable("PARAM_PERFORMANCE_EXTRA", PerformanceData.class);
    }

    public static Object getParcelableExtra(Bundle bundle, String key, Class type) {
        return bundle.getParcelable(key, type);
    }

    public static ArrayList getPlayLessonNotes(Bundle bundle) {
        return bundle.getParcelableArrayList("RESULT_PLAY_LESSON_NOTES_EXTRA", LessonNote.class);
    }

    /**
     * The manager arrives as Object and must be a LocaleManager, or the cast throws.
     */
    public static LocaleList getApplicationLocales(Object localeManager) {
        return ((LocaleManager) localeManager).getApplicationLocales();
    }

    public static OnBackInvokedDispatcher getBackDispatcher(Activity activity) {
        return activity.getOnBackInvokedDispatcher();
    }

    public static OnBackInvokedDispatcher findBackDispatcher(Toolbar toolbar) {
        return toolbar.findOnBackInvokedDispatcher();
    }

    public static boolean isSelectedChildViewEnabled(SelectableView view) {
        return view.isSelectedChildViewEnabled();
    }

    /**
     * If no listed process has this pid (for example when the list is empty), it returns a
     * fallback with importance 0 and the last flag false.
     */
    public static ProcessInfo getCurrentProcessInfo(Context context) {
        int myPid = android.os.Process.myPid();
        ArrayList processes = getRunningProcessesForUid(context);
        ProcessInfo processInfo = null;
        int size = processes.size();
        for (int i = 0; i < size; i++) {
            ProcessInfo candidate = (ProcessInfo) processes.get(i);
            if (candidate.pid == myPid) {
                processInfo = candidate;
                break;
            }
        }
        if (processInfo != null) {
            return processInfo;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        String myProcessName;
        // Above SDK 33 it uses Process.myProcessName. From 28 to 33 it uses
        // Application.getProcessName. Below 28, or when that returns null, it falls back to
        // ProcessUtils.a(), and then to an empty string.
        if (sdkInt > 33) {
            myProcessName = android.os.Process.myProcessName();
        } else if (sdkInt < 28 || (myProcessName = Application.getProcessName()) == null) {
            myProcessName = ProcessUtils.a();
            if (myProcessName == null) {
                myProcessName = "";
            }
        }
        return new ProcessInfo(myProcessName, myPid, 0, false);
    }

    public static ArrayList getRunningProcessesForUid(Context context) {
        int uid = context.getApplicationInfo().uid;
        // The app's default process name; entries whose name equals it get the last ProcessInfo
        // flag set to true.
        String packageName = context.getApplicationInfo().processName;
        // A null service, a non-ActivityManager service or a null list all give an empty result
        // instead of an exception.
        Object systemService = context.getSystemService("activity");
        ActivityManager activityManager = systemService instanceof ActivityManager ? (ActivityManager) systemService : null;
        List processes = activityManager != null ? activityManager.getRunningAppProcesses() : null;
        if (processes == null) {
            processes = EmptyList.INSTANCE;
        }
        ArrayList allProcesses = CollectionsUtilKt.toArrayList((Iterable) processes);
        ArrayList sameUid = new ArrayList<>();
        int size = allProcesses.size();
        for (int i = 0; i < size; i++) {
            Object element = allProcesses.get(i);
            // Only processes running under this app's uid are kept.
            if (((ActivityManager.RunningAppProcessInfo) element).uid == uid) {
                sameUid.add(element);
            }
        }
        ArrayList result = new ArrayList<>(CollectionsSizeKt.sizeOrDefault(sameUid, 10));
        int sameUidSize = sameUid.size();
        for (int i = 0; i < sameUidSize; i++) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) sameUid.get(i);
            // requireNonNull throws if a listed process has no name.
            result.add(new ProcessInfo(Objects.requireNonNull(info.processName), info.pid, info.importance, StringUtils.areEqual(info.processName, packageName)));
        }
        return result;
    }

    /**
     * Unregisters the adapter from the given object, which must be an OnBackInvokedDispatcher.
     */
    public static void removeBackCallbackFrom(Object from, BackCallbackAdapter callback) {
        ((OnBackInvokedDispatcher) from).unregisterOnBackInvokedCallback(callback);
    }

    /**
     * Registers at overlay priority 1000000, above the default of 0. The returned adapter is what
     * a remove method needs to unregister it.
     */
    public static BackCallbackAdapter registerBackCallback(Object to, BackCallbackTarget target) {
        BackCallbackAdapter callback = new BackCallbackAdapter(target, (byte) 0);
        ((OnBackInvokedDispatcher) to).registerOnBackInvokedCallback(1000000, callback);
        return callback;
    }

    public static void setSelectedChildViewEnabled(SelectableView view, boolean value) {
        view.setSelectedChildViewEnabled(value);
    }

    /**
     * Same as removeBackCallbackFrom; both unregister the adapter from a dispatcher.
     */
    public static void removeBackCallback(Object to, BackCallbackAdapter callback) {
        ((OnBackInvokedDispatcher) to).unregisterOnBackInvokedCallback(callback);
    }

    public static void setApplicationLocales(Object localeManager, LocaleList appLocales) {
        ((LocaleManager) localeManager).setApplicationLocales(appLocales);
    }

    /**
     * Same priority as registerBackCallback, but for any callback object, which must be an
     * OnBackInvokedCallback or the cast fails.
     */
    public static void addBackCallback(Object to, Object callback) {
        ((OnBackInvokedDispatcher) to).registerOnBackInvokedCallback(1000000, (OnBackInvokedCallback) callback);
    }
}
