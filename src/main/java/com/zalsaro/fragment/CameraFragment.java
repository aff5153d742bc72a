/*
 * Shows a live camera preview on a SurfaceView and saves one JPEG per tap. The camera is opened in
 * onResume and released in onPause. Preview starts in openCamera if the surface is already valid
 * and otherwise in surfaceCreated, so either order of camera and surface works. The capturing flag
 * blocks further taps until the picture callback has saved the bytes. The path then goes to the
 * OnCaptureListener; on failure a toast shows and the preview restarts.
 */
package com.zalsaro.fragment;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.zalsaro.R;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照页面：相机预览，点击拍照后把照片保存到拍照目录，并把路径交给宿主
 */
public class CameraFragment extends Fragment implements SurfaceHolder.Callback {

    /**
     * 拍照完成的回调，参数为照片的本地路径
     */
    public interface OnCaptureListener {
        void onCaptured(String path);
    }

    private OnCaptureListener onCaptureListener;
    private SurfaceView surfaceView;
    private View captureButton;
    private Camera camera;
    /**
     * True from takePicture until its callback finishes or the camera is released, so a second tap
     * cannot start another capture.
     */
    private boolean capturing;

    public static CameraFragment newInstance() {
        return new CameraFragment();
    }

    public void setOnCaptureListener(OnCaptureListener listener) {
        this.onCaptureListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_preview, container, false);
        surfaceView = (SurfaceView) view.findViewById(R.id.sv_camera_preview);
        surfaceView.getHolder().addCallback(this);
        captureButton = view.findViewById(R.id.iv_camera_capture);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        // Camera.open throws when the camera is busy or unavailable and returns null when there is
        // no back-facing camera; both cases end at the null check with a toast.
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            CustomToast.show("无法打开相机");
            return;
        }
        // 竖屏预览
        camera.setDisplayOrientation(90);
        // Starts preview only when the surface already exists; otherwise surfaceCreated starts it
        // once the surface is ready.
        if (surfaceView != null && surfaceView.getHolder().getSurface() != null
                && surfaceView.getHolder().getSurface().isValid()) {
            startPreview(surfaceView.getHolder());
        }
    }

    private void startPreview(SurfaceHolder holder) {
        // Does nothing without an open camera, which covers a surface created before onResume. An
        // IOException while binding is only logged and leaves preview off.
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Cleared here as well, so a capture interrupted by onPause cannot block taps after the
        // camera is reopened.
        capturing = false;
    }

    private void takePicture() {
        if (camera == null || capturing) {
            return;
        }
        capturing = true;
        // Only the JPEG callback is supplied. Preview stops once a picture is taken, so the
        // failure branch restarts it; on success the frozen frame stays until the host moves on.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                String path = savePicture(data);
                capturing = false;
                if (path == null) {
                    CustomToast.show("照片保存失败");
                    cam.startPreview();
                } else if (onCaptureListener != null) {
                    onCaptureListener.onCaptured(path);
                }
            }
        });
    }

    private String savePicture(byte[] data) {
        // Missing or empty data returns null without creating a file.
        if (data == null || data.length == 0) {
            return null;
        }
        // The name is the current time in milliseconds appended directly to the capture path; for
        // example, 123456 gives that path followed by 123456.jpg.
        File file = new File(Utils.getCapturePath() + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Preview is stopped before being rebound to the changed surface, and only while a camera
        // is open.
        if (camera != null && holder.getSurface() != null) {
            camera.stopPreview();
            startPreview(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera stays open here; only onPause releases it.
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
