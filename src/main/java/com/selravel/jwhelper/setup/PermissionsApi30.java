/*
 * Storage setup item for Android 11 and later that relies on all-files access. Completion is
 * Environment.isExternalStorageManager, and the contract opens the system page where the user
 * grants that access for this app. The result is read back from the same check, not from the
 * returned code.
 */
package com.selravel.jwhelper.setup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.activity.result.contract.ActivityResultContract;

import java.util.HashMap;

@RequiresApi(Build.VERSION_CODES.R)
public final class PermissionsApi30 extends StoragePermissions {

    @Override
    public final boolean isComplete(Context context) {

        return Environment.isExternalStorageManager();
    }

    @Override
    public final ActivityResultContract getRequestContract() {
        // A new contract is returned on each call; it holds no state.
        return new Contract();
    }

    @Override
    public final String[] getPermissions() {
        // Uses the settings action string as the permission key, the same key parseResult puts in
        // its map.
        return new String[] {Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION};
    }

    /**
     * Opens the all-files-access settings page for this app.
     */
    public static final class Contract extends ActivityResultContract {

        @NonNull
        @Override
        public final Intent createIntent(@NonNull final Context activity, @NonNull Object requestParams) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            // The package URI limits the settings page to this app rather than the full list of
            // apps.
            intent.setData(Uri.parse("package:" + activity.getApplicationContext().getPackageName()));

            return intent;
        }

        /**
         * @param resultCode result code
         * @param intent possible return intent
         * @return map of the all-files-access permission to whether it is granted now
         */
        @Nullable
        @Override
        public final Object parseResult(int resultCode, @Nullable Intent intent) {
            HashMap<String, Boolean> result = new HashMap<>();
            result.put(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Environment.isExternalStorageManager());
            return result;
        }
    }
}
