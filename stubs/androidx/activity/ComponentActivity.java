/*
 * Stand-in for androidx.activity.ComponentActivity (an AAR, not served here): only the activity
 * result API. A launcher's result comes back through onActivityResult or, for a permission
 * request, through onRequestPermissionsResult, and is handed to its callback.
 */
package androidx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public class ComponentActivity extends Activity {

    /**
     * Request codes of registered launchers start far above the codes the app passes itself.
     */
    private int mNextRequestCode = 0x40000000;
    // Request code to the handler of its (resultCode, data)
    private final Map<Integer, BiConsumer<Integer, Intent>> mResultHandlers = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stands for the start-up hook of the process lifecycle: it must count this activity's
        // start, so it is attached before anything else runs.
        ProcessLifecycleOwner.attach(getApplication());
        super.onCreate(savedInstanceState);
    }

    public <I, O> ActivityResultLauncher<I> registerForActivityResult(
            final ActivityResultContract<I, O> contract, final ActivityResultCallback<O> callback) {
        final int requestCode = mNextRequestCode++;
        mResultHandlers.put(requestCode,
                (resultCode, data) -> callback.onActivityResult(contract.parseResult(resultCode, data)));
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                Intent intent = contract.createIntent(ComponentActivity.this, input);
                if (ActivityResultContracts.RequestPermission.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                    requestPermissions(intent.getStringArrayExtra(
                            ActivityResultContracts.RequestPermission.EXTRA_PERMISSIONS), requestCode);
                } else {
                    startActivityForResult(intent, requestCode);
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        BiConsumer<Integer, Intent> handler = mResultHandlers.get(requestCode);
        if (handler != null) {
            handler.accept(resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The grant results of a launcher's permission request reach its contract as an intent.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BiConsumer<Integer, Intent> handler = mResultHandlers.get(requestCode);
        if (handler != null) {
            handler.accept(RESULT_OK, new Intent()
                    .putExtra(ActivityResultContracts.RequestPermission.EXTRA_PERMISSIONS, permissions)
                    .putExtra(ActivityResultContracts.RequestPermission.EXTRA_PERMISSION_GRANT_RESULTS, grantResults));
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
