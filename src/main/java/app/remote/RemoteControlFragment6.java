/*
 * Turns taps on a remote-control layout into pulse tables sent through an IrEmitter, with optional
 * vibration before each send. onClick picks the table from the view id and the deviceType argument
 * (0, 1 or 2); other deviceType values send nothing. Key key_2055 differs: it first asks
 * isNetworkReady, then picks a table and frequency from the "tv_model" preference. isNetworkReady
 * shares volatile pingSkipped and pingState with a background ping thread and a 15-second
 * CooldownTimer. Call order matters: newInstance stores the arguments, onCreate reads them and
 * builds prefs and emitter, onCreateView registers listeners, and only then can onClick run.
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

import app.feedback.HapticFeedback;
import app.emitter.EmitterType;
import app.emitter.IrEmitter;
import app.tables.LookupTables2;
import app.tables2.TvModel0Codes;
import app.tables2.TvModel1Codes;
import app.tables2.TvModel10Codes;
import app.tables2.TvModel11Codes;
import app.tables2.TvModel2Codes;
import app.tables2.TvModel3Codes;
import app.tables2.TvModel4Codes;
import app.tables2.TvModel5Codes;
import app.tables2.TvModel6Codes;
import app.tables2.TvModel7Codes;
import app.tables2.TvModel8Codes;
import app.tables2.TvModel9Codes;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the click listener for every key it wires, and as the long-click listener
 * for four of them; both paths end in onClick.
 */
