/*
 * Turns taps on a layout of remote keys into infrared transmissions through an IrEmitter built
 * from the saved "EMITTER" preference. onClick maps the tapped view id and the deviceType taken
 * from the fragment arguments to a frequency and an int[] code table. For four keys it also uses
 * the "tv_model" preference, and sendCommand may vibrate before handing the pair to the emitter.
 * Those four keys first pass checkNetwork, which, when no "PD_user" string is stored, combines the
 * platform connectivity state with a background ping thread and a 15-second CooldownTimer, sharing
 * networkOk and pingState across the UI, ping and timer threads. After every tap, while "PD_user"
 * is absent, a press counter drives the activity's ad poll.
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

import app.tables.ScriptTables;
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

import app.feedback.HapticFeedback;
import app.emitter.EmitterType;
import app.emitter.IrEmitter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the listener for its own key views: every bound key routes through onClick, and four
 * image keys also route long presses there. onCreate must run before any tap, because it sets
 * preferences and emitter; the framework guarantees this, since onCreateView binds the listeners
 * later in the lifecycle.
 */
public class RemoteControlFragment5 extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Created once in onCreate from the saved EMITTER option. Every transmission from sendCommand
     * goes through this single instance for the life of the fragment.
     */
    private IrEmitter emitter;
    /**
     * Default shared preferences, obtained through the application context. They are read for
     * PD_user, tv_model and EMITTER, and read again on each tap, so changes take effect without
     * recreating the fragment.
     */
    private SharedPreferences preferences;
    /**
     * Holds the latest ping worker. checkNetwork starts a new one only when this is null or the
     * previous one has reached TERMINATED, so at most one ping thread started here is alive at a
     * time.
     */
    private Thread pingThread;
    /**
     * Filled from the FREQUENCY_KEY argument in onCreate.
     */
    private int frequency;
    /**
     * Selects the variant of each code table that onClick sends: 0, 1 or 2. Any other value makes
     * every key send nothing. It stays 0 when the fragment has no arguments.
     */
    private int deviceType;
    /**
     * Counts taps while no PD_user is stored. onClick lets it reach 3, may start the ad poll at
     * that moment, and then resets it to 0, so across taps it cycles 1, 2, 0.
     */
    private int retryCount;
    /**
     * Written by the ping thread and cleared at random by checkNetwork. It is volatile so that the
     * UI thread sees writes made on the ping thread.
     */
    private volatile boolean networkOk;  //only does a full ping test on failure to maintain responsiveness
    /**
     * Window flag shared by the UI, ping and timer threads. 0 means no window is open or a ping
     * just succeeded. 1 means a 15-second window is running. 2 means the window ran out before any
     * ping succeeded, which makes checkNetwork answer false until a later ping succeeds and writes
     * 0.
     */
    private volatile byte pingState;

    /**
     * Bundle keys shared by newInstance and onCreate. Both must use these same strings, or
     * onCreate reads 0 for each value.
     */
    private static String FREQUENCY_KEY = "Frequency";
    private static String DEVICE_TYPE_KEY = "DeviceType";

    /**
     * Packs the two ints into the argument Bundle instead of taking constructor parameters. The
     * framework restores a fragment's arguments when it re-creates the fragment, for example after
     * a configuration change, so deviceType survives that re-creation.
     */
    public static RemoteControlFragment5 newInstance(int frequency, int deviceType) {
        RemoteControlFragment5 fragment = new RemoteControlFragment5();
        Bundle args = new Bundle();
        args.putInt(FREQUENCY_KEY, frequency);
        args.putInt(DEVICE_TYPE_KEY, deviceType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends one code table at the given frequency. It first vibrates when the haptic_feedback
     * preference is true; an unset preference counts as false. The preference is read on every
     * call, so toggling it in settings affects the very next tap. The frequency argument comes
     * from each call site in onClick.
     */
    private void sendCommand(int frequency, int[] codes) {
        //before sending the command, poll for haptic feedback preference
        SharedPreferences hapticPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The vibration is triggered before emitter.transmit is called, so it happens even if the
        // transmit call fails or blocks.
        if (hapticPref.getBoolean("haptic_feedback", false)) {
            // A new HapticFeedback is built for each tap from the application context, so no
            // vibrator object is held between taps.
            HapticFeedback vibrator = new HapticFeedback(getActivity().getApplicationContext());
            vibrator.vibrate();
        }

        //send the codes
        emitter.transmit(frequency, codes);
    }

    /**
     * Decides whether the four network-gated keys may transmit. With a PD_user string stored, it
     * returns true without touching the network. Otherwise it runs in one of two modes chosen by
     * networkOk: a fast path that only asks ConnectivityManager, and a full path that may start a
     * background ping and answers from pingState. The answer never waits for the ping; a ping
     * result only changes the answers of later calls.
     */
    public boolean checkNetwork() {

        // Read on every call, so storing or removing PD_user switches the checks on or off from
        // the next tap.
        String pdUser = preferences.getString("PD_user", null);
        if (pdUser == null) {
            ConnectivityManager cm =
                    (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Starts true, so while a window is open (pingState 1) an active connection counts as
            // available even though no ping has succeeded yet.
            boolean response = true;

            //skip the ping while the last ping succeeded
            if (networkOk) {
                //once connection is successful, only test whether there is still a network connection
                int rand = (int) (Math.random() * 19) + 1;  //cause a failure roughly 5% of the time
                // Math.random()*19 lies in [0,19), so rand runs from 1 to 19 with each value about
                // 1/19 (about 5.3%) likely. Only 5 triggers: Math.random() = 0.22 gives 4.18,
                // which casts to 4, and 4 + 1 = 5. Clearing networkOk leaves this call's answer
                // unchanged; it only sends the next call through the full ping path.
                if (rand == 5) {
                    networkOk = false;
                }

                // The && short-circuits, so isConnectedOrConnecting is only called when a network
                // object exists. A false result here leaves networkOk true, so a dropped
                // connection alone keeps later calls on this fast path.
                response = cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();

            } else {
                //get detailed connection information
                if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
                    //check that ping operation is not currently running
                    if (pingThread == null || pingThread.getState() == Thread.State.TERMINATED) {

                        // The ping runs on its own thread because waitFor blocks until the
                        // external process exits, and this method is called from click handling.
                        pingThread = new Thread(new Runnable() {
                            public void run() {
                                Runtime runtime = Runtime.getRuntime();

                                // Any exception, such as an IOException from exec or an
                                // InterruptedException from waitFor, is printed, and networkOk and
                                // pingState are left as they were. A window already at 1 will
                                // therefore still expire to 2 when the timer fires.
                                try {

                                    //try with a single ping first
                                    Process ipProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                                    // Exit value 0 from ping means a reply came back. The process
                                    // is destroyed only after waitFor has returned its exit code.
                                    int exitValue = ipProcess.waitFor();
                                    ipProcess.destroy();

                                    //if single ping fails, try again
                                    if (exitValue != 0) {
                                        // A second single-packet attempt gives one retry, so a
                                        // single lost packet does not fail the check. Example:
                                        // exit 1, then exit 0, counts as success.
                                        runtime = Runtime.getRuntime();
                                        ipProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                                        exitValue = ipProcess.waitFor();
                                        ipProcess.destroy();
                                    }

                                    //network should be ok if ping command returned positive response
                                    if (exitValue == 0) {
                                        // Success sends the following checks back through the fast
                                        // path.
                                        networkOk = true;

                                        //reset cooldown timer if test returned positive result
                                        pingState = 0;
                                    } else {
                                        // pingState is left untouched. At 1, the pending
                                        // CooldownTask will move it to 2; at 2, gated keys stay
                                        // refused.
                                        networkOk = false;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        });

                        // start returns at once; this call's answer is decided below without the
                        // ping result.
                        pingThread.start();

                    }

                    //start a 15 second window on the first check; if no ping succeeds within it, report no network
                    //if the ping command returns successfully, it will reset the cooldown
                    if (pingState == 0) {
                        // Only the first full-path call after a reset opens a window. Calls made
                        // while it is 1 return true and schedule no further timer. Example: the
                        // ping fails at once and pingState stays 1; after 15 s CooldownTask sets
                        // 2; from then on each gated tap gets false and a toast, and a new ping is
                        // tried whenever the previous thread has ended.
                        pingState = 1;
                        // The CooldownTimer instance is not stored; its Timer thread keeps the
                        // task alive until it runs.
                        new CooldownTimer(15);

                    } else if (pingState == 2) {
                        // pingState stays at 2 here; only a successful ping writes 0 again.
                        response = false;
                    }

                } else {
                    // With no active or connecting network, the check refuses without pinging and
                    // without touching pingState or networkOk.
                    response = false;
                }
            }

            // Reached only on the no-PD_user branch, carrying the fast-path or full-path answer.
            return response;

        }

        // Reached only when a PD_user string is stored.
        return true;

    }

    /**
     * Dispatches a tap by view id. Transmission happens only when the activity reports
     * emitterDetected. The ad-poll bookkeeping and the no-emitter toast after the switch run in
     * either case. An id with no case, a deviceType outside 0 to 2, or a refused network check all
     * leave without sending, and the tap is still counted.
     */
    @Override
    public void onClick(View v) {
        // The cast requires the host activity to be a MainActivity; any other host makes it throw
        // ClassCastException.
        MainActivity activity = (MainActivity)getActivity();
        // emitterDetected is read here and read again at the end of the method. The two reads can
        // disagree only if the flag changes during this call.
        if(activity.emitterDetected) {
            switch (v.getId()) {
                // The unconditional keys share one pattern: deviceType 0 sends the ScriptTables
                // small table, 1 the large table and 2 the medium table with the same number, all
                // at 38028. For this key the number is 1.
                case R.id.key_2054:
                    // No default branch: a deviceType outside 0 to 2 sends nothing for this key,
                    // and the tap still counts toward retryCount.
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable1);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable1);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable1);
                            break;
                    }
                    break;

                // This key uses table number 34, so table numbers do not follow view id order.
                case R.id.key_2084:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable34);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable34);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable34);
                            break;
                    }
                    break;

                // The first of four keys gated by checkNetwork. When the check returns false,
                // nothing is sent and a long no_network_warning toast is shown instead.
                case R.id.key_2055:
                    //Check if network connection is available
                    if (checkNetwork()) {
                        // Nested switch: deviceType picks the Type0, Type1 or Type2 family, then
                        // the tv_model preference picks the table class and frequency.
                        switch (deviceType) {
                            case 0:
                                // tv_model is stored as a string and read only after the network
                                // check passes; "0" applies when it is unset. A stored value that
                                // is not an integer makes Integer.parseInt throw
                                // NumberFormatException. A value outside 0 to 11 falls to default
                                // and sends nothing.
                                switch (Integer.parseInt(preferences.getString("tv_model", "0"))) { //fetch tv model from preferences
                                    case 0:
                                        // The frequency for each model is the same on every gated
                                        // key: 38380 for models 0, 1, 5 and 10; 39857 for 2; 36044
                                        // for 3 and 4; 37010 for 7; and 38028 for 6, 8, 9 and 11.
                                        sendCommand(38380, TvModel0Codes.button2131362055Type0);
                                        break;

                                    case 1:
                                        sendCommand(38380, TvModel1Codes.button2131362055Type0);
                                        break;

                                    case 2:
                                        sendCommand(39857, TvModel2Codes.button2131362055Type0);
                                        break;

                                    case 3:
                                        // Models 3, 4, 5, 9, 10 and 11 name their tables by index
                                        // rather than by key. For this key, model 3 uses
                                        // smallTable1 here, while deviceType 1 and 2 use
                                        // wideTable1 and narrowTable1.
                                        sendCommand(36044, TvModel3Codes.smallTable1);
                                        break;

                                    case 4:
                                        sendCommand(36044, TvModel4Codes.widthTable01);
                                        break;

                                    case 5:
                                        sendCommand(38380, TvModel5Codes.tableLowerA);
                                        break;

                                    case 6:
                                        sendCommand(38028, TvModel6Codes.button2131362055Type0);
                                        break;

                                    case 7:
                                        sendCommand(37010, TvModel7Codes.button2131362055Type0);
                                        break;

                                    case 8:
                                        sendCommand(38028, TvModel8Codes.button2131362055Type0);
                                        break;

                                    case 9:
                                        sendCommand(38028, TvModel9Codes.codeTable001);
                                        break;

                                    case 10:
                                        sendCommand(38380, TvModel10Codes.shortTable1);
                                        break;

                                    case 11:
                                        sendCommand(38028, TvModel11Codes.slotTable1);
                                        break;

                                    default:
                                        break;
                                }
                                // Leaves the deviceType switch; the outer break further down then
                                // leaves the key case.
                                break;


                            // deviceType 1 repeats the model mapping with the Type1 tables and the
                            // same frequencies. Model 4 steps from widthTable01 to widthTable02
                            // and model 10 from shortTable1 to mediumTable1.
                            case 1:
                                switch (Integer.parseInt(preferences.getString("tv_model", "0"))) { //fetch tv model from preferences
                                    case 0:
                                        sendCommand(38380, TvModel0Codes.button2131362055Type1);
                                        break;

                                    case 1:
                                        sendCommand(38380, TvModel1Codes.button2131362055Type1);
                                        break;

                                    case 2:
                                        sendCommand(39857, TvModel2Codes.button2131362055Type1);
                                        break;

                                    case 3:
                                        sendCommand(36044, TvModel3Codes.wideTable1);
                                        break;

                                    case 4:
                                        sendCommand(36044, TvModel4Codes.widthTable02);
                                        break;

                                    case 5:
                                        sendCommand(38380, TvModel5Codes.tableLowerB);
                                        break;

                                    case 6:
                                        sendCommand(38028, TvModel6Codes.button2131362055Type1);
                                        break;

                                    case 7:
                                        sendCommand(37010, TvModel7Codes.button2131362055Type1);
                                        break;

                                    case 8:
                                        sendCommand(38028, TvModel8Codes.button2131362055Type1);
                                        break;

                                    case 9:
                                        sendCommand(38028, TvModel9Codes.codeTable002);
                                        break;

                                    case 10:
                                        sendCommand(38380, TvModel10Codes.mediumTable1);
                                        break;

                                    case 11:
                                        sendCommand(38028, TvModel11Codes.slotTable2);
                                        break;

                                    default:
                                        break;
                                }
                                break;


                            // deviceType 2 closes the set. Model 5 moves to tableLowerC and model
                            // 11 to slotTable3, so each indexed family advances by one per
                            // deviceType.
                            case 2:
                                switch (Integer.parseInt(preferences.getString("tv_model", "0"))) { //fetch tv model from preferences
                                    case 0:
                                        sendCommand(38380, TvModel0Codes.button2131362055Type2);
                                        break;

                                    case 1:
                                        sendCommand(38380, TvModel1Codes.button2131362055Type2);
                                        break;

                                    case 2:
                                        sendCommand(39857, TvModel2Codes.button2131362055Type2);
                                        break;

                                    case 3:
                                        sendCommand(36044, TvModel3Codes.narrowTable1);
                                        break;

                                    case 4:
                                        sendCommand(36044, TvModel4Codes.widthTable03);
                                        break;

                                    case 5:
                                        sendCommand(38380, TvModel5Codes.tableLowerC);
                                        break;

                                    case 6:
                                        sendCommand(38028, TvModel6Codes.button2131362055Type2);
                                        break;

                                    case 7:
                                        sendCommand(37010, TvModel7Codes.button2131362055Type2);
                                        break;

                                    case 8:
                                        sendCommand(38028, TvModel8Codes.button2131362055Type2);
                                        break;

                                    case 9:
                                        sendCommand(38028, TvModel9Codes.codeTable003);
                                        break;

                                    case 10:
                                        sendCommand(38380, TvModel10Codes.longTable1);
                                        break;

                                    case 11:
                                        sendCommand(38028, TvModel11Codes.slotTable3);
                                        break;

                                    default:
                                        break;
                                }
                                break;
                        }

                    } else {
                        //warn user that network connection is not available
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_network_warning), Toast.LENGTH_LONG).show();
                    }
                    // Reached both after a send and after the warning toast, so the ad-poll
                    // bookkeeping always follows.
                    break;

                // Table number 2, at 38028 for every deviceType.
                case R.id.key_2039:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable2);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable2);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable2);
                            break;
                    }
                    break;

                // Table number 3.
                case R.id.key_2045:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable3);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable3);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable3);
                            break;
                    }
                    break;

                // Table number 4.
                case R.id.key_2033:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable4);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable4);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable4);
                            break;
                    }
                    break;

                // The second gated key, with the same structure as key_2055. Its indexed tables
                // step together across deviceType 0, 1 and 2, for example model 9 codeTable019,
                // codeTable020 and codeTable021, and model 11 slotTable16 to slotTable18.
                case R.id.key_2090:
                    //Check if network connection is available
                    if (checkNetwork()) {
                        switch (deviceType) {
                            case 0:
                                // Re-reads tv_model inside each deviceType branch; only the branch
                                // for the current deviceType runs, so the preference is parsed
                                // once per tap.
                                switch (Integer.parseInt(preferences.getString("tv_model", "0"))) { //fetch tv model from preferences
                                    case 0:
                                        sendCommand(38380, TvModel0Codes.button2131362090Type0);
                                        break;

                                    case 1:
                                        sendCommand(38380, TvModel1Codes.button2131362090Type0);
                                        break;

                                    case 2:
                                        sendCommand(39857, TvModel2Codes.button2131362090Type0);
                                        break;

                                    case 3:
                                        sendCommand(36044, TvModel3Codes.smallTable2);
                                        break;

                                    case 4:
                                        sendCommand(36044, TvModel4Codes.widthTable13);
                                        break;

                                    case 5:
                                        sendCommand(38380, TvModel5Codes.tableLowerS);
                                        break;

                                    case 6:
                                        sendCommand(38028, TvModel6Codes.button2131362090Type0);
                                        break;

                                    case 7:
                                        sendCommand(37010, TvModel7Codes.button2131362090Type0);
                                        break;

                                    case 8:
                                        sendCommand(38028, TvModel8Codes.button2131362090Type0);
                                        break;

                                    case 9:
                                        sendCommand(38028, TvModel9Codes.codeTable019);
                                        break;

                                    case 10:
                                        sendCommand(38380, TvModel10Codes.shortTable6);
                                        break;

                                    case 11:
                                        sendCommand(38028, TvModel11Codes.slotTable16);
                                        break;

                                    default:
                                        break;
                                }
                                break;


                            case 1:
                                switch (Integer.parseInt(preferences.getString("tv_model", "0"))) { //fetch tv model from preferences
                                    case 0:
                                        sendCommand(38380, TvModel0Codes.button2131362090Type1);
                                        break;

                                    case 1:
                                        sendCommand(38380, TvModel1Codes.button2131362090Type1);
                                        break;

                                    case 2:
                                        sendCommand(39857, TvModel2Codes.button2131362090Type1);
                                        break;

                                    case 3:
                                        sendCommand(36044, TvModel3Codes.wideTable2);
                                        break;

                                    case 4:
                                        sendCommand(36044, TvModel4Codes.widthTable14);
                                        break;

                                    case 5:
                                        sendCommand(38380, TvModel5Codes.tableLowerT);
                                        break;

                                    case 6:
                                        sendCommand(38028, TvModel6Codes.button2131362090Type1);
                                        break;

                                    case 7:
                                        sendCommand(37010, TvModel7Codes.button2131362090Type1);
                                        break;

                                    case 8:
                                        sendCommand(38028, TvModel8Codes.button2131362090Type1);
                                        break;

                                    case 9:
                                        sendCommand(38028, TvModel9Codes.codeTable020);
                                        break;

                                    case 10:
                                        sendCommand(38380, TvModel10Codes.mediumTable6);
                                        break;

                                    case 11:
                                        sendCommand(38028, TvModel11Codes.slotTable17);
                                        break;

                                    default:
                                        break;
                                }
                                break;


                            case 2:
                                switch (Integer.parseInt(preferences.getString("tv_model", "0"))) { //fetch tv model from preferences
                                    case 0:
                                        sendCommand(38380, TvModel0Codes.button2131362090Type2);
                                        break;

                                    case 1:
                                        sendCommand(38380, TvModel1Codes.button2131362090Type2);
                                        break;

                                    case 2:
                                        sendCommand(39857, TvModel2Codes.button2131362090Type2);
                                        break;

                                    case 3:
                                        sendCommand(36044, TvModel3Codes.narrowTable2);
                                        break;

                                    case 4:
                                        sendCommand(36044, TvModel4Codes.widthTable15);
                                        break;

                                    case 5:
                                        sendCommand(38380, TvModel5Codes.tableLowerU);
                                        break;

                                    case 6:
                                        sendCommand(38028, TvModel6Codes.button2131362090Type2);
                                        break;

                                    case 7:
                                        sendCommand(37010, TvModel7Codes.button2131362090Type2);
                                        break;

                                    case 8:
                                        sendCommand(38028, TvModel8Codes.button2131362090Type2);
                                        break;

                                    case 9:
                                        sendCommand(38028, TvModel9Codes.codeTable021);
                                        break;

                                    case 10:
                                        sendCommand(38380, TvModel10Codes.longTable6);
                                        break;

                                    case 11:
                                        sendCommand(38028, TvModel11Codes.slotTable18);
                                        break;

                                    default:
                                        break;
                                }
                                break;
                        }

                    } else {
                        //warn user that network connection is not available
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_network_warning), Toast.LENGTH_LONG).show();
                    }
                    break;

                // key_2028 sends table 6 and key_2029 sends table 5. Both also get long-press
                // listeners in onCreateView, so holding either key sends the same code as a tap.
                case R.id.key_2028:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable6);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable6);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable6);
                            break;
                    }
                    break;

                case R.id.key_2029:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable5);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable5);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable5);
                            break;
                    }
                    break;

                // The third gated key. For model 5 it uses tableLowerV, tableLowerW and
                // tableLowerX; for model 10 it uses shortTable7, mediumTable7 and longTable7.
                case R.id.key_2089:
                    //Check if network connection is available
                    if (checkNetwork()) {
                        switch (deviceType) {
                            case 0:
                                switch (Integer.parseInt(preferences.getString("tv_model", "0"))) { //fetch tv model from preferences
                                    case 0:
                                        sendCommand(38380, TvModel0Codes.button2131362089Type0);
                                        break;

                                    case 1:
                                        sendCommand(38380, TvModel1Codes.button2131362089Type0);
                                        break;

                                    case 2:
                                        sendCommand(39857, TvModel2Codes.button2131362089Type0);
                                        break;

                                    case 3:
                                        sendCommand(36044, TvModel3Codes.smallTable3);
                                        break;

                                    case 4:
                                        sendCommand(36044, TvModel4Codes.widthTable16);
                                        break;

                                    case 5:
                                        sendCommand(38380, TvModel5Codes.tableLowerV);
                                        break;

                                    case 6:
                                        sendCommand(38028, TvModel6Codes.button2131362089Type0);
                                        break;

                                    case 7:
                                        sendCommand(37010, TvModel7Codes.button2131362089Type0);
                                        break;

                                    case 8:
                                        sendCommand(38028, TvModel8Codes.button2131362089Type0);
                                        break;

                                    case 9:
                                        sendCommand(38028, TvModel9Codes.codeTable022);
                                        break;

                                    case 10:
                                        sendCommand(38380, TvModel10Codes.shortTable7);
                                        break;

                                    case 11:
                                        sendCommand(38028, TvModel11Codes.slotTable19);
                                        break;

                                    default:
                                        break;
                                }
                                break;


                            case 1:
                                switch (Integer.parseInt(preferences.getString("tv_model", "0"))) { //fetch tv model from preferences
                                    case 0:
                                        sendCommand(38380, TvModel0Codes.button2131362089Type1);
                                        break;

                                    case 1:
                                        sendCommand(38380, TvModel1Codes.button2131362089Type1);
                                        break;

                                    case 2:
                                        sendCommand(39857, TvModel2Codes.button2131362089Type1);
                                        break;

                                    case 3:
                                        sendCommand(36044, TvModel3Codes.wideTable3);
                                        break;

                                    case 4:
                                        sendCommand(36044, TvModel4Codes.widthTable17);
                                        break;

                                    case 5:
                                        sendCommand(38380, TvModel5Codes.tableLowerW);
                                        break;

                                    case 6:
                                        sendCommand(38028, TvModel6Codes.button2131362089Type1);
                                        break;

                                    case 7:
                                        sendCommand(37010, TvModel7Codes.button2131362089Type1);
                                        break;

                                    case 8:
                                        sendCommand(38028, TvModel8Codes.button2131362089Type1);
                                        break;

                                    case 9:
                                        sendCommand(38028, TvModel9Codes.codeTable023);
                                        break;

                                    case 10:
                                        sendCommand(38380, TvModel10Codes.mediumTable7);
                                        break;

                                    case 11:
                                        sendCommand(38028, TvModel11Codes.slotTable20);
                                        break;

                                    default:
                                        break;
                                }
                                break;


                            case 2:
                                switch (Integer.parseInt(preferences.getString("tv_model", "0"))) { //fetch tv model from preferences
                                    case 0:
                                        sendCommand(38380, TvModel0Codes.button2131362089Type2);
                                        break;

                                    case 1:
                                        sendCommand(38380, TvModel1Codes.button2131362089Type2);
                                        break;

                                    case 2:
                                        sendCommand(39857, TvModel2Codes.button2131362089Type2);
                                        break;

                                    case 3:
                                        sendCommand(36044, TvModel3Codes.narrowTable3);
                                        break;

                                    case 4:
                                        sendCommand(36044, TvModel4Codes.widthTable18);
                                        break;

                                    case 5:
                                        sendCommand(38380, TvModel5Codes.tableLowerX);
                                        break;

                                    case 6:
                                        sendCommand(38028, TvModel6Codes.button2131362089Type2);
                                        break;

                                    case 7:
                                        sendCommand(37010, TvModel7Codes.button2131362089Type2);
                                        break;

                                    case 8:
                                        sendCommand(38028, TvModel8Codes.button2131362089Type2);
                                        break;

                                    case 9:
                                        sendCommand(38028, TvModel9Codes.codeTable024);
                                        break;

                                    case 10:
                                        sendCommand(38380, TvModel10Codes.longTable7);
                                        break;

                                    case 11:
                                        sendCommand(38028, TvModel11Codes.slotTable21);
                                        break;

                                    default:
                                        break;
                                }
                                break;
                        }

                    } else {
                        //warn user that network connection is not available
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_network_warning), Toast.LENGTH_LONG).show();
                    }
                    break;

                // key_2088, key_2044, key_2031 and key_2072 use tables 7, 8, 9 and 10 in that
                // order.
                case R.id.key_2088:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable7);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable7);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable7);
                            break;
                    }
                    break;

                case R.id.key_2044:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable8);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable8);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable8);
                            break;
                    }
                    break;

                case R.id.key_2031:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable9);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable9);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable9);
                            break;
                    }
                    break;

                case R.id.key_2072:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable10);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable10);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable10);
                            break;
                    }
                    break;

                // key_2032 uses table 11 and key_2077 uses table 33, then key_2047 through
                // key_2038 run on from 12 to 15.
                case R.id.key_2032:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable11);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable11);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable11);
                            break;
                    }
                    break;

                case R.id.key_2077:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable33);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable33);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable33);
                            break;
                    }
                    break;

                case R.id.key_2047:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable12);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable12);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable12);
                            break;
                    }
                    break;

                case R.id.key_2042:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable13);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable13);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable13);
                            break;
                    }
                    break;

                case R.id.key_2068:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable14);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable14);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable14);
                            break;
                    }
                    break;

                case R.id.key_2038:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable15);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable15);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable15);
                            break;
                    }
                    break;

                // key_2091 and key_2026 use tables 16 and 17.
                case R.id.key_2091:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable16);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable16);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable16);
                            break;
                    }
                    break;

                case R.id.key_2026:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable17);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable17);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable17);
                            break;
                    }
                    break;

                // From here the ids and table numbers are not in step: 2012→19, 2013→20, 2014→21,
                // 2016→22, 2017→23, 2018→24, 2019→25, 2020→26, 2021→27 and 2011→28.
                case R.id.key_2013:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable20);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable20);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable20);
                            break;
                    }
                    break;

                case R.id.key_2011:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable28);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable28);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable28);
                            break;
                    }
                    break;

                case R.id.key_2012:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable19);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable19);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable19);
                            break;
                    }
                    break;

                case R.id.key_2021:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable27);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable27);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable27);
                            break;
                    }
                    break;

                case R.id.key_2020:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable26);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable26);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable26);
                            break;
                    }
                    break;

                case R.id.key_2019:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable25);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable25);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable25);
                            break;
                    }
                    break;

                case R.id.key_2018:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable24);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable24);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable24);
                            break;
                    }
                    break;

                case R.id.key_2017:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable23);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable23);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable23);
                            break;
                    }
                    break;

                case R.id.key_2016:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable22);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable22);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable22);
                            break;
                    }
                    break;

                case R.id.key_2014:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable21);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable21);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable21);
                            break;
                    }
                    break;

                // key_2059, key_2061, key_2081 and key_2066 use tables 29 to 32.
                case R.id.key_2059:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable29);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable29);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable29);
                            break;
                    }
                    break;

                case R.id.key_2061:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable30);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable30);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable30);
                            break;
                    }
                    break;

                case R.id.key_2081:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable31);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable31);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable31);
                            break;
                    }
                    break;

                case R.id.key_2066:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable32);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable32);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable32);
                            break;
                    }
                    break;

                // key_2064 uses table 18 and key_2043 uses table 35.
                case R.id.key_2064:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable18);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable18);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable18);
                            break;
                    }
                    break;

                case R.id.key_2043:
                    switch (deviceType) {
                        case 0:
                            sendCommand(38028, ScriptTables.smallTable35);
                            break;

                        case 1:
                            sendCommand(38028, ScriptTables.largeTable35);
                            break;

                        case 2:
                            sendCommand(38028, ScriptTables.mediumTable35);
                            break;
                    }
                    break;

                // The last gated key. Model 5 uses tableUpperZ for deviceType 0 and tableAltLowerA
                // and tableAltLowerB for 1 and 2. Model 4 uses widthTable49 to widthTable51.
                case R.id.key_2048:
                    //Check if network connection is available
                    if (checkNetwork()) {
                        switch (deviceType) {
                            case 0:
                                switch (Integer.parseInt(preferences.getString("tv_model", "0"))) { //fetch tv model from preferences
                                    case 0:
                                        sendCommand(38380, TvModel0Codes.button2131362048Type0);
                                        break;

                                    case 1:
                                        sendCommand(38380, TvModel1Codes.button2131362048Type0);
                                        break;

                                    case 2:
                                        sendCommand(39857, TvModel2Codes.button2131362048Type0);
                                        break;

                                    case 3:
                                        sendCommand(36044, TvModel3Codes.smallTable7);
                                        break;

                                    case 4:
                                        sendCommand(36044, TvModel4Codes.widthTable49);
                                        break;

                                    case 5:
                                        sendCommand(38380, TvModel5Codes.tableUpperZ);
                                        break;

                                    case 6:
                                        sendCommand(38028, TvModel6Codes.button2131362048Type0);
                                        break;

                                    case 7:
                                        sendCommand(37010, TvModel7Codes.button2131362048Type0);
                                        break;

                                    case 8:
                                        sendCommand(38028, TvModel8Codes.button2131362048Type0);
                                        break;

                                    case 9:
                                        sendCommand(38028, TvModel9Codes.codeTable055);
                                        break;

                                    case 10:
                                        sendCommand(38380, TvModel10Codes.shortTable17);
                                        break;

                                    case 11:
                                        sendCommand(38028, TvModel11Codes.slotTable49);
                                        break;

                                    default:
                                        break;
                                }
                                break;

                            case 1:
                                switch (Integer.parseInt(preferences.getString("tv_model", "0"))) { //fetch tv model from preferences
                                    case 0:
                                        sendCommand(38380, TvModel0Codes.button2131362048Type1);
                                        break;

                                    case 1:
                                        sendCommand(38380, TvModel1Codes.button2131362048Type1);
                                        break;

                                    case 2:
                                        sendCommand(39857, TvModel2Codes.button2131362048Type1);
                                        break;

                                    case 3:
                                        sendCommand(36044, TvModel3Codes.wideTable7);
                                        break;

                                    case 4:
                                        sendCommand(36044, TvModel4Codes.widthTable50);
                                        break;

                                    case 5:
                                        sendCommand(38380, TvModel5Codes.tableAltLowerA);
                                        break;

                                    case 6:
                                        sendCommand(38028, TvModel6Codes.button2131362048Type1);
                                        break;

                                    case 7:
                                        sendCommand(37010, TvModel7Codes.button2131362048Type1);
                                        break;

                                    case 8:
                                        sendCommand(38028, TvModel8Codes.button2131362048Type1);
                                        break;

                                    case 9:
                                        sendCommand(38028, TvModel9Codes.codeTable056);
                                        break;

                                    case 10:
                                        sendCommand(38380, TvModel10Codes.mediumTable17);
                                        break;

                                    case 11:
                                        sendCommand(38028, TvModel11Codes.slotTable50);
                                        break;

                                    default:
                                        break;
                                }
                                break;

                            case 2:
                                switch (Integer.parseInt(preferences.getString("tv_model", "0"))) { //fetch tv model from preferences
                                    case 0:
                                        sendCommand(38380, TvModel0Codes.button2131362048Type2);
                                        break;

                                    case 1:
                                        sendCommand(38380, TvModel1Codes.button2131362048Type2);
                                        break;

                                    case 2:
                                        sendCommand(39857, TvModel2Codes.button2131362048Type2);
                                        break;

                                    case 3:
                                        sendCommand(36044, TvModel3Codes.narrowTable7);
                                        break;

                                    case 4:
                                        sendCommand(36044, TvModel4Codes.widthTable51);
                                        break;

                                    case 5:
                                        sendCommand(38380, TvModel5Codes.tableAltLowerB);
                                        break;

                                    case 6:
                                        sendCommand(38028, TvModel6Codes.button2131362048Type2);
                                        break;

                                    case 7:
                                        sendCommand(37010, TvModel7Codes.button2131362048Type2);
                                        break;

                                    case 8:
                                        sendCommand(38028, TvModel8Codes.button2131362048Type2);
                                        break;

                                    case 9:
                                        sendCommand(38028, TvModel9Codes.codeTable057);
                                        break;

                                    case 10:
                                        sendCommand(38380, TvModel10Codes.longTable17);
                                        break;

                                    case 11:
                                        sendCommand(38028, TvModel11Codes.slotTable51);
                                        break;

                                    default:
                                        break;
                                }
                                break;
                        }

                    } else {
                        //warn user that network connection is not available
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_network_warning), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }

        // The bookkeeping runs on every tap, including taps without an emitter, taps refused by
        // checkNetwork and unknown ids, but only while no PD_user is stored.
        if (preferences.getString("PD_user", null) == null) {
            retryCount++; //increment retry counter
            // Trace with no poll timer and ads allowed: taps 1 and 2 set retryCount to 1 and 2 and
            // do nothing; tap 3 sets it to 3 and starts the poll. Once a timer exists, every
            // allowed tap takes the second branch and restarts it, whatever the count. When ads
            // are not allowed, neither branch runs.
            if (activity.getAdPollTimer() == null && activity.isAdAllowed() && retryCount == 3) {
                //start the poll only after the user has sent several commands
                activity.startAdPoll();
            } else if (activity.getAdPollTimer() != null && activity.isAdAllowed()){
                //restart the running poll
                activity.cancelAdPoll();
                activity.startAdPoll();
            }

            // The reset happens only on the third tap, so the counter never exceeds 3 and the == 3
            // test above can succeed at most once in every three taps.
            if (retryCount % 3 == 0) {
                retryCount = 0; //reset counter after 3 presses
            }
        }

        // Shown after the bookkeeping, with a long duration, on every tap made while no emitter is
        // detected.
        if(!activity.emitterDetected) {
            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.no_emitter_warning), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Reads the arguments and builds the emitter before onCreateView binds any listener, so
     * onClick always finds preferences and emitter set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The Fragment superclass requires super.onCreate to be called; skipping it makes the
        // framework throw.
        super.onCreate(savedInstanceState);
        // Without arguments, frequency and deviceType keep their default of 0.
        if (getArguments() != null) {
            frequency = getArguments().getInt(FREQUENCY_KEY);
            deviceType = getArguments().getInt(DEVICE_TYPE_KEY);
        }

        //Get preferences and retrieve the saved IR emitter option
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // 4 is the option used when no EMITTER value has been stored; EmitterType.fromValue turns
        // the int into the type that IrEmitter.create receives.
        int emitterOption = preferences.getInt("EMITTER", 4);

        //Instantiate an implementation of the emitter that matches the saved preference
        emitter = IrEmitter.create(EmitterType.fromValue(emitterOption), getActivity().getApplicationContext());

    }

    /**
     * Inflates fragment_small_remote5 and registers this fragment as the click listener for each
     * key that onClick handles. Each id must exist in that layout with a compatible widget type;
     * otherwise findViewById returns null or the cast throws ClassCastException while the view is
     * being built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_small_remote5, container, false);

        //Binding the click Listeners programmatically

        ((ImageButton)view.findViewById(R.id.key_2054)).setOnClickListener(this);

        ((Button) view.findViewById(R.id.key_2084)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.key_2055)).setOnClickListener(this);

        ((Button)view.findViewById(R.id.key_2039)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2045)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2033)).setOnClickListener(this);

        // Only key_2090, key_2089, key_2029 and key_2028 also take long presses. Holding them as
        // ImageView accepts either an ImageView or an ImageButton in the layout.
        ImageView btn2131362090 = (ImageView)view.findViewById(R.id.key_2090);
        btn2131362090.setOnClickListener(this); btn2131362090.setOnLongClickListener(this);

        ImageView btn2131362089 = (ImageView)view.findViewById(R.id.key_2089);
        btn2131362089.setOnClickListener(this); btn2131362089.setOnLongClickListener(this);

        ImageView btn2131362029 = (ImageView)view.findViewById(R.id.key_2029);
        btn2131362029.setOnClickListener(this); btn2131362029.setOnLongClickListener(this);

        ImageView btn2131362028 = (ImageView)view.findViewById(R.id.key_2028);
        btn2131362028.setOnClickListener(this); btn2131362028.setOnLongClickListener(this);

        ((ImageButton)view.findViewById(R.id.key_2088)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.key_2044)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.key_2031)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.key_2072)).setOnClickListener(this);

        ((Button)view.findViewById(R.id.key_2032)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2077)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2047)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2042)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2068)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2038)).setOnClickListener(this);

        ((Button)view.findViewById(R.id.key_2091)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2026)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2048)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2064)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2059)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2061)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2081)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2066)).setOnClickListener(this);

        ((Button)view.findViewById(R.id.key_2012)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2013)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2014)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2016)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2017)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2018)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2019)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2020)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2021)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2011)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2043)).setOnClickListener(this);

        // The returned view becomes the fragment's root.
        return view;
    }

    /**
     * Returning true consumes the long press, so the framework does not also deliver a click when
     * the finger lifts; each hold therefore sends one code, not two, and counts once toward
     * retryCount.
     */
    @Override
    public boolean onLongClick(View view) {
        //send the code right away and consume the long press
        onClick(view);
        return true;
    }

    /**
     * One-shot timer that closes a ping window after the given number of seconds. Each instance
     * owns its own Timer and its background thread.
     */
    class CooldownTimer {

        /**
         * Kept so that CooldownTask can cancel its own timer after running.
         */
        Timer timer;

        /**
         * seconds*1000 converts to the milliseconds that Timer.schedule expects: checkNetwork
         * passes 15, giving 15000 ms.
         */
        CooldownTimer(int seconds) {
            timer = new Timer();
            timer.schedule(new CooldownTask(), seconds*1000);
        }

        /**
         * Inner class, so it reads and writes the enclosing fragment's pingState and the enclosing
         * CooldownTimer's timer.
         */
        class CooldownTask extends TimerTask {
            public void run() {
                // Runs on the Timer thread. It moves the state to 2 only while the window is
                // still open, so a ping success that reset it to 0 is kept.
                if (pingState == 1)
                    pingState = 2;
                // Cancelling after the single run lets the Timer's background thread finish
                // instead of waiting for more tasks.
                timer.cancel();
            }
        }
    }

}
