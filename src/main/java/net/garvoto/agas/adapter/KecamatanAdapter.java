package net.garvoto.agas.adapter;

import android.content.Context;

import net.garvoto.agas.model.Kecamatan;

public class KecamatanAdapter extends NameAdapter<Kecamatan> {
    public KecamatanAdapter(Context context) {
        super(context);
    }

    @Override
    String getName(Kecamatan item) {
        return item.mKecamatan;
    }
}
