/*
 * Turns presses on a remote-control layout into infrared transmissions. onCreate reads the carrier
 * frequency and device type from the fragment arguments and builds an IrEmitter from the EMITTER
 * preference. onCreateView registers this fragment as listener on every key, and onClick maps the
 * pressed view id, deviceType and a model preference to a fixed code array, which sendCommand
 * hands to the emitter. Five keys choose among TvModel tables by the tv_model preference with
 * their own frequency literals, and four of them are gated by checkConnection. When no PD_user
 * preference is stored, checkConnection combines network state, a background ping thread and a
 * 15-second CooldownTimer through the volatile pingSucceeded and pingState fields, and onClick
 * counts presses to start or restart the host's ad poll.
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
import app.tables.SkyModel0Codes;
import app.tables.SkyModel1Codes;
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
 * Implements both listener interfaces so one fragment instance handles every key. Long presses are
 * forwarded to onClick, so taps and long presses share a single dispatch path, one vibration and
 * one step of ad-poll counting.
 */
public class RemoteFragment8 extends Fragment implements View.OnClickListener, View.OnLongClickListener
{
    //Variable names for the arguments passed to the fragment
    private static String FREQUENCY_KEY = "Frequency";
    /**
     * Both Bundle keys are only used through these constants: newInstance writes with them and
     * onCreate reads with them. The two sides stay in step as long as no string literal replaces a
     * constant on either side.
     */
    private static String DEVICE_TYPE_KEY = "DeviceType";

    /**
     * Carrier frequency taken from the arguments. Every Sky key transmits at this value, whereas
     * the tv_model keys ignore it and pass their own per-model literals. It stays 0 if the
     * fragment was created without arguments.
     */
    private int frequency;
    /**
     * Selects the Type0, Type1 or Type2 field of each code table in onClick. A value other than 0,
     * 1 or 2 matches no branch, so no key sends anything, though presses are still counted for the
     * ad poll.
     */
    private int deviceType;

    //Selected Sky remote model (0 or 1), read from the "sky_model" preference
    private static int skyModel;

    /**
     * Built once in onCreate and used by sendCommand for every transmission. No key may therefore
     * be dispatched before onCreate has run, or sendCommand would call transmit on null.
     */
    private IrEmitter emitter;

    /**
     * Default shared preferences, loaded in onCreate. onClick reads sky_model, tv_model and
     * PD_user from here on each press, so a changed preference takes effect on the next press
     * without recreating the fragment.
     */
    private SharedPreferences prefs;

    /**
     * Background thread that runs the ping for checkConnection. A new thread is only created when
     * this is null or has TERMINATED, so at most one ping started by this fragment runs at a time.
     */
    private Thread pingThread;
    /**
     * Presses counted while no PD_user is stored. onClick resets it to 0 whenever it reaches a
     * multiple of 3, so between presses it holds 0, 1 or 2.
     */
    private int clickCount;
    /**
     * Result of the last completed ping, written on the ping thread and read on the UI thread.
     * Being volatile, the write becomes visible to the next checkConnection without any locking.
     * While true, checkConnection skips the ping and cooldown logic.
     */
    private volatile boolean pingSucceeded;

    /**
     * Android recreates fragments through this public no-argument constructor. For that reason,
     * frequency and device type travel in the arguments Bundle set by newInstance rather than
     * through constructor parameters, which would be lost on recreation.
     */
    public RemoteFragment8()
    {
        //Default constructor
    }

    /**
     * Use this factory method to create a new instance of this fragment given the arguments
     * passed in the form of frequency and DEVICE TYPE. The fragment is then returned for
     * display to the user.
     */
    public static RemoteFragment8 newInstance(int frequency, int DEVICE_TYPE)
    {
        RemoteFragment8 fragment = new RemoteFragment8();
        // The values go into a Bundle attached with setArguments so the framework keeps them when
        // it recreates the fragment. onCreate reads them back under the same keys; any caller that
        // skips this factory leaves both fields at 0.
        Bundle args = new Bundle();
        args.putInt(FREQUENCY_KEY,frequency);
        args.putInt(DEVICE_TYPE_KEY,DEVICE_TYPE);
        fragment.setArguments(args);
        return fragment;
    }

    /***
     * Sends the generated IrSequence (array representing the waveform) to the framework using the
     * transmitter to send the requested signal
     *
     * @param frequency the carrier frequency
     * @param irSequence the IrSequence
     */
    private void sendCommand(int frequency, int[] irSequence)
    {
        // The preferences are opened again here from the activity rather than through the prefs
        // field. Both return the default shared preferences, so haptic_feedback is read fresh on
        // each send and counts as off when it was never set.
        SharedPreferences sharedPref =
                PreferenceManager.getDefaultSharedPreferences(getActivity());

        //Check if the feedback option is enabled
        if(sharedPref.getBoolean("haptic_feedback", false))
        {
            // A new HapticFeedback is built for each press from the application context. Because
            // vibrate is called before transmit, the feedback starts first. Presses that reach no
            // sendCommand call, such as refused or unmatched keys, never vibrate.
            HapticFeedback feedback = new HapticFeedback(getActivity().getApplicationContext());
            feedback.vibrate();
        }

        // Every transmitting branch of onClick ends here. For Sky keys the frequency is
        // this.frequency, and for tv_model keys it is the literal chosen per model in the switch.
        // The code array is passed to the emitter as it is.
        emitter.transmit(frequency,irSequence);
    }

    //0 = idle, 1 = cooldown running, 2 = cooldown expired without a successful ping
    private volatile byte pingState;

