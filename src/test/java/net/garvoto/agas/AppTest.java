package net.garvoto.agas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Map;

import net.garvoto.agas.activity.MainActivity;
import net.garvoto.android.agas.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** Runs the app from MainActivity, as a user does; the web API is the stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MainActivity activity;

    @Before
    public void runTasksInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // FileProvider keeps its roots in a static cache, which would still hold an earlier test's folders.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    protected void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the app and logs in through the login screen. */
    protected void login(String username, String password) throws Exception {
        waitForWebApi();
        start();
        type(R.id.txtUsername, username);
        type(R.id.txtPassword, password);
        click(R.id.btnLogin);
    }

    private static void waitForWebApi() throws Exception {
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket("agas.example", 443)) {
                return;
            } catch (Exception e) {
                if (i == 300) throw e;
                Thread.sleep(100);
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Fragment screen() {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String alert() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private ShadowActivity.IntentForResult choosePhotoSource(int slotId, int item) {
        click(slotId);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
        idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The camera writes a width x height JPEG with that EXIF orientation into the slot's capture file. */
    protected Intent takePhoto(int slotId, int width, int height, int orientation) throws Exception {
        ShadowActivity.IntentForResult started = choosePhotoSource(slotId, 0);
        jpeg(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/agas.jpg", width, height, orientation);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        idle();
        return started.intent;
    }

    /**
     * The gallery hands back a content URI of a width x height JPEG with that EXIF orientation; Robolectric's
     * MediaStore decodes it by the size hint, and the content resolver serves its bytes.
     */
    protected Intent pickPhoto(int slotId, int width, int height, int orientation) throws Exception {
        ShadowActivity.IntentForResult started = choosePhotoSource(slotId, 1);
        Uri picked = Uri.parse("content://media/external/images/media/" + slotId);
        ShadowBitmapFactory.provideWidthAndHeightHints(picked, width, height);
        byte[] bytes = Files.readAllBytes(jpeg(activity.getCacheDir() + "/picked.jpg", width, height, orientation).toPath());
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(bytes));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        return started.intent;
    }

    private static File jpeg(String path, int width, int height, int orientation) throws Exception {
        try (OutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return new File(path);
    }
}
