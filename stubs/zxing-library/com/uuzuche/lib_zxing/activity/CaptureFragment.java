/*
 * zxing-library 2.x (com.uuzuche.lib_zxing.activity) working replacement: a fragment showing the
 * back camera's preview and decoding its frames with the ZXing core until a code is read, which
 * goes to the AnalyzeCallback. Its view is the layout set by CodeUtils.setFragmentArgs; the
 * preview uses the first SurfaceView of that layout, or one placed under it when it has none.
 * Without a usable camera the preview stays empty.
 */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class CaptureFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "CaptureFragment";

    private static Camera sCamera;

    private final ExecutorService decoder = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "CaptureFragment-decode");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final MultiFormatReader reader = new MultiFormatReader();

    private CodeUtils.AnalyzeCallback analyzeCallback;

    private SurfaceHolder surfaceHolder;

    private boolean hasSurface;

    private boolean decoding;

    private boolean finished;

    static Map<DecodeHintType, Object> decodeHints() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
                BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
                BarcodeFormat.CODE_128, BarcodeFormat.CODE_39));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        return hints;
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reader.setHints(decodeHints());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        int layoutId = arguments == null ? -1 : arguments.getInt(CodeUtils.LAYOUT_ID, -1);
        // Unlike the library, which falls back to its own capture layout with a viewfinder and
        // finds the preview by its id, this stub takes the first SurfaceView anywhere in the given
        // layout. When there is none, it stacks a bare SurfaceView under that layout, and no
        // viewfinder is drawn.
        View view = layoutId == -1 ? null : inflater.inflate(layoutId, container, false);
        SurfaceView surfaceView = view == null ? null : findSurfaceView(view);
        if (surfaceView == null) {
            FrameLayout frame = new FrameLayout(inflater.getContext());
            surfaceView = new SurfaceView(inflater.getContext());
            frame.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (view != null) {
                frame.addView(view);
            }
            view = frame;
        }
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        return view;
    }

    private static SurfaceView findSurfaceView(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SurfaceView found = findSurfaceView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasSurface) {
            openCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        closeCamera();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        decoder.shutdownNow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (isResumed()) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        closeCamera();
    }

    private void openCamera() {
        if (sCamera != null) {
            return;
        }
        try {
            Camera camera = Camera.open();
            if (camera == null) {
                return;
            }
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
                    .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.startPreview();
            sCamera = camera;
            requestFrame();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "camera unavailable", e);
            closeCamera();
        }
    }

    private void closeCamera() {
        if (sCamera != null) {
            sCamera.setPreviewCallback(null);
            sCamera.stopPreview();
            sCamera.release();
            sCamera = null;
        }
    }

    private void requestFrame() {
        if (sCamera != null && !finished) {
            sCamera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        if (decoding || finished || data == null) {
            return;
        }
        final Camera.Size size = camera.getParameters().getPreviewSize();
        decoding = true;
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                // This stub decodes the whole preview frame, while the library first crops the
                // frame to its viewfinder rectangle.
                final PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                        0, 0, size.width, size.height, false);
                Result result = null;
                try {
                    result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (Exception ignored) {
                    // no code in this frame
                } finally {
                    reader.reset();
                }
                final Result decoded = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        decoding = false;
                        if (decoded != null && !TextUtils.isEmpty(decoded.getText())) {
                            finished = true;
                            if (analyzeCallback != null) {
                                // This stub plays no beep and gives no vibration on a result,
                                // unlike the library. The bitmap passed on is ZXing's half-size
                                // greyscale thumbnail of the whole frame.
                                analyzeCallback.onAnalyzeSuccess(thumbnail(source), decoded.getText());
                            }
                        } else {
                            requestFrame();
                        }
                    }
                });
            }
        });
    }

    private static Bitmap thumbnail(PlanarYUVLuminanceSource source) {
        int[] pixels = source.renderThumbnail();
        return Bitmap.createBitmap(pixels, source.getThumbnailWidth(), source.getThumbnailHeight(),
                Bitmap.Config.ARGB_8888);
    }

    static void setTorch(boolean on) {
        if (sCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = sCamera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            sCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(TAG, "camera light unavailable", e);
        }
    }
}
