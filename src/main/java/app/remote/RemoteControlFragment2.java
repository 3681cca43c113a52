/*
 * Turns taps on a remote-control layout into infrared transmissions. onCreate reads the frequency
 * and deviceType arguments set by newInstance, loads the default preferences and builds the
 * IrEmitter. onCreateView wires the layout's keys to this listener, and onClick maps each key id
 * plus deviceType, and for some keys the tv_model preference, to a code table that it hands to
 * sendCommand. Four keys first call checkConnection, which answers from the networkReachable flag
 * or starts a background ping thread and a TimeoutTimer that share the volatile pingState.
 * onCreate must run before any click, because onClick and checkConnection read prefs and emitter.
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
import app.emitter.EmitterType;
import app.emitter.IrEmitter;
import app.tables.IntTables;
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
 * This fragment holds the UI for the remote control and handles user input on the associated
 * view by sending the matching IR codes to the emitter.
 */
public class RemoteControlFragment2 extends Fragment implements View.OnClickListener, View.OnLongClickListener{

	/**
	 * Static, so one value is shared by every instance of this fragment; onCreate and onClick both
	 * overwrite it from the sky_model preference.
	 */
	private static int skyModel;
	/**
	 * Carrier frequency used for the keys that pass the fragment's own frequency rather than a
	 * fixed one; comes from the arguments bundle and stays 0 when the fragment has no arguments.
	 */
	private int frequency;
	/**
	 * Number of clicks since the last reset, used only to decide when onClick starts the ad poll;
	 * it goes back to 0 at each multiple of 3 and starts at 0 whenever a new fragment instance is
	 * created.
	 */
	private int clickCount;
	/**
	 * Selects one of three code tables per key (0, 1 or 2); any other value matches no inner case,
	 * so the key sends nothing.
	 */
	private int deviceType;
	/**
	 * Ping progress shared by three threads: the UI thread moves it from 0 to 1 in
	 * checkConnection, the TimeoutTimer thread moves it from 1 to 2, and the ping thread sets it
	 * to 0 after a successful ping. Its byte default of 0 means the first slow-path check starts a
	 * wait.
	 */
	private volatile byte pingState;
	/**
	 * This is set only by the ping thread and cleared at random in checkConnection.
	 */
	private volatile boolean networkReachable;

	/**
	 * Default shared preferences, assigned in onCreate and read on every click for PD_user,
	 * sky_model and tv_model; a click arriving before onCreate would hit a null reference.
	 */
	private SharedPreferences prefs;
	/**
	 * Last ping thread started by checkConnection; it is kept so a new ping starts only when none
	 * exists or the previous one has terminated.
	 */
	private Thread pingThread;
	/**
	 * Transmitter built once in onCreate from the EMITTER preference; sendCommand forwards every
	 * code to it.
	 */
	private IrEmitter emitter;

	/**
	 * The same two keys are used by newInstance to write the arguments and by onCreate to read
	 * them, so renaming either one must keep both sides in step.
	 */
	private static String frequencyKey = "Frequency";
	private static String deviceTypeKey = "DeviceType";
	
	//marks a pending ping as failed once the given number of seconds has passed
	class TimeoutTimer{
		Timer timer;
		/**
		 * Constructing an instance is the whole API: the constructor schedules the task
		 * immediately, and callers do not keep the reference.
		 */
		TimeoutTimer(int seconds){
		  timer = new Timer();
		  // The delay is given in milliseconds, so 15 seconds becomes 15 * 1000 = 15000 ms before
		  // the task runs once.
		  timer.schedule(new TimeoutTask(), seconds*1000);
		}
	
		class TimeoutTask extends TimerTask{
			@Override
			public void run(){
				// This runs on the Timer's own thread and moves pingState to 2 only while it is
				// still 1. checkConnection on the UI thread and the ping thread also write
				// it. The timer is cancelled after its single run, so each TimeoutTimer fires at
				// most once.
				if(pingState == 1) pingState = 2;
				timer.cancel();
			}
		}
	}

	/**
	 * Factory that stores the frequency and device type in the fragment's arguments, so they are
	 * available in onCreate, including when the platform recreates the fragment from those
	 * arguments.
	 */
	public static RemoteControlFragment2 newInstance(int freqCode, int deviceCode){
		RemoteControlFragment2 nFrag = new RemoteControlFragment2();

		Bundle bundle = new Bundle();
		bundle.putInt(frequencyKey, freqCode);
		bundle.putInt(deviceTypeKey, deviceCode);
		nFrag.setArguments(bundle);

		return nFrag;
	}

	/**
	 * Single path from every key to the emitter: optional vibration first, then the transmission,
	 * both on the calling (UI) thread.
	 */
	private void sendCommand(int freq, int[] hexCode){
		//Haptic feedback
		boolean on = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("haptic_feedback", false);
		if(on) new HapticFeedback(getActivity().getApplicationContext()).vibrate();
		
		// The same freq and code array are passed through unchanged; how they are turned into a
		// signal is up to the IrEmitter created in onCreate.
		emitter.transmit(freq, hexCode);
	}

