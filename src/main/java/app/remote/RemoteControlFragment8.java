/*
 * Shows a remote-control button layout and turns each press into an infrared transmission through
 * an IrEmitter. newInstance packs two integers into the argument Bundle. onCreate unpacks them and
 * loads the default SharedPreferences and the emitter. onCreateView then wires the buttons to this
 * fragment, and onClick picks a code array by view id and deviceType before sendCommand adds
 * optional vibration and transmits. One button instead sends a code chosen by the "tv_model"
 * setting and is gated by hasConnection, which combines a stored "PD_user" value, the network
 * state, a background ping thread and a 15 second timer that share the volatile pingOk and
 * pingState fields. Every click, sent or not, also counts toward starting or restarting the host
 * activity's ad poll while no "PD_user" is stored.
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
import app.tables.ButtonCodes2;
import app.tables2.TvModel0Codes;
import app.tables2.TvModel1Codes;
import app.tables2.TvModel2Codes;
import app.tables2.TvModel3Codes;
import app.tables2.TvModel4Codes;
import app.tables2.TvModel5Codes;
import app.tables2.TvModel6Codes;
import app.tables2.TvModel7Codes;
import app.tables2.TvModel8Codes;
import app.tables2.TvModel9Codes;
import app.tables2.TvModel10Codes;
import app.tables2.TvModel11Codes;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One instance serves as both the click and the long-click listener for its views. onCreate must
 * have run before any click, because onClick, sendCommand and hasConnection use prefs and emitter
 * without null checks.
 */
