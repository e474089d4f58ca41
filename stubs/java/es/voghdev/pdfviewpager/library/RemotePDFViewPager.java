package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for PdfViewPager's RemotePDFViewPager (not served): a ViewPager that downloads the PDF at a URL into
 * the cache (with the app's HTTP client, so the backend setting applies), reporting progress, success (with the
 * file's path) or failure to the listener on the main thread. The screen then sets a PDFPagerAdapter on it.
 */
public class RemotePDFViewPager extends ViewPager implements DownloadFile {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final DownloadFile.Listener listener;

    public RemotePDFViewPager(Context context, String url, DownloadFile.Listener listener) {
        super(context);
        this.listener = listener;
        // The cache file is named from the URL's hash here, unlike PdfViewPager, which names it
        // from the URL's last path segment.
        String name = url == null ? "remote.pdf" : "pdf_" + Integer.toHexString(url.hashCode()) + ".pdf";
        download(url, new File(context.getCacheDir(), name).getAbsolutePath());
    }

    @Override
    public void download(final String url, final String destinationPath) {
        final Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            fail(e);
            return;
        }
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response; InputStream in = r.body().byteStream();
                     OutputStream out = new FileOutputStream(destinationPath)) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    final int total = (int) r.body().contentLength();
                    byte[] buf = new byte[8192];
                    int done = 0;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        final int progress = done;
                        main.post(() -> listener.onProgressUpdate(progress, total));
                    }
                    main.post(() -> listener.onSuccess(url, destinationPath));
                } catch (IOException e) {
                    fail(e);
                }
            }
        });
    }

    private void fail(final Exception e) {
        main.post(() -> listener.onFailure(e));
    }
}