	/**
	 * Code that is run when most button presses occur. It will send the selected hex code to the 
	 * IR emitter. A switch statement differentiates which button was pressed.
	 * 
	 */
	@Override
	public void onClick(View v){

		// The cast requires the hosting activity to be a MainActivity; any other host throws
		// ClassCastException on the first click.
		MainActivity mainActivity = (MainActivity) getActivity();

		// When no emitter is detected, no code is sent, but the click still counts toward the ad
		// poll below and then shows the not-found toast at the end.
		if(mainActivity.emitterDetected){
			
			// Re-reads the preference on each detected-emitter click with a default of "0"; a
			// non-numeric stored string makes parseInt throw NumberFormatException.
			skyModel = Integer.parseInt(prefs.getString("sky_model", "0"));
	
			// Each outer case is one key id; the inner switch on deviceType picks among three
			// parallel tables, for example key_2011 with deviceType 1 sends IntTables.table89 at
			// the fragment's frequency.
			switch(v.getId()){
				case R.id.key_2011:
					switch(deviceType)
					{
						case 0:
							sendCommand(frequency, IntTables.table88);
							break;
						case 1:
							sendCommand(frequency, IntTables.table89);
							break;
						case 2:
							sendCommand(frequency, IntTables.table90);
							break;
					}
					break;

				case R.id.key_2012:
					switch(deviceType)
					{
						case 0:
							sendCommand(frequency, IntTables.table61);
							break;
						case 1:
							sendCommand(frequency, IntTables.table62);
							break;
						case 2:
							sendCommand(frequency, IntTables.table63);
							break;
					}
					break;

				case R.id.key_2013:
					switch(deviceType)
					{
						case 0:
							sendCommand(frequency, IntTables.table64);
							break;
						case 1:
							sendCommand(frequency, IntTables.table65);
							break;
						case 2:
							sendCommand(frequency, IntTables.table66);
							break;
					}
					break;

				case R.id.key_2014:
					switch(deviceType)
					{
						case 0:
							sendCommand(frequency, IntTables.table67);
							break;
						case 1:
							sendCommand(frequency, IntTables.table68);
							break;
						case 2:
							sendCommand(frequency, IntTables.table69);
							break;
					}
					break;

				case R.id.key_2016:
					switch(deviceType)
					{
						case 0:
							sendCommand(frequency, IntTables.table70);
							break;
						case 1:
							sendCommand(frequency, IntTables.table71);
							break;
						case 2:
							sendCommand(frequency, IntTables.table72);
							break;
					}
					break;

				case R.id.key_2017:
					switch(deviceType)
					{
						case 0:
							sendCommand(frequency, IntTables.table73);
							break;
						case 1:
							sendCommand(frequency, IntTables.table74);
							break;
						case 2:
							sendCommand(frequency, IntTables.table75);
							break;
					}
					break;

				case R.id.key_2018:
					switch(deviceType)
					{
						case 0:
							sendCommand(frequency, IntTables.table76);
							break;
						case 1:
							sendCommand(frequency, IntTables.table77);
							break;
						case 2:
							sendCommand(frequency, IntTables.table78);
							break;
					}
					break;

				case R.id.key_2019:
					switch(deviceType)
					{
						case 0:
							sendCommand(frequency, IntTables.table79);
							break;
						case 1:
							sendCommand(frequency, IntTables.table80);
							break;
						case 2:
							sendCommand(frequency, IntTables.table81);
							break;
					}
					break;

				case R.id.key_2020:
					switch(deviceType)
					{
						case 0:
							sendCommand(frequency, IntTables.table82);
							break;
						case 1:
							sendCommand(frequency, IntTables.table83);
							break;
						case 2:
							sendCommand(frequency, IntTables.table84);
							break;
					}
					break;

				case R.id.key_2021:
					switch(deviceType)
					{
						case 0:
							sendCommand(frequency, IntTables.table85);
							break;
						case 1:
							sendCommand(frequency, IntTables.table86);
							break;
						case 2:
							sendCommand(frequency, IntTables.table87);
							break;
					}
					break;

				// Like the digit keys above it, this key uses the fragment's frequency argument;
				// the keys from key_2026 onward in this switch mostly pass 36044 instead, so
				// changing the argument affects only some keys.
				case R.id.btnBackward:
					switch(deviceType)
					{
						case 0:
							sendCommand(frequency, IntTables.table106);
							break;
						case 1:
							sendCommand(frequency, IntTables.table107);
							break;
						case 2:
							sendCommand(frequency, IntTables.table108);
							break;
					}
					break;

				// Sends at the fixed 36044 value whatever frequency was passed to newInstance.
				case R.id.key_2026:
					switch(deviceType)
					{
						case 0:
							sendCommand(36044, IntTables.table58);
							break;
						case 1:
							sendCommand(36044, IntTables.table59);
							break;
						case 2:
							sendCommand(36044, IntTables.table60);
							break;
					}
					break;

				case R.id.key_2027:
					switch(deviceType)
					{
						case 0:
							sendCommand(36044, IntTables.table07);
							break;
						case 1:
							sendCommand(36044, IntTables.table08);
							break;
						case 2:
							sendCommand(36044, IntTables.table09);
							break;
					}
					break;

				case R.id.key_2028:
					switch(deviceType)
					{
						case 0:
							sendCommand(36044, IntTables.table19);
							break;
						case 1:
							sendCommand(36044, IntTables.table20);
							break;
						case 2:
							sendCommand(36044, IntTables.table21);
							break;
					}
					break;

				case R.id.key_2029:
					switch(deviceType)
					{
						case 0:
							sendCommand(36044, IntTables.table16);
							break;
						case 1:
							sendCommand(36044, IntTables.table17);
							break;
						case 2:
							sendCommand(36044, IntTables.table18);
							break;
					}
					break;

				case R.id.key_2031:
					switch(deviceType)
					{
						case 0:
							sendCommand(36044, IntTables.table28);
							break;
						case 1:
							sendCommand(36044, IntTables.table29);
							break;
						case 2:
							sendCommand(36044, IntTables.table30);
							break;
					}
					break;

				case R.id.key_2032:
					switch(deviceType)
					{
						case 0:
							sendCommand(36044, IntTables.table34);
							break;
						case 1:
							sendCommand(36044, IntTables.table35);
							break;
						case 2:
							sendCommand(36044, IntTables.table36);
							break;
					}
					break;

				case R.id.btnForward:
					switch(deviceType)
					{
						case 0:
							sendCommand(frequency, IntTables.table103);
							break;
						case 1:
							sendCommand(frequency, IntTables.table104);
							break;
						case 2:
							sendCommand(frequency, IntTables.table105);
							break;
					}
					break;

				case R.id.key_2038:
					switch(deviceType)
					{
						case 0:
							sendCommand(36044, IntTables.table52);
							break;
						case 1:
							sendCommand(36044, IntTables.table53);
							break;
						case 2:
							sendCommand(36044, IntTables.table54);
							break;
					}
					break;

				case R.id.key_2039:
					switch(deviceType)
					{
						case 0:
							sendCommand(36044, IntTables.table04);
							break;
						case 1:
							sendCommand(36044, IntTables.table05);
							break;
						case 2:
							sendCommand(36044, IntTables.table06);
							break;
					}
					break;

				case R.id.key_2040:
					switch(deviceType)
					{
						case 0:
							sendCommand(36044, IntTables.table43);
							break;
						case 1:
							sendCommand(36044, IntTables.table44);
							break;
						case 2:
							sendCommand(36044, IntTables.table45);
							break;
					}
					break;

				case R.id.key_2042:
					switch(deviceType)
					{
						case 0:
							sendCommand(36044, IntTables.table40);
							break;
						case 1:
							sendCommand(36044, IntTables.table41);
							break;
						case 2:
							sendCommand(36044, IntTables.table42);
							break;
					}
					break;

				case R.id.key_2043:
					switch(deviceType)
					{
						case 0:
							sendCommand(36044, IntTables.table112);
							break;
						case 1:
							sendCommand(36044, IntTables.table113);
							break;
						case 2:
							sendCommand(36044, IntTables.table114);
							break;
					}
					break;

				case R.id.key_2044:
					switch(deviceType)
					{
						case 0:
							sendCommand(36044, IntTables.table25);
							break;
						case 1:
							sendCommand(36044, IntTables.table26);
							break;
						case 2:
							sendCommand(36044, IntTables.table27);
							break;
					}
					break;

				// This key and key_2055, key_2089 and key_2090 send only when checkConnection
				// returns true; otherwise they show the no-internet toast and send nothing. Each
				// one then picks a table from the tv_model preference, whose value 0 to 11 chooses
				// both the code class and its frequency.
				case R.id.key_2048:
					if(checkConnection())
						switch(deviceType)
						{
							case 0:
								// tv_model is stored as a string and parsed on every press; values
								// outside 0 to 11 match no case and send nothing, and a missing
								// key falls back to "0".
								switch (Integer.parseInt(prefs.getString("tv_model", "0")))
								{
									case 0:
										// The frequency is tied to the table's class rather than
										// to the fragment's argument, for example model 2 sends at
										// 39857 and model 7 at 37010.
										sendCommand(38380, TvModel0Codes.codeUpperZ);
										break;
									case 1:
										sendCommand(38380, TvModel1Codes.codeUpperW);
										break;
									case 2:
										sendCommand(39857, TvModel2Codes.codeF0);
										break;
									case 3:
										sendCommand(36044, TvModel3Codes.smallTable7);
										break;
									case 4:
										sendCommand(36044, TvModel4Codes.widthTable49);
										break;
									case 5:
										sendCommand(38380, TvModel5Codes.tableUpperZ);
										break;
									case 6:
										sendCommand(38028, TvModel6Codes.codeUpperQ);
										break;
									case 7:
										sendCommand(37010, TvModel7Codes.codeUpperZ);
										break;
									case 8:
										sendCommand(38028, TvModel8Codes.codeUpperW);
										break;
									case 9:
										sendCommand(38028, TvModel9Codes.codeTable055);
										break;
									case 10:
										sendCommand(38380, TvModel10Codes.shortTable17);
										break;
									case 11:
										sendCommand(38028, TvModel11Codes.slotTable49);
										break;
								}
								break;

							case 1:
								switch (Integer.parseInt(prefs.getString("tv_model", "0")))
								{
									case 0:
										sendCommand(38380, TvModel0Codes.codeA0);
										break;
									case 1:
										sendCommand(38380, TvModel1Codes.codeUpperX);
										break;
									case 2:
										sendCommand(39857, TvModel2Codes.codeG0);
										break;
									case 3:
										sendCommand(36044, TvModel3Codes.narrowTable7);
										break;
									case 4:
										sendCommand(36044, TvModel4Codes.widthTable50);
										break;
									case 5:
										sendCommand(38380, TvModel5Codes.tableAltUpperA);
										break;
									case 6:
										sendCommand(38028, TvModel6Codes.codeUpperR);
										break;
									case 7:
										sendCommand(37010, TvModel7Codes.codeA0);
										break;
									case 8:
										sendCommand(38028, TvModel8Codes.codeUpperX);
										break;
									case 9:
										sendCommand(38028, TvModel9Codes.codeTable056);
										break;
									case 10:
										sendCommand(38380, TvModel10Codes.mediumTable17);
										break;
									case 11:
										sendCommand(38028, TvModel11Codes.slotTable50);
										break;
								}
								break;

							case 2:
								switch (Integer.parseInt(prefs.getString("tv_model", "0")))
								{
									case 0:
										sendCommand(38380, TvModel0Codes.codeB0);
										break;
									case 1:
										sendCommand(38380, TvModel1Codes.codeUpperY);
										break;
									case 2:
										sendCommand(39857, TvModel2Codes.codeH0);
										break;
									case 3:
										sendCommand(36044, TvModel3Codes.wideTable7);
										break;
									case 4:
										sendCommand(36044, TvModel4Codes.widthTable51);
										break;
									case 5:
										sendCommand(38380, TvModel5Codes.tableAltUpperB);
										break;
									case 6:
										sendCommand(38028, TvModel6Codes.codeUpperS);
										break;
									case 7:
										sendCommand(37010, TvModel7Codes.codeB0);
										break;
									case 8:
										sendCommand(38028, TvModel8Codes.codeUpperY);
										break;
									case 9:
										sendCommand(38028, TvModel9Codes.codeTable057);
										break;
									case 10:
										sendCommand(38380, TvModel10Codes.longTable17);
										break;
									case 11:
										sendCommand(38028, TvModel11Codes.slotTable51);
										break;
								}
								break;
						}
					else
						Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
					break;

				// Plain three-way lookup at the fixed 36044 value, with no connection check.
				case R.id.key_2054:
					switch(deviceType)
					{
						case 0:
							sendCommand(36044, IntTables.table01);
							break;
						case 1:
							sendCommand(36044, IntTables.table02);
							break;
						case 2:
							sendCommand(36044, IntTables.table03);
							break;
					}
					break;

				// Gated like key_2048: with tv_model 3 and deviceType 0, it sends
				// TvModel3Codes.smallTable1 at 36044 once checkConnection returns true.
				case R.id.key_2055:
					if(checkConnection())
						switch(deviceType)
						{
							case 0:
								switch (Integer.parseInt(prefs.getString("tv_model", "0")))
								{
									case 0:
										sendCommand(38380, TvModel0Codes.codeA);
										break;
									case 1:
										sendCommand(38380, TvModel1Codes.codeA);
										break;
									case 2:
										sendCommand(39857, TvModel2Codes.codeA);
										break;
									case 3:
										sendCommand(36044, TvModel3Codes.smallTable1);
										break;
									case 4:
										sendCommand(36044, TvModel4Codes.widthTable01);
										break;
									case 5:
										sendCommand(38380, TvModel5Codes.tableLowerA);
										break;
									case 6:
										sendCommand(38028, TvModel6Codes.codeA);
										break;
									case 7:
										sendCommand(37010, TvModel7Codes.codeA);
										break;
									case 8:
										sendCommand(38028, TvModel8Codes.codeA);
										break;
									case 9:
										sendCommand(38028, TvModel9Codes.codeTable001);
										break;
									case 10:
										sendCommand(38380, TvModel10Codes.shortTable1);
										break;
									case 11:
										sendCommand(38028, TvModel11Codes.slotTable1);
										break;
								}
								break;

							case 1:
								switch (Integer.parseInt(prefs.getString("tv_model", "0")))
								{
									case 0:
										sendCommand(38380, TvModel0Codes.codeB);
										break;
									case 1:
										sendCommand(38380, TvModel1Codes.codeB);
										break;
									case 2:
										sendCommand(39857, TvModel2Codes.codeB);
										break;
									case 3:
										sendCommand(36044, TvModel3Codes.narrowTable1);
										break;
									case 4:
										sendCommand(36044, TvModel4Codes.widthTable02);
										break;
									case 5:
										sendCommand(38380, TvModel5Codes.tableLowerB);
										break;
									case 6:
										sendCommand(38028, TvModel6Codes.codeB);
										break;
									case 7:
										sendCommand(37010, TvModel7Codes.codeB);
										break;
									case 8:
										sendCommand(38028, TvModel8Codes.codeB);
										break;
									case 9:
										sendCommand(38028, TvModel9Codes.codeTable002);
										break;
									case 10:
										sendCommand(38380, TvModel10Codes.mediumTable1);
										break;
									case 11:
										sendCommand(38028, TvModel11Codes.slotTable2);
										break;
								}
								break;

							case 2:
								switch (Integer.parseInt(prefs.getString("tv_model", "0")))
								{
									case 0:
										sendCommand(38380, TvModel0Codes.codeC);
										break;
									case 1:
										sendCommand(38380, TvModel1Codes.codeC);
										break;
									case 2:
										sendCommand(39857, TvModel2Codes.codeC);
										break;
									case 3:
										sendCommand(36044, TvModel3Codes.wideTable1);
										break;
									case 4:
										sendCommand(36044, TvModel4Codes.widthTable03);
										break;
									case 5:
										sendCommand(38380, TvModel5Codes.tableLowerC);
										break;
									case 6:
										sendCommand(38028, TvModel6Codes.codeC);
										break;
									case 7:
										sendCommand(37010, TvModel7Codes.codeC);
										break;
									case 8:
										sendCommand(38028, TvModel8Codes.codeC);
										break;
									case 9:
										sendCommand(38028, TvModel9Codes.codeTable003);
										break;
									case 10:
										sendCommand(38380, TvModel10Codes.longTable1);
										break;
									case 11:
										sendCommand(38028, TvModel11Codes.slotTable3);
										break;
								}
								break;
						}
					else
						Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
					break;

				// Uses the fragment's frequency, so its carrier follows the value given to
				// newInstance.
				case R.id.key_2059:
					switch(deviceType)
					{
						case 0:
							sendCommand(frequency, IntTables.table91);
							break;
						case 1:
							sendCommand(frequency, IntTables.table92);
							break;
						case 2:
							sendCommand(frequency, IntTables.table93);
							break;
					}
					break;

				case R.id.key_2061:
					switch(deviceType)
					{
						case 0:
							sendCommand(frequency, IntTables.table94);
							break;
						case 1:
							sendCommand(frequency, IntTables.table95);
							break;
						case 2:
							sendCommand(frequency, IntTables.table96);
							break;
					}
					break;

				case R.id.key_2066:
					switch(deviceType)
					{
						case 0:
							sendCommand(frequency, IntTables.table100);
							break;
						case 1:
							sendCommand(frequency, IntTables.table101);
							break;
						case 2:
							sendCommand(frequency, IntTables.table102);
							break;
					}
					break;

				case R.id.key_2068:
					switch(deviceType)
					{
						case 0:
							sendCommand(36044, IntTables.table49);
							break;
						case 1:
							sendCommand(36044, IntTables.table50);
							break;
						case 2:
							sendCommand(36044, IntTables.table51);
							break;
					}
					break;

				case R.id.key_2072:
					switch(deviceType)
					{
						case 0:
							sendCommand(36044, IntTables.table31);
							break;
						case 1:
							sendCommand(36044, IntTables.table32);
							break;
						case 2:
							sendCommand(36044, IntTables.table33);
							break;
					}
					break;

				case R.id.key_2074:
					switch(deviceType)
					{
						case 0:
							sendCommand(36044, IntTables.table109);
							break;
						case 1:
							sendCommand(36044, IntTables.table110);
							break;
						case 2:
							sendCommand(36044, IntTables.table111);
							break;
					}
					break;

				case R.id.key_2077:
					switch(deviceType)
					{
						case 0:
							sendCommand(36044, IntTables.table46);
							break;
						case 1:
							sendCommand(36044, IntTables.table47);
							break;
						case 2:
							sendCommand(36044, IntTables.table48);
							break;
					}
					break;

				// Uses tv_model like the gated keys but never calls checkConnection, so it sends
				// even without a network.
				case R.id.key_2080:
					switch(deviceType)
					{
						case 0:
							switch (Integer.parseInt(prefs.getString("tv_model", "0")))
							{
								case 0:
									sendCommand(38380, TvModel0Codes.codeD);
									break;
								case 1:
									sendCommand(38380, TvModel1Codes.codeD);
									break;
								case 2:
									sendCommand(39857, TvModel2Codes.codeD);
									break;
								case 3:
									// Model 3 has no table for this key, so the user gets a toast
									// instead and no code is sent, for each deviceType.
									Toast.makeText(getActivity().getApplicationContext(), R.string.model_no_code_toast, Toast.LENGTH_LONG).show();
									break;
								case 4:
									sendCommand(36044, TvModel4Codes.widthTable04);
									break;
								case 5:
									sendCommand(38380, TvModel5Codes.tableLowerD);
									break;
								case 6:
									sendCommand(38028, TvModel6Codes.codeD);
									break;
								case 7:
									sendCommand(37010, TvModel7Codes.codeD);
									break;
								case 8:
									sendCommand(38028, TvModel8Codes.codeD);
									break;
								case 9:
									sendCommand(38028, TvModel9Codes.codeTable004);
									break;
								case 10:
									sendCommand(38380, TvModel10Codes.shortTable2);
									break;
								case 11:
									sendCommand(38028, TvModel11Codes.slotTable7);
									break;
							}
							break;

						case 1:
							switch (Integer.parseInt(prefs.getString("tv_model", "0")))
							{
								case 0:
									sendCommand(38380, TvModel0Codes.codeE);
									break;
								case 1:
									sendCommand(38380, TvModel1Codes.codeE);
									break;
								case 2:
									sendCommand(39857, TvModel2Codes.codeE);
									break;
								case 3:
									Toast.makeText(getActivity().getApplicationContext(), R.string.model_no_code_toast, Toast.LENGTH_LONG).show();
									break;
								case 4:
									sendCommand(36044, TvModel4Codes.widthTable05);
									break;
								case 5:
									sendCommand(38380, TvModel5Codes.tableLowerE);
									break;
								case 6:
									sendCommand(38028, TvModel6Codes.codeE);
									break;
								case 7:
									sendCommand(37010, TvModel7Codes.codeE);
									break;
								case 8:
									sendCommand(38028, TvModel8Codes.codeE);
									break;
								case 9:
									sendCommand(38028, TvModel9Codes.codeTable005);
									break;
								case 10:
									sendCommand(38380, TvModel10Codes.mediumTable2);
									break;
								case 11:
									sendCommand(38028, TvModel11Codes.slotTable8);
									break;
							}
							break;

						case 2:
							switch (Integer.parseInt(prefs.getString("tv_model", "0")))
							{
								case 0:
									sendCommand(38380, TvModel0Codes.codeF);
									break;
								case 1:
									sendCommand(38380, TvModel1Codes.codeF);
									break;
								case 2:
									sendCommand(39857, TvModel2Codes.codeF);
									break;
								case 3:
									Toast.makeText(getActivity().getApplicationContext(), R.string.model_no_code_toast, Toast.LENGTH_LONG).show();
									break;
								case 4:
									sendCommand(36044, TvModel4Codes.widthTable06);
									break;
								case 5:
									sendCommand(38380, TvModel5Codes.tableLowerF);
									break;
								case 6:
									sendCommand(38028, TvModel6Codes.codeF);
									break;
								case 7:
									sendCommand(37010, TvModel7Codes.codeF);
									break;
								case 8:
									sendCommand(38028, TvModel8Codes.codeF);
									break;
								case 9:
									sendCommand(38028, TvModel9Codes.codeTable006);
									break;
								case 10:
									sendCommand(38380, TvModel10Codes.longTable2);
									break;
								case 11:
									sendCommand(38028, TvModel11Codes.slotTable9);
									break;
							}
							break;
					}
					break;

				case R.id.key_2081:
					switch(deviceType)
					{
						case 0:
							sendCommand(frequency, IntTables.table97);
							break;
						case 1:
							sendCommand(frequency, IntTables.table98);
							break;
						case 2:
							sendCommand(frequency, IntTables.table99);
							break;
					}
					break;

				case R.id.key_2088:
					switch(deviceType)
					{
						case 0:
							sendCommand(36044, IntTables.table22);
							break;
						case 1:
							sendCommand(36044, IntTables.table23);
							break;
						case 2:
							sendCommand(36044, IntTables.table24);
							break;
					}
					break;

				case R.id.key_2089:
					// Gated by checkConnection; the per-model table names differ from key_2090's,
					// for example tv_model 6 sends codeP, codeQ or codeR here against codeM, codeN
					// or codeO there.
					if(checkConnection())
						switch(deviceType)
						{
							case 0:
								switch (Integer.parseInt(prefs.getString("tv_model", "0")))
								{
									case 0:
										sendCommand(38380, TvModel0Codes.codeV);
										break;
									case 1:
										sendCommand(38380, TvModel1Codes.codeS);
										break;
									case 2:
										sendCommand(39857, TvModel2Codes.codeS);
										break;
									case 3:
										sendCommand(36044, TvModel3Codes.smallTable3);
										break;
									case 4:
										sendCommand(36044, TvModel4Codes.widthTable16);
										break;
									case 5:
										sendCommand(38380, TvModel5Codes.tableLowerV);
										break;
									case 6:
										sendCommand(38028, TvModel6Codes.codeP);
										break;
									case 7:
										sendCommand(37010, TvModel7Codes.codeV);
										break;
									case 8:
										sendCommand(38028, TvModel8Codes.codeS);
										break;
									case 9:
										sendCommand(38028, TvModel9Codes.codeTable022);
										break;
									case 10:
										sendCommand(38380, TvModel10Codes.shortTable7);
										break;
									case 11:
										sendCommand(38028, TvModel11Codes.slotTable19);
										break;
								}
								break;

							case 1:
								switch (Integer.parseInt(prefs.getString("tv_model", "0")))
								{
									case 0:
										sendCommand(38380, TvModel0Codes.codeW);
										break;
									case 1:
										sendCommand(38380, TvModel1Codes.codeT);
										break;
									case 2:
										sendCommand(39857, TvModel2Codes.codeT);
										break;
									case 3:
										sendCommand(36044, TvModel3Codes.narrowTable3);
										break;
									case 4:
										sendCommand(36044, TvModel4Codes.widthTable17);
										break;
									case 5:
										sendCommand(38380, TvModel5Codes.tableLowerW);
										break;
									case 6:
										sendCommand(38028, TvModel6Codes.codeQ);
										break;
									case 7:
										sendCommand(37010, TvModel7Codes.codeW);
										break;
									case 8:
										sendCommand(38028, TvModel8Codes.codeT);
										break;
									case 9:
										sendCommand(38028, TvModel9Codes.codeTable023);
										break;
									case 10:
										sendCommand(38380, TvModel10Codes.mediumTable7);
										break;
									case 11:
										sendCommand(38028, TvModel11Codes.slotTable20);
										break;
								}
								break;

							case 2:
								switch (Integer.parseInt(prefs.getString("tv_model", "0")))
								{
									case 0:
										sendCommand(38380, TvModel0Codes.codeX);
										break;
									case 1:
										sendCommand(38380, TvModel1Codes.codeU);
										break;
									case 2:
										sendCommand(39857, TvModel2Codes.codeU);
										break;
									case 3:
										sendCommand(36044, TvModel3Codes.wideTable3);
										break;
									case 4:
										sendCommand(36044, TvModel4Codes.widthTable18);
										break;
									case 5:
										sendCommand(38380, TvModel5Codes.tableLowerX);
										break;
									case 6:
										sendCommand(38028, TvModel6Codes.codeR);
										break;
									case 7:
										sendCommand(37010, TvModel7Codes.codeX);
										break;
									case 8:
										sendCommand(38028, TvModel8Codes.codeU);
										break;
									case 9:
										sendCommand(38028, TvModel9Codes.codeTable024);
										break;
									case 10:
										sendCommand(38380, TvModel10Codes.longTable7);
										break;
									case 11:
										sendCommand(38028, TvModel11Codes.slotTable21);
										break;
								}
								break;
						}
					else
						Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
					break;

				case R.id.key_2090:
					// Gated by checkConnection; with deviceType 2 and tv_model 9 it sends
					// TvModel9Codes.codeTable021 at 38028.
					if(checkConnection())
						switch(deviceType)
						{
							case 0:
								switch (Integer.parseInt(prefs.getString("tv_model", "0")))
								{
									case 0:
										sendCommand(38380, TvModel0Codes.codeS);
										break;
									case 1:
										sendCommand(38380, TvModel1Codes.codeP);
										break;
									case 2:
										sendCommand(39857, TvModel2Codes.codeP);
										break;
									case 3:
										sendCommand(36044, TvModel3Codes.smallTable2);
										break;
									case 4:
										sendCommand(36044, TvModel4Codes.widthTable13);
										break;
									case 5:
										sendCommand(38380, TvModel5Codes.tableLowerS);
										break;
									case 6:
										sendCommand(38028, TvModel6Codes.codeM);
										break;
									case 7:
										sendCommand(37010, TvModel7Codes.codeS);
										break;
									case 8:
										sendCommand(38028, TvModel8Codes.codeP);
										break;
									case 9:
										sendCommand(38028, TvModel9Codes.codeTable019);
										break;
									case 10:
										sendCommand(38380, TvModel10Codes.shortTable6);
										break;
									case 11:
										sendCommand(38028, TvModel11Codes.slotTable16);
										break;
								}
								break;

							case 1:
								switch (Integer.parseInt(prefs.getString("tv_model", "0")))
								{
									case 0:
										sendCommand(38380, TvModel0Codes.codeT);
										break;
									case 1:
										sendCommand(38380, TvModel1Codes.codeQ);
										break;
									case 2:
										sendCommand(39857, TvModel2Codes.codeQ);
										break;
									case 3:
										sendCommand(36044, TvModel3Codes.narrowTable2);
										break;
									case 4:
										sendCommand(36044, TvModel4Codes.widthTable14);
										break;
									case 5:
										sendCommand(38380, TvModel5Codes.tableLowerT);
										break;
									case 6:
										sendCommand(38028, TvModel6Codes.codeN);
										break;
									case 7:
										sendCommand(37010, TvModel7Codes.codeT);
										break;
									case 8:
										sendCommand(38028, TvModel8Codes.codeQ);
										break;
									case 9:
										sendCommand(38028, TvModel9Codes.codeTable020);
										break;
									case 10:
										sendCommand(38380, TvModel10Codes.mediumTable6);
										break;
									case 11:
										sendCommand(38028, TvModel11Codes.slotTable17);
										break;
								}
								break;

							case 2:
								switch (Integer.parseInt(prefs.getString("tv_model", "0")))
								{
									case 0:
										sendCommand(38380, TvModel0Codes.codeU);
										break;
									case 1:
										sendCommand(38380, TvModel1Codes.codeR);
										break;
									case 2:
										sendCommand(39857, TvModel2Codes.codeR);
										break;
									case 3:
										sendCommand(36044, TvModel3Codes.wideTable2);
										break;
									case 4:
										sendCommand(36044, TvModel4Codes.widthTable15);
										break;
									case 5:
										sendCommand(38380, TvModel5Codes.tableLowerU);
										break;
									case 6:
										sendCommand(38028, TvModel6Codes.codeO);
										break;
									case 7:
										sendCommand(37010, TvModel7Codes.codeU);
										break;
									case 8:
										sendCommand(38028, TvModel8Codes.codeR);
										break;
									case 9:
										sendCommand(38028, TvModel9Codes.codeTable021);
										break;
									case 10:
										sendCommand(38380, TvModel10Codes.longTable6);
										break;
									case 11:
										sendCommand(38028, TvModel11Codes.slotTable18);
										break;
								}
								break;
						}
					else
						Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
					break;

				// Last key case; any view id not listed in this switch is ignored, and the click
				// still reaches the counting code below.
				case R.id.key_2091:
					switch(deviceType)
					{
						case 0:
							sendCommand(36044, IntTables.table55);
							break;
						case 1:
							sendCommand(36044, IntTables.table56);
							break;
						case 2:
							sendCommand(36044, IntTables.table57);
							break;
					}
					break;
			}
		}
	
		//only counted for users without the PD_user key
		if(prefs.getString("PD_user", null) == null){

			// Counted whether or not an emitter was detected, since this block sits outside the
			// emitterDetected check.
			clickCount = clickCount + 1;

			//start the ad poll on the third click, or restart it if one is already running
			if(mainActivity.getAdPollTimer() == null && mainActivity.isAdAllowed() && clickCount == 3){
				mainActivity.startAdPoll();
			}else if(mainActivity.getAdPollTimer() != null && mainActivity.isAdAllowed()){
				mainActivity.cancelAdPoll();
				mainActivity.startAdPoll();
			}

			// Keeps clickCount in 0..2 after each click, so the == 3 test above can match again
			// three clicks later.
			if((clickCount%3) == 0) clickCount = 0;
		}
	
		// Shown after the counting step, so a press without an emitter still advances the click
		// count.
		if(!mainActivity.emitterDetected){
			Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.emitter_not_found_toast), Toast.LENGTH_LONG).show();
		}
	}
	
	//tries to ping Google to see if an internet connection is active
	public boolean checkConnection(){

		// A stored PD_user value skips all network checks and reports the connection as available.
		String user = prefs.getString("PD_user", null);
		
		if(user != null){
			return true;
		}else{
			boolean isReachable = false;
			// The active network is read twice in each check below; a null active network means no
			// connection and makes the check fail.
			ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

			// Fast path taken once a ping has succeeded: the answer comes only from the active
			// network state, with no new ping.
			if(networkReachable){
				// Math.random() * 19 lies in [0, 19), the cast gives 0..18 and the +1 gives 1..19,
				// so only r == 5 clears the flag, about 1 call in 19. The clear does not change
				// this call's result; it sends the next call down the ping path.
				int r = (int)(Math.random() * 19) + 1;
				if(r == 5) networkReachable = false;

				// With networkReachable still true, a dropped network returns false without
				// clearing the flag.
				if(conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnectedOrConnecting()){
					isReachable = true;
				}

				return isReachable;

			}else{

				// Slow path: the ping runs only when the platform reports an active network that
				// is connected or connecting; otherwise isReachable stays false.
				if(conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnectedOrConnecting()){

					// At most one ping thread from this fragment runs at a time; calls made while
					// it is still running reuse its pending result through pingState.
					if(pingThread == null || pingThread.getState() == Thread.State.TERMINATED){

						pingThread = new Thread(new Runnable(){
							@Override
							public void run(){

								int exit;
								Runtime runtime = Runtime.getRuntime();
								try{
									// Runs the device's ping binary for one echo request and
									// blocks this background thread until it exits.
									Process ipProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
									//exit is 0 if ip response was successful
									exit = ipProcess.waitFor();
									ipProcess.destroy();

									// One retry on failure, so a single lost reply does not mark
									// the network unreachable.
									if(exit != 0){
										ipProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
										exit = ipProcess.waitFor();
										ipProcess.destroy();
									}

									// The flag is overwritten both ways, so a failed ping also
									// clears a value set by an earlier success.
									if(exit == 0) 
										networkReachable = true;
									else
										networkReachable = false;

									// Only success resets pingState, moving it from 1 or 2 back to
									// 0; after a failure it keeps its value until the timer or a
									// later successful ping changes it.
									if(networkReachable) pingState = 0;

								}catch(Exception e){
									// Any failure to start or wait for the process is only logged,
									// leaving networkReachable and pingState as they were.
									e.printStackTrace();
								}
							}
						});
						pingThread.start();
					}

					//0: idle, 1: waiting for the ping, 2: timed out
					if(pingState == 0)
					{
						// Starts a 15 second wait. If the ping succeeds first, the ping thread
						// sets pingState back to 0; if not, the timer moves it to 2.
						pingState = 1;
						new TimeoutTimer(15);
					}
					else if(pingState == 2)
					{
						// While pingState is 2 each call returns false, but the code above still
						// starts a fresh ping once the previous thread has terminated, so a later
						// success brings the state back to 0.
						return false;
					}

					// A pending ping (state 1) or a fresh start (state 0) counts as reachable, so
					// the first press after startup sends its code before the ping result is
					// known.
					isReachable = true;
				}

				// False only when the platform reports no connected network.
				return isReachable;
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		// Must finish before onCreateView or any click, since it sets prefs, frequency, deviceType
		// and emitter, which the handlers read.
		super.onCreate(savedInstanceState);

		// Without arguments, frequency and deviceType keep their default of 0, so deviceType 0
		// tables are sent at frequency 0 for the keys that use the argument.
		if(getArguments() != null){
			frequency = getArguments().getInt(frequencyKey);
			deviceType = getArguments().getInt(deviceTypeKey);
		}
		
		// Same default preferences file that sendCommand reads for haptic_feedback.
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		// Uses "1" as its default, unlike the "0" default onClick uses for the same key, so the
		// value before the first click can differ from the one after it when the key is unset.
		skyModel = Integer.parseInt(prefs.getString("sky_model", "1"));

		// The EMITTER preference is an int passed through EmitterType.fromValue, with 0x04 used
		// when it is missing; the resulting emitter is kept for the fragment's lifetime.
		emitter = IrEmitter.create(EmitterType.fromValue(prefs.getInt("EMITTER", 0x04)), getActivity().getApplicationContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		// Inflated without attaching to the container, since the fragment manager adds the
		// returned view itself.
		View v = inflater.inflate(R.layout.fragment_remote_control_2, container, false);

		// Each cast must match the widget type declared in the layout, or a ClassCastException is
		// thrown here. Each view registered below has a matching case in onClick.
		ImageButton pwr = (ImageButton)v.findViewById(R.id.key_2054);
		pwr.setOnClickListener(this);
		ImageButton tv = (ImageButton)v.findViewById(R.id.key_2080);
		tv.setOnClickListener(this);
		ImageButton aud = (ImageButton)v.findViewById(R.id.key_2055);
		aud.setOnClickListener(this);
		Button num0 = (Button)v.findViewById(R.id.key_2039);
		num0.setOnClickListener(this);
		Button num1 = (Button)v.findViewById(R.id.key_2027);
		num1.setOnClickListener(this);
		Button num2 = (Button)v.findViewById(R.id.key_2074);
		num2.setOnClickListener(this);
		Button numBlank = (Button)v.findViewById(R.id.key_2043);
		numBlank.setOnClickListener(this);
		
		// These four colour keys also take long presses, which onLongClick forwards to onClick, so
		// holding one sends its code like a tap.
		ImageView colorG = (ImageView)v.findViewById(R.id.key_2090);
		colorG.setOnClickListener(this);
		colorG.setOnLongClickListener(this);
		ImageView colorW = (ImageView)v.findViewById(R.id.key_2089);
		colorW.setOnClickListener(this);
		colorW.setOnLongClickListener(this);
		ImageView colorR = (ImageView)v.findViewById(R.id.key_2029);
		colorR.setOnClickListener(this);
		colorR.setOnLongClickListener(this);
		ImageView colorB = (ImageView)v.findViewById(R.id.key_2028);
		colorB.setOnClickListener(this);
		colorB.setOnLongClickListener(this);

		ImageButton sav = (ImageButton)v.findViewById(R.id.key_2088);
		sav.setOnClickListener(this);
		ImageButton stv = (ImageButton)v.findViewById(R.id.key_2044);
		stv.setOnClickListener(this);
		ImageButton gd = (ImageButton)v.findViewById(R.id.key_2031);
		gd.setOnClickListener(this);
		ImageButton plpl = (ImageButton)v.findViewById(R.id.key_2072);
		plpl.setOnClickListener(this);
		Button blk = (Button)v.findViewById(R.id.key_2032);
		blk.setOnClickListener(this);
		ImageButton lst = (ImageButton)v.findViewById(R.id.key_2048);
		lst.setOnClickListener(this);
		Button sky = (Button)v.findViewById(R.id.key_2077);
		sky.setOnClickListener(this);

		Button num3 = (Button)v.findViewById(R.id.key_2040);
		num3.setOnClickListener(this);
		Button num4 = (Button)v.findViewById(R.id.key_2042);
		num4.setOnClickListener(this);
		Button num5 = (Button)v.findViewById(R.id.key_2068);
		num5.setOnClickListener(this);
		Button num6 = (Button)v.findViewById(R.id.key_2038);
		num6.setOnClickListener(this);
		Button num7 = (Button)v.findViewById(R.id.key_2091);
		num7.setOnClickListener(this);
		Button num8 = (Button)v.findViewById(R.id.key_2026);
		num8.setOnClickListener(this);

		ImageButton volP = (ImageButton)v.findViewById(R.id.key_2059);
		volP.setOnClickListener(this);
		ImageButton volM = (ImageButton)v.findViewById(R.id.key_2061);
		volM.setOnClickListener(this);
		ImageButton mu = (ImageButton)v.findViewById(R.id.key_2081);
		mu.setOnClickListener(this);
		ImageButton chUp = (ImageButton)v.findViewById(R.id.key_2066);
		chUp.setOnClickListener(this);
		ImageButton bkw = (ImageButton)v.findViewById(R.id.btnBackward);
		bkw.setOnClickListener(this);
		ImageButton ffwd = (ImageButton)v.findViewById(R.id.btnForward);
		ffwd.setOnClickListener(this);

		Button ch1 = (Button)v.findViewById(R.id.key_2012);
		ch1.setOnClickListener(this);
		Button ch2 = (Button)v.findViewById(R.id.key_2013);
		ch2.setOnClickListener(this);
		Button ch3 = (Button)v.findViewById(R.id.key_2014);
		ch3.setOnClickListener(this);
		Button ch4 = (Button)v.findViewById(R.id.key_2016);
		ch4.setOnClickListener(this);
		Button ch5 = (Button)v.findViewById(R.id.key_2017);
		ch5.setOnClickListener(this);
		Button ch6 = (Button)v.findViewById(R.id.key_2018);
		ch6.setOnClickListener(this);
		Button ch7 = (Button)v.findViewById(R.id.key_2019);
		ch7.setOnClickListener(this);
		Button ch8 = (Button)v.findViewById(R.id.key_2020);
		ch8.setOnClickListener(this);
		Button ch9 = (Button)v.findViewById(R.id.key_2021);
		ch9.setOnClickListener(this);
		Button ch0 = (Button)v.findViewById(R.id.key_2011);
		ch0.setOnClickListener(this);
			
		// No view references are kept, so the listeners set here are the only link from these
		// widgets to the fragment.
		return v;
	}

	@Override
	public boolean onLongClick(View v) {
		// Runs the full click path, including the connection check for key_2089 and key_2090 and
		// the click counting.
		onClick(v);
		// Returning true marks the long press as handled, so the platform does not also deliver a
		// normal click for the same press and the code is not sent twice.
		return true;
	}
}
