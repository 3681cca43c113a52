/*
 * Presents a remote-control keypad and turns each key press into an infrared transmission,
 * choosing one of three code tables from TvModel9Codes by the deviceType given to newInstance.
 * onCreate reads the arguments and the default shared preferences and builds the IrEmitter.
 * onCreateView wires the buttons to onClick, which checks the host MainActivity's emitterDetected
 * flag and isOnline before calling sendCommand. For users without a "PD_user" preference, isOnline
 * combines the connectivity service with a background ping thread and a 15-second DelayTimer, and
 * these share pingState and pingSucceeded across the UI, ping and timer threads. onClick also
 * counts presses to start or restart the host activity's ad poll.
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
import app.tables2.TvModel9Codes;
import app.emitter.EmitterType;
import app.emitter.IrEmitter;

import java.util.Timer;
import java.util.TimerTask;

public class RemoteControlFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
	
	/**
	 * Bundle key under which newInstance stores the carrier frequency and from which onCreate
	 * reads it back.
	 */
	private static String frequencyKey = "Frequency";
	/**
	 * Bundle key for the device type; onCreate reads it into deviceType, and onClick uses the
	 * values 0, 1 and 2 to pick a code table.
	 */
	private static String deviceTypeKey = "DeviceType";
	/**
	 * Filled from the arguments in onCreate and passed unchanged to every sendCommand call; stays
	 * 0 if the fragment has no arguments.
	 */
	private int frequency;
	/**
	 * Only 0, 1 and 2 select a table in onClick; any other value makes every key press send
	 * nothing.
	 */
	private int deviceType;
	/**
	 * Press counter for users without "PD_user". Between presses it holds 0, 1 or 2, because
	 * onClick resets it to 0 whenever it reaches a multiple of 3.
	 */
	private int clickCounter;
    /**
     * Default shared preferences, assigned in onCreate; isOnline and onClick both read "PD_user"
     * from it, so they must not run before onCreate.
     */
    private SharedPreferences preferences;
	/**
	 * Background thread running the NetworkPing check; isOnline starts a new one only when none
	 * exists or the last one has terminated, so at most one ping runs at a time.
	 */
	private Thread pingThread;
	/**
	 * Three-state flag shared by the UI, ping and timer threads, hence volatile: 0 means no wait
	 * is pending, 1 means a 15-second wait is running, 2 means the wait expired without a
	 * successful ping. The ping thread resets it to 0 on success.
	 */
	private volatile byte pingState;
	/**
	 * Set by the ping thread to the result of its last completed check; while true, isOnline skips
	 * pinging and only asks the connectivity service.
	 */
	private volatile boolean pingSucceeded;
	/**
	 * Created once in onCreate from the "EMITTER" preference; sendCommand hands every code table
	 * to it.
	 */
	private IrEmitter emitter;
	
	/**
	 * One-shot timeout. Being an inner class, its task writes the fragment's pingState directly;
	 * isOnline creates one each time it moves pingState from 0 to 1.
	 */
	class DelayTimer {

        /**
         * Kept as a field so the task can cancel the very timer that ran it.
         */
        Timer timer;

        /**
         * The delay is converted to milliseconds for Timer.schedule, so 15 seconds becomes 15 *
         * 1000 = 15000 ms; the task runs once.
         */
        DelayTimer(int seconds) {
            timer = new Timer();
            timer.schedule(new CancelTask(), seconds*1000);
        }

        class CancelTask extends TimerTask {
            @Override
            public void run() {
	            // Only a wait still pending is marked expired; if the ping thread already reset
	            // pingState to 0 after a success, the state is left alone.
	            if (pingState == 1) {
	                pingState = 2;
	            }
                timer.cancel(); //Terminate the timer thread
            }
        }
    }
	
	/**
	 * Stores both values in the argument Bundle rather than in fields, so onCreate can read them
	 * again when the framework re-creates the fragment through its no-argument constructor.
	 */
	public static RemoteControlFragment newInstance(int frequency, int deviceType) {
		
		RemoteControlFragment fragment = new RemoteControlFragment();
		
		Bundle args = new Bundle();
        args.putInt(frequencyKey, frequency);
        args.putInt(deviceTypeKey, deviceType);
        fragment.setArguments(args);
        
        return fragment;
	}
	
	/**
	 * The frequency parameter shadows the field of the same name; callers in onClick pass the
	 * field. The haptic preference is read fresh on each call, so toggling it takes effect on the
	 * next press.
	 */
	private void sendCommand(int frequency, int[] codeTable) {
		//Check if the haptic feedback setting is set to true
    	if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("haptic_feedback", false)) {
			// Vibration happens before transmission, so the user gets feedback even if transmit is
			// slow.
			new HapticFeedback(getActivity().getApplicationContext()).vibrate();
		}
		emitter.transmit(frequency, codeTable);
	}
	
	/**
	 * Returns true at once for users with a "PD_user" preference. For others, a cached success
	 * only requires an active connection. Without one, it starts a ping in the background and
	 * reports true for up to 15 seconds, then false until a ping succeeds. Example: first press
	 * sets pingState 0 to 1, starts the timer and returns true; both pings fail; 15 seconds later
	 * the timer sets 2; the next press starts a new ping and returns false with the no-internet
	 * toast.
	 */
	public boolean isOnline() {
	
	    String PD_user = preferences.getString("PD_user", null);
	    
	    if (PD_user == null) {
	    
	    	// Needed on both the cached and the uncached path to ask whether an active network
	    	// exists.
	    	ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
           
            if (pingSucceeded) {				
				// Math.random() lies in [0, 1), so the value before the cast lies in [1, 20) and
				// the cast gives 1 to 19. For example, 0.25 * 19 + 1 = 5.75 becomes 5. That value
				// is hit with a chance of 1 in 19.
				int random = (int) (Math.random() * 19 + 1);	
					
				if (random == 5) { // occasionally forces a fresh ping check
					// Clearing the cache only affects the next call; this call still answers from
					// the connectivity service below.
					pingSucceeded = false;
				}
				
				// Even with a cached ping success, losing the active network reports offline at
				// once, without pinging.
				if (cm.getActiveNetworkInfo() == null || cm.getActiveNetworkInfo().isConnectedOrConnecting() == false) {
					return false;
				} else {
					return true;
				}
			}	
		
            // With no active or connecting network, no ping thread is started and pingState is
            // left unchanged.
            if (cm.getActiveNetworkInfo() == null || cm.getActiveNetworkInfo().isConnectedOrConnecting() == false) {
                    return false;
			}
            
            // A thread that has not yet terminated is still pinging, so a second one is not
            // started; the state checks below then use whatever state it has left so far.
            if (pingThread == null || pingThread.getState() == Thread.State.TERMINATED) {
				
				// Local class so the ping logic lives next to its only caller; it writes only the
				// volatile fields, which isOnline and DelayTimer read from other threads.
				class NetworkPing implements Runnable { 
				
					@Override
					public void run() {
						
						Runtime runtime = Runtime.getRuntime();
						
						try {
							// Sends a single echo request and waits for the process to end,
							// blocking only this background thread. An exit code of 0 means a
							// reply arrived.
							Process ping = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
							int exitCode = ping.waitFor();
							ping.destroy();
												
							// One failed attempt is retried once, so two consecutive failures are
							// needed before pingSucceeded is set to false.
							if (exitCode != 0) { // retry once
								
								ping = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
								exitCode = ping.waitFor();						
								ping.destroy();
							}
							
							// A success makes the next isOnline call take the cached branch; a
							// failure leaves pingState as it is, so the timer decides when presses
							// start reporting offline.
							pingSucceeded = exitCode == 0;
							
							if (pingSucceeded) { // allows a new delay timer to be started
											
								// Resetting to 0 lets a later failure cycle start a fresh
								// 15-second wait instead of staying in state 2.
								pingState = 0;
							} 
						} catch (Exception e) {
						
							// If the process cannot be started or waiting is interrupted, both
							// flags keep their previous values, so a pending wait still runs out
							// to state 2.
							e.printStackTrace();
						} 
					}
				}	
				pingThread = new Thread(new NetworkPing());
				pingThread.start();
			}
            // Reached only while no ping success is cached. State 0 starts the wait and counts as
            // online; state 1 falls through to return true; state 2 reports offline.
            if (pingState == 0) {
	           
				pingState = 1;
				
				// The timer's own thread later moves pingState from 1 to 2 if no ping has
				// succeeded by then.
				new DelayTimer(15); // 15 seconds
            } else if (pingState == 2) {       
	           
				return false;
			}
        }
        // Reached for "PD_user" users, at the start of a wait, and while a wait is still running
        // in state 1.
        return true;
    }
	
	@Override
	public void onClick(View v) {
		// The cast requires the fragment to be hosted by MainActivity; any other host throws
		// ClassCastException on the first press.
		MainActivity activity = (MainActivity) getActivity();
		
		// Without a detected emitter the whole key switch is skipped, so isOnline is not called
		// and nothing is sent; the toast at the end of the method reports it instead.
		if (activity.emitterDetected) {
			switch (v.getId()) {
			// Each key branch has the same shape: isOnline runs first, and only if it returns true
			// does deviceType pick a table. 0, 1 and 2 map to three consecutively numbered tables,
			// here 118, 119 and 120.
			case R.id.key_2011:
				// isOnline never waits for the ping itself, because the ping runs on its own
				// thread, so the click handler does not block on the network.
				if (isOnline()) {
					// A deviceType outside 0 to 2 matches no case, so the press sends nothing and
					// shows no toast, although isOnline has already run and may have started a
					// ping.
					switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable118);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable119);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable120);
						break;
					}
					
				} else {
					// Shown when the network is down, or when the 15-second wait expired without a
					// successful ping; the same long toast is repeated in each key's else branch.
					Toast.makeText(getActivity().getApplicationContext(), 
	    					getResources().getText(R.string.no_internet_toast), 
	    				Toast.LENGTH_LONG).show();
				}
				// Each key case must end with break; without it, control would fall into the next
				// key's case and send a second code.
				break;
				
			// Table numbers do not follow key ids: this key uses 088 to 090 while key_2011 uses
			// 118 to 120, so the mapping has to be read case by case.
			case R.id.key_2012:
				if (isOnline()) {
					switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable088);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable089);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable090);
						break;
					}
					
				} else {
					Toast.makeText(getActivity().getApplicationContext(), 
	    					getResources().getText(R.string.no_internet_toast), 
	    				Toast.LENGTH_LONG).show();
				}
				break;
	    		
			case R.id.key_2013:
				if (isOnline()) {
					switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable091);
		    			break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable092);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable093);
						break;
					}
		        
				} else {
					Toast.makeText(getActivity().getApplicationContext(), 
				        	getResources().getText(R.string.no_internet_toast),
				        Toast.LENGTH_LONG).show();
				}
				break;
	    	    
			case R.id.key_2014:
				if (isOnline()) {
					switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable094);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable095);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable096);
						break;
					}
					
				} else {
					Toast.makeText(getActivity().getApplicationContext(), 
	    					getResources().getText(R.string.no_internet_toast), 
	    				Toast.LENGTH_LONG).show();
				}
				break;
	    				    	
		    case R.id.key_2015:
		    	if (isOnline()) {
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable124);
		                break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable125);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable126);
						break;
					}
		        
		    	} else {
		    		Toast.makeText(getActivity().getApplicationContext(), 
		                    	getResources().getText(R.string.no_internet_toast),
		                    	Toast.LENGTH_LONG).show();
		    	}
		    	break;
		    	
		    case R.id.key_2016:
		    	if (isOnline()) {
					switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable097);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable098);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable099);
						break;
					}
					
				} else {
					Toast.makeText(getActivity().getApplicationContext(), 
	    					getResources().getText(R.string.no_internet_toast), 
	    				Toast.LENGTH_LONG).show();
				}
		    	break;
		    	
		    case R.id.key_2017:
		    	if (isOnline()) {
		    		
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable100);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable101);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable102);
						break;
					}
		        
			    } else {
					Toast.makeText(getActivity().getApplicationContext(), 
			            	getResources().getText(R.string.no_internet_toast),
				    	Toast.LENGTH_LONG).show();
				}
			    break;
			    
		    case R.id.key_2018:
		    	if (isOnline()) {
	        	
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable103);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable104);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable105);
						break;
					}
		        
			    } else {
					Toast.makeText(getActivity().getApplicationContext(), 
			            	getResources().getText(R.string.no_internet_toast),
			            Toast.LENGTH_LONG).show();
				}
			    break;
			    
		    case R.id.key_2019:
		    	if (isOnline()) {
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable106);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable107);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable108);
						break;
					}
		        
			    } else {
					Toast.makeText(getActivity().getApplicationContext(), 
			            	getResources().getText(R.string.no_internet_toast),
			            Toast.LENGTH_LONG).show();
				}
			    break;
			    
		    case R.id.key_2020:
		    	if (isOnline()) {
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable109);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable110);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable111);
						break;
					}
		        
			    } else {
					Toast.makeText(getActivity().getApplicationContext(), 
			            	getResources().getText(R.string.no_internet_toast),
			            	Toast.LENGTH_LONG).show();
				}
				break;
				
		    case R.id.key_2021:
		    	if (isOnline()) {
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable112);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable113);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable114);
						break;
					}
		        
		        } else {
					Toast.makeText(getActivity().getApplicationContext(), 
			            	getResources().getText(R.string.no_internet_toast),
			            	Toast.LENGTH_LONG).show();
				}
		    	break;
		    	
		    case R.id.key_2024:
		    	if (isOnline()) {
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable046);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable047);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable048);
						break;
					}
		        
		    	} else {
					Toast.makeText(getActivity().getApplicationContext(), 
		            	getResources().getText(R.string.no_internet_toast),
			            Toast.LENGTH_LONG).show();
				}
		    	break;
		    	
		    // Ids with btn names and key_ names come from the same layout inflated in
		    // onCreateView, and all of them dispatch through this one switch.
		    case R.id.btnBackward:
		    	if (isOnline()) {
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable082);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable083);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable084);
						break;
					}
		        
		    	} else {
					Toast.makeText(getActivity().getApplicationContext(), 
		            	getResources().getText(R.string.no_internet_toast),
		            	Toast.LENGTH_LONG).show();
				}
				break;
				
		    case R.id.key_2026:
		    	if (isOnline()) {
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable067);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable068);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable069);
						break;
					}
		        
		    	} else {
					Toast.makeText(getActivity().getApplicationContext(), 
			            	getResources().getText(R.string.no_internet_toast),
			            	Toast.LENGTH_LONG).show();
				}
		    	break;
		    	
		    // This id, key_2029, key_2089 and key_2090 also receive long clicks, which onLongClick
		    // forwards here, so a long press sends one code just like a tap.
		    case R.id.key_2028:
		    	if (isOnline()) {
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable028);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable029);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable030);
						break;
					}
		        
		    	} else {
					Toast.makeText(getActivity().getApplicationContext(), 
	            	getResources().getText(R.string.no_internet_toast),
	            	Toast.LENGTH_LONG).show();
				}
				break;
				
		    case R.id.key_2029:
		    	if (isOnline()) {
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable025);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable026);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable027);
						break;
					}
		        
		    	} else {
					Toast.makeText(getActivity().getApplicationContext(), 
			            	getResources().getText(R.string.no_internet_toast),
			            	Toast.LENGTH_LONG).show();
				}
				break;
				
		    case R.id.key_2030:
		    	if (isOnline()) {
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable115);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable116);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable117);
						break;
					}
		        
			    } else {
					Toast.makeText(getActivity().getApplicationContext(), 
			            	getResources().getText(R.string.no_internet_toast),
			            	Toast.LENGTH_LONG).show();
				}
			    break;
			    
		    case R.id.key_2031:
		    	if (isOnline()) {
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable037);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable038);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable039);
						break;
					}
		        
		    	} else {
					Toast.makeText(getActivity().getApplicationContext(), 
			            	getResources().getText(R.string.no_internet_toast),
			            Toast.LENGTH_LONG).show();
				}
				break;
				
		    case R.id.key_2032:
		    	if (isOnline()) {
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable043);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable044);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable045);
						break;
					}
		        
		    	} else {
					Toast.makeText(getActivity().getApplicationContext(), 
			            	getResources().getText(R.string.no_internet_toast),
			            	Toast.LENGTH_LONG).show();
				}
				break;
				
		    case R.id.key_2033:
		    	if (isOnline()) {
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable016);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable017);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable018);
						break;
					}
		        
		    	} else {
					Toast.makeText(getActivity().getApplicationContext(), 
		            	getResources().getText(R.string.no_internet_toast),
			            Toast.LENGTH_LONG).show();
				}
				break;
				
		    // Pairs with btnBackward; both are registered as ImageButtons in onCreateView.
		    case R.id.btnForward:
		    	if (isOnline()) {
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable085);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable086);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable087);
						break;
					}
		        
		    	} else {
					Toast.makeText(getActivity().getApplicationContext(), 
		            	getResources().getText(R.string.no_internet_toast),
			            Toast.LENGTH_LONG).show();
				}
				break;
				
		    case R.id.key_2038:
		    	if (isOnline()) {
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable061);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable062);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable063);
						break;
					}
		        
		    	} else {
					Toast.makeText(getActivity().getApplicationContext(), 
		            	getResources().getText(R.string.no_internet_toast),
		            	Toast.LENGTH_LONG).show();
				}
				break;
				
		    case R.id.key_2039:
		    	if (isOnline()) {
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable010);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable011);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable012);
						break;
					}
		        
		    	} else {
					Toast.makeText(getActivity().getApplicationContext(), 
		            	getResources().getText(R.string.no_internet_toast),
		            	Toast.LENGTH_LONG).show();
				}
		    	break;
		    	
		    case R.id.key_2042:
		    	if (isOnline()) {
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable049);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable050);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable051);
						break;
					}
		        
		    	} else {
					Toast.makeText(getActivity().getApplicationContext(), 
	            	getResources().getText(R.string.no_internet_toast),
	            	Toast.LENGTH_LONG).show();
				}
				break;
				
		    case R.id.key_2044:
		    	if (isOnline()) {
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable034);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable035);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable036);
						break;
					}
		        
		    	} else {
					Toast.makeText(getActivity().getApplicationContext(), 
		            	getResources().getText(R.string.no_internet_toast),
		            	Toast.LENGTH_LONG).show();
				}
		    	break;
		    	
		    case R.id.key_2061:
		    	if (isOnline()) {
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable076);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable077);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable078);
						break;
					}
		        
		    	} else {
					Toast.makeText(getActivity().getApplicationContext(), 
		            	getResources().getText(R.string.no_internet_toast),
		            	Toast.LENGTH_LONG).show();
				}
		    	break;
				
		    case R.id.key_2064:
		    	if (isOnline()) {
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable052);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable053);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable054);
						break;
					}
		        
		    	} else {
					Toast.makeText(getActivity().getApplicationContext(), 
			            	getResources().getText(R.string.no_internet_toast),
			            	Toast.LENGTH_LONG).show();
				}
				break;
				
		    case R.id.key_2066:
		    	if (isOnline()) {
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable079);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable080);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable081);
						break;
					}
		        
		    	} else {
					Toast.makeText(getActivity().getApplicationContext(), 
			            	getResources().getText(R.string.no_internet_toast),
			            	Toast.LENGTH_LONG).show();
				}
				break;
				
		    case R.id.key_2068:
		    	if (isOnline()) {
	        	
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable058);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable059);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable060);
						break;
					}
		        
			    } else {
					Toast.makeText(getActivity().getApplicationContext(), 
			            	getResources().getText(R.string.no_internet_toast),
			            Toast.LENGTH_LONG).show();
				}
			    break;
			    
		    case R.id.key_2072:
		    	if (isOnline()) {
	        	
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable040);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable041);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable042);
						break;
					}
		        
			    } else {
					Toast.makeText(getActivity().getApplicationContext(), 
			            	getResources().getText(R.string.no_internet_toast),
			            Toast.LENGTH_LONG).show();
				}
			    break;
			    
		    case R.id.key_2084:
		    	if (isOnline()) {
	        	
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable007);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable008);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable009);
						break;
					}
		        
			    } else {
					Toast.makeText(getActivity().getApplicationContext(), 
			            	getResources().getText(R.string.no_internet_toast),
			            Toast.LENGTH_LONG).show();
				}
		    	break;
			    
		    case R.id.key_2046:
		    	if (isOnline()) {
	        	
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable121);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable122);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable123);
						break;
					}
		        
			    } else {
					Toast.makeText(getActivity().getApplicationContext(), 
			            	getResources().getText(R.string.no_internet_toast),
			            Toast.LENGTH_LONG).show();
				}
			    break;
			    
		    case R.id.key_2047:
		    	if (isOnline()) {
	        	
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable013);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable014);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable015);
						break;
					}
		        
			    } else {
					Toast.makeText(getActivity().getApplicationContext(), 
			            	getResources().getText(R.string.no_internet_toast),
			            Toast.LENGTH_LONG).show();
				}
			    break;
			    
		    case R.id.key_2048:
		    	if (isOnline()) {
	        	
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable055);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable056);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable057);
						break;
					}
		        
			    } else {
					Toast.makeText(getActivity().getApplicationContext(), 
			            	getResources().getText(R.string.no_internet_toast),
			            Toast.LENGTH_LONG).show();
				}
			    break;
			    
		    // Uses the same three tables as the R.id.key_2032 button, so both buttons send identical
		    // codes.
		    case R.id.key_2053:
		    	if (isOnline()) {
	        	
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable043);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable044);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable045);
						break;
					}
		        
			    } else {
					Toast.makeText(getActivity().getApplicationContext(), 
			            	getResources().getText(R.string.no_internet_toast),
			            Toast.LENGTH_LONG).show();
				}
			    break;
			    
		    case R.id.key_2054:
		    	if (isOnline()) {
	        	
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable001);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable002);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable003);
						break;
					}
		        
			    } else {
					Toast.makeText(getActivity().getApplicationContext(), 
			    		getResources().getText(R.string.no_internet_toast),
			    		Toast.LENGTH_LONG).show();
				}
			    break;
			    
		    case R.id.key_2080:
		    	if (isOnline()) {
	        	
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable004);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable005);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable006);
						break;
					}
		        
			    } else {
					Toast.makeText(getActivity().getApplicationContext(), 
			            	getResources().getText(R.string.no_internet_toast),
			            Toast.LENGTH_LONG).show();
				}
			    break;
			    
		    case R.id.key_2081:
		    	if (isOnline()) {
	        	
		    		switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable073);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable074);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable075);
						break;
					}
		        
			    } else {
					Toast.makeText(getActivity().getApplicationContext(), 
			            	getResources().getText(R.string.no_internet_toast),
			            Toast.LENGTH_LONG).show();
				}
			    break;
			    
			// Reached by both taps and long presses; a long press does not repeat the code while
			// held.
			case R.id.key_2088:
				if (isOnline()) {
					switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable031);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable032);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable033);
						break;
					}
					
				} else {
					Toast.makeText(getActivity().getApplicationContext(), 
	    					getResources().getText(R.string.no_internet_toast), 
	    				Toast.LENGTH_LONG).show();
				}
				break;
			
			case R.id.key_2089:
				if (isOnline()) {
					switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable022);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable023);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable024);
						break;
					}
					
				} else {
					Toast.makeText(getActivity().getApplicationContext(), 
	    					getResources().getText(R.string.no_internet_toast), 
	    				Toast.LENGTH_LONG).show();
				}
				break;
				
			case R.id.key_2090:
				if (isOnline()) {
					switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable019);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable020);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable021);
						break;
					}
					
				} else {
					Toast.makeText(getActivity().getApplicationContext(), 
	    					getResources().getText(R.string.no_internet_toast), 
	    				Toast.LENGTH_LONG).show();
				}
				break;
				
			case R.id.key_2091:
				if (isOnline()) {
					switch (deviceType) {
					case 0:
						sendCommand(frequency, TvModel9Codes.codeTable064);
						break;
					case 1:
						sendCommand(frequency, TvModel9Codes.codeTable065);
						break;
					case 2:
						sendCommand(frequency, TvModel9Codes.codeTable066);
						break;
					}
					
				} else {
					Toast.makeText(getActivity().getApplicationContext(), 
	    					getResources().getText(R.string.no_internet_toast), 
	    				Toast.LENGTH_LONG).show();
				}
				break;
				
			// An id without a case sends nothing and skips isOnline, but the press still counts
			// toward the ad poll below.
			default:
				break;
			}
		}
		
		// Counts presses of users without "PD_user" and starts or restarts the ad poll
		if (preferences.getString("PD_user", null) == null) {
		
			// Counting happens after the switch and whether or not an emitter was detected, so
			// presses that send nothing still count.
			clickCounter ++;
			
			// The first branch starts the poll only on the third press while no poll timer exists;
			// once a timer exists, each later press cancels and restarts it. Example: presses 1
			// and 2 do nothing, press 3 starts the poll, and press 4 restarts it. Neither branch
			// runs if ads are not allowed.
			if (activity.getAdPollTimer() == null && activity.isAdAllowed() && clickCounter == 3) {
				
				activity.startAdPoll();
			} else if (activity.getAdPollTimer() != null && activity.isAdAllowed()) {
				
				// Cancelling before starting again keeps a single poll timer in the activity
				// instead of stacking a second one.
				activity.cancelAdPoll();
				
				activity.startAdPoll();
			}
			
			// Wraps the counter after the third press, so with no poll timer running the poll can
			// start again only on a later third press.
			if (clickCounter%3 == 0) {
			
				clickCounter = 0;
			}
		}
		
		// Placed after the press counting, so users without an emitter see this toast but still
		// advance the counter.
		if (activity.emitterDetected == false) {
		
			Toast.makeText(getActivity().getApplicationContext(), 
	            getResources().getString(R.string.emitter_not_found_toast), 
	        Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Bundle.getInt returns 0 for a missing key, so without arguments or keys both fields stay
		// 0 and the first table of each key is used.
		if (getArguments() != null) {
			frequency = getArguments().getInt(frequencyKey);
			deviceType = getArguments().getInt(deviceTypeKey);
		}
		
		// Must be set before any click reaches isOnline or the press counter, which both read it;
		// onCreate runs before onCreateView registers the listeners.
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		
		// The stored integer is mapped through EmitterType.fromValue, using 4 when no value is
		// saved; the emitter is built once and kept for the fragment's lifetime.
		emitter = IrEmitter.create(EmitterType.fromValue(preferences.getInt("EMITTER", 4)), getActivity().getApplicationContext());
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_remote_control, container, false);

        ((ImageButton) view.findViewById(R.id.key_2054)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2080)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2084)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2039)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2047)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2033)).setOnClickListener(this);
    	
    	// These four views get both click and long-click listeners; the other keys respond to taps
    	// only.
    	ImageView btnCh_up = (ImageView) view.findViewById(R.id.key_2090);
    	btnCh_up.setOnClickListener(this);
    	btnCh_up.setOnLongClickListener(this);
    	
    	ImageView btnCh_down = (ImageView) view.findViewById(R.id.key_2089);
    	btnCh_down.setOnClickListener(this);
    	btnCh_down.setOnLongClickListener(this);
    	
    	ImageView btnVol_up = (ImageView) view.findViewById(R.id.key_2029);
    	btnVol_up.setOnClickListener(this);
    	btnVol_up.setOnLongClickListener(this);
    	
    	ImageView btnVol_down = (ImageView) view.findViewById(R.id.key_2028);
    	btnVol_down.setOnClickListener(this);
    	btnVol_down.setOnLongClickListener(this);
    	
        ((ImageButton) view.findViewById(R.id.key_2088)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2044)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2031)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2072)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2032)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2024)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2042)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2064)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2048)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2068)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2038)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2091)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2026)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2061)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2081)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.key_2066)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.btnBackward)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.btnForward)).setOnClickListener(this);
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
        ((Button) view.findViewById(R.id.key_2015)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2046)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.key_2053)).setOnClickListener(this);
        
        // Every view registered above dispatches to onClick, so each id needs a matching case
        // there or it falls to the default branch.
        return view;
    }
	
	/**
	 * Reuses onClick so a long press sends the same code and counts as a press for the ad poll.
	 */
	@Override
	public boolean onLongClick(View v) {
		onClick(v);
		// Returning true consumes the long press, so the framework does not also deliver a click
		// when the finger lifts and the code is sent once.
		return true;
	}
}
