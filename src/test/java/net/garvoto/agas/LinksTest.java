package net.garvoto.agas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import net.garvoto.agas.fragment.HomeFragment;
import net.garvoto.android.agas.R;

import org.junit.Test;

/** View data and go to web open the stored links in the browser. */
public class LinksTest extends AppTest {
    @Test
    public void viewDataAndGoToWebOpenTheStoredLinksForTheDealer() throws Exception {
        login("dealer", "dealer123");
        assertTrue(screen() instanceof HomeFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cvGoToWeb).getVisibility());

        click(R.id.btnLihatData);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://agas.example/web/lihat_data.php?usn=dealer&app=agas&mnu=lihatdata", opened.getDataString());

        click(R.id.btnGoToWeb);
        assertEquals("https://agas.example/web/index.php?usn=dealer&app=agas&mnu=gotoweb",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void goToWebIsHiddenWithoutAStoredLink() throws Exception {
        login("baru", "baru123");
        click(R.id.btnSkip);
        assertTrue(screen() instanceof HomeFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.cvGoToWeb).getVisibility());
    }
}
