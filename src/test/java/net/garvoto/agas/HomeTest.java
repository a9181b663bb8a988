package net.garvoto.agas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.time.Duration;
import java.util.Arrays;

import net.garvoto.agas.activity.CaptureActivity;
import net.garvoto.agas.fragment.HomeFragment;
import net.garvoto.agas.util.Utilities;
import net.garvoto.android.agas.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The home screen's scanner, photo slots and permission request, without the web API. */
public class HomeTest extends AppTest {
    @Before
    public void showHome() {
        start();
        Utilities.showFragment(activity, new HomeFragment(), null);
        idle();
    }

    @Test
    public void eachScanButtonFillsItsFieldWithTheCodeTheCameraSees() throws Exception {
        int[][] buttonsAndFields = {
                {R.id.btnScanQrCode, R.id.txtQrCode},
                {R.id.btnScanQrCodeLama, R.id.txtQrCodeLama},
                {R.id.btnScanQrCodeAktivasi, R.id.txtQrCodeAktivasi},
                {R.id.btnScanQrCodeTukarUntung, R.id.txtQrCodeTukarUntung}};
        for (int[] pair : buttonsAndFields) {
            click(pair[0]);
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
            ActivityController<CaptureActivity> scanner = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup();
            Camera camera = ReflectionHelpers.getField(scanner.get(), "mCamera");
            Camera.Size size = camera.getParameters().getPreviewSize();

            shadowOf(camera).invokePreviewCallback(frame(null, size));
            assertFalse(scanner.get().isFinishing());
            shadowOf(camera).invokePreviewCallback(frame("AKI-" + pair[0], size));
            assertTrue(scanner.get().isFinishing());

            ShadowActivity shadowScanner = shadowOf(scanner.get());
            shadowOf(activity).receiveResult(started.intent, shadowScanner.getResultCode(), shadowScanner.getResultIntent());
            idle();
            assertEquals("AKI-" + pair[0], text(pair[1]));
        }
    }

    @Test
    public void backLeavesTheScannerWithoutACode() {
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        scanner.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(scanner.isFinishing());
        assertEquals(CaptureActivity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
    }

    /** An NV21 preview frame: the QR code of text in its luminance, or a blank frame for null. */
    private static byte[] frame(String text, Camera.Size size) throws Exception {
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
            for (int y = 0; y < size.height; y++)
                for (int x = 0; x < size.width; x++)
                    if (code.get(x, y)) frame[y * size.width + x] = 0;
        }
        return frame;
    }

    @Test
    public void cameraPhotoIsScaledAndTurnedByItsExif() throws Exception {
        Intent capture = takePhoto(R.id.imgFoto2, 1200, 900, ExifInterface.ORIENTATION_ROTATE_90);

        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertEquals("net.garvoto.android.agas.provider",
                ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        Bitmap shown = shownPhoto(R.id.imgFoto2);
        assertEquals(450, shown.getWidth());
        assertEquals(600, shown.getHeight());
    }

    @Test
    public void galleryPhotoIsScaledAndTurnedByItsExifIntoTheOtherSlot() throws Exception {
        Intent pick = pickPhoto(R.id.imgFoto1, 1000, 800, ExifInterface.ORIENTATION_ROTATE_90);

        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/jpeg", pick.getType());
        Bitmap shown = shownPhoto(R.id.imgFoto1);
        assertEquals(480, shown.getWidth());
        assertEquals(600, shown.getHeight());
    }

    @Test(timeout = 20000)
    public void clearingTheBackStackEmptiesItAtOnce() {
        Utilities.showFragment(activity, new HomeFragment(), "Home");
        idle();
        Utilities.clearBackStack(activity);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    private Bitmap shownPhoto(int slotId) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(slotId)).getDrawable()).getBitmap();
    }

    @Test
    public void cameraAndStoragePermissionsAreAskedForOneSecondAfterHomeShows() {
        assertNull(shadowOf(activity).getLastRequestedPermission());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
    }
}
