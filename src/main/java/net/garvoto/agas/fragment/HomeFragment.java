/*
 * Runs a home screen with four QR-code fields, two photo slots, three submit buttons and two
 * buttons that open web pages. Each scan button starts CaptureActivity with its own request code,
 * and onActivityResult copies the returned "result" extra into the matching field. Each photo slot
 * opens a camera-or-gallery chooser. Its result is sent back through the same onActivityResult,
 * which scales and rotates the image and stores it in mSelectedBitmap or mSelectedBitmap2, as
 * chosen by mUploadFotoMode. Each submit checks its inputs, shows a progress dialog and runs an
 * AsyncTask that posts a form with the stored "username" and "usex" preferences plus the scanned
 * codes, then turns the JSON reply or any failure into an alert.
 */
package net.garvoto.agas.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.loader.content.CursorLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;

import net.garvoto.agas.activity.CaptureActivity;
import net.garvoto.agas.util.Const;
import net.garvoto.agas.util.Utilities;
import net.garvoto.android.agas.R;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class HomeFragment extends BetterFragment implements
        View.OnClickListener,
        Handler.Callback,
        DialogInterface.OnClickListener {
    /**
     * Used only to post the one delayed message that triggers the permission check in
     * handleMessage.
     */
    private Handler mHandler;
    /**
     * Kept across onCreateView calls, so later calls reuse the same inflated view, and the text
     * and photos already entered survive view recreation.
     */
    private View mView;
    private EditText mTxtQrCode, mTxtQrCodeLama, mTxtQrCodeAktivasi, mTxtQrCodeTukarUntung;
    private ImageView mImgFoto;
    private ImageView mImgFoto2;
    /**
     * Scaled, rotated photos held for the btnSubmit upload. A null value means no photo has been
     * chosen and blocks that submit. Both are reset to null after a successful upload.
     */
    private Bitmap mSelectedBitmap, mSelectedBitmap2;
    private ActivityResultLauncher<Uri> mCameraLauncher;
    private ActivityResultLauncher<Intent> mGalleryActivityResultLauncher;
    /**
     * 0 selects the first photo slot and any other value the second. It is set when an image is
     * clicked, before the chooser opens, because the camera and gallery results do not say which
     * slot asked for them.
     */
    private int mUploadFotoMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TakePicture reports only a success flag and no Intent, so a true result is forwarded
        // with null data. The camera case reads the fixed file instead of the Intent. A false
        // result, such as a cancel, is dropped, and the slot keeps its previous image.
        mCameraLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), new ActivityResultCallback<Boolean>() {
            @Override
            public void onActivityResult(Boolean result) {
                if (result) {
                    HomeFragment.this.onActivityResult(Const.REQUEST_CODE_PICK_IMAGE_CAMERA, Activity.RESULT_OK, null);
                }
            }
        });
        // Both launchers are registered here, before the fragment starts, as the Activity Result
        // API requires. The gallery result keeps its own result code, so a cancel arrives as
        // non-OK and is ignored by onActivityResult.
        mGalleryActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        HomeFragment.this.onActivityResult(Const.REQUEST_CODE_PICK_IMAGE_GALLERY, result.getResultCode(), result.getData());
                    }
                }
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates the layout and wires the listeners. Later calls return the
        // cached view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.home, null);
            mTxtQrCodeAktivasi = mView.findViewById(R.id.txtQrCodeAktivasi);
            mTxtQrCode = mView.findViewById(R.id.txtQrCode);
            mTxtQrCodeLama = mView.findViewById(R.id.txtQrCodeLama);
            mTxtQrCodeTukarUntung = mView.findViewById(R.id.txtQrCodeTukarUntung);
            mView.findViewById(R.id.btnScanQrCodeAktivasi).setOnClickListener(this);
            mView.findViewById(R.id.btnScanQrCode).setOnClickListener(this);
            mView.findViewById(R.id.btnScanQrCodeLama).setOnClickListener(this);
            mView.findViewById(R.id.btnScanQrCodeTukarUntung).setOnClickListener(this);
            mImgFoto = mView.findViewById(R.id.imgFoto1);
            mImgFoto.setOnClickListener(this);
            mImgFoto2 = mView.findViewById(R.id.imgFoto2);
            mImgFoto2.setOnClickListener(this);
            mView.findViewById(R.id.btnSubmitAktivasi).setOnClickListener(this);
            mView.findViewById(R.id.btnSubmit).setOnClickListener(this);
            mView.findViewById(R.id.btnSubmitTukarUntung).setOnClickListener(this);
            mView.findViewById(R.id.btnLihatData).setOnClickListener(this);
            mView.findViewById(R.id.btnGoToWeb).setOnClickListener(this);
            SharedPreferences sp = getContext().getSharedPreferences("agas", Context.MODE_PRIVATE);
            // The web card is hidden when the "linxcol" preference is empty. This check runs only
            // at first inflation, so a value stored later shows the card only in a new fragment
            // instance.
            if (sp.getString("linxcol", "").length() == 0) mView.findViewById(R.id.cvGoToWeb).setVisibility(View.GONE);
            // The Handler is created on the main thread with this fragment as callback. The 1000
            // ms delay postpones the permission check by one second after the first inflation.
            mHandler = new Handler(this);
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
        else {
            // A view can have only one parent, so the cached view is detached from its old
            // container before the fragment attaches it again.
            if (mView.getParent() != null) {
                ((ViewGroup)mView.getParent()).removeView(mView);
            }
        }

        return mView;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The message can outlive the screen, which then has no context to check with.
        if (getContext() == null) return false;
        // If any one of camera, write-storage or read-storage is missing, all three are requested
        // together with request code 2.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The request goes through the main activity, so the grant result is delivered to that
            // activity, not to this fragment. Returning false lets the Handler's default
            // handleMessage run, and that does nothing.
            ActivityCompat.requestPermissions(getMainActivity(), new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, 2);
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        // The four scan buttons differ only in the request code, and onActivityResult uses that
        // code to choose which field gets the scanned text.
        if (v.getId() == R.id.btnScanQrCodeAktivasi) {
            Intent intent = new Intent(getContext(), CaptureActivity.class);
            startActivityForResult(intent, Const.REQUEST_CODE_QR_CODE_AKTIVASI);
        }
        else if (v.getId() == R.id.btnScanQrCode) {
            Intent intent = new Intent(getContext(), CaptureActivity.class);
            startActivityForResult(intent, Const.REQUEST_CODE_QR_CODE);
        }
        else if (v.getId() == R.id.btnScanQrCodeLama) {
            Intent intent = new Intent(getContext(), CaptureActivity.class);
            startActivityForResult(intent, Const.REQUEST_CODE_QR_CODE_LAMA);
        }
        else if (v.getId() == R.id.btnScanQrCodeTukarUntung) {
            Intent intent = new Intent(getContext(), CaptureActivity.class);
            startActivityForResult(intent, Const.REQUEST_CODE_QR_CODE_TUKAR_UNTUNG);
        }
        else if (v.getId() == R.id.btnSubmit) {
            // Checks run in order: mTxtQrCode, then mTxtQrCodeLama, then photo 1, then photo 2.
            // The first failure shows its message and stops, so only one problem is reported per
            // tap.
            if (mTxtQrCode.getText().length() == 0) {
                mTxtQrCode.setError(getString(R.string.please_scan_qr_code_aki_baru)); mTxtQrCode.requestFocus(); return;
            }
            if (mTxtQrCodeLama.getText().length() == 0) {
                mTxtQrCodeLama.setError(getString(R.string.please_scan_qr_code_aki_lama));
                mTxtQrCodeLama.requestFocus();
                return;
            }
            if (mSelectedBitmap == null) {
                Utilities.showAlert(getContext(), getString(R.string.please_input_photo1));
                return;
            }
            if (mSelectedBitmap2 == null) {
                Utilities.showAlert(getContext(), getString(R.string.please_input_photo2));
                return;
            }
            Utilities.hideSoftKeyboard(getContext(), mTxtQrCodeLama);
            Utilities.showProgressDialog(getContext(), getString(R.string.loading));
            // The execute arguments are passed as (Lama, new), so strings[0] is mTxtQrCodeLama
            // sent as "qr_code" and strings[1] is mTxtQrCode sent as "qr_ganti".
            new AsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String... strings) {
                    try {
                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                        // Each photo is compressed to JPEG at quality 60 and then Base64-encoded
                        // with DEFAULT flags, which adds line breaks. FormBody URL-encodes the
                        // resulting text as a form field.
                        mSelectedBitmap.compress(Bitmap.CompressFormat.JPEG, 60, output);
                        ByteArrayOutputStream output2 = new ByteArrayOutputStream();
                        mSelectedBitmap2.compress(Bitmap.CompressFormat.JPEG, 60, output2);
                        SharedPreferences sp = getContext().getSharedPreferences("agas", Context.MODE_PRIVATE);
                        OkHttpClient client = new OkHttpClient();
                        RequestBody body = new FormBody.Builder()
                                .add("kode", sp.getString("username", ""))
                                .add("usex", sp.getString("usex", ""))
                                .add("qr_code", strings[0])
                                .add("qr_ganti", strings[1])
                                .add("foto1", Base64.encodeToString(output.toByteArray(), Base64.DEFAULT))
                                .add("foto2", Base64.encodeToString(output2.toByteArray(), Base64.DEFAULT))
                                .build();
                        Request request = new Request.Builder()
                                .url("https://api.example/agas_android/ganti.php")
                                .post(body)
                                .build();
                        Response response = client.newCall(request).execute();
                        // A 2xx reply body is passed on as-is. Any other status has its body
                        // wrapped as {"exception": quoted body}, so server errors and local
                        // failures reach onPostExecute in one shape. For example, a 500 with body
                        // "down" becomes {"exception":"down"}.
                        if (response.code() >= 200 && response.code() < 300) {
                            return response.body().string();
                        }
                        else {
                            return "{\"exception\":" + JSONObject.quote(response.body().string()) + "}";
                        }
                    } catch (Exception e) {
                        // The "" + prefix turns a null exception message into the text "null"
                        // instead of failing inside JSONObject.quote.
                        return "{\"exception\":" + JSONObject.quote("" + e.getMessage()) + "}";
                    }
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // The dialog is dismissed before the context check, so it is cleared even when
                    // the fragment has detached meanwhile.
                    Utilities.hideProgressDialog();
                    // Once detached, there is no context for an alert, so the result is dropped.
                    if (getContext() == null) return;
                    System.out.println("result=" + s);
                    try {
                        // A body that is not a JSON object, such as an HTML error page, throws
                        // here and is shown raw under "Error parsing". An object without
                        // "exception" counts as success even when it lacks "message", and then an
                        // empty alert is shown.
                        JSONObject jo = new JSONObject(s);
                        if (jo.has("exception")) {
                            Utilities.showAlert(getContext(), jo.optString("exception", ""));
                        }
                        else {
                            Utilities.showAlert(getContext(), jo.optString("message", ""));
                            // On success, both code fields and both photo slots are reset, so the
                            // next upload needs fresh scans and photos.
                            mTxtQrCode.setText(""); mTxtQrCodeLama.setText("");
                            mTxtQrCode.requestFocus();
                            mImgFoto.setImageResource(R.drawable.photo); mSelectedBitmap = null;
                            mImgFoto2.setImageResource(R.drawable.photo); mSelectedBitmap2 = null;
                        }
                    } catch (Exception e) {
                        Utilities.showAlert(getContext(), "Error parsing: " + s);
                    }
                }
            }.execute(mTxtQrCodeLama.getText().toString(), mTxtQrCode.getText().toString());
        }
        else if (v.getId() == R.id.btnSubmitAktivasi) {
            // Same empty-field check as above. TextView.length() is the length of the current
            // text.
            if (mTxtQrCodeAktivasi.length() == 0) {
                mTxtQrCodeAktivasi.setError(getString(R.string.please_scan_qr_code));
                mTxtQrCodeAktivasi.requestFocus();
                return;
            }
            Utilities.hideSoftKeyboard(getContext(), mTxtQrCodeAktivasi);
            Utilities.showProgressDialog(getContext(), getString(R.string.loading));
            // Posts only the credentials and the one scanned code. Reply handling matches the
            // photo upload: a 2xx body is used as-is, and anything else is wrapped under
            // "exception".
            new AsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String... strings) {
                    try {
                        SharedPreferences sp = getContext().getSharedPreferences("agas", Context.MODE_PRIVATE);
                        OkHttpClient client = new OkHttpClient();
                        RequestBody body = new FormBody.Builder()
                                .add("kode", sp.getString("username", ""))
                                .add("usex", sp.getString("usex", ""))
                                .add("qr_code", strings[0])
                                .build();
                        System.out.println("post=" + body.toString());
                        Request request = new Request.Builder()
                                .url("https://api.example/agas_android/aktivasi.php")
                                .post(body)
                                .build();
                        Response response = client.newCall(request).execute();
                        if (response.code() >= 200 && response.code() < 300) {
                            return response.body().string();
                        }
                        else {
                            return "{\"exception\":" + JSONObject.quote(response.body().string()) + "}";
                        }
                    } catch (Exception e) {
                        return "{\"exception\":" + JSONObject.quote("" + e.getMessage()) + "}";
                    }
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    Utilities.hideProgressDialog();
                    if (getContext() == null) return;
                    try {
                        // On success only this field is cleared and refocused. On an error alert
                        // it keeps its text, so the user can submit again.
                        JSONObject jo = new JSONObject(s);
                        if (jo.has("exception")) {
                            Utilities.showAlert(getContext(), jo.optString("exception", ""));
                        }
                        else {
                            Utilities.showAlert(getContext(), jo.optString("message", ""));
                            mTxtQrCodeAktivasi.setText(""); mTxtQrCodeAktivasi.requestFocus();
                        }
                    } catch (Exception e) {
                        Utilities.showAlert(getContext(), "Error parsing: " + s);
                    }
                }
            }.execute(mTxtQrCodeAktivasi.getText().toString());
        }
        else if (v.getId() == R.id.btnSubmitTukarUntung) {
            // Same flow as the Aktivasi submit, posting mTxtQrCodeTukarUntung's text to its own
            // endpoint.
            if (mTxtQrCodeTukarUntung.length() == 0) {
                mTxtQrCodeTukarUntung.setError(getString(R.string.please_scan_qr_code));
                mTxtQrCodeTukarUntung.requestFocus();
                return;
            }
            Utilities.hideSoftKeyboard(getContext(), mTxtQrCodeTukarUntung);
            Utilities.showProgressDialog(getContext(), getString(R.string.loading));
            new AsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String... strings) {
                    try {
                        SharedPreferences sp = getContext().getSharedPreferences("agas", Context.MODE_PRIVATE);
                        OkHttpClient client = new OkHttpClient();
                        RequestBody body = new FormBody.Builder()
                                .add("kode", sp.getString("username", ""))
                                .add("usex", sp.getString("usex", ""))
                                .add("qr_code", strings[0])
                                .build();
                        System.out.println("post=" + body.toString());
                        Request request = new Request.Builder()
                                .url("https://api.example/agas_android/tukaruntung.php")
                                .post(body)
                                .build();
                        Response response = client.newCall(request).execute();
                        if (response.code() >= 200 && response.code() < 300) {
                            return response.body().string();
                        }
                        else {
                            return "{\"exception\":" + JSONObject.quote(response.body().string()) + "}";
                        }
                    } catch (Exception e) {
                        return "{\"exception\":" + JSONObject.quote("" + e.getMessage()) + "}";
                    }
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    Utilities.hideProgressDialog();
                    if (getContext() == null) return;
                    try {
                        // Same parsing rules. A reply without "exception" clears
                        // mTxtQrCodeTukarUntung.
                        JSONObject jo = new JSONObject(s);
                        if (jo.has("exception")) {
                            Utilities.showAlert(getContext(), jo.optString("exception", ""));
                        }
                        else {
                            Utilities.showAlert(getContext(), jo.optString("message", ""));
                            mTxtQrCodeTukarUntung.setText(""); mTxtQrCodeTukarUntung.requestFocus();
                        }
                    } catch (Exception e) {
                        Utilities.showAlert(getContext(), "Error parsing: " + s);
                    }
                }
            }.execute(mTxtQrCodeTukarUntung.getText().toString());
        }
        else if (v.getId() == R.id.btnLihatData) {
            SharedPreferences sp = getContext().getSharedPreferences("agas", Context.MODE_PRIVATE);
            // Does nothing when "linxcol_lihat_data" is empty. Otherwise the query string is
            // appended straight after the stored value with "?".
            if (sp.getString("linxcol_lihat_data", "").length() > 0) {
                String url = sp.getString("linxcol_lihat_data", "");
                try {
                    // The username is URL-encoded as UTF-8, so "a b" becomes "usn=a+b". If
                    // encoding throws, url stays as the bare stored value. The "mnu" value is what
                    // tells this link apart from the btnGoToWeb one.
                    url += "?usn=" + URLEncoder.encode(sp.getString("username", ""), "UTF-8") + "&app=agas&mnu=lihatdata";
                } catch (Exception e) {}
                // The URL is opened with ACTION_VIEW, which lets the system pick an app that can
                // show it.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        }
        else if (v.getId() == R.id.imgFoto1) {
            // The slot is recorded before the dialog opens. The dialog's item tap is handled by
            // onClick(DialogInterface, int) further down.
            mUploadFotoMode = 0;
            new AlertDialog.Builder(getActivity())
                    .setTitle("Upload foto")
                    .setItems(R.array.upload_foto, this)
                    .create().show();
        }
        else if (v.getId() == R.id.imgFoto2) {
            mUploadFotoMode = 1;
            new AlertDialog.Builder(getActivity())
                    .setTitle("Upload foto")
                    .setItems(R.array.upload_foto, this)
                    .create().show();
        }
        else if (v.getId() == R.id.btnGoToWeb) {
            SharedPreferences sp = getContext().getSharedPreferences("agas", Context.MODE_PRIVATE);
            // Same link building as btnLihatData, but it reads the "linxcol" preference and sends
            // mnu=gotoweb.
            if (sp.getString("linxcol", "").length() > 0) {
                String url = sp.getString("linxcol", "");
                try {
                    url += "?usn=" + URLEncoder.encode(sp.getString("username", ""), "UTF-8") + "&app=agas&mnu=gotoweb";
                } catch (Exception e) {}
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result is ignored for every request code, so a cancelled scan or pick leaves
        // the fields and photos as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Const.REQUEST_CODE_QR_CODE:
                    // Each scan case reads the "result" string extra from the returned Intent into
                    // the field matching its request code.
                    mTxtQrCode.setText(data.getStringExtra("result"));
                    break;
                case Const.REQUEST_CODE_QR_CODE_LAMA:
                    mTxtQrCodeLama.setText(data.getStringExtra("result"));
                    break;
                case Const.REQUEST_CODE_QR_CODE_AKTIVASI:
                    mTxtQrCodeAktivasi.setText(data.getStringExtra("result"));
                    break;
                case Const.REQUEST_CODE_PICK_IMAGE_CAMERA: { //foto upload
                    // Decodes the fixed file the camera wrote, at the same path the chooser
                    // handler passed to the camera. It then scales the image to within
                    // Const.MAXIMUM_WIDTH and MAXIMUM_HEIGHT and recycles the full-size original.
                    Bitmap original = BitmapFactory.decodeFile(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/agas.jpg");
                    Bitmap bitmap = Utilities.createScaledBitmap(original, Const.MAXIMUM_WIDTH, Const.MAXIMUM_HEIGHT);
                    original.recycle();
                    try{
                        // Orientation is first looked up in the media store's ORIENTATION column,
                        // in degrees. If that query returns no row, the EXIF tag of the same file
                        // is read instead.
                        Uri selectedImage = Uri.fromFile(new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/agas.jpg"));
                        String[] orientationColumn = { MediaStore.Images.Media.ORIENTATION };
                        Cursor cursor = getActivity().getContentResolver().query(selectedImage, orientationColumn, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int orientation = cursor.getInt(cursor.getColumnIndex(orientationColumn[0]));
                            if (orientation != 0) bitmap = Utilities.rotateImage(bitmap, orientation);
                            cursor.close();
                        }
                        else {
                            ExifInterface ei = new ExifInterface(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/agas.jpg");
                            bitmap = rotateByExif(bitmap, ei);
                        }
                    } catch (Exception e) {
                        // A failed orientation lookup is reported, but the scaled bitmap is still
                        // stored below, unrotated.
                        e.printStackTrace();
                        Utilities.showAlert(getActivity(), e.toString());
                    }

                    // Only a collection hint after the large original was freed. It does not
                    // change the result.
                    System.gc();
                    // mUploadFotoMode, set when the image was clicked, decides which slot and
                    // which bitmap field receive the photo.
                    if (mUploadFotoMode == 0) {
                        mSelectedBitmap = bitmap;
                        mImgFoto.setImageBitmap(bitmap);
                    }
                    else {
                        mSelectedBitmap2 = bitmap;
                        mImgFoto2.setImageBitmap(bitmap);
                    }
                    break;
                }
                case Const.REQUEST_CODE_PICK_IMAGE_GALLERY: //gallery
                    // A result whose getData() is null is skipped even if it carries ClipData.
                    // When ClipData has items, its first URI is preferred over getData().
                    if (data != null && data.getData() != null) {
                        Uri selectedImage = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            ClipData clip = data.getClipData();
                            if (clip != null && clip.getItemCount() > 0)
                                selectedImage = clip.getItemAt(0).getUri();
                        }
                        if (selectedImage == null) selectedImage = data.getData();
                        try {
                            // Loads the full image through the content resolver, scales it to the
                            // same maximum size as the camera path, and recycles the original.
                            Bitmap original = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImage);
                            Bitmap bitmap = Utilities.createScaledBitmap(original, Const.MAXIMUM_WIDTH, Const.MAXIMUM_HEIGHT);
                            original.recycle();
                            // From API 24 the EXIF is read from the picked content itself; below it,
                            // from the file that the media store's DATA column names.
                            ExifInterface ei;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                InputStream in = getActivity().getContentResolver().openInputStream(selectedImage);
                                ei = new ExifInterface(in);
                                in.close();
                            }
                            else {
                                Cursor cursor;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    if (DocumentsContract.isDocumentUri(getActivity(), selectedImage)) {
                                        // The document id holds a type and a number joined by a
                                        // colon, such as "image:42". The part after the colon,
                                        // "42", is used as the _ID to find the row in external
                                        // image storage.
                                        String wholeID = DocumentsContract.getDocumentId(selectedImage);
                                        String id = wholeID.split(":")[1];
                                        String[] column = { MediaStore.Images.Media.DATA };
                                        String sel = MediaStore.Images.Media._ID + "=?";
                                        cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{ id }, null);
                                    }
                                    else {
                                        String[] column = { MediaStore.Images.Media.DATA };
                                        cursor = getActivity().getContentResolver().query(selectedImage, column, null, null, null);
                                    }
                                }
                                else {
                                    // On versions before KitKat, the DATA column is loaded
                                    // synchronously with CursorLoader.loadInBackground().
                                    cursor = new CursorLoader(getActivity(), selectedImage, new String[]{ MediaStore.Images.Media.DATA }, null, null, null).loadInBackground();
                                }
                                // The file path comes from the DATA column of the first row, and
                                // that path is handed to ExifInterface.
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                                String path = cursor.getString(columnIndex);
                                cursor.close();
                                ei = new ExifInterface(path);
                            }
                            bitmap = rotateByExif(bitmap, ei);

                            System.gc();
                            // The slot is filled only after scaling and the EXIF read both
                            // succeed. Any exception above leaves the slot's earlier photo in
                            // place and shows the error.
                            if (mUploadFotoMode == 0) {
                                mSelectedBitmap = bitmap;
                                mImgFoto.setImageBitmap(bitmap);
                            }
                            else {
                                mSelectedBitmap2 = bitmap;
                                mImgFoto2.setImageBitmap(bitmap);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utilities.showAlert(getActivity(), e.toString());
                        }
                    }
                    break;
                case Const.REQUEST_CODE_QR_CODE_TUKAR_UNTUNG: //scan qrcode tukar untung
                    // Same handling as the other scan results, for the TukarUntung field.
                    mTxtQrCodeTukarUntung.setText(data.getStringExtra("result"));
                    break;
            }
        }
    }

    /**
     * Turns the bitmap by the EXIF orientation. Only 90, 180 and 270 are handled. Undefined,
     * normal or mirrored orientations leave the bitmap as decoded. Each rotation makes a new
     * bitmap and recycles the old one.
     */
    private static Bitmap rotateByExif(Bitmap bitmap, ExifInterface ei) {
        // A missing orientation tag reads as ORIENTATION_UNDEFINED, which matches no case, so the
        // same bitmap object is returned.
        switch (ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                Bitmap img = Utilities.rotateImage(bitmap, 90);
                // The source is recycled only after the rotated copy exists. When a rotation
                // happens, callers must use the returned bitmap and must not touch the one they
                // passed in.
                bitmap.recycle();
                bitmap = img;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                img = Utilities.rotateImage(bitmap, 180);
                bitmap.recycle();
                bitmap = img;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                img = Utilities.rotateImage(bitmap, 270);
                bitmap.recycle();
                bitmap = img;
                break;
        }
        return bitmap;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row of R.array.upload_foto: 0 opens the camera and 1 the gallery,
        // and any other value does nothing.
        switch (which) {
            case 0: //kamera
                // Every camera capture uses the same file, so each new photo overwrites the last,
                // and that path is what onActivityResult decodes. createNewFile returns false if
                // the file already exists, and its failures are ignored.
                File file = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/agas.jpg");
                try {
                    file.createNewFile();
                } catch (Exception e) {
                }
                // FileProvider turns the file into a content URI the camera app can write to. The
                // authority string must match a provider declared in the app's manifest, or
                // getUriForFile throws.
                Uri outputFileUri = FileProvider.getUriForFile(getMainActivity(), "net.garvoto.android.agas.provider", file);
                mCameraLauncher.launch(outputFileUri);
                break;
            case 1: //gallery
                Intent intent = new Intent();
                // The "image/jpeg" type limits the picker to JPEG content. The result comes back
                // through mGalleryActivityResultLauncher with the pick in its data.
                intent.setType("image/jpeg");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                mGalleryActivityResultLauncher.launch(intent);
                break;
        }
    }
}
