/*
 * Shows a TV remote keypad and sends the matching code array through an emitter when a button is
 * pressed and sending is allowed. onCreate reads the carrier frequency and a device variant from
 * the fragment arguments and builds the emitter from a stored setting. onCreateView wires every
 * key to onClick, and the volume and channel keys also to onLongClick. onClick gates each press
 * with canSend, which passes any user with a stored login and otherwise needs a network and a
 * background ping; the ping thread, a ResetTimer and the UI thread share two volatile fields.
 * Clicks from users without a login also drive the activity's ad polling.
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
import app.tables2.TvModel8Codes;
import com.remotecontrolsky.R;
import com.remotecontrolsky.activity.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the state used on every press: the emitter, frequency and device variant set up in
 * onCreate, plus the ping fields and click counter that canSend and onClick update.
 */
public class RemoteFragment12 extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Built in onCreate from the stored emitter setting and used by sendCommand for every
     * transmission.
     */
    private IrEmitter signalSender;
    /**
     * Carrier frequency passed unchanged to every transmit call; it stays 0 when the fragment has
     * no arguments.
     */
    private int frequency;
    /**
     * Selects which of the three code variants (0, 1 or 2) each key sends; any other value makes
     * every key send nothing and show no message.
     */
    private int deviceType;
    /**
     * Bundle key under which newInstance stores the frequency and onCreate reads it back, so both
     * sides must use this same key.
     */
    private static String frequencyKey = "Frequency";
    /**
     * Bundle key for the device variant, shared by newInstance and onCreate in the same way as the
     * frequency key.
     */
    private static String deviceTypeKey = "DeviceType";
    /**
     * Counts clicks from users without a stored login; onClick resets it to 0 at each multiple of
     * 3, so between clicks it holds only 0, 1 or 2.
     */
    private int clickCount;
    /**
     * Three-state gate read by canSend: 0 means no window is pending (also set after a successful
     * ping), 1 means a 15-second window is running, 2 means the window ran out without a good ping
     * and sending is refused. Volatile because the ping thread and the timer thread write it while
     * the UI thread reads it.
     */
    private volatile byte pingState;
    /**
     * Set by the ping thread from the final exit value and cleared at random by canSend; volatile
     * so the UI thread sees the background write.
     */
    private volatile boolean pingOk;
    /**
     * Last ping worker started by canSend; a new one is started only when none exists or this one
     * has terminated, so at most one runs at a time.
     */
    private Thread pingThread;
    /**
     * Default shared preferences, filled in onCreate; canSend and onClick read the login key from
     * it on every click.
     */
    private SharedPreferences prefs;

    /**
     * Stores frequency and device variant in the argument bundle so onCreate can read them back;
     * the framework keeps arguments when it re-creates the fragment.
     */
    public static RemoteFragment12 newInstance(int frequency, int deviceType) {
        RemoteFragment12 remoteFragment = new RemoteFragment12();
        Bundle args = new Bundle();

        args.putInt(frequencyKey, frequency);
        args.putInt(deviceTypeKey, deviceType);

        remoteFragment.setArguments(args);

        return remoteFragment;
    }

    /**
     * Sends one code array at the given frequency. The haptic setting is read fresh on each call,
     * so a change in settings applies from the next press, and a missing entry counts as off.
     * Vibration is triggered before the transmit call.
     */
    private void sendCommand(int frequency, int[] codesArray) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean isTouchFeedbackChecked = sharedPreferences.getBoolean("haptic_feedback", false);
        if(isTouchFeedbackChecked){
            // A new HapticFeedback is built for each press, using the application context.
            HapticFeedback hapticFeedback = new HapticFeedback(getActivity().getApplicationContext());
            hapticFeedback.vibrate();
        }
        signalSender.transmit(frequency,codesArray);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.remote12_layout, container, false);

        // Every key routes to this fragment's onClick, which tells them apart by view id; an id
        // wired here with no case there sends nothing and only counts toward the ad logic.
        ImageButton imgBtnOnOff = (ImageButton) view.findViewById(R.id.imgBtnPower);
        imgBtnOnOff.setOnClickListener(this);

        ImageButton imgBtnTv = (ImageButton) view.findViewById(R.id.imgBtnTv);
        imgBtnTv.setOnClickListener(this);

        Button btnMute = (Button) view.findViewById(R.id.btnMute);
        btnMute.setOnClickListener(this);
        Button btnRepeat = (Button) view.findViewById(R.id.btnRepeat);
        btnRepeat.setOnClickListener(this);
        Button btnAudio = (Button) view.findViewById(R.id.btnAudio);
        btnAudio.setOnClickListener(this);

        // Volume and channel keys also get a long-click listener; onLongClick forwards to onClick,
        // so a long press acts like one normal press.
        ImageView imgBtnVolUp = (ImageView) view.findViewById(R.id.imgBtnVolUp);
        imgBtnVolUp.setOnClickListener(this);
        imgBtnVolUp.setOnLongClickListener(this);

        ImageView imgBtnVolDown = (ImageView) view.findViewById(R.id.imgBtnVolDown);
        imgBtnVolDown.setOnClickListener(this);
        imgBtnVolDown.setOnLongClickListener(this);

        ImageView imgBtnChUp = (ImageView) view.findViewById(R.id.imgBtnChUp);
        imgBtnChUp.setOnClickListener(this);
        imgBtnChUp.setOnLongClickListener(this);

        ImageView imgBtnChDown = (ImageView) view.findViewById(R.id.imgBtnChDown);
        imgBtnChDown.setOnClickListener(this);
        imgBtnChDown.setOnLongClickListener(this);

        ImageButton btnMenu = (ImageButton) view.findViewById(R.id.btnMenu);
        btnMenu.setOnClickListener(this);

        ImageButton imgBtnInfo = (ImageButton) view.findViewById(R.id.imgBtnInfo);
        imgBtnInfo.setOnClickListener(this);

        ImageButton imgBtnExit = (ImageButton) view.findViewById(R.id.imgBtnExit);
        imgBtnExit.setOnClickListener(this);

        ImageButton btnRetn = (ImageButton) view.findViewById(R.id.btnReturn);
        btnRetn.setOnClickListener(this);

        Button btnTPlus = (Button) view.findViewById(R.id.btnTPlus);
        btnTPlus.setOnClickListener(this);


        ImageButton imgBtnNextPage = (ImageButton) view.findViewById(R.id.btnNextPage);
        imgBtnNextPage.setOnClickListener(this);

        Button btnPrevCh = (Button) view.findViewById(R.id.btnPrevCh);
        btnPrevCh.setOnClickListener(this);

        ImageButton imgBtnPlusList = (ImageButton) view.findViewById(R.id.imgBtnPlusList);
        imgBtnPlusList.setOnClickListener(this);

        // Digit keys: each maps to its own code array per device variant in onClick.
        Button btn1 = (Button) view.findViewById(R.id.btnOne);
        btn1.setOnClickListener(this);

        Button btn2 = (Button) view.findViewById(R.id.btnTwo);
        btn2.setOnClickListener(this);

        Button btn3 = (Button) view.findViewById(R.id.btnThree);
        btn3.setOnClickListener(this);

        Button btn4 = (Button) view.findViewById(R.id.btnFour);
        btn4.setOnClickListener(this);

        Button btn5 = (Button) view.findViewById(R.id.btnFive);
        btn5.setOnClickListener(this);

        Button btn6 = (Button) view.findViewById(R.id.btnSix);
        btn6.setOnClickListener(this);

        Button btn7 = (Button) view.findViewById(R.id.btnSeven);
        btn7.setOnClickListener(this);

        Button btn8 = (Button) view.findViewById(R.id.btnEight);
        btn8.setOnClickListener(this);

        Button btn9 = (Button) view.findViewById(R.id.btnNine);
        btn9.setOnClickListener(this);

        Button btn0 = (Button) view.findViewById(R.id.btnZero);
        btn0.setOnClickListener(this);

        Button btnPointMinus = (Button) view.findViewById(R.id.btnMinusPoint);
        btnPointMinus.setOnClickListener(this);


        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments frequency and deviceType keep their default 0, so variant 0 codes are
        // sent at frequency 0.
        if (getArguments() != null) {
            frequency = getArguments().getInt(frequencyKey);
            deviceType = getArguments().getInt(deviceTypeKey);
        }
        // prefs is filled here because canSend and onClick dereference it on every click.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // A missing EMITTER entry falls back to 4, which is handed to EmitterType.fromValue
        // unchanged.
        int em = prefs.getInt("EMITTER", 4);
        EmitterType emitterType = EmitterType.fromValue(em);
        // Created once per fragment instance; every later transmission goes through this emitter.
        signalSender = IrEmitter.create(emitterType, getActivity().getApplicationContext());

    }

    /**
     * Called once per key press on the UI thread, so each press can move the ping state forward.
     * For users without a login the answer depends on the current network, pingOk and pingState,
     * and can change between presses without user action as the ping thread and the timer update
     * those fields.
     */
    public boolean canSend() {
        /*
         * Registered users may always send. Others need a network connection; a background ping
         * to 8.8.8.8 decides whether sending stays allowed, otherwise it is blocked 15 seconds
         * after the first attempt.
         */

        String userLogin = prefs.getString("PD_user",null);
        // Any non-null login value is accepted with no further check.
        if (userLogin!=null) {
            return true;
        } else {
            // Looked up on every call, so canSend needs the fragment to be attached to an
            // activity.
            final ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

            // Did we ping OK?
            if (pingOk) {
                // With a chance of 1 in 19 the ping result is forgotten and checked again later
                double p = Math.random();
                // 19 * p + 1 lies in [1, 20), so the cast yields 1 to 19; for example p = 0.22
                // gives 5.18, cast to 5, which clears pingOk, while p = 0.5 gives 10.5, cast to
                // 10, which keeps it.
                int i = (int) (19 * p + 1);
                if (i == 5) {
                    pingOk = false;
                }
                // Even after a good ping, sending still needs a current or pending network
                // connection; with no network this returns false, and pingOk changes only if the
                // random step above cleared it.
                return connectivityManager.getActiveNetworkInfo() != null
                        && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
            } else {
                // If not, check for an internet connection.
                if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting()) {


                    // Starts a worker only when none exists or the last one finished, so repeated
                    // presses during a ping do not stack ping processes.
                    if (pingThread == null || pingThread.getState() == Thread.State.TERMINATED) {
                        pingThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs off the UI thread because waitFor blocks until the ping
                                // process exits.
                                Runtime runtime = Runtime.getRuntime();
                                try {
                                    // -c 1 sends a single echo request, and exit value 0 means a
                                    // reply arrived.
                                    Process ping = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                                    int exitVal = ping.waitFor();
                                    ping.destroy();

                                    // One retry on failure, so a single lost reply does not count
                                    // as no connection; only the second result decides.
                                    if (exitVal != 0) {
                                        ping = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                                        exitVal = ping.waitFor();
                                        ping.destroy();
                                    }
                                    // The only write of pingOk from the worker; a failed retry
                                    // sets it false but leaves pingState alone, so the running
                                    // window can still expire.
                                    pingOk = (exitVal == 0);
                                    if (pingOk) {
                                        // Clearing to 0 means a pending ResetTask finds a value
                                        // other than 1 and does nothing, and the next call made
                                        // while pingOk is false opens a fresh 15-second window.
                                        pingState = 0;
                                    }
                                } catch (Exception e) {
                                    // If exec or waitFor throws, pingOk and pingState stay as they
                                    // were, so the window opened on the UI thread still runs out.
                                    e.printStackTrace();
                                }
                            }
                        });
                        // start returns at once; this call's result uses pingState as it is now,
                        // not the outcome of this ping.
                        pingThread.start();
                    }
                    // Only a call that finds state 0 opens a window; calls while it is 1 or 2
                    // schedule no further timers.
                    if (pingState == 0) {
                        pingState = 1;
                        // This is passed to ResetTimer in seconds, which turns it into 15 * 1000 =
                        // 15000 ms before a pingState still at 1 moves to 2.
                        final int timeFactor = 15;
                        // The object is not kept; scheduling happens in its constructor, and its
                        // task cancels its own Timer.
                        new ResetTimer(timeFactor);
                    }
                    // True while the window is open (1) or after a good ping reset it to 0; false
                    // only once the timer has moved it to 2. Example: a press at t = 0 opens the
                    // window and sends; if no ping succeeds, presses after t = 15 s are refused
                    // until a later ping succeeds.
                    return pingState != 2;
                }
                // No active network and no earlier good ping: refused at once, with no ping
                // started and pingState unchanged.
                return false;
            }
        }
    }

    /**
     * Handles every key. With an emitter present, each press is gated by canSend and then sends
     * the code array for the key and the current device variant, or shows the restriction toast;
     * afterwards clicks from users without a login update the ad counter, and a missing emitter is
     * reported last.
     */
    @Override
    public void onClick(View v) {
        // Casts the host activity, so this fragment works only inside MainActivity; any other host
        // throws ClassCastException here.
        MainActivity mainActivity = (MainActivity) getActivity();
        // Without a detected emitter no code is sent and canSend is not called, but the click
        // still counts for the ad logic below.
        if (mainActivity.emitterDetected) {
            switch (v.getId()) {
                // Every case follows the same pattern: canSend, then the code array chosen by
                // deviceType, else the restriction toast.
                case R.id.imgBtnPower:
                    if (canSend()) {
                        // deviceType picks the array with suffix 0, 1 or 2; any other value
                        // matches no case and nothing is sent.
                        switch (deviceType) {
                            case 0: sendCommand(frequency, TvModel8Codes.power0); break;
                            case 1: sendCommand(frequency, TvModel8Codes.power1); break;
                            case 2: sendCommand(frequency, TvModel8Codes.power2); break;
                        }
                        break;
                    } else {
                        // A refused press sends nothing and shows the restriction message for
                        // Toast.LENGTH_LONG.
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.restriction_available), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.imgBtnTv:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0: sendCommand(frequency, TvModel8Codes.tv0); break;
                            case 1: sendCommand(frequency, TvModel8Codes.tv1); break;
                            case 2: sendCommand(frequency, TvModel8Codes.tv2); break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.restriction_available), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.btnMute:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0: sendCommand(frequency, TvModel8Codes.mute0); break;
                            case 1: sendCommand(frequency, TvModel8Codes.mute1); break;
                            case 2: sendCommand(frequency, TvModel8Codes.mute2); break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.restriction_available), Toast.LENGTH_LONG).show();
                    }
                    break;
                // Reached by both a tap and a long press, since onLongClick forwards here.
                case R.id.imgBtnVolUp:
                    if(canSend()){
                        switch (deviceType) {
                            case 0: sendCommand(frequency, TvModel8Codes.volUp0); break;
                            case 1: sendCommand(frequency, TvModel8Codes.volUp1); break;
                            case 2: sendCommand(frequency, TvModel8Codes.volUp2); break;
                        }
                    } else{
                        Toast.makeText(getActivity(). getApplicationContext(), getResources().getText(R.string.restriction_available), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.imgBtnVolDown:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0: sendCommand(frequency, TvModel8Codes.volDown0); break;
                            case 1: sendCommand(frequency, TvModel8Codes.volDown1); break;
                            case 2: sendCommand(frequency, TvModel8Codes.volDown2); break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.restriction_available), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.imgBtnChUp:
                    if(canSend()){
                        switch (deviceType) {
                            case 0: sendCommand(frequency, TvModel8Codes.chUp0); break;
                            case 1: sendCommand(frequency, TvModel8Codes.chUp1); break;
                            case 2: sendCommand(frequency, TvModel8Codes.chUp2); break;
                        }
                    } else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.restriction_available), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.imgBtnChDown:
                    if(canSend()){
                        switch (deviceType) {
                            case 0: sendCommand(frequency, TvModel8Codes.chDown0); break;
                            case 1: sendCommand(frequency, TvModel8Codes.chDown1); break;
                            case 2: sendCommand(frequency, TvModel8Codes.chDown2); break;
                        }
                    } else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.restriction_available), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.btnMenu:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0: sendCommand(frequency, TvModel8Codes.menu0); break;
                            case 1: sendCommand(frequency, TvModel8Codes.menu1); break;
                            case 2: sendCommand(frequency, TvModel8Codes.menu2); break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.restriction_available), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.imgBtnInfo:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0: sendCommand(frequency, TvModel8Codes.info0); break;
                            case 1: sendCommand(frequency, TvModel8Codes.info1); break;
                            case 2: sendCommand(frequency, TvModel8Codes.info2); break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.restriction_available), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.imgBtnExit:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0: sendCommand(frequency, TvModel8Codes.exit0); break;
                            case 1: sendCommand(frequency, TvModel8Codes.exit1); break;
                            case 2: sendCommand(frequency, TvModel8Codes.exit2); break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.restriction_available), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.btnReturn:
                    if(canSend()){
                        switch (deviceType) {
                            case 0: sendCommand(frequency, TvModel8Codes.return0); break;
                            case 1: sendCommand(frequency, TvModel8Codes.return1); break;
                            case 2: sendCommand(frequency, TvModel8Codes.return2); break;
                        }
                    } else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.restriction_available), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.btnTPlus:
                    if(canSend()){
                        switch (deviceType) {
                            case 0: sendCommand(frequency, TvModel8Codes.tPlus0); break;
                            case 1: sendCommand(frequency, TvModel8Codes.tPlus1); break;
                            case 2: sendCommand(frequency, TvModel8Codes.tPlus2); break;
                        }
                    } else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.restriction_available), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.btnNextPage:
                    if(canSend()){
                        switch (deviceType) {
                            case 0: sendCommand(frequency, TvModel8Codes.nextPage0); break;
                            case 1: sendCommand(frequency, TvModel8Codes.nextPage1); break;
                            case 2: sendCommand(frequency, TvModel8Codes.nextPage2); break;
                        }
                    } else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.restriction_available), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.btnPrevCh:
                    if(canSend()){
                        switch (deviceType) {
                            case 0: sendCommand(frequency, TvModel8Codes.prevCh0); break;
                            case 1: sendCommand(frequency, TvModel8Codes.prevCh1); break;
                            case 2: sendCommand(frequency, TvModel8Codes.prevCh2); break;
                        }
                    } else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.restriction_available), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.imgBtnPlusList:
                    if(canSend()){
                        switch (deviceType) {
                            case 0: sendCommand(frequency, TvModel8Codes.plusList0); break;
                            case 1: sendCommand(frequency, TvModel8Codes.plusList1); break;
                            case 2: sendCommand(frequency, TvModel8Codes.plusList2); break;
                        }
                    } else{
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.restriction_available), Toast.LENGTH_LONG).show();
                    }
                    break;
                // Each digit press calls canSend again, so the ping state can change between
                // consecutive digits.
                case R.id.btnOne:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0: sendCommand(frequency, TvModel8Codes.one0); break;
                            case 1: sendCommand(frequency, TvModel8Codes.one1); break;
                            case 2: sendCommand(frequency, TvModel8Codes.one2); break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.restriction_available), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.btnTwo:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0: sendCommand(frequency, TvModel8Codes.two0); break;
                            case 1: sendCommand(frequency, TvModel8Codes.two1); break;
                            case 2: sendCommand(frequency, TvModel8Codes.two2); break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.restriction_available), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.btnThree:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0: sendCommand(frequency, TvModel8Codes.three0); break;
                            case 1: sendCommand(frequency, TvModel8Codes.three1); break;
                            case 2: sendCommand(frequency, TvModel8Codes.three2); break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.restriction_available), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.btnFour:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0: sendCommand(frequency, TvModel8Codes.four0); break;
                            case 1: sendCommand(frequency, TvModel8Codes.four1); break;
                            case 2: sendCommand(frequency, TvModel8Codes.four2); break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.restriction_available), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.btnFive:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0: sendCommand(frequency, TvModel8Codes.five0); break;
                            case 1: sendCommand(frequency, TvModel8Codes.five1); break;
                            case 2: sendCommand(frequency, TvModel8Codes.five2); break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.restriction_available), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.btnSix:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0: sendCommand(frequency, TvModel8Codes.six0); break;
                            case 1: sendCommand(frequency, TvModel8Codes.six1); break;
                            case 2: sendCommand(frequency, TvModel8Codes.six2); break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.restriction_available), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.btnSeven:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0: sendCommand(frequency, TvModel8Codes.seven0); break;
                            case 1: sendCommand(frequency, TvModel8Codes.seven1); break;
                            case 2: sendCommand(frequency, TvModel8Codes.seven2); break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.restriction_available), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.btnEight:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0: sendCommand(frequency, TvModel8Codes.eight0); break;
                            case 1: sendCommand(frequency, TvModel8Codes.eight1); break;
                            case 2: sendCommand(frequency, TvModel8Codes.eight2); break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.restriction_available), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.btnNine:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0: sendCommand(frequency, TvModel8Codes.nine0); break;
                            case 1: sendCommand(frequency, TvModel8Codes.nine1); break;
                            case 2: sendCommand(frequency, TvModel8Codes.nine2); break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.restriction_available), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.btnMinusPoint:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0: sendCommand(frequency, TvModel8Codes.minusPoint0); break;
                            case 1: sendCommand(frequency, TvModel8Codes.minusPoint1); break;
                            case 2: sendCommand(frequency, TvModel8Codes.minusPoint2); break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.restriction_available), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.btnZero:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0: sendCommand(frequency, TvModel8Codes.zero0); break;
                            case 1: sendCommand(frequency, TvModel8Codes.zero1); break;
                            case 2: sendCommand(frequency, TvModel8Codes.zero2); break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.restriction_available), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.btnRepeat:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0: sendCommand(frequency, TvModel8Codes.repeat0); break;
                            case 1: sendCommand(frequency, TvModel8Codes.repeat1); break;
                            case 2: sendCommand(frequency, TvModel8Codes.repeat2); break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.restriction_available), Toast.LENGTH_LONG).show();
                    }
                    break;
                // Last case; an id with no case sends nothing and shows no toast, but still counts
                // toward the ad logic below.
                case R.id.btnAudio:
                    if (canSend()) {
                        switch (deviceType) {
                            case 0: sendCommand(frequency, TvModel8Codes.audio0); break;
                            case 1: sendCommand(frequency, TvModel8Codes.audio1); break;
                            case 2: sendCommand(frequency, TvModel8Codes.audio2); break;
                        }
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.restriction_available), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
        // Ad bookkeeping runs for every click, including refused ones and clicks with no emitter,
        // but only for users without a stored login.
        if(prefs.getString("PD_user",null)==null){
            clickCount++;
            // With no poll running, polling starts only on the third click. Trace from clickCount
            // 0: clicks 1 and 2 do nothing, click 3 starts polling and the counter resets; once
            // getAdPollTimer is non-null, every click goes to the else branch.
            if (mainActivity.getAdPollTimer() == null && mainActivity.isAdAllowed() && clickCount == 3) {
                mainActivity.startAdPoll();
            } else {
                // A running poll is cancelled and started again on each click while ads are
                // allowed; if isAdAllowed is false, polling is left as it is.
                if (mainActivity.getAdPollTimer() != null && mainActivity.isAdAllowed()) {
                    mainActivity.cancelAdPoll();
                    mainActivity.startAdPoll();
                }
            }
            // Keeps the counter cycling 1, 2, 3 and back to 0, so clickCount == 3 can match again
            // if the poll timer later becomes null.
            if (clickCount % 3 == 0) {
                clickCount = 0;
            }
        }
        // Checked after the ad logic, so a press with no emitter shows this message instead of the
        // restriction toast.
        if(!mainActivity.emitterDetected){
            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.emitter_toast), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returning true consumes the long press, so releasing the key does not also fire onClick, and
     * the code is sent once per long press.
     */
    @Override
    public boolean onLongClick(View v) {
        onClick(v);
        return true;
    }

    /**
     * This is a one-shot timer that moves pingState from 1 to 2 after the given number of seconds.
     * Each instance owns its own Timer thread.
     */
    class ResetTimer {
        /**
         * Kept so the task can cancel its own Timer after the single run.
         */
        Timer timer;

        /**
         * Converts seconds to milliseconds for Timer.schedule; the task runs once after the delay
         * and does not repeat.
         */
        ResetTimer(int seconds) {
            timer = new Timer();
            timer.schedule(new ResetTask(), seconds * 1000);
        }

        /**
         * Runs on the Timer's own thread, not the UI thread, which is why pingState is volatile.
         */
        class ResetTask extends TimerTask {
            @Override
            public void run() {
                // Only state 1 moves to 2; if a ping succeeded in the meantime and set 0, this
                // expiry has no effect.
                if (pingState == 1) {
                    pingState = 2;
                }
                timer.cancel(); //Terminate the timer thread!
            }
        }
    }

}
