/*
 * Shows a remote-control key layout and, on each key press, sends a pulse pattern from
 * TvModel6Codes through an IrEmitter. It uses the frequency and device type given to newInstance.
 * newInstance stores both values in the argument Bundle, onCreate reads them back and builds the
 * emitter from the saved EMITTER preference, and onCreateView registers this fragment as listener
 * for each key that onClick handles. Before sending, onClick asks hasConnection, which needs an
 * active network and runs a background ping unless a PD_user preference is set. The ping's outcome
 * is shared with the caller through the volatile pingSucceeded and pingState fields and a
 * 15-second DelayTimer. After every press, the same PD_user check decides whether a click counter
 * starts or restarts the activity's ad polling.
 */
package app.remote;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import app.emitter.EmitterType;
import app.emitter.IrEmitter;
import app.feedback.HapticFeedback;
import app.tables2.TvModel6Codes;

import com.remotecontrolsky.R;
import com.remotecontrolsky.activity.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements both listener interfaces itself, so one onClick switch serves every key and a long
 * press reuses that same path. When created without newInstance, getArguments is null in onCreate
 * and frequency and deviceType both stay at 0.
 */
public class RemoteFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Carrier frequency passed unchanged to emitter.transmit for every code; it is set once in
     * onCreate from the arguments.
     */
    private int frequency;
    /**
     * Built in onCreate from the stored EMITTER preference; sendCodes calls it, so no key can be
     * sent before onCreate has run.
     */
    private IrEmitter emitter;
    /**
     * Bundle key shared by newInstance and onCreate; both sides must use this same string or the
     * frequency reads back as 0.
     */
    private static String frequencyKey = "Frequency";
    /**
     * Chooses which of the three arrays per key is sent: 0, 1 or 2. Any other value matches no
     * inner case, so the press sends nothing and shows no toast.
     */
    private int deviceType;
    /**
     * Bundle key for the device type, written in newInstance and read in onCreate.
     */
    private static String deviceTypeKey = "DeviceType";
    /**
     * Default shared preferences, assigned in onCreate. hasConnection and onClick both look up
     * PD_user here, and any non-null value skips both the network check and the ad counting.
     */
    private SharedPreferences prefs;
    /**
     * Holds the last ping worker. hasConnection starts a new one only when this is null or
     * terminated, so a ping still in flight is never doubled by this fragment.
     */
    private Thread pingThread;
    /**
     * Written by the ping thread and read on the calling thread, hence volatile. Once true,
     * hasConnection takes the short path that only checks the network, until a random draw sets it
     * back to false and forces a fresh ping.
     */
    private volatile boolean pingSucceeded;
    /**
     * Three-step state of the ping window. 0 means idle or the last ping succeeded, 1 means a
     * 15-second window is open, and 2 means the window ran out with no successful ping, so
     * hasConnection returns false. It is written from the UI thread, the ping thread and the Timer
     * thread, so it is volatile.
     */
    private volatile byte pingState;
    /**
     * Counts presses for ad polling; after each increment it is 1, 2 or 3, and it drops back to 0
     * on 3.
     */
    private int clickCount = 0;

    /**
     * Keeps frequency and type in the arguments Bundle rather than in fields, so the framework
     * keeps them when it recreates the fragment, and onCreate reads them back.
     */
    public static RemoteFragment newInstance(int frequency, int type) {
        RemoteFragment fragment = new RemoteFragment();
        Bundle args = new Bundle();
        args.putInt(frequencyKey, frequency);
        args.putInt(deviceTypeKey, type);
        fragment.setArguments(args);
        return fragment;
    }

    private void sendCodes(int frequency, int[] codes) {
        // The haptic_feedback preference counts as off when it is absent; when on, the vibration
        // fires before the transmit, not after it.
        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("haptic_feedback", false)) {
            final HapticFeedback hapticFeedback = new HapticFeedback(getActivity().getApplicationContext());
            hapticFeedback.vibrate();
        }

        // The codes array goes straight to the emitter, so its layout is whatever the
        // TvModel6Codes tables hold.
        emitter.transmit(frequency, codes);
    }

    /**
     * Decides whether a key press may send. With PD_user set it returns true at once. Otherwise it
     * returns false when no network is active or connecting. It returns true while a ping has
     * succeeded or the 15-second window after the first check is open. Trace: the first call with
     * the network up starts a ping, sets state 1 and returns true. If the ping fails and 15 s
     * pass, the timer sets state 2 and later calls return false. They return true again once a new
     * ping succeeds and sets state 0.
     */
    public boolean hasConnection() {
        String pdUser = prefs.getString("PD_user", null);
        if (pdUser == null) {
            // Fetched on every call; both branches below read its active network info twice, once
            // for null and once for the connected state.
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            if(pingSucceeded) {
                // Math.random()*19+1 lies in [1, 20), so the cast yields 1 to 19 and the value 5
                // comes up with a chance of 1 in 19. Clearing the flag makes a later call start a
                // new ping, while this call still returns the network state.
                int luckyNumber = ((int) (Math.random() * 19 + 1));
                if(luckyNumber == 5) {
                    pingSucceeded = false;
                }
                return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting());
            }
            else if(cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting()){
                // A running ping is left alone. A Thread object cannot be started twice, so a
                // finished worker is replaced by a new one rather than restarted.
                if(pingThread == null || pingThread.getState() == Thread.State.TERMINATED) {
                    pingThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Runtime runtime = Runtime.getRuntime();
                            try {
                                // Sends one echo request through the system ping binary. waitFor
                                // blocks this worker thread, not the caller, until the process
                                // exits, and an exit value of 0 means a reply came back.
                                Process mIpAddrProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                                int mExitValue = mIpAddrProcess.waitFor();
                                mIpAddrProcess.destroy();
                                // One retry on failure, so a single lost reply does not count as
                                // offline; only the second exit value decides.
                                if(mExitValue != 0) {
                                    mIpAddrProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                                    mExitValue = mIpAddrProcess.waitFor();
                                    mIpAddrProcess.destroy();
                                }
                                // A failed ping leaves pingState untouched, so an open window
                                // still runs out to state 2 through the DelayTimer.
                                pingSucceeded = (mExitValue == 0);
                                if(pingSucceeded) {
                                    // Setting 0 also closes any open window, which ResetTask
                                    // checks before it moves the state to 2.
                                    pingState = 0;
                                }
                            } catch (Exception e) {
                                // An exception from exec or waitFor leaves both flags as they
                                // were, so the pending DelayTimer alone then decides the outcome.
                                e.printStackTrace();
                            }
                        }
                    });
                    pingThread.start();
                }
                // A window opens only from state 0: at the very first check, or after the random
                // draw cleared pingSucceeded following a success. The call returns true at once,
                // so the key works while the ping is still in flight.
                if(pingState == 0) {
                    pingState = 1;
                    // The timer is not kept in a field; it schedules its own task and cancels its
                    // own Timer once that task has fired.
                    new DelayTimer(15);
                }
                else if(pingState == 2) {
                    // Only state 2 refuses here; state 1, an open window, falls through to true
                    // below.
                    return false;
                }
                return true;
            }
            // No active or connecting network means refusal, with no ping started.
            return false;
        }
        // Any stored PD_user value bypasses the whole check, including the ping and the timer.
        return true;
    }

    @Override
    public void onClick(View v) {
        // The cast requires the host activity to be MainActivity; emitterDetected and the ad
        // polling methods are read from it.
        MainActivity activity = (MainActivity) getActivity();
        // Without a detected emitter, no code is sent and hasConnection is not called, but the ad
        // counting below still runs and the emitter toast is shown at the end.
        if (activity.emitterDetected) {
            // Each case follows one pattern: check hasConnection, then pick the array for
            // deviceType, or show the no-internet toast. A new key needs a case here, a listener
            // in onCreateView and one array per device type in TvModel6Codes.
            switch (v.getId()) {
                case R.id.key_2011:
                    if (hasConnection()) {
                        // deviceType 0, 1 and 2 each select their own array for this key; any
                        // other value sends nothing here.
                        switch (deviceType) {
                            case 0:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362011_TYPE_0);
                                break;
                            case 1:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362011_TYPE_1);
                                break;
                            case 2:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362011_TYPE_2);
                                break;
                        }
                    } else {
                        // Shown whenever hasConnection is false, which includes an expired ping
                        // window and not only a missing network.
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2012:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362012_TYPE_0);
                                break;
                            case 1:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362012_TYPE_1);
                                break;
                            case 2:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362012_TYPE_2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2013:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362013_TYPE_0);
                                break;
                            case 1:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362013_TYPE_1);
                                break;
                            case 2:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362013_TYPE_2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2014:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362014_TYPE_0);
                                break;
                            case 1:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362014_TYPE_1);
                                break;
                            case 2:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362014_TYPE_2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2016:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362016_TYPE_0);
                                break;
                            case 1:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362016_TYPE_1);
                                break;
                            case 2:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362016_TYPE_2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2017:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362017_TYPE_0);
                                break;
                            case 1:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362017_TYPE_1);
                                break;
                            case 2:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362017_TYPE_2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2018:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362018_TYPE_0);
                                break;
                            case 1:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362018_TYPE_1);
                                break;
                            case 2:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362018_TYPE_2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2019:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362019_TYPE_0);
                                break;
                            case 1:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362019_TYPE_1);
                                break;
                            case 2:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362019_TYPE_2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2020:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362020_TYPE_0);
                                break;
                            case 1:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362020_TYPE_1);
                                break;
                            case 2:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362020_TYPE_2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2021:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362021_TYPE_0);
                                break;
                            case 1:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362021_TYPE_1);
                                break;
                            case 2:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362021_TYPE_2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                // key_2028 also reaches this case from onLongClick, since onCreateView registers
                // both listeners on its view.
                case R.id.key_2028:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362028_TYPE_0);
                                break;
                            case 1:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362028_TYPE_1);
                                break;
                            case 2:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362028_TYPE_2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                // key_2029 is one of the four views with a long-click listener, so a long press
                // sends this case once per long-click event.
                case R.id.key_2029:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362029_TYPE_0);
                                break;
                            case 1:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362029_TYPE_1);
                                break;
                            case 2:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362029_TYPE_2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2031:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362031_TYPE_0);
                                break;
                            case 1:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362031_TYPE_1);
                                break;
                            case 2:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362031_TYPE_2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2032:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362032_TYPE_0);
                                break;
                            case 1:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362032_TYPE_1);
                                break;
                            case 2:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362032_TYPE_2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2039:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362039_TYPE_0);
                                break;
                            case 1:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362039_TYPE_1);
                                break;
                            case 2:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362039_TYPE_2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2042:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362042_TYPE_0);
                                break;
                            case 1:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362042_TYPE_1);
                                break;
                            case 2:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362042_TYPE_2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2044:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362044_TYPE_0);
                                break;
                            case 1:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362044_TYPE_1);
                                break;
                            case 2:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362044_TYPE_2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2047:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362047_TYPE_0);
                                break;
                            case 1:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362047_TYPE_1);
                                break;
                            case 2:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362047_TYPE_2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2048:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362048_TYPE_0);
                                break;
                            case 1:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362048_TYPE_1);
                                break;
                            case 2:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362048_TYPE_2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2053:
                    // sends the same codes as key R.id.key_2032
                    if (hasConnection()) {
                        // All three device types reuse the key_2032 arrays, so any change to those
                        // arrays changes both keys.
                        switch (deviceType) {
                            case 0:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362032_TYPE_0);
                                break;
                            case 1:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362032_TYPE_1);
                                break;
                            case 2:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362032_TYPE_2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2072:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362072_TYPE_0);
                                break;
                            case 1:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362072_TYPE_1);
                                break;
                            case 2:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362072_TYPE_2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                // Written differently from the other cases but with the same outcome: the break
                // inside the if skips the toast, so the toast line runs only when hasConnection is
                // false.
                case R.id.key_2054:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362054_TYPE_0);
                                break;
                            case 1:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362054_TYPE_1);
                                break;
                            case 2:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362054_TYPE_2);
                                break;
                        }
                        break;
                    }
                    Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                case R.id.key_2080:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362080_TYPE_0);
                                break;
                            case 1:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362080_TYPE_1);
                                break;
                            case 2:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362080_TYPE_2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2088:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362088_TYPE_0);
                                break;
                            case 1:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362088_TYPE_1);
                                break;
                            case 2:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362088_TYPE_2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                // key_2089 is also reached through onLongClick, which goes through this same
                // connection check.
                case R.id.key_2089:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362089_TYPE_0);
                                break;
                            case 1:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362089_TYPE_1);
                                break;
                            case 2:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362089_TYPE_2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                // key_2090 is the last of the four long-press keys; like the others, it has no
                // separate repeat logic in this class.
                case R.id.key_2090:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362090_TYPE_0);
                                break;
                            case 1:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362090_TYPE_1);
                                break;
                            case 2:
                                sendCodes(frequency, TvModel6Codes.KEY_2131362090_TYPE_2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
        // Runs for every press when PD_user is absent, whether or not a code was actually sent.
        if (prefs.getString("PD_user", null) == null) {
            clickCount++;
            // Trace: presses 1 and 2 do nothing. On press 3, if no poll timer exists and ads are
            // allowed, polling starts and the counter resets to 0. While a timer exists and ads
            // are allowed, every press cancels and restarts it instead.
            if (activity.getAdPollTimer() == null && activity.isAdAllowed() && clickCount == 3) {
                activity.startAdPoll();
            } else if (activity.getAdPollTimer() != null && activity.isAdAllowed()) {
                // Cancelling before starting again means the activity never holds two poll timers
                // from this path.
                activity.cancelAdPoll();
                activity.startAdPoll();
            }
            // Resetting on every multiple of 3 keeps the counter between 1 and 3 after each
            // increment, so the == 3 test can match again three presses later.
            if (clickCount % 3 == 0) {
                clickCount = 0;
            }
        }
        // Placed after the ad logic, so a press without an emitter still counts toward ads before
        // this toast appears.
        if (!activity.emitterDetected) {
            Toast.makeText(getActivity().getApplicationContext(), this.getResources().getString(R.string.emitter_not_found_toast), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, frequency and deviceType keep their default of 0.
        if (getArguments() != null) {
            frequency = getArguments().getInt(frequencyKey);
            deviceType = getArguments().getInt(deviceTypeKey);
        }
        // Must be assigned before any click arrives, because hasConnection and onClick read
        // PD_user from it without a null check.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // 4 is the fallback when no EMITTER value is stored; the stored int is turned into an
        // EmitterType before the emitter is built.
        EmitterType type = EmitterType.fromValue(prefs.getInt("EMITTER", 4));
        // Built once per onCreate; every later transmit from this fragment goes through this one
        // instance.
        emitter = IrEmitter.create(type, getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the framework attaches the returned view to
        // the container itself.
        View rootView = inflater.inflate(R.layout.fragment_remote, container, false);

        ((ImageButton) rootView.findViewById(R.id.key_2054)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.key_2080)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2039)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2047)).setOnClickListener(this);

        // these keys repeat on long press as well
        ImageView repeatingKey = (ImageView) rootView.findViewById(R.id.key_2090);
        // Each of these four views gets both listeners, and the same two calls are repeated as the
        // local variable moves to the next key.
        repeatingKey.setOnClickListener(this);
        repeatingKey.setOnLongClickListener(this);
        repeatingKey = (ImageView) rootView.findViewById(R.id.key_2089);
        repeatingKey.setOnClickListener(this);
        repeatingKey.setOnLongClickListener(this);
        repeatingKey = (ImageView) rootView.findViewById(R.id.key_2029);
        repeatingKey.setOnClickListener(this);
        repeatingKey.setOnLongClickListener(this);
        repeatingKey = (ImageView) rootView.findViewById(R.id.key_2028);
        repeatingKey.setOnClickListener(this);
        repeatingKey.setOnLongClickListener(this);

        ((ImageButton) rootView.findViewById(R.id.key_2088)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.key_2044)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.key_2031)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.key_2072)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2032)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2042)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.key_2048)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2012)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2013)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2014)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2016)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2017)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2018)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2019)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2020)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2021)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2011)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2053)).setOnClickListener(this);

        // Every key registered above is matched by a case in onClick; a view with no case would be
        // clicked and counted for ads but send nothing.
        return rootView;
    }

    @Override
    public boolean onLongClick(View v) {
        // Goes through the same emitter, connection and ad checks as a tap, so a long press also
        // counts toward clickCount.
        onClick(v);
        // Returning true consumes the long press, so the framework does not also deliver a click
        // for it and the key is sent once, not twice.
        return true;
    }

    /**
     * One-shot timer that hasConnection uses to close the ping window. Each instance owns its own
     * Timer, and with it a background thread.
     */
    class DelayTimer {
        /**
         * Kept so that ResetTask can cancel it after running.
         */
        Timer timer;

        DelayTimer(int seconds) {
            timer = new Timer();
            // seconds is converted to milliseconds, so the 15 passed by hasConnection becomes a
            // delay of 15000 ms.
            timer.schedule(new ResetTask(), seconds * 1000);
        }

        /**
         * Runs on the Timer thread rather than the UI thread, which is one reason pingState is
         * volatile.
         */
        class ResetTask extends TimerTask {
            @Override
            public void run() {
                // Sets state 2 only while the window is still open (state 1); a ping that
                // succeeded in the meantime has already moved it back to 0. Cancelling afterwards
                // ends this Timer's thread once the task has run.
                if(pingState == 1) {
                    pingState = 2;
                }
                timer.cancel();
            }
        }
    }
}
