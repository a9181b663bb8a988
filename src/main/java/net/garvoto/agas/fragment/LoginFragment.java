/*
 * Collects a username and password, posts them to the login endpoint and, on success, stores the
 * reply's account fields in the "agas" preferences before opening the next screen. onCreateView
 * inflates the form once and pre-fills both fields from those same preferences. onClick rejects
 * empty fields, then runs an AsyncTask whose background step always yields a JSON string, with
 * HTTP and network failures wrapped under an "exception" key. A reply whose "kotakab" is zero or
 * missing routes to LocationFragment, any other value to HomeFragment.
 */
package net.garvoto.agas.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import net.garvoto.agas.util.Utilities;
import net.garvoto.android.agas.R;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class LoginFragment extends BetterFragment implements View.OnClickListener {
    private View mView;
    private EditText mTxtUsername;
    private EditText mTxtPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.login, null);

            mTxtUsername = mView.findViewById(R.id.txtUsername);
            mTxtPassword = mView.findViewById(R.id.txtPassword);

            mView.findViewById(R.id.btnLogin).setOnClickListener(this);

            // Pre-fills the form with the credentials from the last successful login, or leaves
            // the fields empty if none are stored.
            SharedPreferences sharedPref = getActivity()
                    .getSharedPreferences("agas", Context.MODE_PRIVATE);
            mTxtUsername.setText(sharedPref.getString("username", ""));
            mTxtPassword.setText(sharedPref.getString("password", ""));
        } else {
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
        }

        return mView;
    }

    @Override
    public void onClick(View view) {
        // Only one field is flagged at a time, the username first, and focus moves to it.
        if (mTxtUsername.length() == 0) {
            mTxtUsername.setError(getString(R.string.please_enter_username));
            mTxtUsername.requestFocus();
        } else if (mTxtPassword.length() == 0) {
            mTxtPassword.setError(getString(R.string.please_enter_password));
            mTxtPassword.requestFocus();
        } else {
            Utilities.hideSoftKeyboard(getContext(), mTxtUsername);

            Utilities.showProgressDialog(getContext(), getString(R.string.loading));
            // The credentials are read on the main thread and passed in as execute arguments:
            // strings[0] is the username and strings[1] the password.
            new AsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String... strings) {
                    try {
                        OkHttpClient httpClient = new OkHttpClient();
                        RequestBody body = new FormBody.Builder()
                                .add("username", strings[0])
                                .add("password", strings[1])
                                .build();
                        Request req = new Request.Builder()
                                .url("https://agas.example/agas_android/login.php")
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
                            // The stored username and password are read from the fields again at
                            // this point, while the other values come from the reply with empty or
                            // zero defaults.
                            SharedPreferences sharedPref = getActivity()
                                    .getSharedPreferences("agas", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString("username", mTxtUsername.getText().toString());
                            editor.putString("usex", json.optString("usex", ""));
                            editor.putString("password", mTxtPassword.getText().toString());
                            // Stored as a long with 0 when absent, matching the zero test that
                            // decides the next screen.
                            editor.putLong("kotakab", json.optLong("kotakab", 0));
                            editor.putString("linxcol", json.optString("linxcol", ""));
                            editor.putString("linxcol_lihat_data", json.optString("linxcol_lihat_data", ""));
                            // commit() writes synchronously, so the values are saved before
                            // LocationFragment or HomeFragment opens and may read them.
                            editor.commit();

                            // No saved location yet: ask for it before going home
                            if (json.optLong("kotakab", 0) == 0)
                                Utilities.showFragment(getMainActivity(), new LocationFragment(), null);
                            else
                                Utilities.showFragment(getMainActivity(), new HomeFragment(), null);
                        }
                    } catch (Exception e) {
                        Utilities.showAlert(getActivity(), "Error parsing: " + s);
                    }
                }
            }.execute(mTxtUsername.getText().toString(), mTxtPassword.getText().toString());
        }
    }
}
