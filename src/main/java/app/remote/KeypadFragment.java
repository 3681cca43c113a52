/*
 * Turns taps on a TV keypad screen into infrared transmissions. For each button it picks one of
 * three code sets from the deviceType in the fragment arguments and sends it at the stored
 * frequency. onCreate reads those arguments, the preferences and the emitter choice. onCreateView
 * wires every keypad widget to onClick, and four of them also to onLongClick. onClick gates each
 * send through canTransmit before calling transmit. When no "PD_user" preference is stored,
 * sending needs an active network plus a background ping that succeeds or has not yet outrun a
 * 15-second window; the ping thread and the Timer thread share pingOk and pingState with the UI
 * thread, and each such tap also counts toward the activity's ad polling.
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
import app.tables2.TvModel0Codes;
import app.feedback.HapticFeedback;
import com.remotecontrolsky.R;
import com.remotecontrolsky.activity.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link KeypadFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class KeypadFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener
{
    /**
     * Created in onCreate from the stored emitter setting; transmit sends every code through it,
     * so clicks must not be handled before onCreate has run.
     */
    private IrEmitter emitter;
    /**
     * Carrier frequency handed unchanged to every transmit call; it stays 0 when the fragment has
     * no arguments.
     */
    private int frequency;
    /**
     * Selects which code set onClick sends: 0, 1 and 2 map to the constants ending in _0, _1 and
     * _2, and any other value makes every button send nothing.
     */
    private int deviceType;
    /**
     * Bundle keys written by newInstance and read back by onCreate; both sides use these same
     * constants, and a missing key reads back as 0.
     */
    private static String FREQUENCY_KEY = "Frequency";
    private static String DEVICE_TYPE_KEY = "DeviceType";
    /**
     * pingState cycles through these values. PING_NOT_STARTED lets the next gated call open a new
     * 15-second window, PING_STARTED allows sending while that window runs, and TIMED_OUT blocks
     * sending until a successful ping sets the state back to PING_NOT_STARTED.
     */
    private final static byte PING_NOT_STARTED = 0;
    private final static byte PING_STARTED = 1;
    private final static byte TIMED_OUT = 2;
    /**
     * Written by the UI thread in canTransmit, by the ping thread after a success and by the Timer
     * thread on timeout; volatile makes each write visible to the other threads without locking.
     */
    private volatile byte pingState;
    /**
     * Cached outcome of the last completed ping, set by the ping thread. While true, canTransmit
     * starts no ping and only checks for an active network; it is cleared now and then at random
     * to force a recheck.
     */
    private volatile boolean pingOk;
    /**
     * Most recent ping thread, kept so canTransmit can tell whether one is still running before
     * starting another.
     */
    private Thread pingThread;
    /**
     * Default shared preferences loaded in onCreate; canTransmit and onClick read the "PD_user"
     * entry from it, so both depend on onCreate having run first.
     */
    private SharedPreferences preferences;
    /**
     * Counts taps made while no "PD_user" entry is stored; onClick starts ad polling when it
     * reaches 3 and resets it to 0 at every multiple of 3.
     */
    private int attemptCount;

    /**
     * Public no-argument constructor, which the framework needs in order to recreate the fragment;
     * values reach the instance through newInstance and the arguments bundle instead.
     */
    public KeypadFragment()
    {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment KeypadFragment.
     */
    public static KeypadFragment newInstance(int frequency, int deviceType)
    {
        KeypadFragment fragment = new KeypadFragment();
        // Storing the values in the arguments bundle rather than in fields lets them survive the
        // fragment being recreated, since onCreate reads them back from getArguments.
        Bundle args = new Bundle();
        args.putInt(FREQUENCY_KEY, frequency);
        args.putInt(DEVICE_TYPE_KEY, deviceType);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Sends one code through the emitter, vibrating first when the "haptic_feedback" preference is
     * on. The preference is reread on every call, so a change in settings applies from the next
     * tap.
     */
    private void transmit(int f, int[] code)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults to false, so there is no vibration until the setting has been stored as true.
        boolean hapticFeedback = pref.getBoolean("haptic_feedback", false);

        if(hapticFeedback)
        {
            HapticFeedback hf = new HapticFeedback(getActivity().getApplicationContext());
            hf.vibrate();
        }

        // Runs whether or not a vibration was started, passing f and code through as received.
        emitter.transmit(f, code);
    }

    /**
     * Decides whether a button press may send. A stored "PD_user" value allows it at once.
     * Otherwise, with a cached good ping, the result is true exactly when a network is active or
     * connecting. Without one it is false when no network is active. With a network it is true
     * until a 15-second window, opened by the first such call, runs out with no successful ping;
     * from then on it is false.
     */
    public boolean canTransmit()
    {
        // Null means no user entry is stored, and only then does any network or ping check run.
        String userEmail = preferences.getString("PD_user",null);

        // Starts as true, so the stored-user path and the branch that merely opens a ping window
        // both return true with no further assignment.
        boolean retval = true;
        if(userEmail == null)
        {
           ConnectivityManager conMgr = (ConnectivityManager) getActivity()
                                        .getSystemService(Context.CONNECTIVITY_SERVICE);

           // With a cached success no new ping is started on each tap; only the active-network
           // check below still runs.
           if(pingOk)
           {
               // Now and then drop the cached ping result so it gets checked again
               double r = 1 + Math.random() * (20 - 1);
               // r lies in [1, 20), so its integer part is one of the 19 values 1 to 19 and equals
               // 5 about once in 19 calls. For example, Math.random() = 0.22 gives r = 1 + 0.22 *
               // 19 = 5.18, which truncates to 5 and clears the cache.
               if ((int) r == 5)
               {
                   // Clearing the cache does not change this call's result; it only sends the next
                   // call into the else branch, which pings again.
                   pingOk = false;
               }

                // getActiveNetworkInfo returns null when no network is active, so the null test
                // must come first to keep isConnectedOrConnecting from being called on null.
                retval = (conMgr.getActiveNetworkInfo() != null &&
                          conMgr.getActiveNetworkInfo().isConnectedOrConnecting());
           }
           else
           {
               // Without an active network no ping is started and the call returns false directly,
               // whatever pingState holds.
               if (conMgr.getActiveNetworkInfo() != null &&
                    conMgr.getActiveNetworkInfo().isConnectedOrConnecting())
               {
                   // Keeps two pings from running at once: a live thread is left to finish, and a
                   // new one is made only when none exists yet or the last one has terminated.
                   if (pingThread == null || pingThread.getState() == Thread.State.TERMINATED )
                   {
                       pingThread = new Thread(new Runnable()
                       {
                           @Override
                           public void run()
                           {
                               // The ping runs on its own thread because waitFor blocks until the
                               // process exits, which would otherwise stall the UI thread that is
                               // handling the tap.
                               Runtime runtime = Runtime.getRuntime();
                               try
                               {
                                   int exitValue;
                                   Process  mIpAddrProcess;

                                   // -c 1 sends a single echo request; ping exits with 0 when a
                                   // reply arrives and with a nonzero value otherwise.
                                   mIpAddrProcess = runtime.exec( "/system/bin/ping -c 1 8.8.8.8");
                                   exitValue = mIpAddrProcess.waitFor();
                                   // destroy releases the finished process before a possible
                                   // second attempt reuses the variable.
                                   mIpAddrProcess.destroy();

                                   // One retry absorbs a single lost packet, so two failures in a
                                   // row are needed before pingOk becomes false.
                                   if(exitValue != 0)
                                   {
                                       mIpAddrProcess = runtime.exec( "/system/bin/ping -c 1 8.8.8.8");
                                       exitValue = mIpAddrProcess.waitFor();
                                       mIpAddrProcess.destroy();
                                   }

                                   // The cached result is replaced only here. An exception thrown
                                   // earlier leaves both pingOk and pingState as they were.
                                   pingOk = (exitValue == 0);
                                   if( pingOk )
                                   {
                                       // Resetting to PING_NOT_STARTED reopens the window, so a
                                       // later call without a cached success arms a fresh
                                       // 15-second timer instead of staying in TIMED_OUT.
                                       pingState = PING_NOT_STARTED;
                                   }
                               }
                               catch (Exception e)
                               {
                                   // A failure to run the command is only printed; pingOk keeps
                                   // its old value, so a TIMED_OUT state then persists until some
                                   // later ping succeeds.
                                   e.printStackTrace();
                               }
                           }
                       });
                       // The thread is started just before the state check below, so that check
                       // sees the state as it stood before this ping could finish.
                       pingThread.start();
                   }

                   // First gated call in a window: mark it started and arm the timeout, leaving
                   // retval true so this press still sends.
                   if(pingState == PING_NOT_STARTED)
                   {
                       pingState = PING_STARTED;
                       // The timer object is not stored; it fires by itself after 15 * 1000 =
                       // 15000 ms and moves the state to TIMED_OUT, unless a successful ping has
                       // reset it first.
                       new TimeoutTimer(15);
                   }
                   else
                   if(pingState == TIMED_OUT)
                   {
                       // The window expired with no successful ping, so sending is refused until
                       // the ping thread reports success.
                       retval = false;
                   }
                   else
                   {
                       // PING_STARTED: the window is still open, so sending is allowed while the
                       // ping finishes.
                       retval = true;
                   }
               }
               else
               {
                    // No active network and no cached success, so the press is refused.
                    retval = false;
               }
           }
        }

        return retval;
    }

    /**
     * One-shot timer that moves pingState from PING_STARTED to TIMED_OUT after the given seconds.
     * Each instance owns its own Timer thread.
     */
    class TimeoutTimer
    {
        /**
         * Kept in a field so the task can cancel this timer after its single run.
         */
        Timer timer;

        TimeoutTimer(int seconds)
        {
            // Assigned before scheduling because the task reads this field to cancel the timer
            // when it fires.
            timer = new Timer();
            // Scheduled once with no repeat period; seconds is converted to milliseconds, so 15
            // becomes 15000.
            timer.schedule(new KeypadFragment.TimeoutTimer.TimeoutTask(), seconds * 1000);
        }

        /**
         * Nested inside TimeoutTimer, so it reaches both the fragment's pingState and this
         * TimeoutTimer's timer field directly.
         */
        class TimeoutTask extends TimerTask

        {
            @Override
            public void run()
            {
                // This runs on the Timer thread and closes the window only while it is still
                // open: a ping that succeeded in the meantime has already reset pingState.
                if(pingState == PING_STARTED)
                    pingState = TIMED_OUT;
                // Cancelling the timer after its one task lets its background thread end rather
                // than wait for more work, which matters because every TimeoutTimer creates its
                // own Timer.
                timer.cancel();
            }
        }
    }

    /**
     * Handles every keypad button. When the activity reports an emitter, it matches the button id,
     * asks canTransmit, and then either sends the code for deviceType or shows the connection-lost
     * message. Afterwards, for a user with no "PD_user" entry, it counts the tap toward ad
     * polling, and finally it reports a missing emitter. The tap is counted even when no emitter
     * is present or the id matches no case.
     */
    @Override
    public void onClick(View view)
    {
        // The cast assumes the host is MainActivity, because emitterDetected and the ad-poll
        // methods used below belong to that class.
        MainActivity activity = (MainActivity)getActivity();

        // The if covers only the switch statement that follows, so the ad counting and the
        // no-emitter message below run on every tap.
        if(activity.emitterDetected)
        switch(view.getId())
        {
            // Every case follows one pattern. canTransmit is called once per tap, which can start
            // a ping thread or a timeout window as a side effect, and deviceType then picks the
            // code set.
            case R.id.btnPower:
            {
                // btnPower also reaches this case from a long press through onLongClick, which
                // sends the same code as a tap.
                if(canTransmit())
                {
                    // Values 0, 1 and 2 pick the _0, _1 and _2 constants; any other value matches
                    // no inner case, so nothing is sent and no message is shown.
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.POWER_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.POWER_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.POWER_2);
                        }
                        break;
                    }
                }
                else
                {
                    // Shown only when canTransmit returns false; the text comes from the
                    // internet_connection_lost string resource.
                    Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getText(R.string.internet_connection_lost)
                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
            // This break sits after the closing brace of the case block; without it control would
            // fall into the next case, calling canTransmit again and sending that case's code as
            // well.
            break;

            // The channel keys have no long-click listener, so holding one down sends a single
            // code, the same as a tap.
            case R.id.btnChUp:
            {
                if(canTransmit())
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.CH_UP_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.CH_UP_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.CH_UP_2);
                        }
                        break;
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getText(R.string.internet_connection_lost)
                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;

            case R.id.btnChDown:
            {
                if(canTransmit())
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.CH_DOWN_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.CH_DOWN_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.CH_DOWN_2);
                        }
                        break;
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getText(R.string.internet_connection_lost)
                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;

            // Volume up and down send one code per tap; only btnPower, btnVolume, btnSource and
            // btnSystem react to long presses, and those also send just one code.
            case R.id.btnVolUp:
            {
                if (canTransmit())
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.VOL_UP_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.VOL_UP_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.VOL_UP_2);
                        }
                        break;
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getText(R.string.internet_connection_lost)
                             , Toast.LENGTH_LONG)
                             .show();
                }
            }
            break;

            case R.id.btnVolDn:
            {
                if(canTransmit())
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.VOL_DOWN_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.VOL_DOWN_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.VOL_DOWN_2);
                        }
                        break;
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getText(R.string.internet_connection_lost)
                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;

            // Mute is selected by deviceType like the other keys, so every device type has its own
            // MUTE constant.
            case R.id.btnMute:
            {
                if(canTransmit())
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.MUTE_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.MUTE_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.MUTE_2);
                        }
                        break;
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getText(R.string.internet_connection_lost)
                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;

            // Each digit key sends its own code once per tap; this class keeps no buffer of digits
            // for multi-digit channel numbers.
            case R.id.btn1:
            {
                if(canTransmit())
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.DIGIT1_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.DIGIT1_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.DIGIT1_2);
                        }
                        break;
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getText(R.string.internet_connection_lost)
                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;

            case R.id.btn2:
            {
                if(canTransmit())
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.DIGIT2_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.DIGIT2_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.DIGIT2_2);
                        }
                        break;
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext()
                            , getResources().getText(R.string.internet_connection_lost)
                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;

            case R.id.btn3:
            {
                if(canTransmit())
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.DIGIT3_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.DIGIT3_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.DIGIT3_2);
                        }
                        break;
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext()
                            , getResources().getText(R.string.internet_connection_lost)
                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;

            case R.id.btn4:
            {
                if(canTransmit())
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.DIGIT4_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.DIGIT4_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.DIGIT4_2);
                        }
                        break;
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext()
                            , getResources().getText(R.string.internet_connection_lost)
                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;

            case R.id.btn5:
            {
                if(canTransmit())
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.DIGIT5_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.DIGIT5_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.DIGIT5_2);
                        }
                        break;
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext()
                            , getResources().getText(R.string.internet_connection_lost)
                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;

            case R.id.btn6:
            {
                if(canTransmit())
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.DIGIT6_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.DIGIT6_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.DIGIT6_2);
                        }
                        break;
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext()
                            , getResources().getText(R.string.internet_connection_lost)
                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;

            case R.id.btn7:
            {
                if(canTransmit())
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.DIGIT7_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.DIGIT7_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.DIGIT7_2);
                        }
                        break;
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext()
                            , getResources().getText(R.string.internet_connection_lost)
                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;

            case R.id.btn8:
            {
                if(canTransmit())
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.DIGIT8_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.DIGIT8_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.DIGIT8_2);
                        }
                        break;
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext()
                            , getResources().getText(R.string.internet_connection_lost)
                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;

            case R.id.btn9:
            {
                if(canTransmit())
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.DIGIT9_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.DIGIT9_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.DIGIT9_2);
                        }
                        break;
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext()
                            , getResources().getText(R.string.internet_connection_lost)
                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;

            case R.id.btn0:
            {
                if(canTransmit())
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.DIGIT0_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.DIGIT0_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.DIGIT0_2);
                        }
                        break;
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext()
                            , getResources().getText(R.string.internet_connection_lost)
                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;

            // btnVolume is an ImageView separate from btnVolUp and btnVolDn, and a long press on
            // it reaches this case through onLongClick as well.
            case R.id.btnVolume:
            {
                if(canTransmit())
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.VOLUME_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.VOLUME_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.VOLUME_2);
                        }
                        break;
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getText(R.string.internet_connection_lost)
                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;

            case R.id.btnProg:
            {
                if(canTransmit())
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.PROG_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.PROG_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.PROG_2);
                        }
                        break;
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getText(R.string.internet_connection_lost)
                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;

            // btnEnter shares these ENTER constants with btnSelect further down, so both buttons
            // send identical codes.
            case R.id.btnEnter:
            {
                if(canTransmit())
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.ENTER_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.ENTER_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.ENTER_2);
                        }
                        break;
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getText(R.string.internet_connection_lost)
                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;

            // btnSource is one of the four ImageViews given a long-click listener, so a tap and a
            // long press both end up here.
            case R.id.btnSource:
            {
                if(canTransmit())
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.SOURCE_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.SOURCE_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.SOURCE_2);
                        }
                        break;
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getText(R.string.internet_connection_lost)
                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;

            case R.id.btnOk:
            {
                if(canTransmit())
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.OK_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.OK_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.OK_2);
                        }
                        break;
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getText(R.string.internet_connection_lost)
                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;

            case R.id.btnMenu:
            {
                if(canTransmit())
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.MENU_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.MENU_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.MENU_2);
                        }
                        break;
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getText(R.string.internet_connection_lost)
                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;

            case R.id.btnList:
            {
                if(canTransmit())
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.LIST_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.LIST_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.LIST_2);
                        }
                        break;
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getText(R.string.internet_connection_lost)
                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;

            // The four arrow keys each use their own constants per device type and have no
            // long-click handling.
            case R.id.btnUp:
            {
                if(canTransmit())
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.UP_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.UP_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.UP_2);
                        }
                        break;
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getText(R.string.internet_connection_lost)
                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;

            case R.id.btnDown:
            {
                if(canTransmit())
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.DOWN_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.DOWN_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.DOWN_2);
                        }
                        break;
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getText(R.string.internet_connection_lost)
                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;

            case R.id.btnLeft:
            {
                if(canTransmit())
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.LEFT_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.LEFT_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.LEFT_2);
                        }
                        break;
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getText(R.string.internet_connection_lost)
                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;

            // btnSystem, like btnSource, also arrives here from a long press.
            case R.id.btnSystem:
            {
                if(canTransmit())
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.SYSTEM_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.SYSTEM_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.SYSTEM_2);
                        }
                        break;
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getText(R.string.internet_connection_lost)
                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;

            case R.id.btnExit:
            {
                if(canTransmit())
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.EXIT_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.EXIT_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.EXIT_2);
                        }
                        break;
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getText(R.string.internet_connection_lost)
                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;

            case R.id.btnRedo:
            {
                if(canTransmit())
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.REDO_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.REDO_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.REDO_2);
                        }
                        break;
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getText(R.string.internet_connection_lost)
                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;

            case R.id.btnRight:
            {
                if(canTransmit())
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.RIGHT_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.RIGHT_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.RIGHT_2);
                        }
                        break;
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getText(R.string.internet_connection_lost)
                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;

            // The dot key is gated and dispatched exactly like the digit keys.
            case R.id.btnDot:
            {
                if(canTransmit())
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.DOT_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.DOT_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.DOT_2);
                        }
                        break;
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getText(R.string.internet_connection_lost)
                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;

            // btnSelect sends the ENTER codes, the same ones as btnEnter, for every device type.
            case R.id.btnSelect:
            {
                if(canTransmit())
                {
                    switch (deviceType)
                    {
                        case 0:
                        {
                            transmit(frequency, TvModel0Codes.ENTER_0);
                        }
                        break;

                        case 1:
                        {
                            transmit(frequency, TvModel0Codes.ENTER_1);
                        }
                        break;

                        case 2:
                        {
                            transmit(frequency, TvModel0Codes.ENTER_2);
                        }
                        break;
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getText(R.string.internet_connection_lost)
                            , Toast.LENGTH_LONG)
                            .show();
                }
            }
            break;
        }

        // Reread on every tap rather than cached, so once a "PD_user" value is stored, both the
        // network gating and the ad counting stop from the next tap on.
        if(preferences.getString("PD_user",null) == null)
        {
            // Incremented before the checks, so the third tap after a reset sees 3.
            ++attemptCount;

            // With no poll timer running, polling starts only on a tap that brings the count to 3
            // while ads are allowed. For example, taps 1 and 2 do nothing, tap 3 starts polling,
            // and the reset below returns the count to 0.
            if (activity.getAdPollTimer() == null && activity.isAdAllowed() && attemptCount == 3 )
            {
                activity.startAdPoll();
            }
            else if (activity.getAdPollTimer() != null && activity.isAdAllowed())
            {
                // Once a poll timer exists, every tap by such a user cancels it and starts it
                // again, whatever the count is, so polling is pushed back while buttons keep being
                // pressed.
                activity.cancelAdPoll();
                activity.startAdPoll();
            }

            // Resets on every multiple of 3, so between taps the count stays in 0 to 2 and the
            // start condition above can fire again on every third tap while no timer exists.
            if( attemptCount % 3 == 0)
            {
                attemptCount = 0;
            }
        }

        // Checked after the switch, so with no emitter the tap sends nothing, yet it has already
        // been counted above before this message appears.
        if(!activity.emitterDetected)
        {
            // Uses getString, the plain-text form of the resource, whereas the connection-lost
            // messages use getText, which keeps any styling in the string resource.
            Toast.makeText(getActivity().getApplicationContext(),
                    getResources().getString(R.string.no_emitter_detected)
                    , Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Reads the arguments, loads the preferences and builds the emitter. Both preferences and
     * emitter must be set here before any click arrives, because onClick, canTransmit and transmit
     * dereference them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without arguments, frequency and deviceType keep their default of 0, which selects the
        // _0 code set.
        if (getArguments() != null)
        {
            frequency = getArguments().getInt(FREQUENCY_KEY);
            deviceType = getArguments().getInt(DEVICE_TYPE_KEY);
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity()
                                                        .getApplicationContext());
        // The stored "EMITTER" integer selects the emitter type through fromValue; when none is
        // stored, 4 is used.
        EmitterType emitterType = EmitterType.fromValue(
                preferences.getInt("EMITTER", 4));

        // Created once per fragment instance; every later transmit call goes through this one
        // emitter.
        emitter = IrEmitter.create(emitterType, getActivity().getApplicationContext());
    }

    /**
     * Inflates the keypad layout and registers this fragment as the click listener on each button
     * id that onClick handles. Each cast must match the widget type declared in the layout, or it
     * throws ClassCastException when the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_keypad, container, false);

        ImageButton chUpButton = (ImageButton)rootView.findViewById(R.id.btnChUp);
        chUpButton.setOnClickListener(this);

        ImageButton chDnButton = (ImageButton)rootView.findViewById(R.id.btnChDown);
        chDnButton.setOnClickListener(this);

        Button volUpButton = (Button)rootView.findViewById(R.id.btnVolUp);
        volUpButton.setOnClickListener(this);

        Button volDnButton = (Button)rootView.findViewById(R.id.btnVolDn);
        volDnButton.setOnClickListener(this);

        Button chProgButton = (Button)rootView.findViewById(R.id.btnProg);
        chProgButton.setOnClickListener(this);

        Button muteButton = (Button)rootView.findViewById(R.id.btnMute);
        muteButton.setOnClickListener(this);

        // The four ImageViews (power, volume, source and system) also get the long-click listener,
        // so a long press on any of them sends the same code as a tap.
        ImageView power = (ImageView)rootView.findViewById(R.id.btnPower);
        power.setOnClickListener(this);
        power.setOnLongClickListener(this);

        ImageView volume = (ImageView)rootView.findViewById(R.id.btnVolume);
        volume.setOnClickListener(this);
        volume.setOnLongClickListener(this);

        ImageView sourceMenu = (ImageView)rootView.findViewById(R.id.btnSource);
        sourceMenu.setOnClickListener(this);
        sourceMenu.setOnLongClickListener(this);

        ImageView systemMenu = (ImageView)rootView.findViewById(R.id.btnSystem);
        systemMenu.setOnClickListener(this);
        systemMenu.setOnLongClickListener(this);

        ImageButton up = (ImageButton)rootView.findViewById(R.id.btnUp);
        up.setOnClickListener(this);

        ImageButton down = (ImageButton)rootView.findViewById(R.id.btnDown);
        down.setOnClickListener(this);

        ImageButton left = (ImageButton)rootView.findViewById(R.id.btnLeft);
        left.setOnClickListener(this);

        ImageButton right = (ImageButton)rootView.findViewById(R.id.btnRight);
        right.setOnClickListener(this);

        Button enter = (Button)rootView.findViewById(R.id.btnEnter);
        enter.setOnClickListener(this);

        ImageButton ok = (ImageButton)rootView.findViewById(R.id.btnOk);
        ok.setOnClickListener(this);

        Button exit = (Button)rootView.findViewById(R.id.btnExit);
        exit.setOnClickListener(this);

        ImageButton list = (ImageButton)rootView.findViewById(R.id.btnList);
        list.setOnClickListener(this);

        Button redo = (Button)rootView.findViewById(R.id.btnRedo);
        redo.setOnClickListener(this);

        Button b1 = (Button)rootView.findViewById(R.id.btn1);
        b1.setOnClickListener(this);

        Button b2 = (Button)rootView.findViewById(R.id.btn2);
        b2.setOnClickListener(this);

        Button b3 = (Button)rootView.findViewById(R.id.btn3);
        b3.setOnClickListener(this);

        Button b4 = (Button)rootView.findViewById(R.id.btn4);
        b4.setOnClickListener(this);

        Button b5 = (Button)rootView.findViewById(R.id.btn5);
        b5.setOnClickListener(this);

        Button b6 = (Button)rootView.findViewById(R.id.btn6);
        b6.setOnClickListener(this);

        Button b7 = (Button)rootView.findViewById(R.id.btn7);
        b7.setOnClickListener(this);

        Button b8 = (Button)rootView.findViewById(R.id.btn8);
        b8.setOnClickListener(this);

        Button b9 = (Button)rootView.findViewById(R.id.btn9);
        b9.setOnClickListener(this);

        Button dot = (Button)rootView.findViewById(R.id.btnDot);
        dot.setOnClickListener(this);

        Button b0 = (Button)rootView.findViewById(R.id.btn0);
        b0.setOnClickListener(this);

        // btnSelect is handled in onClick with the same ENTER codes as btnEnter.
        Button select = (Button)rootView.findViewById(R.id.btnSelect);
        select.setOnClickListener(this);

        ImageButton menu = (ImageButton)rootView.findViewById(R.id.btnMenu);
        menu.setOnClickListener(this);

        return rootView;
    }

    /**
     * Forwards a long press to onClick, so the same gating, sending, ad counting and messages
     * apply. Returning true marks the long press as handled, so the framework does not also
     * deliver a click for the same press.
     */
    @Override
    public boolean onLongClick(View view)
    {
        onClick(view);
        return true;
    }
}
