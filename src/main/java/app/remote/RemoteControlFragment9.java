/*
 * Turns button presses on an inflated remote-control layout into infrared transmissions through an
 * IrEmitter that is chosen from a stored preference. The device-type index comes from the fragment
 * arguments, and for most keys it selects one of three code tables per key. A few keys first ask
 * checkConnection, which combines the platform network state with a background ping thread, a
 * volatile online flag and a three-state pingState. A one-shot DelayTimer moves pingState to its
 * timed-out value. After each press, onClick also counts presses and starts or restarts the host
 * activity's ad poll when the PD_user preference is absent.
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
import app.tables.ExtraCodes;
import app.tables.LookupTables3;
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
 * Acts as the click and long-click listener for every key it registers in onCreateView, so all key
 * handling goes through the single onClick switch.
 */
public class RemoteControlFragment9 extends Fragment implements View.OnClickListener, View.OnLongClickListener
{
    /**
     * Bundle key written by newInstance and read back in onCreate; both sides must use the same
     * string or the value falls back to 0.
     */
    private static String frequencyKey="Frequency";
    /**
     * Bundle key for the device-type index; its value picks the Type0, Type1 or Type2 table
     * variant in onClick.
     */
    private static String deviceTypeKey="DeviceType";
    /**
     * Static, so every instance of this fragment shares one value, and the last onCreate or
     * onClick to parse the sky_model preference wins.
     */
    private static int skyModel;  
    /**
     * Filled from the arguments in onCreate; it stays 0 when no arguments were set.
     */
    private int frequency;
    /**
     * Index 0, 1 or 2 selects a table variant in onClick; any other value matches no inner case,
     * so the key sends nothing.
     */
    private int deviceType;
    /**
     * Holds the most recent ping thread so that checkConnection can start a new one only after the
     * previous one has reached TERMINATED.
     */
    private Thread pingThread;
    /**
     * Created once in onCreate and used by transmit for every key press.
     */
    private IrEmitter emitter;
    /**
     * Default shared preferences, fetched in onCreate and read again on each click for sky_model,
     * tv_model and PD_user.
     */
    private SharedPreferences prefs;
    /**
     * Ping gate state: 0 means idle or last ping succeeded, 1 means a 15 s grace period is
     * running, 2 means the grace period ended without a successful ping. It is volatile because
     * the ping thread and the Timer thread write it while the UI thread reads it.
     */
    private volatile byte pingState;
    /**
     * Set by the ping thread from the exit code and read on the UI thread; volatile so that the UI
     * thread sees the write without extra locking.
     */
    private volatile boolean online;
    /**
     * Counts presses only while PD_user is absent; it is reset to 0 on every multiple of 3, so it
     * stays in the range 0..2 between presses.
     */
    private int pressCount;    
    
    
    /**
     * Factory that stores both values in the argument Bundle instead of in constructor parameters,
     * because the framework keeps fragment arguments when it recreates the fragment and calls the
     * no-argument constructor.
     */
    public static RemoteControlFragment9 newInstance(int frequency, int deviceType)
    {
        RemoteControlFragment9 fragment=new RemoteControlFragment9();
        Bundle args=new Bundle();
        
        // The frequency is stored alongside the device type so that onCreate can restore both from
        // the same Bundle.
        args.putInt(frequencyKey, frequency);
        args.putInt(deviceTypeKey, deviceType);
        // Must be called before the fragment is attached; the values are read back in onCreate.
        fragment.setArguments(args);
        
        return fragment;
    }

    
    // ********** ********** ********** ********** ********** *     



    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The superclass call must come first so that the fragment's own lifecycle state is set up
        // before this method reads arguments and activity context.
        super.onCreate(savedInstanceState);

        // Without arguments, both int fields keep their default of 0, so deviceType 0 selects the
        // Type0 tables.
        if (getArguments()!=null) 
        {
            frequency=getArguments().getInt(frequencyKey);
            deviceType=getArguments().getInt(deviceTypeKey);
        }

