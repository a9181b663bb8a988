package net.garvoto.agas.adapter;

import android.content.Context;

import net.garvoto.agas.model.Kota;

public class KotaAdapter extends NameAdapter<Kota> {
    public KotaAdapter(Context context) {
        super(context);
    }

    @Override
    String getName(Kota item) {
        return item.mKota;
    }
}