    /**
     * Decides whether a connection-gated key may transmit. With a PD_user stored it returns true
     * at once. Otherwise a previous successful ping lets it return the live network state, and no
     * active network returns false. With a network, it starts a ping if none is running and
     * answers from pingState: true while idle or cooling down, false once the cooldown has expired
     * without a ping success.
     */
    public boolean checkConnection()
    {
        //Only checked when no PD_user is stored
        if(prefs.getString("PD_user",null) == null)
        {
            // The ConnectivityManager is fetched on every call. getActiveNetworkInfo returns null
            // when no network is active, and both network checks below treat that null as offline
            // before calling isConnectedOrConnecting.
            ConnectivityManager cm =
                    (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

            // Fast path once a ping has succeeded. No new ping is started and pingState is not
            // consulted, so only the live network state decides the result of this call.
            if(pingSucceeded)
            {
                // Math.random() lies in [0, 1), so the expression spans [1, 20) and the cast
                // truncates it to 1 through 19. For example, 0.2 gives 0.2 * 19 + 1 = 4.8, which
                // truncates to 4. Only 5 clears the flag, a chance of 1 in 19 per call.
                int num = (int) (Math.random() * (20 - 1) + 1);
                // Once the flag is cleared, the next call skips the fast path and goes through the
                // ping thread and pingState logic again. A fresh ping result is therefore sought
                // from time to time even while checks keep passing.
                if(num == 5) pingSucceeded = false;

                // This call still answers from the network state even if the flag was just
                // cleared, so clearing only affects later calls. The result is true only when a
                // network is active and connected or connecting.
                return !(cm.getActiveNetworkInfo() == null
                        || !cm.getActiveNetworkInfo().isConnectedOrConnecting());
            }

            //Check if there is an available network
            if(cm.getActiveNetworkInfo() == null
                    || !cm.getActiveNetworkInfo().isConnectedOrConnecting())
            {
                // Returns before any ping thread or cooldown is started, so being offline leaves
                // pingState and pingSucceeded exactly as they were.
                return false;
            }

            // getState() is NEW before start and RUNNABLE or WAITING while the ping process is
            // awaited. Only a missing or finished thread is replaced, so repeated presses during a
            // slow ping do not start extra pings.
            if( pingThread == null || pingThread.getState() == Thread.State.TERMINATED)
            {
                // The Runnable writes the enclosing fragment's fields directly. The thread is
                // never joined, so this call carries on below at once and its result never depends
                // on this ping.
                pingThread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Holds the exit status of the last ping run; only 0 counts as success. On
                        // the exception path it is never read.
                        int exitValue;
                        Runtime runtime = Runtime.getRuntime();

                        try
                        {
                            // Runs the system ping binary for a single echo request to a fixed
                            // host. If exec throws an IOException, control jumps to the catch
                            // below and neither shared field is written.
                            Process ping = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                            // waitFor blocks this background thread, not the UI thread, until the
                            // process exits, then returns its exit status.
                            exitValue = ping.waitFor();
                            // destroy is called once the exit status is known, so the finished
                            // process is not kept around by this thread.
                            ping.destroy();

                            // One retry on failure: both attempts must fail before pingSucceeded
                            // is set to false, so a single lost reply does not count as offline.
                            if (exitValue != 0)
                            {
                                // The second run uses the same command, and its status replaces
                                // the first one in exitValue.
                                ping = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                                exitValue = ping.waitFor();
                                ping.destroy();
                            }

                            // pingSucceeded and pingState are written here on the ping thread and
                            // read on the UI thread. Both fields are volatile.
                            pingSucceeded = (exitValue == 0);

                            // Only success touches pingState; a failed ping leaves it as it is. A
                            // state of 2 is therefore cleared only by a later successful ping, and
                            // until then checkConnection answers false for that state.
                            if(pingSucceeded) pingState = 0;
                        }

                        catch (Exception e)
                        {
                            // Covers the IOException from exec and the InterruptedException from
                            // waitFor. The stack trace is printed and both shared fields keep
                            // their previous values.
                            e.printStackTrace();
                        }
                    }
                });

                // Started only for a thread created just above. Its result arrives asynchronously
                // and is only seen by later calls of checkConnection, never by the call that
                // started it.
                pingThread.start();
            }

            // pingState 0 means no cooldown is running. This call starts one and still returns
            // true, so the first press from idle transmits before any ping result is known.
            if(pingState == 0)
            {
                // Set to 1 before the timer exists, so when the timer fires its check for 1 sees
                // this cooldown as the one still running.
                pingState = 1;

                // The CooldownTimer is kept in no field because it schedules itself in its
                // constructor. 15 seconds becomes a delay of 15 * 1000 = 15000 milliseconds before
                // pingState can move from 1 to 2.
                new CooldownTimer(15);
            }

            else if(pingState == 2)
            {
                // The cooldown has elapsed with no ping success since it started. Presses are
                // refused until a successful ping sets pingState back to 0 and pingSucceeded to
                // true, after which the fast path above answers.
                return false;
            }

