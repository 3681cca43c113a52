/*
 * Turns taps on a remote-control screen into infrared transmissions. onCreateView registers the
 * key views, and onClick maps each view id plus the deviceType argument (and, for four keys, the
 * stored tv_model preference) to a pattern array and a carrier frequency. sendCode hands that pair
 * to the IrEmitter built in onCreate. The four tv_model keys are gated by isNetworkReady, which
 * combines Android connectivity with a background ping thread and a CooldownTimer; these share
 * pingOk and pingState across the UI, ping and timer threads. After each tap, users without a
 * PD_user preference feed a click counter that starts or restarts the activity's ad polling.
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
import app.tables.DataTables;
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
 * Acts as its own click and long-click listener, so every key view shares one dispatcher.
 * deviceType selects one of three pattern families (0, 1 or 2); any other value makes every key
 * send nothing.
 */
public class ControlFragment2 extends Fragment
        implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them; if
     * only one side changes, getInt finds no entry and returns 0.
     */
    private static String ARG_DEVICE_TYPE = "DeviceType";
    private static String ARG_FREQUENCY ="Frequency";
    /**
     * Filled from the arguments in onCreate. Both stay 0 if the fragment was created without
     * arguments, and deviceType 0 then selects the low tables and the first code of each TV model.
     */
    private int deviceType, frequency;
    /**
     * Counts taps for ad polling. It only grows for users without PD_user and is reset to 0
     * whenever it reaches a multiple of 3, so between taps it stays in 0..2.
     */
    private int clickCount = 0;
    /**
     * Cooldown state shared with the ping thread and the timer thread: 0 means no cooldown has
     * started (the field's default), 1 means a CooldownTimer is running, and 2 means it expired
     * before a successful ping reset the state.
     */
    private volatile byte pingState;
    /**
     * Default shared preferences, loaded in onCreate. onClick and isNetworkReady read PD_user and
     * tv_model from it, so neither may run before onCreate.
     */
    private SharedPreferences prefs;
    /**
     * Last ping worker. A new one is started only when none exists or the previous one has
     * terminated, so at most one worker held in this field runs at a time.
     */
    private Thread pingThread;
    /**
     * Result of the last completed ping, written by the ping thread and read on the UI thread.
     * While true, isNetworkReady skips pinging and relies on connectivity alone.
     */
    private volatile boolean pingOk;
    /**
     * Created once in onCreate from the EMITTER preference; sendCode dereferences it, so taps must
     * not reach sendCode before onCreate has run.
     */
    private IrEmitter irSender;

    /**
     * Empty public constructor the platform needs to recreate the fragment; values travel through
     * the arguments bundle instead of constructor parameters.
     */
    public ControlFragment2() {}

    /**
     * Factory that puts both values into the arguments bundle, which the platform keeps across
     * recreation, so onCreate can read them back later.
     */
    public static ControlFragment2 newInstance(int frequency, int deviceType) {

        ControlFragment2 fragment = new ControlFragment2();
        Bundle args = new Bundle();
        args.putInt(ARG_FREQUENCY, frequency);
        args.putInt(ARG_DEVICE_TYPE, deviceType);
        // setArguments must be called before the fragment is added; calling it straight after
        // construction meets that rule.
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Sends one pattern through irSender, vibrating first when the haptic_feedback preference is
     * on. The frequency and pattern are passed on unchanged, and every sending branch in onClick
     * ends here.
     */
    private void sendCode(int frequency, int[] pattern) {

        // Looked up on every call instead of being cached, so a change to haptic_feedback applies
        // to the very next tap.
        SharedPreferences optionsPref = PreferenceManager
                .getDefaultSharedPreferences(getActivity());

        // Missing key counts as false, so vibration stays off until the setting is written.
        if (optionsPref.getBoolean("haptic_feedback", false)) {

            // A new HapticFeedback is built per tap from the application context; vibrate is
            // called before transmit, so the user feels the tap even if sending takes a moment.
            HapticFeedback hapticFeedback = new HapticFeedback(
                    getActivity().getApplicationContext());

            hapticFeedback.vibrate();
        }

        irSender.transmit(frequency, pattern);
    }

    /**
     * Decides whether the network-gated keys may send. With PD_user set it returns true. Otherwise
     * it returns false without an active connection. With a connection, a remembered successful
     * ping gives true; without one it starts a background ping and grants a 15-second grace
     * period. During that period it returns true, and afterwards false until a ping succeeds.
     * Example: the first call with pingState 0 returns true and starts the timer; a call 20 s
     * later, with every ping failed, sees pingState 2 and returns false.
     */
    public boolean isNetworkReady() {

        boolean networkReady;

        // A PD user skips the network check.
        String pdUser = prefs.getString("PD_user", null);

        // Only the presence of the key matters; its stored value is never inspected, and only an
        // absent key leads to the connectivity checks.
        if (pdUser == null) {

            // getActiveNetworkInfo is called twice in each test below; a null active network means
            // no connection, so the null test must come before isConnectedOrConnecting.
            ConnectivityManager connectionManager = (ConnectivityManager)
                    getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

            /*
               After a successful ping, now and then clear the result so
               that a later call pings again.
            */
            if (pingOk) {

                // Math.random() lies in [0,1), so the cast yields 1..19 with equal chance, and
                // about one call in 19 clears pingOk. Example: 0.22 * 19 + 1 = 5.18, which is cast
                // to 5 and clears it. This call still returns the connectivity result; only the
                // next call starts pinging again.
                if ((int) (Math.random() * 19 + 1) == 5)
                    pingOk = false;

                // After a remembered ping success only the local connection state is checked, so a
                // network that is connected but cannot reach anything passes until pingOk is
                // cleared.
                networkReady = connectionManager.getActiveNetworkInfo() != null
                        && connectionManager.getActiveNetworkInfo().isConnectedOrConnecting();

            } else {

                // Connection present but no confirmed ping: the ping runs in the background and
                // the answer comes from the cooldown state, so the UI thread never waits for ping
                // here.
                if (connectionManager.getActiveNetworkInfo() != null &&
                        connectionManager.getActiveNetworkInfo().isConnectedOrConnecting()) {

                    // Set up the ping thread.
                    if (pingThread == null || pingThread.getState() == Thread.State.TERMINATED) {

                        // The anonymous Runnable reads and writes the fragment's fields directly
                        // and keeps a reference to the fragment for as long as it runs.
                        pingThread = new Thread(new Runnable() {

                            @Override
                            public void run() {

                                // Runs the system ping binary as a child process; an exit status
                                // of zero is taken as reachable, and any other status as
                                // unreachable.
                                Runtime runtime = Runtime.getRuntime();

                                // exec can throw IOException and waitFor InterruptedException;
                                // both land in the single catch below.
                                try {
                                    //Ping 8.8.8.8
                                    Process process = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                                    // waitFor blocks this worker thread, not the UI thread, until
                                    // ping exits, and returns its exit code.
                                    int ret = process.waitFor();
                                    // destroy runs after waitFor, so the exit code has already
                                    // been read when the process is released.
                                    process.destroy();

                                    // Try once more if the first ping failed.
                                    if (ret != 0) {
                                        process = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                                        // The second exit code replaces the first, so a success on
                                        // either of the two attempts counts as reachable.
                                        ret = process.waitFor();
                                        process.destroy();
                                    }

                                    //Save result
                                    pingOk = (ret == 0);

                                    // A success resets pingState to 0, so when pingOk is later
                                    // cleared a fresh cooldown with a new grace period begins. A
                                    // failure leaves pingState as it is, so an expired cooldown
                                    // keeps isNetworkReady false.
                                    if (pingOk)
                                        pingState = 0;

                                } catch (Exception e) {

                                    // Any failure to start or wait on the process is only logged.
                                    // pingOk and pingState stay unchanged, so the cooldown alone
                                    // decides the outcome.
                                    e.printStackTrace();
                                }
                            }
                        });

                        // Started before the cooldown check below, so the ping and the 15-second
                        // timer run at the same time.
                        pingThread.start();
                    }

                    // PingState of 0 = No timer yet, PingState of 1 = Timer running,
                    // PingState of 2 = Timer elapsed.
                    if (pingState == 0) {

                        // Moving to 1 before creating the timer means later calls see a running
                        // cooldown and do not stack more timers. The first gated tap after ping
                        // confirmation is lost is allowed through.
                        pingState = 1;
                        // The instance is not stored; its Timer thread fires once and then cancels
                        // itself.
                        new CooldownTimer(15);
                        networkReady = true;
                    } else
                        networkReady = pingState != 2;

                } else
                    networkReady = false;
            }
        } else
            // Network not needed because we are a PD user.
            networkReady = true;

        // Each branch above assigns networkReady exactly once before it is returned.
        return networkReady;
    }

    /**
     * One-shot timer that moves pingState from 1 to 2 after the given number of seconds. For
     * example, 15 becomes a delay of 15000 ms. Each instance owns its own Timer thread.
     */
    class CooldownTimer  {

        /**
         * Kept so ResetTask can cancel its own Timer after firing, which ends that Timer's
         * background thread.
         */
        Timer timer;

        /**
         * Scheduling happens in the constructor, so creating the object is enough to start the
         * countdown.
         */
        CooldownTimer(int seconds) {

            timer = new Timer();
            timer.schedule(new ResetTask(), seconds * 1000);
        }

        /**
         * Only moves 1 to 2. If a successful ping already reset pingState to 0 during the wait,
         * the expired timer leaves it alone and cannot block the gated keys.
         */
        class ResetTask extends TimerTask {

            @Override
            public void run() {

                if (pingState == 1)
                    pingState = 2;
                // Calling cancel from inside its own task is allowed; it stops the Timer, and its
                // thread ends once this run returns.
                timer.cancel();
            }
        }
    }

    /**
     * Central dispatcher for taps and, through onLongClick, long presses. With an emitter present
     * it maps the view id to a pattern and sends it. Afterwards, whether or not anything was sent,
     * it updates the ad-poll counter, and finally it shows a toast when no emitter is present. Ids
     * without a case and deviceType values outside 0..2 send nothing.
     */
    @Override
    public void onClick(View button) {

        // The cast assumes the hosting activity is a MainActivity; its emitterDetected flag and
        // ad-poll methods drive the rest of this method.
        MainActivity mainActivity = (MainActivity) getActivity();

        // Without a detected emitter no table is looked up or sent; the toast at the end of the
        // method tells the user why.
        if (mainActivity.emitterDetected) {

            // Keyed on the view id, so the same branch serves a short tap and a long press on the
            // same view.
            switch (button.getId()) {

                // Most keys follow this shape: deviceType 0, 1 or 2 selects the lowTable,
                // highTable or altTable array with the same number from DataTables, always at
                // frequency 38028. Example: deviceType 1 on key_2011 sends highTable40.
                case R.id.key_2011:

                    // The inner switch has no default, so a deviceType outside 0..2 leaves the key
                    // silent and shows no message.
                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable40);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable40);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable40);
                            break;
                    }

                    // The inner break only leaves the deviceType switch; this outer break stops
                    // execution from falling into the next key's case.
                    break;

                // key_2012 through key_2021 use table numbers 31 to 39 in id order, while key_2011
                // above uses 40. No two keys share a DataTables number.
                case R.id.key_2012:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable31);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable31);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable31);
                            break;
                    }

                    break;

                case R.id.key_2013:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable32);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable32);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable32);
                            break;
                    }

                    break;

                case R.id.key_2014:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable33);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable33);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable33);
                            break;
                    }

                    break;

                case R.id.key_2016:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable34);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable34);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable34);
                            break;
                    }

                    break;

                case R.id.key_2017:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable35);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable35);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable35);
                            break;
                    }

                    break;

                case R.id.key_2018:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable36);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable36);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable36);
                            break;
                    }

                    break;

                case R.id.key_2019:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable37);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable37);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable37);
                            break;
                    }

                    break;

                case R.id.key_2020:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable38);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable38);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable38);
                            break;
                    }

                    break;

                case R.id.key_2021:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable39);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable39);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable39);
                            break;
                    }

                    break;

                // btnBackward and btnForward use neighbouring table numbers, 29 here and 30
                // further down.
                case R.id.btnBackward:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable29);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable29);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable29);
                            break;
                    }

                    break;

                case R.id.key_2026:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable20);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable20);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable20);
                            break;
                    }

                    break;

                // key_2028 and key_2029 also react to long presses, which reach this same case
                // through onLongClick.
                case R.id.key_2028:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable9);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable9);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable9);
                            break;
                    }

                    break;

                case R.id.key_2029:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable8);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable8);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable8);
                            break;
                    }

                    break;

                case R.id.key_2031:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable12);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable12);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable12);
                            break;
                    }

                    break;

                case R.id.key_2032:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable14);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable14);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable14);
                            break;
                    }

                    break;

                case R.id.key_2033:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable5);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable5);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable5);
                            break;
                    }

                    break;

                case R.id.btnForward:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable30);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable30);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable30);
                            break;
                    }

                    break;

                case R.id.key_2038:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable18);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable18);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable18);
                            break;
                    }

                    break;

                case R.id.key_2039:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable3);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable3);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable3);
                            break;
                    }

                    break;

                case R.id.key_2042:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable16);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable16);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable16);
                            break;
                    }

                    break;

                case R.id.key_2043:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable24);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable24);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable24);
                            break;
                    }

                    break;

                case R.id.key_2044:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable11);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable11);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable11);
                            break;
                    }

                    break;

                case R.id.key_2047:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable15);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable15);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable15);
                            break;
                    }

                    break;

                // First of four network-gated keys: the tap only transmits when isNetworkReady
                // allows it, and otherwise a long toast reports no internet. The pattern then
                // depends on both deviceType and tv_model.
                case R.id.key_2048:

                    // Calling isNetworkReady can itself start a ping thread or a cooldown timer,
                    // so the check has side effects even when it returns true.
                    if (isNetworkReady()) {

                        switch (deviceType) {

                            case 0:

                                // tv_model is stored as a string and parsed on each tap, with "0"
                                // when the key is missing. Models 0 to 11 each have their own code
                                // class, and any other number sends nothing.
                                switch (Integer.parseInt(prefs.getString("tv_model", "0"))) {

                                    // The carrier frequency follows the model, not the key: models
                                    // 0, 1, 5 and 10 use 38380; model 2 uses 39857; models 3 and 4
                                    // use 36044; model 7 uses 37010; models 6, 8, 9 and 11 use
                                    // 38028. The same pairing holds in all four gated keys.
                                    case 0:

                                        sendCode(38380, TvModel0Codes.code52);
                                        break;

                                    case 1:

                                        sendCode(38380, TvModel1Codes.code49);
                                        break;

                                    case 2:

                                        sendCode(39857, TvModel2Codes.code58);
                                        break;

                                    case 3:

                                        // Model 3 picks among smallTable, wideTable and
                                        // narrowTable with the same index for deviceType 0, 1 and
                                        // 2; on this key the index is 7.
                                        sendCode(36044, TvModel3Codes.smallTable7);
                                        break;

                                    case 4:

                                        sendCode(36044, TvModel4Codes.widthTable49);
                                        break;

                                    case 5:

                                        // Model 5 names its patterns by letter: on this key
                                        // tableUpperZ, tableLowerA0 and tableLowerB0 serve
                                        // deviceType 0, 1 and 2.
                                        sendCode(38380, TvModel5Codes.tableUpperZ);
                                        break;

                                    case 6:

                                        sendCode(38028, TvModel6Codes.code43);
                                        break;

                                    case 7:

                                        sendCode(37010, TvModel7Codes.code52);
                                        break;

                                    case 8:

                                        sendCode(38028, TvModel8Codes.code49);
                                        break;

                                    case 9:

                                        sendCode(38028, TvModel9Codes.codeTable055);
                                        break;

                                    case 10:

                                        // Model 10 follows the model 3 scheme with shortTable,
                                        // mediumTable and longTable sharing index 17 on this key.
                                        sendCode(38380, TvModel10Codes.shortTable17);
                                        break;

                                    case 11:

                                        sendCode(38028, TvModel11Codes.slotTable49);
                                        break;
                                }

                                // Ends the deviceType 0 branch; without it the deviceType 1 branch
                                // would also run and send a second pattern.
                                break;

                            // deviceType 1 uses the next code number in each numbered class, such
                            // as TvModel0Codes.code53 after code52, and the middle variant in the
                            // named classes, such as wideTable or mediumTable.
                            case 1:

                                switch (Integer.parseInt(prefs.getString("tv_model", "0"))) {

                                    case 0:

                                        sendCode(38380, TvModel0Codes.code53);
                                        break;

                                    case 1:

                                        sendCode(38380, TvModel1Codes.code50);
                                        break;

                                    case 2:

                                        sendCode(39857, TvModel2Codes.code59);
                                        break;

                                    case 3:

                                        sendCode(36044, TvModel3Codes.wideTable7);
                                        break;

                                    case 4:

                                        sendCode(36044, TvModel4Codes.widthTable50);
                                        break;

                                    case 5:

                                        sendCode(38380, TvModel5Codes.tableLowerA0);
                                        break;

                                    case 6:

                                        sendCode(38028, TvModel6Codes.code44);
                                        break;

                                    case 7:

                                        sendCode(37010, TvModel7Codes.code53);
                                        break;

                                    case 8:

                                        sendCode(38028, TvModel8Codes.code50);
                                        break;

                                    case 9:

                                        sendCode(38028, TvModel9Codes.codeTable056);
                                        break;

                                    case 10:

                                        sendCode(38380, TvModel10Codes.mediumTable17);
                                        break;

                                    case 11:

                                        sendCode(38028, TvModel11Codes.slotTable50);
                                        break;
                                }

                                break;

                            // Example: deviceType 2 with tv_model "4" reaches case 4 below and
                            // sends TvModel4Codes.widthTable51 at 36044.
                            case 2:

                                switch (Integer.parseInt(prefs.getString("tv_model", "0"))) {

                                    case 0:

                                        sendCode(38380, TvModel0Codes.code54);
                                        break;

                                    case 1:

                                        sendCode(38380, TvModel1Codes.code51);
                                        break;

                                    case 2:

                                        sendCode(39857, TvModel2Codes.code60);
                                        break;

                                    case 3:

                                        sendCode(36044, TvModel3Codes.narrowTable7);
                                        break;

                                    case 4:

                                        sendCode(36044, TvModel4Codes.widthTable51);
                                        break;

                                    case 5:

                                        sendCode(38380, TvModel5Codes.tableLowerB0);
                                        break;

                                    case 6:

                                        sendCode(38028, TvModel6Codes.code45);
                                        break;

                                    case 7:

                                        sendCode(37010, TvModel7Codes.code54);
                                        break;

                                    case 8:

                                        sendCode(38028, TvModel8Codes.code51);
                                        break;

                                    case 9:

                                        sendCode(38028, TvModel9Codes.codeTable057);
                                        break;

                                    case 10:

                                        sendCode(38380, TvModel10Codes.longTable17);
                                        break;

                                    case 11:

                                        sendCode(38028, TvModel11Codes.slotTable51);
                                        break;
                                }

                                break;
                        }
                    } else
                        Toast.makeText(getActivity().getApplicationContext(),
                                getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();

                    // When isNetworkReady returns false only the toast is shown and nothing is
                    // sent, but the ad counter below still advances.
                    break;

                case R.id.key_2054:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable1);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable1);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable1);
                            break;
                    }

                    break;

                // Second gated key, with the same model and frequency layout as key_2048, starting
                // from the first entry of each class: code1, smallTable1, widthTable01,
                // tableLowerA, codeTable001, shortTable1, slotTable1.
                case R.id.key_2055:

                    if (isNetworkReady()) {

                        switch (deviceType) {

                            case 0:

                                // The preference is parsed again on every tap, so changing the
                                // model in settings takes effect on the next tap without
                                // recreating the fragment.
                                switch (Integer.parseInt(prefs.getString("tv_model", "0"))) {

                                    case 0:

                                        sendCode(38380, TvModel0Codes.code1);
                                        break;

                                    case 1:

                                        sendCode(38380, TvModel1Codes.code1);
                                        break;

                                    case 2:

                                        sendCode(39857, TvModel2Codes.code1);
                                        break;

                                    case 3:

                                        sendCode(36044, TvModel3Codes.smallTable1);
                                        break;

                                    case 4:

                                        // Model 4 uses two-digit indices here, widthTable01 to
                                        // widthTable03 for deviceType 0 to 2, while higher keys
                                        // reach widthTable49 to widthTable51.
                                        sendCode(36044, TvModel4Codes.widthTable01);
                                        break;

                                    case 5:

                                        sendCode(38380, TvModel5Codes.tableLowerA);
                                        break;

                                    case 6:

                                        sendCode(38028, TvModel6Codes.code1);
                                        break;

                                    case 7:

                                        sendCode(37010, TvModel7Codes.code1);
                                        break;

                                    case 8:

                                        sendCode(38028, TvModel8Codes.code1);
                                        break;

                                    case 9:

                                        // Model 9 uses three-digit indices, codeTable001 to
                                        // codeTable003 for deviceType 0 to 2 on this key.
                                        sendCode(38028, TvModel9Codes.codeTable001);
                                        break;

                                    case 10:

                                        sendCode(38380, TvModel10Codes.shortTable1);
                                        break;

                                    case 11:

                                        sendCode(38028, TvModel11Codes.slotTable1);
                                        break;
                                }

                                break;

                            case 1:

                                switch (Integer.parseInt(prefs.getString("tv_model", "0"))) {

                                    case 0:

                                        sendCode(38380, TvModel0Codes.code2);
                                        break;

                                    case 1:

                                        sendCode(38380, TvModel1Codes.code2);
                                        break;

                                    case 2:

                                        sendCode(39857, TvModel2Codes.code2);
                                        break;

                                    case 3:

                                        sendCode(36044, TvModel3Codes.wideTable1);
                                        break;

                                    case 4:

                                        sendCode(36044, TvModel4Codes.widthTable02);
                                        break;

                                    case 5:

                                        sendCode(38380, TvModel5Codes.tableLowerB);
                                        break;

                                    case 6:

                                        sendCode(38028, TvModel6Codes.code2);
                                        break;

                                    case 7:

                                        sendCode(37010, TvModel7Codes.code2);
                                        break;

                                    case 8:

                                        sendCode(38028, TvModel8Codes.code2);
                                        break;

                                    case 9:

                                        sendCode(38028, TvModel9Codes.codeTable002);
                                        break;

                                    case 10:

                                        sendCode(38380, TvModel10Codes.mediumTable1);
                                        break;

                                    case 11:

                                        sendCode(38028, TvModel11Codes.slotTable2);
                                        break;
                                }

                                break;

                            case 2:

                                switch (Integer.parseInt(prefs.getString("tv_model", "0"))) {

                                    case 0:

                                        sendCode(38380, TvModel0Codes.code3);
                                        break;

                                    case 1:

                                        sendCode(38380, TvModel1Codes.code3);
                                        break;

                                    case 2:

                                        sendCode(39857, TvModel2Codes.code3);
                                        break;

                                    case 3:

                                        sendCode(36044, TvModel3Codes.narrowTable1);
                                        break;

                                    case 4:

                                        sendCode(36044, TvModel4Codes.widthTable03);
                                        break;

                                    case 5:

                                        sendCode(38380, TvModel5Codes.tableLowerC);
                                        break;

                                    case 6:

                                        sendCode(38028, TvModel6Codes.code3);
                                        break;

                                    case 7:

                                        sendCode(37010, TvModel7Codes.code3);
                                        break;

                                    case 8:

                                        sendCode(38028, TvModel8Codes.code3);
                                        break;

                                    case 9:

                                        sendCode(38028, TvModel9Codes.codeTable003);
                                        break;

                                    case 10:

                                        sendCode(38380, TvModel10Codes.longTable1);
                                        break;

                                    case 11:

                                        sendCode(38028, TvModel11Codes.slotTable3);
                                        break;
                                }

                                break;
                        }
                    } else
                        Toast.makeText(getActivity().getApplicationContext(),
                                getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();

                    break;

                // The following keys return to the DataTables scheme, with deviceType picking low,
                // high or alt and frequency fixed at 38028.
                case R.id.key_2059:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable25);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable25);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable25);
                            break;
                    }

                    break;

                case R.id.key_2061:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable26);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable26);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable26);
                            break;
                    }

                    break;

                case R.id.key_2062:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable23);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable23);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable23);
                            break;
                    }

                    break;

                case R.id.key_2064:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable22);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable22);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable22);
                            break;
                    }

                    break;

                case R.id.key_2066:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable28);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable28);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable28);
                            break;
                    }

                    break;

                case R.id.key_2068:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable17);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable17);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable17);
                            break;
                    }

                    break;

                case R.id.key_2072:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable13);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable13);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable13);
                            break;
                    }

                    break;

                case R.id.key_2077:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable4);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable4);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable4);
                            break;
                    }

                    break;

                case R.id.key_2081:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable27);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable27);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable27);
                            break;
                    }

                    break;

                case R.id.key_2084:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable2);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable2);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable2);
                            break;
                    }

                    break;

                case R.id.key_2088:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable10);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable10);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable10);
                            break;
                    }

                    break;

                // Third gated key, also reachable by long press. Indices are per class, not shared
                // across models: deviceType 0 sends code22 for model 0 but code19 for models 1 and
                // 2.
                case R.id.key_2089:

                    if (isNetworkReady()) {

                        switch (deviceType) {

                            case 0:

                                switch (Integer.parseInt(prefs.getString("tv_model", "0"))) {

                                    case 0:

                                        sendCode(38380, TvModel0Codes.code22);
                                        break;

                                    case 1:

                                        sendCode(38380, TvModel1Codes.code19);
                                        break;

                                    case 2:

                                        sendCode(39857, TvModel2Codes.code19);
                                        break;

                                    case 3:

                                        sendCode(36044, TvModel3Codes.smallTable3);
                                        break;

                                    case 4:

                                        sendCode(36044, TvModel4Codes.widthTable16);
                                        break;

                                    case 5:

                                        sendCode(38380, TvModel5Codes.tableLowerV);
                                        break;

                                    case 6:

                                        sendCode(38028, TvModel6Codes.code16);
                                        break;

                                    // Example: a long press on key_2089 with deviceType 0 and
                                    // tv_model "7" goes through onLongClick to this line and sends
                                    // TvModel7Codes.code22 at 37010, provided isNetworkReady
                                    // returns true.
                                    case 7:

                                        sendCode(37010, TvModel7Codes.code22);
                                        break;

                                    case 8:

                                        sendCode(38028, TvModel8Codes.code19);
                                        break;

                                    case 9:

                                        sendCode(38028, TvModel9Codes.codeTable022);
                                        break;

                                    case 10:

                                        sendCode(38380, TvModel10Codes.shortTable7);
                                        break;

                                    case 11:

                                        sendCode(38028, TvModel11Codes.slotTable19);
                                        break;
                                }

                                break;

                            case 1:

                                switch (Integer.parseInt(prefs.getString("tv_model", "0"))) {

                                    case 0:

                                        sendCode(38380, TvModel0Codes.code23);
                                        break;

                                    case 1:

                                        sendCode(38380, TvModel1Codes.code20);
                                        break;

                                    case 2:

                                        sendCode(39857, TvModel2Codes.code20);
                                        break;

                                    case 3:

                                        sendCode(36044, TvModel3Codes.wideTable3);
                                        break;

                                    case 4:

                                        sendCode(36044, TvModel4Codes.widthTable17);
                                        break;

                                    case 5:

                                        sendCode(38380, TvModel5Codes.tableLowerW);
                                        break;

                                    case 6:

                                        sendCode(38028, TvModel6Codes.code17);
                                        break;

                                    case 7:

                                        sendCode(37010, TvModel7Codes.code23);
                                        break;

                                    case 8:

                                        sendCode(38028, TvModel8Codes.code20);
                                        break;

                                    case 9:

                                        sendCode(38028, TvModel9Codes.codeTable023);
                                        break;

                                    case 10:

                                        sendCode(38380, TvModel10Codes.mediumTable7);
                                        break;

                                    case 11:

                                        sendCode(38028, TvModel11Codes.slotTable20);
                                        break;
                                }

                                break;

                            case 2:

                                switch (Integer.parseInt(prefs.getString("tv_model", "0"))) {

                                    case 0:

                                        sendCode(38380, TvModel0Codes.code24);
                                        break;

                                    case 1:

                                        sendCode(38380, TvModel1Codes.code21);
                                        break;

                                    case 2:

                                        sendCode(39857, TvModel2Codes.code21);
                                        break;

                                    case 3:

                                        sendCode(36044, TvModel3Codes.narrowTable3);
                                        break;

                                    case 4:

                                        sendCode(36044, TvModel4Codes.widthTable18);
                                        break;

                                    case 5:

                                        sendCode(38380, TvModel5Codes.tableLowerX);
                                        break;

                                    case 6:

                                        sendCode(38028, TvModel6Codes.code18);
                                        break;

                                    case 7:

                                        sendCode(37010, TvModel7Codes.code24);
                                        break;

                                    case 8:

                                        sendCode(38028, TvModel8Codes.code21);
                                        break;

                                    case 9:

                                        sendCode(38028, TvModel9Codes.codeTable024);
                                        break;

                                    case 10:

                                        sendCode(38380, TvModel10Codes.longTable7);
                                        break;

                                    case 11:

                                        sendCode(38028, TvModel11Codes.slotTable21);
                                        break;
                                }

                                break;
                        }
                    } else
                        Toast.makeText(getActivity().getApplicationContext(),
                                getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();

                    break;

                // Fourth gated key, also long-pressable. In each class its indices sit below
                // key_2089's, such as code19 against code22 for model 0 and smallTable2 against
                // smallTable3 for model 3.
                case R.id.key_2090:

                    if (isNetworkReady()) {

                        switch (deviceType) {

                            case 0:

                                switch (Integer.parseInt(prefs.getString("tv_model", "0"))) {

                                    case 0:

                                        sendCode(38380, TvModel0Codes.code19);
                                        break;

                                    case 1:

                                        sendCode(38380, TvModel1Codes.code16);
                                        break;

                                    case 2:

                                        sendCode(39857, TvModel2Codes.code16);
                                        break;

                                    case 3:

                                        sendCode(36044, TvModel3Codes.smallTable2);
                                        break;

                                    case 4:

                                        sendCode(36044, TvModel4Codes.widthTable13);
                                        break;

                                    case 5:

                                        sendCode(38380, TvModel5Codes.tableLowerS);
                                        break;

                                    case 6:

                                        sendCode(38028, TvModel6Codes.code13);
                                        break;

                                    case 7:

                                        sendCode(37010, TvModel7Codes.code19);
                                        break;

                                    case 8:

                                        sendCode(38028, TvModel8Codes.code16);
                                        break;

                                    case 9:

                                        sendCode(38028, TvModel9Codes.codeTable019);
                                        break;

                                    case 10:

                                        sendCode(38380, TvModel10Codes.shortTable6);
                                        break;

                                    case 11:

                                        sendCode(38028, TvModel11Codes.slotTable16);
                                        break;
                                }

                                break;

                            case 1:

                                switch (Integer.parseInt(prefs.getString("tv_model", "0"))) {

                                    case 0:

                                        sendCode(38380, TvModel0Codes.code20);
                                        break;

                                    case 1:

                                        sendCode(38380, TvModel1Codes.code17);
                                        break;

                                    case 2:

                                        sendCode(39857, TvModel2Codes.code17);
                                        break;

                                    case 3:

                                        sendCode(36044, TvModel3Codes.wideTable2);
                                        break;

                                    case 4:

                                        sendCode(36044, TvModel4Codes.widthTable14);
                                        break;

                                    case 5:

                                        sendCode(38380, TvModel5Codes.tableLowerT);
                                        break;

                                    case 6:

                                        sendCode(38028, TvModel6Codes.code14);
                                        break;

                                    case 7:

                                        sendCode(37010, TvModel7Codes.code20);
                                        break;

                                    case 8:

                                        sendCode(38028, TvModel8Codes.code17);
                                        break;

                                    case 9:

                                        sendCode(38028, TvModel9Codes.codeTable020);
                                        break;

                                    case 10:

                                        sendCode(38380, TvModel10Codes.mediumTable6);
                                        break;

                                    case 11:

                                        sendCode(38028, TvModel11Codes.slotTable17);
                                        break;
                                }

                                break;

                            case 2:

                                switch (Integer.parseInt(prefs.getString("tv_model", "0"))) {

                                    case 0:

                                        sendCode(38380, TvModel0Codes.code21);
                                        break;

                                    case 1:

                                        sendCode(38380, TvModel1Codes.code18);
                                        break;

                                    case 2:

                                        sendCode(39857, TvModel2Codes.code18);
                                        break;

                                    case 3:

                                        sendCode(36044, TvModel3Codes.narrowTable2);
                                        break;

                                    case 4:

                                        sendCode(36044, TvModel4Codes.widthTable15);
                                        break;

                                    case 5:

                                        sendCode(38380, TvModel5Codes.tableLowerU);
                                        break;

                                    case 6:

                                        sendCode(38028, TvModel6Codes.code15);
                                        break;

                                    case 7:

                                        sendCode(37010, TvModel7Codes.code21);
                                        break;

                                    case 8:

                                        sendCode(38028, TvModel8Codes.code18);
                                        break;

                                    case 9:

                                        sendCode(38028, TvModel9Codes.codeTable021);
                                        break;

                                    case 10:

                                        sendCode(38380, TvModel10Codes.longTable6);
                                        break;

                                    case 11:

                                        sendCode(38028, TvModel11Codes.slotTable18);
                                        break;
                                }

                                break;
                        }
                    } else
                        Toast.makeText(getActivity().getApplicationContext(),
                                getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();

                    break;

                // Last DataTables key; like the others it sends nothing for a deviceType outside
                // 0..2.
                case R.id.key_2091:

                    switch (deviceType) {

                        case 0:

                            sendCode(38028, DataTables.lowTable19);
                            break;

                        case 1:

                            sendCode(38028, DataTables.highTable19);
                            break;

                        case 2:

                            sendCode(38028, DataTables.altTable19);
                            break;
                    }

                    break;

                // Ids without a case send nothing but are still counted toward the ad polling
                // below.
                default:

                    break;
            }
        }

        // Users without a PD licence get counted clicks for the ad polling.
        String pdUser = prefs.getString("PD_user", null);

        // This block sits outside the emitterDetected branch, so taps are counted even when no
        // emitter is present or the network check failed.
        if (pdUser == null) {

            // Trace from 0: taps one and two only count. On tap three, with no poll timer and ads
            // allowed, startAdPoll runs; the count then resets to 0 either way. With ads
            // disallowed, the third tap still resets the count, so three more taps are needed once
            // ads are allowed. While a poll timer exists, each tap with ads allowed restarts the
            // poll instead.
            clickCount++;

            // Ad 1.
            if (mainActivity.getAdPollTimer() == null &&
                    mainActivity.isAdAllowed() && clickCount == 3)
                mainActivity.startAdPoll();

                // Ad 2.
            else if (mainActivity.getAdPollTimer() != null &&
                    mainActivity.isAdAllowed()) {

                // Cancel runs before start, so each tap while a poll timer exists restarts the
                // activity's poll.
                mainActivity.cancelAdPoll();
                mainActivity.startAdPoll();
            }

            // Restart the count every third click.
            if (clickCount % 3 == 0)
                clickCount = 0;
        }

        // Checked again after the ad logic, so a tap without an emitter is counted before the
        // toast appears and never transmits.
        if (!mainActivity.emitterDetected)
            Toast.makeText(getActivity().getApplicationContext(),
                    getResources().getString(R.string.emitter_not_found_toast), Toast.LENGTH_LONG).show();
    }

    /**
     * Reads the factory arguments, then loads preferences and builds the emitter. Both exist
     * before any tap can arrive, because onCreate runs before onCreateView registers the
     * listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without arguments both fields keep their default 0.
        if (getArguments() != null) {

            frequency = getArguments().getInt(ARG_FREQUENCY);
            deviceType = getArguments().getInt(ARG_DEVICE_TYPE);
        }

        // Uses the application context, so the preferences object does not hold on to the
        // activity; it is the same default preference file that sendCode reads.
        prefs = PreferenceManager.getDefaultSharedPreferences(
                getActivity().getApplicationContext());

        // EMITTER is stored as an int and turned into an EmitterType by fromValue, with 4 when the
        // key is absent; the emitter is built once per fragment instance and reused for every tap.
        irSender = IrEmitter.create(EmitterType.fromValue(prefs.getInt("EMITTER", 4)),
                getActivity().getApplicationContext());
    }

    /**
     * Registers this fragment as the click listener on every key that onClick handles. Each cast
     * must match the widget's type in the layout, or it throws ClassCastException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the framework adds the returned view to container itself;
        // attaching here as well would add it twice.
        View view = inflater.inflate(R.layout.fragment_control_2, container, false);

        // Set OnClickListener for buttons.
        ((ImageButton) view.findViewById(R.id.key_2054)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2084)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2055)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2039)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2077)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2033)).setOnClickListener(this);

        // These views also react to a long press.
        ImageView longClickView = view.findViewById(R.id.key_2090);
        // The long-press keys are typed as ImageView, which also covers ImageButton. Each one gets
        // both listeners, so a press of any length reaches onClick.
        longClickView.setOnClickListener(this);
        longClickView.setOnLongClickListener(this);

        // key_2089 is network-gated, so a long press on it goes through the same connectivity and
        // ping check as a tap.
        longClickView = view.findViewById(R.id.key_2089);
        longClickView.setOnClickListener(this);
        longClickView.setOnLongClickListener(this);

        // key_2029 and key_2028 send DataTables patterns, so their long press needs no network.
        longClickView = view.findViewById(R.id.key_2029);
        longClickView.setOnClickListener(this);
        longClickView.setOnLongClickListener(this);

        longClickView = view.findViewById(R.id.key_2028);
        longClickView.setOnClickListener(this);
        longClickView.setOnLongClickListener(this);

        ((ImageButton) view.findViewById(R.id.key_2088)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2044)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2031)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2072)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2032)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2043)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2047)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2042)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2068)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2038)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2091)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2026)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2048)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2064)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2062)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2059)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2061)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2081)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2066)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.btnBackward)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.btnForward)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2012)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2013)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2014)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2016)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2017)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2018)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2019)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2020)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2021)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2011)).setOnClickListener(this);

        // All 41 ids handled in onClick are registered above. An id added to onClick without a
        // registration here would never fire.
        return view;
    }

    /**
     * Sends the same code as a short tap by calling onClick directly, so haptic feedback, the
     * network check and ad counting each apply once per long press. Returning true consumes the
     * event, so releasing the finger does not also deliver a click and send a second time.
     */
    @Override
    public boolean onLongClick(View v) {

        // Perform a single click on long click.
        onClick(v);

        return true;
    }
}