        // Uses the application context so the preference object does not hold on to the activity.
        prefs=PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()); 
        // The preference is stored as a string and parsed here; a non-numeric value makes parseInt
        // throw NumberFormatException during onCreate. The default here is "1", while onClick uses
        // "0" when the key is missing.
        skyModel=Integer.parseInt(prefs.getString("sky_model", "1"));     
        // The stored EMITTER int is mapped through EmitterType.fromValue and handed to
        // IrEmitter.create together with the application context; a missing preference uses 4.
        emitter=IrEmitter.create(EmitterType.fromValue(prefs.getInt("EMITTER", 4)), getActivity().getApplicationContext()); 
    }  
    
    
    // ********** ********** ********** ********** ********** *
    
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself; attaching here as well would add it twice.
        View view=inflater.inflate(R.layout.fragment_remote_control_9, container, false);

        ((ImageButton)view.findViewById(R.id.key_2054)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2023)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.key_2055)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2039)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2082)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2033)).setOnClickListener(this);

        // Image buttons also react to long presses
        
        ImageView image1=(ImageView)view.findViewById(R.id.key_2090);
        // These four views are cast to ImageView rather than ImageButton. Each gets the same click
        // handler as the buttons plus the long-click handler below.
        image1.setOnClickListener(this);
        image1.setOnLongClickListener(this);

        // Same wiring as the previous view, so a long press on this key also sends its code.
        ImageView image2=(ImageView)view.findViewById(R.id.key_2089);
        image2.setOnClickListener(this);
        image2.setOnLongClickListener(this);

        // Same wiring: both a short press and a long press go to onClick.
        ImageView image3=(ImageView)view.findViewById(R.id.key_2029);
        image3.setOnClickListener(this);
        image3.setOnLongClickListener(this);

        // Last of the four long-press keys; keys not wired here ignore long presses.
        ImageView image4=(ImageView)view.findViewById(R.id.key_2028);
        image4.setOnClickListener(this);
        image4.setOnLongClickListener(this);

        ((ImageButton)view.findViewById(R.id.key_2088)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.key_2044)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.key_2031)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.key_2072)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2032)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.key_2063)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2047)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2042)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2068)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2038)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2091)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2026)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.key_2048)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2035)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.key_2064)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2051)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2046)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2058)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2057)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.key_2059)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.key_2061)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.key_2081)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.key_2066)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.key_2070)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.key_2071)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.btnForward)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.key_2076)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2012)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2013)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2014)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2016)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2017)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2018)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2019)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2020)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2021)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2087)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2011)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.key_2052)).setOnClickListener(this);

        // Every id registered above needs a matching case in onClick, or a press transmits nothing
        // but still counts toward the ad-poll logic.
        return view;
    }    
    
    
    // ********** ********** ********** ********** ********** *
    
    
    // Treat long press as short
    
    @Override
    public boolean onLongClick(View v)
    {
        // Delegates to onClick, so a long press also runs the connection check, the transmission
        // and the press counting.
        onClick(v);
        
        // Returning true consumes the long click, so the framework does not also deliver a normal
        // click when the finger lifts and the code is not sent twice.
        return true;
    }
    
    
    // ********** ********** ********** ********** ********** *
    
    
    // Transmit, with haptic feedback option
    
    private void transmit(int frequency, int[] pattern)
    {
        // Reads the haptic_feedback preference fresh on every call, so a change takes effect on
        // the next press. The vibration starts before the emitter call, so the feedback comes
        // first.
        if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("haptic_feedback", false))
            new HapticFeedback(getActivity().getApplicationContext()).vibrate();
        
        // The frequency argument is passed per call, so one emitter instance serves tables that
        // need different frequencies, for example in the TV-model key.
        emitter.transmit(frequency, pattern);
    }    
    
    
    // ********** ********** ********** ********** ********** *
    
    
    // Refresh Internet connection status
    
    public boolean checkConnection()
    {
        // Returns true at once whenever the PD_user preference holds any string, so the network
        // and the ping are never checked and the ping state is never touched for that case.
        if (prefs.getString("PD_user", null)!=null) 
            return true;
            
        // The connectivity service is fetched on each call; it is used in both branches below.
        ConnectivityManager cm=(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE); 
        
        // Fast path once a ping has succeeded: only the current network state is checked, and no
        // new ping is started on this call.
        if (online)
        {   
            // Math.random()*19+1 lies in [1,20), so the cast gives an int from 1 to 19, and the
            // value 5 comes up with probability 1/19. Clearing online makes the next call take the
            // ping path again, while this call still answers from the network state.
            if ((int)(Math.random()*(20-1)+1)==5) // Occasionally force a new ping check            
                online=false;

            // getActiveNetworkInfo can return null when there is no active network, so the null
            // test must come before isConnectedOrConnecting.
            if (cm.getActiveNetworkInfo()==null || !cm.getActiveNetworkInfo().isConnectedOrConnecting())
                return false;
            
            // Reached only while online is true and a network is active or connecting.
            return true;
        }
        
        // With no usable network this returns false without starting a ping or changing pingState.
        if (cm.getActiveNetworkInfo()==null || !cm.getActiveNetworkInfo().isConnectedOrConnecting())
            return false;
        
        // Starts a ping only if none has been started yet or the last one has finished, so
        // repeated presses never run two pings at once.
        if (pingThread==null || pingThread.getState()==Thread.State.TERMINATED)
        {
            // The external ping process blocks in waitFor, so it runs on its own thread to keep
            // the UI thread free.
            pingThread=new Thread(new Runnable()
            {
                public void run()
                {
                    // Runtime.exec spawns a separate operating-system process for each ping
                    // attempt.
                    Runtime runtime=Runtime.getRuntime();  

                    try              
                    {
                        // Sends a single packet (-c 1); waitFor blocks this background thread
                        // until the process exits and returns its exit status, where 0 means a
                        // reply came back.
                        Process ping=runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                        int exitCode=ping.waitFor();
                        ping.destroy();

                        // One retry on failure, so a single lost packet does not mark the device
                        // offline. At most two processes run per thread.
                        if (exitCode!=0)
                        {
                            ping=runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                            exitCode=ping.waitFor();    
                            ping.destroy();
                        }

                        // online and pingState are written from this background thread and read on
                        // the UI thread, so the UI may see the result a press later.
                        online=(exitCode==0);
                        
                        // Only a success resets pingState to 0. A failed ping sets online to false
                        // but leaves pingState as it was, so a running grace period or the
                        // timed-out state 2 stays in force.
                        if (online)
                            pingState=0;
                    }              
                    catch (Exception ex)
                    {
                        // An exec or wait failure leaves both online and pingState unchanged from
                        // before this thread ran.
                        ex.printStackTrace();
                    }
                }         
            });
            
            // The thread is started before pingState is checked below, so the check on this call
            // sees the state from earlier calls, not this ping's result.
            pingThread.start();
        }
        
        // Trace for a device with a network but no ping success yet: the first call sees pingState
        // 0, sets it to 1, starts a 15 s timer and returns true. Calls during those 15 s see 1 and
        // return true. If no ping succeeds by then, the timer sets 2 and later calls return false.
        // A later successful ping sets online to true and pingState back to 0.
        if (pingState==0)
        {
            // Set before the timer is created, so the timer's check of pingState==1 holds when it
            // fires unless a successful ping has reset the state in between.
            pingState=1;
            // The timer fires once after 15 000 ms (seconds*1000), moves pingState from 1 to 2 and
            // cancels itself; it is started only on the 0 -> 1 transition, so repeated presses do
            // not stack timers.
            new DelayTimer(15);
        }
        
        else if (pingState==2)
            return false;

        // Reached with pingState 0 or 1, so the gated key is allowed while the ping result is
        // still pending.
        return true;
    }    
    
    
    // ********** ********** ********** ********** ********** *
    
    
    @Override
    public void onClick(View view)
    {
		// The host must be a MainActivity; any other host makes this cast throw ClassCastException
		// on the first press.
		MainActivity activity=(MainActivity)getActivity();
        
        // While no emitter is detected, the whole key switch is skipped, but the press counting
        // and the message further down still run.
        if (activity.emitterDetected)
        {
            // Re-parsed on every press with default "0"; a non-numeric stored value throws
            // NumberFormatException here, before any key is handled.
            skyModel=Integer.parseInt(prefs.getString("sky_model", "0"));

            // Dispatches on the id of the pressed view; an id without a case sends nothing and
            // falls through to the press counting below.
            switch (view.getId())
            {
                // Pattern for most keys: an inner switch on deviceType 0, 1 or 2 sends the
                // matching variant from LookupTables3 at 38028. There is no default case, so any
                // other deviceType sends nothing.
                case R.id.key_2011:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key29Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key29Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key29Type2);
                            break;
                    }
                    
                    break;

                // The number keys key_2012 to key_2021 (key_2015 has no case) map in order to the
                // key20 to key28 tables; key_2011 above uses key29.
                case R.id.key_2012:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key20Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key20Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key20Type2);
                            break;
                    }
                    
                    break;

                // Same three-way choice as the key above, one table index higher.
                case R.id.key_2013:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key21Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key21Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key21Type2);
                            break;
                    }
                    
                    break;

                case R.id.key_2014:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key22Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key22Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key22Type2);
                            break;
                    }
                    
                    break;

                // The table index continues with key23 here because key_2015 has no case between
                // this key and the previous one.
                case R.id.key_2016:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key23Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key23Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key23Type2);
                            break;
                    }
                    
                    break;

                case R.id.key_2017:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key24Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key24Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key24Type2);
                            break;
                    }
                    
                    break;

                case R.id.key_2018:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key25Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key25Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key25Type2);
                            break;
                    }
                    
                    break;

                case R.id.key_2019:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key26Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key26Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key26Type2);
                            break;
                    }
                    
                    break;

                case R.id.key_2020:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key27Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key27Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key27Type2);
                            break;
                    }
                    
                    break;

                case R.id.key_2021:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key28Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key28Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key28Type2);
                            break;
                    }
                    
                    break;

                // key_2023 uses the key44 tables, not a table numbered in step with its
                // neighbours, so the id digits do not predict the table.
                case R.id.key_2023:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key44Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key44Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key44Type2);
                            break;
                    }
                    
                    break;

                // Uses the key18 tables with the usual three-way deviceType choice.
                case R.id.key_2026:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key18Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key18Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key18Type2);
                            break;
                    }
                    
                    break;

                // One of the four long-press keys; it is not gated by checkConnection, unlike
                // key_2089 and key_2090.
                case R.id.key_2028:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key7Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key7Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key7Type2);
                            break;
                    }
                    
                    break;

                // Also a long-press key sent without a connection check.
                case R.id.key_2029:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key6Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key6Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key6Type2);
                            break;
                    }
                    
                    break;

                case R.id.key_2031:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key10Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key10Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key10Type2);
                            break;
                    }
                    
                    break;

                // Sends the key12 tables, the same ones that key_2052 sends further down, so both
                // buttons transmit identical codes.
                case R.id.key_2032:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key12Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key12Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key12Type2);
                            break;
                    }
                    
                    break;

                // Uses the key3 tables.
                case R.id.key_2033:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key3Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key3Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key3Type2);
                            break;
                    }
                    
                    break;

                // Gated key: it transmits only when checkConnection returns true and otherwise
                // shows the no-internet toast. Each press can also start a ping thread or the
                // grace timer as a side effect.
                case R.id.key_2035:
                    if (checkConnection())
                    {
                        switch (deviceType)
                        {
                            case (0):
                                transmit(38028, LookupTables3.key41Type0);
                                break;
                            case (1):
                                transmit(38028, LookupTables3.key41Type1);
                                break;
                            case (2):
                                transmit(38028, LookupTables3.key41Type2);
                                break;
                        }
                    }
                    
                    else
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    
                    break;

                // The only key in the switch whose id is not named key_ plus digits; it sends the
                // key37 tables.
                case R.id.btnForward:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key37Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key37Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key37Type2);
                            break;
                    }
                    
                    break;

                // Uses the key16 tables.
                case R.id.key_2038:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key16Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key16Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key16Type2);
                            break;
                    }
                    
                    break;

                // Uses the key2 tables.
                case R.id.key_2039:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key2Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key2Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key2Type2);
                            break;
                    }
                    
                    break;

                // Uses the key14 tables.
                case R.id.key_2042:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key14Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key14Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key14Type2);
                            break;
                    }
                    
                    break;

                // Uses the key9 tables.
                case R.id.key_2044:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key9Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key9Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key9Type2);
                            break;
                    }
                    
                    break;

                // Uses the key40 tables.
                case R.id.key_2046:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key40Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key40Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key40Type2);
                            break;
                    }
                    
                    break;

                // Uses the key13 tables.
                case R.id.key_2047:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key13Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key13Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key13Type2);
                            break;
                    }
                    
                    break;

                // Gated the same way as key_2035: a false result from checkConnection shows the
                // toast instead of sending the key19 tables.
                case R.id.key_2048:
                    if (checkConnection())
                    {
                        switch (deviceType)
                        {
                            case (0):
                                transmit(38028, LookupTables3.key19Type0);
                                break;
                            case (1):
                                transmit(38028, LookupTables3.key19Type1);
                                break;
                            case (2):
                                transmit(38028, LookupTables3.key19Type2);
                                break;
                        }
                    }
                    
                    else
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    
                    break;

                // Uses the key45 tables.
                case R.id.key_2051:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key45Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key45Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key45Type2);
                            break;
                    }
                    
                    break;

                // Same key12 tables as key_2032.
                case R.id.key_2052:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key12Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key12Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key12Type2);
                            break;
                    }
                    
                    break;

                // Uses the key1 tables with the usual three-way deviceType choice.
                case R.id.key_2054:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key1Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key1Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key1Type2);
                            break;
                    }
                    
                    break;

                // Code depends on the selected TV model
                
                case R.id.key_2055:
                    // Gated by checkConnection like the other network-dependent keys; the
                    // two-level switch below runs only when that returns true.
                    if (checkConnection())
                    {
                        switch (deviceType)
                        {
                            case (0):
                                // tv_model is parsed on every press, so a change in settings
                                // applies to the next press. Values outside 0..11 match no case
                                // and send nothing, and a non-numeric value throws
                                // NumberFormatException. Each model carries its own frequency, for
                                // example model 2 sends at 39857 and model 7 at 37010.
                                switch (Integer.parseInt(prefs.getString("tv_model", "0")))
                                {
                                    // Within each deviceType branch, the model number picks both
                                    // the table class and the frequency. Models 0, 1, 2, 6, 7 and
                                    // 8 use fields named type0/type1/type2, while the others use
                                    // their own field names.
                                    case (0):
                                        transmit(38380, TvModel0Codes.type0);
                                        break;
                                    case (1):
                                        transmit(38380, TvModel1Codes.type0);
                                        break;
                                    case (2):
                                        // This model uses 39857 in all three deviceType branches.
                                        transmit(39857, TvModel2Codes.type0);
                                        break;
                                    case (3):
                                        // Models 3 and 4 both use 36044; for deviceType 0, 1 and
                                        // 2, model 3 sends smallTable1, wideTable1 and
                                        // narrowTable1.
                                        transmit(36044, TvModel3Codes.smallTable1);
                                        break;
                                    case (4):
                                        // For deviceType 0, 1 and 2, model 4 sends widthTable01,
                                        // 02 and 03.
                                        transmit(36044, TvModel4Codes.widthTable01);
                                        break;
                                    case (5):
                                        transmit(38380, TvModel5Codes.tableLowerA);
                                        break;
                                    case (6):
                                        transmit(38028, TvModel6Codes.type0);
                                        break;
                                    case (7):
                                        // This model uses 37010 in all three deviceType branches.
                                        transmit(37010, TvModel7Codes.type0);
                                        break;
                                    case (8):
                                        transmit(38028, TvModel8Codes.type0);
                                        break;
                                    case (9):
                                        // For deviceType 0, 1 and 2, model 9 sends codeTable001,
                                        // 002 and 003.
                                        transmit(38028, TvModel9Codes.codeTable001);
                                        break;
                                    case (10):
                                        // For deviceType 0, 1 and 2, model 10 sends shortTable1,
                                        // mediumTable1 and longTable1, all at 38380.
                                        transmit(38380, TvModel10Codes.shortTable1);
                                        break;                                    
                                    case (11):
                                        // For deviceType 0, 1 and 2, model 11 sends slotTable1, 2
                                        // and 3, all at 38028.
                                        transmit(38028, TvModel11Codes.slotTable1);
                                        break;                                     
                                }
                                // Ends the deviceType 0 branch; without this break, control would
                                // fall into the deviceType 1 branch and a second code would be
                                // sent.
                                break;
                            case (1):
                                // Same model list as for deviceType 0, using each model's second
                                // table at the same frequency.
                                switch (Integer.parseInt(prefs.getString("tv_model", "0")))
                                {
                                    case (0):
                                        transmit(38380, TvModel0Codes.type1);
                                        break;
                                    case (1):
                                        transmit(38380, TvModel1Codes.type1);
                                        break;
                                    case (2):
                                        transmit(39857, TvModel2Codes.type1);
                                        break;
                                    case (3):
                                        transmit(36044, TvModel3Codes.wideTable1);
                                        break;
                                    case (4):
                                        transmit(36044, TvModel4Codes.widthTable02);
                                        break;
                                    case (5):
                                        transmit(38380, TvModel5Codes.tableLowerB);
                                        break; 
                                    case (6):
                                        transmit(38028, TvModel6Codes.type1);
                                        break;
                                    case (7):
                                        transmit(37010, TvModel7Codes.type1);
                                        break;
                                    case (8):
                                        transmit(38028, TvModel8Codes.type1);
                                        break;
                                    case (9):
                                        transmit(38028, TvModel9Codes.codeTable002);
                                        break;  
                                    case (10):
                                        transmit(38380, TvModel10Codes.mediumTable1);
                                        break;                                    
                                    case (11):
                                        transmit(38028, TvModel11Codes.slotTable2);
                                        break;                                       
                                }
                                // Ends the deviceType 1 branch so control does not fall into the
                                // deviceType 2 branch.
                                break;                    
                            case (2):
                                // Same model list again, using each model's third table.
                                switch (Integer.parseInt(prefs.getString("tv_model", "0")))
                                {
                                    case (0):
                                        transmit(38380, TvModel0Codes.type2);
                                        break;
                                    case (1):
                                        transmit(38380, TvModel1Codes.type2);
                                        break;
                                    case (2):
                                        transmit(39857, TvModel2Codes.type2);
                                        break;
                                    case (3):
                                        transmit(36044, TvModel3Codes.narrowTable1);
                                        break;
                                    case (4):
                                        transmit(36044, TvModel4Codes.widthTable03);
                                        break;
                                    case (5):
                                        transmit(38380, TvModel5Codes.tableLowerC);
                                        break;                                    
                                    case (6):
                                        transmit(38028, TvModel6Codes.type2);
                                        break;
                                    case (7):
                                        transmit(37010, TvModel7Codes.type2);
                                        break;
                                    case (8):
                                        transmit(38028, TvModel8Codes.type2);
                                        break;
                                    case (9):
                                        transmit(38028, TvModel9Codes.codeTable003);
                                        break;   
                                    case (10):
                                        transmit(38380, TvModel10Codes.longTable1);
                                        break;                                       
                                    case (11):
                                        // Last model of the third branch, sent at 38028 like the
                                        // first two slotTable entries.
                                        transmit(38028, TvModel11Codes.slotTable3);                                 
                                        break;
                                }
                                break;                     
                        }
                    } 
                    
                    else
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    
                    break;

                // Uses the key43 tables.
                case R.id.key_2057:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key43Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key43Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key43Type2);
                            break;
                    }
                    
                    break;

                // Uses the key42 tables.
                case R.id.key_2058:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key42Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key42Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key42Type2);
                            break;
                    }
                    
                    break;

                // Uses the key33 tables.
                case R.id.key_2059:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key33Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key33Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key33Type2);
                            break;
                    }
                    
                    break;

                // Uses the key34 tables.
                case R.id.key_2061:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key34Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key34Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key34Type2);
                            break;
                    }
                    
                    break;

                // Uses the key32 tables.
                case R.id.key_2063:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key32Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key32Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key32Type2);
                            break;
                    }
                    
                    break;

                // Uses the key31 tables.
                case R.id.key_2064:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key31Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key31Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key31Type2);
                            break;
                    }
                    
                    break;

                // Uses the key35 tables.
                case R.id.key_2066:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key35Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key35Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key35Type2);
                            break;
                    }
                    
                    break;

                // Matched by a literal int instead of an R.id constant; it sends the same key35
                // tables as key_2066 above. No view with this id is registered for clicks in
                // onCreateView.
                case 2131362067:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key35Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key35Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key35Type2);
                            break;
                    }
                    
                    break;

                // Uses the key15 tables.
                case R.id.key_2068:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key15Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key15Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key15Type2);
                            break;
                    }
                    
                    break;

                // Uses the key38 tables.
                case R.id.key_2070:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key38Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key38Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key38Type2);
                            break;
                    }
                    
                    break;

                // Uses the key36 tables.
                case R.id.key_2071:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key36Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key36Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key36Type2);
                            break;
                    }
                    
                    break;

                // Uses the key11 tables.
                case R.id.key_2072:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key11Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key11Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key11Type2);
                            break;
                    }
                    
                    break;

                // Uses the key39 tables.
                case R.id.key_2076:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key39Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key39Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key39Type2);
                            break;
                    }
                    
                    break;

                // Takes its codes from ExtraCodes instead of LookupTables3, with the same
                // three-way deviceType choice and frequency.
                case R.id.key_2081:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, ExtraCodes.key2Type0);
                            break;
                        case (1):
                            transmit(38028, ExtraCodes.key2Type1);
                            break;
                        case (2):
                            transmit(38028, ExtraCodes.key2Type2);
                            break;
                    }
                    
                    break;

                // Uses the key30 tables.
                case R.id.key_2082:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key30Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key30Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key30Type2);
                            break;
                    }
                    
                    break;

                // The other key backed by ExtraCodes; it uses key1 variants.
                case R.id.key_2087:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, ExtraCodes.key1Type0);
                            break;
                        case (1):
                            transmit(38028, ExtraCodes.key1Type1);
                            break;
                        case (2):
                            transmit(38028, ExtraCodes.key1Type2);
                            break;
                    }
                    
                    break;

                // Uses the key8 tables.
                case R.id.key_2088:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key8Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key8Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key8Type2);
                            break;
                    }
                    
                    break;

                // Long-press key that is also gated, so a long press runs checkConnection too and
                // may show the toast.
                case R.id.key_2089:
                    if (checkConnection())
                    {
                        switch (deviceType)
                        {
                            case (0):
                                transmit(38028, LookupTables3.key5Type0);
                                break;
                            case (1):
                                transmit(38028, LookupTables3.key5Type1);
                                break;
                            case (2):
                                transmit(38028, LookupTables3.key5Type2);
                                break;
                        }
                    }
                    
                    else
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    
                    break;

                // Gated long-press key sending the key4 tables.
                case R.id.key_2090:
                    if (checkConnection())
                    {
                        switch (deviceType)
                        {
                            case (0):
                                transmit(38028, LookupTables3.key4Type0);
                                break;
                            case (1):
                                transmit(38028, LookupTables3.key4Type1);
                                break;
                            case (2):
                                transmit(38028, LookupTables3.key4Type2);
                                break;
                        }
                    }
                    
                    else
                        Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
                    
                    break;

                // Uses the key17 tables.
                case R.id.key_2091:
                    switch (deviceType)
                    {
                        case (0):
                            transmit(38028, LookupTables3.key17Type0);
                            break;
                        case (1):
                            transmit(38028, LookupTables3.key17Type1);
                            break;
                        case (2):
                            transmit(38028, LookupTables3.key17Type2);
                            break;
                    }
                    
                    break;
            }
        }    
        
        // Press counting runs after the key switch on every press, whether or not anything was
        // sent, and is skipped while the PD_user preference holds any string.
        if (prefs.getString("PD_user", null)==null)
        {
            // Trace with no poll timer and ads allowed: presses 1 and 2 do nothing, press 3 starts
            // the poll and the counter resets to 0. With a timer present, every press restarts it.
            pressCount++;
            
            // With no poll timer yet, the ad poll starts only on the third press; with one present,
            // it is restarted on every press while ads are allowed.
            if (activity.getAdPollTimer()==null && activity.isAdAllowed() && pressCount==3)
                activity.startAdPoll();
            
            else if (activity.getAdPollTimer()!=null && activity.isAdAllowed())
            {
                // Cancel comes before start so that only one poll timer runs afterwards.
                activity.cancelAdPoll();
                activity.startAdPoll();
            }
            
            // Resetting on multiples of 3 keeps the counter from growing without bound and lets
            // the third-press check fire again in the next cycle.
            if (pressCount%3==0)
                pressCount=0;
        }
        
        // Presses while no emitter is detected send nothing but still show this message after the ad
        // handling above.
        if (!activity.emitterDetected)
            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.emitter_not_found_toast), Toast.LENGTH_LONG).show();
    }
    
    
    // ********** ********** ********** ********** ********** *
    
    
    class DelayTimer
    {
        /**
         * Kept as a field so that the task can cancel its own Timer after it fires.
         */
        Timer timer;
       
        /**
         * Creating the object starts the countdown at once; checkConnection creates one only on
         * the pingState 0 to 1 step.
         */
        DelayTimer(int seconds)
        {
            // Each Timer runs its tasks on its own background thread, separate from both the UI
            // thread and the ping thread.
            timer=new Timer();
            // Converts seconds to milliseconds; with the value 15 the delay is 15000 ms.
            timer.schedule(new DelayTask(), seconds*1000);
        }
        
        /**
         * Inner class so that it can reach both the enclosing DelayTimer's timer and the
         * fragment's pingState.
         */
        class DelayTask extends TimerTask
        {        
            public void run()
            {
                // Moves only from 1 to 2; if a successful ping has already reset the state to 0,
                // the timeout does nothing.
                if (pingState==1)
                    pingState=2;
                // Cancelling after the single run ends the Timer's background thread, since the
                // task is never scheduled again.
                timer.cancel();
            }    
        }
    }       
    
    
    // ********** ********** ********** ********** ********** *
}