            // Reached for pingState 0, just moved to 1, and for 1 while the cooldown still runs.
            // In both cases the key may transmit.
            return true;
        }

        // With a PD_user stored, no network check or ping happens and every gated key is allowed.
        return true;
    }

    /**
     * One-shot timer that moves pingState from 1 to 2 after the given number of seconds. Each
     * instance owns its own Timer thread.
     */
    class CooldownTimer
    {
        /**
         * Kept in a field so ResetTask can cancel this same Timer from inside its own run method.
         */
        Timer timer;

        /**
         * Scheduling happens inside the constructor, so creating an instance is all a caller needs
         * to do. seconds * 1000 is int arithmetic and stays exact up to 2147483 seconds;
         * checkConnection passes 15.
         */
        CooldownTimer(int seconds)
        {
            timer = new Timer();
            // No period is given, so ResetTask runs once on this Timer's background thread after
            // the delay and does not repeat.
            timer.schedule(new ResetTask(),  seconds * 1000);
        }

        /**
         * As an inner class of an inner class, this task reaches pingState of the owning fragment
         * and the timer of its CooldownTimer without any extra references.
         */
        class ResetTask extends TimerTask
        {
            @Override
            public void run()
            {
                // This runs on the Timer thread. A ping success that happened earlier in the
                // cooldown has already reset pingState to 0, which is left as it is.
                if(pingState == 1)
                    pingState = 2;

                // Cancelling after the single run lets this Timer's thread finish. Without it,
                // each CooldownTimer would leave an idle timer thread behind.
                timer.cancel();
            }
        }
    }

    /**
     * Event handler for when any of the
     * fragment's buttons have been pressed.
     *
     * This handles the events and generates a wave
     * (represented by an array of integers) depending
     * on what key was pressed. This IrSequence is then
     * sent to the framework for the connected transmitter
     * to transmit the desired signal and perform the required
     * action.
     */
    @Override
    public void onClick(View v)
    {
        // Casts the host to MainActivity to read emitterDetected and to drive the ad poll below. A
        // host of any other type throws ClassCastException here, before any key is handled.
        MainActivity host = (MainActivity) getActivity();

        // Without a detected emitter the whole switch is skipped: nothing is transmitted and
        // nothing vibrates. The press still counts towards the ad poll, and the emitter toast at
        // the end is shown.
        if(host.emitterDetected)
        {
            //Retrieve and instantiate a preference for which Sky remote model the user would like to use
            String skyModelValue = prefs.getString("sky_model", "0");
            // Re-read on each press, with 0 when the preference is missing, whereas onCreate falls
            // back to 1. Because this assignment runs before the switch, the dispatch below uses
            // this value. A non-numeric preference string makes parseInt throw
            // NumberFormatException.
            skyModel = Integer.parseInt(skyModelValue);

            //Handle any of the user input and use any preferences to transmit the required signal
            switch(v.getId())
            {
                // Dual-table Sky keys share this shape: deviceType picks the Type0, Type1 or Type2
                // field, and skyModel picks SkyModel0Codes for 0 or SkyModel1Codes for 1. For
                // example, deviceType 1 with sky_model "1" sends SkyModel1Codes.key2011Type1 at
                // this.frequency. A skyModel other than 0 or 1 sends nothing.
                case R.id.key_2011:
                {
                    if(deviceType==0)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2011Type0);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2011Type0);
                    }
                    else if(deviceType==1)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2011Type1);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2011Type1);
                    }
                    else if(deviceType==2)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2011Type2);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2011Type2);
                    }
                }
                // Every case ends in break. Without it, control would fall into the next case and
                // transmit that key's code as well in the same press.
                break;

                // Same dispatch as key_2011 with the key2012 fields. Like key_2011 and the keys up
                // to key_2021, it is registered as a Button in onCreateView.
                case R.id.key_2012:
                {
                    if(deviceType==0)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2012Type0);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2012Type0);
                    }
                    else if(deviceType==1)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2012Type1);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2012Type1);
                    }
                    else if(deviceType==2)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2012Type2);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2012Type2);
                    }
                }
                break;

                // The three deviceType branches exclude one another, so at most one table field is
                // sent per press of this key.
                case R.id.key_2013:
                {
                    if(deviceType==0)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2013Type0);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2013Type0);
                    }
                    else if(deviceType==1)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2013Type1);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2013Type1);
                    }
                    else if(deviceType==2)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2013Type2);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2013Type2);
                    }
                }
                break;

                // Like every dual-table Sky key, this transmits at the frequency from the fragment
                // arguments whichever of the two Sky tables is chosen.
                case R.id.key_2014:
                {
                    if(deviceType==0)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2014Type0);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2014Type0);
                    }
                    else if(deviceType==1)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2014Type1);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2014Type1);
                    }
                    else if(deviceType==2)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2014Type2);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2014Type2);
                    }
                }
                break;

                // Trace: deviceType 2 with skyModel 0 sends SkyModel0Codes.key2016Type2. The Type
                // suffix always matches deviceType in these dual-table cases.
                case R.id.key_2016:
                {
                    if(deviceType==0)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2016Type0);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2016Type0);
                    }
                    else if(deviceType==1)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2016Type1);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2016Type1);
                    }
                    else if(deviceType==2)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2016Type2);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2016Type2);
                    }
                }
                break;

                // Same dual-table pattern with the key2017 fields. A deviceType of 3 or more falls
                // through all three branches and sends nothing.
                case R.id.key_2017:
                {
                    if(deviceType==0)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2017Type0);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2017Type0);
                    }
                    else if(deviceType==1)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2017Type1);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2017Type1);
                    }
                    else if(deviceType==2)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2017Type2);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2017Type2);
                    }
                }
                break;

                // Same pattern with the key2018 fields; both model tables must define all three
                // Type fields for the key.
                case R.id.key_2018:
                {
                    if(deviceType==0)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2018Type0);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2018Type0);
                    }
                    else if(deviceType==1)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2018Type1);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2018Type1);
                    }
                    else if(deviceType==2)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2018Type2);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2018Type2);
                    }
                }
                break;

                // Same pattern with the key2019 fields, registered as a Button like the other keys
                // of this group.
                case R.id.key_2019:
                {
                    if(deviceType==0)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2019Type0);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2019Type0);
                    }
                    else if(deviceType==1)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2019Type1);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2019Type1);
                    }
                    else if(deviceType==2)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2019Type2);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2019Type2);
                    }
                }
                break;

                // Same pattern with the key2020 fields; sky_model is read before this switch on
                // each press, so a settings change applies at once.
                case R.id.key_2020:
                {
                    if(deviceType==0)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2020Type0);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2020Type0);
                    }
                    else if(deviceType==1)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2020Type1);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2020Type1);
                    }
                    else if(deviceType==2)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2020Type2);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2020Type2);
                    }
                }
                break;

                // Last key of the Button group handled by the key_2011 pattern; uses the key2021
                // fields.
                case R.id.key_2021:
                {
                    if(deviceType==0)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2021Type0);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2021Type0);
                    }
                    else if(deviceType==1)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2021Type1);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2021Type1);
                    }
                    else if(deviceType==2)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2021Type2);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2021Type2);
                    }
                }
                break;

                // Single-table key: only SkyModel1Codes is used, so sky_model has no effect here
                // and a skyModel of 0 still sends the model 1 code. deviceType alone picks the
                // field.
                case R.id.key_2024:
                {
                    if(deviceType==0)
                        sendCommand(frequency, SkyModel1Codes.key2024Type0);
                    else if(deviceType==1)
                        sendCommand(frequency, SkyModel1Codes.key2024Type1);
                    else if(deviceType==2)
                        sendCommand(frequency, SkyModel1Codes.key2024Type2);
                }
                break;

                // Dual-table key with the key2026 fields, registered as a Button in onCreateView.
                case R.id.key_2026:
                {
                    if(deviceType==0)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2026Type0);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2026Type0);
                    }
                    else if(deviceType==1)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2026Type1);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2026Type1);
                    }
                    else if(deviceType==2)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2026Type2);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2026Type2);
                    }
                }
                break;

                // key_2028 has both a click and a long-click listener, so a long press arrives
                // here through onLongClick and transmits the same code once.
                case R.id.key_2028:
                {
                    if(deviceType==0)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2028Type0);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2028Type0);
                    }
                    else if(deviceType==1)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2028Type1);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2028Type1);
                    }
                    else if(deviceType==2)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2028Type2);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2028Type2);
                    }
                }
                break;

                // Also registered for long click, like key_2028. Otherwise it is an ordinary
                // dual-table key with the key2029 fields.
                case R.id.key_2029:
                {
                    if(deviceType==0)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2029Type0);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2029Type0);
                    }
                    else if(deviceType==1)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2029Type1);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2029Type1);
                    }
                    else if(deviceType==2)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2029Type2);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2029Type2);
                    }
                }
                break;

                // Single-table key: deviceType picks a key2030 field of SkyModel1Codes whatever
                // sky_model holds.
                case R.id.key_2030:
                {
                    if(deviceType==0)
                        sendCommand(frequency, SkyModel1Codes.key2030Type0);
                    else if(deviceType==1)
                        sendCommand(frequency, SkyModel1Codes.key2030Type1);
                    else if(deviceType==2)
                        sendCommand(frequency, SkyModel1Codes.key2030Type2);
                }
                break;

                // Dual-table key with the key2031 fields, registered as an ImageButton.
                case R.id.key_2031:
                {
                    if(deviceType==0)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2031Type0);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2031Type0);
                    }
                    else if(deviceType==1)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2031Type1);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2031Type1);
                    }
                    else if(deviceType==2)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2031Type2);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2031Type2);
                    }
                }
                break;

                // Dual-table key with the key2032 fields; its view is looked up as a Button in
                // onCreateView.
                case R.id.key_2032:
                {
                    if(deviceType==0)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2032Type0);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2032Type0);
                    }
                    else if(deviceType==1)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2032Type1);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2032Type1);
                    }
                    else if(deviceType==2)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2032Type2);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2032Type2);
                    }
                }
                break;

                // Dual-table key with the key2033 fields, registered in the first group of
                // onCreateView.
                case R.id.key_2033:
                {
                    if(deviceType==0)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2033Type0);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2033Type0);
                    }
                    else if(deviceType==1)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2033Type1);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2033Type1);
                    }
                    else if(deviceType==2)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2033Type2);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2033Type2);
                    }
                }
                break;

                // Single-table key using only the key2034 fields of SkyModel1Codes.
                case R.id.key_2034:
                {
                    if(deviceType==0)
                        sendCommand(frequency, SkyModel1Codes.key2034Type0);
                    else if(deviceType==1)
                        sendCommand(frequency, SkyModel1Codes.key2034Type1);
                    else if(deviceType==2)
                        sendCommand(frequency, SkyModel1Codes.key2034Type2);
                }
                break;

                // The one key whose id is not numbered. It uses the keyForward fields of
                // SkyModel1Codes and, like the other single-table keys, ignores sky_model.
                case R.id.btnForward:
                {
                    if(deviceType==0)
                        sendCommand(frequency, SkyModel1Codes.keyForwardType0);
                    else if(deviceType==1)
                        sendCommand(frequency, SkyModel1Codes.keyForwardType1);
                    else if(deviceType==2)
                        sendCommand(frequency, SkyModel1Codes.keyForwardType2);
                }
                break;

                // Dual-table key with the key2038 fields.
                case R.id.key_2038:
                {
                    if(deviceType==0)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2038Type0);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2038Type0);
                    }
                    else if(deviceType==1)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2038Type1);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2038Type1);
                    }
                    else if(deviceType==2)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2038Type2);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2038Type2);
                    }
                }
                break;

                // Dual-table key with the key2039 fields, registered as a Button in the first
                // group of onCreateView.
                case R.id.key_2039:
                {
                    if(deviceType==0)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2039Type0);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2039Type0);
                    }
                    else if(deviceType==1)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2039Type1);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2039Type1);
                    }
                    else if(deviceType==2)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2039Type2);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2039Type2);
                    }
                }
                break;

                // Dual-table key with the key2042 fields.
                case R.id.key_2042:
                {
                    if(deviceType==0)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2042Type0);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2042Type0);
                    }
                    else if(deviceType==1)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2042Type1);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2042Type1);
                    }
                    else if(deviceType==2)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2042Type2);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2042Type2);
                    }
                }
                break;

                // Dual-table key with the key2044 fields, registered as an ImageButton.
                case R.id.key_2044:
                {
                    if(deviceType==0)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2044Type0);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2044Type0);
                    }
                    else if(deviceType==1)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2044Type1);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2044Type1);
                    }
                    else if(deviceType==2)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2044Type2);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2044Type2);
                    }
                }
                break;

                // Single-table key: only SkyModel1Codes.key2045 fields, chosen by deviceType.
                case R.id.key_2045:
                {
                    if(deviceType==0)
                        sendCommand(frequency, SkyModel1Codes.key2045Type0);
                    else if(deviceType==1)
                        sendCommand(frequency, SkyModel1Codes.key2045Type1);
                    else if(deviceType==2)
                        sendCommand(frequency, SkyModel1Codes.key2045Type2);
                }
                break;

                // Dual-table key with the key2047 fields.
                case R.id.key_2047:
                {
                    if(deviceType==0)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2047Type0);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2047Type0);
                    }
                    else if(deviceType==1)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2047Type1);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2047Type1);
                    }
                    else if(deviceType==2)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2047Type2);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2047Type2);
                    }
                }
                break;

                // Connection-gated TV key. Having no braces, the if/else below forms the whole
                // case body up to the break. checkConnection is called on every press, so each
                // press may also start a ping thread or a cooldown.
                case R.id.key_2048:
                // When checkConnection returns false, nothing is sent and nothing vibrates; the
                // no_internet toast is shown with the long duration instead.
                if(checkConnection())
                {
                    if(deviceType==0)
                    {
                        // tv_model is parsed on each press with 0 as default. Values outside 0 to
                        // 11 match no case, so nothing is sent and no toast appears; a non-numeric
                        // value throws NumberFormatException.
                        switch (Integer.parseInt(prefs.getString("tv_model", "0")))
                        {
                            case 0:
                                // Each TV model passes its own frequency literal instead of
                                // this.frequency. Models 0, 1, 5 and 10 pass 38380; 3 and 4 pass
                                // 36044; 6, 8, 9 and 11 pass 38028; 2 passes 39857 and 7 passes
                                // 37010. The same pairing appears in all fifteen TV switches, so a
                                // change must be repeated in each.
                                sendCommand(38380, TvModel0Codes.key2048Type0);
                                break;
                            case 1:
                                sendCommand(38380, TvModel1Codes.key2048Type0);
                                break;
                            case 2:
                                sendCommand(39857, TvModel2Codes.key2048Type0);
                                break;
                            case 3:
                                sendCommand(36044, TvModel3Codes.key2048Type0);
                                break;
                            case 4:
                                sendCommand(36044, TvModel4Codes.key2048Type0);
                                break;
                            case 5:
                                sendCommand(38380, TvModel5Codes.key2048Type0);
                                break;
                            case 6:
                                sendCommand(38028, TvModel6Codes.key2048Type0);
                                break;
                            case 7:
                                sendCommand(37010, TvModel7Codes.key2048Type0);
                                break;
                            case 8:
                                sendCommand(38028, TvModel8Codes.key2048Type0);
                                break;
                            case 9:
                                sendCommand(38028, TvModel9Codes.key2048Type0);
                                break;
                            case 10:
                                sendCommand(38380, TvModel10Codes.key2048Type0);
                                break;
                            case 11:
                                sendCommand(38028, TvModel11Codes.key2048Type0);
                                break;
                        }
                    }
                    else if(deviceType==1)
                    {
                        // Same model-to-frequency pairing as the deviceType 0 switch; only the
                        // Type1 fields differ.
                        switch (Integer.parseInt(prefs.getString("tv_model", "0")))
                        {
                            case 0:
                                sendCommand(38380, TvModel0Codes.key2048Type1);
                                break;
                            case 1:
                                sendCommand(38380, TvModel1Codes.key2048Type1);
                                break;
                            case 2:
                                sendCommand(39857, TvModel2Codes.key2048Type1);
                                break;
                            case 3:
                                sendCommand(36044, TvModel3Codes.key2048Type1);
                                break;
                            case 4:
                                sendCommand(36044, TvModel4Codes.key2048Type1);
                                break;
                            case 5:
                                sendCommand(38380, TvModel5Codes.key2048Type1);
                                break;
                            case 6:
                                sendCommand(38028, TvModel6Codes.key2048Type1);
                                break;
                            case 7:
                                sendCommand(37010, TvModel7Codes.key2048Type1);
                                break;
                            case 8:
                                sendCommand(38028, TvModel8Codes.key2048Type1);
                                break;
                            case 9:
                                sendCommand(38028, TvModel9Codes.key2048Type1);
                                break;
                            case 10:
                                sendCommand(38380, TvModel10Codes.key2048Type1);
                                break;
                            case 11:
                                sendCommand(38028, TvModel11Codes.key2048Type1);
                                break;
                        }
                    }
                    else if(deviceType==2)
                    {
                        // Same pairing once more with the Type2 fields. Each of the twelve cases
                        // breaks, so only one table is sent.
                        switch (Integer.parseInt(prefs.getString("tv_model", "0")))
                        {
                            case 0:
                                sendCommand(38380, TvModel0Codes.key2048Type2);
                                break;
                            case 1:
                                sendCommand(38380, TvModel1Codes.key2048Type2);
                                break;
                            case 2:
                                sendCommand(39857, TvModel2Codes.key2048Type2);
                                break;
                            case 3:
                                sendCommand(36044, TvModel3Codes.key2048Type2);
                                break;
                            case 4:
                                sendCommand(36044, TvModel4Codes.key2048Type2);
                                break;
                            case 5:
                                sendCommand(38380, TvModel5Codes.key2048Type2);
                                break;
                            case 6:
                                sendCommand(38028, TvModel6Codes.key2048Type2);
                                break;
                            case 7:
                                sendCommand(37010, TvModel7Codes.key2048Type2);
                                break;
                            case 8:
                                sendCommand(38028, TvModel8Codes.key2048Type2);
                                break;
                            case 9:
                                sendCommand(38028, TvModel9Codes.key2048Type2);
                                break;
                            case 10:
                                sendCommand(38380, TvModel10Codes.key2048Type2);
                                break;
                            case 11:
                                sendCommand(38028, TvModel11Codes.key2048Type2);
                                break;
                        }
                    }
                }
                else
                    Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                // This break ends the gated case; a press either shows the toast or reaches the
                // switch, never both.
                break;

                // Single-table key with the key2052 fields of SkyModel1Codes.
                case R.id.key_2052:
                {
                    if(deviceType==0)
                        sendCommand(frequency, SkyModel1Codes.key2052Type0);
                    else if(deviceType==1)
                        sendCommand(frequency, SkyModel1Codes.key2052Type1);
                    else if(deviceType==2)
                        sendCommand(frequency, SkyModel1Codes.key2052Type2);
                }
                break;

                // Dual-table key with the key2054 fields, registered as an ImageButton at the top
                // of onCreateView.
                case R.id.key_2054:
                {
                    if(deviceType==0)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2054Type0);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2054Type0);
                    }
                    else if(deviceType==1)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2054Type1);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2054Type1);
                    }
                    else if(deviceType==2)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2054Type2);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2054Type2);
                    }
                }
                break;

                // Gated exactly like key_2048, with the key2055 fields. Trace: deviceType 0 and
                // tv_model "7" send TvModel7Codes.key2055Type0 at 37010 once checkConnection
                // returns true.
                case R.id.key_2055:
                // A refused check shows the same no_internet toast as key_2048 and sends nothing.
                if(checkConnection())
                {
                    if(deviceType==0)
                    {
                        switch (Integer.parseInt(prefs.getString("tv_model", "0")))
                        {
                            case 0:
                                sendCommand(38380, TvModel0Codes.key2055Type0);
                                break;
                            case 1:
                                sendCommand(38380, TvModel1Codes.key2055Type0);
                                break;
                            case 2:
                                sendCommand(39857, TvModel2Codes.key2055Type0);
                                break;
                            case 3:
                                sendCommand(36044, TvModel3Codes.key2055Type0);
                                break;
                            case 4:
                                sendCommand(36044, TvModel4Codes.key2055Type0);
                                break;
                            case 5:
                                sendCommand(38380, TvModel5Codes.key2055Type0);
                                break;
                            case 6:
                                sendCommand(38028, TvModel6Codes.key2055Type0);
                                break;
                            case 7:
                                sendCommand(37010, TvModel7Codes.key2055Type0);
                                break;
                            case 8:
                                sendCommand(38028, TvModel8Codes.key2055Type0);
                                break;
                            case 9:
                                sendCommand(38028, TvModel9Codes.key2055Type0);
                                break;
                            case 10:
                                sendCommand(38380, TvModel10Codes.key2055Type0);
                                break;
                            case 11:
                                sendCommand(38028, TvModel11Codes.key2055Type0);
                                break;
                        }
                    }
                    else if(deviceType==1)
                    {
                        switch (Integer.parseInt(prefs.getString("tv_model", "0")))
                        {
                            case 0:
                                sendCommand(38380, TvModel0Codes.key2055Type1);
                                break;
                            case 1:
                                sendCommand(38380, TvModel1Codes.key2055Type1);
                                break;
                            case 2:
                                sendCommand(39857, TvModel2Codes.key2055Type1);
                                break;
                            case 3:
                                sendCommand(36044, TvModel3Codes.key2055Type1);
                                break;
                            case 4:
                                sendCommand(36044, TvModel4Codes.key2055Type1);
                                break;
                            case 5:
                                sendCommand(38380, TvModel5Codes.key2055Type1);
                                break;
                            case 6:
                                sendCommand(38028, TvModel6Codes.key2055Type1);
                                break;
                            case 7:
                                sendCommand(37010, TvModel7Codes.key2055Type1);
                                break;
                            case 8:
                                sendCommand(38028, TvModel8Codes.key2055Type1);
                                break;
                            case 9:
                                sendCommand(38028, TvModel9Codes.key2055Type1);
                                break;
                            case 10:
                                sendCommand(38380, TvModel10Codes.key2055Type1);
                                break;
                            case 11:
                                sendCommand(38028, TvModel11Codes.key2055Type1);
                                break;
                        }
                    }
                    else if(deviceType==2)
                    {
                        switch (Integer.parseInt(prefs.getString("tv_model", "0")))
                        {
                            case 0:
                                sendCommand(38380, TvModel0Codes.key2055Type2);
                                break;
                            case 1:
                                sendCommand(38380, TvModel1Codes.key2055Type2);
                                break;
                            case 2:
                                sendCommand(39857, TvModel2Codes.key2055Type2);
                                break;
                            case 3:
                                sendCommand(36044, TvModel3Codes.key2055Type2);
                                break;
                            case 4:
                                sendCommand(36044, TvModel4Codes.key2055Type2);
                                break;
                            case 5:
                                sendCommand(38380, TvModel5Codes.key2055Type2);
                                break;
                            case 6:
                                sendCommand(38028, TvModel6Codes.key2055Type2);
                                break;
                            case 7:
                                sendCommand(37010, TvModel7Codes.key2055Type2);
                                break;
                            case 8:
                                sendCommand(38028, TvModel8Codes.key2055Type2);
                                break;
                            case 9:
                                sendCommand(38028, TvModel9Codes.key2055Type2);
                                break;
                            case 10:
                                sendCommand(38380, TvModel10Codes.key2055Type2);
                                break;
                            case 11:
                                sendCommand(38028, TvModel11Codes.key2055Type2);
                                break;
                        }
                    }
                }
                else
                    Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                break;

                // Single-table key with the key2059 fields.
                case R.id.key_2059:
                {
                    if(deviceType==0)
                        sendCommand(frequency, SkyModel1Codes.key2059Type0);
                    else if(deviceType==1)
                        sendCommand(frequency, SkyModel1Codes.key2059Type1);
                    else if(deviceType==2)
                        sendCommand(frequency, SkyModel1Codes.key2059Type2);
                }
                break;

                // Single-table key with the key2061 fields.
                case R.id.key_2061:
                {
                    if(deviceType==0)
                        sendCommand(frequency, SkyModel1Codes.key2061Type0);
                    else if(deviceType==1)
                        sendCommand(frequency, SkyModel1Codes.key2061Type1);
                    else if(deviceType==2)
                        sendCommand(frequency, SkyModel1Codes.key2061Type2);
                }
                break;

                // Dual-table key with the key2064 fields.
                case R.id.key_2064:
                {
                    if(deviceType==0)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2064Type0);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2064Type0);
                    }
                    else if(deviceType==1)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2064Type1);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2064Type1);
                    }
                    else if(deviceType==2)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2064Type2);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2064Type2);
                    }
                }
                break;

                // Single-table key with the key2066 fields.
                case R.id.key_2066:
                {
                    if(deviceType==0)
                        sendCommand(frequency, SkyModel1Codes.key2066Type0);
                    else if(deviceType==1)
                        sendCommand(frequency, SkyModel1Codes.key2066Type1);
                    else if(deviceType==2)
                        sendCommand(frequency, SkyModel1Codes.key2066Type2);
                }
                break;

                // Dual-table key with the key2068 fields, registered as a Button.
                case R.id.key_2068:
                {
                    if(deviceType==0)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2068Type0);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2068Type0);
                    }
                    else if(deviceType==1)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2068Type1);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2068Type1);
                    }
                    else if(deviceType==2)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2068Type2);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2068Type2);
                    }
                }
                break;

                // Single-table key with the key2070 fields.
                case R.id.key_2070:
                {
                    if(deviceType==0)
                        sendCommand(frequency, SkyModel1Codes.key2070Type0);
                    else if(deviceType==1)
                        sendCommand(frequency, SkyModel1Codes.key2070Type1);
                    else if(deviceType==2)
                        sendCommand(frequency, SkyModel1Codes.key2070Type2);
                }
                break;

                // Single-table key with the key2071 fields.
                case R.id.key_2071:
                {
                    if(deviceType==0)
                        sendCommand(frequency, SkyModel1Codes.key2071Type0);
                    else if(deviceType==1)
                        sendCommand(frequency, SkyModel1Codes.key2071Type1);
                    else if(deviceType==2)
                        sendCommand(frequency, SkyModel1Codes.key2071Type2);
                }
                break;

                // Dual-table key with the key2072 fields, registered as an ImageButton.
                case R.id.key_2072:
                {
                    if(deviceType==0)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2072Type0);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2072Type0);
                    }
                    else if(deviceType==1)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2072Type1);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2072Type1);
                    }
                    else if(deviceType==2)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2072Type2);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2072Type2);
                    }
                }
                break;

                // Unlike the other four TV-model keys, this case is not wrapped in
                // checkConnection. It transmits without the network check, never starts a ping and
                // never shows the no_internet toast.
                case R.id.key_2080:
                {
                    if(deviceType==0)
                    {
                        switch (Integer.parseInt(prefs.getString("tv_model", "0")))
                        {
                            case 0:
                                sendCommand(38380, TvModel0Codes.key2080Type0);
                                break;
                            case 1:
                                sendCommand(38380, TvModel1Codes.key2080Type0);
                                break;
                            case 2:
                                sendCommand(39857, TvModel2Codes.key2080Type0);
                                break;
                            case 3:
                                //TV model 3 has no code for this key
                                Toast.makeText(getActivity().getApplicationContext(), R.string.model_no_code_toast, Toast.LENGTH_LONG).show();
                                // After the toast the case breaks without calling sendCommand, so
                                // model 3 neither transmits nor vibrates for this key.
                                break;
                            case 4:
                                sendCommand(36044, TvModel4Codes.key2080Type0);
                                break;
                            case 5:
                                sendCommand(38380, TvModel5Codes.key2080Type0);
                                break;
                            case 6:
                                sendCommand(38028, TvModel6Codes.key2080Type0);
                                break;
                            case 7:
                                sendCommand(37010, TvModel7Codes.key2080Type0);
                                break;
                            case 8:
                                sendCommand(38028, TvModel8Codes.key2080Type0);
                                break;
                            case 9:
                                sendCommand(38028, TvModel9Codes.key2080Type0);
                                break;
                            case 10:
                                sendCommand(38380, TvModel10Codes.key2080Type0);
                                break;
                            case 11:
                                sendCommand(38028, TvModel11Codes.key2080Type0);
                                break;
                        }
                    }
                    else if(deviceType==1)
                    {
                        switch (Integer.parseInt(prefs.getString("tv_model", "0")))
                        {
                            case 0:
                                sendCommand(38380, TvModel0Codes.key2080Type1);
                                break;
                            case 1:
                                sendCommand(38380, TvModel1Codes.key2080Type1);
                                break;
                            case 2:
                                sendCommand(39857, TvModel2Codes.key2080Type1);
                                break;
                            case 3:
                                // Same model 3 toast under deviceType 1. It is passed the resource
                                // id directly, while the no_internet toast goes through
                                // getResources().getText.
                                Toast.makeText(getActivity().getApplicationContext(), R.string.model_no_code_toast, Toast.LENGTH_LONG).show();
                                break;
                            case 4:
                                sendCommand(36044, TvModel4Codes.key2080Type1);
                                break;
                            case 5:
                                sendCommand(38380, TvModel5Codes.key2080Type1);
                                break;
                            case 6:
                                sendCommand(38028, TvModel6Codes.key2080Type1);
                                break;
                            case 7:
                                sendCommand(37010, TvModel7Codes.key2080Type1);
                                break;
                            case 8:
                                sendCommand(38028, TvModel8Codes.key2080Type1);
                                break;
                            case 9:
                                sendCommand(38028, TvModel9Codes.key2080Type1);
                                break;
                            case 10:
                                sendCommand(38380, TvModel10Codes.key2080Type1);
                                break;
                            case 11:
                                sendCommand(38028, TvModel11Codes.key2080Type1);
                                break;
                        }
                    }
                    else if(deviceType==2)
                    {
                        switch (Integer.parseInt(prefs.getString("tv_model", "0")))
                        {
                            case 0:
                                sendCommand(38380, TvModel0Codes.key2080Type2);
                                break;
                            case 1:
                                sendCommand(38380, TvModel1Codes.key2080Type2);
                                break;
                            case 2:
                                sendCommand(39857, TvModel2Codes.key2080Type2);
                                break;
                            case 3:
                                Toast.makeText(getActivity().getApplicationContext(), R.string.model_no_code_toast, Toast.LENGTH_LONG).show();
                                break;
                            case 4:
                                sendCommand(36044, TvModel4Codes.key2080Type2);
                                break;
                            case 5:
                                sendCommand(38380, TvModel5Codes.key2080Type2);
                                break;
                            case 6:
                                sendCommand(38028, TvModel6Codes.key2080Type2);
                                break;
                            case 7:
                                sendCommand(37010, TvModel7Codes.key2080Type2);
                                break;
                            case 8:
                                sendCommand(38028, TvModel8Codes.key2080Type2);
                                break;
                            case 9:
                                sendCommand(38028, TvModel9Codes.key2080Type2);
                                break;
                            case 10:
                                sendCommand(38380, TvModel10Codes.key2080Type2);
                                break;
                            case 11:
                                sendCommand(38028, TvModel11Codes.key2080Type2);
                                break;
                        }
                    }
                }
                // Closes the key_2080 block; the three deviceType switches are its only content.
                break;

                // Single-table key with the key2081 fields.
                case R.id.key_2081:
                {
                    if(deviceType==0)
                        sendCommand(frequency, SkyModel1Codes.key2081Type0);
                    else if(deviceType==1)
                        sendCommand(frequency, SkyModel1Codes.key2081Type1);
                    else if(deviceType==2)
                        sendCommand(frequency, SkyModel1Codes.key2081Type2);
                }
                break;

                // Dual-table key with the key2088 fields, the first key in the regular group of
                // onCreateView.
                case R.id.key_2088:
                {
                    if(deviceType==0)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2088Type0);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2088Type0);
                    }
                    else if(deviceType==1)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2088Type1);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2088Type1);
                    }
                    else if(deviceType==2)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2088Type2);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2088Type2);
                    }
                }
                break;

                // Gated TV key with the key2089 fields and a long-click listener, so a long press
                // runs checkConnection and transmits through this same path.
                case R.id.key_2089:
                // Refusal again shows the no_internet toast; the following switches only run when
                // the check passes.
                if(checkConnection())
                {
                    if(deviceType==0)
                    {
                        switch (Integer.parseInt(prefs.getString("tv_model", "0")))
                        {
                            case 0:
                                sendCommand(38380, TvModel0Codes.key2089Type0);
                                break;
                            case 1:
                                sendCommand(38380, TvModel1Codes.key2089Type0);
                                break;
                            case 2:
                                sendCommand(39857, TvModel2Codes.key2089Type0);
                                break;
                            case 3:
                                sendCommand(36044, TvModel3Codes.key2089Type0);
                                break;
                            case 4:
                                sendCommand(36044, TvModel4Codes.key2089Type0);
                                break;
                            case 5:
                                sendCommand(38380, TvModel5Codes.key2089Type0);
                                break;
                            case 6:
                                sendCommand(38028, TvModel6Codes.key2089Type0);
                                break;
                            case 7:
                                sendCommand(37010, TvModel7Codes.key2089Type0);
                                break;
                            case 8:
                                sendCommand(38028, TvModel8Codes.key2089Type0);
                                break;
                            case 9:
                                sendCommand(38028, TvModel9Codes.key2089Type0);
                                break;
                            case 10:
                                sendCommand(38380, TvModel10Codes.key2089Type0);
                                break;
                            case 11:
                                sendCommand(38028, TvModel11Codes.key2089Type0);
                                break;
                        }
                    }
                    else if(deviceType==1)
                    {
                        switch (Integer.parseInt(prefs.getString("tv_model", "0")))
                        {
                            case 0:
                                sendCommand(38380, TvModel0Codes.key2089Type1);
                                break;
                            case 1:
                                sendCommand(38380, TvModel1Codes.key2089Type1);
                                break;
                            case 2:
                                sendCommand(39857, TvModel2Codes.key2089Type1);
                                break;
                            case 3:
                                sendCommand(36044, TvModel3Codes.key2089Type1);
                                break;
                            case 4:
                                sendCommand(36044, TvModel4Codes.key2089Type1);
                                break;
                            case 5:
                                sendCommand(38380, TvModel5Codes.key2089Type1);
                                break;
                            case 6:
                                sendCommand(38028, TvModel6Codes.key2089Type1);
                                break;
                            case 7:
                                sendCommand(37010, TvModel7Codes.key2089Type1);
                                break;
                            case 8:
                                sendCommand(38028, TvModel8Codes.key2089Type1);
                                break;
                            case 9:
                                sendCommand(38028, TvModel9Codes.key2089Type1);
                                break;
                            case 10:
                                sendCommand(38380, TvModel10Codes.key2089Type1);
                                break;
                            case 11:
                                sendCommand(38028, TvModel11Codes.key2089Type1);
                                break;
                        }
                    }
                    else if(deviceType==2)
                    {
                        switch (Integer.parseInt(prefs.getString("tv_model", "0")))
                        {
                            case 0:
                                sendCommand(38380, TvModel0Codes.key2089Type2);
                                break;
                            case 1:
                                sendCommand(38380, TvModel1Codes.key2089Type2);
                                break;
                            case 2:
                                sendCommand(39857, TvModel2Codes.key2089Type2);
                                break;
                            case 3:
                                sendCommand(36044, TvModel3Codes.key2089Type2);
                                break;
                            case 4:
                                sendCommand(36044, TvModel4Codes.key2089Type2);
                                break;
                            case 5:
                                sendCommand(38380, TvModel5Codes.key2089Type2);
                                break;
                            case 6:
                                sendCommand(38028, TvModel6Codes.key2089Type2);
                                break;
                            case 7:
                                sendCommand(37010, TvModel7Codes.key2089Type2);
                                break;
                            case 8:
                                sendCommand(38028, TvModel8Codes.key2089Type2);
                                break;
                            case 9:
                                sendCommand(38028, TvModel9Codes.key2089Type2);
                                break;
                            case 10:
                                sendCommand(38380, TvModel10Codes.key2089Type2);
                                break;
                            case 11:
                                sendCommand(38028, TvModel11Codes.key2089Type2);
                                break;
                        }
                    }
                }
                else
                    Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                break;

                // Gated TV key with the key2090 fields. Its view is an ImageView with click and
                // long-click listeners.
                case R.id.key_2090:
                // Like the other gated keys, each press calls checkConnection, which may start a
                // ping or a cooldown as a side effect.
                if(checkConnection())
                {
                    if(deviceType==0)
                    {
                        switch (Integer.parseInt(prefs.getString("tv_model", "0")))
                        {
                            case 0:
                                sendCommand(38380, TvModel0Codes.key2090Type0);
                                break;
                            case 1:
                                sendCommand(38380, TvModel1Codes.key2090Type0);
                                break;
                            case 2:
                                sendCommand(39857, TvModel2Codes.key2090Type0);
                                break;
                            case 3:
                                sendCommand(36044, TvModel3Codes.key2090Type0);
                                break;
                            case 4:
                                sendCommand(36044, TvModel4Codes.key2090Type0);
                                break;
                            case 5:
                                sendCommand(38380, TvModel5Codes.key2090Type0);
                                break;
                            case 6:
                                sendCommand(38028, TvModel6Codes.key2090Type0);
                                break;
                            case 7:
                                sendCommand(37010, TvModel7Codes.key2090Type0);
                                break;
                            case 8:
                                sendCommand(38028, TvModel8Codes.key2090Type0);
                                break;
                            case 9:
                                sendCommand(38028, TvModel9Codes.key2090Type0);
                                break;
                            case 10:
                                sendCommand(38380, TvModel10Codes.key2090Type0);
                                break;
                            case 11:
                                sendCommand(38028, TvModel11Codes.key2090Type0);
                                break;
                        }
                    }
                    else if(deviceType==1)
                    {
                        switch (Integer.parseInt(prefs.getString("tv_model", "0")))
                        {
                            case 0:
                                sendCommand(38380, TvModel0Codes.key2090Type1);
                                break;
                            case 1:
                                sendCommand(38380, TvModel1Codes.key2090Type1);
                                break;
                            case 2:
                                sendCommand(39857, TvModel2Codes.key2090Type1);
                                break;
                            case 3:
                                sendCommand(36044, TvModel3Codes.key2090Type1);
                                break;
                            case 4:
                                sendCommand(36044, TvModel4Codes.key2090Type1);
                                break;
                            case 5:
                                sendCommand(38380, TvModel5Codes.key2090Type1);
                                break;
                            case 6:
                                sendCommand(38028, TvModel6Codes.key2090Type1);
                                break;
                            case 7:
                                sendCommand(37010, TvModel7Codes.key2090Type1);
                                break;
                            case 8:
                                sendCommand(38028, TvModel8Codes.key2090Type1);
                                break;
                            case 9:
                                sendCommand(38028, TvModel9Codes.key2090Type1);
                                break;
                            case 10:
                                sendCommand(38380, TvModel10Codes.key2090Type1);
                                break;
                            case 11:
                                sendCommand(38028, TvModel11Codes.key2090Type1);
                                break;
                        }
                    }
                    else if(deviceType==2)
                    {
                        switch (Integer.parseInt(prefs.getString("tv_model", "0")))
                        {
                            case 0:
                                sendCommand(38380, TvModel0Codes.key2090Type2);
                                break;
                            case 1:
                                sendCommand(38380, TvModel1Codes.key2090Type2);
                                break;
                            case 2:
                                sendCommand(39857, TvModel2Codes.key2090Type2);
                                break;
                            case 3:
                                sendCommand(36044, TvModel3Codes.key2090Type2);
                                break;
                            case 4:
                                sendCommand(36044, TvModel4Codes.key2090Type2);
                                break;
                            case 5:
                                sendCommand(38380, TvModel5Codes.key2090Type2);
                                break;
                            case 6:
                                sendCommand(38028, TvModel6Codes.key2090Type2);
                                break;
                            case 7:
                                sendCommand(37010, TvModel7Codes.key2090Type2);
                                break;
                            case 8:
                                sendCommand(38028, TvModel8Codes.key2090Type2);
                                break;
                            case 9:
                                sendCommand(38028, TvModel9Codes.key2090Type2);
                                break;
                            case 10:
                                sendCommand(38380, TvModel10Codes.key2090Type2);
                                break;
                            case 11:
                                sendCommand(38028, TvModel11Codes.key2090Type2);
                                break;
                        }
                    }
                }
                else
                    Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                break;

                // Dual-table key with the key2091 fields; the last case of the switch.
                case R.id.key_2091:
                {
                    if(deviceType==0)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2091Type0);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2091Type0);
                    }
                    else if(deviceType==1)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2091Type1);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2091Type1);
                    }
                    else if(deviceType==2)
                    {
                        if (skyModel == 0)
                            sendCommand(frequency, SkyModel0Codes.key2091Type2);
                        else if (skyModel == 1)
                            sendCommand(frequency, SkyModel1Codes.key2091Type2);
                    }
                }
                break;
            }
        }

        // Ad-poll bookkeeping runs after the switch on every press, including presses without an
        // emitter and presses refused by checkConnection.
        if(prefs.getString("PD_user",null) == null)
        {
            //Without a PD_user, clicks are counted towards the ad poll
            clickCount++;

            // Trace with no poll timer and ads allowed: presses 1 and 2 only count, and press 3
            // meets clickCount == 3 and starts the poll. If isAdAllowed is false no poll starts,
            // yet the count still resets at 3.
            if((host.getAdPollTimer() == null) && (host.isAdAllowed()) && (clickCount == 3))
            {
                host.startAdPoll();
            }

            else if(host.getAdPollTimer() != null && host.isAdAllowed())
            {
                // While a poll timer exists and ads are allowed, every counted press cancels the
                // poll and starts a new one, so each press replaces the running poll.
                host.cancelAdPoll();
                host.startAdPoll();
            }

            // Resets whether or not a poll was started, keeping clickCount between 0 and 2 across
            // presses. For example, 3 % 3 == 0 resets it, while 2 % 3 == 2 keeps it.
            if(clickCount % 3 == 0)clickCount = 0;
        }

        // Checked after the bookkeeping, so the counted press still reaches the ad poll before the
        // user is told that no emitter was found.
        if(!host.emitterDetected)
        {
            Toast.makeText(getActivity().getApplicationContext(),
                    getResources().getString(R.string.emitter_not_found_toast), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs before onCreateView: reads the arguments, loads the preferences and builds the emitter,
     * so all three fields are set before any key listener exists. The emitter comes from
     * IrEmitter.create with the EmitterType for the EMITTER preference, 4 when unset, and the
     * application context.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, frequency and deviceType keep their default 0. Sky keys then transmit
        // at frequency 0 with the Type0 fields.
        if (getArguments() != null)
        {
            frequency = getArguments().getInt(FREQUENCY_KEY);
            deviceType = getArguments().getInt(DEVICE_TYPE_KEY);}

        // Uses the application context; this yields the same default preferences that sendCommand
        // opens through the activity.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        // Here a missing sky_model reads as 1, but onClick overwrites skyModel from the preference
        // before each dispatch. skyModel is static, so every instance of this class shares the
        // last value written.
        String skyModelValue = prefs.getString("sky_model", "1");
        skyModel = Integer.parseInt(skyModelValue);

        //Setting the transmitter
        emitter = IrEmitter.create(
                EmitterType.fromValue(prefs.getInt("EMITTER", 4)),
                getActivity().getApplicationContext());
    }


    /**
     * Creates a remote control fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the framework adds the returned view to the container
            // itself. Every id handled in onClick is registered below, so a new key needs both a
            // case there and a line here. Each cast must match the layout's view type, or it
            // throws ClassCastException.
            View view = inflater.inflate(R.layout.fragment_remote_8, container, false);

            ((ImageButton)view.findViewById(R.id.key_2054)).setOnClickListener(this);
            ((ImageButton)view.findViewById(R.id.key_2080)).setOnClickListener(this);
            ((ImageButton)view.findViewById(R.id.key_2055)).setOnClickListener(this);
            ((Button)view.findViewById(R.id.key_2039)).setOnClickListener(this);
            ((Button)view.findViewById(R.id.key_2045)).setOnClickListener(this);
            ((Button)view.findViewById(R.id.key_2033)).setOnClickListener(this);

            //Hybrid keys (press or long click)

            ImageView KEY_GUIDE = (ImageView) view.findViewById(R.id.key_2090);
            // Four keys also get a long-click listener: key_2090, key_2089, key_2029 and key_2028,
            // all looked up as ImageView.
            KEY_GUIDE.setOnClickListener(this);
            // Setting a long-click listener makes the view long-clickable. Because onLongClick
            // returns true, a long press transmits once and does not also fire a click on release.
            KEY_GUIDE.setOnLongClickListener(this);

            // key_2089 is connection-gated in onClick, so a long press on it can start a ping just
            // like a tap.
            ImageView keyAV = (ImageView) view.findViewById(R.id.key_2089);
            keyAV.setOnClickListener(this);
            keyAV.setOnLongClickListener(this);

            // key_2029 is a dual-table Sky key; its long press sends the same code as a tap.
            ImageView keyBoxOffice = (ImageView) view.findViewById(R.id.key_2029);
            keyBoxOffice.setOnClickListener(this);
            keyBoxOffice.setOnLongClickListener(this);

            // key_2028 is also a dual-table Sky key with both listeners.
            ImageView keyRecord = (ImageView) view.findViewById(R.id.key_2028);
            keyRecord.setOnClickListener(this);
            keyRecord.setOnLongClickListener(this);

        //Regular keys

        ((ImageButton)view.findViewById(R.id.key_2088)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.key_2044)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.key_2031)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.key_2072)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2032)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.key_2024)).setOnClickListener(this);

        ((Button)view.findViewById(R.id.key_2047)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2042)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2068)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2038)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2091)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2026)).setOnClickListener(this);

        ((ImageButton)view.findViewById(R.id.key_2048)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.key_2064)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.key_2059)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.key_2061)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.key_2081)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.key_2066)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.key_2070)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.key_2071)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.btnForward)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.key_2034)).setOnClickListener(this);

        ((Button)view.findViewById(R.id.key_2012)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2013)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2014)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2016)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2017)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2018)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2019)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2020)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2021)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2030)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2011)).setOnClickListener(this);
            ((Button)view.findViewById(R.id.key_2052)).setOnClickListener(this);

        // Returned with every listener already set, so any key shown can reach onClick.
        return view;
    }

    /**
     * Delegates to onClick, so a long press performs exactly the same dispatch, vibration,
     * connection check and ad-poll counting as a tap.
     */
    @Override
    public boolean onLongClick(View v) {
        onClick(v);
        // Returning true marks the long press as consumed, so no extra click event follows and the
        // code is not sent twice.
        return true;
    }
}