public class RemoteControlFragment6 extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Default shared preferences, assigned in onCreate and read by isNetworkReady and onClick. It
     * is null before onCreate, so neither may run earlier.
     */
    private SharedPreferences prefs;
    /**
     * Built once in onCreate from the stored "EMITTER" preference; sendCommand is its only user
     * here, so every key transmits through this one instance.
     */
    private IrEmitter emitter;
    /**
     * One-shot timer that moves pingState from 1 to 2 after the given delay. isNetworkReady
     * creates it only for this side effect and keeps no reference.
     */
    class CooldownTimer {
        /**
         * java.util.Timer runs its task on a background thread of its own, so the task writes
         * pingState from a thread other than the caller's.
         */
        Timer timer;
        CooldownTimer(int seconds) {
            this.timer = new Timer();
            // Converts seconds to milliseconds for schedule: the value 15 from isNetworkReady
            // becomes 15000 ms. The product is int arithmetic, so it holds only up to about 2.1
            // million seconds.
            this.timer.schedule(new CooldownTask(), seconds * 1000);
        }

        /**
         * Runs once on the timer thread. The check on 1 means a ping that reset pingState to 0
         * while the cooldown was running is not overwritten when the timer fires later.
         */
        class CooldownTask extends TimerTask {
            @Override
            public void run() {
                // Marks a still-running cooldown as expired. From now on isNetworkReady returns
                // false until a ping succeeds and resets the state to 0.
                if (pingState == 1)
                    pingState = 2;
                // A Timer's thread stays alive until it is cancelled, so the task ends its own
                // timer after its single run; without this each cooldown would leave a thread
                // behind.
                timer.cancel();
            }
        }
    }
    //============================= ARGUMENT HANDLING SEGMENTS ==============================//
    // Parameters
    private static String FREQUENCY_KEY = "Frequency";
    /**
     * The two keys must match between newInstance, which writes them, and onCreate, which reads
     * them back.
     */
    private static String DEVICE_TYPE_KEY= "DeviceType";
    /**
     * Filled from the arguments in onCreate; stays 0 if the fragment was built without arguments.
     */
    private int frequency;
    /**
     * Chooses one of three table variants for every key in onClick. 0, 1 and 2 are handled; any
     * other value falls to the default branches, so no command is sent.
     */
    private int deviceType;

    // Factory
    public static RemoteControlFragment6 newInstance(int frequency, int deviceType) {
        // Values go through an arguments Bundle rather than a constructor, because the framework
        // recreates fragments with the no-argument constructor and restores only the Bundle.
        RemoteControlFragment6 fragment = new RemoteControlFragment6();
        Bundle args = new Bundle();
        args.putInt(FREQUENCY_KEY, frequency);
        args.putInt(DEVICE_TYPE_KEY, deviceType);
        // Arguments must be attached before the fragment is added to an activity; onCreate reads
        // them back.
        fragment.setArguments(args);
        return fragment;
    }
    //=======================================================================================//
    private int clickCount;
    /**
     * True after a successful ping; while set, isNetworkReady checks only connectivity and does no
     * pinging. Volatile because the ping thread writes it and the UI thread reads it.
     */
    private volatile boolean pingSkipped;
    // 0: no cooldown started, 1: cooldown running, 2: cooldown expired
    private volatile byte pingState;
    /**
     * Kept so that a new ping starts only when no earlier ping thread is still alive: either none
     * has been created yet or the last one has TERMINATED.
     */
    private Thread pingThread;

    /**
     * Reads the haptic setting on every call, so a change in settings applies to the next key
     * press. The vibration is started before the transmit. It uses getActivity, so it must only
     * run while the fragment is attached.
     */
    private void sendCommand(int frequency, int[] timeSegments){
        // This local shadows the field but reads the same default preferences file; the field was
        // opened with the application context.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
        // Defaults to false, so there is no vibration until the user turns the setting on.
        boolean hapticEnabled = prefs.getBoolean("haptic_feedback", false);
        if (hapticEnabled) {
            HapticFeedback hapticFeedback = new HapticFeedback(this.getActivity().getApplicationContext());
            hapticFeedback.vibrate();
        }
        // Sends with the frequency passed in by the caller, not with the fragment's frequency
        // field.
        emitter.transmit(frequency, timeSegments);
    }

    /**
     * Returns true at once when "PD_user" is stored. Otherwise it needs a connected or connecting
     * network. After a successful ping it only checks connectivity. Otherwise it starts a ping and
     * applies the cooldown state: true while the cooldown runs, false once it has expired.
     */
    public boolean isNetworkReady(){
        // A null default tells an absent key apart from any stored string; any stored value,
        // whatever its content, skips all the checks.
        String username = prefs.getString("PD_user", null);
        if (username == null){
            ConnectivityManager connectivityManager = (ConnectivityManager) this.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Shortcut taken after a successful ping: no ping thread and no cooldown, only the
            // connectivity check, plus a random chance to clear the flag.
            if (pingSkipped){
                // after a successful ping, pinging resumes on about one call in 19
                double rDouble = (Math.random() * 19) + 1;
                int rInteger = (int) rDouble;

                if (rInteger == 5) {
                    pingSkipped = false;
                }
                // Even on the call that clears pingSkipped, the result is just the connectivity
                // check; the ping path runs from the next call on. The null test comes first
                // because getActiveNetworkInfo returns null when there is no active network.
                return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
            }else{
                // Without a connected or connecting network it returns false straight away, and
                // neither the ping nor the cooldown state is touched.
                if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting()){
                    // Allows at most one ping thread at a time; repeated taps while a ping is
                    // running reuse its pending result.
                    if (pingThread == null || pingThread.getState() == Thread.State.TERMINATED) {
                        pingThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The ping runs off the calling thread, because waitFor blocks
                                // until the process exits; the result reaches the UI thread only
                                // through the volatile fields.
                                Runtime runtime = Runtime.getRuntime();
                                try {
                                    // "-c 1" sends a single echo request. The process exit value
                                    // is the only result used, and 0 counts as success.
                                    Process mIpAddrProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                                    int mExitValue = mIpAddrProcess.waitFor();
                                    mIpAddrProcess.destroy();
                                    // A failed first attempt is retried once, so a ping is judged
                                    // failed only after two non-zero exits in a row.
                                    if (mExitValue != 0){
                                        mIpAddrProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                                        mExitValue = mIpAddrProcess.waitFor();
                                        mIpAddrProcess.destroy();
                                    }
                                    // Success sets the flag so later calls take the
                                    // connectivity-only shortcut. Failure clears it, so the next
                                    // call pings again.
                                    pingSkipped = mExitValue == 0;
                                    if (pingSkipped) {
                                        // Resetting to 0 ends a running or expired cooldown, so
                                        // when pingSkipped is later cleared at random the next
                                        // call starts a fresh 15-second cooldown.
                                        pingState = 0;
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                        pingThread.start();
                    }
                    // Cooldown states: the first call at state 0 sets 1, starts a 15-second timer
                    // and returns true. Calls at state 1 keep returning true. Once the timer sets
                    // 2, calls return false until a ping succeeds. Example: a tap at 0 s gives
                    // true, the ping fails twice, and a tap at 20 s finds state 2 and returns
                    // false.
                    if (pingState == 0){
                        pingState = 1;
                        new CooldownTimer(15);
                    }else if (pingState == 2){
                        return false;
                    }
                    // Reached for state 0 (just moved to 1) and state 1, so the answer is true
                    // while the cooldown runs, even before any ping result exists.
                    return true;
                }else {
                    return false;
                }
            }
        }else{
            // With "PD_user" present, no connectivity check, ping or cooldown happens at all.
            return true;
        }
    }

    /**
     * Transmits only when the host reports an emitter; the ad-poll counting and the
     * missing-emitter toast run after the switch either way. Each ordinary key maps deviceType 0,
     * 1 and 2 to three consecutive tables in LookupTables2, always with 38028 as the frequency.
     */
    @Override
    public void onClick(View view) {
        // Casts the host to MainActivity, so hosting this fragment in any other activity throws
        // ClassCastException on the first click.
        MainActivity mainActivity = (MainActivity)this.getActivity();
        if (mainActivity.emitterDetected) {
            switch (view.getId()) {
                // Example of the pattern: key_2011 with deviceType 1 sends lookupTable92;
                // deviceType 0 would send lookupTable91 and deviceType 2 lookupTable93.
                case R.id.key_2011:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable91);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable92);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable93);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.key_2012:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable64);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable65);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable66);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.key_2013:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable67);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable68);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable69);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.key_2014:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable70);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable71);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable72);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.key_2016:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable73);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable74);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable75);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.key_2017:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable76);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable77);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable78);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.key_2018:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable79);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable80);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable81);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.key_2019:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable82);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable83);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable84);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.key_2020:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable85);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable86);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable87);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.key_2021:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable88);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable89);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable90);
                            break;
                        default:
                            break;
                    }
                    break;
                // The two keys that onCreateView keeps in named locals, btnBackward here and
                // btnForward further down, follow the same three-way pattern as the numbered keys.
                case R.id.btnBackward:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable106);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable107);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable108);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.key_2026:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable61);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable62);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable63);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.key_2028:
                    // key_2028, key_2029, key_2089 and key_2090 are also wired for long click,
                    // which replays this same send through onLongClick.
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable25);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable26);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable27);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.key_2029:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable22);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable23);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable24);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.key_2031:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable34);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable35);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable36);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.key_2032:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable40);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable41);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable42);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.key_2033:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable13);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable14);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable15);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.btnForward:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable103);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable104);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable105);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.key_2038:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable55);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable56);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable57);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.key_2042:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable49);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable50);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable51);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.key_2044:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable31);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable32);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable33);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.key_2045:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable10);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable11);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable12);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.key_2047:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable46);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable47);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable48);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.key_2048:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable43);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable44);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable45);
                            break;
                        default:
                            break;
                    }
                    break;
                // key_2054 uses the lowest tables, 01 through 03. Table numbers do not follow the
                // order of the key ids.
                case R.id.key_2054:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable01);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable02);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable03);
                            break;
                        default:
                            break;
                    }
                    break;
                // The only key that depends on the network: when isNetworkReady returns false no
                // command is sent and a toast is shown instead.
                case R.id.key_2055:
                    if (isNetworkReady()){
                        switch (deviceType) {
                            case 0:
                                // "tv_model" is stored as a string and parsed each time; a missing
                                // value reads as "0". A non-numeric value throws
                                // NumberFormatException, and numbers outside 0 to 11 send nothing.
                                // The frequency depends on the model: 38380 for 0, 1, 5 and 10;
                                // 39857 for 2; 36044 for 3 and 4; 37010 for 7; 38028 for the rest.
                                switch (Integer.parseInt(prefs.getString("tv_model", "0"))) {
                                    case 0:
                                        sendCommand(38380, TvModel0Codes.variantA);
                                        break;
                                    case 1:
                                        sendCommand(38380, TvModel1Codes.variantA);
                                        break;
                                    case 2:
                                        sendCommand(39857, TvModel2Codes.variantA);
                                        break;
                                    case 3:
                                        sendCommand(36044, TvModel3Codes.variantA);
                                        break;
                                    case 4:
                                        sendCommand(36044, TvModel4Codes.variantA);
                                        break;
                                    case 5:
                                        sendCommand(38380, TvModel5Codes.variantA);
                                        break;
                                    case 6:
                                        sendCommand(38028, TvModel6Codes.variantA);
                                        break;
                                    case 7:
                                        sendCommand(37010, TvModel7Codes.variantA);
                                        break;
                                    case 8:
                                        sendCommand(38028, TvModel8Codes.variantA);
                                        break;
                                    case 9:
                                        sendCommand(38028, TvModel9Codes.variantA);
                                        break;
                                    case 10:
                                        sendCommand(38380, TvModel10Codes.variantA);
                                        break;
                                    case 11:
                                        sendCommand(38028, TvModel11Codes.variantA);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 1:
                                // deviceType 1 uses each model's variantB with the same frequency
                                // as variantA; for example, tv_model "3" sends
                                // TvModel3Codes.variantB at 36044.
                                switch (Integer.parseInt(prefs.getString("tv_model", "0"))) {
                                    case 0:
                                        sendCommand(38380, TvModel0Codes.variantB);
                                        break;
                                    case 1:
                                        sendCommand(38380, TvModel1Codes.variantB);
                                        break;
                                    case 2:
                                        sendCommand(39857, TvModel2Codes.variantB);
                                        break;
                                    case 3:
                                        sendCommand(36044, TvModel3Codes.variantB);
                                        break;
                                    case 4:
                                        sendCommand(36044, TvModel4Codes.variantB);
                                        break;
                                    case 5:
                                        sendCommand(38380, TvModel5Codes.variantB);
                                        break;
                                    case 6:
                                        sendCommand(38028, TvModel6Codes.variantB);
                                        break;
                                    case 7:
                                        sendCommand(37010, TvModel7Codes.variantB);
                                        break;
                                    case 8:
                                        sendCommand(38028, TvModel8Codes.variantB);
                                        break;
                                    case 9:
                                        sendCommand(38028, TvModel9Codes.variantB);
                                        break;
                                    case 10:
                                        sendCommand(38380, TvModel10Codes.variantB);
                                        break;
                                    case 11:
                                        sendCommand(38028, TvModel11Codes.variantB);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 2:
                                // deviceType 2 uses variantC, again with the same per-model
                                // frequency as the other two variants.
                                switch (Integer.parseInt(prefs.getString("tv_model", "0"))) {
                                    case 0:
                                        sendCommand(38380, TvModel0Codes.variantC);
                                        break;
                                    case 1:
                                        sendCommand(38380, TvModel1Codes.variantC);
                                        break;
                                    case 2:
                                        sendCommand(39857, TvModel2Codes.variantC);
                                        break;
                                    case 3:
                                        sendCommand(36044, TvModel3Codes.variantC);
                                        break;
                                    case 4:
                                        sendCommand(36044, TvModel4Codes.variantC);
                                        break;
                                    case 5:
                                        sendCommand(38380, TvModel5Codes.variantC);
                                        break;
                                    case 6:
                                        sendCommand(38028, TvModel6Codes.variantC);
                                        break;
                                    case 7:
                                        sendCommand(37010, TvModel7Codes.variantC);
                                        break;
                                    case 8:
                                        sendCommand(38028, TvModel8Codes.variantC);
                                        break;
                                    case 9:
                                        sendCommand(38028, TvModel9Codes.variantC);
                                        break;
                                    case 10:
                                        sendCommand(38380, TvModel10Codes.variantC);
                                        break;
                                    case 11:
                                        sendCommand(38028, TvModel11Codes.variantC);
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        // Uses the application context, so the toast does not hold a reference to
                        // the fragment's activity.
                        Toast noNetwork = Toast.makeText(this.getActivity().getApplicationContext(), this.getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG);
                        noNetwork.show();
                    }
                    break;
                case R.id.key_2061:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable94);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable95);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable96);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.key_2066:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable100);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable101);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable102);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.key_2068:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable52);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable53);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable54);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.key_2072:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable37);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable38);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable39);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.key_2081:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable97);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable98);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable99);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.key_2085:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable07);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable08);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable09);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.key_2086:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable04);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable05);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable06);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.key_2088:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable28);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable29);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable30);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.key_2089:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable19);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable20);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable21);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.key_2090:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable16);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable17);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable18);
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.key_2091:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, LookupTables2.lookupTable58);
                            break;
                        case 1:
                            sendCommand(38028, LookupTables2.lookupTable59);
                            break;
                        case 2:
                            sendCommand(38028, LookupTables2.lookupTable60);
                            break;
                        default:
                            break;
                    }
                    break;
                // An unknown view id sends nothing, but the click still counts toward the ad-poll
                // logic below.
                default:
                    break;
            }
        }
        // Runs whether or not an emitter was found, and only while "PD_user" is unset. Example
        // with ads allowed and no poll timer: clicks 1 and 2 only count, click 3 starts the poll
        // and resets the count, and every later click cancels and restarts the poll.
        if (prefs.getString("PD_user", null) == null) {
            clickCount += 1;
            // Starting needs all three conditions, so a poll begins only on a click that brings
            // the count to exactly 3 while no poll timer exists.
            if (mainActivity.getAdPollTimer() == null && mainActivity.isAdAllowed() && clickCount == 3) {
                mainActivity.startAdPoll();
            } else if (mainActivity.getAdPollTimer() != null && mainActivity.isAdAllowed()) {
                mainActivity.cancelAdPoll();
                mainActivity.startAdPoll();
            }
            // Resetting at multiples of 3 keeps the count in 0 to 2 between clicks, so the start
            // condition above comes around again on every third click.
            if (clickCount % 3 == 0){
                clickCount = 0;
            }
        }
        // Checked after the ad logic, so a click without an emitter still counts before the toast
        // explains why nothing was sent.
        if (!mainActivity.emitterDetected) {
            Toast noEmitter = Toast.makeText(this.getActivity().getApplicationContext(), this.getResources().getString(R.string.emitter_not_found_toast), Toast.LENGTH_LONG);
            noEmitter.show();
        }
    }

    /**
     * Order matters: the arguments come first, then prefs, then the emitter, which needs prefs.
     * onCreateView and onClick rely on all three.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments both fields keep 0, so the fragment acts as deviceType 0.
            frequency = getArguments().getInt(FREQUENCY_KEY);
            deviceType = getArguments().getInt(DEVICE_TYPE_KEY);
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity().getApplicationContext());
        // When no "EMITTER" value is stored, 4 is passed to EmitterType.fromValue.
        int emitterId = prefs.getInt("EMITTER", 4);
        // Built with the application context, which outlives this fragment's activity, and kept
        // for the whole life of the fragment.
        emitter = IrEmitter.create(EmitterType.fromValue(emitterId), this.getActivity().getApplicationContext());
    }

    /**
     * Each cast must match the widget class in the layout or findViewById's result throws
     * ClassCastException. Every id handled in onClick is registered here, so a new key needs both
     * a case there and a registration here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment.
        View v = inflater.inflate(R.layout.fragment_remote_control_6, container, false);
        ((ImageButton)v.findViewById(R.id.key_2054)).setOnClickListener(this);
        ((Button)v.findViewById(R.id.key_2086)).setOnClickListener(this);
        ((ImageButton)v.findViewById(R.id.key_2055)).setOnClickListener(this);
        ((Button)v.findViewById(R.id.key_2085)).setOnClickListener(this);
        ((Button)v.findViewById(R.id.key_2045)).setOnClickListener(this);
        ((Button)v.findViewById(R.id.key_2033)).setOnClickListener(this);
        // These four keys are ImageViews rather than buttons. They get a long-click listener as
        // well as a click listener, so holding one sends its command.
        ImageView redButton = (ImageView)v.findViewById(R.id.key_2090);
        redButton.setOnClickListener(this);
        redButton.setOnLongClickListener(this);
        ImageView greenButton = (ImageView)v.findViewById(R.id.key_2089);
        greenButton.setOnClickListener(this);
        greenButton.setOnLongClickListener(this);
        ImageView yellowButton = (ImageView)v.findViewById(R.id.key_2029);
        yellowButton.setOnClickListener(this);
        yellowButton.setOnLongClickListener(this);
        ImageView blueButton = (ImageView)v.findViewById(R.id.key_2028);
        blueButton.setOnClickListener(this);
        blueButton.setOnLongClickListener(this);
        ((ImageButton)v.findViewById(R.id.key_2088)).setOnClickListener(this);
        ((ImageButton)v.findViewById(R.id.key_2044)).setOnClickListener(this);
        ((ImageButton)v.findViewById(R.id.key_2031)).setOnClickListener(this);
        ((ImageButton)v.findViewById(R.id.key_2072)).setOnClickListener(this);
        ((Button)v.findViewById(R.id.key_2032)).setOnClickListener(this);
        ((ImageButton)v.findViewById(R.id.key_2048)).setOnClickListener(this);
        ((Button)v.findViewById(R.id.key_2047)).setOnClickListener(this);
        ((Button)v.findViewById(R.id.key_2042)).setOnClickListener(this);
        ((Button)v.findViewById(R.id.key_2068)).setOnClickListener(this);
        ((Button)v.findViewById(R.id.key_2038)).setOnClickListener(this);
        ((Button)v.findViewById(R.id.key_2091)).setOnClickListener(this);
        ((Button)v.findViewById(R.id.key_2026)).setOnClickListener(this);
        ((ImageButton)v.findViewById(R.id.key_2061)).setOnClickListener(this);
        ((ImageButton)v.findViewById(R.id.key_2081)).setOnClickListener(this);
        ((ImageButton)v.findViewById(R.id.key_2066)).setOnClickListener(this);
        // Kept in locals only for the two registration calls that follow; this class stores no
        // references to views.
        ImageButton btnBackward = (ImageButton)v.findViewById(R.id.btnBackward);
        btnBackward.setOnClickListener(this);
        ImageButton btnForward = (ImageButton)v.findViewById(R.id.btnForward);
        btnForward.setOnClickListener(this);
        ((Button)v.findViewById(R.id.key_2012)).setOnClickListener(this);
        ((Button)v.findViewById(R.id.key_2013)).setOnClickListener(this);
        ((Button)v.findViewById(R.id.key_2014)).setOnClickListener(this);
        ((Button)v.findViewById(R.id.key_2016)).setOnClickListener(this);
        ((Button)v.findViewById(R.id.key_2017)).setOnClickListener(this);
        ((Button)v.findViewById(R.id.key_2018)).setOnClickListener(this);
        ((Button)v.findViewById(R.id.key_2019)).setOnClickListener(this);
        ((Button)v.findViewById(R.id.key_2020)).setOnClickListener(this);
        ((Button)v.findViewById(R.id.key_2021)).setOnClickListener(this);
        ((Button)v.findViewById(R.id.key_2011)).setOnClickListener(this);
        // Returned unattached, since inflate was called with attachToRoot false; the framework
        // adds it to the container.
        return v;
    }

    /**
     * Replays the short-click path, including haptics, the network gate and ad counting. Returning
     * true consumes the event, so no ordinary click fires when the finger lifts and the command is
     * sent once per long press.
     */
    @Override
    public boolean onLongClick(View view) {
        onClick(view);
        return true;
    }
}
