/*
 * Lets the user pick a province, then a city, then a district from three chained spinners, and
 * either posts the choice to the server or skips straight to the home screen. onCreateView builds
 * the view once and starts a request that fills the province list. In onItemSelected, choosing a
 * province clears both lower lists and fetches its cities, and choosing a city clears the district
 * list and fetches its districts. Every request runs in an AsyncTask whose doInBackground always
 * returns a JSON string, with HTTP or network failures wrapped under an "exception" key, so each
 * onPostExecute has one error path and one data path. onClick checks that all three spinners have
 * a selection, then posts them with the username stored in the "agas" preferences.
 */
package net.garvoto.agas.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import net.garvoto.agas.adapter.KecamatanAdapter;
import net.garvoto.agas.adapter.KotaAdapter;
import net.garvoto.agas.adapter.ProvinsiAdapter;
import net.garvoto.agas.model.Kecamatan;
import net.garvoto.agas.model.Kota;
import net.garvoto.agas.model.Provinsi;
import net.garvoto.agas.util.Utilities;
import net.garvoto.android.agas.R;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationFragment extends BetterFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Inflated only on the first onCreateView call and kept afterwards, so the spinners, adapters
     * and loaded lists survive later calls instead of being rebuilt and refetched.
     */
    private View mView;
    private Spinner mSpProvinsi;
    private Spinner mSpKota;
    private Spinner mSpKecamatan;
    /**
     * Each adapter backs one spinner; province entries are appended once after loading, while city
     * and district entries are cleared and refilled whenever a higher-level choice changes.
     */
    private ProvinsiAdapter mProvinsiAdapter;
    private KotaAdapter mKotaAdapter;
    private KecamatanAdapter mKecamatanAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        if (mView == null) {
            // Inflated without a parent so the same view can be handed back on later calls; the
            // container attaches it after onCreateView returns.
            mView = inflater.inflate(R.layout.location, null);

            mSpProvinsi = mView.findViewById(R.id.spProvinsi);
            // A Spinner reports its first item as selected once its adapter gains data, so loading
            // provinces triggers the city request for the first province, and the loaded cities in
            // turn trigger the district request.
            mSpProvinsi.setOnItemSelectedListener(this);
            mProvinsiAdapter = new ProvinsiAdapter(getContext());
            mSpProvinsi.setAdapter(mProvinsiAdapter);

            mSpKota = mView.findViewById(R.id.spKota);
            mKotaAdapter = new KotaAdapter(getContext());
            mSpKota.setAdapter(mKotaAdapter);
            mSpKota.setOnItemSelectedListener(this);

            // The district spinner gets no selection listener because nothing depends on it; it is
            // only read on submit.
            mSpKecamatan = mView.findViewById(R.id.spKecamatan);
            mKecamatanAdapter = new KecamatanAdapter(getContext());
            mSpKecamatan.setAdapter(mKecamatanAdapter);

            mView.findViewById(R.id.btnSubmit).setOnClickListener(this);
            mView.findViewById(R.id.btnSkip).setOnClickListener(this);

            // The dialog stays up until onPostExecute hides it, whether the request succeeded or
            // failed.
            Utilities.showProgressDialog(getContext(), getString(R.string.loading));
            // OkHttp's execute() blocks, so the call runs in doInBackground off the main thread,
            // and the adapter is only touched in onPostExecute back on the main thread.
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    try {
                        OkHttpClient httpClient = new OkHttpClient();
                        Request req = new Request.Builder()
                                .url("https://agas.example/agas_android/getPropinsi.php")
                                .build();
                        Response res = httpClient.newCall(req).execute();
                        // Only a 2xx body is passed through as data; any other status keeps the
                        // server's body but wraps it, for example a 500 with body oops becomes
                        // {"exception":"oops"}, so onPostExecute treats it as an error.
                        if (res.code() >= 200 && res.code() < 300)
                            return res.body().string();
                        else
                            return "{\"exception\":" + JSONObject.quote(res.body().string()) + "}";

                    } catch (Exception e) {
                        // Concatenation turns a null message into the text "null", so quote always
                        // receives a string and the result is still valid JSON.
                        return "{\"exception\":" + JSONObject.quote("" + e.getMessage()) + "}";
                    }
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);

                    Utilities.hideProgressDialog();
                    // If the fragment was detached while the request ran, getActivity() is null
                    // and the result is dropped, after the dialog has already been hidden.
                    if (getActivity() == null) return;
                    System.out.println("result=" + s);
                    try {
                        // Parsing sits inside the try, so a 2xx body that is not JSON, or one
                        // lacking the expected array, ends in the "Error parsing" alert showing
                        // the raw text.
                        JSONObject json = new JSONObject(s);
                        if (json.has("exception"))
                            Utilities.showAlert(getActivity(), json.optString("exception", ""));
                        else {
                            // Expects {"propinsi": ["name", ...]}; each string becomes one
                            // Provinsi holding that name, appended in the order the server sent
                            // them.
                            JSONArray arrPropinsi = json.optJSONArray("propinsi");
                            for (int i=0; i<arrPropinsi.length(); i++) {
                                Provinsi data = new Provinsi();
                                data.mProvinsi = arrPropinsi.getString(i);
                                mProvinsiAdapter.add(data);
                            }
                        }
                    } catch (Exception e) {
                        Utilities.showAlert(getActivity(), "Error parsing: " + s);
                    }
                }
            }.execute();
        } else {
            // On a repeat call the cached view may still belong to its old container, and Android
            // refuses to add a view that already has a parent, so it is detached first.
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
        }

        return mView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSubmit) {
            // getSelectedItemPosition() is -1 while a spinner is empty, for example before its
            // list has loaded or after a higher choice cleared it; the checks run top-down, so the
            // alert names the highest level still missing.
            if (mSpProvinsi.getSelectedItemPosition() < 0) {
                Utilities.showAlert(getContext(), getString(R.string.silahkan_input_provinsi));
                return;
            }

            if (mSpKota.getSelectedItemPosition() < 0) {
                Utilities.showAlert(getContext(), getString(R.string.silahkan_input_kotakab));
                return;
            }

            if (mSpKecamatan.getSelectedItemPosition() < 0) {
                Utilities.showAlert(getContext(), getString(R.string.silahkan_input_kecamatan));
                return;
            }

            Utilities.showProgressDialog(getContext(), getString(R.string.loading));
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    try {
                        // The username comes from preferences written by the login screen, with an
                        // empty default if none is stored.
                        SharedPreferences sharedPref = getContext()
                                .getSharedPreferences("agas", Context.MODE_PRIVATE);
                        OkHttpClient httpClient = new OkHttpClient();
                        // The displayed names of the three selections are sent, not their
                        // positions; the province field here is "propinsi", while the city lookup
                        // below sends it as "provinsi".
                        RequestBody body = new FormBody.Builder()
                                .add("username", sharedPref.getString("username", ""))
                                .add("propinsi", ((Provinsi)mSpProvinsi.getSelectedItem()).mProvinsi)
                                .add("kotakab", ((Kota)mSpKota.getSelectedItem()).mKota)
                                .add("kecamatan", ((Kecamatan)mSpKecamatan.getSelectedItem()).mKecamatan)
                                .build();
                        Request req = new Request.Builder()
                                .url("https://agas.example/agas_android/saveKotakab.php")
                                .post(body)
                                .build();
                        Response res = httpClient.newCall(req).execute();
                        if (res.code() >= 200 && res.code() < 300)
                            return res.body().string();
                        else
                            return "{\"exception\":" + JSONObject.quote(res.body().string()) + "}";

                    } catch (Exception e) {
                        return "{\"exception\":" + JSONObject.quote("" + e.getMessage()) + "}";
                    }
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);

                    Utilities.hideProgressDialog();
                    if (getActivity() == null) return;
                    System.out.println("result=" + s);
                    try {
                        JSONObject json = new JSONObject(s);
                        if (json.has("exception"))
                            Utilities.showAlert(getActivity(), json.optString("exception", ""));
                        else {
                            // On success the server's "message" text is shown and the home screen
                            // replaces this one.
                            Utilities.showAlert(getActivity(), json.optString("message", ""));
                            Utilities.showFragment(getMainActivity(), new HomeFragment(), null);
                        }
                    } catch (Exception e) {
                        Utilities.showAlert(getActivity(), "Error parsing: " + s);
                    }
                }
            }.execute();
        } else if (view.getId() == R.id.btnSkip) {
            // Skip opens the home screen without saving any location.
            Utilities.showFragment(getMainActivity(), new HomeFragment(), null);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Only the province and city spinners register this listener, so these are the only two
        // ids handled.
        if (adapterView.getId() == R.id.spProvinsi) {
            // A new province's cities and districts replace the previous ones.
            mKotaAdapter.clear();
            mKecamatanAdapter.clear();
            // Each selection change starts a fresh request; the lists were emptied first so stale
            // entries never mix with the new ones.
            Utilities.showProgressDialog(getContext(), getString(R.string.loading));
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    try {
                        Provinsi propinsi = (Provinsi)mSpProvinsi.getSelectedItem();
                        OkHttpClient httpClient = new OkHttpClient();
                        // The lookup key is the province's display name as received from the
                        // province list.
                        RequestBody body = new FormBody.Builder()
                                .add("provinsi", propinsi.mProvinsi)
                                .build();
                        Request req = new Request.Builder()
                                .url("https://agas.example/agas_android/getKota.php")
                                .post(body)
                                .build();
                        Response res = httpClient.newCall(req).execute();
                        if (res.code() >= 200 && res.code() < 300)
                            return res.body().string();
                        else
                            return "{\"exception\":" + JSONObject.quote(res.body().string()) + "}";

                    } catch (Exception e) {
                        return "{\"exception\":" + JSONObject.quote("" + e.getMessage()) + "}";
                    }
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);

                    Utilities.hideProgressDialog();
                    if (getActivity() == null) return;
                    System.out.println("result=" + s);
                    try {
                        JSONObject json = new JSONObject(s);
                        if (json.has("exception"))
                            Utilities.showAlert(getActivity(), json.optString("exception", ""));
                        else {
                            // City names arrive under "kotakab"; filling the emptied city spinner
                            // selects its first entry and so starts the district request for it.
                            JSONArray arrKota = json.optJSONArray("kotakab");
                            for (int i=0; i<arrKota.length(); i++) {
                                Kota data = new Kota();
                                data.mKota = arrKota.getString(i);
                                mKotaAdapter.add(data);
                            }
                        }
                    } catch (Exception e) {
                        Utilities.showAlert(getActivity(), "Error parsing: " + s);
                    }
                }
            }.execute();
        } else if (adapterView.getId() == R.id.spKota) {
            // Only districts are cleared here; the chosen province and its city list stay as they
            // are.
            mKecamatanAdapter.clear();
            Utilities.showProgressDialog(getContext(), getString(R.string.loading));
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    try {
                        Provinsi propinsi = (Provinsi)mSpProvinsi.getSelectedItem();
                        Kota kotakab = (Kota)mSpKota.getSelectedItem();
                        OkHttpClient httpClient = new OkHttpClient();
                        // The district lookup sends both the province name and the city name.
                        RequestBody body = new FormBody.Builder()
                                .add("provinsi", propinsi.mProvinsi)
                                .add("kotakab", kotakab.mKota)
                                .build();
                        Request req = new Request.Builder()
                                .url("https://agas.example/agas_android/getKecamatan.php")
                                .post(body)
                                .build();
                        Response res = httpClient.newCall(req).execute();
                        if (res.code() >= 200 && res.code() < 300)
                            return res.body().string();
                        else
                            return "{\"exception\":" + JSONObject.quote(res.body().string()) + "}";

                    } catch (Exception e) {
                        return "{\"exception\":" + JSONObject.quote("" + e.getMessage()) + "}";
                    }
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);

                    Utilities.hideProgressDialog();
                    if (getActivity() == null) return;
                    System.out.println("result=" + s);
                    try {
                        JSONObject json = new JSONObject(s);
                        if (json.has("exception"))
                            Utilities.showAlert(getActivity(), json.optString("exception", ""));
                        else {
                            // District names arrive under "kecamatan" and are appended to the
                            // emptied district list in server order.
                            JSONArray arrKecamatan = json.optJSONArray("kecamatan");
                            for (int i=0; i<arrKecamatan.length(); i++) {
                                Kecamatan data = new Kecamatan();
                                data.mKecamatan = arrKecamatan.getString(i);
                                mKecamatanAdapter.add(data);
                            }
                        }
                    } catch (Exception e) {
                        Utilities.showAlert(getActivity(), "Error parsing: " + s);
                    }
                }
            }.execute();
        }
    }

    /**
     * Nothing to do; an empty spinner is caught by the position checks in onClick.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
