// Stand-in for the upload-manager library (not served): collects the text fields, the file and the target URL, then
// sends them as one multipart/form-data POST on a background thread, broadcasting progress, error and completion
// (see UploadManagerBroadcastReceiver).
package nusem.oz.uploadmanager.Builders;

import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import nusem.oz.uploadmanager.Broadcast.UploadManagerBroadcastReceiver;
import nusem.oz.uploadmanager.Model.FileUploadData;
import nusem.oz.uploadmanager.Model.NameValue;

public class UploadManagerRequestBuilder {
    private static final ExecutorService UPLOADS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "upload-manager");
        t.setDaemon(true);
        return t;
    });
    /** Ids stay unique across restarts: the app keys stored retries by them. */
    private static final AtomicInteger NEXT_ID = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 1000000000));
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Context context;
    private final List<NameValue> parameters = new ArrayList<>();
    private FileUploadData file;
    private URL url;

    public UploadManagerRequestBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    public UploadManagerRequestBuilder addNetworkParameter(NameValue parameter) {
        parameters.add(parameter);
        return this;
    }

    public UploadManagerRequestBuilder uploadFile(FileUploadData file) {
        this.file = file;
        return this;
    }

    public UploadManagerRequestBuilder to(String url) throws MalformedURLException {
        this.url = new URL(url);
        return this;
    }

    /** Queues the upload and returns its id at once. */
    public int execute() {
        final int id = NEXT_ID.incrementAndGet();
        final List<NameValue> fields = new ArrayList<>(parameters);
        UPLOADS.execute(() -> {
            try {
                send(id, fields);
            } catch (Exception e) {
                context.sendBroadcast(broadcast(id, UploadManagerBroadcastReceiver.STATUS_ERROR).putExtra("exception", e));
            }
        });
        return id;
    }

    private void send(int id, List<NameValue> fields) throws IOException {
        String boundary = "---------------------------" + System.currentTimeMillis();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (NameValue field : fields)
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.name + "\"\r\n\r\n"
                    + field.value + "\r\n").getBytes(UTF8));
        String type = context.getContentResolver().getType(file.uri);
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.paramName + "\"; filename=\""
                + file.fileName + "\"\r\nContent-Type: " + (type == null ? "image/jpeg" : type) + "\r\n\r\n").getBytes(UTF8));
        try (InputStream in = context.getContentResolver().openInputStream(file.uri)) {
            if (in == null) throw new IOException("Cannot read " + file.uri);
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
        }
        body.write(("\r\n--" + boundary + "--\r\n").getBytes(UTF8));
        byte[] bytes = body.toByteArray();

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setRequestProperty("Accept", "application/json");
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                for (int sent = 0, last = -1; sent < bytes.length; ) {
                    int n = Math.min(4096, bytes.length - sent);
                    out.write(bytes, sent, n);
                    sent += n;
                    int progress = (int) (100L * sent / bytes.length);
                    if (progress != last && progress < 100) context.sendBroadcast(progress(id, progress));
                    last = progress;
                }
            }
            int code = connection.getResponseCode();
            String message = connection.getResponseMessage();
            if (code / 100 != 2) throw new IOException("Upload failed with HTTP " + code + " " + message);
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) answer.write(buffer, 0, n);
            }
            context.sendBroadcast(progress(id, 100));
            context.sendBroadcast(broadcast(id, UploadManagerBroadcastReceiver.STATUS_COMPLETED)
                    .putExtra("code", code).putExtra("message", message).putExtra("response", new String(answer.toByteArray(), UTF8)));
        } finally {
            connection.disconnect();
        }
    }

    private Intent progress(int id, int progress) {
        return broadcast(id, UploadManagerBroadcastReceiver.STATUS_PROGRESS).putExtra("progress", progress);
    }

    /** Sent to this app only, so the receivers declared in its manifest get it too. */
    private Intent broadcast(int id, String status) {
        return new Intent(UploadManagerBroadcastReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra("id", id).putExtra("status", status);
    }
}
