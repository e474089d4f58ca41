package es.voghdev.pdfviewpager.library.remote;

/**
 * Stand-in for PdfViewPager's DownloadFile (es.voghdev.pdfviewpager:library, not served): how a remote PDF's
 * download reports back.
 */
public interface DownloadFile {
    void download(String url, String destinationPath);

    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }
}
