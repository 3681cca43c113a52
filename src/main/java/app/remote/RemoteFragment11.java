/*
 * Turns taps on a remote-control layout into infrared sends. onClick maps each view id to a
 * numbered timing table in TvModel10Codes, picks the short, medium or long variant by deviceType,
 * and passes it with the stored frequency to transmit, which may vibrate and then calls the
 * IrEmitter. The calls must come in order: newInstance puts frequency and deviceType in the
 * arguments, onCreate reads them and builds prefs and the emitter, and onCreateView wires the
 * buttons to this fragment as listener. When the "PD_user" preference is absent, canTransmit gates
 * each send on an active network plus a background ping, allowing a 15-second grace period while
 * the ping is pending, and onClick counts clicks to start or restart the host activity's ad poll.
 * pingOk and pingState are shared by the UI thread, the ping thread and a timer thread, which is
 * why both are volatile.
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

import java.util.Timer;
import java.util.TimerTask;

import app.feedback.HapticFeedback;
import app.emitter.EmitterType;
import app.emitter.IrEmitter;
import app.tables2.TvModel10Codes;

/**
 * Acts as both click and long-click listener, so one onClick switch handles every button and long
 * clicks are forwarded to it.
 */
public class RemoteFragment11 extends Fragment implements View.OnClickListener, View.OnLongClickListener{

    /**
     * Carrier frequency passed unchanged to every emitter call; stays 0 when the fragment was
     * created without arguments.
     */
    private int frequency;
    /**
     * Selects the table variant: 0 short, 1 medium, 2 long. Any other value makes each button
     * press send nothing and show no message.
     */
    private int deviceType;

    /**
     * Built once in onCreate from the EMITTER preference and reused for every send, so a changed
     * preference only applies to fragments created later.
     */
    private IrEmitter emitter;

    /**
     * Counts presses by users without "PD_user"; it goes back to 0 each time it reaches 3, so it
     * cycles 1, 2, 3.
     */
    private int clickCount;

    /**
     * Bundle keys shared by newInstance when writing and onCreate when reading; both sides must
     * use the same key.
     */
    private static String frequencyKey = "Frequency";
    private static String deviceTypeKey = "DeviceType";

    /**
     * True once a ping has exited with status 0. Written by the ping thread, cleared at random by
     * canTransmit, and read on the UI thread.
     */
    private volatile boolean pingOk;
    /**
     * Grace-period state: canTransmit sets it from 0 to 1, the timer thread moves it from 1 to 2,
     * and a successful ping puts it back to 0.
     */
    private volatile byte pingState;

    /**
     * Kept so that canTransmit starts a new ping only when none has been started yet or the last
     * one has finished.
     */
    private Thread pingThread;

    /**
     * Default shared preferences set in onCreate; canTransmit and onClick read it without a null
     * check, so neither may run before onCreate.
     */
    private SharedPreferences prefs;

    /**
     * Stores the values in the arguments Bundle rather than in constructor parameters, because the
     * framework recreates fragments through the no-argument constructor and restores only the
     * arguments.
     */
    public static RemoteFragment11 newInstance(int frequency, int deviceType) {
        RemoteFragment11 f = new RemoteFragment11();

        Bundle b = new Bundle();
        b.putInt(frequencyKey, frequency);
        b.putInt(deviceTypeKey, deviceType);

        f.setArguments(b);

        return f;
    }

    /**
     * Reads the default preferences again on each call, so turning haptic feedback on or off takes
     * effect on the very next press; the vibration is started before the timings reach the
     * emitter.
     */
    private void transmit(int frequency, int[] timings){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // A missing "haptic_feedback" entry counts as off.
        if(prefs.getBoolean("haptic_feedback", false)){
            HapticFeedback h = new HapticFeedback(getActivity().getApplicationContext());
            h.vibrate();
        }

        // The emitter receives the same frequency for every button; only the timing array differs
        // between commands.
        emitter.transmit(frequency, timings);
    }

