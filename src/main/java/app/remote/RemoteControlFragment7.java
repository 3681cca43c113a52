/*
 * Presents one remote-control layout as an Android fragment and turns key presses into infrared
 * transmissions through an IrEmitter. The carrier frequency and a device-type index travel through
 * newInstance's argument bundle and are read back in onCreate, which also builds the emitter from
 * the stored "EMITTER" preference; onCreateView then routes every key to onClick, and four keys
 * also to onLongClick. onClick picks a code table from TvModel2Codes by view id and deviceType,
 * and for most keys first asks checkNetwork. For users without a "PD_user" preference,
 * checkNetwork combines the connection state, a background ping thread and a Cooldown timer that
 * share the volatile pingOk and pingState fields. After each press a click counter may start or
 * restart the host activity's ad poll.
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
import app.feedback.HapticFeedback;
import app.emitter.IrEmitter;
import app.emitter.EmitterType;
import app.tables2.TvModel2Codes;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as both click and long-click listener, so one instance serves every view registered in
 * onCreateView; clickCount and the ping fields therefore live as long as this fragment instance
 * and are shared by all its keys.
 */
public class RemoteControlFragment7 extends Fragment implements View.OnClickListener, View.OnLongClickListener
{
    /**
     * Default shared preferences, assigned in onCreate; checkNetwork and onClick both read
     * "PD_user" through it, so neither may run before onCreate has set it.
     */
    private SharedPreferences prefs;
    /**
     * Bundle keys written by newInstance and read by onCreate; if the two sides ever used
     * different strings, frequency and deviceType would silently fall back to 0.
     */
    private static String frequencyKey = "Frequency";
    /**
     * Both keys are static, so every instance of this fragment writes and reads its arguments
     * under the same names.
     */
    private static String deviceTypeKey= "DeviceType";
    /**
     * Carrier frequency passed unchanged to every emitter.transmit call; it is 0 if the fragment
     * was created without arguments.
     */
    private int frequency;
    /**
     * Chooses which of the three tables per key is sent: 0, 1 or 2 match the _0, _1 and _2 arrays.
     * Any other value matches no inner case, so a press sends nothing and shows no toast.
     */
    private int deviceType;
    /**
     * Built once in onCreate from the stored emitter type and reused for every transmission of
     * this fragment.
     */
    private IrEmitter emitter ;
    /**
     * Written by the ping thread after each completed ping and cleared at random by checkNetwork
     * on the UI thread; volatile so each thread sees the other's latest write without locking.
     */
    private volatile boolean pingOk;
    /**
     * Grace-period state touched by three threads: 0 means no grace period is running (the initial
     * byte value), 1 means one is running, 2 means it expired without a successful ping. The UI
     * thread moves 0 to 1, the Cooldown task moves 1 to 2, and a successful ping sets it back to
     * 0.
     */
    private volatile byte pingState;
    /**
     * Keeps the latest ping thread so checkNetwork starts a new one only when none exists or the
     * previous one has terminated, which keeps at most one ping in flight per fragment.
     */
    private Thread pingThread;
    /**
     * Counts presses by users without "PD_user" between ad-poll decisions; onClick wraps it to 0
     * whenever it reaches a multiple of 3.
     */
    private int clickCount;

