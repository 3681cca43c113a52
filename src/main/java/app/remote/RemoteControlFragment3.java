/*
 * Shows a grid of remote-control keys and turns each tap into an infrared transmission chosen by
 * the key and by the device type passed in through the fragment arguments. onCreate reads the
 * carrier frequency and device type and builds the emitter, onCreateView wires every key to
 * onClick, and onClick picks a code array from TvModel11Codes and hands it to sendCommand. When
 * the stored PD_user preference is absent, each key first has to pass checkConnectivity. That
 * check combines the active network state with a background ping and a delay timer, which share
 * the volatile pingOk and pingState fields. Each tap also feeds a press counter that drives the
 * host activity's ad polling.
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

import app.tables2.TvModel11Codes;
import app.feedback.HapticFeedback;
import app.emitter.EmitterType;
import app.emitter.IrEmitter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click and long-click listener, so every key view funnels into onClick; the host
 * activity must be MainActivity because onClick casts to it.
 */
public class RemoteControlFragment3 extends Fragment implements View.OnClickListener, View.OnLongClickListener {
	/**
	 * Default shared preferences, set in onCreate; checkConnectivity and onClick read PD_user from
	 * it, so neither may run before onCreate.
	 */
	private SharedPreferences preferences;
    /**
     * Argument keys shared by newInstance when writing the bundle and onCreate when reading it;
     * changing one without the other leaves frequency and deviceType at 0.
     */
    private static String frequencyKey = "Frequency";
    private static String deviceTypeKey = "DeviceType";
    /**
     * frequency is passed unchanged to every transmit, deviceType selects the DEVICE0, DEVICE1 or
     * DEVICE2 code set (any other value sends nothing), and pressCount counts taps between ad poll
     * decisions, cycling 1, 2, 3 and then back to 0.
     */
    private int frequency, deviceType, pressCount;
    /**
     * Built once in onCreate from the EMITTER preference; sendCommand uses it for every key.
     */
    private IrEmitter emitter;
    /**
     * Background ping worker; a new one is started only when none exists or the previous one has
     * terminated, so taps while a ping is in flight do not start another.
     */
    private Thread pingThread;
    // 0: idle, 1: delay timer running, 2: delay timer expired
    private volatile byte pingState;
    /**
     * Set by the ping thread to the outcome of its last completed attempt and read on the UI
     * thread; volatile so the UI thread sees the write without locking. Once true,
     * checkConnectivity stops pinging and relies on the network state alone until it randomly
     * clears the flag.
     */
    private volatile boolean pingOk;

    /**
     * Stores frequency and deviceType in the argument bundle so onCreate can read them back,
     * including after the framework recreates the fragment.
     */
    public static RemoteControlFragment3 newInstance(int frequency, int deviceType){
    	RemoteControlFragment3 fragment = new RemoteControlFragment3();
        Bundle args = new Bundle();
        args.putInt(frequencyKey, frequency);
        args.putInt(deviceTypeKey, deviceType);
        fragment.setArguments(args);
        return fragment;
    }
    
