package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.google.zxing.DecodeHintType;

import java.util.Map;

/**
 * Stand-in for BGAQRCode's QRCodeView (not served). The camera is a device: here "the camera" is whatever hands
 * this view a picture through {@link #decodeQRCode(Bitmap)} (the library's own entry for decoding a picture).
 * The picture is decoded by zxing core ({@link #processBitmapData}, in the subclass) and the text goes to the
 * delegate's onScanQRCodeSuccess on the main thread (null when no code was found), as the library does. The camera
 * and spot state are kept so the screen's start/stop calls work as written.
 */
public abstract class QRCodeView extends RelativeLayout {

    /** What the screen is told. */
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected Delegate mDelegate;
    protected BarcodeType mBarcodeType = BarcodeType.HIGH_FREQUENCY;
    protected Map<DecodeHintType, Object> mHintMap;
    private final ScanBoxView mScanBoxView;
    private boolean cameraOn;
    private boolean spotting;
    private boolean flashOn;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mScanBoxView = new ScanBoxView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(mScanBoxView, lp);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setType(BarcodeType barcodeType, Map<DecodeHintType, Object> hintMap) {
        mBarcodeType = barcodeType;
        mHintMap = hintMap;
        setupReader();
    }

    protected abstract void setupReader();

    protected abstract String processBitmapData(Bitmap bitmap);

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    /**
     * Only a flag here: no camera opens, so onScanQRCodeOpenCameraError and
     * onCameraAmbientBrightnessChanged are never called, unlike the library.
     */
    public void startCamera() {
        cameraOn = true;
    }

    public void stopCamera() {
        stopSpot();
        cameraOn = false;
        flashOn = false;
    }

    public void startSpot() {
        spotting = true;
    }

    public void startSpotAndShowRect() {
        startSpot();
        mScanBoxView.setVisibility(VISIBLE);
    }

    public void stopSpot() {
        spotting = false;
    }

    public void stopSpotAndHiddenRect() {
        stopSpot();
        mScanBoxView.setVisibility(GONE);
    }

    /**
     * Only a flag; no torch is switched on, unlike the library.
     */
    public void openFlashlight() {
        flashOn = true;
    }

    public void closeFlashlight() {
        flashOn = false;
    }

    public boolean isCameraOn() {
        return cameraOn;
    }

    public boolean isSpotting() {
        return spotting;
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /** Decodes a picture and hands the text (or null) to the delegate on the main thread. */
    public void decodeQRCode(final Bitmap bitmap) {
        final String result = bitmap == null ? null : processBitmapData(bitmap);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDelegate != null) {
                    mDelegate.onScanQRCodeSuccess(result);
                }
            }
        });
    }
}