    /**
     * Puts the frequency and device type into the argument bundle instead of fields, because the
     * framework restores a fragment's arguments when it recreates the fragment, while plain fields
     * would be lost; onCreate reads them back.
     */
    public static RemoteControlFragment7 newInstance(int freq, int devType)
    {
        RemoteControlFragment7 fragment = new RemoteControlFragment7();
        Bundle bundle = new Bundle();
        bundle.putInt(frequencyKey,freq);
        bundle.putInt(deviceTypeKey,devType);
        // setArguments is only allowed before the fragment is attached, so it is called here
        // straight after construction.
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sends one code table, with an optional vibration first. The emitter call happens on the UI
     * thread, since onClick calls this directly, so any time it takes is spent inside the click
     * handler.
     */
    private void transmit(int frequency, int[] data)
    {
        // Fetches the default preferences again through the activity rather than using this.prefs;
        // the "haptic_feedback" flag is read on every press, so a settings change applies to the
        // next press without recreating the fragment.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // An absent "haptic_feedback" entry counts as false, so no vibration happens until the
        // user turns it on.
        boolean b = sp.getBoolean("haptic_feedback",false);
        if(b){
            // A new HapticFeedback is built per vibrating press from the application context and
            // vibrates before the emitter call.
            final HapticFeedback haptic = new HapticFeedback(getActivity().getApplicationContext());
            haptic.vibrate();
        }
        emitter.transmit(frequency,data);
    }

    // Users without a "PD_user" entry may only send while online; the first time a
    // connection is seen a 15 second grace period starts, after which sending is
    // refused until a ping succeeds.
    public boolean checkNetwork()
    {
        // A non-null "PD_user" value, whatever its contents, skips every network check; only a
        // missing entry (null) leads into the ping and grace-period logic below.
        String value = this.prefs.getString("PD_user",null);
        if(value != null)
            return true;
        else
        {
            // result is only read by the final return; the pingState == 2 case leaves earlier
            // through its own return false.
            boolean result = false;
            int randomNumber, counter;
            // The connectivity service comes from the hosting activity, so this must run while the
            // fragment is attached; getActivity() would be null otherwise.
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

            // Once a ping has succeeded, only the device's current connection state decides the
            // answer and no new ping is started.
            if (this.pingOk)
            {
                // occasionally forget the successful ping so it gets repeated
                counter = 5;
                // Math.random() is in [0, 1), so 1 + r * 19 lies in [1, 20) and the cast truncates
                // it to an integer from 1 to 19; matching counter 5 happens with probability 1/19
                // per call. Example: r = 0.22 gives 1 + 4.18 = 5.18, cast to 5, so pingOk is
                // cleared.
                randomNumber = (int) (1 + Math.random() * 19);
                if (counter == randomNumber)
                    this.pingOk = false;

                // Clearing pingOk above does not change this call's answer, which still comes from
                // the connection test; only the next call takes the ping branch. A null active
                // network is tested first so isConnectedOrConnecting is never called on null.
                if (cm.getActiveNetworkInfo() == null)
                    result = false;
                else if(!cm.getActiveNetworkInfo().isConnectedOrConnecting())
                    result = false;
                else
                    result = true;
            }
            else
            {
                // The null test guards the second call through short-circuit &&; with no
                // connection the method returns false without starting a ping or touching
                // pingState.
                if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting())
                {
                    // A ping is launched only if no thread exists yet or the last one has
                    // finished; while one is still running, further presses just wait for its
                    // result instead of spawning more processes. Note that a refused press in
                    // state 2 also reaches this point first, so it starts a fresh ping before
                    // being refused.
                    if (pingThread == null || pingThread.getState() == Thread.State.TERMINATED)
                    {
                        // The ping runs on its own thread because waitFor blocks until the process
                        // exits, which would otherwise freeze the UI thread for the length of the
                        // ping.
                        pingThread = new Thread(new Runnable(){

                            @Override
                            public void run()
                            {
                                // Runtime.exec starts an operating-system process; the handle is
                                // kept so its exit value can be read and the process released.
                                Runtime runtime = Runtime.getRuntime	();
                                Process mIpAddrProcess = null;
                                int mExitValue;

                                try
                                {
                                    // Runs the system ping binary with a single echo request (-c
                                    // 1); only its exit status is used as the success signal,
                                    // never its output.
                                    mIpAddrProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                                    // waitFor blocks this background thread until ping exits and
                                    // returns the exit status; an interruption while waiting
                                    // throws and ends in the catch below.
                                    mExitValue = mIpAddrProcess.waitFor();
                                    // The finished process is destroyed right after its exit value
                                    // has been read.
                                    mIpAddrProcess.destroy();

                                    // One retry: a non-zero status from the first attempt triggers
                                    // a second identical ping, and only the second status counts.
                                    // Example: statuses 1 then 0 give pingOk true; 1 then 1 give
                                    // false.
                                    if(mExitValue != 0){
                                        mIpAddrProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                                        mExitValue = mIpAddrProcess.waitFor();
                                        mIpAddrProcess.destroy();
                                    }

                                    // pingOk is written on both outcomes, so a failed retry stores
                                    // false just as a success stores true.
                                    pingOk = mExitValue == 0 ? true : false;
                                    // Only success touches pingState, returning it to 0 so that a
                                    // later loss of pingOk can open a fresh grace period; a
                                    // failure leaves 1 or 2 as it was.
                                    if(pingOk)
                                        pingState = 0;

                                } catch (Exception e) {
                                    // A failure to start or wait for the process is only printed;
                                    // pingOk and pingState keep their earlier values, so
                                    // checkNetwork carries on as if no ping had completed.
                                    e.printStackTrace();
                                }
                            }});
                        // The thread is started without waiting for it, so this call's answer
                        // never depends on the ping it has just launched.
                        pingThread.start();
                    }

                    // Checked right after starting the ping, so the first connected press without
                    // a successful ping is allowed and opens the grace period. Trace: pingState 0
                    // becomes 1, a Cooldown is scheduled and true is returned; presses in the next
                    // 15 seconds see 1 and return true; if no ping has succeeded by then, the
                    // timer sets 2 and presses return false.
                    if(pingState ==  0){
                        pingState = 1;
                        // The Cooldown object is not kept anywhere; its Timer thread holds the
                        // scheduled task until it runs.
                        new Cooldown(15);
                    }
                    else if(pingState == 2)
                        return false;

                    // Reached with pingState 1, either just set above or left from an earlier
                    // press still inside the grace period.
                    result = true;
                }
                else
                    result = false;
            }

            return result;
        }
    }