public class RemoteControlFragment8 extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Filled from the argument Bundle under frequencyKey in onCreate, and left at 0 when the
     * fragment has no arguments.
     */
    private int frequency;
    /**
     * Built once in onCreate from the "EMITTER" preference; sendCommand is the only code here that
     * calls it.
     */
    private IrEmitter emitter;
    /**
     * Counts clicks only while no "PD_user" is stored. onClick resets it to 0 on every multiple of
     * 3, so between clicks it holds 0, 1 or 2.
     */
    private int clickCount;
    /**
     * Bundle key shared by newInstance, which writes it, and onCreate, which reads it; if the two
     * used different strings, the value would read back as 0.
     */
    private static String frequencyKey = "Frequency";
    private static String deviceTypeKey = "DeviceType";
    /**
     * Selects which of three codes each button sends. Every button case in onClick handles only 0,
     * 1 and 2, so any other value makes every press send nothing.
     */
    private int deviceType;
    /**
     * Holds the last ping worker, so that hasConnection starts a new one only when none exists yet
     * or the previous one has reached TERMINATED.
     */
    private Thread pingThread;
    /**
     * Default SharedPreferences, set in onCreate and read for "PD_user" and "tv_model".
     */
    private SharedPreferences prefs;
    /**
     * Set to true once a ping process exits with status 0. It is written by the ping thread and
     * read and cleared on the UI thread, which is why it is volatile.
     */
    private volatile boolean pingOk;
    /**
     * Grace-period flag with three values: 0 means no window is running, 1 means a 15 second
     * DelayTimer is running, and 2 means that timer expired before any ping succeeded.
     * hasConnection moves it from 0 to 1, ExpireTask from 1 to 2, and a successful ping back to 0.
     * Three threads touch it, so it is volatile.
     */
    private volatile byte pingState;

    /**
     * Stores both values in the argument Bundle rather than in fields. The framework keeps a
     * fragment's arguments and hands them back to onCreate, even when it recreates the fragment
     * through the empty constructor.
     */
    public static RemoteControlFragment8 newInstance(int frequency, int deviceType) {
        RemoteControlFragment8 fragment = new RemoteControlFragment8();

        Bundle args = new Bundle();
        args.putInt(frequencyKey, frequency);
        args.putInt(deviceTypeKey, deviceType);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Kept public and empty because the framework re-instantiates fragments through a public
     * no-argument constructor; all setup goes through the arguments and onCreate.
     */
    public RemoteControlFragment8() {}

    /**
     * Every button path in onClick ends here. The frequency and pattern are passed to the emitter
     * exactly as the caller chose them.
     */
    private void sendCommand(int frequency, int[] pattern) {
        // The "haptic_feedback" setting is re-read on every press, so a change to it applies from
        // the next press; when unset it counts as false. The vibration is started before transmit
        // is called.
        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("haptic_feedback", false)) {
            new HapticFeedback(getActivity().getApplicationContext()).vibrate();
        }
        emitter.transmit(frequency, pattern);
    }

    /**
     * Decides whether the tv_model button may send. Any stored "PD_user" string returns true at
     * once, with no network check. Otherwise, if a remembered successful ping exists, only the
     * current network state counts. If there is an active network but no remembered ping, a ping
     * thread is started and pingState gives the answer. With no active network, the answer is
     * false.
     */
    public boolean hasConnection() {
        String user = prefs.getString("PD_user",null);
        
        // Only the presence of the value is checked; its content is never read here.
        if (user != null) {
            return true;
        } else {
            // getActiveNetworkInfo returns null when no network is active, which is why every use
            // below checks for null before calling isConnectedOrConnecting.
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (pingOk) { // An earlier ping succeeded, so only the network state is checked
                int varRand = (int) (Math.random()*19+1); // Random number in range [1,19]
                if (varRand == 5) { // Now and then drop the ping result so it gets checked again
                    // Worked example: Math.random() returning 0.22 gives 0.22*19+1 = 5.18, cast to
                    // 5, so pingOk is cleared; 0.21 gives 4.99, cast to 4, and pingOk stays. About
                    // one call in 19 clears it, and the next call then takes the ping branch
                    // again.
                    pingOk = false;
                }
                // The call that clears pingOk still answers from the network state alone; only
                // later calls see the cleared flag.
                return cm.getActiveNetworkInfo() != null
                        && cm.getActiveNetworkInfo().isConnectedOrConnecting();
            } else if (cm.getActiveNetworkInfo() != null
                    && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
                // This check runs on the UI thread, so at most one ping worker per fragment runs
                // at a time. Presses made while a ping is in flight start nothing new and go
                // straight on to the pingState check.
                if (pingThread == null
                        || pingThread.getState() == Thread.State.TERMINATED) {
                    pingThread = new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // Runs an external ping program with a count of one. waitFor blocks
                            // this worker thread, not the UI thread, until the process exits, and
                            // returns its exit status.
                            Runtime runtime = Runtime.getRuntime();
                            Process proc;
                            try {
                                proc =  runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                                int mPingResult = proc.waitFor(); // 0 when the ping got a reply
                                // The finished process is destroyed before a possible second
                                // attempt, so no two ping processes from one worker exist
                                // together.
                                proc.destroy();

                                if (mPingResult != 0) {
                                    // A failed first ping gets exactly one retry. The retry's exit
                                    // status alone then decides pingOk.
                                    proc =  runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                                    mPingResult = proc.waitFor();
                                    proc.destroy();
                                }
                                // This write happens on the ping thread while hasConnection reads
                                // pingOk on the UI thread; the field is volatile and no lock is
                                // held.
                                pingOk = mPingResult == 0;

                                // A success ends any grace window: pingState goes back to 0, so
                                // the next call that reaches the grace check opens a fresh 15
                                // second window. A failure leaves pingState untouched, so a
                                // running timer can still move it to 2.
                                if (pingOk) {
                                    pingState = 0;
                                }

                            } catch(Exception e) {
                                // If exec or waitFor throws, pingOk and pingState keep their
                                // previous values and the worker simply ends; a later call may
                                // then start a new one.
                                e.printStackTrace();
                            }
                        }
                    });
                    // start returns at once, so the pingState check below sees the state from
                    // before this ping finishes.
                    pingThread.start();
                }

                // A 15 second grace period starts; once it ends without a successful ping, report offline
                if (pingState == 0) {
                    // Worked trace: on the first call in this branch, pingState goes from 0 to 1,
                    // a timer starts and the call returns true. Calls within 15 seconds also
                    // return true. If no ping succeeds in that time, ExpireTask sets pingState to
                    // 2 and later calls return false until a ping success resets it to 0. The
                    // DelayTimer instance is not kept; its own Timer thread runs the expiry.
                    pingState = 1;
                    DelayTimer delayTimer = new DelayTimer(15);

                } else if (pingState == 2) {
                    // The ping thread may still be retrying at this point; if it succeeds,
                    // pingState returns to 0 and pingOk becomes true, so later calls report a
                    // connection again.
                    return false;
                }
                // Reached while the grace window is running, or right after opening it: an unknown
                // ping result counts as connected.
                return true;
            } else {
                // No active network: the answer is false, no ping is started and pingState is left
                // unchanged.
                return false;
            }
        }
    }

    /**
     * Schedules a single task that moves pingState from 1 to 2 after the given number of seconds,
     * then stops its own Timer thread.
     */
    class DelayTimer {
        /**
         * Each DelayTimer owns a separate Timer, so overlapping grace windows never share a thread
         * or a task queue.
         */
        Timer timer;

        DelayTimer(int seconds) {
            timer = new Timer();
            // Worked example: seconds = 15 gives a delay of 15 * 1000 = 15000 ms. The task runs
            // once and does not repeat.
            timer.schedule(new ExpireTask(), seconds * 1000);
        }

        class ExpireTask extends TimerTask {

            @Override
            public void run() {
                // Comparing with 1 keeps a late expiry from overriding a reset: if a ping
                // succeeded first and set pingState to 0, the timer leaves it at 0.
                if (pingState == 1)
                    pingState = 2;
                // Cancelling after the single run stops this Timer's background thread instead of
                // leaving it idle.
                timer.cancel();
            }
        }
    }

    /**
     * Only the views registered here reach onClick, and onClick tells them apart by id alone. A
     * new button needs both a listener line here and a matching case in onClick's switch; without
     * both, its presses send nothing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_remote_control_8, container, false);

        ((ImageButton) rootView.findViewById(R.id.key_2054)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2084)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.key_2055)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2039)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2075)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2033)).setOnClickListener(this);
        // These buttons also repeat on a long press
        ImageView volUp = (ImageView) rootView.findViewById(R.id.key_2090);
        volUp.setOnClickListener(this);
        // Each of these four views also gets the long-click listener, and onLongClick forwards to
        // onClick, so holding the view sends its code through the same path as a tap.
        volUp.setOnLongClickListener(this);
        ImageView chUp = (ImageView) rootView.findViewById(R.id.key_2089);
        chUp.setOnClickListener(this);
        chUp.setOnLongClickListener(this);
        ImageView volDown = (ImageView) rootView.findViewById(R.id.key_2029);
        volDown.setOnClickListener(this);
        volDown.setOnLongClickListener(this);
        ImageView chDown = (ImageView) rootView.findViewById(R.id.key_2028);
        chDown.setOnClickListener(this);
        chDown.setOnLongClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.key_2088)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.key_2044)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.key_2031)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.key_2072)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2032)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.key_2048)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2047)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2042)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2068)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2038)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2091)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2026)).setOnClickListener(this);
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
        ((ImageButton) rootView.findViewById(R.id.key_2071)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.key_2059)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.key_2061)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.key_2066)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.btnForward)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2036)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2060)).setOnClickListener(this);

        // No view references are stored; onClick identifies buttons only through v.getId().
        return rootView;
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press runs the full click handler once: it sends the same code, applies the same
        // vibration and adds to the same click count.
        onClick(v);
        // Returning true consumes the long press, so the framework does not also deliver a click
        // when the finger lifts. Each long press therefore gives exactly one transmission.
        return true;
    }

    @Override
    public void onClick(View v) {
        // The cast requires the host activity to be MainActivity. Its emitterDetected flag and ad
        // poll methods are used below.
        MainActivity mainActivity = (MainActivity) getActivity();
        // Without a detected emitter, the whole switch is skipped, but the click counting and the
        // final toast still run.
        if (mainActivity.emitterDetected) {
            // Each button has one code per device type
            switch (v.getId()) {
                // Each plain button has a nested switch on deviceType that picks one of three
                // consecutively numbered ButtonCodes2 arrays, always at 36044. For example,
                // key_2011 with deviceType 1 sends buttonCode92. Every inner and outer case ends
                // in break, so nothing falls through.
                case R.id.key_2011:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode91);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode92);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode93);
                            break;
                    }
                    break;
                case R.id.key_2012:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode64);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode65);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode66);
                            break;
                    }
                    break;
                case R.id.key_2013:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode67);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode68);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode69);
                            break;
                    }
                    break;
                case R.id.key_2014:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode70);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode71);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode72);
                            break;
                    }
                    break;
                case R.id.key_2016:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode73);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode74);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode75);
                            break;
                    }
                    break;
                case R.id.key_2017:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode76);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode77);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode78);
                            break;
                    }
                    break;
                case R.id.key_2018:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode79);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode80);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode81);
                            break;
                    }
                    break;
                case R.id.key_2019:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode82);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode83);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode84);
                            break;
                    }
                    break;
                case R.id.key_2020:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode85);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode86);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode87);
                            break;
                    }
                    break;
                case R.id.key_2021:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode88);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode89);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode90);
                            break;
                    }
                    break;
                case R.id.key_2026:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode58);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode59);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode60);
                            break;
                    }
                    break;
                // key_2028 is one of the four views that also listen for long clicks, so holding
                // it sends buttonCode25, 26 or 27 again through onLongClick.
                case R.id.key_2028:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode25);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode26);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode27);
                            break;
                    }
                    break;
                case R.id.key_2029:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode22);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode23);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode24);
                            break;
                    }
                    break;
                case R.id.key_2031:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode34);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode35);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode36);
                            break;
                    }
                    break;
                case R.id.key_2032:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode40);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode41);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode42);
                            break;
                    }
                    break;
                case R.id.key_2033:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode13);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode14);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode15);
                            break;
                    }
                    break;
                case R.id.key_2036:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode109);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode110);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode111);
                            break;
                    }
                    break;
                // Here btnForward is matched like the key_ ids and sends buttonCode106, 107 or
                // 108, depending on deviceType.
                case R.id.btnForward:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode106);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode107);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode108);
                            break;
                    }
                    break;
                case R.id.key_2038:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode52);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode53);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode54);
                            break;
                    }
                    break;
                case R.id.key_2039:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode7);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode8);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode9);
                            break;
                    }
                    break;
                case R.id.key_2042:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode46);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode47);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode48);
                            break;
                    }
                    break;
                case R.id.key_2044:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode31);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode32);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode33);
                            break;
                    }
                    break;
                case R.id.key_2047:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode43);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode44);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode45);
                            break;
                    }
                    break;
                case R.id.key_2048:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode61);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode62);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode63);
                            break;
                    }
                    break;
                case R.id.key_2054:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode1);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode2);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode3);
                            break;
                    }
                    break;
                case R.id.key_2055:    // Sends the code of the TV model chosen in the settings
                    // This is the only button gated by hasConnection. That call may start a ping
                    // thread and a timer as a side effect, and when it returns false nothing is
                    // sent and a toast is shown instead.
                    if (hasConnection()) {
                        switch (deviceType) {
                            case 0:
                                // The stored string is parsed on each press, with "0" when the
                                // setting is missing. A non-numeric stored value makes
                                // Integer.parseInt throw NumberFormatException out of onClick, and
                                // a number outside 0 to 11 matches no case, so nothing is sent.
                                switch (Integer.parseInt(prefs.getString("tv_model","0"))) {  // User TV prefs determine send code
                                    case 0:
                                        // Unlike the ButtonCodes2 cases, the frequency here
                                        // depends on the model: models 0, 1, 5 and 10 use 38380;
                                        // model 2 uses 39857; models 3 and 4 use 36044; models 6,
                                        // 8, 9 and 11 use 38028; and model 7 uses 37010.
                                        sendCommand(38380, TvModel0Codes.mode0Codes);
                                        break;
                                    case 1:
                                        sendCommand(38380, TvModel1Codes.mode0Codes);
                                        break;
                                    case 2:
                                        sendCommand(39857, TvModel2Codes.mode0Codes);
                                        break;
                                    case 3:
                                        sendCommand(36044, TvModel3Codes.mode0Codes);
                                        break;
                                    case 4:
                                        sendCommand(36044, TvModel4Codes.mode0Codes);
                                        break;
                                    case 5:
                                        sendCommand(38380, TvModel5Codes.mode0Codes);
                                        break;
                                    case 6:
                                        sendCommand(38028, TvModel6Codes.mode0Codes);
                                        break;
                                    case 7:
                                        sendCommand(37010, TvModel7Codes.mode0Codes);
                                        break;
                                    case 8:
                                        sendCommand(38028, TvModel8Codes.mode0Codes);
                                        break;
                                    case 9:
                                        sendCommand(38028, TvModel9Codes.mode0Codes);
                                        break;
                                    case 10:
                                        sendCommand(38380, TvModel10Codes.mode0Codes);
                                        break;
                                    case 11:
                                        sendCommand(38028, TvModel11Codes.mode0Codes);
                                        break;
                                }
                                break;
                            // deviceType chooses the array within the model class: 0 gives
                            // mode0Codes, 1 gives mode1Codes and 2 gives mode2Codes, each at that
                            // model's frequency. For example, tv_model "6" with deviceType 1 sends
                            // TvModel6Codes.mode1Codes at 38028.
                            case 1:
                                switch (Integer.parseInt(prefs.getString("tv_model","0"))) {  // User TV prefs determine send code
                                    case 0:
                                        sendCommand(38380, TvModel0Codes.mode1Codes);
                                        break;
                                    case 1:
                                        sendCommand(38380, TvModel1Codes.mode1Codes);
                                        break;
                                    case 2:
                                        sendCommand(39857, TvModel2Codes.mode1Codes);
                                        break;
                                    case 3:
                                        sendCommand(36044, TvModel3Codes.mode1Codes);
                                        break;
                                    case 4:
                                        sendCommand(36044, TvModel4Codes.mode1Codes);
                                        break;
                                    case 5:
                                        sendCommand(38380, TvModel5Codes.mode1Codes);
                                        break;
                                    case 6:
                                        sendCommand(38028, TvModel6Codes.mode1Codes);
                                        break;
                                    case 7:
                                        sendCommand(37010, TvModel7Codes.mode1Codes);
                                        break;
                                    case 8:
                                        sendCommand(38028, TvModel8Codes.mode1Codes);
                                        break;
                                    case 9:
                                        sendCommand(38028, TvModel9Codes.mode1Codes);
                                        break;
                                    case 10:
                                        sendCommand(38380, TvModel10Codes.mode1Codes);
                                        break;
                                    case 11:
                                        sendCommand(38028, TvModel11Codes.mode1Codes);
                                        break;
                                }
                                break;
                            case 2:
                                // "tv_model" is parsed only inside a deviceType case. With
                                // deviceType outside 0 to 2, a malformed stored value never
                                // reaches Integer.parseInt and so throws nothing.
                                switch (Integer.parseInt(prefs.getString("tv_model","0"))) {  // User TV prefs determine send code
                                    case 0:
                                        sendCommand(38380, TvModel0Codes.mode2Codes);
                                        break;
                                    case 1:
                                        sendCommand(38380, TvModel1Codes.mode2Codes);
                                        break;
                                    case 2:
                                        sendCommand(39857, TvModel2Codes.mode2Codes);
                                        break;
                                    case 3:
                                        sendCommand(36044, TvModel3Codes.mode2Codes);
                                        break;
                                    case 4:
                                        sendCommand(36044, TvModel4Codes.mode2Codes);
                                        break;
                                    case 5:
                                        sendCommand(38380, TvModel5Codes.mode2Codes);
                                        break;
                                    case 6:
                                        sendCommand(38028, TvModel6Codes.mode2Codes);
                                        break;
                                    case 7:
                                        sendCommand(37010, TvModel7Codes.mode2Codes);
                                        break;
                                    case 8:
                                        sendCommand(38028, TvModel8Codes.mode2Codes);
                                        break;
                                    case 9:
                                        sendCommand(38028, TvModel9Codes.mode2Codes);
                                        break;
                                    case 10:
                                        sendCommand(38380, TvModel10Codes.mode2Codes);
                                        break;
                                    case 11:
                                        sendCommand(38028, TvModel11Codes.mode2Codes);
                                        break;
                                }
                                break;
                        }

                    } else {
                        // Shown only when an emitter was detected and hasConnection returned
                        // false; its text comes from a string resource.
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.key_2059:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode97);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode98);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode99);
                            break;
                    }
                    break;
                case R.id.key_2060:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode112);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode113);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode114);
                            break;
                    }
                    break;
                case R.id.key_2061:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode100);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode101);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode102);
                            break;
                    }
                    break;
                case R.id.key_2066:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode103);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode104);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode105);
                            break;
                    }
                    break;
                case R.id.key_2068:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode49);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode50);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode51);
                            break;
                    }
                    break;
                case R.id.key_2071:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode94);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode95);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode96);
                            break;
                    }
                    break;
                case R.id.key_2072:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode37);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode38);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode39);
                            break;
                    }
                    break;
                case R.id.key_2075:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode10);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode11);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode12);
                            break;
                    }
                    break;
                case R.id.key_2084:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode4);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode5);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode6);
                            break;
                    }
                    break;
                case R.id.key_2088:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode28);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode29);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode30);
                            break;
                    }
                    break;
                // key_2089 also has a long-click listener, so holding it sends buttonCode19, 20 or
                // 21 once more through onLongClick.
                case R.id.key_2089:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode19);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode20);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode21);
                            break;
                    }
                    break;
                // key_2090 also has a long-click listener, so holding it sends buttonCode16, 17 or
                // 18 once more through onLongClick.
                case R.id.key_2090:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode16);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode17);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode18);
                            break;
                    }
                    break;
                case R.id.key_2091:
                    switch (deviceType) {
                        case 0:
                            sendCommand(36044, ButtonCodes2.buttonCode55);
                            break;
                        case 1:
                            sendCommand(36044, ButtonCodes2.buttonCode56);
                            break;
                        case 2:
                            sendCommand(36044, ButtonCodes2.buttonCode57);
                            break;
                    }
                    break;
                // Unmatched ids send nothing, but such clicks still count toward the ad poll
                // below.
                default:
                    break;
            }
        }
        // End remote control button handlers
        if ((prefs.getString("PD_user",null)) == null) {
            // Worked trace with no poll timer and ads allowed: presses 1 and 2 only raise
            // clickCount. Press 3 brings it to 3, which starts the poll, and clickCount is then
            // reset to 0. From then on, while the timer exists, each press cancels and restarts
            // the poll.
            clickCount++;
            // The equality test relies on clickCount being incremented before this check and reset
            // after it; resetting first would leave it at 0 on the third press, so the poll would
            // never start here.
            if ((mainActivity.getAdPollTimer() == null) && mainActivity.isAdAllowed() && (clickCount == 3)) {
                mainActivity.startAdPoll();
            } else if ((mainActivity.getAdPollTimer() != null) && mainActivity.isAdAllowed()) {
                // cancelAdPoll is called before startAdPoll, so each press while a poll timer
                // exists restarts the poll from that press.
                mainActivity.cancelAdPoll();
                mainActivity.startAdPoll();
            }
            // The reset runs whether or not a poll was started, so clickCount cycles 1, 2, 0 even
            // while ads are not allowed.
            if (clickCount%3 == 0) {
                clickCount = 0;
            }
        }

        if (!mainActivity.emitterDetected) {
            // This comes after the counting, so a press made without a detected emitter still
            // counts toward the ad poll before the toast appears.
            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.emitter_not_found_toast),Toast.LENGTH_LONG).show();
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView and before any click. It sets prefs and emitter, which the
        // handlers use without checking for null.
        super.onCreate(savedInstanceState);

        // Without arguments, frequency and deviceType stay at 0, so every plain button then sends
        // its deviceType 0 code.
        if (getArguments() != null) {
            frequency = getArguments().getInt(frequencyKey);
            deviceType = getArguments().getInt(deviceTypeKey);
        }
        // This is the same default preferences store that sendCommand reads through the activity,
        // so "haptic_feedback", "PD_user" and "tv_model" all come from one place.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // The "EMITTER" preference is read as an int that defaults to 4 when unset.
        // EmitterType.fromValue maps it, and IrEmitter.create builds the emitter once, with the
        // application context, for the life of this fragment.
        emitter = IrEmitter.create(EmitterType.fromValue(prefs.getInt("EMITTER",4)),getActivity().getApplicationContext());
    }
}
