/*
 * Shared constants: the server base URL, six distinct request codes that let a result handler tell
 * requests apart, and image size bounds.
 */
package net.garvoto.agas.util;

public class Const {
    public static final String SERVER = "https://api.example/agas_android/";

    public static final int REQUEST_CODE_QR_CODE = 1;
    public static final int REQUEST_CODE_QR_CODE_LAMA = 2;
    public static final int REQUEST_CODE_QR_CODE_AKTIVASI = 3;
    public static final int REQUEST_CODE_PICK_IMAGE_CAMERA = 4;
    public static final int REQUEST_CODE_PICK_IMAGE_GALLERY = 5;
    public static final int REQUEST_CODE_QR_CODE_TUKAR_UNTUNG = 6;

    /**
     * Both bounds are 600 pixels, so they describe a square box.
     */
    public static final int MAXIMUM_WIDTH = 600;
    public static final int MAXIMUM_HEIGHT = 600;
}