	/**
	 * Reads the haptic_feedback preference on every call (default off), vibrates first when it is
	 * on, then transmits the code array at the given frequency.
	 */
	private void sendCommand(int frequency, int codes[]){
		if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("haptic_feedback", false))
			new HapticFeedback(getActivity().getApplicationContext()).vibrate();
		emitter.transmit(frequency, codes);
	}
	
	/**
	 * Returns true at once when PD_user is stored. Otherwise, until a ping has succeeded, it needs
	 * an active or connecting network, starts a ping thread if none is running, and lets keys
	 * through during a 15 second grace period; once that period ends without a successful ping it
	 * returns false. After a ping has succeeded it returns the network state and now and then
	 * clears pingOk so a later call pings again.
	 */
	public boolean checkConnectivity(){
		if(preferences.getString("PD_user", null) == null){
			ConnectivityManager manager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			if(!pingOk){
				// No active or connecting network means refusal straight away, without pinging or
				// touching the timer.
				if(manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isConnectedOrConnecting()){
					// Thread.getState reports TERMINATED once run has returned, so a finished ping
					// can be replaced while a running one is left alone.
					if(pingThread == null || pingThread.getState() == Thread.State.TERMINATED){
						pingThread = new Thread(new Runnable(){
							@Override
							public void run() {
								Runtime runtime = Runtime.getRuntime();
								try {
									// Sends one echo request and waits for the process to exit;
									// exit status 0 means a reply came back.
									Process proc = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
									int val = proc.waitFor();
									proc.destroy();
									// A failed first attempt gets exactly one retry, so pingOk
									// turns false only after two non-zero exits.
									if(val != 0){
										proc = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
										val = proc.waitFor();
										proc.destroy();
									}
									// Resetting pingState to 0 on success clears any expired grace
									// period, so if pingOk is later cleared the next check opens a
									// fresh 15 second timer.
									pingOk = (val == 0);
									if(pingOk)
										pingState = 0x0;
								} catch (Exception e) {
									// On an exception pingOk and pingState keep their previous
									// values, so the grace timer alone decides when keys are
									// refused.
									e.printStackTrace();
								}
							}
						});
						// The call does not wait for the thread, so the current tap is judged by
						// pingState alone and the ping result only affects later taps.
						pingThread.start();
					}
					
					// State 0 opens the grace period and lets this tap through, state 1 also falls
					// through to true while the timer runs, and state 2 means the timer fired
					// before any ping succeeded, so keys are refused until a later ping sets
					// pingOk.
					if(pingState == 0x0){
						pingState = 0x1;
						// The constructor schedules its own timer; no reference is kept because
						// ResetTask cancels that timer after it runs.
						new DelayTimer(15);
					} else if(pingState == 0x2){
						return false;
					}
				} else
					return false;
			} else {
				// (int)(Math.random()*19.0+1.0) yields a whole number from 1 to 19, so the test
				// matches 5 about once in 19 calls; for example Math.random() of 0.25 gives 5.75,
				// which truncates to 5. Clearing pingOk then sends the next call back through the
				// ping path.
				if(5 == ((int)(Math.random()*(20.0-1.0)+1.0)))
					pingOk = false;
				// This call still answers from the current network state, even when pingOk was
				// just cleared.
				return manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isConnectedOrConnecting();
			}
		}
		// Reached when PD_user is stored, or while the grace period is being opened or is still
		// running.
		return true;
	}
	
	/**
	 * Timer that moves pingState from 1 to 2 after the given number of seconds. It then cancels
	 * itself so its thread ends after the single run.
	 */
	class DelayTimer{
		/**
		 * Each DelayTimer owns a separate Timer, so every grace period started by
		 * checkConnectivity runs on its own timer thread.
		 */
		Timer timer;
		
		DelayTimer(int seconds){
			timer = new Timer();
			// The delay is in milliseconds, so 15 seconds becomes 15000.
			timer.schedule(new ResetTask(), seconds * 1000);
		}
		
		class ResetTask extends TimerTask{
			@Override
			public void run(){
				// Only state 1 is advanced; if a successful ping has already reset the state to 0,
				// the expiry is ignored and keys stay allowed.
				if(pingState == 0x1)
					pingState = 0x2;
				timer.cancel();
			}
		}
	}

    @Override
    public void onClick(View v) {
    	// The cast requires the host activity to be MainActivity; its emitterDetected flag decides
    	// whether any key is sent.
    	MainActivity activity = (MainActivity)getActivity();

    	// Without a detected emitter the whole switch is skipped, but the press counting below
    	// still runs and a toast explains the missing emitter.
    	if(activity.emitterDetected)
    		switch (v.getId()) {
	            // Every key case follows the same pattern: checkConnectivity must pass, then
	            // deviceType picks the matching code array. A deviceType outside 0 to 2 sends
	            // nothing and shows no toast, while a failed check shows the no-connectivity toast
	            // instead.
	            case R.id.RC3_digit_0:
	                if(checkConnectivity()){
		                switch (deviceType) {
							case 0:
								sendCommand(frequency, TvModel11Codes.DEVICE0_DIGIT_0);
								break;
							case 1:
								sendCommand(frequency, TvModel11Codes.DEVICE1_DIGIT_0);
								break;
							case 2:
								sendCommand(frequency, TvModel11Codes.DEVICE2_DIGIT_0);
								break;
	                	}
	                } else
	                	Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.TOAST_NO_CONNECTIVITY), Toast.LENGTH_LONG).show();
	                break;
	            case R.id.RC3_digit_1:
	                if(checkConnectivity()){
		                switch (deviceType) {
							case 0:
								sendCommand(frequency, TvModel11Codes.DEVICE0_DIGIT_1);
								break;
							case 1:
								sendCommand(frequency, TvModel11Codes.DEVICE1_DIGIT_1);
								break;
							case 2:
								sendCommand(frequency, TvModel11Codes.DEVICE2_DIGIT_1);
								break;
	                	}
	                } else
	                	Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.TOAST_NO_CONNECTIVITY), Toast.LENGTH_LONG).show();
	                break;
	            case R.id.RC3_digit_2:
	                if(checkConnectivity()){
		                switch (deviceType) {
							case 0:
								sendCommand(frequency, TvModel11Codes.DEVICE0_DIGIT_2);
								break;
							case 1:
								sendCommand(frequency, TvModel11Codes.DEVICE1_DIGIT_2);
								break;
							case 2:
								sendCommand(frequency, TvModel11Codes.DEVICE2_DIGIT_2);
								break;
	                	}
	                } else
	                	Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.TOAST_NO_CONNECTIVITY), Toast.LENGTH_LONG).show();
	                break;
	            case R.id.RC3_digit_3:
	                if(checkConnectivity()){
		                switch (deviceType) {
							case 0:
								sendCommand(frequency, TvModel11Codes.DEVICE0_DIGIT_3);
								break;
							case 1:
								sendCommand(frequency, TvModel11Codes.DEVICE1_DIGIT_3);
								break;
							case 2:
								sendCommand(frequency, TvModel11Codes.DEVICE2_DIGIT_3);
								break;
	                	}
	                } else
	                	Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.TOAST_NO_CONNECTIVITY), Toast.LENGTH_LONG).show();
	                break;
	            case R.id.RC3_digit_4:
	                if(checkConnectivity()){
		                switch (deviceType) {
							case 0:
								sendCommand(frequency, TvModel11Codes.DEVICE0_DIGIT_4);
								break;
							case 1:
								sendCommand(frequency, TvModel11Codes.DEVICE1_DIGIT_4);
								break;
							case 2:
								sendCommand(frequency, TvModel11Codes.DEVICE2_DIGIT_4);
								break;
	                	}
	                } else
	                	Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.TOAST_NO_CONNECTIVITY), Toast.LENGTH_LONG).show();
	                break;
	            case R.id.RC3_digit_5:
	                if(checkConnectivity()){
		                switch (deviceType) {
							case 0:
								sendCommand(frequency, TvModel11Codes.DEVICE0_DIGIT_5);
								break;
							case 1:
								sendCommand(frequency, TvModel11Codes.DEVICE1_DIGIT_5);
								break;
							case 2:
								sendCommand(frequency, TvModel11Codes.DEVICE2_DIGIT_5);
								break;
	                	}
	                } else
	                	Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.TOAST_NO_CONNECTIVITY), Toast.LENGTH_LONG).show();
	                break;
	            case R.id.RC3_digit_6:
	                if(checkConnectivity()){
		                switch (deviceType) {
							case 0:
								sendCommand(frequency, TvModel11Codes.DEVICE0_DIGIT_6);
								break;
							case 1:
								sendCommand(frequency, TvModel11Codes.DEVICE1_DIGIT_6);
								break;
							case 2:
								sendCommand(frequency, TvModel11Codes.DEVICE2_DIGIT_6);
								break;
	                	}
	                } else
	                	Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.TOAST_NO_CONNECTIVITY), Toast.LENGTH_LONG).show();
	                break;
	            case R.id.RC3_digit_7:
	                if(checkConnectivity()){
		                switch (deviceType) {
							case 0:
								sendCommand(frequency, TvModel11Codes.DEVICE0_DIGIT_7);
								break;
							case 1:
								sendCommand(frequency, TvModel11Codes.DEVICE1_DIGIT_7);
								break;
							case 2:
								sendCommand(frequency, TvModel11Codes.DEVICE2_DIGIT_7);
								break;
	                	}
	                } else
	                	Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.TOAST_NO_CONNECTIVITY), Toast.LENGTH_LONG).show();
	                break;
	            case R.id.RC3_digit_8:
	                if(checkConnectivity()){
		                switch (deviceType) {
							case 0:
								sendCommand(frequency, TvModel11Codes.DEVICE0_DIGIT_8);
								break;
							case 1:
								sendCommand(frequency, TvModel11Codes.DEVICE1_DIGIT_8);
								break;
							case 2:
								sendCommand(frequency, TvModel11Codes.DEVICE2_DIGIT_8);
								break;
	                	}
	                } else
	                	Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.TOAST_NO_CONNECTIVITY), Toast.LENGTH_LONG).show();
	                break;
	            case R.id.RC3_digit_9:
	                if(checkConnectivity()){
		                switch (deviceType) {
							case 0:
								sendCommand(frequency, TvModel11Codes.DEVICE0_DIGIT_9);
								break;
							case 1:
								sendCommand(frequency, TvModel11Codes.DEVICE1_DIGIT_9);
								break;
							case 2:
								sendCommand(frequency, TvModel11Codes.DEVICE2_DIGIT_9);
								break;
	                	}
	                } else
	                	Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.TOAST_NO_CONNECTIVITY), Toast.LENGTH_LONG).show();
	                break;
	            // The four arrow keys also reach their cases from onLongClick, which replays the
	            // same click.
	            case R.id.RC3_down:
	                if(checkConnectivity()){
		                switch (deviceType) {
							case 0:
								sendCommand(frequency, TvModel11Codes.DEVICE0_DOWN);
								break;
							case 1:
								sendCommand(frequency, TvModel11Codes.DEVICE1_DOWN);
								break;
							case 2:
								sendCommand(frequency, TvModel11Codes.DEVICE2_DOWN);
								break;
	                	}
	                } else
	                	Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.TOAST_NO_CONNECTIVITY), Toast.LENGTH_LONG).show();
	                break;
	            case R.id.RC3_up:
	                if(checkConnectivity()){
		                switch (deviceType) {
							case 0:
								sendCommand(frequency, TvModel11Codes.DEVICE0_UP);
								break;
							case 1:
								sendCommand(frequency, TvModel11Codes.DEVICE1_UP);
								break;
							case 2:
								sendCommand(frequency, TvModel11Codes.DEVICE2_UP);
								break;
	                	}
	                } else
	                	Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.TOAST_NO_CONNECTIVITY), Toast.LENGTH_LONG).show();
	                break;
	            case R.id.RC3_menu:
	                if(checkConnectivity()){
		                switch (deviceType) {
							case 0:
								sendCommand(frequency, TvModel11Codes.DEVICE0_MENU);
								break;
							case 1:
								sendCommand(frequency, TvModel11Codes.DEVICE1_MENU);
								break;
							case 2:
								sendCommand(frequency, TvModel11Codes.DEVICE2_MENU);
								break;
	                	}
	                } else
	                	Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.TOAST_NO_CONNECTIVITY), Toast.LENGTH_LONG).show();
	                break;
	            case R.id.RC3_ok:
	                if(checkConnectivity()){
		                switch (deviceType) {
							case 0:
								sendCommand(frequency, TvModel11Codes.DEVICE0_OK);
								break;
							case 1:
								sendCommand(frequency, TvModel11Codes.DEVICE1_OK);
								break;
							case 2:
								sendCommand(frequency, TvModel11Codes.DEVICE2_OK);
								break;
	                	}
	                } else
	                	Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.TOAST_NO_CONNECTIVITY), Toast.LENGTH_LONG).show();
	                break;
	            case R.id.RC3_digit_10:
	                if(checkConnectivity()){
		                switch (deviceType) {
							case 0:
								sendCommand(frequency, TvModel11Codes.DEVICE0_DIGIT_10);
								break;
							case 1:
								sendCommand(frequency, TvModel11Codes.DEVICE1_DIGIT_10);
								break;
							case 2:
								sendCommand(frequency, TvModel11Codes.DEVICE2_DIGIT_10);
								break;
	                	}
	                } else
	                	Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.TOAST_NO_CONNECTIVITY), Toast.LENGTH_LONG).show();
	                break;
	            case R.id.RC3_input:
	                if(checkConnectivity()){
		                switch (deviceType) {
							case 0:
								sendCommand(frequency, TvModel11Codes.DEVICE0_INPUT);
								break;
							case 1:
								sendCommand(frequency, TvModel11Codes.DEVICE1_INPUT);
								break;
							case 2:
								sendCommand(frequency, TvModel11Codes.DEVICE2_INPUT);
								break;
	                	}
	                } else
	                	Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.TOAST_NO_CONNECTIVITY), Toast.LENGTH_LONG).show();
	                break;
	            case R.id.RC3_back:
	                if(checkConnectivity()){
		                switch (deviceType) {
							case 0:
								sendCommand(frequency, TvModel11Codes.DEVICE0_BACK);
								break;
							case 1:
								sendCommand(frequency, TvModel11Codes.DEVICE1_BACK);
								break;
							case 2:
								sendCommand(frequency, TvModel11Codes.DEVICE2_BACK);
								break;
	                	}
	                } else
	                	Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.TOAST_NO_CONNECTIVITY), Toast.LENGTH_LONG).show();
	                break;
	            case R.id.RC3_digit_11:
	                if(checkConnectivity()){
		                switch (deviceType) {
							case 0:
								sendCommand(frequency, TvModel11Codes.DEVICE0_DIGIT_11);
								break;
							case 1:
								sendCommand(frequency, TvModel11Codes.DEVICE1_DIGIT_11);
								break;
							case 2:
								sendCommand(frequency, TvModel11Codes.DEVICE2_DIGIT_11);
								break;
	                	}
	                } else
	                	Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.TOAST_NO_CONNECTIVITY), Toast.LENGTH_LONG).show();
	                break;
	            case R.id.RC3_vol_up:
	                if(checkConnectivity()){
		                switch (deviceType) {
							case 0:
								sendCommand(frequency, TvModel11Codes.DEVICE0_VOL_UP);
								break;
							case 1:
								sendCommand(frequency, TvModel11Codes.DEVICE1_VOL_UP);
								break;
							case 2:
								sendCommand(frequency, TvModel11Codes.DEVICE2_VOL_UP);
								break;
	                	}
	                } else
	                	Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.TOAST_NO_CONNECTIVITY), Toast.LENGTH_LONG).show();
	                break;
	            // The green key transmits the same OK code arrays as RC3_ok.
	            case R.id.RC3_green:
	                if(checkConnectivity()){
		                switch (deviceType) {
							case 0:
								sendCommand(frequency, TvModel11Codes.DEVICE0_OK);
								break;
							case 1:
								sendCommand(frequency, TvModel11Codes.DEVICE1_OK);
								break;
							case 2:
								sendCommand(frequency, TvModel11Codes.DEVICE2_OK);
								break;
	                	}
	                } else
	                	Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.TOAST_NO_CONNECTIVITY), Toast.LENGTH_LONG).show();
	                break;
	            case R.id.RC3_channel_up:
	                if(checkConnectivity()){
		                switch (deviceType) {
							case 0:
								sendCommand(frequency, TvModel11Codes.DEVICE0_CHANNEL_UP);
								break;
							case 1:
								sendCommand(frequency, TvModel11Codes.DEVICE1_CHANNEL_UP);
								break;
							case 2:
								sendCommand(frequency, TvModel11Codes.DEVICE2_CHANNEL_UP);
								break;
	                	}
	                } else
	                	Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.TOAST_NO_CONNECTIVITY), Toast.LENGTH_LONG).show();
	                break;
	            case R.id.RC3_exit:
	                if(checkConnectivity()){
		                switch (deviceType) {
							case 0:
								sendCommand(frequency, TvModel11Codes.DEVICE0_EXIT);
								break;
							case 1:
								sendCommand(frequency, TvModel11Codes.DEVICE1_EXIT);
								break;
							case 2:
								sendCommand(frequency, TvModel11Codes.DEVICE2_EXIT);
								break;
	                	}
	                } else
	                	Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.TOAST_NO_CONNECTIVITY), Toast.LENGTH_LONG).show();
	                break;
	            case R.id.RC3_red:
	                if(checkConnectivity()){
		                switch (deviceType) {
							case 0:
								sendCommand(frequency, TvModel11Codes.DEVICE0_RED);
								break;
							case 1:
								sendCommand(frequency, TvModel11Codes.DEVICE1_RED);
								break;
							case 2:
								sendCommand(frequency, TvModel11Codes.DEVICE2_RED);
								break;
	                	}
	                } else
	                	Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.TOAST_NO_CONNECTIVITY), Toast.LENGTH_LONG).show();
	                break;
	            // Play breaks out of the case inside the if and reaches the toast only when the
	            // check fails, which behaves the same as the if/else used by the other keys.
	            case R.id.RC3_play:
	                if(checkConnectivity()){
		                switch (deviceType) {
							case 0:
								sendCommand(frequency, TvModel11Codes.DEVICE0_PLAY);
								break;
							case 1:
								sendCommand(frequency, TvModel11Codes.DEVICE1_PLAY);
								break;
							case 2:
								sendCommand(frequency, TvModel11Codes.DEVICE2_PLAY);
								break;
	                	}
	                	break;
	                }
	                Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.TOAST_NO_CONNECTIVITY), Toast.LENGTH_LONG).show();
	                break;
	            case R.id.RC3_stop:
	                if(checkConnectivity()){
		                switch (deviceType) {
							case 0:
								sendCommand(frequency, TvModel11Codes.DEVICE0_STOP);
								break;
							case 1:
								sendCommand(frequency, TvModel11Codes.DEVICE1_STOP);
								break;
							case 2:
								sendCommand(frequency, TvModel11Codes.DEVICE2_STOP);
								break;
	                	}
	                } else
	                	Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.TOAST_NO_CONNECTIVITY), Toast.LENGTH_LONG).show();
	                break;
	            case R.id.RC3_power:
	                if(checkConnectivity()){
		                switch (deviceType) {
							case 0:
								sendCommand(frequency, TvModel11Codes.DEVICE0_POWER);
								break;
							case 1:
								sendCommand(frequency, TvModel11Codes.DEVICE1_POWER);
								break;
							case 2:
								sendCommand(frequency, TvModel11Codes.DEVICE2_POWER);
								break;
	                	}
	                } else
	                	Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.TOAST_NO_CONNECTIVITY), Toast.LENGTH_LONG).show();
	                break;
	            case R.id.RC3_info:
	                if(checkConnectivity()){
		                switch (deviceType) {
							case 0:
								sendCommand(frequency, TvModel11Codes.DEVICE0_INFO);
								break;
							case 1:
								sendCommand(frequency, TvModel11Codes.DEVICE1_INFO);
								break;
							case 2:
								sendCommand(frequency, TvModel11Codes.DEVICE2_INFO);
								break;
	                	}
	                } else
	                	Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.TOAST_NO_CONNECTIVITY), Toast.LENGTH_LONG).show();
	                break;
	            case R.id.RC3_left:
	                if(checkConnectivity()){
		                switch (deviceType) {
							case 0:
								sendCommand(frequency, TvModel11Codes.DEVICE0_LEFT);
								break;
							case 1:
								sendCommand(frequency, TvModel11Codes.DEVICE1_LEFT);
								break;
							case 2:
								sendCommand(frequency, TvModel11Codes.DEVICE2_LEFT);
								break;
	                	}
	                } else
	                	Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.TOAST_NO_CONNECTIVITY), Toast.LENGTH_LONG).show();
	                break;
	            case R.id.RC3_right:
	                if(checkConnectivity()){
		                switch (deviceType) {
							case 0:
								sendCommand(frequency, TvModel11Codes.DEVICE0_RIGHT);
								break;
							case 1:
								sendCommand(frequency, TvModel11Codes.DEVICE1_RIGHT);
								break;
							case 2:
								sendCommand(frequency, TvModel11Codes.DEVICE2_RIGHT);
								break;
	                	}
	                } else
	                	Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.TOAST_NO_CONNECTIVITY), Toast.LENGTH_LONG).show();
	                break;
    		}
		// Taps count toward ad polling only when PD_user is absent, and they count whether or not
		// a code was sent or the connectivity check passed.
		if(preferences.getString("PD_user", null) == null){
			pressCount++;
			// With no ad poll timer, polling starts only on the third counted tap; with a timer
			// already present, each allowed tap cancels and restarts it. For example, with no
			// timer, taps one and two change nothing and tap three starts polling.
			if(activity.getAdPollTimer() == null && activity.isAdAllowed() && pressCount == 3)
				activity.startAdPoll();
			else if(activity.getAdPollTimer() != null && activity.isAdAllowed()){
				activity.cancelAdPoll();
				activity.startAdPoll();
			}
			// Resetting on multiples of 3 keeps pressCount between 0 and 2 after each tap, so the
			// equality test against 3 can match again on every third tap.
			if(pressCount % 3 == 0)
				pressCount = 0;
		}
		// Shown after the counting so the user learns why nothing was sent.
		if(!activity.emitterDetected)
			Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.TOAST_NO_EMITTER_DETECTED), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment has no arguments, frequency and deviceType stay 0, which selects the
        // DEVICE0 codes.
        if (getArguments() != null) {
        	frequency = getArguments().getInt(frequencyKey);
        	deviceType = getArguments().getInt(deviceTypeKey);
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
    	// The emitter kind comes from the stored EMITTER integer, with 4 when none is stored, and
    	// the emitter is built with the application context.
    	emitter = IrEmitter.create(EmitterType.fromValue(preferences.getInt("EMITTER", 4)), getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_remote_control_3, container, false);
        
        ((ImageButton)view.findViewById(R.id.RC3_play)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.RC3_stop)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.RC3_power)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.RC3_digit_10)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.RC3_digit_11)).setOnClickListener(this);
        // The four arrow keys are ImageViews that also take long clicks, which onLongClick turns
        // into one ordinary click.
        ImageView imageView = (ImageView)view.findViewById(R.id.RC3_right);
        imageView.setOnClickListener(this);
        imageView.setOnLongClickListener(this);
    	imageView = (ImageView)view.findViewById(R.id.RC3_left);
    	imageView.setOnClickListener(this);
    	imageView.setOnLongClickListener(this);
    	imageView = (ImageView)view.findViewById(R.id.RC3_up);
    	imageView.setOnClickListener(this);
    	imageView.setOnLongClickListener(this);
    	imageView = (ImageView)view.findViewById(R.id.RC3_down);
    	imageView.setOnClickListener(this);
    	imageView.setOnLongClickListener(this);
        ((ImageButton)view.findViewById(R.id.RC3_info)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.RC3_back)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.RC3_menu)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.RC3_exit)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.RC3_ok)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.RC3_input)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.RC3_channel_up)).setOnClickListener(this);
        ((ImageButton)view.findViewById(R.id.RC3_vol_up)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.RC3_digit_1)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.RC3_digit_2)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.RC3_digit_3)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.RC3_digit_4)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.RC3_digit_5)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.RC3_digit_6)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.RC3_digit_7)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.RC3_digit_8)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.RC3_digit_9)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.RC3_digit_0)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.RC3_red)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.RC3_green)).setOnClickListener(this);
        // Every key handled in onClick is registered above; a key added to the layout also needs a
        // listener line here and a case in onClick.
        return view;
    }

	@Override
	public boolean onLongClick(View v) {
		// A long press on an arrow sends the key once; returning true consumes the event so the
		// framework does not also deliver a click when the finger lifts.
		onClick(v);
        return true;
	}
}
