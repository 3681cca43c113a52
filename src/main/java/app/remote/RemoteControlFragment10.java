/*
 * Turns taps on one remote-control layout into infrared transmissions. Each key id, together with
 * the deviceType argument, picks one code table from TvModel5Codes. That table is sent at the
 * frequency argument through an IrEmitter chosen from the stored EMITTER preference. Before
 * sending, canSend lets a user with a stored PD_user value through. Anyone else needs an active
 * network, plus a background ping that succeeds before a 15-second Scheduler timer expires; the
 * two share state through the volatile fields pingState and internetReachable. onClick also counts
 * clicks for users without PD_user to start or restart the host MainActivity's ad poll.
 * newInstance must supply the arguments that onCreate reads before onCreateView wires the
 * listeners.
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

import com.remotecontrolsky.R;
import com.remotecontrolsky.activity.MainActivity;

import app.tables2.TvModel5Codes;
import app.feedback.HapticFeedback;
import app.emitter.EmitterType;
import app.emitter.IrEmitter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One fragment instance serves as the click and long-click listener for every key it wires up, so
 * all dispatch runs through onClick and its switch on the view id.
 */
public class RemoteControlFragment10 extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Bundle key under which newInstance stores the carrier frequency and onCreate reads it back;
     * both keys must match between the two methods.
     */
    private static String ARG_FREQUENCY = "Frequency";
    /**
     * Bundle key for the device variant; its value chooses between the Device0, Device1 and
     * Device2 tables in onClick.
     */
    private static String ARG_DEVICE_TYPE = "DeviceType";
    /**
     * Built in onCreate and used by sendCommand, so a key press before onCreate has run would have
     * nothing to transmit with.
     */
    private IrEmitter transmitter;
    /**
     * Passed unchanged to every transmit call; it stays 0 when the fragment was created without
     * arguments.
     */
    private int frequency;
    /**
     * Only 0, 1 and 2 select a table. Any other value makes every key press send nothing, although
     * canSend still runs and may still show the refusal toast.
     */
    private int deviceType;
    /**
     * Counts clicks only while no PD_user value is stored. It moves through 1, 2, 3 and is reset
     * to 0 on every multiple of three.
     */
    private int clickCount = 0;
    /**
     * Default shared preferences, loaded in onCreate; canSend and onClick read PD_user from it on
     * every call.
     */
    private SharedPreferences prefs;

    /**
     * Timeout state for unconfirmed connectivity: 0 means no timeout is pending, 1 means the
     * 15-second timer is running, and 2 means it expired before a ping succeeded. The UI thread,
     * the ping thread and the Timer thread all write it, which is why it is volatile.
     */
    private volatile byte pingState = 0;
    /**
     * Set only by the ping thread from the ping's exit status; canSend reads it and sometimes
     * clears it to force a new ping.
     */
    private volatile boolean internetReachable;
    /**
     * Kept so that canSend starts a new ping only when no earlier ping thread is still alive,
     * which allows at most one ping thread at a time.
     */
    private Thread pingThread;

    /**
     * Stores both values as fragment arguments rather than in fields, so they are restored when
     * the framework recreates the fragment through the empty constructor.
     */
    public static RemoteControlFragment10 newInstance(int frequency, int deviceType) {
        RemoteControlFragment10 fragment = new RemoteControlFragment10();
        Bundle args = new Bundle();
        args.putInt(ARG_FREQUENCY, frequency);
        args.putInt(ARG_DEVICE_TYPE, deviceType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the haptic_feedback preference on every call, so toggling it takes effect on the next
     * key press; it defaults to off when never set.
     */
    private void sendCommand(int frequency, int[] table) {
        boolean enableHF = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("haptic_feedback", false);
        if (enableHF) {
            new HapticFeedback(getActivity().getApplicationContext()).vibrate();
        }

        // The vibration is started before the transmit call, so feedback comes first even if
        // transmitting takes time.
        transmitter.transmit(frequency, table);
    }

    /*
     * Returns true for registered users. Otherwise a network connection is required and,
     * until a ping confirms that the Internet is reachable, sending stops 15 seconds after the first check.
     */
    public boolean canSend() {
        // Any non-null PD_user value counts as registered; the value itself is never examined.
        // Missing means unregistered and triggers the connectivity checks.
        String api_token = prefs.getString("PD_user", null);
        boolean canSend = true;

        // Three branches follow. With internetReachable set, only the current network state
        // matters. With no active network, sending is refused at once. With a network but no
        // confirmed reachability, a ping is started and the timeout logic decides.
        if (api_token == null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (internetReachable == true) {
                // About once in 19 calls, drop the flag so that the next call pings again
                double max = (double) 20;
                double min = (double) 1;
                // Math.random() lies in [0, 1), so the expression lies in [1, 20) and the cast
                // truncates it to a whole number from 1 to 19. For example, 0.23 gives 0.23 * 19 +
                // 1 = 5.37, which becomes 5 and clears the flag.
                int checkInternetCounter = (int) (Math.random() * (max - min) + min);
                // Clearing the flag does not refuse this call; it only routes the next call
                // through the ping branch again.
                if (checkInternetCounter == 5)
                    internetReachable = false;

                // Even while reachability is confirmed, a missing or disconnected active network
                // refuses this particular call.
                if (connectivityManager.getActiveNetworkInfo() == null || !connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting())
                    canSend = false;
            } else if (!(connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting())) {
                canSend = false; // No Internet connection detected
            } else {

                // Run a ping on a separate thread
                if ((pingThread == null) || (pingThread.getState() == Thread.State.TERMINATED)) {
                    // Prevent creating another ping thread until the old one has finished
                    pingThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The ping runs off the UI thread because waitFor blocks until the
                            // external process exits.
                            Runtime runtime = Runtime.getRuntime();
                            try {
                                // Runs the system ping binary with a count of one; an exit status
                                // of 0 means a reply came back.
                                Process mIpAddrProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                                int mExitValue = mIpAddrProcess.waitFor();
                                mIpAddrProcess.destroy();
                                // One retry is made only after a failed first attempt, so a single
                                // lost reply does not count as unreachable.
                                if (mExitValue != 0)
                                    mIpAddrProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");

                                // When the first attempt succeeded, the variable still refers to
                                // that first process, and its status is read again here.
                                mExitValue = mIpAddrProcess.waitFor();
                                mIpAddrProcess.destroy();
                                // A failed ping clears the flag but leaves pingState alone; only
                                // the Scheduler's task moves it to the refused state 2.
                                internetReachable = (mExitValue == 0);
                                if (internetReachable)
                                    pingState = 0; // If Internet is reachable, reset ping state
                            } catch (Exception e) {
                                // Any exception, for example from exec or an interrupted wait,
                                // leaves both fields untouched. The pending timer will then still
                                // move pingState to 2 after 15 seconds.
                                e.printStackTrace();
                            }
                        }
                    });
                    // canSend does not wait for the ping, so this call is decided from pingState
                    // alone, and the ping's result only affects later calls.
                    pingThread.start();
                }

                // Give the ping 15 seconds to succeed before sending is blocked:
                if (pingState == 0) {
                    // Set ping to expire in 15s
                    pingState = 1;
                    // The Scheduler is not kept; its Timer holds the task. For example, the first
                    // call at 0 s sets 1 and allows sending. If no ping succeeds by 15 s, the task
                    // sets 2, and calls after that are refused. Each refused call with a network
                    // still starts a fresh ping once the previous one has ended. When one
                    // succeeds, pingState is set to 0 and internetReachable to true, and later
                    // calls pass.
                    new Scheduler(15);
                } else if (pingState == 2) {
                    // Internet is not reachable
                    canSend = false;
                }
            }
        }
        // True unless one of the branches above refused; a stored PD_user value always yields
        // true.
        return canSend;
    }

    @Override
    public void onClick(View v) {
        // The cast assumes the host activity is MainActivity; any other host would throw
        // ClassCastException here.
        MainActivity main = (MainActivity) getActivity();

        // The id alone selects the command, so every view registered in onCreateView must have a
        // matching case below or it sends nothing.
        int clickedId = v.getId();

        //If we can talk to the emitter, send the appropriate command
        if (main.emitterDetected) {
            // The whole switch is skipped when no emitter was detected, so no IR is sent and no
            // connectivity check runs in that case.
            switch (clickedId) {
                // Every key case has the same shape: it asks canSend, then lets deviceType pick
                // the table whose name ends in Device0, Device1 or Device2, or it shows the
                // no-internet toast.
                case R.id.key_2011:
                    // canSend runs before deviceType is examined, so its side effects happen even
                    // when no table matches.
                    if (canSend()) {
                        switch (deviceType) {
                            case 0:
                                // For example, deviceType 1 with key_2011 skips this case and
                                // sends TvModel5Codes.button2011Device1 at the stored frequency.
                                sendCommand(frequency, TvModel5Codes.button2011Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel5Codes.button2011Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel5Codes.button2011Device2);
                                break;
                            // An out-of-range deviceType ends here silently, without a toast.
                            default:
                                break;
                        }
                    } else {
                        // Shown only when canSend returned false, so it appears for unregistered
                        // users with no usable network or whose ping timeout has already expired.
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2012:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel5Codes.button2012Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel5Codes.button2012Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel5Codes.button2012Device2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2013:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel5Codes.button2013Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel5Codes.button2013Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel5Codes.button2013Device2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2014:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel5Codes.button2014Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel5Codes.button2014Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel5Codes.button2014Device2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2015:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel5Codes.button2015Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel5Codes.button2015Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel5Codes.button2015Device2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2016:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel5Codes.button2016Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel5Codes.button2016Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel5Codes.button2016Device2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2017:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel5Codes.button2017Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel5Codes.button2017Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel5Codes.button2017Device2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2018:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel5Codes.button2018Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel5Codes.button2018Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel5Codes.button2018Device2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2019:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel5Codes.button2019Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel5Codes.button2019Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel5Codes.button2019Device2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2020:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel5Codes.button2020Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel5Codes.button2020Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel5Codes.button2020Device2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2021:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel5Codes.button2021Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel5Codes.button2021Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel5Codes.button2021Device2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2024:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel5Codes.button2024Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel5Codes.button2024Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel5Codes.button2024Device2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2036:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel5Codes.button2036Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel5Codes.button2036Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel5Codes.button2036Device2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2039:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel5Codes.button2039Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel5Codes.button2039Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel5Codes.button2039Device2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2042:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel5Codes.button2042Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel5Codes.button2042Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel5Codes.button2042Device2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2044:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel5Codes.button2044Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel5Codes.button2044Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel5Codes.button2044Device2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2065:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel5Codes.button2065Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel5Codes.button2065Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel5Codes.button2065Device2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2072:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel5Codes.button2072Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel5Codes.button2072Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel5Codes.button2072Device2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2080:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel5Codes.button2080Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel5Codes.button2080Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel5Codes.button2080Device2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                // key_2028 is one of the four image views that also forward long presses here, so
                // a press and hold also sends this table.
                case R.id.key_2028:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel5Codes.button2028Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel5Codes.button2028Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel5Codes.button2028Device2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                // key_2029 is reached by both tap and long press, because onLongClick calls
                // onClick with the same view.
                case R.id.key_2029:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel5Codes.button2029Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel5Codes.button2029Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel5Codes.button2029Device2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2031:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel5Codes.button2031Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel5Codes.button2031Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel5Codes.button2031Device2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2032:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel5Codes.button2032Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel5Codes.button2032Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel5Codes.button2032Device2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2033:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel5Codes.button2033Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel5Codes.button2033Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel5Codes.button2033Device2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2047:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel5Codes.button2047Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel5Codes.button2047Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel5Codes.button2047Device2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2048:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel5Codes.button2048Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel5Codes.button2048Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel5Codes.button2048Device2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                // This id sends the same tables as the case for R.id.key_2032.
                case R.id.key_2053:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel5Codes.button2032Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel5Codes.button2032Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel5Codes.button2032Device2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                // key_2054 is an ImageButton in the layout; the dispatch here depends only on its
                // id, not on its widget type.
                case R.id.key_2054:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel5Codes.button2054Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel5Codes.button2054Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel5Codes.button2054Device2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2088:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel5Codes.button2088Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel5Codes.button2088Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel5Codes.button2088Device2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                // key_2089 and key_2090 are also wired for long press, so holding either sends its
                // table exactly once per long press.
                case R.id.key_2089:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel5Codes.button2089Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel5Codes.button2089Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel5Codes.button2089Device2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2090:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel5Codes.button2090Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel5Codes.button2090Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel5Codes.button2090Device2);
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                // Ids without a case send nothing here but still reach the click counting below.
                default:
                    break;

            }
        }

        // For unregistered users, start the ad poll on the third click, or restart a running one.
        if (prefs.getString("PD_user", null) == null) {
            // The counting runs on every click, whether or not an emitter was found and whether or
            // not anything was sent.
            clickCount = ++clickCount;

            // With no poll running and ads allowed, the poll starts only on the third click. For
            // example, clicks one and two do nothing, click three starts it, and the count then
            // resets to 0.
            if ((main.getAdPollTimer() == null) && (main.isAdAllowed()) && (clickCount == 3)) {
                main.startAdPoll();
            } else if ((main.getAdPollTimer() != null) && (main.isAdAllowed())) {
                // When a poll is already running, each click cancels it and starts it anew, which
                // restarts its timing from this click.
                main.cancelAdPoll();
                main.startAdPoll();
            }

            // This runs after the checks above, so the value 3 is still seen by the start
            // condition before it is reset.
            if ((clickCount % 3) == 0) {
                clickCount = 0;
            }
        }

        // This toast appears after the ad-poll bookkeeping, and it replaces any IR send because
        // the switch above was skipped.
        if (!main.emitterDetected) {
            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(
                    R.string.emitter_not_found_toast), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * All state comes from the arguments bundle and onCreate, so this constructor takes no
     * parameters.
     */
    public RemoteControlFragment10() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both values stay 0, so the Device0 tables are used at a frequency of
        // 0.
        if (getArguments() != null) {
            frequency = getArguments().getInt(ARG_FREQUENCY);
            deviceType = getArguments().getInt(ARG_DEVICE_TYPE);
        }
        // The application context is used so the preferences object does not hold on to the
        // activity.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // The emitter type is read once here; changing the EMITTER preference affects only
        // fragments created afterwards.
        int transmitterType = prefs.getInt("EMITTER", 4);
        // EmitterType.fromValue maps the stored integer to an enum, and IrEmitter.create builds
        // the transmitter that sendCommand uses for every key press.
        transmitter = IrEmitter.create(EmitterType.fromValue(transmitterType), getActivity().getApplicationContext());
    }

    /**
     * Each lookup casts to the widget class used in the layout; a missing id would make
     * findViewById return null and the following listener call would throw.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View thisView = inflater.inflate(R.layout.fragment_remote_control_10, container, false);

        // The variables v, b and iv are reused for each lookup, because every view only needs its
        // listener set and is not kept.
        ImageButton v = (ImageButton) thisView.findViewById(R.id.key_2054);
        v.setOnClickListener(this);

        v = (ImageButton) thisView.findViewById(R.id.key_2080);
        v.setOnClickListener(this);

        Button b = (Button) thisView.findViewById(R.id.key_2015);
        b.setOnClickListener(this);

        b = (Button) thisView.findViewById(R.id.key_2039);
        b.setOnClickListener(this);

        b = (Button) thisView.findViewById(R.id.key_2047);
        b.setOnClickListener(this);

        b = (Button) thisView.findViewById(R.id.key_2033);
        b.setOnClickListener(this);

        // The four ImageView keys also get the long-click listener, so holding them sends the same
        // command as a tap.
        ImageView iv = (ImageView) thisView.findViewById(R.id.key_2090);
        iv.setOnClickListener(this);
        iv.setOnLongClickListener(this);

        iv = (ImageView) thisView.findViewById(R.id.key_2089);
        iv.setOnClickListener(this);
        iv.setOnLongClickListener(this);

        iv = (ImageView) thisView.findViewById(R.id.key_2029);
        iv.setOnClickListener(this);
        iv.setOnLongClickListener(this);

        iv = (ImageView) thisView.findViewById(R.id.key_2028);
        iv.setOnClickListener(this);
        iv.setOnLongClickListener(this);

        v = (ImageButton) thisView.findViewById(R.id.key_2088);
        v.setOnClickListener(this);

        v = (ImageButton) thisView.findViewById(R.id.key_2044);
        v.setOnClickListener(this);

        v = (ImageButton) thisView.findViewById(R.id.key_2031);
        v.setOnClickListener(this);

        v = (ImageButton) thisView.findViewById(R.id.key_2072);
        v.setOnClickListener(this);

        b = (Button) thisView.findViewById(R.id.key_2032);
        b.setOnClickListener(this);

        v = (ImageButton) thisView.findViewById(R.id.key_2024);
        v.setOnClickListener(this);

        b = (Button) thisView.findViewById(R.id.key_2042);
        b.setOnClickListener(this);

        v = (ImageButton) thisView.findViewById(R.id.key_2048);
        v.setOnClickListener(this);

        b = (Button) thisView.findViewById(R.id.key_2065);
        b.setOnClickListener(this);

        b = (Button) thisView.findViewById(R.id.key_2036);
        b.setOnClickListener(this);

        b = (Button) thisView.findViewById(R.id.key_2012);
        b.setOnClickListener(this);

        b = (Button) thisView.findViewById(R.id.key_2013);
        b.setOnClickListener(this);

        b = (Button) thisView.findViewById(R.id.key_2014);
        b.setOnClickListener(this);

        b = (Button) thisView.findViewById(R.id.key_2016);
        b.setOnClickListener(this);

        b = (Button) thisView.findViewById(R.id.key_2017);
        b.setOnClickListener(this);

        b = (Button) thisView.findViewById(R.id.key_2018);
        b.setOnClickListener(this);

        b = (Button) thisView.findViewById(R.id.key_2019);
        b.setOnClickListener(this);

        b = (Button) thisView.findViewById(R.id.key_2020);
        b.setOnClickListener(this);

        b = (Button) thisView.findViewById(R.id.key_2021);
        b.setOnClickListener(this);

        b = (Button) thisView.findViewById(R.id.key_2011);
        b.setOnClickListener(this);

        // key_2053 is wired like the others, and its case in onClick reuses the key_2032 tables.
        b = (Button) thisView.findViewById(R.id.key_2053);
        b.setOnClickListener(this);

        // Returned without being attached, because inflate was called with attachToRoot set to
        // false and the framework attaches it.
        return thisView;
    }

    /**
     * Forwards the press to onClick and returns true, which marks the long press as consumed so no
     * separate click fires when the finger lifts.
     */
    @Override
    public boolean onLongClick(View view) {
        onClick(view);
        return true;
    }

    /**
     * Each instance is a one-shot timeout whose task moves pingState from 1 to 2; canSend creates
     * one each time pingState is 0.
     */
    class Scheduler {
        Timer timer;

        Scheduler(int seconds) {
            // A new Timer, and with it a new background thread, is created for each Scheduler.
            timer = new Timer();
            // The delay is given in milliseconds, so 15 seconds becomes 15 * 1000 = 15000 ms.
            timer.schedule(new ResetTask(), seconds * 1000);
        }

        /**
         * Runs once on the Timer's thread after the delay; as an inner class it reads and writes
         * the fragment's pingState and the Scheduler's timer.
         */
        class ResetTask extends TimerTask {
            @Override
            public void run() {
                // Sets the timed-out state only while the timeout is still running; a ping that
                // succeeded first has already reset it to 0.
                if (pingState == 1)
                    pingState = 2;
                // Cancelling after the single run ends the Timer's thread, which would otherwise
                // stay alive with nothing left to do.
                timer.cancel();
            }
        }
    }
}
