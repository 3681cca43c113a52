/*
 * Drives a remote-control screen: each tapped view is mapped, by the device type passed to
 * newInstance, to a code array and a frequency value that sendCommand hands to an IrEmitter. The
 * tvsat, channel-up, mute, green and red buttons also pick their codes by the tv_model preference.
 * Tvsat, channel-up, green and red first pass checkConnection, which lets users without PD_user
 * send only while online and either a background ping has succeeded or a 15 second grace period is
 * running. pingState and pingOk are shared by the UI, ping and timer threads. For users without
 * PD_user, each click also advances a three-click ad-poll counter.
 */
package app.remote;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import app.feedback.HapticFeedback;
import app.emitter.EmitterType;
import app.emitter.IrEmitter;
import app.tables.FrameSizeTables;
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
 * Acts as its own click and long-click listener, so every button registered in onCreateView is
 * routed through onClick, which dispatches on the view id. The fragment must be hosted by
 * MainActivity, because onClick casts getActivity() to that type and reads its emitterDetected
 * flag and ad-poll methods on every click.
 */
public class RemoteFragment7 extends Fragment implements View.OnClickListener, View.OnLongClickListener
{
    /**
     * Argument key shared by newInstance, which writes it, and onCreate, which reads it back. The
     * two must use the same string, or Bundle.getInt in onCreate finds no entry and returns its
     * default of 0.
     */
    private static String frequencyKey = "Frequency";
    /**
     * Second argument key, used the same way as frequencyKey; a mismatch here would silently leave
     * deviceType at 0 and make every button send its Device0 code.
     */
    private static String deviceTypeKey = "DeviceType";

    private int frequency;
    /**
     * Selects the code set for every button: 0, 1 and 2 pick the Device0, Device1 and Device2
     * fields. Any other value matches no inner case, so a click sends nothing, though it still
     * counts toward the ad poll. It stays 0 when the fragment has no arguments.
     */
    private int deviceType;
    // 0 = no grace period running, 1 = grace period running, 2 = grace period expired
    private volatile byte pingState;
    /**
     * Set by the ping thread, to true when a ping exits with status 0 and to false when two
     * attempts in a row fail, and cleared at random by checkConnection. While it is true,
     * checkConnection skips the grace-period logic and only asks whether a network is active.
     */
    private volatile boolean pingOk;
    /**
     * Counts clicks by users without PD_user. onClick increments it and then resets it to 0
     * whenever it reaches a multiple of 3, so between clicks it always holds 0, 1 or 2.
     */
    private int clickCount;
    /**
     * Default shared preferences, opened in onCreate; the EMITTER, PD_user and tv_model keys are
     * read from it, while sendCommand opens the default preferences itself to read
     * haptic_feedback.
     */
    private SharedPreferences prefs;
    /**
     * Assigned once in onCreate and used by every sendCommand call, so the emitter kind is fixed
     * for the lifetime of this fragment instance.
     */
    private IrEmitter emitter;
    /**
     * Holds the most recent ping thread so checkConnection starts a new one only when none exists
     * yet or the previous one has reached TERMINATED, which keeps at most one ping from this
     * fragment in flight at a time.
     */
    private Thread pingThread;


    /**
     * Android recreates fragments through a public no-argument constructor and then restores their
     * arguments, which is why the construction values travel in the Bundle set by newInstance
     * rather than as constructor parameters.
     */
    public RemoteFragment7()
    {
    }

