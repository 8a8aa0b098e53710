/*
 * Storage setup item for the WRITE_EXTERNAL_STORAGE permission. isComplete checks the grant. The
 * nested contract both launches the request and, when parsing its result, records whether the
 * system would still show a rationale. getState uses that recorded flag to turn a plain denial
 * into a permanent one, and the next createIntent then sends the user to the app's settings page
 * instead of the request dialog. The flag lives in the single contract instance held by this item,
 * so it reflects only results parsed before the call.
 */
package com.selravel.jwhelper.setup;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.activity.result.contract.ActivityResultContract;

import com.selravel.jwhelper.JWHelperApplication;
import com.selravel.jwhelper.MainActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import com.selravel.jwhelper.merged.ConfigUtils;

public final class PermissionLegacy extends StoragePermissions {

    /**
     * One shared instance, so the permanent-denial flag survives between requests and getState can
     * read it.
     */
    public final PermissionRequestContract mContract = new PermissionRequestContract();

    @Override
    public final boolean isComplete(Context context) {
        int permStatus = ConfigUtils.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permStatus == PackageManager.PERMISSION_GRANTED) {
            Log.i(PermissionLegacy.class.getSimpleName(), "Basic permissions are granted!");
            return true;
        } else {
            Log.i(PermissionLegacy.class.getSimpleName(), "Basic permission WRITE_EXTERNAL_STORAGE needs to be requested!");
            return false;
        }
    }

    @Override
    public final ActivityResultContract getRequestContract() {
        return mContract;
    }

    @Override
    public final String[] getPermissions() {
        return new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    public final PermissionState getState(Context context) {
        // The base class maps isComplete to GRANTED or DENIED; only DENIED is upgraded here.
        PermissionState state = super.getState(context);
        if (state == PermissionState.DENIED && mContract.mIsPermanentlyDenied) {
            state = PermissionState.DENIED_PERMANENTLY;
        }
        return state;
    }

    /**
     * Request contract that remembers whether the permission was permanently denied
     * and then opens the app's settings page instead of the permission request.
     */
    public static final class PermissionRequestContract extends ActivityResultContract {

        /**
         * Set by parseResult; it stays false until a result has been parsed, so the first request
         * always shows the permission dialog.
         */
        public boolean mIsPermanentlyDenied;

        @NonNull
        @Override
        public final Intent createIntent(@NonNull final Context context, @NonNull Object requestParams) {
            Intent intent;
            if (mIsPermanentlyDenied) {
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package URI selects this app's own details page.
                Uri uri = Uri.fromParts("package", context.getPackageName(), /*fragment*/ null);
                intent.setData(uri);
            } else {
                // Uses the action and extra names of the androidx RequestMultiplePermissions
                // contract, so the launcher shows the system permission dialog.
                intent = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS");
                String[] permissions = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                intent.putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissions);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
            }
            return intent;
        }

        @Override
        public final Object parseResult(int resultCode, @Nullable Intent intent) {
            boolean shouldShowRequestRationale = false;
            int SDK_INT = Build.VERSION.SDK_INT;
            // Relies on a current activity being available, because the rationale queries below
            // call into it.
            Activity activity = MainActivity.getActivity();
            if (SDK_INT < Build.VERSION_CODES.TIRAMISU && TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS /*permission*/, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // defaults to false
            } else if (SDK_INT >= Build.VERSION_CODES.S_V2) {
                // From API 32 the activity is asked directly whether a rationale would be shown.
                shouldShowRequestRationale = activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else if (SDK_INT == Build.VERSION_CODES.S) {
                // On API 31 the rationale is queried from the PackageManager via reflection,
                // falling back to the activity if that fails.
                try {
                    Method method = PackageManager.class.getMethod("shouldShowRequestPermissionRationale", String.class);
                    shouldShowRequestRationale = ((Boolean) method.invoke(activity.getApplication().getPackageManager(), Manifest.permission.WRITE_EXTERNAL_STORAGE));
                } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException either) {
                    shouldShowRequestRationale = activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            } else {
                shouldShowRequestRationale = activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // No rationale after a denial means the system will not show the dialog again. The
            // flag is also set when the permission was granted, but getState consults it only for
            // DENIED.
            mIsPermanentlyDenied = !shouldShowRequestRationale;

            Map<String, Boolean> result = new HashMap<>();
            Context context = JWHelperApplication.getContext();
            // The map reflects the actual grant state, rechecked through the application context;
            // the result code and intent passed in are ignored.
            boolean permissionGranted = ConfigUtils.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            result.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionGranted);
            return result;
        }
    }
}