    /**
     * Each press runs three steps in order: transmit the key's code if an emitter was detected,
     * update the ad-poll click counter for users without "PD_user", then warn if no emitter was
     * found. The counter update runs even when nothing was sent.
     */
    @Override
    public void onClick(View v) {
        // The host is cast to MainActivity, so this fragment only works inside that activity; any
        // other host throws ClassCastException on the first press.
        MainActivity activity = (MainActivity) getActivity();
        // emitterDetected is read from the activity on every press, so a change in detection there
        // takes effect without recreating the fragment.
        if(activity.emitterDetected)
        {
            // Dispatches on the view id; an id with no case sends nothing and continues straight
            // to the click counting below.
            switch (v.getId()) {
                case R.id.key_2011:{
                    // checkNetwork runs before deviceType is examined, so even with an
                    // out-of-range deviceType a press can start a ping or open a grace period.
                    if(checkNetwork()){
                        // The key's three tables differ only by the suffix _0, _1 or _2, matched
                        // to deviceType; every key case below follows this pattern.
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362011_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362011_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362011_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    // Each outer case ends with break; without it the next key's network check and
                    // transmission would run for the same press.
                    break;
                }
                case R.id.key_2012:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362012_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362012_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362012_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                case R.id.key_2013:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362013_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362013_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362013_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                case R.id.key_2014:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362014_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362014_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362014_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                case R.id.key_2015:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362015_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362015_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362015_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                case R.id.key_2016:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362016_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362016_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362016_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                case R.id.key_2017:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362017_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362017_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362017_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                case R.id.key_2018:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362018_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362018_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362018_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                case R.id.key_2019:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362019_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362019_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362019_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                case R.id.key_2020:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362020_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362020_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362020_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                case R.id.key_2021:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362021_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362021_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362021_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                case R.id.key_2024:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362024_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362024_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362024_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                case R.id.key_2026:{
                    // Keys like this one skip checkNetwork entirely and transmit whenever an
                    // emitter is detected, whatever the connection or grace-period state.
                    switch (this.deviceType){
                        case 0:
                            transmit(this.frequency, TvModel2Codes.KEY_2131362026_0);
                            break;
                        case 1:
                            transmit(this.frequency, TvModel2Codes.KEY_2131362026_1);
                            break;
                        case 2:
                            transmit(this.frequency, TvModel2Codes.KEY_2131362026_2);
                            break;
                    }
                    break;
                }
                case R.id.key_2028:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362028_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362028_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362028_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                case R.id.key_2029:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362029_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362029_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362029_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                case R.id.key_2030:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362030_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362030_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362030_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                case R.id.key_2031:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362031_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362031_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362031_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                case R.id.key_2032:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362032_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362032_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362032_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                case R.id.key_2033:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362033_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362033_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362033_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                case R.id.key_2035:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362035_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362035_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362035_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                // This key is identified by btnForward and uses the KEY_FORWARD tables instead of
                // a numbered constant; it is also sent without a network check.
                case R.id.btnForward:{
                    switch (this.deviceType){
                        case 0:
                            transmit(this.frequency, TvModel2Codes.KEY_FORWARD_0);
                            break;
                        case 1:
                            transmit(this.frequency, TvModel2Codes.KEY_FORWARD_1);
                            break;
                        case 2:
                            transmit(this.frequency, TvModel2Codes.KEY_FORWARD_2);
                            break;
                    }
                    break;
                }
                case R.id.key_2038:{
                    switch (this.deviceType){
                        case 0:
                            transmit(this.frequency, TvModel2Codes.KEY_2131362038_0);
                            break;
                        case 1:
                            transmit(this.frequency, TvModel2Codes.KEY_2131362038_1);
                            break;
                        case 2:
                            transmit(this.frequency, TvModel2Codes.KEY_2131362038_2);
                            break;
                    }
                    break;
                }
                case R.id.key_2039:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362039_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362039_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362039_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                case R.id.key_2042:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362042_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362042_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362042_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                case R.id.key_2044:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362044_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362044_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362044_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                case R.id.key_2047:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362047_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362047_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362047_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                case R.id.key_2048:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362048_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362048_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362048_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                // This button sends the same code tables as R.id.key_2032.
                case R.id.key_2053:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                // Because both ids share these arrays, changing the key_2032
                                // tables in TvModel2Codes changes what both buttons send.
                                transmit(this.frequency, TvModel2Codes.KEY_2131362032_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362032_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362032_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                case R.id.key_2054:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362054_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362054_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362054_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                case R.id.key_2056:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362056_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362056_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362056_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                case R.id.key_2059:{
                    switch (this.deviceType){
                        case 0:
                            transmit(this.frequency, TvModel2Codes.KEY_2131362059_0);
                            break;
                        case 1:
                            transmit(this.frequency, TvModel2Codes.KEY_2131362059_1);
                            break;
                        case 2:
                            transmit(this.frequency, TvModel2Codes.KEY_2131362059_2);
                            break;
                    }
                    break;
                }
                case R.id.key_2061:{
                    switch (this.deviceType){
                        case 0:
                            transmit(this.frequency, TvModel2Codes.KEY_2131362061_0);
                            break;
                        case 1:
                            transmit(this.frequency, TvModel2Codes.KEY_2131362061_1);
                            break;
                        case 2:
                            transmit(this.frequency, TvModel2Codes.KEY_2131362061_2);
                            break;
                    }
                    break;
                }
                case R.id.key_2066:{
                    switch (this.deviceType){
                        case 0:
                            transmit(this.frequency, TvModel2Codes.KEY_2131362066_0);
                            break;
                        case 1:
                            transmit(this.frequency, TvModel2Codes.KEY_2131362066_1);
                            break;
                        case 2:
                            transmit(this.frequency, TvModel2Codes.KEY_2131362066_2);
                            break;
                    }
                    break;
                }
                case R.id.key_2068:{
                    switch (this.deviceType){
                        case 0:
                            transmit(this.frequency, TvModel2Codes.KEY_2131362068_0);
                            break;
                        case 1:
                            transmit(this.frequency, TvModel2Codes.KEY_2131362068_1);
                            break;
                        case 2:
                            transmit(this.frequency, TvModel2Codes.KEY_2131362068_2);
                            break;
                    }
                    break;
                }
                case R.id.key_2071:{
                    switch (this.deviceType){
                        case 0:
                            transmit(this.frequency, TvModel2Codes.KEY_2131362071_0);
                            break;
                        case 1:
                            transmit(this.frequency, TvModel2Codes.KEY_2131362071_1);
                            break;
                        case 2:
                            transmit(this.frequency, TvModel2Codes.KEY_2131362071_2);
                            break;
                    }
                    break;
                }
                case R.id.key_2072:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362072_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362072_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362072_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                case R.id.key_2080:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362080_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362080_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362080_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                case R.id.key_2081:{
                    switch (this.deviceType){
                        case 0:
                            transmit(this.frequency, TvModel2Codes.KEY_2131362081_0);
                            break;
                        case 1:
                            transmit(this.frequency, TvModel2Codes.KEY_2131362081_1);
                            break;
                        case 2:
                            transmit(this.frequency, TvModel2Codes.KEY_2131362081_2);
                            break;
                    }
                    break;
                }
                case R.id.key_2083:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362083_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362083_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362083_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                case R.id.key_2088:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362088_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362088_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362088_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                case R.id.key_2089:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362089_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362089_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362089_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                case R.id.key_2090:{
                    if(checkNetwork()){
                        switch (this.deviceType){
                            case 0:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362090_0);
                                break;
                            case 1:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362090_1);
                                break;
                            case 2:
                                transmit(this.frequency, TvModel2Codes.KEY_2131362090_2);
                                break;
                        }
                    }else
                        Toast.makeText(this.getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast) ,Toast.LENGTH_LONG).show();
                    break;
                }
                case R.id.key_2091:{
                    // Last case of the id switch; a new key needs both a case here and a listener
                    // registration in onCreateView, otherwise its presses reach no transmit call.
                    switch (this.deviceType){
                        case 0:
                            transmit(this.frequency, TvModel2Codes.KEY_2131362091_0);
                            break;
                        case 1:
                            transmit(this.frequency, TvModel2Codes.KEY_2131362091_1);
                            break;
                        case 2:
                            transmit(this.frequency, TvModel2Codes.KEY_2131362091_2);
                            break;
                    }
                    break;
                }
            }
        }

