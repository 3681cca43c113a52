/*
 * Turns taps on a remote-control layout into infrared transmissions. newInstance stores a
 * frequency and a device type in the fragment's arguments. onCreate reads them back, loads the
 * default shared preferences and builds the emitter, and onCreateView registers this object as
 * listener on each button it looks up. onClick maps the tapped view and the device type (0, 1 or
 * 2) to a code table entry and passes it to sendCommand, which may vibrate and then transmits. A
 * few buttons first pass checkConnection, which links the network state, a background ping and a
 * 15 second DelayTimer through the shared pingState and pingSucceeded fields; each click also
 * feeds a counter that drives the host activity's ad poll.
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
import app.tables.RemoteKeys;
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
 * Acts as both click and long-click listener, so one handler, onClick, serves every registered
 * view; a long press on the views that also get a long-click listener sends the same code as a
 * tap.
 */
public class RemoteFragment9 extends Fragment implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Static, so its value is shared by every instance of this fragment class and is overwritten
     * by whichever instance last ran onCreate or onClick. onCreate parses it with a default of "1"
     * and onClick with a default of "0", so when "sky_model" is absent the value depends on which
     * method ran last.
     */
    private static int skyModel;
    /**
     * Argument bundle key used by newInstance to store the frequency and by onCreate to read it
     * back; both sides must use the same string or getInt returns 0.
     */
    private static String frequencyKey = "Frequency";
    /**
     * Argument bundle key for the device type, written by newInstance and read by onCreate; a
     * missing key makes getInt return 0, which selects the "_0" variant of each key in onClick.
     */
    private static String deviceTypeKey = "DeviceType";
    /**
     * Filled from the fragment arguments in onCreate. deviceType picks which of the three key
     * variants onClick sends: 0 sends the "_0" constants, 1 the "_1" ones and 2 the "_2" ones; any
     * other value matches no inner case, so the click sends nothing.
     */
    private int frequency, deviceType;
    /**
     * Default shared preferences for the application, loaded once in onCreate and read again on
     * each click for "sky_model", "tv_model" and "PD_user", so later preference changes take
     * effect without recreating the fragment.
     */
    private SharedPreferences preferences;
    /**
     * Built once in onCreate from the stored "EMITTER" preference; every transmission made through
     * sendCommand goes through this one instance.
     */
    private IrEmitter emitter;
    /**
     * Counts clicks only while no "PD_user" preference is stored. It cycles 1, 2, 3 and is set
     * back to 0 on each multiple of three, so it stays between 0 and 2 between clicks.
     */
    private int clickCount;
    // 0 = idle, 1 = waiting for the ping, 2 = wait timed out
    private volatile byte pingState;
    /**
     * Set by the ping thread to the outcome of its last completed attempt and read by
     * checkConnection on the UI thread; volatile so the UI thread sees the background thread's
     * write. While true, checkConnection skips the ping and relies on the network state alone.
     */
    private volatile boolean pingSucceeded;
    /**
     * Holds the last ping thread so checkConnection starts a new one only when none exists or the
     * previous one has terminated, which keeps at most one ping running from this fragment.
     */
    private Thread pingThread;

    /**
     * Factory that puts the frequency and device type into an arguments Bundle rather than
     * constructor fields; the framework restores a recreated fragment with the same arguments, so
     * onCreate can read them again after the activity is rebuilt.
     */
    public static RemoteFragment9 newInstance(int frequency, int deviceType) {

        RemoteFragment9 fragment = new RemoteFragment9();
        Bundle args = new Bundle();
        args.putInt(frequencyKey, frequency);
        args.putInt(deviceTypeKey, deviceType);
        fragment.setArguments(args);

        return fragment;

    }

    /**
     * Reads the arguments first, then the preferences, then creates the emitter. It calls
     * getActivity(), so it relies on the fragment being attached to an activity when it runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Guards against a fragment created without newInstance; in that case frequency and
        // deviceType stay at their default of 0.
        if (getArguments() != null) {

            frequency = getArguments().getInt(frequencyKey);
            deviceType = getArguments().getInt(deviceTypeKey);

        }

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // Integer.parseInt throws NumberFormatException if the stored "sky_model" string is not a
        // decimal number, which would abort onCreate.
        skyModel = Integer.parseInt(preferences.getString("sky_model", "1"));
        // The stored integer, defaulting to 4 when "EMITTER" has never been saved, is turned into
        // an EmitterType by fromValue, and the application context is passed so the emitter does
        // not hold a reference to the activity.
        emitter = IrEmitter.create(EmitterType.fromValue(preferences.getInt("EMITTER", 4)),
                              getActivity().getApplicationContext());

    }

    /**
     * Inflates the remote layout and registers listeners; it keeps no references to the views, so
     * all later behaviour is driven by the view id that onClick receives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the framework attaches the returned view to the container
        // itself; attaching here as well would add it twice.
        View rootView = inflater.inflate(R.layout.fragment_remote_9, container, false);
        ImageView imgDoc, imgInfo;

        ((ImageButton)rootView.findViewById(R.id.btnSideView)).setOnClickListener(this);
        ((Button)rootView.findViewById(R.id.btnAux)).setOnClickListener(this);
        ((ImageButton)rootView.findViewById(R.id.btnPower)).setOnClickListener(this);
        // imgDoc and imgInfo are reused: imgDoc first holds btnTimer and later btnExit, imgInfo
        // first btnVon and later btnOn. These four views are the only ones that also get a
        // long-click listener.
        imgDoc = rootView.findViewById(R.id.btnTimer);
        imgDoc.setOnClickListener(this);
        imgDoc.setOnLongClickListener(this);
        imgInfo = rootView.findViewById(R.id.btnVon);
        imgInfo.setOnClickListener(this);
        imgInfo.setOnLongClickListener(this);
        imgDoc = rootView.findViewById(R.id.btnExit);
        imgDoc.setOnClickListener(this);
        imgDoc.setOnLongClickListener(this);
        imgInfo = rootView.findViewById(R.id.btnOn);
        imgInfo.setOnClickListener(this);
        imgInfo.setOnLongClickListener(this);
        ((ImageButton)rootView.findViewById(R.id.btnYellow)).setOnClickListener(this);
        ((ImageButton)rootView.findViewById(R.id.btnRed)).setOnClickListener(this);
        ((ImageButton)rootView.findViewById(R.id.btnInputSelect)).setOnClickListener(this);
        ((ImageButton)rootView.findViewById(R.id.btnDownArrow)).setOnClickListener(this);
        ((Button)rootView.findViewById(R.id.btnF)).setOnClickListener(this);
        ((ImageButton)rootView.findViewById(R.id.btnShowGuide)).setOnClickListener(this);
        ((ImageButton)rootView.findViewById(R.id.btnLeftArrow)).setOnClickListener(this);
        ((Button)rootView.findViewById(R.id.btnWhite)).setOnClickListener(this);
        ((Button)rootView.findViewById(R.id.btnMenu)).setOnClickListener(this);
        ((Button)rootView.findViewById(R.id.btnGreen)).setOnClickListener(this);
        ((Button)rootView.findViewById(R.id.btnSelect)).setOnClickListener(this);
        ((ImageButton)rootView.findViewById(R.id.btnRecall)).setOnClickListener(this);
        ((ImageButton)rootView.findViewById(R.id.btnBlue)).setOnClickListener(this);
        ((ImageButton)rootView.findViewById(R.id.btnRightArrow)).setOnClickListener(this);
        ((ImageButton)rootView.findViewById(R.id.btnInputRemoteSetting)).setOnClickListener(this);
        ((ImageButton)rootView.findViewById(R.id.btnUpArrow)).setOnClickListener(this);
        ((ImageButton)rootView.findViewById(R.id.btnForward)).setOnClickListener(this);
        ((Button)rootView.findViewById(R.id.btnOne)).setOnClickListener(this);
        ((Button)rootView.findViewById(R.id.btnTwo)).setOnClickListener(this);
        ((Button)rootView.findViewById(R.id.btnThree)).setOnClickListener(this);
        ((Button)rootView.findViewById(R.id.btnFour)).setOnClickListener(this);
        ((Button)rootView.findViewById(R.id.btnFive)).setOnClickListener(this);
        ((Button)rootView.findViewById(R.id.btnSix)).setOnClickListener(this);
        ((Button)rootView.findViewById(R.id.btnSeven)).setOnClickListener(this);
        ((Button)rootView.findViewById(R.id.btnEight)).setOnClickListener(this);
        ((Button)rootView.findViewById(R.id.btnNine)).setOnClickListener(this);
        ((Button)rootView.findViewById(R.id.btnZero)).setOnClickListener(this);
        ((ImageButton)rootView.findViewById(R.id.btnStop)).setOnClickListener(this);
        ((ImageButton)rootView.findViewById(R.id.ScreenShare)).setOnClickListener(this);

        // Each button registered above has a case in onClick that sends a code; a view id added
        // here without a matching case would be accepted but do nothing when tapped.
        return rootView;

    }

    /**
     * Work only happens when the host activity reports a detected emitter; the ad counter logic
     * and the "emitter not found" toast run after the switch in both cases, so a click with no
     * emitter still counts toward the ad poll.
     */
    @Override
    public void onClick(View v) {

        // The host must be MainActivity; any other activity makes this cast throw
        // ClassCastException before a code is sent.
        MainActivity context = (MainActivity) getActivity();

        if (context.emitterDetected) {

            // Re-reads "sky_model" on each click so a change made in the settings is picked up
            // without recreating the fragment.
            skyModel = Integer.parseInt(preferences.getString("sky_model", "0"));

            // Each case maps one view id to a family of RemoteKeys constants, and the inner switch
            // on deviceType chooses the variant. Cases have no fall-through: every outer case ends
            // with break, so one click sends at most one code.
            switch (v.getId()) {

                // Inner switch picks the variant; for example deviceType 1 sends RemoteKeys.AUX_1,
                // while deviceType 3 matches no case and sends nothing.
                case R.id.btnAux:

                    switch (deviceType) {

                        case 0:

                            // Every RemoteKeys code in this switch is sent with the same frequency
                            // argument, 36044; only the ScreenShare button varies the frequency by
                            // TV model.
                            sendCommand(36044,
                                        RemoteKeys.AUX_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.AUX_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.AUX_2);

                            break;

                    }

                    break;

                case R.id.btnPower:

                    switch (deviceType) {

                        case 0:

                            sendCommand(36044,
                                        RemoteKeys.POWER_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.POWER_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.POWER_2);

                            break;

                    }

                    break;

                // This button is gated by checkConnection: when it returns false the code is not
                // sent and a toast is shown instead. The other gated buttons are btnVon, btnRecall
                // and ScreenShare.
                case R.id.btnTimer:

                    if (checkConnection()) {

                        switch (deviceType) {

                            case 0:

                                sendCommand(36044,
                                            RemoteKeys.TIMER_0);

                                break;

                            case 1:

                                sendCommand(36044,
                                            RemoteKeys.TIMER_1);

                                break;

                            case 2:

                                sendCommand(36044,
                                            RemoteKeys.TIMER_2);

                                break;

                        }

                    } else {

                        // The literal 1 as duration equals Toast.LENGTH_LONG. The text comes from
                        // the no_internet_toast resource and is shown on the application context.
                        Toast.makeText(getActivity().getApplicationContext(),
                                       getResources().getText(R.string.no_internet_toast),
                                       1)
                                .show();

                    }

                    break;

                // Gated like btnTimer; each call to checkConnection may start a ping thread or a
                // 15 second timer as a side effect, so even a blocked press affects later checks.
                case R.id.btnVon:

                    if (checkConnection()) {

                        switch (deviceType) {

                            case 0:

                                sendCommand(36044,
                                            RemoteKeys.VON_0);

                                break;

                            case 1:

                                sendCommand(36044,
                                            RemoteKeys.VON_1);

                                break;

                            case 2:

                                sendCommand(36044,
                                            RemoteKeys.VON_2);

                                break;

                        }

                    } else {

                        Toast.makeText(getActivity().getApplicationContext(),
                                       getResources().getText(R.string.no_internet_toast),
                                       1)
                                .show();

                    }

                    break;

                // Not gated by checkConnection, so this code is sent whenever an emitter was
                // detected, regardless of network state.
                case R.id.btnOn:

                    switch (deviceType) {

                        case 0:

                            sendCommand(36044,
                                        RemoteKeys.ON_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.ON_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.ON_2);

                            break;

                    }

                    break;

                // Exit is one of the four views that also answer long presses; onLongClick routes
                // them here, so a long press sends the same EXIT code as a tap.
                case R.id.btnExit:

                    switch (deviceType) {

                        case 0:

                            sendCommand(36044,
                                        RemoteKeys.EXIT_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.EXIT_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.EXIT_2);

                            break;

                    }

                    break;

                // Plain key: no network check, and the frequency and key table are the same as for
                // the other RemoteKeys buttons.
                case R.id.btnSideView:

                    switch (deviceType) {

                        case 0:

                            sendCommand(36044,
                                        RemoteKeys.SIDE_VIEW_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.SIDE_VIEW_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.SIDE_VIEW_2);

                            break;

                    }

                    break;

                case R.id.btnYellow:

                    switch (deviceType) {

                        case 0:

                            sendCommand(36044,
                                        RemoteKeys.YELLOW_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.YELLOW_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.YELLOW_2);

                            break;

                    }

                    break;

                case R.id.btnRed:

                    switch (deviceType) {

                        case 0:

                            sendCommand(36044,
                                        RemoteKeys.RED_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.RED_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.RED_2);

                            break;

                    }

                    break;

                case R.id.btnInputSelect:

                    switch (deviceType) {

                        case 0:

                            sendCommand(36044,
                                        RemoteKeys.INPUT_SELECT_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.INPUT_SELECT_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.INPUT_SELECT_2);

                            break;

                    }

                    break;

                // The four arrow buttons (down, left, right, up) follow the same pattern: one
                // RemoteKeys constant per device type, sent with the shared frequency argument.
                case R.id.btnDownArrow:

                    switch (deviceType) {

                        case 0:

                            sendCommand(36044,
                                        RemoteKeys.DOWN_ARROW_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.DOWN_ARROW_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.DOWN_ARROW_2);

                            break;

                    }

                    break;

                case R.id.btnF:

                    switch (deviceType) {

                        case 0:

                            sendCommand(36044,
                                        RemoteKeys.F_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.F_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.F_2);

                            break;

                    }

                    break;

                case R.id.btnShowGuide:

                    switch (deviceType) {

                        case 0:

                            sendCommand(36044,
                                        RemoteKeys.SHOW_GUIDE_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.SHOW_GUIDE_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.SHOW_GUIDE_2);

                            break;

                    }

                    break;

                case R.id.btnLeftArrow:

                    switch (deviceType) {

                        case 0:

                            sendCommand(36044,
                                        RemoteKeys.LEFT_ARROW_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.LEFT_ARROW_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.LEFT_ARROW_2);

                            break;

                    }

                    break;

                case R.id.btnWhite:

                    switch (deviceType) {

                        case 0:

                            sendCommand(36044,
                                        RemoteKeys.WHITE_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.WHITE_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.WHITE_2);

                            break;

                    }

                    break;

                case R.id.btnMenu:

                    switch (deviceType) {

                        case 0:

                            sendCommand(36044,
                                        RemoteKeys.MENU_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.MENU_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.MENU_2);

                            break;

                    }

                    break;

                case R.id.btnGreen:

                    switch (deviceType) {

                        case 0:

                            sendCommand(36044,
                                        RemoteKeys.GREEN_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.GREEN_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.GREEN_2);

                            break;

                    }

                    break;

                case R.id.btnSelect:

                    switch (deviceType) {

                        case 0:

                            sendCommand(36044,
                                        RemoteKeys.SELECT_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.SELECT_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.SELECT_2);

                            break;

                    }

                    break;

                // Recall is gated by checkConnection in the same way as btnTimer and btnVon; when
                // the check fails, no code is sent and the no-internet toast is shown.
                case R.id.btnRecall:

                    if (checkConnection()) {

                        switch (deviceType) {

                            case 0:

                                sendCommand(36044,
                                            RemoteKeys.RECALL_0);

                                break;

                            case 1:

                                sendCommand(36044,
                                            RemoteKeys.RECALL_1);

                                break;

                            case 2:

                                sendCommand(36044,
                                            RemoteKeys.RECALL_2);

                                break;

                        }

                    } else {

                        Toast.makeText(getActivity().getApplicationContext(),
                                       getResources().getText(R.string.no_internet_toast),
                                       1)
                                .show();

                    }

                    break;

                case R.id.btnBlue:

                    switch (deviceType) {

                        case 0:

                            sendCommand(36044,
                                        RemoteKeys.BLUE_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.BLUE_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.BLUE_2);

                            break;

                    }

                    break;

                case R.id.btnRightArrow:

                    switch (deviceType) {

                        case 0:

                            sendCommand(36044,
                                        RemoteKeys.RIGHT_ARROW_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.RIGHT_ARROW_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.RIGHT_ARROW_2);

                            break;

                    }

                    break;

                case R.id.btnInputRemoteSetting:

                    switch (deviceType) {

                        case 0:

                            sendCommand(36044,
                                        RemoteKeys.INPUT_REMOTE_SETTING_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.INPUT_REMOTE_SETTING_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.INPUT_REMOTE_SETTING_2);

                            break;

                    }

                    break;

                case R.id.btnUpArrow:

                    switch (deviceType) {

                        case 0:

                            sendCommand(36044,
                                        RemoteKeys.UP_ARROW_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.UP_ARROW_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.UP_ARROW_2);

                            break;

                    }

                    break;

                case R.id.btnForward:

                    switch (deviceType) {

                        case 0:

                            sendCommand(36044,
                                        RemoteKeys.FORWARD_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.FORWARD_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.FORWARD_2);

                            break;

                    }

                    break;

                // The digit cases appear in no numeric order; since each case ends with break,
                // their order in the switch has no effect on which code is sent.
                case R.id.btnTwo:

                    switch (deviceType) {

                        case 0:

                            sendCommand(36044,
                                        RemoteKeys.TWO_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.TWO_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.TWO_2);

                            break;

                    }

                    break;

                case R.id.btnFour:

                    switch (deviceType) {

                        case 0:

                            sendCommand(36044,
                                        RemoteKeys.FOUR_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.FOUR_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.FOUR_2);

                            break;

                    }

                    break;

                case R.id.btnFive:

                    switch (deviceType) {

                        case 0:

                            sendCommand(36044,
                                        RemoteKeys.FIVE_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.FIVE_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.FIVE_2);

                            break;

                    }

                    break;

                case R.id.btnSix:

                    switch (deviceType) {

                        case 0:

                            sendCommand(36044,
                                        RemoteKeys.SIX_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.SIX_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.SIX_2);

                            break;

                    }

                    break;

                case R.id.btnSeven:

                    switch (deviceType) {

                        case 0:

                            sendCommand(36044,
                                        RemoteKeys.SEVEN_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.SEVEN_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.SEVEN_2);

                            break;

                    }

                    break;

                case R.id.btnEight:

                    switch (deviceType) {

                        case 0:

                            sendCommand(36044,
                                        RemoteKeys.EIGHT_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.EIGHT_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.EIGHT_2);

                            break;

                    }

                    break;

                case R.id.btnNine:

                    switch (deviceType) {

                        case 0:

                            sendCommand(36044,
                                        RemoteKeys.NINE_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.NINE_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.NINE_2);

                            break;

                    }

                    break;

                case R.id.btnZero:

                    switch (deviceType) {

                        case 0:

                            sendCommand(36044,
                                        RemoteKeys.ZERO_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.ZERO_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.ZERO_2);

                            break;

                    }

                    break;

                case R.id.btnOne:

                    switch (deviceType) {

                        case 0:

                            sendCommand(36044,
                                        RemoteKeys.ONE_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.ONE_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.ONE_2);

                            break;

                    }

                    break;

                case R.id.btnThree:

                    switch (deviceType) {

                        case 0:

                            sendCommand(36044,
                                        RemoteKeys.THREE_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.THREE_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.THREE_2);

                            break;

                    }

                    break;

                // Stop is sent without a network check, like the other ungated keys.
                case R.id.btnStop:

                    switch (deviceType) {

                        case 0:

                            sendCommand(36044,
                                        RemoteKeys.STOP_0);

                            break;

                        case 1:

                            sendCommand(36044,
                                        RemoteKeys.STOP_1);

                            break;

                        case 2:

                            sendCommand(36044,
                                        RemoteKeys.STOP_2);

                            break;

                    }

                    break;

                // The only button whose code depends on two preferences: deviceType picks the
                // SCREEN_SHARE_0, _1 or _2 constant and "tv_model" picks which of the twelve
                // TvModel tables supplies it, each paired with its own frequency argument.
                case R.id.ScreenShare:

                    if (checkConnection()) {

                        switch (deviceType) {

                            case 0:

                                // "tv_model" is parsed on each click with a default of "0"; a
                                // value outside 0..11 matches no case and sends nothing, and a
                                // non-numeric string makes Integer.parseInt throw
                                // NumberFormatException.
                                switch (Integer.parseInt(preferences.getString("tv_model", "0"))) {

                                    case 0:

                                        // Models 0, 1, 5 and 10 use 38380, model 2 uses 39857,
                                        // models 3 and 4 use 36044, models 6, 8, 9 and 11 use
                                        // 38028, and model 7 uses 37010. The same
                                        // model-to-frequency pairing is repeated for device types
                                        // 1 and 2.
                                        sendCommand(38380,
                                                    TvModel0Codes.SCREEN_SHARE_0);

                                        break;

                                    case 1:

                                        sendCommand(38380,
                                                    TvModel1Codes.SCREEN_SHARE_0);

                                        break;

                                    case 2:

                                        sendCommand(39857,
                                                    TvModel2Codes.SCREEN_SHARE_0);

                                        break;

                                    case 3:

                                        sendCommand(36044,
                                                    TvModel3Codes.SCREEN_SHARE_0);

                                        break;

                                    case 4:

                                        sendCommand(36044,
                                                    TvModel4Codes.SCREEN_SHARE_0);

                                        break;

                                    case 5:

                                        sendCommand(38380,
                                                    TvModel5Codes.SCREEN_SHARE_0);

                                        break;

                                    case 6:

                                        sendCommand(38028,
                                                    TvModel6Codes.SCREEN_SHARE_0);

                                        break;

                                    case 7:

                                        sendCommand(37010,
                                                    TvModel7Codes.SCREEN_SHARE_0);

                                        break;

                                    case 8:

                                        sendCommand(38028,
                                                    TvModel8Codes.SCREEN_SHARE_0);

                                        break;

                                    case 9:

                                        sendCommand(38028,
                                                    TvModel9Codes.SCREEN_SHARE_0);

                                        break;

                                    case 10:

                                        sendCommand(38380,
                                                    TvModel10Codes.SCREEN_SHARE_0);

                                        break;

                                    case 11:

                                        sendCommand(38028,
                                                    TvModel11Codes.SCREEN_SHARE_0);

                                        break;

                                }

                                break;

                            // Same model switch as for device type 0 but with the "_1" constants;
                            // for example tv_model "7" sends TvModel7Codes.SCREEN_SHARE_1 with
                            // 37010.
                            case 1:

                                switch (Integer.parseInt(preferences.getString("tv_model", "0"))) {

                                    case 0:

                                        sendCommand(38380,
                                                    TvModel0Codes.SCREEN_SHARE_1);

                                        break;

                                    case 1:

                                        sendCommand(38380,
                                                    TvModel1Codes.SCREEN_SHARE_1);

                                        break;

                                    case 2:

                                        sendCommand(39857,
                                                    TvModel2Codes.SCREEN_SHARE_1);

                                        break;

                                    case 3:

                                        sendCommand(36044,
                                                    TvModel3Codes.SCREEN_SHARE_1);

                                        break;

                                    case 4:

                                        sendCommand(36044,
                                                    TvModel4Codes.SCREEN_SHARE_1);

                                        break;

                                    case 5:

                                        sendCommand(38380,
                                                    TvModel5Codes.SCREEN_SHARE_1);

                                        break;

                                    case 6:

                                        sendCommand(38028,
                                                    TvModel6Codes.SCREEN_SHARE_1);

                                        break;

                                    case 7:

                                        sendCommand(37010,
                                                    TvModel7Codes.SCREEN_SHARE_1);

                                        break;

                                    case 8:

                                        sendCommand(38028,
                                                    TvModel8Codes.SCREEN_SHARE_1);

                                        break;

                                    case 9:

                                        sendCommand(38028,
                                                    TvModel9Codes.SCREEN_SHARE_1);

                                        break;

                                    case 10:

                                        sendCommand(38380,
                                                    TvModel10Codes.SCREEN_SHARE_1);

                                        break;

                                    case 11:

                                        sendCommand(38028,
                                                    TvModel11Codes.SCREEN_SHARE_1);

                                        break;

                                }

                                break;

                            // Third copy of the model switch, using the "_2" constants; for
                            // example tv_model "2" sends TvModel2Codes.SCREEN_SHARE_2 with 39857.
                            case 2:

                                switch (Integer.parseInt(preferences.getString("tv_model", "0"))) {

                                    case 0:

                                        sendCommand(38380,
                                                    TvModel0Codes.SCREEN_SHARE_2);

                                        break;

                                    case 1:

                                        sendCommand(38380,
                                                    TvModel1Codes.SCREEN_SHARE_2);

                                        break;

                                    case 2:

                                        sendCommand(39857,
                                                    TvModel2Codes.SCREEN_SHARE_2);

                                        break;

                                    case 3:

                                        sendCommand(36044,
                                                    TvModel3Codes.SCREEN_SHARE_2);

                                        break;

                                    case 4:

                                        sendCommand(36044,
                                                    TvModel4Codes.SCREEN_SHARE_2);

                                        break;

                                    case 5:

                                        sendCommand(38380,
                                                    TvModel5Codes.SCREEN_SHARE_2);

                                        break;

                                    case 6:

                                        sendCommand(38028,
                                                    TvModel6Codes.SCREEN_SHARE_2);

                                        break;

                                    case 7:

                                        sendCommand(37010,
                                                    TvModel7Codes.SCREEN_SHARE_2);

                                        break;

                                    case 8:

                                        sendCommand(38028,
                                                    TvModel8Codes.SCREEN_SHARE_2);

                                        break;

                                    case 9:

                                        sendCommand(38028,
                                                    TvModel9Codes.SCREEN_SHARE_2);

                                        break;

                                    case 10:

                                        sendCommand(38380,
                                                    TvModel10Codes.SCREEN_SHARE_2);

                                        break;

                                    case 11:

                                        sendCommand(38028,
                                                    TvModel11Codes.SCREEN_SHARE_2);

                                        break;

                                }

                                break;

                        }

                    } else {

                        // Shown when checkConnection returns false; no code is sent for this
                        // click.
                        Toast.makeText(getActivity().getApplicationContext(),
                                       getResources().getText(R.string.no_internet_toast),
                                       1)
                                .show();

                    } break;

            }

        }

        // The click counter and ad poll run only when "PD_user" is absent. They run after the
        // button switch whether or not an emitter was detected.
        if (preferences.getString("PD_user", null) == null) {

            clickCount++;

            // The ad poll starts only on the third counted click when no poll timer is held. Once
            // one is held, every counted click restarts it.
            if (context.getAdPollTimer() == null && context.isAdAllowed() && clickCount == 3) {

                context.startAdPoll();

            } else if (context.getAdPollTimer() != null && context.isAdAllowed()) {

                context.cancelAdPoll();

                context.startAdPoll();

            }

            // Trace with no poll timer held: clicks 1 and 2 do nothing, click 3 starts the poll,
            // and the counter then drops to 0. After that a timer is held, so each following
            // counted click cancels and restarts the poll until getAdPollTimer returns null again.
            if (clickCount % 3 == 0) clickCount = 0;

        }

        // Checked after the ad logic, so the click is counted before the user is told that no
        // emitter was found.
        if (!context.emitterDetected) {

            Toast.makeText(getActivity().getApplicationContext(),
                           getResources().getString(R.string.emitter_not_found_toast),
                           1)
                    .show();

        }

    }

    /**
     * The frequency and code are passed straight to the emitter; this method does no validation of
     * its own.
     */
    private void sendCommand(int frequency, int[] code) {

        // "haptic_feedback" is read on each send, with a default of false, so turning it on in the
        // settings affects the next press.
        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("haptic_feedback", false)) {

            // Vibration is triggered before the transmission, so the user gets feedback even if
            // transmit takes time.
            new HapticFeedback(getActivity().getApplicationContext()).vibrate();

        }

        // The parameter shadows the frequency field, so the value passed by the caller, not the
        // one from the fragment arguments, is what gets transmitted.
        emitter.transmit(frequency, code);

    }

    // Without "PD_user" a reachable network is required; a background ping and a 15 s timer decide the result
    public boolean checkConnection() {

        // Any stored "PD_user" value skips the whole check and returns true, even with no network.
        if (preferences.getString("PD_user", null) == null) {

            // The active network is checked with isConnectedOrConnecting, so a network that is
            // still connecting counts as available.
            ConnectivityManager cony = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean cannedResponse;

            // Fast path after a successful ping: the result depends only on the current network
            // state, since cannedResponse is true here.
            if (pingSucceeded) {

                cannedResponse = true;

                // Math.random() * 19 + 1 lies in [1, 20), and the cast truncates it to an integer
                // from 1 to 19. Only r == 5 clears pingSucceeded, so on each fast-path call there
                // is about a 1 in 19 chance that the next call goes back through the ping path.
                int r = (int) (Math.random() * 19 + 1);

                if (r == 5) pingSucceeded = false;

                // The current call still returns the network state even when pingSucceeded was
                // just cleared; only later calls feel that change.
                return (cony.getActiveNetworkInfo() != null && cony.getActiveNetworkInfo().isConnectedOrConnecting() && cannedResponse);

            } else {

                // With no active network the method returns false at once, and no ping thread or
                // timer is started.
                if (cony.getActiveNetworkInfo() != null && cony.getActiveNetworkInfo().isConnectedOrConnecting()) {

                    // A new ping is started only if none exists or the previous one has
                    // terminated; while one is running, later calls only inspect pingState.
                    if (pingThread == null || pingThread.getState() == Thread.State.TERMINATED) {

                        // The ping runs on its own thread so the click handler does not block on
                        // waitFor; its result reaches the UI thread only through the volatile
                        // fields.
                        pingThread = new Thread(new Runnable() {

                            @Override
                            public void run() {

                                Runtime runtime = Runtime.getRuntime();

                                try {

                                    // Runs the system ping binary with -c 1, which sends a single
                                    // echo request; waitFor blocks this background thread until
                                    // the process exits, and exit code 0 means a reply came back.
                                    Process ping = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                                    int result = ping.waitFor();
                                    ping.destroy();

                                    // One retry: a failed first attempt is followed by a second
                                    // identical ping, and only the second result counts.
                                    if (result != 0) {

                                        ping = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                                        result = ping.waitFor();
                                        ping.destroy();

                                    }

                                    // A failed retry sets pingSucceeded to false but leaves
                                    // pingState untouched, so a waiting state stays waiting until
                                    // the DelayTimer moves it to timed out.
                                    pingSucceeded = result == 0;

                                    // A success resets pingState to idle, which also keeps a
                                    // pending ResetTask from later marking the wait as timed out.
                                    if (pingSucceeded) pingState = 0x0;

                                } catch (Exception e) {

                                    // On an exception, such as the binary failing to start,
                                    // neither field changes, so the outcome is left to the timer
                                    // and to a later ping.
                                    e.printStackTrace();

                                }

                            }

                        });

                        pingThread.start();

                    }

                    // Idle becomes waiting and starts a 15 second timer; waiting returns true, and
                    // timed out returns false. Trace: the first call with a network returns true
                    // and starts the timer; if no ping succeeds within 15 s, later calls return
                    // false until one does.
                    if (pingState == 0x0) {

                        pingState = 0x1;

                        // The DelayTimer is not kept in a field; its own Timer thread keeps it
                        // alive until the task runs and cancels the timer.
                        new DelayTimer(15);

                    } else if (pingState == 0x2) {

                        // Timed out: the press is refused. A ping thread was still started above
                        // if the last one had ended, so a later success can reopen the fast path.
                        return false;

                    } return true;

                } else {

                    // No active network: refused without starting a ping or changing pingState.
                    return false;

                }

            }

        } else {

            // Any stored "PD_user" value makes every gated button behave as if connected.
            return true;

        }

    }

    /**
     * Sends the same code as a tap and returns true so the long press is consumed and no extra
     * click event follows it.
     */
    @Override
    public boolean onLongClick(View view) {

        onClick(view);

        return true;

    }

    /**
     * One-shot timer that, after the given number of seconds, moves pingState from waiting to
     * timed out. Each instance owns its own Timer thread, released by the task's cancel call.
     */
    class DelayTimer {

        Timer timer;

        DelayTimer(int seconds) {

            // new Timer() starts a background thread on which ResetTask runs, separate from the UI
            // thread and the ping thread.
            timer = new Timer();
            // The delay is in milliseconds, so the 15 passed by checkConnection becomes 15 * 1000
            // = 15000 ms.
            timer.schedule(new ResetTask(),
                           seconds * 1000);

        }

        /**
         * Inner class of the inner DelayTimer, so it reads its own timer field and the fragment's
         * pingState through the enclosing instances.
         */
        class ResetTask extends TimerTask {

            @Override
            public void run() {

                // Moves the state from waiting to timed out, which makes later checks return false
                // until a ping succeeds. A state already reset by a successful ping is left as is.
                if (pingState == 0x1) pingState = 0x2;

                // Cancelling after the single run ends this Timer's thread; without it, each check
                // that starts a wait would leave an idle timer thread running.
                timer.cancel();

            }

        }

    }

}
