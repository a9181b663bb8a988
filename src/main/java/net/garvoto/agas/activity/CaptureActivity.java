package net.garvoto.agas.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import net.garvoto.android.agas.R;

/**
 * QR scanner: shows the camera preview and decodes each preview frame. The first code found goes
 * back as the "result" extra with RESULT_OK; back cancels.
 */
public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private final QRCodeReader mReader = new QRCodeReader();
    private Camera mCamera;
    private Camera.Size mPreviewSize;
    private SurfaceHolder mHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCamera = Camera.open();
        mPreviewSize = mCamera.getParameters().getPreviewSize();
        mCamera.setPreviewCallback(this);
        if (mHolder != null) startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if (mCamera != null) startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The frame's first width * height bytes are its luminance.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, mPreviewSize.width, mPreviewSize.height,
                0, 0, mPreviewSize.width, mPreviewSize.height, false);
        try {
            String text = mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            setResult(RESULT_OK, new Intent().putExtra("result", text));
            finish();
        } catch (ReaderException e) {
            // No code in this frame: wait for the next one.
        }
    }
}
