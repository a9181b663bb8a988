package net.garvoto.agas.fragment;

import androidx.fragment.app.Fragment;

import net.garvoto.agas.activity.MainActivity;

/**
 * Base of the app's screens, which are all hosted by MainActivity.
 */
public class BetterFragment extends Fragment {
    public MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }
}
