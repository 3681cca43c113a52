/*
 * Shows a TV remote layout whose buttons each send one of three IR code tables from TvModel7Codes,
 * chosen by the deviceType argument, at the frequency argument. A tap goes through onClick. When
 * the host MainActivity reports an emitter, the button's ID picks a code, isNetworkAvailable
 * decides whether to send it or show a toast, and sendCommand vibrates if enabled and hands the
 * code to the IrEmitter. isNetworkAvailable shares internetReachable and pingState with a
 * background ping thread and a CooldownTimer, so its answer depends on earlier taps and on elapsed
 * time. After every tap, unless PD_user is stored, a click counter starts or restarts the host's
 * ad polling; onCreate must run before any tap because it builds prefs and the emitter.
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
import app.tables2.TvModel7Codes;

import com.remotecontrolsky.R;
import com.remotecontrolsky.activity.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This remote screen maps each view ID to a set of IR codes, one table per deviceType. It
 * transmits only when the host detected an emitter and only after a network check, and it counts clicks to drive
 * the host activity's ad polling.
 */
public class RemoteFragment3 extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Bundle key for the carrier frequency. newInstance writes and onCreate reads through this
     * same field, so the two always agree.
     */
    private static String frequencyKey = "Frequency";
    /**
     * Bundle key for the device type, shared by newInstance and onCreate in the same way as
     * frequencyKey.
     */
    private static String deviceTypeKey = "DeviceType";
    /**
     * Carrier frequency passed unchanged with every transmitted code. It stays 0 if the fragment
     * was created without arguments.
     */
    private int frequency;
    /**
     * Selects which of the three tables per button is sent: 0, 1 or 2. It is set only in onCreate,
     * so the choice is fixed for the fragment's life.
     */
    private int deviceType;
    /**
     * Taps counted toward ad polling. It is reset to 0 whenever it reaches a multiple of 3, so
     * between taps it stays in 0..2.
     */
    private int clickCount;

    /**
     * Built once in onCreate from the stored emitter type. Every transmission goes through this
     * instance.
     */
    private IrEmitter emitter;
    /**
     * Default shared preferences, read for PD_user on each network check and on each tap.
     */
    private SharedPreferences prefs;

    /**
     * Written by the ping thread and read on the UI thread, hence volatile. It becomes true after
     * a successful ping, and isNetworkAvailable clears it at random so that the ping is repeated
     * from time to time.
     */
    private volatile boolean internetReachable;
    /**
     * A new thread is created only when none exists or the previous one has terminated, so taps
     * never start a second ping while one is running.
     */
    private Thread pingThread;
    /**
     * isNetworkAvailable moves this from 0 to 1 when it opens a cooldown window. The CooldownTimer
     * moves it from 1 to 2 if it fires first, and only a successful ping brings it back to 0.
     */
    private volatile byte pingState;  // 0: idle, 1: waiting for a ping result, 2: waiting time expired

    /**
     * Both values go into the argument Bundle rather than into fields, because the platform
     * restores a fragment's arguments when it recreates the fragment, and onCreate reads them from
     * there.
     */
    public static RemoteFragment3 newInstance(int frequency, int deviceType) {
        RemoteFragment3 f = new RemoteFragment3();
        Bundle args = new Bundle();
        args.putInt(frequencyKey, frequency);
        args.putInt(deviceTypeKey, deviceType);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, frequency and deviceType keep their default 0, so the TYPE_0 tables
        // are sent at frequency 0.
        if (getArguments() != null) {
            frequency = getArguments().getInt(frequencyKey);
            deviceType = getArguments().getInt(deviceTypeKey);
        }

        // The application context is used for both objects, so they are tied to the application
        // rather than to the hosting activity instance.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // The stored EMITTER value picks the emitter type; the fallback applies only when nothing
        // has been saved under that key.
        emitter = IrEmitter.create(EmitterType.fromValue(prefs.getInt("EMITTER", 4)), getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself. Each ID registered below must also have a case in onClick; an ID without one
        // still counts toward ad polling but sends nothing.
        View view = inflater.inflate(R.layout.fragment_remote_3, container, false);

        ((ImageButton) view.findViewById(R.id.key_2054)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2080)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2050)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2039)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2047)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2033)).setOnClickListener(this);

        // these also react to a long press
        final ImageView firstHoldButton = (ImageView) view.findViewById(R.id.key_2090);
        // These four views also get a long-press listener. A hold sends one code through
        // onLongClick, and a short tap sends one through onClick, never both for the same press.
        firstHoldButton.setOnClickListener(this);
        firstHoldButton.setOnLongClickListener(this);
        final ImageView secondHoldButton = (ImageView) view.findViewById(R.id.key_2089);
        secondHoldButton.setOnClickListener(this);
        secondHoldButton.setOnLongClickListener(this);
        final ImageView thirdHoldButton = (ImageView) view.findViewById(R.id.key_2029);
        thirdHoldButton.setOnClickListener(this);
        thirdHoldButton.setOnLongClickListener(this);
        final ImageView fourthHoldButton = (ImageView) view.findViewById(R.id.key_2028);
        fourthHoldButton.setOnClickListener(this);
        fourthHoldButton.setOnLongClickListener(this);

        ((ImageButton) view.findViewById(R.id.key_2088)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2044)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2031)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2072)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2032)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2024)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2042)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2048)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2056)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2012)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2013)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2014)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2016)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2017)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2018)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2019)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2020)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2021)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2030)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2011)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2053)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2022)).setOnClickListener(this);

        return view;
    }

    /**
     * Vibrates first when haptic feedback is enabled, then transmits, so the feedback is given
     * before the transmission starts.
     */
    private void sendCommand(int freq, int[] codes) {
        // Preferences are read on each call, so a change to haptic_feedback applies from the next
        // tap without recreating the fragment. The setting is off unless it has been stored as
        // true.
        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("haptic_feedback", false))
            new HapticFeedback(getActivity().getApplicationContext()).vibrate();
        // freq and codes go to the emitter exactly as given, with no check on their values here.
        emitter.transmit(freq, codes);
    }

    /**
     * Answers whether a tap may transmit. When PD_user is stored it returns true at once with no
     * network work. Otherwise the answer comes from the cached ping result, the active network
     * info and pingState, and the call needs an attached activity for getSystemService.
     */
    public boolean isNetworkAvailable() {
        String user = prefs.getString("PD_user", null);
        if(user == null) {
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Cached-success path: no new ping is started, and the answer only follows whether an
            // active network is connected or connecting.
            if(internetReachable) {
                // Math.random() lies in [0,1), so num equals 5 with a chance of 1 in 19. In that
                // case internetReachable is cleared and the next call goes back through the ping
                // branch, while this call still answers from the network info.
                int num = (int)((Math.random() * (20 - 1)) + 1);  //RANDOM NUMBER GEN 1 to 19
                if(num == 5) {
                    internetReachable = false;
                }
                return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
            } else {                                              //IF NETWORK IS REACHABLE, BUT NOT PINGED YET, START SCHEDULE FOR A PING TEST AND INIT PRECAUTION TIMER
                // With no active network that is connected or connecting, the call returns false
                // without starting a ping or touching pingState.
                if(cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
                    // Repeated taps during a running ping share its single result instead of each
                    // launching a process.
                    if(pingThread == null || pingThread.getState() == Thread.State.TERMINATED) {
                        pingThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Runtime runtime = Runtime.getRuntime();
                                try {
                                    // Runs the system ping binary for one packet and blocks this
                                    // background thread until it exits. An exit value of 0 means a
                                    // reply arrived.
                                    Process mIpAddrProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                                    int mExitValue = mIpAddrProcess.waitFor();
                                    // The finished process is destroyed before the variable is
                                    // reused for the retry.
                                    mIpAddrProcess.destroy();
                                    // One retry after a failure, so a single lost packet does not
                                    // mark the network unreachable.
                                    if(mExitValue != 0) {
                                        mIpAddrProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                                        mExitValue = mIpAddrProcess.waitFor();
                                        mIpAddrProcess.destroy();
                                    }
                                    // Holds the second attempt's result if the first failed. Only
                                    // success resets pingState to 0; a failure leaves it as is, so
                                    // a running cooldown can still move it to 2.
                                    internetReachable = mExitValue == 0;
                                    if(internetReachable) pingState = 0;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                        pingThread.start();
                    }
                    // State 0 means no cooldown is running, so this call opens a 15-second window
                    // and answers true while the ping runs. Example: the first tap at t=0 sets
                    // state 1; if no ping succeeds by t=15 s, the timer sets 2 and later taps get
                    // false.
                    if(pingState == 0) {
                        pingState = 1;
                        new CooldownTimer(15);
                    } else if(pingState == 2) return false;
                    // State 1 means the call is inside the open window, so it answers true.
                    return true;
                } else return false;
            }
        }
        // Reached only when PD_user is stored.
        return true;
    }

    /**
     * Shared handler for every registered view, long presses included. Each case follows one
     * pattern: check the network, then send the button's table for deviceType or show the
     * no-internet toast. The network check runs once per tap before deviceType is looked at, so it
     * updates pingState even when nothing is sent.
     */
    @Override
    public void onClick(View v) {
        // The cast requires the host to be MainActivity, because emitterDetected and the ad-poll
        // methods are read from it.
        MainActivity mainActivity = (MainActivity) getActivity();
        // Without an emitter, no code is sent and no network check is made.
        if (mainActivity.emitterDetected) {
            // Each ID maps to one BUTTON_n set, and only BUTTON_1 to BUTTON_31 are used. key_2053
            // and key_2032 both send BUTTON_15.
            switch (v.getId()) {
                case R.id.key_2054:
                    if(isNetworkAvailable()) {
                        // deviceType picks the TYPE_0, TYPE_1 or TYPE_2 column of the same
                        // BUTTON_n.
                        switch (deviceType) {
                            case 0:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_1_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_1_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_1_TYPE_2);
                                break;
                            // A deviceType outside 0..2 lands here and nothing is sent, even
                            // though the network check above has already run.
                            default:
                                break;
                        }
                        break;
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                case R.id.key_2080:
                    if(isNetworkAvailable()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_2_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_2_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_2_TYPE_2);
                                break;
                            default:
                                break;
                        }
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                case R.id.key_2050:
                    if(isNetworkAvailable()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_3_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_3_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_3_TYPE_2);
                                break;
                            default:
                                break;
                        }
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                case R.id.key_2039:
                    if(isNetworkAvailable()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_4_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_4_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_4_TYPE_2);
                                break;
                            default:
                                break;
                        }
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                case R.id.key_2047:
                    if(isNetworkAvailable()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_5_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_5_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_5_TYPE_2);
                                break;
                            default:
                                break;
                        }
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                case R.id.key_2033:
                    if(isNetworkAvailable()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_6_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_6_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_6_TYPE_2);
                                break;
                            default:
                                break;
                        }
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                // key_2090, key_2089, key_2029 and key_2028 are the four long-press views, so
                // holding them also reaches these cases and sends BUTTON_7 to BUTTON_10.
                case R.id.key_2090:
                    if(isNetworkAvailable()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_7_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_7_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_7_TYPE_2);
                                break;
                            default:
                                break;
                        }
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                case R.id.key_2089:
                    if(isNetworkAvailable()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_8_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_8_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_8_TYPE_2);
                                break;
                            default:
                                break;
                        }
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                case R.id.key_2029:
                    if(isNetworkAvailable()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_9_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_9_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_9_TYPE_2);
                                break;
                            default:
                                break;
                        }
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                case R.id.key_2028:
                    if(isNetworkAvailable()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_10_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_10_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_10_TYPE_2);
                                break;
                            default:
                                break;
                        }
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                case R.id.key_2088:
                    if(isNetworkAvailable()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_11_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_11_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_11_TYPE_2);
                                break;
                            default:
                                break;
                        }
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                case R.id.key_2044:
                    if(isNetworkAvailable()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_12_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_12_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_12_TYPE_2);
                                break;
                            default:
                                break;
                        }
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                case R.id.key_2031:
                    if(isNetworkAvailable()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_13_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_13_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_13_TYPE_2);
                                break;
                            default:
                                break;
                        }
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                case R.id.key_2072:
                    if(isNetworkAvailable()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_14_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_14_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_14_TYPE_2);
                                break;
                            default:
                                break;
                        }
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                case R.id.key_2032:
                    if(isNetworkAvailable()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_15_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_15_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_15_TYPE_2);
                                break;
                            default:
                                break;
                        }
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                case R.id.key_2024:
                    if(isNetworkAvailable()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_16_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_16_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_16_TYPE_2);
                                break;
                            default:
                                break;
                        }
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                case R.id.key_2042:
                    if(isNetworkAvailable()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_17_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_17_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_17_TYPE_2);
                                break;
                            default:
                                break;
                        }
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                case R.id.key_2048:
                    if(isNetworkAvailable()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_18_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_18_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_18_TYPE_2);
                                break;
                            default:
                                break;
                        }
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                case R.id.key_2056:
                    if(isNetworkAvailable()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_19_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_19_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_19_TYPE_2);
                                break;
                            default:
                                break;
                        }
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                case R.id.key_2012:
                    if(isNetworkAvailable()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_20_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_20_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_20_TYPE_2);
                                break;
                            default:
                                break;
                        }
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                case R.id.key_2013:
                    if(isNetworkAvailable()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_21_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_21_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_21_TYPE_2);
                                break;
                            default:
                                break;
                        }
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                case R.id.key_2014:
                    if(isNetworkAvailable()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_22_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_22_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_22_TYPE_2);
                                break;
                            default:
                                break;
                        }
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                case R.id.key_2016:
                    if(isNetworkAvailable()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_23_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_23_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_23_TYPE_2);
                                break;
                            default:
                                break;
                        }
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                case R.id.key_2017:
                    if(isNetworkAvailable()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_24_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_24_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_24_TYPE_2);
                                break;
                            default:
                                break;
                        }
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                case R.id.key_2018:
                    if(isNetworkAvailable()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_25_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_25_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_25_TYPE_2);
                                break;
                            default:
                                break;
                        }
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                case R.id.key_2019:
                    if(isNetworkAvailable()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_26_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_26_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_26_TYPE_2);
                                break;
                            default:
                                break;
                        }
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                case R.id.key_2020:
                    if(isNetworkAvailable()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_27_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_27_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_27_TYPE_2);
                                break;
                            default:
                                break;
                        }
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                case R.id.key_2021:
                    if(isNetworkAvailable()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_28_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_28_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_28_TYPE_2);
                                break;
                            default:
                                break;
                        }
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                case R.id.key_2030:
                    if(isNetworkAvailable()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_29_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_29_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_29_TYPE_2);
                                break;
                            default:
                                break;
                        }
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                case R.id.key_2011:
                    if(isNetworkAvailable()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_30_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_30_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_30_TYPE_2);
                                break;
                            default:
                                break;
                        }
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                case R.id.key_2053:
                    // sends the same codes as R.id.key_2032
                    if(isNetworkAvailable()) {
                        switch (deviceType) {
                            case 0:
                                // These are the BUTTON_15 tables, the same ones the R.id.key_2032
                                // case sends.
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_15_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_15_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_15_TYPE_2);
                                break;
                            default:
                                break;
                        }
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
                // key_2022 sends BUTTON_31, the highest table used here.
                case R.id.key_2022:
                    if(isNetworkAvailable()) {
                        switch (deviceType) {
                            case 0:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_31_TYPE_0);
                                break;
                            case 1:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_31_TYPE_1);
                                break;
                            case 2:
                                sendCommand(this.frequency, TvModel7Codes.BUTTON_31_TYPE_2);
                                break;
                            default:
                                break;
                        }
                    } else Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    break;
            }
        }
        // Clicks are counted only when PD_user is unset. This runs with or without an emitter,
        // and whether or not a code was sent.
        if(prefs.getString("PD_user", null) == null) {
            // Counted per tap, including long presses and taps where no code was sent.
            clickCount++;
            // With no poll running, polling starts only on the third counted tap and only if ads
            // are allowed. Example: taps 1 and 2 do nothing, and tap 3 starts polling and the
            // count wraps to 0.
            if(mainActivity.getAdPollTimer() == null && mainActivity.isAdAllowed() && clickCount == 3) mainActivity.startAdPoll();
            else if(mainActivity.getAdPollTimer() != null && mainActivity.isAdAllowed()) {
                mainActivity.cancelAdPoll();
                mainActivity.startAdPoll();
            }
            // The wrap happens whether or not polling started. If ads are not allowed on tap 3,
            // the count still restarts at 0 and three more taps are needed.
            if(clickCount % 3 == 0) clickCount = 0;
        }
        // Without an emitter this message shows on every tap, since the button switch above was
        // skipped.
        if (!mainActivity.emitterDetected) {
            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.emitter_not_found_toast), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Delegates to onClick so that a hold sends the same code as a tap. Returning true consumes
     * the long press, so the view does not also report a click when the finger lifts.
     */
    @Override
    public boolean onLongClick(View v) {
        onClick(v);
        return true;
    }

    /**
     * Moves pingState from 1 to 2 after a delay, which closes the window in which
     * isNetworkAvailable answers true while a ping is pending. Each instance owns one Timer, and
     * no reference to the instance is kept after construction.
     */
    class CooldownTimer {
        /**
         * Cancelled by its own task after the single run, which lets the Timer's background thread
         * end.
         */
        Timer timer;

        CooldownTimer(int durationInSeconds) {
            timer = new Timer();
            // The delay is converted from seconds to milliseconds, so 15 becomes 15000. The task
            // runs once and does not repeat.
            timer.schedule(new CooldownTask(), durationInSeconds * 1000);
        }

        class CooldownTask extends TimerTask {
            @Override
            public void run() {
                // Only state 1 changes. A state already reset to 0 by a successful ping stays 0.
                if(pingState == 1) pingState = 2;
                // Cancelling from inside the task is allowed; the Timer's thread ends after this
                // run.
                timer.cancel();
            }
        }
    }
}