        // every third click by a user without a "PD_user" entry drives the ad timer
        String value = this.prefs.getString("PD_user",null);
        // The entry is re-read here rather than taken from checkNetwork, because many paths never
        // call checkNetwork; a user with "PD_user" set never changes clickCount.
        if(value == null)
        {
            // Incremented before the tests, so the third press since the last reset sees
            // clickCount == 3.
            this.clickCount++;

            // Trace with ads allowed and no timer: presses 1 and 2 do nothing, press 3 starts the
            // poll and the counter wraps to 0. From then on the timer is non-null, so the else
            // branch cancels and restarts it on every press, not only every third.
            if(activity.getAdPollTimer() == null && activity.isAdAllowed() && this.clickCount == 3)
                activity.startAdPoll();
            else if(activity.getAdPollTimer() != null && activity.isAdAllowed()){
                // The existing poll is cancelled before startAdPoll is called, so each press while
                // a poll exists and ads are allowed ends that poll and begins another.
                activity.cancelAdPoll();
                activity.startAdPoll();
            }
            // Wrapping at multiples of 3 keeps clickCount between 0 and 2 after each press, so the
            // == 3 test can fire again later; when ads are not allowed the counter still cycles
            // without effect.
            if(this.clickCount % 3 == 0)
                this.clickCount = 0;
        }
        // Shown after the counter update, so a press without an emitter both counts toward the ad
        // timer and shows this toast, though nothing was transmitted.
        if(!activity.emitterDetected)
            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.emitter_not_found_toast),Toast.LENGTH_LONG).show();
    }

    /**
     * Runs before onCreateView and before any press, so emitter, prefs, frequency and deviceType
     * are all set when onClick first needs them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as when the fragment is created directly instead of via newInstance,
        // both fields stay 0, selecting frequency 0 and the _0 tables.
        if (getArguments() != null) {
            // getInt's default 0 also applies when a bundle exists but lacks the key.
            this.frequency = getArguments().getInt(frequencyKey,0);
            this.deviceType = getArguments().getInt(deviceTypeKey,0);
        }
        // Cached for checkNetwork and onClick; a call to either before this line would meet a null
        // prefs field.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // The stored emitter type falls back to 4 when no "EMITTER" entry exists;
        // EmitterType.fromValue turns that int into the enum that IrEmitter.create expects.
        int type = this.prefs.getInt("EMITTER",4);
        EmitterType emitterType = EmitterType.fromValue(type);
        // The emitter is built once per fragment instance, so a later change to the stored type
        // only affects fragments created afterwards.
        this.emitter = IrEmitter.create(emitterType,getActivity().getApplicationContext());
    }

    /**
     * Inflates the layout and registers this fragment as the listener for every key. The cast used
     * for each id must match the widget type in the layout, or that line throws ClassCastException
     * when the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_remote_control_7, container, false);

        ((ImageButton) rootView.findViewById(R.id.key_2054)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.key_2080)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2039)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2047)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2083)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2033)).setOnClickListener(this);


        ((ImageView) rootView.findViewById(R.id.key_2090)).setOnClickListener(this);
        ((ImageView) rootView.findViewById(R.id.key_2090)).setOnLongClickListener(this);
        ((ImageView) rootView.findViewById(R.id.key_2089)).setOnClickListener(this);
        ((ImageView) rootView.findViewById(R.id.key_2089)).setOnLongClickListener(this);
        ((ImageView) rootView.findViewById(R.id.key_2029)).setOnClickListener(this);
        ((ImageView) rootView.findViewById(R.id.key_2029)).setOnLongClickListener(this);
        ((ImageView) rootView.findViewById(R.id.key_2028)).setOnClickListener(this);
        ((ImageView) rootView.findViewById(R.id.key_2028)).setOnLongClickListener(this);

        ((ImageButton) rootView.findViewById(R.id.key_2088)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.key_2044)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.key_2031)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.key_2072)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2032)).setOnClickListener(this);

        ((Button) rootView.findViewById(R.id.key_2024)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2042)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2056)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2035)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.key_2048)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2068)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2038)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2091)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2026)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2015)).setOnClickListener(this);

        ((ImageButton) rootView.findViewById(R.id.key_2059)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.key_2061)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.key_2081)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.key_2066)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.key_2071)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.btnForward)).setOnClickListener(this);

        ((Button) rootView.findViewById(R.id.key_2012)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2013)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2014)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2016)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2017)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2018)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2019)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2020)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2021)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2030)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2011)).setOnClickListener(this);
        ((Button) rootView.findViewById(R.id.key_2053)).setOnClickListener(this);

        // Every id handled in onClick's switch is registered above; only key_2090, key_2089,
        // key_2029 and key_2028 also get the long-click listener, so only those four react to a
        // long press.
        return rootView;
    }

    /**
     * Treats a long press on those four keys as one ordinary press: the full onClick path runs
     * once, including the network check and the click counting.
     */
    @Override
    public boolean onLongClick(View v)
    {
        this.onClick(v);
        // Returning true consumes the long press, so the view does not also deliver a regular
        // click when the finger lifts, which would send the code a second time.
        return true;
    }

    /**
     * Non-static inner class, so its task can read and write the enclosing fragment's pingState;
     * one instance is created per grace period and schedules a single delayed task.
     */
    class Cooldown
    {
        /**
         * Each Cooldown owns its own Timer, and with it a background thread that lives until the
         * task cancels it.
         */
        Timer timer;

        Cooldown(int seconds)
        {
            // A new Timer is made per grace period rather than shared, so two overlapping
            // Cooldowns would each run their own task.
            this.timer = new Timer();
            // The delay is in milliseconds: seconds * 1000, so the 15 passed by checkNetwork
            // becomes 15000 ms. The task runs once and is not repeated.
            this.timer.schedule(new CooldownTask(), seconds * 1000);
        }

        // ends the grace period: sending is refused until a ping succeeds again
        class CooldownTask extends TimerTask
        {
            @Override
            public void run()
            {
                // Runs on the Timer's thread and moves pingState from 1 to 2, after which
                // checkNetwork refuses sending until a ping resets it to 0.
                if(pingState == 1)
                    pingState = 2;
                // Cancelling after the single run lets the Timer's thread finish; without it that
                // thread would stay alive waiting for further tasks.
                timer.cancel();
            }
        }
    }
}
