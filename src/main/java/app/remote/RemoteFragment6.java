/*
 * Maps each button press on one remote-control screen to a carrier frequency and a pulse array,
 * and hands them to an IrEmitter through sendCommand. The choice depends on the button's view id,
 * on the deviceType argument, and for the custom buttons also on the tv_model preference.
 * newInstance packs the frequency and device type into the argument Bundle, and onCreate unpacks
 * them. onCreate must run before any click, because it also sets prefs and emitter; onCreateView
 * then registers this fragment as click listener on each button it finds. Four custom buttons
 * first call isNetworkReady, which combines the connectivity service, a background ping thread and
 * a CooldownTimer that share the volatile pingOk and pingState fields across the UI thread, the
 * ping thread and the timer thread. After every click, clickCount drives the host activity's ad
 * polling for users without a stored PD_user id.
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
import app.tables.ButtonCodes;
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
 * Implements both listener interfaces itself, so one instance serves as click and long-click
 * listener for all of its buttons, and every press, short or long, is routed through onClick.
 */
public class RemoteFragment6 extends Fragment implements View.OnClickListener,
View.OnLongClickListener {
    /**
     * Bundle keys written by newInstance and read back by onCreate; both sides must use the same
     * constant, because Bundle.getInt returns 0 for a key it does not hold, and onCreate would
     * then silently read 0.
     */
    private static String FREQUENCY_KEY = "Frequency";
    private static String DEVICE_TYPE_KEY = "DeviceType";
    private int frequency;
    /**
     * Selects which of three code arrays a button sends: 0, 1 or 2. Any other value matches no
     * inner case in onClick, so no button sends anything for it, though each click still counts
     * toward ad polling.
     */
    private int deviceType;
    /**
     * Built once in onCreate from the EMITTER preference; sendCommand calls it on every press, so
     * a click can only be handled after onCreate has run.
     */
    private IrEmitter emitter;
    /**
     * Default shared preferences, assigned in onCreate; onClick reads PD_user and tv_model from it
     * and isNetworkReady reads PD_user, so both depend on onCreate having run first.
     */
    private SharedPreferences prefs;
    /**
     * Set by the ping thread after a ping exits with status 0, and read on the UI thread; volatile
     * so the UI thread sees the background write without locking. isNetworkReady may clear it
     * again at random, which forces a new ping on a later call.
     */
    private volatile boolean pingOk;
    /**
     * Most recent ping thread; isNetworkReady starts a new one only when this is null or
     * TERMINATED, so pings started by this fragment don't overlap.
     */
    private Thread pingThread;
    /**
     * Grace-period state shared by the UI thread, the ping thread and the CooldownTimer thread. 0
     * means no grace period is running, 1 means one is running, and 2 means it ran out before any
     * ping succeeded. A successful ping puts it back to 0, and only the timer task moves it from 1
     * to 2.
     */
    private volatile byte pingState;
    /**
     * Counts clicks by users without PD_user and wraps to 0 on every third click, so it stays
     * between 0 and 2 between clicks; the third click counted from 0 is the one that can start ad
     * polling.
     */
    private int clickCount;

    /**
     * Android recreates fragments through this no-argument constructor, so state has to travel
     * through the arguments Bundle set in newInstance rather than through constructor parameters,
     * which would be lost on recreation.
     */
    public RemoteFragment6() {
        // Required empty public constructor.
    }

    /**
     * Creates a remote control fragment.
     * @param carrierFreq the carrier frequency
     * @param deviceType the device type selecting the code set
     * @return an instance of a RemoteFragment6
     */
    public static RemoteFragment6 newInstance(int carrierFreq, int deviceType) {
        // The arguments are attached before the fragment is added, and the framework keeps them
        // across recreation; that is why onCreate reads the values back from getArguments()
        // instead of relying on anything set here.
        RemoteFragment6 fragment = new RemoteFragment6();
        Bundle args = new Bundle();
        args.putInt(FREQUENCY_KEY, carrierFreq);
        args.putInt(DEVICE_TYPE_KEY, deviceType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Transmit an IR command.
     *
     * @param freq  the carrier frequency
     * @param codes the encoded pulse pattern
     */
    private void sendCommand(final int freq, final int[] codes) {
        // Reads the preferences through getActivity(), so the fragment must be attached when a
        // command is sent. This local shadows the prefs field but opens the same default
        // preferences of the app.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Haptic feedback is opt-in: a haptic_feedback key that was never written counts as false.
        // The vibration is started before the transmission, so the user feels the press as the
        // command goes out.
        if (prefs.getBoolean("haptic_feedback", false)) {
            HapticFeedback fb = new HapticFeedback(getActivity().getApplicationContext());
            fb.vibrate();
        }

        // The same emitter instance serves every button; the frequency and pulse array come from
        // the static tables picked in onClick, and this method passes them on unchanged.
        emitter.transmit(freq, codes);
    }

    /**
     * Registered users always pass. Otherwise the device must be online; a ping runs in the
     * background, and if no ping has succeeded within 15 seconds the check fails.
     * @return whether the feature may be used
     */
    public boolean isNetworkReady() {
        // A non-null PD_user marks a registered user. For them the network branch is skipped
        // entirely and the method falls through to return true, with no ping, no timer and no
        // connectivity query.
        String userId = prefs.getString("PD_user", null);

        if (userId == null) {
            ConnectivityManager connMgr;
            // Connectivity is queried anew on each call, because the active network can change
            // between two button presses.
            connMgr = (ConnectivityManager) getActivity()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // Once a ping has succeeded, only the current link state decides the result, and no
            // new ping is started while pingOk stays true.
            if (pingOk) {
                // Occasionally forget the successful ping so that it gets checked again.
                int n = (int) (Math.random() * 19 + 1);

                if (n == 5) {
                    // Clearing the flag does not change this call's result. The next call takes
                    // the else branch, starts a fresh ping, and opens a new grace period if
                    // pingState is 0.
                    pingOk = false;
                }

                // A null active network gives false, and the && keeps isConnectedOrConnecting from
                // being called on null. A connection that is still being set up counts as ready.
                return connMgr.getActiveNetworkInfo() != null &&
                       connMgr.getActiveNetworkInfo().isConnectedOrConnecting();
            } else {
                // Without an active network the check fails at once, and neither a ping nor a
                // grace period is started.
                if (connMgr.getActiveNetworkInfo() != null &&
                    connMgr.getActiveNetworkInfo().isConnectedOrConnecting()) {

                    // A ping is started only when none is running, so repeated presses during a
                    // slow ping don't stack child processes; a finished thread is replaced by a
                    // new one whatever its outcome was.
                    if (pingThread == null || pingThread.getState() == Thread.State.TERMINATED) {
                        // Ping in the background.
                        pingThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs the system ping binary as a child process and sends a
                                // single packet; the exit status, not the output, is the result,
                                // and 0 means a reply arrived.
                                Runtime runtime = Runtime.getRuntime();

                                try {
                                    // Holds the exit status of the latest attempt; only that value
                                    // decides pingOk.
                                    int retVal;
                                    Process mIpAddrProcess =
                                            runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                                    // waitFor blocks this background thread, not the UI thread,
                                    // until the ping exits; this is why the whole check runs on
                                    // its own thread.
                                    retVal = mIpAddrProcess.waitFor();
                                    // destroy releases the process once it has finished.
                                    mIpAddrProcess.destroy();

                                    // One retry: a failed first ping is run a second time before
                                    // any result is recorded, so pingOk only ends up false after
                                    // two failures in a row.
                                    if (retVal != 0) {
                                        mIpAddrProcess =
                                                runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                                        // The second attempt's status replaces the first, so a
                                        // success on the retry counts as a successful ping.
                                        retVal = mIpAddrProcess.waitFor();
                                        mIpAddrProcess.destroy();
                                    }

                                    // Written only after both attempts, so the UI thread never
                                    // sees an intermediate result; a failure stores false.
                                    pingOk = retVal == 0;

                                    // Only a success resets pingState to 0, which ends any grace
                                    // period, so the timer task later finds it no longer 1 and
                                    // leaves it alone. A failure leaves pingState as it is, so an
                                    // expired period stays at 2.
                                    if (pingOk) {
                                        pingState = 0;
                                    }
                                } catch (Exception ex) {
                                    // A failed exec or an interrupted wait ends up here and leaves
                                    // both pingOk and pingState unchanged, so a running grace
                                    // period still runs out on its own schedule.
                                    ex.printStackTrace();
                                }
                            }
                        });

                        // start, not run, so the ping happens off the calling thread;
                        // isNetworkReady returns without waiting for the result.
                        pingThread.start();
                    }

                    // Start the 15 second grace period; once it has run out, fail.
                    if (pingState == 0) {
                        // The first gated press opens a window in which presses pass while the
                        // ping is pending. Example: a press with pingState 0 sets it to 1 and
                        // returns true; if no ping succeeds, the timer task sets 2 after 15000 ms,
                        // and later presses return false until a ping does succeed.
                        pingState = 1;
                        // The CooldownTimer object is not kept; its Timer thread holds the
                        // scheduled task until it has run.
                        new CooldownTimer(15);
                    } else if (pingState == 2) {
                        // State 2 means the window passed without a successful ping. A new ping
                        // thread was still started above, and a success there resets the state to
                        // 0 and sets pingOk, so the feature recovers without a restart.
                        return false;
                    }

                    // Reached in state 1, during the window, and also on the call that opens it.
                    return true;
                } else {
                    // Offline, with no successful ping on record: the check fails.
                    return false;
                }
            }
        }

        // Only users with a stored PD_user id reach this line.
        return true;
    }

    /**
     * Dispatches on up to three levels: the view id picks the button, deviceType picks one of
     * three arrays, and the custom buttons add a third level on tv_model that picks both the code
     * table and the frequency. Nothing is sent unless the host activity reports a detected
     * emitter, but the ad bookkeeping and the warning toast after the switch run on every click.
     */
    @Override
    public void onClick(View v) {
        // The host must be MainActivity, because the cast is needed for emitterDetected and for
        // the ad-poll methods; a different host would throw ClassCastException here.
        MainActivity activity = (MainActivity)getActivity();

        // Guards only the sends; a click without an emitter still reaches the ad logic and then
        // the warning toast below.
        if (activity.emitterDetected) {
            // A view id without a case here sends nothing, but the click still counts toward ad
            // polling.
            switch (v.getId()) {
                // The plain buttons follow this pattern: one fixed frequency, one ButtonCodes
                // array per device type, and no network or preference check.
                case R.id.but_panasonic_decode:
                    switch(deviceType) {
                        case 0:
                            sendCommand(38380, ButtonCodes.decodeDevice0);
                            break;
                        case 1:
                            sendCommand(38380, ButtonCodes.decodeDevice1);
                            break;
                        case 2:
                            sendCommand(38380, ButtonCodes.decodeDevice2);
                            break;
                    }
                    // This break ends the outer case; without it the decode case would fall
                    // through into rec and send a second command on the same press.
                    break;

                case R.id.but_panasonic_rec:
                    switch(deviceType) {
                        case 0:
                            sendCommand(38380, ButtonCodes.recDevice0);
                            break;
                        case 1:
                            sendCommand(38380, ButtonCodes.recDevice1);
                            break;
                        case 2:
                            sendCommand(38380, ButtonCodes.recDevice2);
                            break;
                    }
                    break;

                case R.id.but_panasonic_play:
                    switch(deviceType) {
                        case 0:
                            sendCommand(38380, ButtonCodes.playDevice0);
                            break;
                        case 1:
                            sendCommand(38380, ButtonCodes.playDevice1);
                            break;
                        case 2:
                            sendCommand(38380, ButtonCodes.playDevice2);
                            break;
                    }
                    break;

                case R.id.but_panasonic_pause:
                    switch(deviceType) {
                        case 0:
                            sendCommand(38380, ButtonCodes.pauseDevice0);
                            break;
                        case 1:
                            sendCommand(38380, ButtonCodes.pauseDevice1);
                            break;
                        case 2:
                            sendCommand(38380, ButtonCodes.pauseDevice2);
                            break;
                    }
                    break;

                case R.id.but_panasonic_stop:
                    switch(deviceType) {
                        case 0:
                            sendCommand(38380, ButtonCodes.stopDevice0);
                            break;
                        case 1:
                            sendCommand(38380, ButtonCodes.stopDevice1);
                            break;
                        case 2:
                            sendCommand(38380, ButtonCodes.stopDevice2);
                            break;
                    }
                    break;

                case R.id.but_panasonic_rr:
                    switch(deviceType) {
                        case 0:
                            sendCommand(38380, ButtonCodes.rrDevice0);
                            break;
                        case 1:
                            sendCommand(38380, ButtonCodes.rrDevice1);
                            break;
                        case 2:
                            sendCommand(38380, ButtonCodes.rrDevice2);
                            break;
                    }
                    break;

                case R.id.but_panasonic_ff:
                    switch(deviceType) {
                        case 0:
                            sendCommand(38380, ButtonCodes.ffDevice0);
                            break;
                        case 1:
                            sendCommand(38380, ButtonCodes.ffDevice1);
                            break;
                        case 2:
                            sendCommand(38380, ButtonCodes.ffDevice2);
                            break;
                    }
                    break;

                case R.id.but_panasonic_play_skip:
                    switch(deviceType) {
                        case 0:
                            sendCommand(38380, ButtonCodes.playSkipDevice0);
                            break;
                        case 1:
                            sendCommand(38380, ButtonCodes.playSkipDevice1);
                            break;
                        case 2:
                            sendCommand(38380, ButtonCodes.playSkipDevice2);
                            break;
                    }
                    break;

                case R.id.but_panasonic_play_revskip:
                    switch(deviceType) {
                        case 0:
                            sendCommand(38380, ButtonCodes.playRevSkipDevice0);
                            break;
                        case 1:
                            sendCommand(38380, ButtonCodes.playRevSkipDevice1);
                            break;
                        case 2:
                            sendCommand(38380, ButtonCodes.playRevSkipDevice2);
                            break;
                    }
                    break;

                case R.id.but_panasonic_play_input_select:
                    switch(deviceType) {
                        case 0:
                            sendCommand(38380, ButtonCodes.inputSelectDevice0);
                            break;
                        case 1:
                            sendCommand(38380, ButtonCodes.inputSelectDevice1);
                            break;
                        case 2:
                            sendCommand(38380, ButtonCodes.inputSelectDevice2);
                            break;
                    }
                    break;

                case R.id.but_panasonic_vcr:
                    switch(deviceType) {
                        case 0:
                            sendCommand(38380, ButtonCodes.vcrDevice0);
                            break;
                        case 1:
                            sendCommand(38380, ButtonCodes.vcrDevice1);
                            break;
                        case 2:
                            sendCommand(38380, ButtonCodes.vcrDevice2);
                            break;
                    }
                    break;

                // Power has no network or tv_model check, so it works offline and whatever model
                // is configured.
                case R.id.but_panasonic_power:
                    switch(deviceType) {
                        case 0:
                            sendCommand(38380, ButtonCodes.powerDevice0);
                            break;
                        case 1:
                            sendCommand(38380, ButtonCodes.powerDevice1);
                            break;
                        case 2:
                            sendCommand(38380, ButtonCodes.powerDevice2);
                            break;
                    }
                    break;

                case R.id.but_panasonic_arrow_left:
                    switch(deviceType) {
                        case 0:
                            sendCommand(38380, ButtonCodes.arrowLeftDevice0);
                            break;
                        case 1:
                            sendCommand(38380, ButtonCodes.arrowLeftDevice1);
                            break;
                        case 2:
                            sendCommand(38380, ButtonCodes.arrowLeftDevice2);
                            break;
                    }
                    break;

                case R.id.but_panasonic_dvd_a:
                    switch(deviceType) {
                        case 0:
                            sendCommand(38380, ButtonCodes.dvdADevice0);
                            break;
                        case 1:
                            sendCommand(38380, ButtonCodes.dvdADevice1);
                            break;
                        case 2:
                            sendCommand(38380, ButtonCodes.dvdADevice2);
                            break;
                    }
                    break;

                case R.id.but_panasonic_pip_onoff:
                    switch(deviceType) {
                        case 0:
                            sendCommand(38380, ButtonCodes.pipOnOffDevice0);
                            break;
                        case 1:
                            sendCommand(38380, ButtonCodes.pipOnOffDevice1);
                            break;
                        case 2:
                            sendCommand(38380, ButtonCodes.pipOnOffDevice2);
                            break;
                    }
                    break;

                case R.id.but_panasonic_ff_2:
                    switch(deviceType) {
                        case 0:
                            sendCommand(38380, ButtonCodes.ff2Device0);
                            break;
                        case 1:
                            sendCommand(38380, ButtonCodes.ff2Device1);
                            break;
                        case 2:
                            sendCommand(38380, ButtonCodes.ff2Device2);
                            break;
                    }
                    break;

                // The custom buttons take their codes from per-model tables instead of
                // ButtonCodes, so the same button sends different patterns for different TV
                // models.
                case R.id.but_panasonic_custom_0c:
                    // This custom button does not call isNetworkReady, so it works offline, unlike
                    // the four gated custom buttons further down.
                    switch(deviceType) {
                        case 0:
                            // tv_model is stored as a string preference and parsed on every press,
                            // with "0" used when it was never set; it must hold a decimal integer,
                            // because Integer.parseInt throws NumberFormatException otherwise and
                            // the exception leaves onClick.
                            switch(Integer.parseInt(prefs.getString("tv_model", "0"))) {
                                case 0:
                                    // tv_model picks both the table and the frequency: models 0,
                                    // 1, 5 and 10 use 38380, model 2 uses 39857, model 4 uses
                                    // 36044, model 7 uses 37010, and models 6, 8, 9 and 11 use
                                    // 38028.
                                    sendCommand(38380, TvModel0Codes.custom0cDevice0);
                                    break;
                                case 1:
                                    sendCommand(38380, TvModel1Codes.custom0cDevice0);
                                    break;
                                case 2:
                                    sendCommand(39857, TvModel2Codes.custom0cDevice0);
                                    break;
                                case 3:
                                    // Model 3 has no code for this button, so the user gets a
                                    // toast instead of a transmission. The other custom buttons
                                    // use TvModel3Codes for model 3.
                                    Toast.makeText(getActivity().getApplicationContext(),
                                                   R.string.model_not_supported,
                                                   Toast.LENGTH_LONG).show();
                                    // This break keeps model 3 from falling through into model 4's
                                    // send after the toast.
                                    break;
                                case 4:
                                    sendCommand(36044, TvModel4Codes.custom0cDevice0);
                                    break;
                                case 5:
                                    sendCommand(38380, TvModel5Codes.custom0cDevice0);
                                    break;
                                case 6:
                                    sendCommand(38028, TvModel6Codes.custom0cDevice0);
                                    break;
                                case 7:
                                    sendCommand(37010, TvModel7Codes.custom0cDevice0);
                                    break;
                                case 8:
                                    sendCommand(38028, TvModel8Codes.custom0cDevice0);
                                    break;
                                case 9:
                                    sendCommand(38028, TvModel9Codes.custom0cDevice0);
                                    break;
                                case 10:
                                    sendCommand(38380, TvModel10Codes.custom0cDevice0);
                                    break;
                                case 11:
                                    sendCommand(38028, TvModel11Codes.custom0cDevice0);
                                    break;
                            }
                            // A tv_model outside 0 to 11 matches no case, so nothing is sent and
                            // no toast appears.
                            break;

                        // Device type 1 keeps the same model-to-frequency pairing; only the array
                        // suffix changes.
                        case 1:
                            switch(Integer.parseInt(prefs.getString("tv_model", "0"))) {
                                case 0:
                                    sendCommand(38380, TvModel0Codes.custom0cDevice1);
                                    break;
                                case 1:
                                    sendCommand(38380, TvModel1Codes.custom0cDevice1);
                                    break;
                                case 2:
                                    sendCommand(39857, TvModel2Codes.custom0cDevice1);
                                    break;
                                case 3:
                                    // Model 3 shows the same unsupported toast for every device
                                    // type of this button.
                                    Toast.makeText(getActivity().getApplicationContext(),
                                                   R.string.model_not_supported,
                                                   Toast.LENGTH_LONG).show();
                                    break;
                                case 4:
                                    sendCommand(36044, TvModel4Codes.custom0cDevice1);
                                    break;
                                case 5:
                                    sendCommand(38380, TvModel5Codes.custom0cDevice1);
                                    break;
                                case 6:
                                    sendCommand(38028, TvModel6Codes.custom0cDevice1);
                                    break;
                                case 7:
                                    sendCommand(37010, TvModel7Codes.custom0cDevice1);
                                    break;
                                case 8:
                                    sendCommand(38028, TvModel8Codes.custom0cDevice1);
                                    break;
                                case 9:
                                    sendCommand(38028, TvModel9Codes.custom0cDevice1);
                                    break;
                                case 10:
                                    sendCommand(38380, TvModel10Codes.custom0cDevice1);
                                    break;
                                case 11:
                                    sendCommand(38028, TvModel11Codes.custom0cDevice1);
                                    break;
                            }
                            break;

                        // Same pairing again for device type 2. A change to one model's frequency
                        // has to be repeated in all three device branches of this button and in
                        // the matching branches of the other custom buttons.
                        case 2:
                            switch(Integer.parseInt(prefs.getString("tv_model", "0"))) {
                                case 0:
                                    sendCommand(38380, TvModel0Codes.custom0cDevice2);
                                    break;
                                case 1:
                                    sendCommand(38380, TvModel1Codes.custom0cDevice2);
                                    break;
                                case 2:
                                    sendCommand(39857, TvModel2Codes.custom0cDevice2);
                                    break;
                                case 3:
                                    Toast.makeText(getActivity().getApplicationContext(),
                                                   R.string.model_not_supported,
                                                   Toast.LENGTH_LONG).show();
                                    break;
                                case 4:
                                    sendCommand(36044, TvModel4Codes.custom0cDevice2);
                                    break;
                                case 5:
                                    sendCommand(38380, TvModel5Codes.custom0cDevice2);
                                    break;
                                case 6:
                                    sendCommand(38028, TvModel6Codes.custom0cDevice2);
                                    break;
                                case 7:
                                    sendCommand(37010, TvModel7Codes.custom0cDevice2);
                                    break;
                                case 8:
                                    sendCommand(38028, TvModel8Codes.custom0cDevice2);
                                    break;
                                case 9:
                                    sendCommand(38028, TvModel9Codes.custom0cDevice2);
                                    break;
                                case 10:
                                    sendCommand(38380, TvModel10Codes.custom0cDevice2);
                                    break;
                                case 11:
                                    sendCommand(38028, TvModel11Codes.custom0cDevice2);
                                    break;
                            }
                            break;
                    }
                    break;

                // Reached both by a tap and, through onLongClick, by a long press; both send the
                // same single command.
                case R.id.but_panasonic_pip_chup:
                    switch(deviceType) {
                        case 0:
                            sendCommand(38380, ButtonCodes.pipChUpDevice0);
                            break;
                        case 1:
                            sendCommand(38380, ButtonCodes.pipChUpDevice1);
                            break;
                        case 2:
                            sendCommand(38380, ButtonCodes.pipChUpDevice2);
                            break;
                    }
                    break;

                // Long-clickable like pip_chup, so holding the button sends one command, not a
                // repeated stream.
                case R.id.but_panasonic_chminus:
                    switch(deviceType) {
                        case 0:
                            sendCommand(38380, ButtonCodes.chMinusDevice0);
                            break;
                        case 1:
                            sendCommand(38380, ButtonCodes.chMinusDevice1);
                            break;
                        case 2:
                            sendCommand(38380, ButtonCodes.chMinusDevice2);
                            break;
                    }
                    break;

                case R.id.but_panasonic_cc:
                    switch(deviceType) {
                        case 0:
                            sendCommand(38380, ButtonCodes.ccDevice0);
                            break;
                        case 1:
                            sendCommand(38380, ButtonCodes.ccDevice1);
                            break;
                        case 2:
                            sendCommand(38380, ButtonCodes.ccDevice2);
                            break;
                    }
                    break;

                case R.id.but_panasonic_green:
                    switch(deviceType) {
                        case 0:
                            sendCommand(38380, ButtonCodes.greenDevice0);
                            break;
                        case 1:
                            sendCommand(38380, ButtonCodes.greenDevice1);
                            break;
                        case 2:
                            sendCommand(38380, ButtonCodes.greenDevice2);
                            break;
                    }
                    break;

                case R.id.but_panasonic_text:
                    switch(deviceType) {
                        case 0:
                            sendCommand(38380, ButtonCodes.textDevice0);
                            break;
                        case 1:
                            sendCommand(38380, ButtonCodes.textDevice1);
                            break;
                        case 2:
                            sendCommand(38380, ButtonCodes.textDevice2);
                            break;
                    }
                    break;

                case R.id.but_panasonic_chplus:
                    switch(deviceType) {
                        case 0:
                            sendCommand(38380, ButtonCodes.chPlusDevice0);
                            break;
                        case 1:
                            sendCommand(38380, ButtonCodes.chPlusDevice1);
                            break;
                        case 2:
                            sendCommand(38380, ButtonCodes.chPlusDevice2);
                            break;
                    }
                    break;

                case R.id.but_panasonic_mute:
                    switch(deviceType) {
                        case 0:
                            sendCommand(38380, ButtonCodes.muteDevice0);
                            break;
                        case 1:
                            sendCommand(38380, ButtonCodes.muteDevice1);
                            break;
                        case 2:
                            sendCommand(38380, ButtonCodes.muteDevice2);
                            break;
                    }
                    break;

                case R.id.but_panasonic_volplus:
                    switch(deviceType) {
                        case 0:
                            sendCommand(38380, ButtonCodes.volPlusDevice0);
                            break;
                        case 1:
                            sendCommand(38380, ButtonCodes.volPlusDevice1);
                            break;
                        case 2:
                            sendCommand(38380, ButtonCodes.volPlusDevice2);
                            break;
                    }
                    break;

                case R.id.but_panasonic_volminus:
                    switch(deviceType) {
                        case 0:
                            sendCommand(38380, ButtonCodes.volMinusDevice0);
                            break;
                        case 1:
                            sendCommand(38380, ButtonCodes.volMinusDevice1);
                            break;
                        case 2:
                            sendCommand(38380, ButtonCodes.volMinusDevice2);
                            break;
                    }
                    break;

                case R.id.but_panasonic_custom_0c_2:
                    // Checked before any send: a false result shows the internet_check toast, and
                    // the break below skips the send. The click still counts toward ad polling.
                    if (!isNetworkReady()) {
                        Toast.makeText(getActivity().getApplicationContext(),
                                       getResources().getText(R.string.internet_check),
                                       Toast.LENGTH_LONG).show();
                        // This break leaves the whole outer case, so no code is sent for this
                        // press.
                        break;
                    }

                    // Same tv_model to frequency pairing as custom_0c, except that model 3 sends
                    // TvModel3Codes at 36044.
                    switch(deviceType) {
                        case 0:
                            switch(Integer.parseInt(prefs.getString("tv_model", "0"))) {
                                case 0:
                                    sendCommand(38380, TvModel0Codes.custom0c2Device0);
                                    break;
                                case 1:
                                    sendCommand(38380, TvModel1Codes.custom0c2Device0);
                                    break;
                                case 2:
                                    sendCommand(39857, TvModel2Codes.custom0c2Device0);
                                    break;
                                case 3:
                                    sendCommand(36044, TvModel3Codes.custom0c2Device0);
                                    break;
                                case 4:
                                    sendCommand(36044, TvModel4Codes.custom0c2Device0);
                                    break;
                                case 5:
                                    sendCommand(38380, TvModel5Codes.custom0c2Device0);
                                    break;
                                case 6:
                                    sendCommand(38028, TvModel6Codes.custom0c2Device0);
                                    break;
                                case 7:
                                    sendCommand(37010, TvModel7Codes.custom0c2Device0);
                                    break;
                                case 8:
                                    sendCommand(38028, TvModel8Codes.custom0c2Device0);
                                    break;
                                case 9:
                                    sendCommand(38028, TvModel9Codes.custom0c2Device0);
                                    break;
                                case 10:
                                    sendCommand(38380, TvModel10Codes.custom0c2Device0);
                                    break;
                                case 11:
                                    sendCommand(38028, TvModel11Codes.custom0c2Device0);
                                    break;
                            }
                            break;

                        case 1:
                            switch(Integer.parseInt(prefs.getString("tv_model", "0"))) {
                                case 0:
                                    sendCommand(38380, TvModel0Codes.custom0c2Device1);
                                    break;
                                case 1:
                                    sendCommand(38380, TvModel1Codes.custom0c2Device1);
                                    break;
                                case 2:
                                    sendCommand(39857, TvModel2Codes.custom0c2Device1);
                                    break;
                                case 3:
                                    sendCommand(36044, TvModel3Codes.custom0c2Device1);
                                    break;
                                case 4:
                                    sendCommand(36044, TvModel4Codes.custom0c2Device1);
                                    break;
                                case 5:
                                    sendCommand(38380, TvModel5Codes.custom0c2Device1);
                                    break;
                                case 6:
                                    sendCommand(38028, TvModel6Codes.custom0c2Device1);
                                    break;
                                case 7:
                                    sendCommand(37010, TvModel7Codes.custom0c2Device1);
                                    break;
                                case 8:
                                    sendCommand(38028, TvModel8Codes.custom0c2Device1);
                                    break;
                                case 9:
                                    sendCommand(38028, TvModel9Codes.custom0c2Device1);
                                    break;
                                case 10:
                                    sendCommand(38380, TvModel10Codes.custom0c2Device1);
                                    break;
                                case 11:
                                    sendCommand(38028, TvModel11Codes.custom0c2Device1);
                                    break;
                            }
                            break;

                        case 2:
                            switch(Integer.parseInt(prefs.getString("tv_model", "0"))) {
                                case 0:
                                    sendCommand(38380, TvModel0Codes.custom0c2Device2);
                                    break;
                                case 1:
                                    sendCommand(38380, TvModel1Codes.custom0c2Device2);
                                    break;
                                case 2:
                                    sendCommand(39857, TvModel2Codes.custom0c2Device2);
                                    break;
                                case 3:
                                    sendCommand(36044, TvModel3Codes.custom0c2Device2);
                                    break;
                                case 4:
                                    sendCommand(36044, TvModel4Codes.custom0c2Device2);
                                    break;
                                case 5:
                                    sendCommand(38380, TvModel5Codes.custom0c2Device2);
                                    break;
                                case 6:
                                    sendCommand(38028, TvModel6Codes.custom0c2Device2);
                                    break;
                                case 7:
                                    sendCommand(37010, TvModel7Codes.custom0c2Device2);
                                    break;
                                case 8:
                                    sendCommand(38028, TvModel8Codes.custom0c2Device2);
                                    break;
                                case 9:
                                    sendCommand(38028, TvModel9Codes.custom0c2Device2);
                                    break;
                                case 10:
                                    sendCommand(38380, TvModel10Codes.custom0c2Device2);
                                    break;
                                case 11:
                                    sendCommand(38028, TvModel11Codes.custom0c2Device2);
                                    break;
                            }
                            break;
                    }

                    break;

                // Despite its custom name, this button uses ButtonCodes, has no network check and
                // ignores tv_model.
                case R.id.but_panasonic_custom_0a:
                    switch(deviceType) {
                        case 0:
                            sendCommand(38380, ButtonCodes.custom0aDevice0);
                            break;
                        case 1:
                            sendCommand(38380, ButtonCodes.custom0aDevice1);
                            break;
                        case 2:
                            sendCommand(38380, ButtonCodes.custom0aDevice2);
                            break;
                    }
                    break;

                case R.id.but_panasonic_custom_0b:
                    // Gated like custom_0c_2: the network check runs on every press, so any press
                    // may start a ping or open a grace period.
                    if (!isNetworkReady()) {
                        Toast.makeText(getActivity().getApplicationContext(),
                                       getResources().getText(R.string.internet_check),
                                       Toast.LENGTH_LONG).show();
                        break;
                    }

                    // Once past the check, the same three-level dispatch applies, with model 3
                    // included at 36044.
                    switch(deviceType) {
                        case 0:
                            switch(Integer.parseInt(prefs.getString("tv_model", "0"))) {
                                case 0:
                                    sendCommand(38380, TvModel0Codes.custom0bDevice0);
                                    break;
                                case 1:
                                    sendCommand(38380, TvModel1Codes.custom0bDevice0);
                                    break;
                                case 2:
                                    sendCommand(39857, TvModel2Codes.custom0bDevice0);
                                    break;
                                case 3:
                                    sendCommand(36044, TvModel3Codes.custom0bDevice0);
                                    break;
                                case 4:
                                    sendCommand(36044, TvModel4Codes.custom0bDevice0);
                                    break;
                                case 5:
                                    sendCommand(38380, TvModel5Codes.custom0bDevice0);
                                    break;
                                case 6:
                                    sendCommand(38028, TvModel6Codes.custom0bDevice0);
                                    break;
                                case 7:
                                    sendCommand(37010, TvModel7Codes.custom0bDevice0);
                                    break;
                                case 8:
                                    sendCommand(38028, TvModel8Codes.custom0bDevice0);
                                    break;
                                case 9:
                                    sendCommand(38028, TvModel9Codes.custom0bDevice0);
                                    break;
                                case 10:
                                    sendCommand(38380, TvModel10Codes.custom0bDevice0);
                                    break;
                                case 11:
                                    sendCommand(38028, TvModel11Codes.custom0bDevice0);
                                    break;
                            }
                            break;

                        case 1:
                            switch(Integer.parseInt(prefs.getString("tv_model", "0"))) {
                                case 0:
                                    sendCommand(38380, TvModel0Codes.custom0bDevice1);
                                    break;
                                case 1:
                                    sendCommand(38380, TvModel1Codes.custom0bDevice1);
                                    break;
                                case 2:
                                    sendCommand(39857, TvModel2Codes.custom0bDevice1);
                                    break;
                                case 3:
                                    sendCommand(36044, TvModel3Codes.custom0bDevice1);
                                    break;
                                case 4:
                                    sendCommand(36044, TvModel4Codes.custom0bDevice1);
                                    break;
                                case 5:
                                    sendCommand(38380, TvModel5Codes.custom0bDevice1);
                                    break;
                                case 6:
                                    sendCommand(38028, TvModel6Codes.custom0bDevice1);
                                    break;
                                case 7:
                                    sendCommand(37010, TvModel7Codes.custom0bDevice1);
                                    break;
                                case 8:
                                    sendCommand(38028, TvModel8Codes.custom0bDevice1);
                                    break;
                                case 9:
                                    sendCommand(38028, TvModel9Codes.custom0bDevice1);
                                    break;
                                case 10:
                                    sendCommand(38380, TvModel10Codes.custom0bDevice1);
                                    break;
                                case 11:
                                    sendCommand(38028, TvModel11Codes.custom0bDevice1);
                                    break;
                            }
                            break;

                        case 2:
                            switch(Integer.parseInt(prefs.getString("tv_model", "0"))) {
                                case 0:
                                    sendCommand(38380, TvModel0Codes.custom0bDevice2);
                                    break;
                                case 1:
                                    sendCommand(38380, TvModel1Codes.custom0bDevice2);
                                    break;
                                case 2:
                                    sendCommand(39857, TvModel2Codes.custom0bDevice2);
                                    break;
                                case 3:
                                    sendCommand(36044, TvModel3Codes.custom0bDevice2);
                                    break;
                                case 4:
                                    sendCommand(36044, TvModel4Codes.custom0bDevice2);
                                    break;
                                case 5:
                                    sendCommand(38380, TvModel5Codes.custom0bDevice2);
                                    break;
                                case 6:
                                    sendCommand(38028, TvModel6Codes.custom0bDevice2);
                                    break;
                                case 7:
                                    sendCommand(37010, TvModel7Codes.custom0bDevice2);
                                    break;
                                case 8:
                                    sendCommand(38028, TvModel8Codes.custom0bDevice2);
                                    break;
                                case 9:
                                    sendCommand(38028, TvModel9Codes.custom0bDevice2);
                                    break;
                                case 10:
                                    sendCommand(38380, TvModel10Codes.custom0bDevice2);
                                    break;
                                case 11:
                                    sendCommand(38028, TvModel11Codes.custom0bDevice2);
                                    break;
                            }
                            break;
                    }

                    break;

                case R.id.but_panasonic_pip_chdown:
                    switch(deviceType) {
                        case 0:
                            sendCommand(38380, ButtonCodes.pipChDownDevice0);
                            break;
                        case 1:
                            sendCommand(38380, ButtonCodes.pipChDownDevice1);
                            break;
                        case 2:
                            sendCommand(38380, ButtonCodes.pipChDownDevice2);
                            break;
                    }
                    break;

                case R.id.but_panasonic_custom_0b_2:
                    // Every press runs isNetworkReady again; during a running grace period it
                    // passes, and once the period has expired without a successful ping it fails
                    // here.
                    if (!isNetworkReady()) {
                        Toast.makeText(getActivity().getApplicationContext(),
                                       getResources().getText(R.string.internet_check),
                                       Toast.LENGTH_LONG).show();
                        break;
                    }

                    // Device and model branches mirror custom_0b; only the array names differ,
                    // with the b2 suffix.
                    switch(deviceType) {
                        case 0:
                            switch(Integer.parseInt(prefs.getString("tv_model", "0"))) {
                                case 0:
                                    sendCommand(38380, TvModel0Codes.custom0b2Device0);
                                    break;
                                case 1:
                                    sendCommand(38380, TvModel1Codes.custom0b2Device0);
                                    break;
                                case 2:
                                    sendCommand(39857, TvModel2Codes.custom0b2Device0);
                                    break;
                                case 3:
                                    sendCommand(36044, TvModel3Codes.custom0b2Device0);
                                    break;
                                case 4:
                                    sendCommand(36044, TvModel4Codes.custom0b2Device0);
                                    break;
                                case 5:
                                    sendCommand(38380, TvModel5Codes.custom0b2Device0);
                                    break;
                                case 6:
                                    sendCommand(38028, TvModel6Codes.custom0b2Device0);
                                    break;
                                case 7:
                                    sendCommand(37010, TvModel7Codes.custom0b2Device0);
                                    break;
                                case 8:
                                    sendCommand(38028, TvModel8Codes.custom0b2Device0);
                                    break;
                                case 9:
                                    sendCommand(38028, TvModel9Codes.custom0b2Device0);
                                    break;
                                case 10:
                                    sendCommand(38380, TvModel10Codes.custom0b2Device0);
                                    break;
                                case 11:
                                    sendCommand(38028, TvModel11Codes.custom0b2Device0);
                                    break;
                            }
                            break;

                        case 1:
                            switch(Integer.parseInt(prefs.getString("tv_model", "0"))) {
                                case 0:
                                    sendCommand(38380, TvModel0Codes.custom0b2Device1);
                                    break;
                                case 1:
                                    sendCommand(38380, TvModel1Codes.custom0b2Device1);
                                    break;
                                case 2:
                                    sendCommand(39857, TvModel2Codes.custom0b2Device1);
                                    break;
                                case 3:
                                    sendCommand(36044, TvModel3Codes.custom0b2Device1);
                                    break;
                                case 4:
                                    sendCommand(36044, TvModel4Codes.custom0b2Device1);
                                    break;
                                case 5:
                                    sendCommand(38380, TvModel5Codes.custom0b2Device1);
                                    break;
                                case 6:
                                    sendCommand(38028, TvModel6Codes.custom0b2Device1);
                                    break;
                                case 7:
                                    sendCommand(37010, TvModel7Codes.custom0b2Device1);
                                    break;
                                case 8:
                                    sendCommand(38028, TvModel8Codes.custom0b2Device1);
                                    break;
                                case 9:
                                    sendCommand(38028, TvModel9Codes.custom0b2Device1);
                                    break;
                                case 10:
                                    sendCommand(38380, TvModel10Codes.custom0b2Device1);
                                    break;
                                case 11:
                                    sendCommand(38028, TvModel11Codes.custom0b2Device1);
                                    break;
                            }
                            break;

                        case 2:
                            switch(Integer.parseInt(prefs.getString("tv_model", "0"))) {
                                case 0:
                                    sendCommand(38380, TvModel0Codes.custom0b2Device2);
                                    break;
                                case 1:
                                    sendCommand(38380, TvModel1Codes.custom0b2Device2);
                                    break;
                                case 2:
                                    sendCommand(39857, TvModel2Codes.custom0b2Device2);
                                    break;
                                case 3:
                                    sendCommand(36044, TvModel3Codes.custom0b2Device2);
                                    break;
                                case 4:
                                    sendCommand(36044, TvModel4Codes.custom0b2Device2);
                                    break;
                                case 5:
                                    sendCommand(38380, TvModel5Codes.custom0b2Device2);
                                    break;
                                case 6:
                                    sendCommand(38028, TvModel6Codes.custom0b2Device2);
                                    break;
                                case 7:
                                    sendCommand(37010, TvModel7Codes.custom0b2Device2);
                                    break;
                                case 8:
                                    sendCommand(38028, TvModel8Codes.custom0b2Device2);
                                    break;
                                case 9:
                                    sendCommand(38028, TvModel9Codes.custom0b2Device2);
                                    break;
                                case 10:
                                    sendCommand(38380, TvModel10Codes.custom0b2Device2);
                                    break;
                                case 11:
                                    sendCommand(38028, TvModel11Codes.custom0b2Device2);
                                    break;
                            }
                            break;
                    }

                    break;

                case R.id.but_panasonic_custom_0d_2:
                    // The last of the four gated buttons; a failed check shows the same
                    // internet_check toast and sends nothing.
                    if (!isNetworkReady()) {
                        Toast.makeText(getActivity().getApplicationContext(),
                                       getResources().getText(R.string.internet_check),
                                       Toast.LENGTH_LONG).show();
                        break;
                    }

                    // Same model-to-frequency pairing as the other gated custom buttons, taken
                    // from the d2 arrays.
                    switch(deviceType) {
                        case 0:
                            switch(Integer.parseInt(prefs.getString("tv_model", "0"))) {
                                case 0:
                                    sendCommand(38380, TvModel0Codes.custom0d2Device0);
                                    break;
                                case 1:
                                    sendCommand(38380, TvModel1Codes.custom0d2Device0);
                                    break;
                                case 2:
                                    sendCommand(39857, TvModel2Codes.custom0d2Device0);
                                    break;
                                case 3:
                                    sendCommand(36044, TvModel3Codes.custom0d2Device0);
                                    break;
                                case 4:
                                    sendCommand(36044, TvModel4Codes.custom0d2Device0);
                                    break;
                                case 5:
                                    sendCommand(38380, TvModel5Codes.custom0d2Device0);
                                    break;
                                case 6:
                                    sendCommand(38028, TvModel6Codes.custom0d2Device0);
                                    break;
                                case 7:
                                    sendCommand(37010, TvModel7Codes.custom0d2Device0);
                                    break;
                                case 8:
                                    sendCommand(38028, TvModel8Codes.custom0d2Device0);
                                    break;
                                case 9:
                                    sendCommand(38028, TvModel9Codes.custom0d2Device0);
                                    break;
                                case 10:
                                    sendCommand(38380, TvModel10Codes.custom0d2Device0);
                                    break;
                                case 11:
                                    sendCommand(38028, TvModel11Codes.custom0d2Device0);
                                    break;
                            }
                            break;

                        case 1:
                            switch(Integer.parseInt(prefs.getString("tv_model", "0"))) {
                                case 0:
                                    sendCommand(38380, TvModel0Codes.custom0d2Device1);
                                    break;
                                case 1:
                                    sendCommand(38380, TvModel1Codes.custom0d2Device1);
                                    break;
                                case 2:
                                    sendCommand(39857, TvModel2Codes.custom0d2Device1);
                                    break;
                                case 3:
                                    sendCommand(36044, TvModel3Codes.custom0d2Device1);
                                    break;
                                case 4:
                                    sendCommand(36044, TvModel4Codes.custom0d2Device1);
                                    break;
                                case 5:
                                    sendCommand(38380, TvModel5Codes.custom0d2Device1);
                                    break;
                                case 6:
                                    sendCommand(38028, TvModel6Codes.custom0d2Device1);
                                    break;
                                case 7:
                                    sendCommand(37010, TvModel7Codes.custom0d2Device1);
                                    break;
                                case 8:
                                    sendCommand(38028, TvModel8Codes.custom0d2Device1);
                                    break;
                                case 9:
                                    sendCommand(38028, TvModel9Codes.custom0d2Device1);
                                    break;
                                case 10:
                                    sendCommand(38380, TvModel10Codes.custom0d2Device1);
                                    break;
                                case 11:
                                    sendCommand(38028, TvModel11Codes.custom0d2Device1);
                                    break;
                            }
                            break;

                        case 2:
                            switch(Integer.parseInt(prefs.getString("tv_model", "0"))) {
                                case 0:
                                    sendCommand(38380, TvModel0Codes.custom0d2Device2);
                                    break;
                                case 1:
                                    sendCommand(38380, TvModel1Codes.custom0d2Device2);
                                    break;
                                case 2:
                                    sendCommand(39857, TvModel2Codes.custom0d2Device2);
                                    break;
                                case 3:
                                    sendCommand(36044, TvModel3Codes.custom0d2Device2);
                                    break;
                                case 4:
                                    sendCommand(36044, TvModel4Codes.custom0d2Device2);
                                    break;
                                case 5:
                                    sendCommand(38380, TvModel5Codes.custom0d2Device2);
                                    break;
                                case 6:
                                    sendCommand(38028, TvModel6Codes.custom0d2Device2);
                                    break;
                                case 7:
                                    sendCommand(37010, TvModel7Codes.custom0d2Device2);
                                    break;
                                case 8:
                                    sendCommand(38028, TvModel8Codes.custom0d2Device2);
                                    break;
                                case 9:
                                    sendCommand(38028, TvModel9Codes.custom0d2Device2);
                                    break;
                                case 10:
                                    sendCommand(38380, TvModel10Codes.custom0d2Device2);
                                    break;
                                case 11:
                                    sendCommand(38028, TvModel11Codes.custom0d2Device2);
                                    break;
                            }
                            break;
                    }

                    break;

                // A plain button again: one fixed frequency, no network check and no tv_model
                // lookup.
                case R.id.but_panasonic_rr_2:
                    switch(deviceType) {
                        case 0:
                            sendCommand(38380, ButtonCodes.rr2Device0);
                            break;
                        case 1:
                            sendCommand(38380, ButtonCodes.rr2Device1);
                            break;
                        case 2:
                            sendCommand(38380, ButtonCodes.rr2Device2);
                            break;
                    }
                    break;
            }
        }

        // Ad bookkeeping runs after every click, with or without an emitter, and only for users
        // without PD_user, the same key isNetworkReady checks.
        if (prefs.getString("PD_user", null) == null) {
            // Counted before the checks below, so the third click counted from 0 sees clickCount
            // equal to 3.
            clickCount++;

            // With no poll timer running, clickCount goes 1, 2, 3; at 3 startAdPoll runs, and the
            // wrap below sets the count back to 0. If ads are not allowed at 3, nothing starts but
            // the count still wraps, so the next chance is three clicks later.
            if (activity.getAdPollTimer() == null && activity.isAdAllowed() && clickCount == 3) {
                activity.startAdPoll();
            } else if (activity.getAdPollTimer() != null && activity.isAdAllowed()) {
                activity.cancelAdPoll();
                activity.startAdPoll();
            }

            // Wraps at each multiple of 3, so the counter stays in 0 to 2 between clicks and never
            // grows without bound.
            if (clickCount % 3 == 0) {
                clickCount = 0;
            }
        }

        // Checked after the ad logic so that a click without an emitter still counts; the toast
        // tells the user why nothing was sent.
        if (!activity.emitterDetected) {
            Toast.makeText(getActivity().getApplicationContext(),
                           getResources().getString(R.string.emitter_warning),
                           Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Restores the arguments and builds prefs and the emitter. onClick, sendCommand and
     * isNetworkReady rely on these fields, so clicks can only be handled after this has run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, as with the bare constructor instead of newInstance, frequency and
        // deviceType stay 0, and the buttons send the device 0 arrays.
        if (getArguments() != null) {
            frequency = getArguments().getInt(FREQUENCY_KEY);
            deviceType = getArguments().getInt(DEVICE_TYPE_KEY);
        }

        // Uses the application context, so the preferences object is not tied to one activity
        // instance.
        prefs = PreferenceManager
                .getDefaultSharedPreferences(getActivity().getApplicationContext());
        // EMITTER holds an int selection; when it was never written, 4 is passed to
        // EmitterType.fromValue.
        int emitterSelection = prefs.getInt("EMITTER", 4);
        // The emitter is chosen once per fragment creation; a changed EMITTER preference takes
        // effect only when the fragment is created again.
        emitter = IrEmitter.create(EmitterType.fromValue(emitterSelection),
                                             getActivity().getApplicationContext());
    }

    /**
     * Inflates the layout and registers this fragment as click listener on each button that
     * onClick handles; view ids here and case labels in onClick must stay in step, because a
     * button that is not registered never reaches onClick. The casts to ImageButton, Button and
     * ImageView require the layout to use those widget types or subclasses for these ids, or a
     * ClassCastException is thrown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment.
        View view = inflater.inflate(R.layout.fragment_remote6, container, false);

        ((ImageButton)view.findViewById(R.id.but_panasonic_custom_0a)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.but_panasonic_custom_0c)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.but_panasonic_custom_0b)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.but_panasonic_volplus)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.but_panasonic_chplus)).setOnClickListener(this);
        // These four views also get the long-click listener, so a long press sends the same
        // command as a tap.
        View aBut7 = (ImageView)view.findViewById(R.id.but_panasonic_custom_0d_2);
        aBut7.setOnClickListener(this);
        aBut7.setOnLongClickListener(this);
        View aBut8 = (ImageView)view.findViewById(R.id.but_panasonic_custom_0b_2);
        aBut8.setOnClickListener(this);
        aBut8.setOnLongClickListener(this);
        // For the channel buttons a long press sends one command, not a repeat, because
        // onLongClick calls onClick only once.
        View aBut9 = (ImageView)view.findViewById(R.id.but_panasonic_chminus);
        aBut9.setOnClickListener(this);
        aBut9.setOnLongClickListener(this);
        View aBut10 = (ImageView)view.findViewById(R.id.but_panasonic_pip_chup);
        aBut10.setOnClickListener(this);
        aBut10.setOnLongClickListener(this);
        ((ImageButton)view.findViewById(R.id.but_panasonic_pip_chdown)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.but_panasonic_arrow_left)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.but_panasonic_green)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.but_panasonic_ff_2)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.but_panasonic_text)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.but_panasonic_volminus)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.but_panasonic_power)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.but_panasonic_pip_onoff)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.but_panasonic_mute)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.but_panasonic_rr_2)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.but_panasonic_vcr)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.but_panasonic_custom_0c_2)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.but_panasonic_dvd_a)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.but_panasonic_rec)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.but_panasonic_play)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.but_panasonic_pause)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.but_panasonic_stop)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.but_panasonic_rr)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.but_panasonic_ff)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.but_panasonic_play_skip)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.but_panasonic_play_revskip)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.but_panasonic_play_input_select)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.but_panasonic_decode)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.but_panasonic_cc)).setOnClickListener(this);

        // attachToRoot was false in inflate, so the view is returned unattached and the framework
        // adds it to container itself.
        return view;
    }

    /**
     * Sends the pressed command once and returns true, which marks the long press as consumed, so
     * the view does not fire onClick again when the finger lifts; a long press counts as one
     * click, including for ad polling.
     */
    @Override
    public boolean onLongClick(View v) {
        onClick(v);
        return true;
    }

    /**
     * Countdown timer that ends the ping grace period after a specified duration.
     */
    class CooldownTimer {
        /**
         * Each CooldownTimer owns its own Timer, and with it its own background thread, created in
         * the constructor.
         */
        Timer timer;
        CooldownTimer(int seconds) {
            // A Timer made with the no-argument constructor runs a non-daemon thread, which stays
            // alive until the task below cancels it.
            timer = new Timer();
            // seconds is turned into milliseconds for schedule, so the 15 passed from
            // isNetworkReady becomes 15000 ms. This overload runs the task once, not repeatedly.
            timer.schedule(new ResetTask(), seconds * 1000);
        }

        /**
         * Marks the grace period as expired.
         */
        class ResetTask extends TimerTask {
            /**
             * Fires once after the delay; a ping that succeeded in the meantime has already set
             * pingState to 0, and the check below leaves that result in place.
             */
            @Override
            public void run() {
                // Runs on the Timer's own thread, not the UI thread, and writes the outer
                // fragment's field directly, only while the grace period is still running.
                if (RemoteFragment6.this.pingState == 1) {
                    // From here on, isNetworkReady returns false for unregistered users until a
                    // later ping succeeds and resets the state to 0.
                    RemoteFragment6.this.pingState = 2;
                }
                // Each CooldownTimer runs one task, so cancelling here ends its Timer thread once
                // the task has run.
                timer.cancel();
            }
        }
    }
}
