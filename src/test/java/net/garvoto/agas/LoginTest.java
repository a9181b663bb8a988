package net.garvoto.agas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import net.garvoto.agas.fragment.HomeFragment;
import net.garvoto.agas.fragment.LocationFragment;
import net.garvoto.agas.fragment.LoginFragment;
import net.garvoto.android.agas.R;

import org.junit.Test;

public class LoginTest extends AppTest {
    @Test
    public void emptyFieldsShowTheirErrors() {
        start();
        type(R.id.txtUsername, "");
        type(R.id.txtPassword, "");
        click(R.id.btnLogin);
        assertEquals("Please enter username", ((EditText) activity.findViewById(R.id.txtUsername)).getError().toString());

        type(R.id.txtUsername, "dealer");
        click(R.id.btnLogin);
        assertEquals("Please enter password", ((EditText) activity.findViewById(R.id.txtPassword)).getError().toString());
        assertTrue(screen() instanceof LoginFragment);
    }

    @Test
    public void refusedLoginAlertsAndStays() throws Exception {
        login("dealer", "wrong");
        assertEquals("Username atau password salah", alert());
        assertTrue(screen() instanceof LoginFragment);
    }

    @Test
    public void dealerWithoutLocationGoesToLocationAndTheSessionIsStored() throws Exception {
        login("baru", "baru123");
        assertTrue(screen() instanceof LocationFragment);

        SharedPreferences session = activity.getSharedPreferences("agas", Context.MODE_PRIVATE);
        assertEquals("baru", session.getString("username", null));
        assertEquals("baru123", session.getString("password", null));
        assertEquals("D-002", session.getString("usex", null));
        assertEquals(0, session.getLong("kotakab", -1));
        assertEquals("", session.getString("linxcol", null));
        assertEquals("https://agas.example/web/lihat_data.php", session.getString("linxcol_lihat_data", null));
    }

    @Test
    public void answerThatComesAfterTheLoginScreenIsGoneIsDropped() throws Exception {
        start();
        type(R.id.txtUsername, "dealer");
        type(R.id.txtPassword, "dealer123");
        activity.findViewById(R.id.btnLogin).performClick();
        FragmentManager fragments = activity.getSupportFragmentManager();
        fragments.beginTransaction().remove(fragments.findFragmentById(R.id.content)).commitNow();
        idle();
        assertNull(fragments.findFragmentById(R.id.content));
    }

    @Test
    public void dealerWithLocationGoesHome() throws Exception {
        login("dealer", "dealer123");
        assertTrue(screen() instanceof HomeFragment);
        assertEquals(1, activity.getSharedPreferences("agas", Context.MODE_PRIVATE).getLong("kotakab", -1));
    }
}
