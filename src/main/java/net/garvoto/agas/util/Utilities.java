/*
 * Static UI helpers for fragment navigation, alert and progress dialogs, keyboard hiding, date
 * formatting, and resizing or rotating bitmaps. The progress dialog lives in a single static
 * field, and showing a new one first dismisses the old one, so at most one is open;
 * hideProgressDialog closes it.
 */
package net.garvoto.agas.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.garvoto.agas.activity.MainActivity;
import net.garvoto.android.agas.R;

public class Utilities {
    private static ProgressDialog mProgressDialog;

    public static void clearBackStack(FragmentActivity activity) {
        // Pops synchronously in a loop, so the back stack is empty on return.
        while (activity.getSupportFragmentManager().getBackStackEntryCount() > 0)
            activity.getSupportFragmentManager().popBackStackImmediate();
    }

    public static void showFragment(MainActivity activity, Fragment fragment, String title) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // A non-null title names the back-stack entry and turns on the back button; with null the
        // replacement is not recorded, so Back cannot return to the previous fragment.
        if (title != null) {
            ft.addToBackStack(title);
        }

        ft.replace(R.id.content, fragment);
        ft.commit();

        if (title != null) {
            activity.showBack(Boolean.TRUE);
        } else {
            activity.showBack(Boolean.FALSE);
        }
    }

    public static void showAlert(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setNegativeButton("OK", null).show();
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static String formatDate(Date date) {
        // A fresh formatter on each call avoids sharing SimpleDateFormat, which is not
        // thread-safe; it uses the default locale and time zone.
        return new SimpleDateFormat("dd/MM/yyyy").format(date);
    }

    public static String formatTime(Date date) {
        return new SimpleDateFormat("HH:mm") .format(date);
    }

    public static void showProgressDialog(Context context, String message) {
        // Dismisses any open dialog before its reference is overwritten.
        hideProgressDialog();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(message);
        // Not cancelable, so only hideProgressDialog closes it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public static void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        mProgressDialog = null;
    }

    public static Bitmap createScaledBitmap(Bitmap original, int maxWidth, int maxHeight) {
        // An unscaled copy is returned only when both sides are strictly under the bounds; a side
        // equal to its bound still goes through scaling, with a ratio of 1.
        if (original.getWidth() < maxWidth && original.getHeight() < maxHeight) {
            return Bitmap.createBitmap(original);
        }

        // The smaller ratio keeps the aspect ratio and fits both bounds: for 1200x900 into
        // 600x600, min(0.5, 0.667) = 0.5, giving 600x450.
        double ratio = Math.min(maxWidth * 1.0 / original.getWidth(), maxHeight * 1.0 / original.getHeight());

        int width = (int) Math.floor(ratio * original.getWidth());
        int height = (int) Math.floor(ratio * original.getHeight());

        // Filtering is off, so pixels are sampled nearest-neighbour.
        return Bitmap.createScaledBitmap(original, width, height, false);
    }

    public static Bitmap rotateImage(Bitmap bitmap, float nDegree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(nDegree);
        // The output is sized to the rotated bounds, so a 90-degree turn swaps width and height;
        // filtering is on.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
