/*
 * Shows a remote-control keypad whose keys send infrared code tables through an IrEmitter, using a
 * carrier frequency and one of three device variants fixed when newInstance builds the fragment.
 * onCreate restores those arguments and builds the emitter from the stored EMITTER preference.
 * onCreateView wires each key to onClick, which picks the table for the pressed key and deviceType
 * and hands it to sendCommand. Unless a PD_user preference is stored, each send is gated by
 * hasConnection, which combines the active network with a background ping and a cooldown timer;
 * these share the volatile fields pingOk and connectionState across threads.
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

import app.emitter.EmitterType;
import app.emitter.IrEmitter;
import app.feedback.HapticFeedback;
import app.tables2.TvModel1Codes;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as both the click and the long-click listener for its own keys, so onClick is the single
 * dispatch point and onLongClick only forwards to it.
 */
public class RemoteFragment2 extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Bundle keys shared by newInstance and onCreate; both sides must use the same strings, or
     * onCreate reads 0 for the missing entry.
     */
    private static String keyFrequency = "Frequency";
    private static String keyDeviceType = "DeviceType";
    /**
     * The carrier frequency is passed unchanged to every transmit, and the device variant selects
     * the Device0, Device1 or Device2 table; both stay 0 when the fragment has no arguments.
     */
    private int frequency, deviceType;
    /**
     * Cooldown state, read and written by the UI thread, the ping thread and the timer thread,
     * hence volatile. 0 means idle or reset by a successful ping, 1 means a 15-second cooldown is
     * running and sends are allowed, and 2 means the cooldown expired without a successful ping
     * and sends are refused.
     */
    private volatile byte connectionState;
    /**
     * Counts key presses while no PD_user preference is stored; onClick resets it to 0 on every
     * third press, so between calls it stays in 0..2.
     */
    private int clickCount;
    /**
     * Holds the last ping thread, so hasConnection starts a new one only when none exists or the
     * previous one has terminated, and repeated presses do not stack up ping processes while one
     * is still running.
     */
    private Thread pingThread;
    /**
     * Result of the latest completed ping, written by the ping thread and read on the UI thread.
     * While it is true, hasConnection skips the ping and cooldown logic and relies on the network
     * state alone.
     */
    private volatile boolean pingOk;

    // Define shared preferences object.
    private SharedPreferences prefs;

    // Define emitter object.
    private IrEmitter emitter;

    /**
     * Stores the frequency and device variant in the argument Bundle rather than in fields,
     * because the framework recreates fragments through the no-argument constructor and restores
     * only the arguments; onCreate copies them back into frequency and deviceType.
     */
    public static RemoteFragment2 newInstance(int freq, int device) {
        RemoteFragment2 fragment = new RemoteFragment2();
        Bundle args = new Bundle();
        args.putInt(keyFrequency, freq);
        args.putInt(keyDeviceType, device);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends the Ir command.
     */
    private void sendCommand(final int freq, final int[] data) {
        // Check shared preferences for haptic feedback.
        boolean vibrate = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("haptic_feedback", false);
        // Reads the default preferences on every call, so a change to haptic_feedback applies from
        // the next press. The preference defaults to false, and when it is set the vibration
        // starts before the transmit below.
        if (vibrate) {
            HapticFeedback haptic = new HapticFeedback(getActivity().getApplicationContext());
            haptic.vibrate();
        }

        // Throw freq, data to emitter.
        emitter.transmit(freq, data);
    }

    /**
     * Checks whether a command may be sent: always for a registered user,
     * otherwise only while the phone has a connection.
     */
    public boolean hasConnection() {
        // Check if PD_user is in shared prefs.
        if (prefs.getString("PD_user", null) == null) {
            // Only reached when no PD_user value is stored; both branches below treat a null
            // active network as no connection.
            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

            // A remembered successful ping short-circuits the cooldown, and the answer then
            // depends only on whether a network is active or connecting.
            if (pingOk) {
                // Occasionally reset the ping result so it gets checked again.
                int r = (int) (1 + Math.random() * 19);
                // The cast yields an integer from 1 to 19 with roughly equal odds, so about one
                // call in 19 clears pingOk; this call still answers from the network state, but
                // the next one takes the ping path again. Example: Math.random() of 0.22 gives 1 +
                // 4.18, which truncates to 5 and triggers the reset.
                if (r == 5) pingOk = false;

                // Returns the network state directly, so while a ping is remembered a press fails
                // only when the device has no active or connecting network.
                return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
            } else {
                // Without a remembered ping result, sending still requires an active or connecting
                // network; the ping below only decides how long sends stay allowed without
                // confirmation.
                if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting()) {
                    // Starts a ping only when none has been started or the last one has finished,
                    // so presses made during a running ping wait on its pending result instead of
                    // spawning more processes.
                    if (pingThread == null || pingThread.getState() == Thread.State.TERMINATED) {
                        pingThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The ping runs on its own thread because waitFor blocks until the
                                // external process exits, which would otherwise stall the UI
                                // thread that calls hasConnection.
                                Runtime runtime = Runtime.getRuntime();
                                try {
                                    // Sends a single echo request to a fixed address through the
                                    // system ping binary; an exit code of 0 means a reply arrived.
                                    Process ping = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                                    int i = ping.waitFor();
                                    ping.destroy();
                                    // A failed first attempt gets one retry, so a single lost
                                    // packet does not count as no connection; only the exit code
                                    // of the last attempt is kept in i.
                                    if (i != 0) {
                                        ping = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                                        i = ping.waitFor();
                                        ping.destroy();
                                    }
                                    // pingOk is written only here, so it reflects the latest
                                    // finished attempt; if exec or waitFor throws, neither pingOk
                                    // nor connectionState changes.
                                    pingOk = i == 0;

                                    // A successful ping returns the cooldown to idle, which lifts
                                    // a refusal in state 2 and lets the next unconfirmed period
                                    // arm a fresh 15-second timer.
                                    if(pingOk)
                                    connectionState = 0;
                                } catch (Exception e) {
                                    // Failures are only logged; the thread then ends, so a later
                                    // hasConnection call may start another ping.
                                    e.printStackTrace();
                                }
                            }
                        });
                        // start returns at once, and the result lands in pingOk after this call
                        // has already answered, so the current press is decided by connectionState
                        // alone.
                        pingThread.start();
                    }

                    // A state machine driven by repeated calls: from 0 a call moves to 1 and arms
                    // a 15-second CooldownTimer, in 1 sends are allowed while the ping may still
                    // confirm the link, and in 2 the timer has expired without success. Example: a
                    // first press with pingOk false starts a ping and returns true; if that ping
                    // fails, presses keep succeeding until the timer fires, after which they
                    // return false until a later ping succeeds.
                    if (connectionState == 0) {
                        connectionState = 1;
                        new CooldownTimer(15);
                    } else if (connectionState == 2) {
                        // State 2 refuses the send even with an active network, and onClick then
                        // shows the no-internet toast for it.
                        return false;
                    }

                    // Both the 0-to-1 step and state 1 allow the send; a ping thread may still be
                    // running and will settle pingOk and connectionState later.
                    return true;
                } else {
                    // With no active or connecting network the call refuses at once, without
                    // starting a ping or touching connectionState.
                    return false;
                }
            }
        } else {
            // A stored PD_user value bypasses the network, ping and cooldown checks entirely;
            // onClick checks the same key to skip its press counting.
            return true;
        }
    }

    /**
     * A one-shot timer that ends the grace period opened by hasConnection. Each instance owns its
     * own Timer and thread, and nothing keeps a reference to it after construction.
     */
    class CooldownTimer {
        Timer timer;

        CooldownTimer(int seconds) {
            timer = new Timer();
            // Timer.schedule takes milliseconds, so 15 seconds becomes 15000 ms; the task runs
            // once on the Timer's background thread.
            timer.schedule(new CooldownTask(), seconds * 1000);
        }

        /**
         * Runs on the Timer's thread, which is why it touches only the volatile connectionState
         * and its enclosing timer.
         */
        class CooldownTask extends TimerTask {
            @Override
            public void run() {
                // Moves to 2 only if the state is still 1. When a successful ping has already
                // reset the state to 0, the expiry is ignored and sends stay allowed.
                if (connectionState == 1)
                    connectionState = 2;
                // Cancelling after the single run lets the Timer's thread finish; otherwise each
                // cooldown could leave an idle thread behind.
                timer.cancel(); //Terminate the timer thread
            }
        }
    } 

    /**
     * Runs before onCreateView, so frequency, deviceType, prefs and emitter are all set before any
     * key can be pressed. The EMITTER preference falls back to 4 when it is unset and is mapped
     * through EmitterType.fromValue.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is null when the fragment is created without newInstance; the fields then
        // keep 0, which selects the Device0 tables.
        if (getArguments() != null) {
            frequency = getArguments().getInt(keyFrequency);
            deviceType = getArguments().getInt(keyDeviceType);
        }

        // Retrieve shared preferences.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        // Retrieve emitter object based on type.
        emitter = IrEmitter.create(EmitterType.fromValue(prefs.getInt("EMITTER", 4))
                , getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the framework adds the returned view to the
        // container itself; every id wired below has a matching case in onClick.
        View v = inflater.inflate(R.layout.fragment_remote_2, container, false);

        ((ImageButton) v.findViewById(R.id.key_2054)).setOnClickListener(this);
        ((ImageButton) v.findViewById(R.id.key_2080)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.key_2039)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.key_2047)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.key_2033)).setOnClickListener(this);

        // These keys also repeat on long press.
        ImageView key6 = (ImageView) v.findViewById(R.id.key_2090);
        // The four ImageView keys also take long clicks; onLongClick forwards to onClick, so a
        // long press sends the same code as a tap.
        key6.setOnClickListener(this);
        key6.setOnLongClickListener(this);

        ImageView key7 = (ImageView) v.findViewById(R.id.key_2089);
        key7.setOnClickListener(this);
        key7.setOnLongClickListener(this);

        ImageView key8 = (ImageView) v.findViewById(R.id.key_2029);
        key8.setOnClickListener(this);
        key8.setOnLongClickListener(this);

        ImageView key9 = (ImageView) v.findViewById(R.id.key_2028);
        key9.setOnClickListener(this);
        key9.setOnLongClickListener(this);

        ((ImageButton) v.findViewById(R.id.key_2088)).setOnClickListener(this);
        ((ImageButton) v.findViewById(R.id.key_2044)).setOnClickListener(this);
        ((ImageButton) v.findViewById(R.id.key_2031)).setOnClickListener(this);
        ((ImageButton) v.findViewById(R.id.key_2072)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.key_2032)).setOnClickListener(this);
        ((ImageButton) v.findViewById(R.id.key_2024)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.key_2042)).setOnClickListener(this);
        ((ImageButton) v.findViewById(R.id.key_2048)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.key_2036)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.key_2012)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.key_2013)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.key_2014)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.key_2016)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.key_2017)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.key_2018)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.key_2019)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.key_2020)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.key_2021)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.key_2011)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.key_2030)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.key_2065)).setOnClickListener(this);
        ((Button) v.findViewById(R.id.key_2053)).setOnClickListener(this);

        return v;
    }

    /**
     * Central handler for every key. Each case follows one pattern: ask hasConnection, then pick
     * the Device0, Device1 or Device2 table for the pressed key by deviceType and pass it with
     * frequency to sendCommand, or show the no-internet toast when sending is refused. The cast of
     * getActivity assumes the host is a MainActivity and throws ClassCastException otherwise.
     */
    @Override
    public void onClick(View button) { 
        // Grab reference to MainActivity for API calls.
        MainActivity main = ((MainActivity) getActivity());

        // With no emitter detected the whole key switch is skipped, so hasConnection is not
        // consulted and no ping starts; the press counting and the emitter-not-found toast further
        // down still run.
        if (main.emitterDetected) {
            switch (button.getId()) {
                // Key ids map to table numbers with no ordering between them, for example key_2011
                // to key29, so adding a key needs both a case here and a listener in onCreateView.
                case R.id.key_2011:
                    if (hasConnection()) {
                        // A deviceType outside 0..2 matches no case, so nothing is sent and no
                        // toast appears, because the refusal toast belongs only to the else branch
                        // of hasConnection.
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel1Codes.key29Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel1Codes.key29Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel1Codes.key29Device2);
                                break;
                        }
                    } else {
                        // Built from the application context, so the toast does not depend on the
                        // fragment's view; the same toast covers both a missing network and an
                        // expired cooldown.
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2012:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel1Codes.key19Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel1Codes.key19Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel1Codes.key19Device2);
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
                                sendCommand(frequency, TvModel1Codes.key20Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel1Codes.key20Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel1Codes.key20Device2);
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
                                sendCommand(frequency, TvModel1Codes.key21Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel1Codes.key21Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel1Codes.key21Device2);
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
                                sendCommand(frequency, TvModel1Codes.key22Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel1Codes.key22Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel1Codes.key22Device2);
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
                                sendCommand(frequency, TvModel1Codes.key23Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel1Codes.key23Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel1Codes.key23Device2);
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
                                sendCommand(frequency, TvModel1Codes.key24Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel1Codes.key24Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel1Codes.key24Device2);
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
                                sendCommand(frequency, TvModel1Codes.key25Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel1Codes.key25Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel1Codes.key25Device2);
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
                                sendCommand(frequency, TvModel1Codes.key26Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel1Codes.key26Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel1Codes.key26Device2);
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
                                sendCommand(frequency, TvModel1Codes.key27Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel1Codes.key27Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel1Codes.key27Device2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2024:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel1Codes.key15Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel1Codes.key15Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel1Codes.key15Device2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2036:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel1Codes.key18Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel1Codes.key18Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel1Codes.key18Device2);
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
                                sendCommand(frequency, TvModel1Codes.key3Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel1Codes.key3Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel1Codes.key3Device2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                // hasConnection runs once per press, so each press can advance the cooldown state
                // or start a ping, even when the chosen deviceType then sends nothing.
                case R.id.key_2042:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel1Codes.key16Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel1Codes.key16Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel1Codes.key16Device2);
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
                                sendCommand(frequency, TvModel1Codes.key11Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel1Codes.key11Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel1Codes.key11Device2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2065:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel1Codes.key30Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel1Codes.key30Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel1Codes.key30Device2);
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
                                sendCommand(frequency, TvModel1Codes.key13Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel1Codes.key13Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel1Codes.key13Device2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2080:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel1Codes.key2Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel1Codes.key2Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel1Codes.key2Device2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                // key_2028, key_2029, key_2089 and key_2090 are the long-press keys from
                // onCreateView; both a tap and a long press on them arrive in their case here.
                case R.id.key_2028:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel1Codes.key9Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel1Codes.key9Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel1Codes.key9Device2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2029:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel1Codes.key8Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel1Codes.key8Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel1Codes.key8Device2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2030:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel1Codes.key28Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel1Codes.key28Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel1Codes.key28Device2);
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
                                sendCommand(frequency, TvModel1Codes.key12Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel1Codes.key12Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel1Codes.key12Device2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                // This id and R.id.key_2053 both send the key14 tables, so the two views transmit
                // identical codes.
                case R.id.key_2032:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel1Codes.key14Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel1Codes.key14Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel1Codes.key14Device2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2033:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel1Codes.key5Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel1Codes.key5Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel1Codes.key5Device2);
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
                                sendCommand(frequency, TvModel1Codes.key4Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel1Codes.key4Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel1Codes.key4Device2);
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
                                sendCommand(frequency, TvModel1Codes.key17Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel1Codes.key17Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel1Codes.key17Device2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                // Sends the same key14 tables as R.id.key_2032.
                case R.id.key_2053:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel1Codes.key14Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel1Codes.key14Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel1Codes.key14Device2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2054:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel1Codes.key1Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel1Codes.key1Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel1Codes.key1Device2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                // key_2088, key_2044, key_2031 and key_2072 respond to taps only, since
                // onCreateView gives them no long-click listener.
                case R.id.key_2088:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel1Codes.key10Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel1Codes.key10Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel1Codes.key10Device2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2089:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel1Codes.key7Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel1Codes.key7Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel1Codes.key7Device2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2090:
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(frequency, TvModel1Codes.key6Device0);
                                break;
                            case 1:
                                sendCommand(frequency, TvModel1Codes.key6Device1);
                                break;
                            case 2:
                                sendCommand(frequency, TvModel1Codes.key6Device2);
                                break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
        
        // Press counting applies only when no PD_user value is stored, and it counts every press,
        // including those refused by hasConnection or made while no emitter is detected.
        if (prefs.getString("PD_user", null) == null) {
            clickCount++;

            // With no poll timer yet and ads allowed, polling starts on the third counted press.
            // With a timer already running, every press restarts it by cancelling and starting
            // again, whatever clickCount is. Example: presses 1 and 2 do nothing, press 3 starts
            // polling, and press 4 restarts it.
            if (main.getAdPollTimer() == null && main.isAdAllowed() && clickCount == 3) {
                main.startAdPoll();
            } else if (main.getAdPollTimer() != null && main.isAdAllowed()) {
                main.cancelAdPoll();
                main.startAdPoll();
            }

            // Runs after the checks above, so the third press still sees clickCount == 3 before
            // the count returns to 0; the counts then cycle 1, 2, 3 and back.
            if (clickCount % 3 == 0) {
                clickCount = 0;
            }
        }

        // Shown after the counting, so a press made without a detected emitter is still counted;
        // because the switch was skipped, this toast is the only feedback for that press.
        if (!main.emitterDetected) {
            int duration = Toast.LENGTH_LONG;
            Toast toast = Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.emitter_not_found_toast), duration);
            toast.show();
        }
    }

    /**
     * Forwards a long press as one ordinary click and returns true to consume it, so the view does
     * not also deliver a click when the finger lifts; one long press sends one command.
     */
    @Override
    public boolean onLongClick(View button) {
        // Fire off single click events.
        onClick(button);
        return true;
    }
}
