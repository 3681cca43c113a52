/*
 * Shows a remote-control keypad and turns each button press into an infrared code sent through an
 * IrEmitter, picking one of three code tables from the device type. For users with no "PD_user"
 * preference, each gated press first passes through isConnectionReady, which needs an active
 * network and a successful ping. A short grace period lets presses through while that ping is
 * pending. The ping thread, a cooldown timer thread and the UI thread share the networkPinged and
 * cooldownState flags. Presses are also counted to start or restart the hosting activity's ad
 * poll.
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
import app.tables2.TvModel3Codes;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as both the click and long-click listener for every keypad view it inflates, so all
 * presses go through onClick. onCreate must run before any press, because it sets the preferences
 * and transmitter that onClick and isConnectionReady use.
 */
public class RemotePadFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Bundle keys that newInstance writes and onCreate reads; the two must match or the values
     * fall back to 0.
     */
    private static String FREQUENCY_KEY = "Frequency";
    private static String DEVICE_TYPE_KEY = "DeviceType";

    /**
     * Built once in onCreate from the "EMITTER" preference and used by transmit for every code
     * sent.
     */
    private IrEmitter transmitter;
    private SharedPreferences preferences;
    private int frequency;
    private int deviceType;
    /**
     * At most one ping thread runs at a time; isConnectionReady starts a new one only when this is
     * null or has terminated.
     */
    private Thread pingThread;
    /**
     * Written by the ping thread and read on the UI thread, so it is volatile. When true,
     * isConnectionReady skips the ping and the cooldown and checks only connectivity.
     */
    private volatile boolean networkPinged;
    /**
     * Cooldown state shared by three threads: the UI thread sets 1, the timer thread moves 1 to 2,
     * and a successful ping resets it to 0.
     */
    private volatile byte cooldownState;
    /**
     * Counts presses by users without "PD_user" and is reset to 0 at each multiple of 3, so it
     * stays between 0 and 2 between presses.
     */
    private int pressCount;

    /**
     * Puts the frequency and device type into the argument Bundle rather than constructor fields,
     * because the fragment framework keeps arguments when it recreates the fragment and onCreate
     * reads them back from there.
     */
    public static RemotePadFragment newInstance(int frequency, int type) {
        RemotePadFragment fragment = new RemotePadFragment();
        Bundle args = new Bundle();
        args.putInt(FREQUENCY_KEY, frequency);
        args.putInt(DEVICE_TYPE_KEY, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the "haptic_feedback" preference fresh on each send, so a change takes effect on the
     * next press. It defaults to false, so there is no vibration unless the user turned it on. The
     * vibration comes before the code is sent.
     */
    private void transmit(int frequency, int[] codes) {
        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("haptic_feedback",
                false)) {
            new HapticFeedback(getActivity().getApplicationContext()).vibrate();
        }
        // Sends the pattern at the frequency given by the caller; onClick always passes the
        // frequency field stored from the arguments.
        transmitter.transmit(frequency, codes);
    }

    /**
     * Decides whether a gated press may send its code. A user with a "PD_user" preference always
     * gets true. Otherwise it needs an active or connecting network, and then either a past
     * successful ping or the 15-second grace period that starts the first time the network is seen
     * without a ping result. It runs on every gated press and has side effects: it may start the
     * ping thread and the cooldown timer.
     */
    public boolean isConnectionReady() {
        // Any stored "PD_user" value, even an empty one, skips every check below and reaches the
        // final return true.
        String username = preferences.getString("PD_user", null);
        if (username == null) {
            ConnectivityManager cm =
                    (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (networkPinged) {
                // occasionally forget the ping result so the ping runs again
                if ((int) (Math.random() * 19.0 + 1.0) == 5) {
                    networkPinged = false;
                }
                // Even with a past ping success, the press still needs a network that is connected
                // or connecting right now.
                boolean connected = cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
                return connected;
            } else {
                // With no network at all, no ping is started and the press is refused at once.
                if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {
                    // Stops a second ping thread from starting while one is still running, since
                    // rapid presses would otherwise each spawn their own process.
                    if (pingThread == null || pingThread.getState() == Thread.State.TERMINATED) {
                        pingThread = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // Runs off the UI thread because waitFor blocks until each ping
                                // process exits.
                                Runtime runtime = Runtime.getRuntime();
                                try {
                                    // Sends a single ping to a fixed address. An exit code of 0
                                    // means a reply came back.
                                    Process process = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                                    int pingResult = process.waitFor();
                                    process.destroy();
                                    // One failed ping is retried once, so a single lost packet
                                    // does not count as no connection. At most two processes are
                                    // run per thread.
                                    if (pingResult != 0) {
                                        process = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                                        pingResult = process.waitFor();
                                        process.destroy();
                                    }
                                    // A failed ping leaves cooldownState unchanged. If the grace
                                    // period has already expired (state 2), presses stay refused
                                    // until a later ping succeeds.
                                    networkPinged = pingResult == 0;
                                    if (networkPinged) {
                                        // Resetting to 0 means that if networkPinged is later
                                        // cleared by the random check, the next press opens a
                                        // fresh grace period instead of being refused.
                                        cooldownState = 0;
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                        });
                        pingThread.start();
                    }
                    // 0: no cooldown running, 1: cooldown running, 2: cooldown expired
                    if (cooldownState == 0) {
                        // Marks the grace period as running before its timer exists, so presses
                        // during the next 15 seconds reach the state-1 path and do not create more
                        // timers.
                        cooldownState = 1;
                        new CooldownTimer(15);
                        // The press that opens the grace period is allowed even though the ping
                        // has not finished.
                        return true;
                    } else if (cooldownState == 2) {
                        // Grace period over with no successful ping: the press is refused,
                        // although the ping thread started above may still set networkPinged for a
                        // later press.
                        return false;
                    }
                } else {
                    // Reached only when there is no active or connecting network.
                    return false;
                }
            }
        }
        // Reached for a "PD_user" user, or while the grace period is running (state 1) and the
        // ping has not yet succeeded.
        return true;
    }

    /**
     * Handles both taps and long-presses. When an emitter is present, it sends the pressed key's
     * code if isConnectionReady allows it, or shows a toast if not. After that it always updates
     * the press count for the ad poll, and it warns if no emitter is present. It assumes the host
     * activity is a MainActivity; any other host fails at the cast.
     */
    @Override
    public void onClick(View v) {
        MainActivity activity = (MainActivity) getActivity();

        // Without a detected emitter, no code is sent and isConnectionReady is not called, but the
        // press still counts toward the ad poll below.
        if (activity.emitterDetected) {
            switch (v.getId()) {
                case R.id.mute:
                    if (isConnectionReady()) {
                        // Device types 0, 1 and 2 pick the Small, Wide and Narrow tables in that
                        // order. Any other value matches no case, so nothing is sent and no toast
                        // is shown.
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel3Codes.muteSmall);
                                break;
                            case 1:
                                transmit(frequency, TvModel3Codes.muteWide);
                                break;
                            case 2:
                                transmit(frequency, TvModel3Codes.muteNarrow);
                                break;
                        }
                        // Each key case ends in its own break, so one press sends at most one code
                        // and never falls into the next case.
                        break;
                    } else {
                        // A refused press shows this toast instead of sending. The same string is
                        // used for every gated key.
                        Toast.makeText(getActivity().getApplicationContext(),
                                getResources().getText(R.string.closed_caption_not_working),
                                Toast.LENGTH_LONG).show();
                        break;
                    }

                case R.id.guide:
                    if (isConnectionReady()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel3Codes.guideSmall);
                                break;
                            case 1:
                                transmit(frequency, TvModel3Codes.guideWide);
                                break;
                            case 2:
                                transmit(frequency, TvModel3Codes.guideNarrow);
                                break;
                        }
                        break;
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                getResources().getText(R.string.closed_caption_not_working),
                                Toast.LENGTH_LONG).show();
                        break;
                    }

                // This key never calls isConnectionReady or transmit. It only shows a message, so
                // it never starts a ping or a cooldown.
                case R.id.closed_captioning:
                    Toast.makeText(getActivity().getApplicationContext(),
                            R.string.not_functional, Toast.LENGTH_LONG).show();
                    break;

                case R.id.home:
                    if (isConnectionReady()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel3Codes.homeSmall);
                                break;
                            case 1:
                                transmit(frequency, TvModel3Codes.homeWide);
                                break;
                            case 2:
                                transmit(frequency, TvModel3Codes.homeNarrow);
                                break;
                        }
                        break;
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                getResources().getText(R.string.closed_caption_not_working),
                                Toast.LENGTH_LONG).show();
                        break;
                    }

                case R.id.chevron_up:
                    if (isConnectionReady()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel3Codes.chevronUpSmall);
                                break;
                            case 1:
                                transmit(frequency, TvModel3Codes.chevronUpWide);
                                break;
                            case 2:
                                transmit(frequency, TvModel3Codes.chevronUpNarrow);
                                break;
                        }
                        break;
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                getResources().getText(R.string.closed_caption_not_working),
                                Toast.LENGTH_LONG).show();
                        break;
                    }

                case R.id.chevron_left:
                    if (isConnectionReady()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel3Codes.chevronLeftSmall);
                                break;
                            case 1:
                                transmit(frequency, TvModel3Codes.chevronLeftWide);
                                break;
                            case 2:
                                transmit(frequency, TvModel3Codes.chevronLeftNarrow);
                                break;
                        }
                        break;
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                getResources().getText(R.string.closed_caption_not_working),
                                Toast.LENGTH_LONG).show();
                        break;
                    }

                case R.id.center_button:
                    if (isConnectionReady()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel3Codes.centerSmall);
                                break;
                            case 1:
                                transmit(frequency, TvModel3Codes.centerWide);
                                break;
                            case 2:
                                transmit(frequency, TvModel3Codes.centerNarrow);
                                break;
                        }
                        break;
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                getResources().getText(R.string.closed_caption_not_working),
                                Toast.LENGTH_LONG).show();
                        break;
                    }

                case R.id.chevron_right:
                    if (isConnectionReady()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel3Codes.chevronRightSmall);
                                break;
                            case 1:
                                transmit(frequency, TvModel3Codes.chevronRightWide);
                                break;
                            case 2:
                                transmit(frequency, TvModel3Codes.chevronRightNarrow);
                                break;
                        }
                        break;
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                getResources().getText(R.string.closed_caption_not_working),
                                Toast.LENGTH_LONG).show();
                        break;
                    }

                case R.id.chevron_down:
                    if (isConnectionReady()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel3Codes.chevronDownSmall);
                                break;
                            case 1:
                                transmit(frequency, TvModel3Codes.chevronDownWide);
                                break;
                            case 2:
                                transmit(frequency, TvModel3Codes.chevronDownNarrow);
                                break;
                        }
                        break;
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                getResources().getText(R.string.closed_caption_not_working),
                                Toast.LENGTH_LONG).show();
                        break;
                    }

                case R.id.plus:
                    if (isConnectionReady()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel3Codes.plusSmall);
                                break;
                            case 1:
                                transmit(frequency, TvModel3Codes.plusWide);
                                break;
                            case 2:
                                transmit(frequency, TvModel3Codes.plusNarrow);
                                break;
                        }
                        break;
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                getResources().getText(R.string.closed_caption_not_working),
                                Toast.LENGTH_LONG).show();
                        break;
                    }

                case R.id.minus:
                    if (isConnectionReady()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel3Codes.minusSmall);
                                break;
                            case 1:
                                transmit(frequency, TvModel3Codes.minusWide);
                                break;
                            case 2:
                                transmit(frequency, TvModel3Codes.minusNarrow);
                                break;
                        }
                        break;
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                getResources().getText(R.string.closed_caption_not_working),
                                Toast.LENGTH_LONG).show();
                        break;
                    }

                case R.id.on_demand:
                    if (isConnectionReady()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel3Codes.onDemandSmall);
                                break;
                            case 1:
                                transmit(frequency, TvModel3Codes.onDemandWide);
                                break;
                            case 2:
                                transmit(frequency, TvModel3Codes.onDemandNarrow);
                                break;
                        }
                        break;
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                getResources().getText(R.string.closed_caption_not_working),
                                Toast.LENGTH_LONG).show();
                        break;
                    }

                case R.id.keypad_one:
                    if (isConnectionReady()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel3Codes.keypadOneSmall);
                                break;
                            case 1:
                                transmit(frequency, TvModel3Codes.keypadOneWide);
                                break;
                            case 2:
                                transmit(frequency, TvModel3Codes.keypadOneNarrow);
                                break;
                        }
                        break;
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                getResources().getText(R.string.closed_caption_not_working),
                                Toast.LENGTH_LONG).show();
                        break;
                    }

                case R.id.keypad_two:
                    if (isConnectionReady()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel3Codes.keypadTwoSmall);
                                break;
                            case 1:
                                transmit(frequency, TvModel3Codes.keypadTwoWide);
                                break;
                            case 2:
                                transmit(frequency, TvModel3Codes.keypadTwoNarrow);
                                break;
                        }
                        break;
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                getResources().getText(R.string.closed_caption_not_working),
                                Toast.LENGTH_LONG).show();
                        break;
                    }

                case R.id.keypad_three:
                    if (isConnectionReady()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel3Codes.keypadThreeSmall);
                                break;
                            case 1:
                                transmit(frequency, TvModel3Codes.keypadThreeWide);
                                break;
                            case 2:
                                transmit(frequency, TvModel3Codes.keypadThreeNarrow);
                                break;
                        }
                        break;
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                getResources().getText(R.string.closed_caption_not_working),
                                Toast.LENGTH_LONG).show();
                        break;
                    }

                case R.id.keypad_four:
                    if (isConnectionReady()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel3Codes.keypadFourSmall);
                                break;
                            case 1:
                                transmit(frequency, TvModel3Codes.keypadFourWide);
                                break;
                            case 2:
                                transmit(frequency, TvModel3Codes.keypadFourNarrow);
                                break;
                        }
                        break;
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                getResources().getText(R.string.closed_caption_not_working),
                                Toast.LENGTH_LONG).show();
                        break;
                    }

                case R.id.keypad_five:
                    if (isConnectionReady()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel3Codes.keypadFiveSmall);
                                break;
                            case 1:
                                transmit(frequency, TvModel3Codes.keypadFiveWide);
                                break;
                            case 2:
                                transmit(frequency, TvModel3Codes.keypadFiveNarrow);
                                break;
                        }
                        break;
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                getResources().getText(R.string.closed_caption_not_working),
                                Toast.LENGTH_LONG).show();
                        break;
                    }

                case R.id.keypad_six:
                    if (isConnectionReady()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel3Codes.keypadSixSmall);
                                break;
                            case 1:
                                transmit(frequency, TvModel3Codes.keypadSixWide);
                                break;
                            case 2:
                                transmit(frequency, TvModel3Codes.keypadSixNarrow);
                                break;
                        }
                        break;
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                getResources().getText(R.string.closed_caption_not_working),
                                Toast.LENGTH_LONG).show();
                        break;
                    }

                case R.id.keypad_seven:
                    if (isConnectionReady()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel3Codes.keypadSevenSmall);
                                break;
                            case 1:
                                transmit(frequency, TvModel3Codes.keypadSevenWide);
                                break;
                            case 2:
                                transmit(frequency, TvModel3Codes.keypadSevenNarrow);
                                break;
                        }
                        break;
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                getResources().getText(R.string.closed_caption_not_working),
                                Toast.LENGTH_LONG).show();
                        break;
                    }

                case R.id.keypad_eight:
                    if (isConnectionReady()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel3Codes.keypadEightSmall);
                                break;
                            case 1:
                                transmit(frequency, TvModel3Codes.keypadEightWide);
                                break;
                            case 2:
                                transmit(frequency, TvModel3Codes.keypadEightNarrow);
                                break;
                        }
                        break;
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                getResources().getText(R.string.closed_caption_not_working),
                                Toast.LENGTH_LONG).show();
                        break;
                    }

                case R.id.keypad_nine:
                    if (isConnectionReady()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel3Codes.keypadNineSmall);
                                break;
                            case 1:
                                transmit(frequency, TvModel3Codes.keypadNineWide);
                                break;
                            case 2:
                                transmit(frequency, TvModel3Codes.keypadNineNarrow);
                                break;
                        }
                        break;
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                getResources().getText(R.string.closed_caption_not_working),
                                Toast.LENGTH_LONG).show();
                        break;
                    }

                case R.id.keypad_zero:
                    if (isConnectionReady()) {
                        switch (deviceType) {
                            case 0:
                                transmit(frequency, TvModel3Codes.keypadZeroSmall);
                                break;
                            case 1:
                                transmit(frequency, TvModel3Codes.keypadZeroWide);
                                break;
                            case 2:
                                transmit(frequency, TvModel3Codes.keypadZeroNarrow);
                                break;
                        }
                        break;
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(),
                                getResources().getText(R.string.closed_caption_not_working),
                                Toast.LENGTH_LONG).show();
                        break;
                    }
            }
        }


        // every third press by a user without "PD_user" starts the ad poll
        if (preferences.getString("PD_user", null) == null) {
            // Counted even when no emitter is detected or the press was refused, because this
            // block runs after the key switch whatever its result.
            pressCount++;

            // With no poll timer running, only the press that brings the count to exactly 3 starts
            // one. For example, presses 1 and 2 do nothing here, and press 3 starts the poll and
            // is then reset to 0 below.
            if (activity.getAdPollTimer() == null && activity.isAdAllowed() && pressCount == 3) {
                activity.startAdPoll();
            } else if (activity.getAdPollTimer() != null && activity.isAdAllowed()) {
                activity.cancelAdPoll();
                activity.startAdPoll();
            }

            // Resets at 3 so the next start needs three new presses. The count never grows past 3.
            if (pressCount % 3 == 0) {
                pressCount = 0;
            }
        }

        // Tested after the counting so the warning appears for every press made without an
        // emitter, right after that press was counted.
        if (!activity.emitterDetected) {
            Toast.makeText(getActivity().getApplicationContext(),
                    getResources().getString(R.string.emitter_toast_warning),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the launch arguments and builds the preferences and transmitter before any view
     * exists. Both are used by isConnectionReady and transmit.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no arguments were set, frequency and deviceType keep their default 0, so presses use
        // the Small tables at frequency 0. Bundle.getInt also returns 0 for a missing key.
        if (getArguments() != null) {
            frequency = getArguments().getInt(FREQUENCY_KEY);
            deviceType = getArguments().getInt(DEVICE_TYPE_KEY);
        }
        // Uses the application context, so these preferences are the same ones transmit reads
        // through the activity.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().
                getApplicationContext());
        // A missing "EMITTER" preference falls back to the value 4, which is turned into an
        // EmitterType before the emitter is created. The choice is fixed for this fragment's
        // lifetime, so changing the preference takes effect only in a new instance.
        transmitter =
                IrEmitter.create(EmitterType.fromValue(preferences.getInt("EMITTER", 4)),
                        getActivity().getApplicationContext());
    }

    /**
     * Inflates the pad and routes every button to this fragment's onClick. Only the four direction
     * arrows also get a long-click listener, so long-pressing any other key does nothing extra.
     * Each findViewById cast assumes the layout uses these widget types under these ids.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.remote_pad_layout, container, false);

        ImageButton muteButton = (ImageButton) view.findViewById(R.id.mute);
        muteButton.setOnClickListener(this);

        // The arrows are ImageViews, not buttons, so they respond to taps only because a click
        // listener is set here.
        ImageView chevronUp = (ImageView) view.findViewById(R.id.chevron_up);
        chevronUp.setOnClickListener(this);
        chevronUp.setOnLongClickListener(this);

        ImageView chevronDown = (ImageView) view.findViewById(R.id.chevron_down);
        chevronDown.setOnClickListener(this);
        chevronDown.setOnLongClickListener(this);

        ImageView chevronLeft = (ImageView) view.findViewById(R.id.chevron_left);
        chevronLeft.setOnClickListener(this);
        chevronLeft.setOnLongClickListener(this);

        ImageView chevronRight = (ImageView) view.findViewById(R.id.chevron_right);
        chevronRight.setOnClickListener(this);
        chevronRight.setOnLongClickListener(this);

        Button centerButton = (Button) view.findViewById(R.id.center_button);
        centerButton.setOnClickListener(this);

        ImageButton homeButton = (ImageButton) view.findViewById(R.id.home);
        homeButton.setOnClickListener(this);

        ImageButton guideButton = (ImageButton) view.findViewById(R.id.guide);
        guideButton.setOnClickListener(this);

        ImageButton onDemand = (ImageButton) view.findViewById(R.id.on_demand);
        onDemand.setOnClickListener(this);

        ImageButton plus = (ImageButton) view.findViewById(R.id.plus);
        plus.setOnClickListener(this);

        ImageButton minus = (ImageButton) view.findViewById(R.id.minus);
        minus.setOnClickListener(this);

        Button CC = (Button) view.findViewById(R.id.closed_captioning);
        CC.setOnClickListener(this);

        Button keypad1;
        Button keypad2;
        Button keypad3;
        Button keypad4;
        Button keypad5;
        Button keypad6;
        Button keypad7;
        Button keypad8;
        Button keypad9;
        Button keypad0;

        keypad1 = (Button) view.findViewById(R.id.keypad_one);
        keypad1.setOnClickListener(this);
        keypad2 = (Button) view.findViewById(R.id.keypad_two);
        keypad2.setOnClickListener(this);
        keypad3 = (Button) view.findViewById(R.id.keypad_three);
        keypad3.setOnClickListener(this);
        keypad4 = (Button) view.findViewById(R.id.keypad_four);
        keypad4.setOnClickListener(this);
        keypad5 = (Button) view.findViewById(R.id.keypad_five);
        keypad5.setOnClickListener(this);
        keypad6 = (Button) view.findViewById(R.id.keypad_six);
        keypad6.setOnClickListener(this);
        keypad7 = (Button) view.findViewById(R.id.keypad_seven);
        keypad7.setOnClickListener(this);
        keypad8 = (Button) view.findViewById(R.id.keypad_eight);
        keypad8.setOnClickListener(this);
        keypad9 = (Button) view.findViewById(R.id.keypad_nine);
        keypad9.setOnClickListener(this);
        keypad0 = (Button) view.findViewById(R.id.keypad_zero);
        keypad0.setOnClickListener(this);
        // The key views are held only in local variables, so after this method the listeners are
        // what link them to the fragment.
        return view;
    }

    /**
     * Treats a long press on an arrow as one more tap, which sends a single code and counts toward
     * the ad poll.
     */
    @Override
    public boolean onLongClick(View v) {
        onClick(v);
        // Returning true consumes the long press, so Android does not also send a normal click
        // when the finger lifts and the code is not sent twice.
        return true;
    }

    /**
     * Each instance starts its own Timer thread and schedules one task. isConnectionReady creates
     * one only when moving cooldownState from 0 to 1, so a new timer appears only when state
     * returns to 0 after a successful ping.
     */
    class CooldownTimer {
        /**
         * Kept as a field so the task can cancel its own Timer once it has run.
         */
        Timer timer;

        CooldownTimer(int coolDownTime) {
            timer = new Timer();
            // The delay is in milliseconds, so the 15 passed by isConnectionReady becomes 15 *
            // 1000 = 15000 ms.
            timer.schedule(new CooldownTask(), coolDownTime * 1000);
        }

        /**
         * Runs once on the Timer's background thread and ends the grace period if it is still
         * open.
         */
        class CooldownTask extends TimerTask {
            @Override
            public void run() {
                // Changes only state 1. If a ping succeeded during the wait and reset the state to
                // 0, the expiry is skipped and the state stays 0.
                if (cooldownState == 1) {
                    cooldownState = 2;
                }
                // Cancelling after the single run lets the Timer's thread finish instead of
                // staying idle for the rest of the app's life.
                timer.cancel();
            }
        }

    }
}
