package net.garvoto.agas.adapter;

import android.content.Context;

import net.garvoto.agas.model.Provinsi;

public class ProvinsiAdapter extends NameAdapter<Provinsi> {
    public ProvinsiAdapter(Context context) {
        super(context);
    }

    @Override
    String getName(Provinsi item) {
        return item.mProvinsi;
    }
}
