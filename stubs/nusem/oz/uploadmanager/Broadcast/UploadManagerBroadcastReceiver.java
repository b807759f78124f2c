// Stand-in for the upload-manager library (not served): receives the upload broadcasts (action ACTION, sent to
// this app only) and hands them to the callbacks; register/unregister listen from a screen.
package nusem.oz.uploadmanager.Broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class UploadManagerBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION = "nusem.oz.uploadmanager.UPLOAD_STATUS";
    public static final String STATUS_PROGRESS = "progress";
    public static final String STATUS_ERROR = "error";
    public static final String STATUS_COMPLETED = "completed";

    /** progress is in percent, 0 to 100. */
    public abstract void onProgress(int uploadId, int progress);

    public abstract void onError(int uploadId, Exception exception);

    public abstract void onCompleted(int uploadId, int serverResponseCode, String serverResponseMessage, String serverResponse);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION.equals(intent.getAction())) return;
        int id = intent.getIntExtra("id", 0);
        String status = intent.getStringExtra("status");
        if (STATUS_PROGRESS.equals(status)) onProgress(id, intent.getIntExtra("progress", 0));
        else if (STATUS_ERROR.equals(status)) onError(id, (Exception) intent.getSerializableExtra("exception"));
        else if (STATUS_COMPLETED.equals(status))
            onCompleted(id, intent.getIntExtra("code", 0), intent.getStringExtra("message"), intent.getStringExtra("response"));
    }

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(ACTION));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }
}
