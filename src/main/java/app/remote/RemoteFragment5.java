/*
 * Shows a remote-control keypad and turns each key press into an infrared pattern sent through an
 * IrEmitter. newInstance stores a device type in the fragment arguments, onCreate reads it back
 * and builds the emitter from a stored preference, and onCreateView routes every key to onClick.
 * onClick picks a fixed timing table from the pressed key and the device type and hands it to
 * sendKey, which may vibrate before transmitting. One key also requires isConnectionReady, which
 * combines network state, a background ping and a 15 second timer through the shared volatile
 * fields pingOk and pingState. After each press, onClick also counts clicks to start or restart
 * the activity's ad polling.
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
import app.tables.LookupTables;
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
import com.remotecontrolsky.R;
import com.remotecontrolsky.activity.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as both the click and the long-click listener for its own keypad, so a single onClick
 * method decides what every key sends; onLongClick only forwards to it.
 */
public class RemoteFragment5 extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Created in onCreate from the "EMITTER" preference; sendKey uses it without a null check, so
     * keys must not be handled before onCreate has run.
     */
    private IrEmitter emitter;

    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them; both sides must use the same strings or onCreate would read 0 for each value.
     */
    private static String frequencyKey = "Frequency";
    private static String deviceTypeKey = "DeviceType";
    /**
     * Filled from the fragment arguments in onCreate; if the fragment has no arguments both stay
     * at their default of 0, which selects the first table for every key.
     */
    private int frequency;
    /**
     * Only the values 0, 1 and 2 have tables in onClick; any other value makes every key case fall
     * through its inner switch without sending anything.
     */
    private int deviceType;

    /**
     * Three-state gate used by isConnectionReady: 0 means no window is open, 1 means a 15 second
     * window is running and presses are allowed, 2 means the window ran out without a successful
     * ping and presses are refused. It is volatile because the ping thread and the timer thread
     * write it while the UI thread reads it.
     */
    private volatile byte pingState;
    /**
     * Set by the ping thread when a ping exits with status 0; while true, isConnectionReady trusts
     * the device's network state and skips the timer gate.
     */
    private volatile boolean pingOk;
    /**
     * Kept so that at most one ping thread runs at a time; a new one is started only when this is
     * null or its thread has terminated.
     */
    private Thread pingThread;
    /**
     * Counts presses for the ad-poll logic in onClick; it cycles 1, 2, 3 and is reset to 0 each
     * time it reaches a multiple of 3.
     */
    private int clickCounter;
    
    /**
     * Default shared preferences taken from the application context in onCreate; read for the
     * "PD_user", "tv_model" and "EMITTER" keys.
     */
    private SharedPreferences prefs;

    /**
     * Builds the fragment through the arguments Bundle instead of constructor fields, because the
     * framework recreates fragments with the no-argument constructor and restores only the
     * arguments; onCreate reads them back.
     */
    public static RemoteFragment5 newInstance(int frequency, int deviceType) {
        RemoteFragment5 fragment = new RemoteFragment5();
        Bundle args = new Bundle();
        args.putInt(frequencyKey, frequency);
        args.putInt(deviceTypeKey, deviceType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Vibrates first when enabled, then transmits; the frequency argument comes from each call
     * site in onClick, not from the frequency field.
     */
    private void sendKey(int frequency, int[] microseconds) {
        // Preferences are fetched again on each press rather than using the prefs field, so a
        // change to "haptic_feedback" takes effect on the next key without recreating the
        // fragment.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The preference defaults to false, so no vibration happens until the setting has been
        // stored as true.
        if (settings.getBoolean("haptic_feedback", false)) {
            new HapticFeedback(getActivity().getApplicationContext()).vibrate();
        }
        emitter.transmit(frequency, microseconds);
    }

    /**
     * Decides whether the connection-gated key may send. A non-null "PD_user" preference always
     * allows it. Otherwise, with no active network it returns false; with a confirmed ping it
     * returns the network state; and without one it starts a ping in the background and lets
     * presses through only during a 15 second window that the timer closes unless a ping succeeds
     * first.
     */
    public boolean isConnectionReady() {
        // Any stored value, even an empty string, counts as present here; only a missing key leads
        // to the network checks below.
        String isConnectionOnly = prefs.getString("PD_user", null);

        if (isConnectionOnly != null) return true;

        // The activity must still be attached here, since getActivity() supplies the system
        // service; the same lookup feeds both the pingOk branch and the connected check.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Fast path once a ping has succeeded: the timer gate is bypassed and only the current
        // network state matters.
        if (pingOk) {
            // Math.random() * 19 + 1 lies in [1, 20), so the cast gives an integer from 1 to 19
            // and the test matches about once in 19 calls. Clearing pingOk then sends the next
            // call back through the ping path, so a stale success does not stay trusted forever.
            if ((int) (Math.random() * (20 - 1) + 1) == 5) pingOk = false;
            return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
        } else if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting()) {
            // Prevents overlapping pings when the key is pressed repeatedly: a call made while a
            // ping is still running starts no new thread and goes straight to the pingState check
            // below.
            if (pingThread == null || pingThread.getState() == Thread.State.TERMINATED) {
                // Runs the ping off the UI thread because waitFor blocks until the external
                // process exits.
                pingThread = new Thread(new Runnable() {
                    public void run() {
                        Runtime r = Runtime.getRuntime();
                        try {
                            // Sends a single echo request through the system ping binary; the
                            // process exit status, not its output, is used as the result.
                            Process proc = r.exec("/system/bin/ping -c 1 8.8.8.8");
                            int ping = proc.waitFor();
                            proc.destroy();
                            // A failed first attempt gets exactly one retry, so a single lost
                            // packet does not mark the network as unreachable.
                            if (ping != 0) {
                                proc = r.exec("/system/bin/ping -c 1 8.8.8.8");
                                ping = proc.waitFor();
                                proc.destroy();
                            }
                            // pingOk reflects only the last attempt; a failure after the retry
                            // sets it to false, and an exception before this line leaves it
                            // unchanged.
                            pingOk = ping == 0;
                            // A success reopens the gate: state 0 makes the next call outside the
                            // pingOk path start a fresh window instead of refusing at state 2.
                            if (pingOk) pingState = 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The thread is started after being stored in pingThread, so a later call sees it
                // as running and does not start another.
                pingThread.start();
            }
        } else {
            // With no active or connecting network, the key is refused at once and neither a ping
            // nor a timer is started.
            return false;
        }
        // Reached only when no ping has succeeded yet. Example: the first press sets state 1 and
        // returns true; presses during the next 15 seconds also see state 1 and return true; after
        // the timer sets state 2, presses return false until a ping succeeds and resets the state
        // to 0.
        if (pingState == 0) {
            pingState = 1;
            // Each time this runs from state 0, a new timer is created. When it fires about 15
            // seconds later, it moves the state to 2 if it is still 1.
            new CooldownTimer(15);
        } else if (pingState == 2) {
            // Refusal while state 2 holds; the ping thread was already restarted above if the
            // previous one had finished, so each refused press also retries the ping.
            return false;
        }
        // States 0 and 1 both allow the press; a call that has just moved the state from 0 to 1 is
        // allowed as well.
        return true;
    }

    /**
     * One-shot delay that closes the pingState window; each instance owns its own Timer and
     * therefore its own background thread.
     */
    class CooldownTimer {
        /**
         * Held so the task can cancel it after it fires, ending that timer's thread.
         */
        Timer timer;

        /**
         * The delay is given in whole seconds and converted to milliseconds for Timer.schedule; 15
         * becomes 15000 ms.
         */
        CooldownTimer(int seconds) {
            timer = new Timer();
            timer.schedule(new CooldownTask(), seconds * 1000);
        }

        /**
         * Runs once on the Timer's own thread, which is why pingState is volatile.
         */
        class CooldownTask extends TimerTask {
            public void run() {
                // This sets state 2 only while the window is still open (state 1). If a ping
                // succeeded during the delay, the reset state 0 is kept.
                if (pingState == 1) pingState = 2;
                // Without this cancel, each CooldownTimer would leave an idle timer thread behind
                // after its single task has run.
                timer.cancel(); //Terminate the timer thread
            }
        }
    }

    /**
     * Handles every keypad press and long press. Keys send only when the activity reports an
     * emitter; the ad-poll counting and the missing-emitter toast run afterwards on every call,
     * whether or not anything was sent.
     */
    @Override
    public void onClick(View view) {
        // Assumes the host activity is a MainActivity; it is used for emitterDetected and the
        // ad-poll calls below.
        MainActivity mainActivity = (MainActivity) getActivity();
        // With no emitter detected the whole key switch is skipped, so no table is looked up and
        // no vibration happens; the toast at the end of the method tells the user instead.
        if (mainActivity.emitterDetected) {
            // Keys not listed here fall through without sending; each listed key except the
            // connection-gated one sends at 38028 with one of three tables chosen by deviceType.
            switch (view.getId()) {
                // Pattern repeated for every ordinary key: the outer case fixes the key, the inner
                // switch on deviceType picks the Type0, Type1 or Type2 table, and any other
                // deviceType sends nothing.
                case R.id.key_2011:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.digit0Type0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.digit0Type1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.digit0Type2);
                            break;
                    }
                    break;
                case R.id.key_2012:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.digit1Type0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.digit1Type1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.digit1Type2);
                            break;
                    }
                    break;
                case R.id.key_2013:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.digit2Type0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.digit2Type1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.digit2Type2);
                            break;
                    }
                    break;
                case R.id.key_2014:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.digit3Type0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.digit3Type1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.digit3Type2);
                            break;
                    }
                    break;
                case R.id.key_2016:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.digit4Type0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.digit4Type1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.digit4Type2);
                            break;
                    }
                    break;
                case R.id.key_2017:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.digit5Type0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.digit5Type1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.digit5Type2);
                            break;
                    }
                    break;
                case R.id.key_2018:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.digit6Type0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.digit6Type1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.digit6Type2);
                            break;
                    }
                    break;
                case R.id.key_2019:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.digit7Type0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.digit7Type1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.digit7Type2);
                            break;
                    }
                    break;
                case R.id.key_2020:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.digit8Type0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.digit8Type1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.digit8Type2);
                            break;
                    }
                    break;
                case R.id.key_2021:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.digit9Type0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.digit9Type1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.digit9Type2);
                            break;
                    }
                    break;
                // The step keys use ids of their own rather than the key_ naming, but they are
                // dispatched the same way as the other keys.
                case R.id.btnBackward:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.backwardType0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.backwardType1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.backwardType2);
                            break;
                    }
                    break;
                // Key ids in this switch are not consecutive; each must match an id wired in
                // onCreateView or the case is never reached.
                case R.id.key_2026:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.okNowType0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.okNowType1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.okNowType2);
                            break;
                    }
                    break;
                case R.id.key_2028:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.okType0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.okType1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.okType2);
                            break;
                    }
                    break;
                case R.id.key_2029:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.cancelType0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.cancelType1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.cancelType2);
                            break;
                    }
                    break;
                case R.id.key_2031:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.previousType0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.previousType1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.previousType2);
                            break;
                    }
                    break;
                case R.id.key_2032:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.okLaterType0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.okLaterType1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.okLaterType2);
                            break;
                    }
                    break;
                case R.id.key_2033:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.infoType0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.infoType1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.infoType2);
                            break;
                    }
                    break;
                case R.id.btnForward:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.forwardType0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.forwardType1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.forwardType2);
                            break;
                    }
                    break;
                case R.id.key_2038:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.backType0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.backType1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.backType2);
                            break;
                    }
                    break;
                case R.id.key_2039:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.swapType0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.swapType1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.swapType2);
                            break;
                    }
                    break;
                case R.id.key_2042:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.subtitlesType0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.subtitlesType1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.subtitlesType2);
                            break;
                    }
                    break;
                case R.id.key_2044:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.menuType0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.menuType1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.menuType2);
                            break;
                    }
                    break;
                case R.id.key_2045:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.liveType0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.liveType1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.liveType2);
                            break;
                    }
                    break;
                case R.id.key_2046:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.guideType0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.guideType1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.guideType2);
                            break;
                    }
                    break;
                case R.id.key_2047:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.myFilesType0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.myFilesType1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.myFilesType2);
                            break;
                    }
                    break;
                case R.id.key_2048:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.favoritesType0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.favoritesType1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.favoritesType2);
                            break;
                    }
                    break;
                // The power key is handled like the others and needs no connection check; only
                // key_2055 goes through isConnectionReady.
                case R.id.key_2054:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.powerType0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.powerType1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.powerType2);
                            break;
                    }
                    break;
                // The only key gated by isConnectionReady; when that returns false nothing is sent
                // and a long toast shows the no-internet text instead.
                case R.id.key_2055:
                    // isConnectionReady may start a ping thread or a timer as a side effect, so
                    // calling it here only when this key is pressed keeps that work off the other
                    // keys.
                    if (isConnectionReady()) {
                        // The code set depends on the TV model chosen in the settings
                        switch (deviceType) {
                            case 0:
                                // The model is stored as a string and parsed here; the default "0"
                                // selects the first model when nothing is stored, a value from 0
                                // to 11 picks a table, other numbers send nothing, and a
                                // non-numeric string makes parseInt throw NumberFormatException.
                                switch (Integer.parseInt(prefs.getString("tv_model", "0"))) {
                                    // Unlike the other keys, the frequency varies by model as well
                                    // as the table: models 0, 1, 5 and 10 use 38380, model 2 uses
                                    // 39857, models 3 and 4 use 36044, model 7 uses 37010, and
                                    // models 6, 8, 9 and 11 use 38028.
                                    case 0:
                                        sendKey(38380, TvModel0Codes.type0);
                                        break;
                                    case 1:
                                        sendKey(38380, TvModel1Codes.type0);
                                        break;
                                    case 2:
                                        sendKey(39857, TvModel2Codes.type0);
                                        break;
                                    case 3:
                                        // Some model classes name their three tables differently,
                                        // so each deviceType case must name the matching table
                                        // explicitly instead of following a shared
                                        // type0/type1/type2 pattern.
                                        sendKey(36044, TvModel3Codes.smallTable1);
                                        break;
                                    case 4:
                                        sendKey(36044, TvModel4Codes.widthTable01);
                                        break;
                                    case 5:
                                        sendKey(38380, TvModel5Codes.tableLowerA);
                                        break;
                                    case 6:
                                        sendKey(38028, TvModel6Codes.type0);
                                        break;
                                    case 7:
                                        sendKey(37010, TvModel7Codes.type0);
                                        break;
                                    case 8:
                                        sendKey(38028, TvModel8Codes.type0);
                                        break;
                                    case 9:
                                        sendKey(38028, TvModel9Codes.codeTable001);
                                        break;
                                    case 10:
                                        sendKey(38380, TvModel10Codes.shortTable1);
                                        break;
                                    case 11:
                                        sendKey(38028, TvModel11Codes.slotTable1);
                                        break;
                                }
                                break;
                            // Same model switch as for deviceType 0, with the same frequencies;
                            // only the table chosen from each model class changes.
                            case 1:
                                switch (Integer.parseInt(prefs.getString("tv_model", "0"))) {
                                    case 0:
                                        sendKey(38380, TvModel0Codes.type1);
                                        break;
                                    case 1:
                                        sendKey(38380, TvModel1Codes.type1);
                                        break;
                                    case 2:
                                        sendKey(39857, TvModel2Codes.type1);
                                        break;
                                    case 3:
                                        sendKey(36044, TvModel3Codes.wideTable1);
                                        break;
                                    case 4:
                                        sendKey(36044, TvModel4Codes.widthTable02);
                                        break;
                                    case 5:
                                        sendKey(38380, TvModel5Codes.tableLowerB);
                                        break;
                                    case 6:
                                        sendKey(38028, TvModel6Codes.type1);
                                        break;
                                    case 7:
                                        sendKey(37010, TvModel7Codes.type1);
                                        break;
                                    case 8:
                                        sendKey(38028, TvModel8Codes.type1);
                                        break;
                                    case 9:
                                        sendKey(38028, TvModel9Codes.codeTable002);
                                        break;
                                    case 10:
                                        sendKey(38380, TvModel10Codes.mediumTable1);
                                        break;
                                    case 11:
                                        sendKey(38028, TvModel11Codes.slotTable2);
                                        break;
                                }
                                break;
                            // Third variant of the model switch; keeping the three blocks aligned
                            // matters, since a model added to one block and not the others would
                            // send nothing for those device types.
                            case 2:
                                switch (Integer.parseInt(prefs.getString("tv_model", "0"))) {
                                    case 0:
                                        sendKey(38380, TvModel0Codes.type2);
                                        break;
                                    case 1:
                                        sendKey(38380, TvModel1Codes.type2);
                                        break;
                                    case 2:
                                        sendKey(39857, TvModel2Codes.type2);
                                        break;
                                    case 3:
                                        sendKey(36044, TvModel3Codes.narrowTable1);
                                        break;
                                    case 4:
                                        sendKey(36044, TvModel4Codes.widthTable03);
                                        break;
                                    case 5:
                                        sendKey(38380, TvModel5Codes.tableLowerC);
                                        break;
                                    case 6:
                                        sendKey(38028, TvModel6Codes.type2);
                                        break;
                                    case 7:
                                        sendKey(37010, TvModel7Codes.type2);
                                        break;
                                    case 8:
                                        sendKey(38028, TvModel8Codes.type2);
                                        break;
                                    case 9:
                                        sendKey(38028, TvModel9Codes.codeTable003);
                                        break;
                                    case 10:
                                        sendKey(38380, TvModel10Codes.longTable1);
                                        break;
                                    case 11:
                                        sendKey(38028, TvModel11Codes.slotTable3);
                                        break;
                                }
                                break;
                        }
                    } else
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                // The transport keys below send fixed LookupTables patterns at 38028 without any
                // network check.
                case R.id.key_2061:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.rewindType0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.rewindType1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.rewindType2);
                            break;
                    }
                    break;
                case R.id.key_2066:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.pauseType0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.pauseType1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.pauseType2);
                            break;
                    }
                    break;
                case R.id.key_2068:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.checkType0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.checkType1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.checkType2);
                            break;
                    }
                    break;
                case R.id.key_2070:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.stopType0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.stopType1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.stopType2);
                            break;
                    }
                    break;
                case R.id.key_2072:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.nextType0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.nextType1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.nextType2);
                            break;
                    }
                    break;
                case R.id.key_2076:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.playType0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.playType1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.playType2);
                            break;
                    }
                    break;
                case R.id.key_2080:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.blurayType0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.blurayType1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.blurayType2);
                            break;
                    }
                    break;
                case R.id.key_2081:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.fasterType0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.fasterType1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.fasterType2);
                            break;
                    }
                    break;
                case R.id.key_2084:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.listType0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.listType1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.listType2);
                            break;
                    }
                    break;
                case R.id.key_2085:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.lastType0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.lastType1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.lastType2);
                            break;
                    }
                    break;
                case R.id.key_2088:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.popupType0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.popupType1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.popupType2);
                            break;
                    }
                    break;
                // key_2089 and key_2090 are also registered for long clicks in onCreateView, so a
                // long press reaches these cases through onLongClick and sends once.
                case R.id.key_2089:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.keyBType0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.keyBType1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.keyBType2);
                            break;
                    }
                    break;
                case R.id.key_2090:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.keyAType0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.keyAType1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.keyAType2);
                            break;
                    }
                    break;
                // Last key case; after the switch the method always continues to the ad-poll and
                // emitter checks.
                case R.id.key_2091:
                    switch (deviceType) {
                        case 0:
                            sendKey(38028, LookupTables.captionsType0);
                            break;
                        case 1:
                            sendKey(38028, LookupTables.captionsType1);
                            break;
                        case 2:
                            sendKey(38028, LookupTables.captionsType2);
                            break;
                    }
                    break;
            }
        }

        // Ad polling is driven only while the "PD_user" preference is absent; when it is present,
        // clickCounter is never touched.
        if (prefs.getString("PD_user", null) == null) {
            // Incremented on every call, including presses that sent nothing because no emitter
            // was found.
            clickCounter++;
            // Starts polling only on the third press and only while no poll timer exists. Example:
            // presses 1 and 2 do nothing, press 3 starts the poll, and the counter is then reset
            // to 0 below.
            if (mainActivity.getAdPollTimer() == null && mainActivity.isAdAllowed() && clickCounter == 3) {
                mainActivity.startAdPoll();
            } else if (mainActivity.getAdPollTimer() != null && mainActivity.isAdAllowed()) {
                mainActivity.cancelAdPoll();
                mainActivity.startAdPoll();
            }
            // Resetting at each multiple of 3 keeps the counter in 0..2 between calls, so the
            // equality test with 3 above can be reached again later and the int never grows
            // unbounded.
            if (clickCounter % 3 == 0) {
                clickCounter = 0;
            }
        }

        // Checked after the ad logic so that presses without an emitter still count toward ad
        // polling; emitterDetected is read again here rather than reused from the earlier check.
        if (!mainActivity.emitterDetected) {
            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.emitter_not_found_toast), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Restores the arguments written by newInstance and builds the emitter; this must run before
     * any key is handled, since onClick and sendKey rely on prefs and emitter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, frequency and deviceType keep their defaults of 0.
        if (getArguments() != null) {
            frequency = getArguments().getInt(frequencyKey);
            deviceType = getArguments().getInt(deviceTypeKey);
        }
        // The application context is used so the preferences object does not keep a reference to
        // this activity.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // The emitter kind is stored as an int and mapped by EmitterType.fromValue; when the
        // preference is missing the value 4 is used.
        EmitterType emitterType = EmitterType.fromValue(prefs.getInt("EMITTER", 4));
        // The emitter is created once per fragment instance, so a change to the "EMITTER"
        // preference applies only to fragments created afterwards.
        emitter = IrEmitter.create(emitterType, getActivity().getApplicationContext());
    }

    /**
     * Inflates the keypad layout without attaching it, since the framework attaches the returned
     * view itself, and registers this fragment as the click listener on each key that onClick
     * handles.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remote_5, container, false);

        // Each findViewById result is used without a null check, so the layout must contain every
        // id looked up here.
        ImageButton power = view.findViewById(R.id.key_2054);
        power.setOnClickListener(this);
        ImageButton blueray = view.findViewById(R.id.key_2080);
        blueray.setOnClickListener(this);
        ImageButton extra = view.findViewById(R.id.key_2055);
        extra.setOnClickListener(this);
        Button list = view.findViewById(R.id.key_2084);
        list.setOnClickListener(this);
        Button last = view.findViewById(R.id.key_2085);
        last.setOnClickListener(this);
        Button guide = view.findViewById(R.id.key_2046);
        guide.setOnClickListener(this);
        Button swap = view.findViewById(R.id.key_2039);
        swap.setOnClickListener(this);
        Button live = view.findViewById(R.id.key_2045);
        live.setOnClickListener(this);
        Button info = view.findViewById(R.id.key_2033);
        info.setOnClickListener(this);
        // Four views (key_2090, key_2089, key_2029 and key_2028) also receive long-click handling;
        // the remaining keys react only to a normal click.
        ImageView a = view.findViewById(R.id.key_2090);
        a.setOnClickListener(this);
        a.setOnLongClickListener(this);
        ImageView b = view.findViewById(R.id.key_2089);
        b.setOnClickListener(this);
        b.setOnLongClickListener(this);
        ImageView cancel = view.findViewById(R.id.key_2029);
        cancel.setOnClickListener(this);
        cancel.setOnLongClickListener(this);
        ImageView ok = view.findViewById(R.id.key_2028);
        ok.setOnClickListener(this);
        ok.setOnLongClickListener(this);
        ImageButton popup = view.findViewById(R.id.key_2088);
        popup.setOnClickListener(this);
        ImageButton menu = view.findViewById(R.id.key_2044);
        menu.setOnClickListener(this);
        ImageButton previous = view.findViewById(R.id.key_2031);
        previous.setOnClickListener(this);
        ImageButton next = view.findViewById(R.id.key_2072);
        next.setOnClickListener(this);
        Button okLater = view.findViewById(R.id.key_2032);
        okLater.setOnClickListener(this);
        ImageButton favorites = view.findViewById(R.id.key_2048);
        favorites.setOnClickListener(this);
        Button myFiles = view.findViewById(R.id.key_2047);
        myFiles.setOnClickListener(this);
        Button subtitles = view.findViewById(R.id.key_2042);
        subtitles.setOnClickListener(this);
        Button check = view.findViewById(R.id.key_2068);
        check.setOnClickListener(this);
        Button back = view.findViewById(R.id.key_2038);
        back.setOnClickListener(this);
        Button captions = view.findViewById(R.id.key_2091);
        captions.setOnClickListener(this);
        Button okNow = view.findViewById(R.id.key_2026);
        okNow.setOnClickListener(this);
        ImageButton rewind = view.findViewById(R.id.key_2061);
        rewind.setOnClickListener(this);
        ImageButton faster = view.findViewById(R.id.key_2081);
        faster.setOnClickListener(this);
        ImageButton pause = view.findViewById(R.id.key_2066);
        pause.setOnClickListener(this);
        ImageButton backward = view.findViewById(R.id.btnBackward);
        backward.setOnClickListener(this);
        ImageButton forward = view.findViewById(R.id.btnForward);
        forward.setOnClickListener(this);
        ImageButton stop = view.findViewById(R.id.key_2070);
        stop.setOnClickListener(this);
        ImageButton play = view.findViewById(R.id.key_2076);
        play.setOnClickListener(this);
        Button one = view.findViewById(R.id.key_2012);
        one.setOnClickListener(this);
        Button two = view.findViewById(R.id.key_2013);
        two.setOnClickListener(this);
        Button three = view.findViewById(R.id.key_2014);
        three.setOnClickListener(this);
        Button four = view.findViewById(R.id.key_2016);
        four.setOnClickListener(this);
        Button five = view.findViewById(R.id.key_2017);
        five.setOnClickListener(this);
        Button six = view.findViewById(R.id.key_2018);
        six.setOnClickListener(this);
        Button seven = view.findViewById(R.id.key_2019);
        seven.setOnClickListener(this);
        Button eight = view.findViewById(R.id.key_2020);
        eight.setOnClickListener(this);
        Button nine = view.findViewById(R.id.key_2021);
        nine.setOnClickListener(this);
        // The zero key is wired last although onClick handles it first; the order of registration
        // has no effect on dispatch.
        Button zero = view.findViewById(R.id.key_2011);
        zero.setOnClickListener(this);

        // Returned to the framework, which adds it to the container; attaching it here as well
        // would make inflation fail because the view would already have a parent.
        return view;
    }

    /**
     * Treats a long press on the four registered views exactly like a click, running the full
     * onClick path including vibration and ad counting.
     */
    @Override
    public boolean onLongClick(View view) {
        // Only one send happens per long press; the press is not repeated while the finger stays
        // down.
        onClick(view);
        // Returning true consumes the long press, so the framework does not also deliver a normal
        // click when the finger is lifted and the key is not sent twice.
        return true;
    }
}
