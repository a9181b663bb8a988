package net.garvoto.agas.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.garvoto.agas.fragment.LoginFragment;
import net.garvoto.agas.util.Utilities;
import net.garvoto.android.agas.R;

/**
 * The launcher activity: a toolbar over the content frame that the screens replace each other in,
 * starting with the login screen.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        setSupportActionBar(findViewById(R.id.toolbar));

        if (savedInstanceState == null) {
            Utilities.showFragment(this, new LoginFragment(), null);
        }
    }

    public void showBack(Boolean show) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(show);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
