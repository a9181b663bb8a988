package net.garvoto.agas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.garvoto.agas.fragment.HomeFragment;
import net.garvoto.agas.fragment.LocationFragment;
import net.garvoto.android.agas.R;

import org.junit.Test;

public class LocationTest extends AppTest {
    private List<String> choices(int spinnerId) {
        Spinner spinner = activity.findViewById(spinnerId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++)
            names.add(((TextView) spinner.getAdapter().getView(i, null, spinner)).getText().toString());
        return names;
    }

    private void choose(int spinnerId, int position) {
        ((Spinner) activity.findViewById(spinnerId)).setSelection(position);
        idle();
    }

    @Test
    public void regionsLoadInTurnAndSubmitSavesTheLocation() throws Exception {
        login("lokasi", "lokasi123");
        assertTrue(screen() instanceof LocationFragment);
        assertEquals(Arrays.asList("Jawa Barat", "Jawa Timur", "DKI Jakarta"), choices(R.id.spProvinsi));
        assertEquals(Arrays.asList("Kota Bandung", "Kabupaten Bogor"), choices(R.id.spKota));
        assertEquals(Arrays.asList("Coblong", "Sukajadi"), choices(R.id.spKecamatan));

        choose(R.id.spProvinsi, 1);
        assertEquals(Arrays.asList("Kota Surabaya", "Kota Malang"), choices(R.id.spKota));
        assertEquals(Arrays.asList("Gubeng", "Tegalsari"), choices(R.id.spKecamatan));
        choose(R.id.spKota, 1);
        assertEquals(Arrays.asList("Klojen"), choices(R.id.spKecamatan));

        click(R.id.btnSubmit);
        assertEquals("Lokasi tersimpan: Klojen, Kota Malang", alert());
        assertTrue(screen() instanceof HomeFragment);

        login("lokasi", "lokasi123");
        assertTrue(screen() instanceof HomeFragment);
    }
}
