// Stand-in for me.dm7.barcodescanner.zbar.ZBarScannerView: no camera; a caller hands it a scanned
// code with scan(), which goes to the ResultHandler while the camera is started. As in the
// library, the handler is used once and the preview stops until set again and restarted.
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ZBarScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler resultHandler;
    private boolean cameraStarted;
    private boolean autoFocus;

    public ZBarScannerView(Context context) {
        super(context);
    }

    public ZBarScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        cameraStarted = true;
    }

    public void stopCamera() {
        cameraStarted = false;
    }

    /**
     * Only stored: with no camera, this stub never focuses, while the library applies the setting
     * to its camera.
     */
    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    // Returns whether the code reached a handler.
    public boolean scan(String contents, BarcodeFormat format) {
        ResultHandler handler = resultHandler;
        if (!cameraStarted || handler == null) {
            return false;
        }
        resultHandler = null;
        cameraStarted = false;
        handler.handleResult(new Result(contents, format));
        return true;
    }
}
