package net.garvoto.agas.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import net.garvoto.android.agas.R;

/**
 * A spinner's list of models, each shown by its name in R.layout.provinsi_item.
 */
abstract class NameAdapter<T> extends ArrayAdapter<T> {
    NameAdapter(Context context) {
        super(context, R.layout.provinsi_item, R.id.txtProvinsi);
    }

    abstract String getName(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return showName(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return showName(super.getDropDownView(position, convertView, parent), position);
    }

    private View showName(View view, int position) {
        ((TextView) view.findViewById(R.id.txtProvinsi)).setText(getName(getItem(position)));
        return view;
    }
}
