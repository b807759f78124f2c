// Stand-in for the upload-manager library (background multipart uploads): receives the uploads'
// status broadcast (action ACTION) and hands it to onProgress, onError or onCompleted.
package nusem.oz.uploadmanager.Broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class UploadManagerBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION = "nusem.oz.uploadmanager.broadcast.status";
    private static final int PROGRESS = 0, ERROR = 1, COMPLETED = 2;

    public abstract void onProgress(int uploadId, int progress);

    public abstract void onError(int uploadId, Exception exception);

    public abstract void onCompleted(int uploadId, int serverResponseCode, String serverResponseMessage, String serverResponse);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION.equals(intent.getAction())) return;
        int id = intent.getIntExtra("id", 0);
        switch (intent.getIntExtra("status", -1)) {
            case PROGRESS:
                onProgress(id, intent.getIntExtra("progress", 0));
                break;
            case ERROR:
                onError(id, (Exception) intent.getSerializableExtra("exception"));
                break;
            case COMPLETED:
                onCompleted(id, intent.getIntExtra("code", 0), intent.getStringExtra("message"), intent.getStringExtra("response"));
                break;
        }
    }

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(ACTION));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    public static Intent progress(int id, int progress) {
        return new Intent(ACTION).putExtra("id", id).putExtra("status", PROGRESS).putExtra("progress", progress);
    }

    public static Intent error(int id, Exception exception) {
        return new Intent(ACTION).putExtra("id", id).putExtra("status", ERROR).putExtra("exception", exception);
    }

    public static Intent completed(int id, int code, String message, String response) {
        return new Intent(ACTION).putExtra("id", id).putExtra("status", COMPLETED).putExtra("code", code)
                .putExtra("message", message).putExtra("response", response);
    }
}
