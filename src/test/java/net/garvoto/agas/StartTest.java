package net.garvoto.agas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import net.garvoto.agas.activity.MainActivity;
import net.garvoto.agas.fragment.LoginFragment;
import net.garvoto.android.agas.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensLoginWithSavedCredentials() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("agas", Context.MODE_PRIVATE).edit()
                .putString("username", "dealer").putString("password", "secret").commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof LoginFragment);
        assertEquals("dealer", ((EditText) activity.findViewById(R.id.txtUsername)).getText().toString());
        assertEquals("secret", ((EditText) activity.findViewById(R.id.txtPassword)).getText().toString());
        assertNotNull(activity.getSupportActionBar());
    }
}