    /**
     * Returns true when a send may go ahead. A stored "PD_user" value skips every check; otherwise
     * the network must be active or connecting, and then either a ping must already have succeeded
     * or the grace period must not yet have expired.
     */
    public boolean canTransmit(){

        String user = prefs.getString("PD_user", null);

        if(user == null) {
            // Network state is checked on every call, even after a successful ping, so losing the
            // connection blocks sends at once.
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

            if(pingOk){

                // occasionally forces a new ping check
                double rand = (Math.random() * (19)) + 1;

                // Math.random() lies in [0, 1), so rand lies in [1, 20) and the cast gives a whole
                // number from 1 to 19; only 5 matches, about one press in 19. Example: 0.22 × 19 +
                // 1 = 5.18, which casts to 5, so pingOk is cleared. This press is still judged on
                // the network alone; the next one takes the ping path.
                if((int)rand == 5){
                    pingOk = false;
                }

                // getActiveNetworkInfo returns null when there is no default network, so null is
                // tested before isConnectedOrConnecting is called on the result.
                if(cm.getActiveNetworkInfo() == null) {
                    return false;
                }else if(!cm.getActiveNetworkInfo().isConnectedOrConnecting()){
                    return false;
                }else{
                    return true;
                }
            }else{
                // The same network test runs before any ping starts, so an offline press returns
                // false without starting a ping or touching pingState.
                if(cm.getActiveNetworkInfo() == null) {
                    return false;
                }else if(!cm.getActiveNetworkInfo().isConnectedOrConnecting()){
                    return false;
                }else{
                    // A ping that is still running is left alone, so rapid presses do not stack up
                    // parallel ping processes; TERMINATED covers a thread whose run has already
                    // ended.
                    if(pingThread == null || pingThread.getState() == Thread.State.TERMINATED){
                        pingThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                int exitValue;
                                Runtime runtime = Runtime.getRuntime();
                                try {
                                    // Runs one echo request through the system ping binary;
                                    // waitFor blocks only this background thread, not the UI
                                    // thread, and returns the process exit status.
                                    Process ping = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                                    exitValue = ping.waitFor();
                                    ping.destroy();

                                    // A nonzero status gets exactly one retry, so a single lost
                                    // reply does not fail the check.
                                    if(exitValue != 0) {
                                        ping = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                                        exitValue = ping.waitFor();
                                        ping.destroy();
                                    }

                                    // Published through the volatile field so the UI thread sees
                                    // it on its next call to canTransmit.
                                    pingOk = exitValue == 0;

                                    // Returning the state to 0 lets a later loss of pingOk, such
                                    // as the random reset, begin a fresh 15-second grace period
                                    // instead of finding the old one expired.
                                    if(pingOk){
                                        pingState = 0;
                                    }

                                } catch (Exception e) {
                                        // If starting or waiting on the process throws, pingOk and
                                        // pingState keep their earlier values, so an expired grace
                                        // period stays expired until a later ping succeeds.
                                        e.printStackTrace();
                                }
                            }
                        });

                        // Returns before the ping has a result, which is why the grace period
                        // below decides the answer in the meantime.
                        pingThread.start();
                    }

                    // 0: no grace period yet, 1: grace period running, 2: grace period over
                    if(pingState == 0) {
                        pingState = 1;
                        // Gives 15 seconds of allowed presses while the ping result is still
                        // pending. When it ends, a state still at 1 moves to 2.
                        new ResetDelay(15);
                    }else if(pingState == 2){
                        // Trace: the first press online with no ping result turns state 0 into 1,
                        // starts the timer and returns true, and presses in the next 15 seconds
                        // see 1 and also pass. If no ping succeeds in that time, the timer sets 2
                        // and later presses get false, while each still starts a new ping once the
                        // previous thread has finished.
                        return false;
                    }

                    // Reached with state 1, either set just now or still running from an earlier
                    // press.
                    return true;
                }
            }
        }else{
            // A stored "PD_user" value bypasses both the network check and the ping.
            return true;
        }
    }

    /**
     * Without arguments, frequency and deviceType stay 0, which selects the short tables at
     * frequency 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null){
            frequency = getArguments().getInt(frequencyKey);
            deviceType = getArguments().getInt(deviceTypeKey);
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        EmitterType emitterEnum = EmitterType.fromValue(prefs.getInt("EMITTER", 4));
        // Created once per fragment instance; onClick and transmit call it without a null check.
        emitter = IrEmitter.create(emitterEnum, getActivity().getApplicationContext());
    }

    /**
     * Inflated with attachToRoot false because the fragment framework attaches the returned view
     * to the container itself. Every control, whatever its widget class, gets this fragment as
     * listener, so adding a button needs both a listener here and a case in onClick.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_remote_11, container, false);

        ImageButton input_btn = layout.findViewById(R.id.input_btn);
        input_btn.setOnClickListener(this);

        ImageButton digit0 = layout.findViewById(R.id.digit0_btn);
        digit0.setOnClickListener(this);

        Button digit1 = layout.findViewById(R.id.digit1_btn);
        digit1.setOnClickListener(this);

        Button digit2 = layout.findViewById(R.id.digit2_btn);
        digit2.setOnClickListener(this);

        Button digit3 = layout.findViewById(R.id.digit3_btn);
        digit3.setOnClickListener(this);

        // Only digit4 to digit7 also take long clicks; onLongClick replays the same send as a tap.
        ImageView digit4 = layout.findViewById(R.id.digit4_btn);
        digit4.setOnClickListener(this);
        digit4.setOnLongClickListener(this);

        ImageView digit5 = layout.findViewById(R.id.digit5_btn);
        digit5.setOnClickListener(this);
        digit5.setOnLongClickListener(this);

        ImageView digit6 = layout.findViewById(R.id.digit6_btn);
        digit6.setOnClickListener(this);
        digit6.setOnLongClickListener(this);

        ImageView digit7 = layout.findViewById(R.id.digit7_btn);
        digit7.setOnClickListener(this);
        digit7.setOnLongClickListener(this);

        ImageButton digit8 = layout.findViewById(R.id.digit8_btn);
        digit8.setOnClickListener(this);

        ImageButton digit9 = layout.findViewById(R.id.digit9_btn);
        digit9.setOnClickListener(this);

        ImageButton one_btn = layout.findViewById(R.id.one_btn);
        one_btn.setOnClickListener(this);

        ImageButton browser_btn = layout.findViewById(R.id.browser_btn);
        browser_btn.setOnClickListener(this);

        Button chup_btn = layout.findViewById(R.id.chup_btn);
        chup_btn.setOnClickListener(this);

        Button vup_btn = layout.findViewById(R.id.vup_btn);
        vup_btn.setOnClickListener(this);

        ImageButton chdown_btn = layout.findViewById(R.id.chdown_btn);
        chdown_btn.setOnClickListener(this);

        ImageButton vdown_btn = layout.findViewById(R.id.vdown_btn);
        vdown_btn.setOnClickListener(this);

        Button hdmi_btn = layout.findViewById(R.id.hdmi_btn);
        hdmi_btn.setOnClickListener(this);

        Button power_btn = layout.findViewById(R.id.power_btn);
        power_btn.setOnClickListener(this);

        Button mute_btn = layout.findViewById(R.id.mute_btn);
        mute_btn.setOnClickListener(this);

        Button select_btn = layout.findViewById(R.id.select_btn);
        select_btn.setOnClickListener(this);

        Button back_btn = layout.findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        Button exit_btn = layout.findViewById(R.id.exit_btn);
        exit_btn.setOnClickListener(this);

        Button m3_up_btn = layout.findViewById(R.id.m3_up_btn);
        m3_up_btn.setOnClickListener(this);

        Button m3_left_btn = layout.findViewById(R.id.m3_left_btn);
        m3_left_btn.setOnClickListener(this);

        Button m3_right_btn = layout.findViewById(R.id.m3_right_btn);
        m3_right_btn.setOnClickListener(this);

        Button m3_down_btn = layout.findViewById(R.id.m3_down_btn);
        m3_down_btn.setOnClickListener(this);

        Button prevalency_btn = layout.findViewById(R.id.prevalency_btn);
        prevalency_btn.setOnClickListener(this);

        // Sends the same table 14 codes as chup_btn, so two controls give one command.
        Button chup2_btn = layout.findViewById(R.id.chup2_btn);
        chup2_btn.setOnClickListener(this);

        return layout;
    }

    /**
     * The cast requires the host to be MainActivity, otherwise it throws ClassCastException. Sends
     * happen only when the activity reports an emitter; the click counting below runs for every
     * click regardless, and the missing-emitter message comes last.
     */
    @Override
    public void onClick(View v) {
        MainActivity activity = ((MainActivity) getActivity());

        if(activity.emitterDetected) {
            // Each case follows one pattern: digit0 sends table 2, digit1 table 3 and so on in
            // order up to prevalency_btn with table 28, while input_btn uses the unsuffixed tables
            // and chup2_btn reuses table 14. An id with no case sends nothing and shows no
            // message.
            switch (v.getId()) {
                case R.id.digit0_btn:
                    if(canTransmit()) {
                        // A deviceType outside 0 to 2 matches no case of this inner switch, so
                        // nothing is sent and no toast appears.
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel10Codes.shortTable2);
                                break;
                            case 1:
                                transmit(frequency, TvModel10Codes.mediumTable2);
                                break;
                            case 2:
                                transmit(frequency, TvModel10Codes.longTable2);
                                break;
                        }
                    }else{
                        // Shown only when canTransmit refuses, with the same message whether the
                        // network is down or the grace period has expired.
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.pd_network_error), Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.digit1_btn:

                    if(canTransmit()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel10Codes.shortTable3);
                                break;
                            case 1:
                                transmit(frequency, TvModel10Codes.mediumTable3);
                                break;
                            case 2:
                                transmit(frequency, TvModel10Codes.longTable3);
                                break;
                        }
                    }else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.pd_network_error), Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.digit2_btn:

                    if(canTransmit()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel10Codes.shortTable4);
                                break;
                            case 1:
                                transmit(frequency, TvModel10Codes.mediumTable4);
                                break;
                            case 2:
                                transmit(frequency, TvModel10Codes.longTable4);
                                break;
                        }
                    }else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.pd_network_error), Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.digit3_btn:
                    if(canTransmit()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel10Codes.shortTable5);
                                break;
                            case 1:
                                transmit(frequency, TvModel10Codes.mediumTable5);
                                break;
                            case 2:
                                transmit(frequency, TvModel10Codes.longTable5);
                                break;
                        }
                    }else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.pd_network_error), Toast.LENGTH_LONG).show();
                    }
                    break;

                // digit4 to digit7 also arrive here on long clicks, through onLongClick.
                case R.id.digit4_btn:
                    if(canTransmit()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel10Codes.shortTable6);
                                break;
                            case 1:
                                transmit(frequency, TvModel10Codes.mediumTable6);
                                break;
                            case 2:
                                transmit(frequency, TvModel10Codes.longTable6);
                                break;
                        }
                    }else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.pd_network_error), Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.digit5_btn:
                    if(canTransmit()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel10Codes.shortTable7);
                                break;
                            case 1:
                                transmit(frequency, TvModel10Codes.mediumTable7);
                                break;
                            case 2:
                                transmit(frequency, TvModel10Codes.longTable7);
                                break;
                        }
                    }else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.pd_network_error), Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.digit6_btn:
                    if(canTransmit()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel10Codes.shortTable8);
                                break;
                            case 1:
                                transmit(frequency, TvModel10Codes.mediumTable8);
                                break;
                            case 2:
                                transmit(frequency, TvModel10Codes.longTable8);
                                break;
                        }
                    }else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.pd_network_error), Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.digit7_btn:
                    if(canTransmit()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel10Codes.shortTable9);
                                break;
                            case 1:
                                transmit(frequency, TvModel10Codes.mediumTable9);
                                break;
                            case 2:
                                transmit(frequency, TvModel10Codes.longTable9);
                                break;
                        }
                    }else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.pd_network_error), Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.digit8_btn:
                    if(canTransmit()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel10Codes.shortTable10);
                                break;
                            case 1:
                                transmit(frequency, TvModel10Codes.mediumTable10);
                                break;
                            case 2:
                                transmit(frequency, TvModel10Codes.longTable10);
                                break;
                        }
                    }else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.pd_network_error), Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.digit9_btn:
                    if(canTransmit()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel10Codes.shortTable11);
                                break;
                            case 1:
                                transmit(frequency, TvModel10Codes.mediumTable11);
                                break;
                            case 2:
                                transmit(frequency, TvModel10Codes.longTable11);
                                break;
                        }
                    }else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.pd_network_error), Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.one_btn:
                    if(canTransmit()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel10Codes.shortTable12);
                                break;
                            case 1:
                                transmit(frequency, TvModel10Codes.mediumTable12);
                                break;
                            case 2:
                                transmit(frequency, TvModel10Codes.longTable12);
                                break;
                        }
                    }else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.pd_network_error), Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.browser_btn:
                    if(canTransmit()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel10Codes.shortTable13);
                                break;
                            case 1:
                                transmit(frequency, TvModel10Codes.mediumTable13);
                                break;
                            case 2:
                                transmit(frequency, TvModel10Codes.longTable13);
                                break;
                        }
                    }else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.pd_network_error), Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.chup_btn:
                    if(canTransmit()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel10Codes.shortTable14);
                                break;
                            case 1:
                                transmit(frequency, TvModel10Codes.mediumTable14);
                                break;
                            case 2:
                                transmit(frequency, TvModel10Codes.longTable14);
                                break;
                        }
                    }else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.pd_network_error), Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.vup_btn:
                    if(canTransmit()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel10Codes.shortTable15);
                                break;
                            case 1:
                                transmit(frequency, TvModel10Codes.mediumTable15);
                                break;
                            case 2:
                                transmit(frequency, TvModel10Codes.longTable15);
                                break;
                        }
                    }else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.pd_network_error), Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.chdown_btn:
                    if(canTransmit()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel10Codes.shortTable16);
                                break;
                            case 1:
                                transmit(frequency, TvModel10Codes.mediumTable16);
                                break;
                            case 2:
                                transmit(frequency, TvModel10Codes.longTable16);
                                break;
                        }
                    }else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.pd_network_error), Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.vdown_btn:

                    if(canTransmit()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel10Codes.shortTable17);
                                break;
                            case 1:
                                transmit(frequency, TvModel10Codes.mediumTable17);
                                break;
                            case 2:
                                transmit(frequency, TvModel10Codes.longTable17);
                                break;
                        }
                    }else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.pd_network_error), Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.hdmi_btn:
                    if(canTransmit()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel10Codes.shortTable18);
                                break;
                            case 1:
                                transmit(frequency, TvModel10Codes.mediumTable18);
                                break;
                            case 2:
                                transmit(frequency, TvModel10Codes.longTable18);
                                break;
                        }
                    }else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.pd_network_error), Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.power_btn:
                    if(canTransmit()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel10Codes.shortTable19);

                                break;
                            case 1:
                                transmit(frequency, TvModel10Codes.mediumTable19);
                                break;
                            case 2:
                                transmit(frequency, TvModel10Codes.longTable19);
                                break;
                        }
                    }else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.pd_network_error), Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.mute_btn:
                    if(canTransmit()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel10Codes.shortTable20);
                                break;
                            case 1:
                                transmit(frequency, TvModel10Codes.mediumTable20);
                                break;
                            case 2:
                                transmit(frequency, TvModel10Codes.longTable20);
                                break;
                        }
                    }else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.pd_network_error), Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.select_btn:
                    if(canTransmit()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel10Codes.shortTable21);
                                break;
                            case 1:
                                transmit(frequency, TvModel10Codes.mediumTable21);
                                break;
                            case 2:
                                transmit(frequency, TvModel10Codes.longTable21);
                                break;
                        }
                    }else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.pd_network_error), Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.back_btn:
                    if(canTransmit()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel10Codes.shortTable22);
                                break;
                            case 1:
                                transmit(frequency, TvModel10Codes.mediumTable22);
                                break;
                            case 2:
                                transmit(frequency, TvModel10Codes.longTable22);
                                break;
                        }
                    }else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.pd_network_error), Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.exit_btn:
                    if(canTransmit()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel10Codes.shortTable23);
                                break;
                            case 1:
                                transmit(frequency, TvModel10Codes.mediumTable23);
                                break;
                            case 2:
                                transmit(frequency, TvModel10Codes.longTable23);
                                break;
                        }
                    }else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.pd_network_error), Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.m3_up_btn:
                    if(canTransmit()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel10Codes.shortTable24);
                                break;
                            case 1:
                                transmit(frequency, TvModel10Codes.mediumTable24);
                                break;
                            case 2:
                                transmit(frequency, TvModel10Codes.longTable24);
                                break;
                        }
                    }else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.pd_network_error), Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.m3_left_btn:
                    if(canTransmit()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel10Codes.shortTable25);
                                break;
                            case 1:
                                transmit(frequency, TvModel10Codes.mediumTable25);
                                break;
                            case 2:
                                transmit(frequency, TvModel10Codes.longTable25);
                                break;
                        }
                    }else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.pd_network_error), Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.m3_right_btn:
                    if(canTransmit()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel10Codes.shortTable26);
                                break;
                            case 1:
                                transmit(frequency, TvModel10Codes.mediumTable26);
                                break;
                            case 2:
                                transmit(frequency, TvModel10Codes.longTable26);
                                break;
                        }
                    }else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.pd_network_error), Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.m3_down_btn:
                    if(canTransmit()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel10Codes.shortTable27);
                                break;
                            case 1:
                                transmit(frequency, TvModel10Codes.mediumTable27);
                                break;
                            case 2:
                                transmit(frequency, TvModel10Codes.longTable27);
                                break;
                        }
                    }else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.pd_network_error), Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.prevalency_btn:
                    if(canTransmit()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel10Codes.shortTable28);
                                break;
                            case 1:
                                transmit(frequency, TvModel10Codes.mediumTable28);
                                break;
                            case 2:
                                transmit(frequency, TvModel10Codes.longTable28);
                                break;
                        }
                    }else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.pd_network_error), Toast.LENGTH_LONG).show();
                    }
                    break;

                // Uses the tables with no number suffix, unlike every other case here.
                case R.id.input_btn:
                    if(canTransmit()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel10Codes.shortTable);
                                break;
                            case 1:
                                transmit(frequency, TvModel10Codes.mediumTable);
                                break;
                            case 2:
                                transmit(frequency, TvModel10Codes.longTable);
                                break;
                        }
                    }else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.pd_network_error), Toast.LENGTH_LONG).show();
                    }
                    break;

                // Same table 14 as chup_btn, so both controls send one command.
                case R.id.chup2_btn:
                    if(canTransmit()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel10Codes.shortTable14);
                                break;
                            case 1:
                                transmit(frequency, TvModel10Codes.mediumTable14);
                                break;
                            case 2:
                                transmit(frequency, TvModel10Codes.longTable14);
                                break;
                        }
                    }else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.pd_network_error), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }

        // Clicks are counted for users without "PD_user" whether the send happened, was refused,
        // or was skipped for lack of an emitter. Trace with no poll running and ads allowed:
        // clicks 1 and 2 do nothing, and click 3 starts the poll and resets the count to 0.
        if(prefs.getString("PD_user", null) == null) {
            clickCount++;

            // The third click starts the poll only if none exists; once a poll timer exists, every
            // click cancels and restarts it. If ads are not allowed, neither branch touches the
            // poll.
            if (activity.getAdPollTimer() == null && activity.isAdAllowed() && clickCount == 3) {
                activity.startAdPoll();
            }else if(activity.getAdPollTimer() != null && activity.isAdAllowed()){
                activity.cancelAdPoll();
                activity.startAdPoll();
            }

            // Resetting at 3 keeps the count in 1 to 3, so the clickCount == 3 test can match
            // again after three more clicks.
            if (clickCount % 3 == 0) {
                clickCount = 0;
            }
        }

        // Checked after the counting so clicks without an emitter still count; in that case the
        // switch above was skipped and this toast is the only response.
        if(!activity.emitterDetected){
            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.no_emitter), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returning true marks the long click as consumed, so Android does not also deliver a normal
     * click when the finger lifts, and the command goes out once per long press.
     */
    @Override
    public boolean onLongClick(View view) {
        onClick(view);
        return true;
    }

    // ends the grace period in which transmitting is allowed before a ping succeeded
    class ResetDelay{
        /**
         * Each ResetDelay owns its own Timer, and so its own background thread, which runs
         * ResetTask once.
         */
        Timer timer;

        ResetDelay(int seconds){
            timer = new Timer();
            // Timer.schedule takes milliseconds, so 15 seconds become 15 × 1000 = 15000 ms.
            timer.schedule(new ResetTask(), seconds * 1000);
        }

        /**
         * An inner class of an inner class, so it reaches both this delay's timer and the
         * fragment's pingState.
         */
        class ResetTask extends TimerTask {
            @Override
            public void run() {
                // Only a grace period still running (1) is ended. A state that a successful ping
                // already reset to 0 is left as it is.
                if(pingState == 1){
                    pingState = 2;
                }
                // Cancelling after the single run ends this Timer's thread; without it each grace
                // period would leave an idle thread behind.
                timer.cancel();
            }
        }
    }

}
