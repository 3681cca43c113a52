/*
 * Shows a settings screen built from an XML resource and keeps it in sync with the default
 * SharedPreferences. onCreate inflates the screen, then binds four keys. Binding attaches one
 * shared listener and replays each stored value through it, so list summaries and the
 * keep-screen-on flag match saved state at startup. Later user edits go through the same listener.
 * The preferences field is shared by the listener and onCreate and is filled lazily.
 */
package app.remote;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.remotecontrolsky.R;

public class SettingsFragment extends PreferenceFragment {

    /**
     * Default SharedPreferences; null until the list branch of the listener or the end of onCreate
     * fills it.
     */
    private SharedPreferences preferences;

    public SettingsFragment() {
        // Required empty public constructor
    }

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    /**
     * Serves both user edits and the startup replay; returning true lets the framework accept the
     * new value.
     */
    public Preference.OnPreferenceChangeListener changeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Switch keys pass a Boolean, so toString gives "true" or "false"; list keys pass the
            // entry value.
            String stringValue = newValue.toString();

            if (preference instanceof  ListPreference) {

                ListPreference listPreference = (ListPreference) preference;
                // Returns -1 for a value matching no entry, such as the "" default from
                // bindPreference, so the summary is cleared instead of indexing out of range.
                int prefIndex = listPreference.findIndexOfValue(stringValue);

                if (prefIndex >= 0) {
                    CharSequence[] labels = listPreference.getEntries();
                    preference.setSummary(labels[prefIndex]);
                } else {
                    preference.setSummary(null);
                }

                if (preferences == null)
                    preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

                // Only store the model if none has been saved yet
                if (preference.getKey().equals("tv_model") && preferences.getString("tv_model", "null").equals("null")) {
                    preferences.edit().putString("tv_model", stringValue).apply();
                } else if (preference.getKey().equals("sky_model")
                        && preferences.getString("sky_model", "null").equals("null")) {
                    preferences.edit().putString("sky_model", stringValue).apply();
                }
            } else if (preference.getKey().equals("screen_always_on")) {
                if (stringValue.equals("true"))
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                else
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                // Boolean.valueOf is true only for "true", ignoring case; anything else stores
                // false.
                preferences.edit().putBoolean("screen_always_on", Boolean.valueOf(stringValue)).apply();

            } else if (preference.getKey().equals("haptic_feedback")) {
                if (stringValue.equals("true")) {
                    preferences.edit().putBoolean("haptic_feedback", true).apply();
                } else {
                    preferences.edit().putBoolean("haptic_feedback", false).apply();
                }
                preferences.edit().putBoolean("haptic_feedback", Boolean.valueOf(stringValue)).apply();
            }

            return true;
        }
    };

    /**
     * Calls the listener once with the saved value so the screen shows stored state before any
     * edit; booleans default to false and strings to "".
     */
    private void bindPreference(Preference preference) {
        preference.setOnPreferenceChangeListener(changeListener);

        SharedPreferences preferences;
        switch (preference.getKey()) {
            case "screen_always_on":
                preferences = PreferenceManager.getDefaultSharedPreferences(preference.getContext());
                // Switch keys are read with getBoolean because the listener saves them with
                // putBoolean.
                changeListener.onPreferenceChange(preference, preferences.getBoolean(preference.getKey(), false));
                break;
            case "haptic_feedback":
                preferences = PreferenceManager.getDefaultSharedPreferences(preference.getContext());
                changeListener.onPreferenceChange(preference, preferences.getBoolean(preference.getKey(), false));
                break;
            default:
                preferences = PreferenceManager.getDefaultSharedPreferences(preference.getContext());
                changeListener.onPreferenceChange(preference, preferences.getString(preference.getKey(), ""));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences must be inflated before findPreference can return them for binding.
        addPreferencesFromResource(R.xml.preference);

        bindPreference(findPreference("sky_model"));
        bindPreference(findPreference("tv_model"));
        bindPreference(findPreference("screen_always_on"));
        bindPreference(findPreference("haptic_feedback"));

        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        }

    }
}
