// Stand-in for the upload-manager library (background multipart uploads): execute() posts the
// fields and the file as multipart/form-data on a background thread and reports progress, failure
// and completion through UploadManagerBroadcastReceiver's broadcast.
package nusem.oz.uploadmanager.Builders;

import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import nusem.oz.uploadmanager.Broadcast.UploadManagerBroadcastReceiver;
import nusem.oz.uploadmanager.Model.FileUploadData;
import nusem.oz.uploadmanager.Model.NameValue;

public class UploadManagerRequestBuilder {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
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

    public int execute() {
        final int id = NEXT_ID.getAndIncrement();
        new Thread(() -> {
            try {
                String boundary = "----upload" + System.nanoTime();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                for (NameValue p : parameters) {
                    if (p.getValue() == null) continue;
                    body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getName()
                            + "\"\r\n\r\n" + p.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
                }
                body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getParamName()
                        + "\"; filename=\"upload.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                try (InputStream in = file.getContext().getContentResolver().openInputStream(file.getUri())) {
                    byte[] b = new byte[8192];
                    for (int n; (n = in.read(b)) > 0; ) body.write(b, 0, n);
                }
                body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
                send(UploadManagerBroadcastReceiver.progress(id, 0));
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setDoOutput(true);
                c.setRequestMethod("POST");
                c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toByteArray());
                }
                int code = c.getResponseCode();
                InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; in != null && (n = in.read(b)) > 0; ) response.write(b, 0, n);
                send(UploadManagerBroadcastReceiver.progress(id, 100));
                send(UploadManagerBroadcastReceiver.completed(id, code, c.getResponseMessage(), response.toString("UTF-8")));
            } catch (Exception e) {
                send(UploadManagerBroadcastReceiver.error(id, e));
            }
        }).start();
        return id;
    }

    private void send(Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
