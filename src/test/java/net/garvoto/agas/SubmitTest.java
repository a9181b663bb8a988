package net.garvoto.agas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.ExifInterface;
import android.widget.EditText;
import android.widget.ImageView;

import net.garvoto.android.agas.R;

import org.junit.Before;
import org.junit.Test;

/** The home screen's three submits against the web API, as the dealer who logged in. */
public class SubmitTest extends AppTest {
    /** The stand-in keeps battery states while it runs, so each run uses codes of its own. */
    private final String run = Long.toString(System.nanoTime(), 36);

    @Before
    public void loginAsDealer() throws Exception {
        login("dealer", "dealer123");
    }

    private String error(int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private void submitOnceThenAgain(int fieldId, int submitId, String code, String done, String refused) {
        click(submitId);
        assertEquals("Please scan QR code", error(fieldId));

        type(fieldId, code);
        click(submitId);
        assertEquals(done, alert());
        assertEquals("", text(fieldId));

        type(fieldId, code);
        click(submitId);
        assertEquals(refused, alert());
        assertEquals(code, text(fieldId));
    }

    @Test
    public void activationIsDoneOnceAndARepeatKeepsTheInput() {
        String code = "AKT-" + run;
        submitOnceThenAgain(R.id.txtQrCodeAktivasi, R.id.btnSubmitAktivasi, code,
                "Garansi aki " + code + " sudah diaktifkan", "Garansi aki " + code + " sudah aktif");
    }

    @Test
    public void tradeInIsRecordedOnceAndARepeatKeepsTheInput() {
        String code = "TU-" + run;
        submitOnceThenAgain(R.id.txtQrCodeTukarUntung, R.id.btnSubmitTukarUntung, code,
                "Tukar untung aki " + code + " tercatat", "Aki " + code + " sudah tukar untung");
    }

    @Test
    public void replacementNeedsBothCodesAndPhotosAndAnActiveOldBattery() throws Exception {
        String old = "LAMA-" + run, fresh = "BARU-" + run;
        click(R.id.btnSubmit);
        assertEquals("Please scan QR code of the new battery", error(R.id.txtQrCode));
        type(R.id.txtQrCode, fresh);
        click(R.id.btnSubmit);
        assertEquals("Please scan QR code of the old battery", error(R.id.txtQrCodeLama));
        type(R.id.txtQrCodeLama, old);
        click(R.id.btnSubmit);
        assertEquals("Please input photo 1", alert());
        takePhoto(R.id.imgFoto1, 1200, 900, ExifInterface.ORIENTATION_NORMAL);
        click(R.id.btnSubmit);
        assertEquals("Please input photo 2", alert());
        pickPhoto(R.id.imgFoto2, 800, 1000, ExifInterface.ORIENTATION_NORMAL);

        click(R.id.btnSubmit);
        assertEquals("Aki lama " + old + " tidak aktif atau sudah diganti", alert());
        assertEquals(old, text(R.id.txtQrCodeLama));

        type(R.id.txtQrCodeAktivasi, old);
        click(R.id.btnSubmitAktivasi);
        click(R.id.btnSubmit);
        assertEquals("Aki " + old + " sudah diganti dengan " + fresh, alert());
        assertEquals("", text(R.id.txtQrCode));
        assertEquals("", text(R.id.txtQrCodeLama));
        for (int slotId : new int[]{R.id.imgFoto1, R.id.imgFoto2}) {
            ImageView slot = activity.findViewById(slotId);
            assertEquals(R.drawable.photo, shadowOf(slot.getDrawable()).getCreatedFromResId());
        }
    }
}