    /**
     * Packs the frequency and device type into the arguments Bundle; onCreate unpacks them.
     * Because the framework restores arguments when it recreates a fragment, the values survive
     * that recreation, which fields set directly on the instance would not.
     */
    public static RemoteFragment7 newInstance(int frequency, int deviceType)
    {
        RemoteFragment7 fragment = new RemoteFragment7();
        Bundle args = new Bundle();
        args.putInt(frequencyKey, frequency);
        args.putInt(deviceTypeKey, deviceType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Every button path ends here. The vibration, when enabled, happens before the transmit call,
     * so the user feels the press before the emitter works. The frequency parameter shadows the
     * field of the same name, so the value each caller passes is what reaches transmit.
     */
    private void sendCommand(int frequency, int[] sendPacket)
    {
        // Reread on every call, so switching haptic_feedback on or off in settings takes effect on
        // the next press without rebuilding the fragment; a missing key counts as false and gives
        // no vibration.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean hapticEnabled = sp.getBoolean("haptic_feedback", false);

        if (hapticEnabled)
        {
            // A new HapticFeedback is built for each press from the application context;
            // getActivity() must be non-null, which holds while the fragment is attached and
            // receiving clicks.
            HapticFeedback haptic = new HapticFeedback(getActivity().getApplicationContext());
            haptic.vibrate();
        }

        // Hands the value and the code array unchanged to the emitter chosen in onCreate; the
        // array is whatever field the onClick case selected from FrameSizeTables or a TvModel
        // class.
        emitter.transmit(frequency, sendPacket);
    }

    // Users without PD_user need a network connection; until a ping succeeds,
    // commands are only allowed during a 15 second grace period.
    public boolean checkConnection()
    {
        // Any non-null PD_user value bypasses every network and ping check and returns true at
        // once; only when the key is absent does the connectivity and grace-period logic below
        // run.
        String PDuser = prefs.getString("PD_user", null);

        if (PDuser != null)
        {
            return true;
        }
        else
        {
            // The connectivity service is fetched through getActivity(), so this method also
            // relies on the fragment being attached when a gated button is pressed.
            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = null;

            // Only meaningful in the pingOk branch; in the other branch it keeps its initial 0 and
            // is never read.
            int randomPingError = 0;

            // Once a ping has succeeded, only the active network is checked and pingState is left
            // untouched; a disconnected device still gets false here.
            if (pingOk)
            {
                // Math.random() lies in [0, 1), so the expression lies in [1.0, 20.0) and the cast
                // yields an int from 1 to 19, each about equally likely. For example 0.22 gives
                // 0.22 * 19 + 1 = 5.18, which casts to 5, the one value that clears pingOk, so
                // roughly one call in 19 sends the next call back through the ping branch.
                randomPingError = (int) (Math.random() * 19.0 + 1.0);

                // Clearing pingOk does not touch pingState. After a successful ping that state is
                // 0, so the next call opens a fresh 15 second grace period and starts a new ping
                // in the background.
                if (randomPingError == 5)
                    pingOk = false;

                // Even on the call that clears pingOk, the result is the current connectivity; the
                // cleared flag only changes how the next call decides.
                activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                // isConnectedOrConnecting also accepts a network that is still connecting; a null
                // NetworkInfo means there is no active network and gives false.
                boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();

                return isConnected;
            }
            else
            {
                // No ping has succeeded yet, or pingOk was cleared: the network must be up before
                // a ping is tried or a grace period is granted.
                activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();

                if (isConnected)
                {
                    // Starts a ping only if none is running, so repeated presses while a ping is
                    // pending do not pile up threads; after a ping finishes, the next press tries
                    // again.
                    if (pingThread == null || pingThread.getState() == Thread.State.TERMINATED)
                    {
                        // The anonymous Runnable belongs to the fragment instance, so it writes
                        // that instance's pingOk and pingState directly from the background
                        // thread.
                        pingThread = new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Runs off the UI thread because waitFor blocks until the ping
                                // process exits, which could otherwise freeze the button screen.
                                Runtime runtime = Runtime.getRuntime();

                                try
                                {
                                    // The -c 1 option sends a single echo request, so each attempt
                                    // is one probe and the process exit status alone decides
                                    // success.
                                    String command = "/system/bin/ping -c 1 8.8.8.8";
                                    // The binary is launched by absolute path; if exec cannot
                                    // start it, the IOException lands in the catch below and the
                                    // state is left as it was.
                                    Process ping = runtime.exec(command);
                                    // waitFor returns the process exit status; only 0 is treated
                                    // as success below.
                                    int returnValue = ping.waitFor();
                                    ping.destroy();

                                    // One retry after a nonzero status, so a single lost probe
                                    // does not fail the check; only two failures in a row set
                                    // pingOk to false.
                                    if (returnValue != 0)
                                    {
                                        // The retry runs the same command, and its status replaces
                                        // the first one, so a success on the second try counts
                                        // fully.
                                        ping = runtime.exec(command);
                                        returnValue = ping.waitFor();
                                        ping.destroy();
                                    }

                                    // Written from this background thread; pingOk and pingState
                                    // are volatile, so the UI thread's next checkConnection call
                                    // sees the new values.
                                    pingOk = (returnValue == 0);

                                    // A success resets pingState to 0. That ends an expired period
                                    // and also makes a still-pending CooldownTimer harmless,
                                    // because its task only acts on state 1. The next call, if
                                    // pingOk is later cleared, starts a new grace period.
                                    if (pingOk)
                                        pingState = 0;
                                }
                                catch (Exception e)
                                {
                                    // On an exec or wait failure only the stack trace is printed;
                                    // pingOk and pingState keep their previous values, so a
                                    // running grace period simply runs out.
                                    e.printStackTrace();
                                }
                            }
                        });

                        // start() returns at once and the result is not awaited, so this call
                        // decides from pingState alone; the ping outcome only affects later calls.
                        pingThread.start();
                    }

                    // State 0 means no grace period is running: this press opens one and is
                    // allowed. State 1 means one is running and the press is allowed. State 2
                    // means it ran out with no successful ping, and the press is refused. Example:
                    // a press at 0 s sets 1 and returns true, a press at 10 s returns true, and a
                    // press at 16 s with no ping success returns false.
                    if (pingState == 0)
                    {
                        // Set before the timer is created, so the timer's task finds state 1 when
                        // it fires 15 seconds later, unless a ping success has reset it to 0 in
                        // the meantime.
                        pingState = 1;
                        // The timer moves pingState from 1 to 2 after 15 seconds; the object itself
                        // is not kept.
                        new CooldownTimer(15);
                    }
                    else if (pingState == 2)
                    {
                        // Stays refused until the ping thread succeeds, since that thread's reset
                        // to 0 is the only code that moves pingState out of 2.
                        return false;
                    }

                    // Reached for state 1, a period still running, and for state 0 just turned
                    // into 1 above.
                    return true;
                }
                else
                {
                    // With no active network the press is refused whatever pingState holds, and no
                    // ping thread is started.
                    return false;
                }
            }
        }
    }

    // Marks the grace period as expired after the given number of seconds
    class CooldownTimer
    {
        /**
         * Kept in a field so the task can cancel its own Timer after it has fired once.
         */
        Timer timer;

        /**
         * Each instance owns a new Timer, and so a new background thread, and schedules a single
         * run; seconds is converted to milliseconds, so 15 gives a delay of 15000 ms.
         */
        CooldownTimer(int seconds)
        {
            timer = new Timer();
            // schedule with a delay and no period runs the task once; seconds * 1000 is int
            // arithmetic, which stays far inside range for the 15 used here.
            timer.schedule(new ResetTask(), seconds * 1000);
        }

        /**
         * Nested inside CooldownTimer so it can read the enclosing timer field and, through the
         * outer instance, the fragment's pingState.
         */
        class ResetTask extends TimerTask
        {
            @Override
            public void run()
            {
                // Only a running grace period, state 1, is expired; if a ping success reset the
                // state to 0 meanwhile, the task leaves it alone.
                if (pingState == 1)
                    pingState = 2;
                // Cancelling after the single run stops this Timer's background thread instead of
                // leaving it waiting for tasks that will never come.
                timer.cancel();
            }
        }
    }

    /**
     * Reads the construction arguments and builds the emitter before onCreateView wires any
     * button, so every onClick can rely on prefs and emitter being set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A fragment made through the bare constructor has no arguments, in which case frequency
        // and deviceType stay 0 and the buttons use their Device0 codes.
        if (getArguments() != null)
        {
            frequency = getArguments().getInt(frequencyKey);
            deviceType = getArguments().getInt(deviceTypeKey);
        }

        // Opened from the application context; sendCommand opens the default preferences from the
        // activity, and both resolve to the same app-wide default file.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // EMITTER defaults to 4 when unset. The int is mapped to an EmitterType and then to a
        // concrete emitter by IrEmitter.create, so a changed preference only takes effect when
        // onCreate runs again.
        int emitterType = prefs.getInt("EMITTER", 4);
        EmitterType type = EmitterType.fromValue(emitterType);
        emitter = IrEmitter.create(type, getActivity().getApplicationContext());
    }

    /**
     * Inflates the layout and registers this fragment as click listener on each button. Every id
     * looked up here must exist in the layout, since findViewById returns null for a missing id
     * and the chained call would then throw.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself; attaching here as well would add it twice.
        View view = inflater.inflate(R.layout.tv_remote_layout_channel_into_width, container, false);

        ((ImageButton) view.findViewById(R.id.button_power)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.button_mute)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.button_channelup)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button_ok)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button_smartguide)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button_menu)).setOnClickListener(this);
        // The four colour keys are held in variables because each also gets a long-click listener;
        // onLongClick forwards to onClick, so a long press sends the same command as a tap.
        ImageView imageRed = (ImageView) view.findViewById(R.id.button_red);
        imageRed.setOnClickListener(this);
        imageRed.setOnLongClickListener(this);
        ImageView imageGreen = (ImageView) view.findViewById(R.id.button_green);
        imageGreen.setOnClickListener(this);
        imageGreen.setOnLongClickListener(this);
        ImageView imageBlue = (ImageView) view.findViewById(R.id.button_blue);
        imageBlue.setOnClickListener(this);
        imageBlue.setOnLongClickListener(this);
        ImageView imageYellow = (ImageView) view.findViewById(R.id.button_yellow);
        imageYellow.setOnClickListener(this);
        imageYellow.setOnLongClickListener(this);
        ((ImageButton) view.findViewById(R.id.button_return)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.button_up)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.button_down)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.button_left)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button_right)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.button_tvsat)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button_avmenu)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button_tv)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button_exit)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button_channeldown)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button_previous)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button_guide)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button_epg)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button_info)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.button_subtitles)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.button_audiotracks)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.button_volume)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.button_page)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button_0)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button_1)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button_2)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button_3)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button_4)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button_5)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button_6)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button_7)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button_8)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.button_9)).setOnClickListener(this);

        // The returned view becomes the fragment's view; the registered listeners keep pointing at
        // this fragment instance.
        return view;
    }

    /**
     * Sends only when the activity reports an emitter. The ad-poll bookkeeping and the no-emitter
     * toast after the switch run on every click either way. Each case chooses a code array by
     * deviceType, and a view id with no case sends nothing.
     */
    @Override
    public void onClick(View view)
    {
        // The cast throws ClassCastException if the hosting activity is not a MainActivity, before
        // any button logic runs.
        MainActivity mainActivity = (MainActivity) getActivity();

        if (mainActivity.emitterDetected)
        {
            // Buttons whose code depends only on deviceType read FrameSizeTables and always pass
            // 0x8ccc. Buttons whose code also depends on the TV model read a TvModel class and
            // choose the value per model.
            switch (view.getId())
            {
                // Digit keys share one pattern: deviceType 0, 1 or 2 picks the matching
                // buttonNDeviceN field, and no network check applies.
                case R.id.button_9:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.button9Device0);
                            // Each inner break leaves only the deviceType switch; the outer break
                            // after it then leaves the button switch.
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.button9Device1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.button9Device2);
                            break;
                        }
                    }
                    // Without this break control would fall into the button_0 case below and send
                    // a second, different code.
                    break;
                }
                // The button0 fields for the three device types; like every FrameSizeTables key,
                // it is sent even at times when checkConnection would refuse a gated key.
                case R.id.button_0:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.button0Device0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.button0Device1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.button0Device2);
                            break;
                        }
                    }
                    break;
                }
                // Digits 1 through 8 repeat the same three-way choice with only the field names
                // changed, so a new device type needs a case in each of them.
                case R.id.button_1:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.button1Device0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.button1Device1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.button1Device2);
                            break;
                        }
                    }
                    break;
                }
                case R.id.button_2:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.button2Device0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.button2Device1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.button2Device2);
                            break;
                        }
                    }
                    break;
                }
                // Button 3 follows the digit pattern; a deviceType outside 0 to 2 drops through
                // this inner switch without sending.
                case R.id.button_3:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.button3Device0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.button3Device1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.button3Device2);
                            break;
                        }
                    }
                    break;
                }
                case R.id.button_4:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.button4Device0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.button4Device1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.button4Device2);
                            break;
                        }
                    }
                    break;
                }
                // Digit 5 uses the button5DeviceN fields with the same 0x8ccc value as every other
                // digit.
                case R.id.button_5:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.button5Device0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.button5Device1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.button5Device2);
                            break;
                        }
                    }
                    break;
                }
                case R.id.button_6:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.button6Device0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.button6Device1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.button6Device2);
                            break;
                        }
                    }
                    break;
                }
                case R.id.button_7:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.button7Device0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.button7Device1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.button7Device2);
                            break;
                        }
                    }
                    break;
                }
                // Button 8 is the last digit case; the digits handle their device types the same
                // way, only the fields differ.
                case R.id.button_8:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.button8Device0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.button8Device1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.button8Device2);
                            break;
                        }
                    }
                    break;
                }
                // Info uses the infoDeviceN fields; apart from haptic_feedback in sendCommand, it
                // reads no preference.
                case R.id.button_info:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.infoDevice0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.infoDevice1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.infoDevice2);
                            break;
                        }
                    }
                    break;
                }
                // Menu is wired as a Button in onCreateView; only the view id matters here, so the
                // widget type can change without touching this switch.
                case R.id.button_menu:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.menuDevice0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.menuDevice1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.menuDevice2);
                            break;
                        }
                    }
                    break;
                }
                // Yellow and blue are colour keys with long-click listeners but, unlike red and
                // green, take their codes from FrameSizeTables and skip checkConnection.
                case R.id.button_yellow:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.yellowDevice0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.yellowDevice1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.yellowDevice2);
                            break;
                        }
                    }
                    break;
                }
                // A long press on blue reaches here through onLongClick and sends the same
                // blueDeviceN code once.
                case R.id.button_blue:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.blueDevice0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.blueDevice1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.blueDevice2);
                            break;
                        }
                    }
                    break;
                }
                // Down is one of the four direction keys; left is handled far below at
                // button_left, so the direction cases are not grouped together.
                case R.id.button_down:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.downDevice0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.downDevice1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.downDevice2);
                            break;
                        }
                    }
                    break;
                }
                // Right is wired as a Button while the other direction keys are ImageButtons; both
                // reach this switch by view id only.
                case R.id.button_right:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.rightDevice0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.rightDevice1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.rightDevice2);
                            break;
                        }
                    }
                    break;
                }
                // guide and epg are separate ids with separate fields, guideDeviceN here and
                // epgDeviceN at the end of the switch.
                case R.id.button_guide:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.guideDevice0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.guideDevice1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.guideDevice2);
                            break;
                        }
                    }
                    break;
                }
                // ok sends okDeviceN with 0x8ccc, the same value as every other key that reads
                // FrameSizeTables.
                case R.id.button_ok:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.okDevice0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.okDevice1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.okDevice2);
                            break;
                        }
                    }
                    break;
                }
                // tv is distinct from tvsat: it reads FrameSizeTables and needs no connection
                // check.
                case R.id.button_tv:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.tvDevice0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.tvDevice1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.tvDevice2);
                            break;
                        }
                    }
                    break;
                }
                // exit sends exitDeviceN; it is not related to return, which has its own case and
                // fields further down.
                case R.id.button_exit:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.exitDevice0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.exitDevice1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.exitDevice2);
                            break;
                        }
                    }
                    break;
                }
                // up, like down, left and right, picks only by deviceType; the direction keys are
                // not network-gated.
                case R.id.button_up:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.upDevice0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.upDevice1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.upDevice2);
                            break;
                        }
                    }
                    break;
                }
                // The avmenu id maps to the avMenuDeviceN fields; id and field names differ in
                // case, so a search for one does not find the other.
                case R.id.button_avmenu:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.avMenuDevice0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.avMenuDevice1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.avMenuDevice2);
                            break;
                        }
                    }
                    break;
                }
                // First of the network-gated keys: checkConnection may start a ping thread or a
                // grace period as a side effect, and a refusal shows the no-internet toast instead
                // of sending.
                case R.id.button_tvsat:
                {
                    // checkConnection runs before the device type is examined, so even a
                    // deviceType with no case can open a grace period or trigger a ping.
                    if (checkConnection())
                    {
                        switch (deviceType)
                        {
                            case 0:
                            {
                                // tv_model is stored as a string and parsed on each press; a
                                // non-numeric value makes Integer.parseInt throw
                                // NumberFormatException, and a number outside 0 to 11 matches no
                                // case and sends nothing. The default "0" selects TvModel0Codes.
                                String tvModel = prefs.getString("tv_model", "0");

                                // The value passed per model: models 0, 1, 5 and 10 use 0x95ec,
                                // model 2 uses 0x9bb1, models 3 and 4 use 0x8ccc, models 6, 8, 9
                                // and 11 use 0x948c, and model 7 uses 0x9092. The model switches
                                // for channel up, mute, green and red use the same mapping.
                                switch (Integer.parseInt(tvModel))
                                {
                                    case 0:
                                    {
                                        // For example a stored tv_model of "0" with deviceType 0
                                        // sends TvModel0Codes.tvSatDevice0 with 0x95ec.
                                        sendCommand(0x95ec, TvModel0Codes.tvSatDevice0);
                                        break;
                                    }
                                    case 1:
                                    {
                                        sendCommand(0x95ec, TvModel1Codes.tvSatDevice0);
                                        break;
                                    }
                                    case 2:
                                    {
                                        // Model 2 is the only model sent with 0x9bb1.
                                        sendCommand(0x9bb1, TvModel2Codes.tvSatDevice0);
                                        break;
                                    }
                                    case 3:
                                    {
                                        // Model 3 takes its tvsat command from TvModel3Codes,
                                        // not from FrameSizeTables.
                                        sendCommand(0x8ccc, TvModel3Codes.tvSatDevice0);
                                        break;
                                    }
                                    case 4:
                                    {
                                        sendCommand(0x8ccc, TvModel4Codes.tvSatDevice0);
                                        break;
                                    }
                                    case 5:
                                    {
                                        sendCommand(0x95ec, TvModel5Codes.tvSatDevice0);
                                        break;
                                    }
                                    case 6:
                                    {
                                        // Models 6, 8, 9 and 11 share 0x948c but each takes its
                                        // code from its own class.
                                        sendCommand(0x948c, TvModel6Codes.tvSatDevice0);
                                        break;
                                    }
                                    case 7:
                                    {
                                        // Model 7 alone uses 0x9092.
                                        sendCommand(0x9092, TvModel7Codes.tvSatDevice0);
                                        break;
                                    }
                                    case 8:
                                    {
                                        sendCommand(0x948c, TvModel8Codes.tvSatDevice0);
                                        break;
                                    }
                                    case 9:
                                    {
                                        sendCommand(0x948c, TvModel9Codes.tvSatDevice0);
                                        break;
                                    }
                                    case 10:
                                    {
                                        sendCommand(0x95ec, TvModel10Codes.tvSatDevice0);
                                        break;
                                    }
                                    case 11:
                                    {
                                        sendCommand(0x948c, TvModel11Codes.tvSatDevice0);
                                        break;
                                    }
                                }

                                // Ends the device-type-0 case; without it a device-0 press would
                                // also run the device-1 lookup and send a second code.
                                break;
                            }
                            case 1:
                            {
                                // Device type 1 reads the tv_model preference again; each device
                                // case parses it independently.
                                String tvModel = prefs.getString("tv_model", "0");

                                // Same model-to-value mapping as device type 0, now with the
                                // tvSatDevice1 fields.
                                switch (Integer.parseInt(tvModel))
                                {
                                    case 0:
                                    {
                                        sendCommand(0x95ec, TvModel0Codes.tvSatDevice1);
                                        break;
                                    }
                                    case 1:
                                    {
                                        sendCommand(0x95ec, TvModel1Codes.tvSatDevice1);
                                        break;
                                    }
                                    case 2:
                                    {
                                        sendCommand(0x9bb1, TvModel2Codes.tvSatDevice1);
                                        break;
                                    }
                                    case 3:
                                    {
                                        // Model 3 sends its own code here as well, unlike the mute
                                        // key, where model 3 only shows a toast.
                                        sendCommand(0x8ccc, TvModel3Codes.tvSatDevice1);
                                        break;
                                    }
                                    case 4:
                                    {
                                        sendCommand(0x8ccc, TvModel4Codes.tvSatDevice1);
                                        break;
                                    }
                                    case 5:
                                    {
                                        sendCommand(0x95ec, TvModel5Codes.tvSatDevice1);
                                        break;
                                    }
                                    case 6:
                                    {
                                        sendCommand(0x948c, TvModel6Codes.tvSatDevice1);
                                        break;
                                    }
                                    case 7:
                                    {
                                        sendCommand(0x9092, TvModel7Codes.tvSatDevice1);
                                        break;
                                    }
                                    case 8:
                                    {
                                        sendCommand(0x948c, TvModel8Codes.tvSatDevice1);
                                        break;
                                    }
                                    case 9:
                                    {
                                        sendCommand(0x948c, TvModel9Codes.tvSatDevice1);
                                        break;
                                    }
                                    case 10:
                                    {
                                        sendCommand(0x95ec, TvModel10Codes.tvSatDevice1);
                                        break;
                                    }
                                    case 11:
                                    {
                                        sendCommand(0x948c, TvModel11Codes.tvSatDevice1);
                                        break;
                                    }
                                }

                                break;
                            }
                            case 2:
                            {
                                String tvModel = prefs.getString("tv_model", "0");

                                // Device type 2 picks the tvSatDevice2 fields with the same
                                // per-model values.
                                switch (Integer.parseInt(tvModel))
                                {
                                    case 0:
                                    {
                                        sendCommand(0x95ec, TvModel0Codes.tvSatDevice2);
                                        break;
                                    }
                                    case 1:
                                    {
                                        sendCommand(0x95ec, TvModel1Codes.tvSatDevice2);
                                        break;
                                    }
                                    case 2:
                                    {
                                        sendCommand(0x9bb1, TvModel2Codes.tvSatDevice2);
                                        break;
                                    }
                                    case 3:
                                    {
                                        sendCommand(0x8ccc, TvModel3Codes.tvSatDevice2);
                                        break;
                                    }
                                    case 4:
                                    {
                                        sendCommand(0x8ccc, TvModel4Codes.tvSatDevice2);
                                        break;
                                    }
                                    case 5:
                                    {
                                        sendCommand(0x95ec, TvModel5Codes.tvSatDevice2);
                                        break;
                                    }
                                    case 6:
                                    {
                                        sendCommand(0x948c, TvModel6Codes.tvSatDevice2);
                                        break;
                                    }
                                    case 7:
                                    {
                                        sendCommand(0x9092, TvModel7Codes.tvSatDevice2);
                                        break;
                                    }
                                    case 8:
                                    {
                                        sendCommand(0x948c, TvModel8Codes.tvSatDevice2);
                                        break;
                                    }
                                    case 9:
                                    {
                                        sendCommand(0x948c, TvModel9Codes.tvSatDevice2);
                                        break;
                                    }
                                    case 10:
                                    {
                                        sendCommand(0x95ec, TvModel10Codes.tvSatDevice2);
                                        break;
                                    }
                                    case 11:
                                    {
                                        sendCommand(0x948c, TvModel11Codes.tvSatDevice2);
                                        break;
                                    }
                                }

                                break;
                            }
                        }
                    }
                    else
                    {
                        // The toast is the only feedback for a refused press: no code is sent, and
                        // the ad-poll counter still advances after the switch.
                        Context context = getActivity().getApplicationContext();
                        Toast toast = Toast.makeText(context, getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG);
                        toast.show();
                    }
                    break;
                }
                // power is neither network-gated nor model-dependent, so it works whenever an
                // emitter is present.
                case R.id.button_power:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.powerDevice0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.powerDevice1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.powerDevice2);
                            break;
                        }
                    }
                    break;
                }
                // channelup is network-gated and model-dependent, while channeldown further down
                // reads FrameSizeTables with no check, so offline the two channel keys behave
                // differently.
                case R.id.button_channelup:
                {
                    // The same grace-period rules as tvsat: a press shortly after going offline
                    // from a successful ping state is refused as soon as the network drops.
                    if (checkConnection())
                    {
                        switch (deviceType)
                        {
                            case 0:
                            {
                                // Parsed on each press, so a model change in settings applies to
                                // the next press without rebuilding the fragment.
                                String tvModel = prefs.getString("tv_model", "0");

                                // Example: tv_model "6" with deviceType 0 sends
                                // TvModel6Codes.channelUpDevice0 with 0x948c.
                                switch (Integer.parseInt(tvModel))
                                {
                                    case 0:
                                    {
                                        sendCommand(0x95ec, TvModel0Codes.channelUpDevice0);
                                        break;
                                    }
                                    case 1:
                                    {
                                        sendCommand(0x95ec, TvModel1Codes.channelUpDevice0);
                                        break;
                                    }
                                    case 2:
                                    {
                                        sendCommand(0x9bb1, TvModel2Codes.channelUpDevice0);
                                        break;
                                    }
                                    case 3:
                                    {
                                        // Model 3 channel up uses 0x8ccc, the same value as model
                                        // 4.
                                        sendCommand(0x8ccc, TvModel3Codes.channelUpDevice0);
                                        break;
                                    }
                                    case 4:
                                    {
                                        sendCommand(0x8ccc, TvModel4Codes.channelUpDevice0);
                                        break;
                                    }
                                    case 5:
                                    {
                                        sendCommand(0x95ec, TvModel5Codes.channelUpDevice0);
                                        break;
                                    }
                                    case 6:
                                    {
                                        sendCommand(0x948c, TvModel6Codes.channelUpDevice0);
                                        break;
                                    }
                                    case 7:
                                    {
                                        sendCommand(0x9092, TvModel7Codes.channelUpDevice0);
                                        break;
                                    }
                                    case 8:
                                    {
                                        sendCommand(0x948c, TvModel8Codes.channelUpDevice0);
                                        break;
                                    }
                                    case 9:
                                    {
                                        sendCommand(0x948c, TvModel9Codes.channelUpDevice0);
                                        break;
                                    }
                                    case 10:
                                    {
                                        sendCommand(0x95ec, TvModel10Codes.channelUpDevice0);
                                        break;
                                    }
                                    case 11:
                                    {
                                        sendCommand(0x948c, TvModel11Codes.channelUpDevice0);
                                        break;
                                    }
                                }

                                break;
                            }
                            case 1:
                            {
                                // Device type 1 parses tv_model again and uses the
                                // channelUpDevice1 fields.
                                String tvModel = prefs.getString("tv_model", "0");

                                switch (Integer.parseInt(tvModel))
                                {
                                    case 0:
                                    {
                                        sendCommand(0x95ec, TvModel0Codes.channelUpDevice1);
                                        break;
                                    }
                                    case 1:
                                    {
                                        sendCommand(0x95ec, TvModel1Codes.channelUpDevice1);
                                        break;
                                    }
                                    case 2:
                                    {
                                        sendCommand(0x9bb1, TvModel2Codes.channelUpDevice1);
                                        break;
                                    }
                                    case 3:
                                    {
                                        sendCommand(0x8ccc, TvModel3Codes.channelUpDevice1);
                                        break;
                                    }
                                    case 4:
                                    {
                                        sendCommand(0x8ccc, TvModel4Codes.channelUpDevice1);
                                        break;
                                    }
                                    case 5:
                                    {
                                        sendCommand(0x95ec, TvModel5Codes.channelUpDevice1);
                                        break;
                                    }
                                    case 6:
                                    {
                                        sendCommand(0x948c, TvModel6Codes.channelUpDevice1);
                                        break;
                                    }
                                    case 7:
                                    {
                                        sendCommand(0x9092, TvModel7Codes.channelUpDevice1);
                                        break;
                                    }
                                    case 8:
                                    {
                                        sendCommand(0x948c, TvModel8Codes.channelUpDevice1);
                                        break;
                                    }
                                    case 9:
                                    {
                                        sendCommand(0x948c, TvModel9Codes.channelUpDevice1);
                                        break;
                                    }
                                    case 10:
                                    {
                                        sendCommand(0x95ec, TvModel10Codes.channelUpDevice1);
                                        break;
                                    }
                                    case 11:
                                    {
                                        sendCommand(0x948c, TvModel11Codes.channelUpDevice1);
                                        break;
                                    }
                                }

                                break;
                            }
                            case 2:
                            {
                                // Device type 2 uses the channelUpDevice2 fields; the value per
                                // model matches the two cases above.
                                String tvModel = prefs.getString("tv_model", "0");

                                switch (Integer.parseInt(tvModel))
                                {
                                    case 0:
                                    {
                                        sendCommand(0x95ec, TvModel0Codes.channelUpDevice2);
                                        break;
                                    }
                                    case 1:
                                    {
                                        sendCommand(0x95ec, TvModel1Codes.channelUpDevice2);
                                        break;
                                    }
                                    case 2:
                                    {
                                        sendCommand(0x9bb1, TvModel2Codes.channelUpDevice2);
                                        break;
                                    }
                                    case 3:
                                    {
                                        sendCommand(0x8ccc, TvModel3Codes.channelUpDevice2);
                                        break;
                                    }
                                    case 4:
                                    {
                                        sendCommand(0x8ccc, TvModel4Codes.channelUpDevice2);
                                        break;
                                    }
                                    case 5:
                                    {
                                        sendCommand(0x95ec, TvModel5Codes.channelUpDevice2);
                                        break;
                                    }
                                    case 6:
                                    {
                                        sendCommand(0x948c, TvModel6Codes.channelUpDevice2);
                                        break;
                                    }
                                    case 7:
                                    {
                                        sendCommand(0x9092, TvModel7Codes.channelUpDevice2);
                                        break;
                                    }
                                    case 8:
                                    {
                                        sendCommand(0x948c, TvModel8Codes.channelUpDevice2);
                                        break;
                                    }
                                    case 9:
                                    {
                                        sendCommand(0x948c, TvModel9Codes.channelUpDevice2);
                                        break;
                                    }
                                    case 10:
                                    {
                                        sendCommand(0x95ec, TvModel10Codes.channelUpDevice2);
                                        break;
                                    }
                                    case 11:
                                    {
                                        sendCommand(0x948c, TvModel11Codes.channelUpDevice2);
                                        break;
                                    }
                                }

                                break;
                            }
                        }
                    }
                    else
                    {
                        // Refusal toast for channel up; nothing is transmitted and sendCommand,
                        // with its vibration, is not called.
                        Context context = getActivity().getApplicationContext();
                        Toast toast = Toast.makeText(context, getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG);
                        toast.show();
                    }
                    break;
                }
                // subtitles picks only by deviceType; it is not gated by checkConnection.
                case R.id.button_subtitles:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.subtitlesDevice0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.subtitlesDevice1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.subtitlesDevice2);
                            break;
                        }
                    }
                    break;
                }
                // audiotracks uses the audioTracksDeviceN fields, named in camel case unlike the
                // view id.
                case R.id.button_audiotracks:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.audioTracksDevice0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.audioTracksDevice1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.audioTracksDevice2);
                            break;
                        }
                    }
                    break;
                }
                // page sends pageDeviceN with 0x8ccc.
                case R.id.button_page:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.pageDevice0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.pageDevice1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.pageDevice2);
                            break;
                        }
                    }
                    break;
                }
                // previous picks by deviceType only; a deviceType outside 0 to 2 sends nothing.
                case R.id.button_previous:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.previousDevice0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.previousDevice1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.previousDevice2);
                            break;
                        }
                    }
                    break;
                }
                // left sends leftDeviceN; like the other direction keys it has no long-click
                // listener.
                case R.id.button_left:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.leftDevice0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.leftDevice1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.leftDevice2);
                            break;
                        }
                    }
                    break;
                }
                // channeldown uses FrameSizeTables, not a TvModel class, so the tv_model
                // preference has no effect on it.
                case R.id.button_channeldown:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.channelDownDevice0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.channelDownDevice1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.channelDownDevice2);
                            break;
                        }
                    }
                    break;
                }
                // smartguide is separate from guide and epg and has its own fields.
                case R.id.button_smartguide:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.smartGuideDevice0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.smartGuideDevice1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.smartGuideDevice2);
                            break;
                        }
                    }
                    break;
                }
                // mute depends on the TV model but, unlike tvsat, channelup, red and green, skips
                // checkConnection, so it sends whenever an emitter is present.
                case R.id.button_mute:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            // Parsed the same way as the gated keys, with the same
                            // NumberFormatException and out-of-range behaviour.
                            String tvModel = prefs.getString("tv_model", "0");

                            switch (Integer.parseInt(tvModel))
                            {
                                case 0:
                                {
                                    sendCommand(0x95ec, TvModel0Codes.muteDevice0);
                                    break;
                                }
                                case 1:
                                {
                                    sendCommand(0x95ec, TvModel1Codes.muteDevice0);
                                    break;
                                }
                                case 2:
                                {
                                    sendCommand(0x9bb1, TvModel2Codes.muteDevice0);
                                    break;
                                }
                                // Model 3 has no mute code in this switch: the press shows the
                                // txt_timings_toast message instead, and sendCommand, with its
                                // vibration, is not called.
                                case 3:
                                {
                                    // makeText takes the string resource id directly here, while
                                    // the no-internet toasts pass text already resolved through
                                    // getResources(); both show the message the same way.
                                    Context context = getActivity().getApplicationContext();
                                    Toast toast = Toast.makeText(context, R.string.txt_timings_toast, Toast.LENGTH_LONG);
                                    toast.show();
                                    break;
                                }
                                case 4:
                                {
                                    sendCommand(0x8ccc, TvModel4Codes.muteDevice0);
                                    break;
                                }
                                case 5:
                                {
                                    sendCommand(0x95ec, TvModel5Codes.muteDevice0);
                                    break;
                                }
                                case 6:
                                {
                                    sendCommand(0x948c, TvModel6Codes.muteDevice0);
                                    break;
                                }
                                case 7:
                                {
                                    sendCommand(0x9092, TvModel7Codes.muteDevice0);
                                    break;
                                }
                                case 8:
                                {
                                    sendCommand(0x948c, TvModel8Codes.muteDevice0);
                                    break;
                                }
                                case 9:
                                {
                                    sendCommand(0x948c, TvModel9Codes.muteDevice0);
                                    break;
                                }
                                case 10:
                                {
                                    sendCommand(0x95ec, TvModel10Codes.muteDevice0);
                                    break;
                                }
                                case 11:
                                {
                                    sendCommand(0x948c, TvModel11Codes.muteDevice0);
                                    break;
                                }
                            }

                            // Ends device type 0 for mute; without it model lookups for device
                            // type 1 would run as well.
                            break;
                        }
                        case 1:
                        {
                            String tvModel = prefs.getString("tv_model", "0");

                            switch (Integer.parseInt(tvModel))
                            {
                                case 0:
                                {
                                    sendCommand(0x95ec, TvModel0Codes.muteDevice1);
                                    break;
                                }
                                case 1:
                                {
                                    sendCommand(0x95ec, TvModel1Codes.muteDevice1);
                                    break;
                                }
                                case 2:
                                {
                                    sendCommand(0x9bb1, TvModel2Codes.muteDevice1);
                                    break;
                                }
                                // Model 3 with device type 1 also only shows the timings toast.
                                case 3:
                                {
                                    Context context = getActivity().getApplicationContext();
                                    Toast toast = Toast.makeText(context, R.string.txt_timings_toast, Toast.LENGTH_LONG);
                                    toast.show();
                                    break;
                                }
                                case 4:
                                {
                                    sendCommand(0x8ccc, TvModel4Codes.muteDevice1);
                                    break;
                                }
                                case 5:
                                {
                                    sendCommand(0x95ec, TvModel5Codes.muteDevice1);
                                    break;
                                }
                                case 6:
                                {
                                    sendCommand(0x948c, TvModel6Codes.muteDevice1);
                                    break;
                                }
                                case 7:
                                {
                                    sendCommand(0x9092, TvModel7Codes.muteDevice1);
                                    break;
                                }
                                case 8:
                                {
                                    sendCommand(0x948c, TvModel8Codes.muteDevice1);
                                    break;
                                }
                                case 9:
                                {
                                    sendCommand(0x948c, TvModel9Codes.muteDevice1);
                                    break;
                                }
                                case 10:
                                {
                                    sendCommand(0x95ec, TvModel10Codes.muteDevice1);
                                    break;
                                }
                                case 11:
                                {
                                    sendCommand(0x948c, TvModel11Codes.muteDevice1);
                                    break;
                                }
                            }

                            break;
                        }
                        case 2:
                        {
                            String tvModel = prefs.getString("tv_model", "0");

                            switch (Integer.parseInt(tvModel))
                            {
                                case 0:
                                {
                                    sendCommand(0x95ec, TvModel0Codes.muteDevice2);
                                    break;
                                }
                                case 1:
                                {
                                    sendCommand(0x95ec, TvModel1Codes.muteDevice2);
                                    break;
                                }
                                case 2:
                                {
                                    sendCommand(0x9bb1, TvModel2Codes.muteDevice2);
                                    break;
                                }
                                // And again for device type 2: model 3 never sends a mute code.
                                case 3:
                                {
                                    Context context = getActivity().getApplicationContext();
                                    Toast toast = Toast.makeText(context, R.string.txt_timings_toast, Toast.LENGTH_LONG);
                                    toast.show();
                                    break;
                                }
                                case 4:
                                {
                                    sendCommand(0x8ccc, TvModel4Codes.muteDevice2);
                                    break;
                                }
                                case 5:
                                {
                                    sendCommand(0x95ec, TvModel5Codes.muteDevice2);
                                    break;
                                }
                                case 6:
                                {
                                    sendCommand(0x948c, TvModel6Codes.muteDevice2);
                                    break;
                                }
                                case 7:
                                {
                                    sendCommand(0x9092, TvModel7Codes.muteDevice2);
                                    break;
                                }
                                case 8:
                                {
                                    sendCommand(0x948c, TvModel8Codes.muteDevice2);
                                    break;
                                }
                                case 9:
                                {
                                    sendCommand(0x948c, TvModel9Codes.muteDevice2);
                                    break;
                                }
                                case 10:
                                {
                                    sendCommand(0x95ec, TvModel10Codes.muteDevice2);
                                    break;
                                }
                                case 11:
                                {
                                    sendCommand(0x948c, TvModel11Codes.muteDevice2);
                                    break;
                                }
                            }

                            break;
                        }
                    }
                    // Leaves the mute case after the device-type switch.
                    break;
                }
                // volume reads FrameSizeTables only, so unlike mute it is the same for every
                // tv_model.
                case R.id.button_volume:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.volumeDevice0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.volumeDevice1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.volumeDevice2);
                            break;
                        }
                    }
                    break;
                }
                // return sends returnDeviceN; it is unrelated to exit.
                case R.id.button_return:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.returnDevice0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.returnDevice1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.returnDevice2);
                            break;
                        }
                    }
                    break;
                }
                // green, like red, is network-gated and model-dependent; a long press forwarded by
                // onLongClick goes through checkConnection too, so it can open or be refused by
                // the grace period the same way.
                case R.id.button_green:
                {
                    // Tapping green repeatedly offline from a fresh state is allowed for 15
                    // seconds, then refused until a ping succeeds.
                    if (checkConnection())
                    {
                        switch (deviceType)
                        {
                            case 0:
                            {
                                // tv_model is read per press and per device case; example: "2"
                                // with deviceType 0 sends TvModel2Codes.greenDevice0 with 0x9bb1.
                                String tvModel = prefs.getString("tv_model", "0");

                                switch (Integer.parseInt(tvModel))
                                {
                                    case 0:
                                    {
                                        sendCommand(0x95ec, TvModel0Codes.greenDevice0);
                                        break;
                                    }
                                    case 1:
                                    {
                                        sendCommand(0x95ec, TvModel1Codes.greenDevice0);
                                        break;
                                    }
                                    case 2:
                                    {
                                        // Model 2 green uses 0x9bb1, the only model to do so.
                                        sendCommand(0x9bb1, TvModel2Codes.greenDevice0);
                                        break;
                                    }
                                    case 3:
                                    {
                                        sendCommand(0x8ccc, TvModel3Codes.greenDevice0);
                                        break;
                                    }
                                    case 4:
                                    {
                                        sendCommand(0x8ccc, TvModel4Codes.greenDevice0);
                                        break;
                                    }
                                    case 5:
                                    {
                                        sendCommand(0x95ec, TvModel5Codes.greenDevice0);
                                        break;
                                    }
                                    case 6:
                                    {
                                        sendCommand(0x948c, TvModel6Codes.greenDevice0);
                                        break;
                                    }
                                    case 7:
                                    {
                                        sendCommand(0x9092, TvModel7Codes.greenDevice0);
                                        break;
                                    }
                                    case 8:
                                    {
                                        sendCommand(0x948c, TvModel8Codes.greenDevice0);
                                        break;
                                    }
                                    case 9:
                                    {
                                        sendCommand(0x948c, TvModel9Codes.greenDevice0);
                                        break;
                                    }
                                    case 10:
                                    {
                                        sendCommand(0x95ec, TvModel10Codes.greenDevice0);
                                        break;
                                    }
                                    case 11:
                                    {
                                        sendCommand(0x948c, TvModel11Codes.greenDevice0);
                                        break;
                                    }
                                }

                                break;
                            }
                            case 1:
                            {
                                String tvModel = prefs.getString("tv_model", "0");

                                switch (Integer.parseInt(tvModel))
                                {
                                    case 0:
                                    {
                                        sendCommand(0x95ec, TvModel0Codes.greenDevice1);
                                        break;
                                    }
                                    case 1:
                                    {
                                        sendCommand(0x95ec, TvModel1Codes.greenDevice1);
                                        break;
                                    }
                                    case 2:
                                    {
                                        sendCommand(0x9bb1, TvModel2Codes.greenDevice1);
                                        break;
                                    }
                                    case 3:
                                    {
                                        sendCommand(0x8ccc, TvModel3Codes.greenDevice1);
                                        break;
                                    }
                                    case 4:
                                    {
                                        sendCommand(0x8ccc, TvModel4Codes.greenDevice1);
                                        break;
                                    }
                                    case 5:
                                    {
                                        sendCommand(0x95ec, TvModel5Codes.greenDevice1);
                                        break;
                                    }
                                    case 6:
                                    {
                                        sendCommand(0x948c, TvModel6Codes.greenDevice1);
                                        break;
                                    }
                                    case 7:
                                    {
                                        sendCommand(0x9092, TvModel7Codes.greenDevice1);
                                        break;
                                    }
                                    case 8:
                                    {
                                        sendCommand(0x948c, TvModel8Codes.greenDevice1);
                                        break;
                                    }
                                    case 9:
                                    {
                                        sendCommand(0x948c, TvModel9Codes.greenDevice1);
                                        break;
                                    }
                                    case 10:
                                    {
                                        sendCommand(0x95ec, TvModel10Codes.greenDevice1);
                                        break;
                                    }
                                    case 11:
                                    {
                                        sendCommand(0x948c, TvModel11Codes.greenDevice1);
                                        break;
                                    }
                                }

                                break;
                            }
                            case 2:
                            {
                                String tvModel = prefs.getString("tv_model", "0");

                                switch (Integer.parseInt(tvModel))
                                {
                                    case 0:
                                    {
                                        sendCommand(0x95ec, TvModel0Codes.greenDevice2);
                                        break;
                                    }
                                    case 1:
                                    {
                                        sendCommand(0x95ec, TvModel1Codes.greenDevice2);
                                        break;
                                    }
                                    case 2:
                                    {
                                        sendCommand(0x9bb1, TvModel2Codes.greenDevice2);
                                        break;
                                    }
                                    case 3:
                                    {
                                        sendCommand(0x8ccc, TvModel3Codes.greenDevice2);
                                        break;
                                    }
                                    case 4:
                                    {
                                        sendCommand(0x8ccc, TvModel4Codes.greenDevice2);
                                        break;
                                    }
                                    case 5:
                                    {
                                        sendCommand(0x95ec, TvModel5Codes.greenDevice2);
                                        break;
                                    }
                                    case 6:
                                    {
                                        sendCommand(0x948c, TvModel6Codes.greenDevice2);
                                        break;
                                    }
                                    case 7:
                                    {
                                        sendCommand(0x9092, TvModel7Codes.greenDevice2);
                                        break;
                                    }
                                    case 8:
                                    {
                                        sendCommand(0x948c, TvModel8Codes.greenDevice2);
                                        break;
                                    }
                                    case 9:
                                    {
                                        sendCommand(0x948c, TvModel9Codes.greenDevice2);
                                        break;
                                    }
                                    case 10:
                                    {
                                        sendCommand(0x95ec, TvModel10Codes.greenDevice2);
                                        break;
                                    }
                                    case 11:
                                    {
                                        sendCommand(0x948c, TvModel11Codes.greenDevice2);
                                        break;
                                    }
                                }

                                break;
                            }
                        }
                    }
                    else
                    {
                        // Refusal toast for green; no code is sent.
                        Context context = getActivity().getApplicationContext();
                        Toast toast = Toast.makeText(context, getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG);
                        toast.show();
                    }
                    break;
                }
                // red mirrors green: network-gated, chosen by tv_model, reachable by tap or long
                // press.
                case R.id.button_red:
                {
                    // A refused red press leaves pingState and the ping thread as checkConnection
                    // set them.
                    if (checkConnection())
                    {
                        switch (deviceType)
                        {
                            case 0:
                            {
                                // Example: tv_model "7" with deviceType 0 sends
                                // TvModel7Codes.redDevice0 with 0x9092.
                                String tvModel = prefs.getString("tv_model", "0");

                                switch (Integer.parseInt(tvModel))
                                {
                                    case 0:
                                    {
                                        sendCommand(0x95ec, TvModel0Codes.redDevice0);
                                        break;
                                    }
                                    case 1:
                                    {
                                        sendCommand(0x95ec, TvModel1Codes.redDevice0);
                                        break;
                                    }
                                    case 2:
                                    {
                                        sendCommand(0x9bb1, TvModel2Codes.redDevice0);
                                        break;
                                    }
                                    case 3:
                                    {
                                        sendCommand(0x8ccc, TvModel3Codes.redDevice0);
                                        break;
                                    }
                                    case 4:
                                    {
                                        sendCommand(0x8ccc, TvModel4Codes.redDevice0);
                                        break;
                                    }
                                    case 5:
                                    {
                                        sendCommand(0x95ec, TvModel5Codes.redDevice0);
                                        break;
                                    }
                                    case 6:
                                    {
                                        sendCommand(0x948c, TvModel6Codes.redDevice0);
                                        break;
                                    }
                                    case 7:
                                    {
                                        sendCommand(0x9092, TvModel7Codes.redDevice0);
                                        break;
                                    }
                                    case 8:
                                    {
                                        sendCommand(0x948c, TvModel8Codes.redDevice0);
                                        break;
                                    }
                                    case 9:
                                    {
                                        sendCommand(0x948c, TvModel9Codes.redDevice0);
                                        break;
                                    }
                                    case 10:
                                    {
                                        sendCommand(0x95ec, TvModel10Codes.redDevice0);
                                        break;
                                    }
                                    case 11:
                                    {
                                        sendCommand(0x948c, TvModel11Codes.redDevice0);
                                        break;
                                    }
                                }

                                break;
                            }
                            case 1:
                            {
                                String tvModel = prefs.getString("tv_model", "0");

                                switch (Integer.parseInt(tvModel))
                                {
                                    case 0:
                                    {
                                        sendCommand(0x95ec, TvModel0Codes.redDevice1);
                                        break;
                                    }
                                    case 1:
                                    {
                                        sendCommand(0x95ec, TvModel1Codes.redDevice1);
                                        break;
                                    }
                                    case 2:
                                    {
                                        sendCommand(0x9bb1, TvModel2Codes.redDevice1);
                                        break;
                                    }
                                    case 3:
                                    {
                                        sendCommand(0x8ccc, TvModel3Codes.redDevice1);
                                        break;
                                    }
                                    case 4:
                                    {
                                        sendCommand(0x8ccc, TvModel4Codes.redDevice1);
                                        break;
                                    }
                                    case 5:
                                    {
                                        sendCommand(0x95ec, TvModel5Codes.redDevice1);
                                        break;
                                    }
                                    case 6:
                                    {
                                        sendCommand(0x948c, TvModel6Codes.redDevice1);
                                        break;
                                    }
                                    case 7:
                                    {
                                        sendCommand(0x9092, TvModel7Codes.redDevice1);
                                        break;
                                    }
                                    case 8:
                                    {
                                        sendCommand(0x948c, TvModel8Codes.redDevice1);
                                        break;
                                    }
                                    case 9:
                                    {
                                        sendCommand(0x948c, TvModel9Codes.redDevice1);
                                        break;
                                    }
                                    case 10:
                                    {
                                        sendCommand(0x95ec, TvModel10Codes.redDevice1);
                                        break;
                                    }
                                    case 11:
                                    {
                                        sendCommand(0x948c, TvModel11Codes.redDevice1);
                                        break;
                                    }
                                }

                                break;
                            }
                            case 2:
                            {
                                String tvModel = prefs.getString("tv_model", "0");

                                switch (Integer.parseInt(tvModel))
                                {
                                    case 0:
                                    {
                                        sendCommand(0x95ec, TvModel0Codes.redDevice2);
                                        break;
                                    }
                                    case 1:
                                    {
                                        sendCommand(0x95ec, TvModel1Codes.redDevice2);
                                        break;
                                    }
                                    case 2:
                                    {
                                        sendCommand(0x9bb1, TvModel2Codes.redDevice2);
                                        break;
                                    }
                                    case 3:
                                    {
                                        sendCommand(0x8ccc, TvModel3Codes.redDevice2);
                                        break;
                                    }
                                    case 4:
                                    {
                                        sendCommand(0x8ccc, TvModel4Codes.redDevice2);
                                        break;
                                    }
                                    case 5:
                                    {
                                        sendCommand(0x95ec, TvModel5Codes.redDevice2);
                                        break;
                                    }
                                    case 6:
                                    {
                                        sendCommand(0x948c, TvModel6Codes.redDevice2);
                                        break;
                                    }
                                    case 7:
                                    {
                                        sendCommand(0x9092, TvModel7Codes.redDevice2);
                                        break;
                                    }
                                    case 8:
                                    {
                                        sendCommand(0x948c, TvModel8Codes.redDevice2);
                                        break;
                                    }
                                    case 9:
                                    {
                                        sendCommand(0x948c, TvModel9Codes.redDevice2);
                                        break;
                                    }
                                    case 10:
                                    {
                                        sendCommand(0x95ec, TvModel10Codes.redDevice2);
                                        break;
                                    }
                                    case 11:
                                    {
                                        sendCommand(0x948c, TvModel11Codes.redDevice2);
                                        break;
                                    }
                                }

                                break;
                            }
                        }
                    }
                    else
                    {
                        // Refusal toast for red; the rest of onClick still runs.
                        Context context = getActivity().getApplicationContext();
                        Toast toast = Toast.makeText(context, getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG);
                        toast.show();
                    }
                    break;
                }
                // epg closes the switch; it uses epgDeviceN with 0x8ccc.
                case R.id.button_epg:
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.epgDevice0);
                            break;
                        }
                        case 1:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.epgDevice1);
                            break;
                        }
                        case 2:
                        {
                            sendCommand(0x8ccc, FrameSizeTables.epgDevice2);
                            break;
                        }
                    }
                    break;
                }
            }
        }

        // Read after the switch and outside the emitter check, so users without PD_user count
        // every click, including clicks that sent nothing.
        String PDUser = prefs.getString("PD_user", null);

        if (PDUser == null)
        {
            // Incremented before the checks, so the third click sees exactly 3.
            clickCount++;

            // The ad poll starts on the third click and is restarted on every click after that
            if (mainActivity.getAdPollTimer() == null && mainActivity.isAdAllowed() && clickCount == 3)
            {
                // Reached only with no poll timer, ads allowed and exactly the third click; the
                // counter wraps to 0 on that same click, so if the timer is still null later,
                // three more clicks are needed.
                mainActivity.startAdPoll();
            }
            else if (mainActivity.getAdPollTimer() != null && mainActivity.isAdAllowed())
            {
                // Cancel precedes start on every click while a poll timer exists and ads are
                // allowed; this branch does not look at clickCount.
                mainActivity.cancelAdPoll();
                mainActivity.startAdPoll();
            }

            // Wraps the counter so it cycles 1, 2, 3, 0: clicks 1 and 2 leave 1 and 2, click 3
            // reaches 3 and is reset, and click 4 starts again at 1. With ads disallowed the
            // counter still cycles but no poll starts.
            if (clickCount % 3 == 0)
                clickCount = 0;
        }

        // Shown after the ad bookkeeping, so a click with no emitter sends nothing, still counts
        // toward the ad poll, and tells the user why.
        if (!mainActivity.emitterDetected)
        {
            Context context = getActivity().getApplicationContext();
            Toast toast = Toast.makeText(context, getResources().getString(R.string.no_emitter_toast), Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Registered only on the four colour keys. Returning true consumes the long press, so the view
     * does not also deliver a click when the finger lifts, and the command is sent once per long
     * press.
     */
    @Override
    public boolean onLongClick(View view)
    {
        // Reuses the whole click path, so checkConnection, the emitter check and the ad-poll
        // counter all apply to a long press as they do to a tap.
        onClick(view);
        return true;
    }
}
