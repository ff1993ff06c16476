/*
 * Builds a multipart/form-data POST body by hand and streams it over an HttpURLConnection in
 * chunked mode. writeBody writes the post params as text parts, then each path from
 * getUploadFilePaths as a file part, then the closing boundary. While file bytes go out,
 * reportProgress posts the running byte count to the request's running listener when that listener
 * is an upload listener.
 */
package com.ixvetec.server.requests;

import android.os.Handler;
import android.os.Looper;

import com.ixvetec.client.httprequest.BasicNameValuePair;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * A POST sent as multipart/form-data: the post params as text parts and the file of
 * params.getFilePath() under the file parameter name. While the upload runs asynchronously, an
 * {@link IServerRequest.UploadServerRequestListener} hears the bytes sent so far on the UI thread.
 */
public abstract class UploadServerRequest<T> extends ServerRequest<T> {

    private static final String CRLF = "\r\n";
    private static final int BUFFER_SIZE = 8192;
    private static final int UPLOAD_TIMEOUT_SECONDS = 120;

    private final String fileParameterName;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    protected UploadServerRequest(String apiMethod, String fileParameterName) {
        super(apiMethod, HTTPMethod.POST, 0, true, false, NORMAL_PRIORITY, UPLOAD_TIMEOUT_SECONDS);
        this.fileParameterName = fileParameterName;
    }

    protected String getFileParameterName() {
        return fileParameterName;
    }

    /**
     * The files to send, each under the file parameter name: by default the params' file path,
     * if any.
     */
    protected List<String> getUploadFilePaths(ServerRequestParams params) {
        // Subclasses may override this to send several files; an empty list leaves only the text
        // parts and the closing boundary.
        List<String> paths = new ArrayList<String>();
        if (params.getFilePath() != null) {
            paths.add(params.getFilePath());
        }
        return paths;
    }

    @Override
    protected void writeBody(HttpURLConnection connection, ServerRequestParams params) throws IOException {
        // nanoTime in hex makes the boundary differ between requests; no part's content may
        // contain it.
        String boundary = "----UploadBoundary" + Long.toHexString(System.nanoTime());
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // The header and streaming mode must both be set before getOutputStream starts the
        // request; chunked mode sends each 8192-byte chunk as it fills instead of buffering the
        // whole body to learn its length.
        connection.setChunkedStreamingMode(BUFFER_SIZE);

        // Read once before writing; reportProgress ignores it when it is null or not an upload
        // listener.
        final ServerRequestListener<T> listener = getRunningListener();
        OutputStream out = connection.getOutputStream();
        try {
            List<BasicNameValuePair> postParams = params.getPostParams();
            if (postParams != null) {
                for (BasicNameValuePair pair : postParams) {
                    if (pair == null || pair.getName() == null || pair.getValue() == null) {
                        continue;
                    }
                    write(out, "--" + boundary + CRLF
                            + "Content-Disposition: form-data; name=\"" + pair.getName() + "\"" + CRLF
                            + "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF
                            + pair.getValue() + CRLF);
                }
            }

            // Running total over all files, part headers excluded: with files of 10000 and 5000
            // bytes and full reads, progress reports 8192, 10000, then 15000.
            long sent = 0;
            for (String path : getUploadFilePaths(params)) {
                File file = new File(path);
                String mimeType = URLConnection.guessContentTypeFromName(file.getName());
                write(out, "--" + boundary + CRLF
                        + "Content-Disposition: form-data; name=\"" + fileParameterName
                        + "\"; filename=\"" + file.getName() + "\"" + CRLF
                        + "Content-Type: " + (mimeType == null ? "application/octet-stream" : mimeType)
                        + CRLF + CRLF);
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int n;
                    // One UI post per buffer read, so a large file queues many progress callbacks
                    // on the main looper.
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        sent += n;
                        reportProgress(listener, sent);
                    }
                } finally {
                    in.close();
                }
                // Each part's content must end with CRLF before the next boundary line.
                write(out, CRLF);
            }
            write(out, "--" + boundary + "--" + CRLF);
        } finally {
            // Closing the stream ends the chunked body; this runs even when a file fails to open
            // or read.
            out.close();
        }
    }

    private void reportProgress(final ServerRequestListener<T> listener, final long bytes) {
        if (listener instanceof UploadServerRequestListener) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    ((UploadServerRequestListener<T>) listener).onPostFileTransferredChanged(bytes);
                }
            });
        }
    }

    private static void write(OutputStream out, String text) throws IOException {
        // Encodes in UTF-8 so non-ASCII param values and file names are sent as UTF-8, matching
        // the charset declared on the text parts.
        out.write(text.getBytes("UTF-8"));
    }
}
