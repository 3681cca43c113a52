/*
 * Turns taps on a remote-control screen into infrared patterns sent through an IrEmitter. Each key
 * picks a fixed pattern array by the deviceType argument (0, 1 or 2). Four keys first pass an
 * online check, and then also pick by the "tv_model" preference. The lifecycle order matters:
 * newInstance stores the arguments, onCreate reads them and builds the shared prefs and emitter,
 * onCreateView wires the keys to this fragment, and onClick or onLongClick do the dispatch. The
 * online check shares pingOk and pingState across the UI thread, a background ping thread and a
 * Timer thread. While no "PD_user" value is stored, each click also drives the host activity's ad
 * polling.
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
import app.tables.CodecTables;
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
 * Acts as its own click and long-click listener, so every wired key ends in onClick with the
 * tapped view's id as the only input besides stored state.
 */
public class RemoteFragment4 extends Fragment implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * newInstance and onCreate use the same key, so a value written in one is read back by the
	 * other; changing one string without the other loses the argument.
	 */
	private static String frequencyKey = "Frequency";
	/**
	 * Bundle key for the deviceType argument, shared by newInstance and onCreate like the key
	 * above.
	 */
	private static String deviceTypeKey = "DeviceType";
	/**
	 * Counts clicks toward the ad logic at the end of onClick, and only while no "PD_user" value
	 * is stored. It cycles 1, 2, 3 and then resets to 0.
	 */
	private int clickCount;
	/**
	 * Built once in onCreate and used by every sendCommand call, so onClick must not run before
	 * onCreate.
	 */
	private IrEmitter emitter;
	/**
	 * Read from the arguments in onCreate. Each sendCommand call in onClick passes its own literal
	 * frequency instead.
	 */
	private int frequency;
	/**
	 * Chooses which of the three pattern variants each key sends. It is 0 when no arguments were
	 * set, and any value other than 0, 1 or 2 makes every key send nothing.
	 */
	private int deviceType;
	/**
	 * True after a successful ping. While it is true, isOnlineReady skips pinging and only checks
	 * connectivity.
	 */
	private volatile boolean pingOk;
	/**
	 * Default shared preferences set in onCreate. They are read for "PD_user" and "tv_model" on
	 * every click.
	 */
	private SharedPreferences prefs;
	private Thread pingThread;
	/**
	 * Online-check window state with the values 0, 1 or 2. It starts at 0 by Java default, so the
	 * first connected call arms the timer.
	 */
	private volatile byte pingState;

	/**
	 * Stores both values in the fragment's arguments Bundle instead of in fields, so the values
	 * survive the framework re-creating the fragment, when onCreate reads them again.
	 */
	public static RemoteFragment4 newInstance(int frequency, int deviceType) {
		RemoteFragment4 fragment = new RemoteFragment4();
		Bundle b = new Bundle();
		b.putInt(frequencyKey, frequency);
		b.putInt(deviceTypeKey, deviceType);
		fragment.setArguments(b);
		return fragment;
	}

	/**
	 * Sends one pattern: it buzzes first if the user turned that on, then hands the frequency and
	 * pattern to the emitter unchanged.
	 */
	private void sendCommand(int frequency, int[] pattern) {
		// Looks up the preference on each send, so a change to the haptic setting applies from the
		// next key press without re-creating the fragment.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Vibration is off unless "haptic_feedback" is stored as true. The default is false.
		if (prefs.getBoolean("haptic_feedback", false)) {
			// A new HapticFeedback is made for each press that vibrates.
			HapticFeedback h = new HapticFeedback(getActivity().getApplicationContext());
			h.vibrate();
		}
		// Runs on the calling thread, so in onClick the transmit happens on the UI thread.
		emitter.transmit(frequency, pattern);
	}

	/**
	 * Decides whether a gated key may send. A stored "PD_user" skips the whole check. Otherwise a
	 * past successful ping leaves only a connectivity test. Failing that, a background ping is
	 * started, and a 15-second grace window keeps the answer true until the timer expires or a
	 * ping succeeds.
	 */
	public boolean isOnlineReady() {
		// Only presence matters here: any non-null "PD_user" string takes the early return true at
		// the end of the method.
		String jwt = prefs.getString("PD_user", null);
		if (jwt == null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			// Fast path: a previous ping succeeded, so no new ping is started on this call.
			if (pingOk == true) {
				// Math.random() is in [0, 1), so the value before the cast is in [1, 20) and the
				// cast gives an integer from 1 to 19. It equals 5 with chance 1 in 19.
				int rand = (int) (Math.random() * 19 + 1);
				// Clearing the flag makes the next call take the ping path again. This call still
				// returns the connectivity result below.
				if (rand == 5) pingOk = false;
				// getActiveNetworkInfo() returns null with no active network, so the null test
				// must come first or isConnectedOrConnecting would throw.
				if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting())
					return true;
				else return false;
			} else {
				// With no connection, no ping is started and the method returns false at once,
				// whatever pingState holds.
				if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting()) {
					// At most one ping thread runs at a time. A thread still running is left
					// alone, and a new one is made only before the first ping or after the last
					// one finished.
					if (pingThread == null || pingThread.getState() == Thread.State.TERMINATED) {
						pingThread = new Thread(new Runnable() {
							@Override
							public void run() {
								Runtime runtime = Runtime.getRuntime();
								try {
									// Runs the system ping binary for one packet. waitFor blocks
									// this background thread, not the UI thread, until ping exits.
									Process ping = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
									int mExitValue = ping.waitFor();
									ping.destroy();
									// A nonzero exit status gets exactly one retry, so the result
									// is true if either of the two attempts succeeds.
									if (mExitValue != 0) {
										ping = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
										mExitValue = ping.waitFor();
										ping.destroy();
									}
									// Written from the ping thread and read on the UI thread. The
									// fields are volatile but there is no lock, so the UI sees the
									// new value only on a later call.
									pingOk = mExitValue == 0;
									// Setting pingState back to 0 makes the next connected call
									// that reaches the state check arm a fresh 15-second window. A
									// failed ping leaves pingState as it was.
									if (pingOk == true) pingState = 0;
								} catch (Exception e) {
									// An exception from exec or waitFor is only printed, and
									// pingOk keeps its old value.
									e.printStackTrace();
								}
							}
						});
						pingThread.start();
					}
					// pingState cycles 0 -> 1 -> 2. State 0 arms a 15-second DelayTimer and moves
					// to 1. The timer moves it from 1 to 2 when it fires. While in 0 or 1 the call
					// returns true. In 2 it returns false until a successful ping resets it to 0.
					if (pingState == 0) {
						//Start of delay timer
						pingState = 1;
						// dt is not used later. The java.util.Timer inside it has its own thread,
						// which keeps the scheduled task alive and runs it after 15 seconds.
						DelayTimer dt = new DelayTimer(15);
					} else if (pingState == 2) return false;
					return true;
				} else return false;
			}
		}
		// Also reached when "PD_user" is stored, so such users pass every gated key with no
		// network or ping check.
		return true;
	}

	/**
	 * Dispatches by view id. Keys send only when the activity reports an emitter, and the ad
	 * counting and the no-emitter toast below run for every click either way.
	 */
	@Override
	public void onClick(View v) {
		// The cast assumes the host activity is MainActivity. Any other host throws
		// ClassCastException on the first click.
		MainActivity activity = ((MainActivity) getActivity());
		// With no emitter, the whole switch is skipped and the no-emitter toast at the end tells
		// the user.
		if (activity.emitterDetected) {
			// Each case maps one key to three pattern arrays, one per deviceType. Unknown ids fall
			// to default and send nothing.
			switch (v.getId()) {
				// Example: with deviceType 1, this key sends CodecTables.longCodeTable116 with
				// frequency 38028. With deviceType 5, the inner default is taken and nothing is
				// sent, with no message.
				case R.id.key_2011:
					// Every ungated key uses the same literal frequency for all three variants.
					// Only the pattern array changes with deviceType.
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable115);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable116);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable117);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2012:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable88);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable89);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable90);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2013:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable91);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable92);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable93);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2014:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable94);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable95);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable96);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2016:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable97);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable98);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable99);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2017:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable100);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable101);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable102);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2018:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable103);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable104);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable105);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2019:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable106);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable107);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable108);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2020:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable109);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable110);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable111);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2021:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable112);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable113);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable114);
							break;
						default:
							break;
					}
					break;
				// The case order here does not match the layout or the table numbers. Each case
				// stands alone because every branch ends in break.
				case R.id.btnBackward:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable82);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable83);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable84);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2026:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable61);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable62);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable63);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2028:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable25);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable26);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable27);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2029:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable22);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable23);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable24);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2031:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable34);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable35);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable36);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2032:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable40);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable41);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable42);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2033:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable13);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable14);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable15);
							break;
						default:
							break;
					}
					break;
				// Same three-way pick by deviceType as the other ungated keys, using the tables
				// numbered 85 to 87.
				case R.id.btnForward:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable85);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable86);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable87);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2038:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable55);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable56);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable57);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2039:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable07);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable08);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable09);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2042:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable49);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable50);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable51);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2043:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable43);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable44);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable45);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2044:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable31);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable32);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable33);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2047:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable46);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable47);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable48);
							break;
						default:
							break;
					}
					break;
				// This button and R.id.key_2055, R.id.key_2089 and R.id.key_2090 go through isOnlineReady()
				// first. They then pick the pattern by both deviceType and the "tv_model"
				// preference.
				case R.id.key_2048:
					// The online check runs before the tv_model lookup, so a failed check shows
					// the toast and neither reads the preference nor sends anything.
					if (isOnlineReady()) {
						// There is no default branch: a deviceType other than 0, 1 or 2 passes the
						// online check and then sends nothing.
						switch (deviceType) {
							case 0:
								// "tv_model" is stored as a string and parsed on each press,
								// defaulting to "0" when absent. A non-numeric value makes
								// parseInt throw NumberFormatException. A number outside 0 to 11
								// matches no case, so nothing is sent.
								switch (Integer.parseInt(prefs.getString("tv_model", "0"))) {
									case 0:
										// Unlike the ungated keys, the frequency here depends on
										// the model: models 0, 1, 5 and 10 use 38380, model 2 uses
										// 39857, models 3 and 4 use 36044, model 7 uses 37010, and
										// models 6, 8, 9 and 11 use 38028.
										sendCommand(38380, TvModel0Codes.codeTable052);
										break;
									case 1:
										sendCommand(38380, TvModel1Codes.codeTable049);
										break;
									case 2:
										sendCommand(39857, TvModel2Codes.codeTable058);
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
										sendCommand(38028, TvModel6Codes.codeTable043);
										break;
									case 7:
										sendCommand(37010, TvModel7Codes.codeTable052);
										break;
									case 8:
										sendCommand(38028, TvModel8Codes.codeTable049);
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
								// Same model-to-frequency mapping as the deviceType 0 branch. Only
								// the pattern arrays differ.
								switch (Integer.parseInt(prefs.getString("tv_model", "0"))) {
									case 0:
										sendCommand(38380, TvModel0Codes.codeTable053);
										break;
									case 1:
										sendCommand(38380, TvModel1Codes.codeTable050);
										break;
									case 2:
										sendCommand(39857, TvModel2Codes.codeTable059);
										break;
									case 3:
										sendCommand(36044, TvModel3Codes.wideTable7);
										break;
									case 4:
										sendCommand(36044, TvModel4Codes.widthTable50);
										break;
									case 5:
										sendCommand(38380, TvModel5Codes.tableAltLowerA);
										break;
									case 6:
										sendCommand(38028, TvModel6Codes.codeTable044);
										break;
									case 7:
										sendCommand(37010, TvModel7Codes.codeTable053);
										break;
									case 8:
										sendCommand(38028, TvModel8Codes.codeTable050);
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
								// Third variant of the same mapping. Each model class supplies
								// three adjacent arrays for this key, one per deviceType.
								switch (Integer.parseInt(prefs.getString("tv_model", "0"))) {
									case 0:
										sendCommand(38380, TvModel0Codes.codeTable054);
										break;
									case 1:
										sendCommand(38380, TvModel1Codes.codeTable051);
										break;
									case 2:
										sendCommand(39857, TvModel2Codes.codeTable060);
										break;
									case 3:
										sendCommand(36044, TvModel3Codes.narrowTable7);
										break;
									case 4:
										sendCommand(36044, TvModel4Codes.widthTable51);
										break;
									case 5:
										sendCommand(38380, TvModel5Codes.tableAltLowerB);
										break;
									case 6:
										sendCommand(38028, TvModel6Codes.codeTable045);
										break;
									case 7:
										sendCommand(37010, TvModel7Codes.codeTable054);
										break;
									case 8:
										sendCommand(38028, TvModel8Codes.codeTable051);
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
					} else {
						// Reached whenever isOnlineReady() returns false, for example with no
						// active network or after the 15-second window has expired without a
						// successful ping.
						Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
					}
					break;
				// Ungated key: it sends straight away, with no online check and no tv_model
				// lookup.
				case R.id.key_2049:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable118);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable119);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable120);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2054:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable01);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable02);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable03);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2055:
					// Gated like the key above: the online check comes first, then the pattern is
					// picked by deviceType and "tv_model".
					if (isOnlineReady()) {
						switch (deviceType) {
							case 0:
								// Example: with deviceType 0 and "tv_model" "3", this sends
								// TvModel3Codes.smallTable1 at 36044. With "tv_model" absent it
								// reads "0" and sends TvModel0Codes.codeTable001 at 38380.
								switch (Integer.parseInt(prefs.getString("tv_model", "0"))) {
									case 0:
										sendCommand(38380, TvModel0Codes.codeTable001);
										break;
									case 1:
										sendCommand(38380, TvModel1Codes.codeTable001);
										break;
									case 2:
										sendCommand(39857, TvModel2Codes.codeTable001);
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
										sendCommand(38028, TvModel6Codes.codeTable001);
										break;
									case 7:
										sendCommand(37010, TvModel7Codes.codeTable001);
										break;
									case 8:
										sendCommand(38028, TvModel8Codes.codeTable001);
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
								switch (Integer.parseInt(prefs.getString("tv_model", "0"))) {
									case 0:
										sendCommand(38380, TvModel0Codes.codeTable002);
										break;
									case 1:
										sendCommand(38380, TvModel1Codes.codeTable002);
										break;
									case 2:
										sendCommand(39857, TvModel2Codes.codeTable002);
										break;
									case 3:
										sendCommand(36044, TvModel3Codes.wideTable1);
										break;
									case 4:
										sendCommand(36044, TvModel4Codes.widthTable02);
										break;
									case 5:
										sendCommand(38380, TvModel5Codes.tableLowerB);
										break;
									case 6:
										sendCommand(38028, TvModel6Codes.codeTable002);
										break;
									case 7:
										sendCommand(37010, TvModel7Codes.codeTable002);
										break;
									case 8:
										sendCommand(38028, TvModel8Codes.codeTable002);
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
								switch (Integer.parseInt(prefs.getString("tv_model", "0"))) {
									case 0:
										sendCommand(38380, TvModel0Codes.codeTable003);
										break;
									case 1:
										sendCommand(38380, TvModel1Codes.codeTable003);
										break;
									case 2:
										sendCommand(39857, TvModel2Codes.codeTable003);
										break;
									case 3:
										sendCommand(36044, TvModel3Codes.narrowTable1);
										break;
									case 4:
										sendCommand(36044, TvModel4Codes.widthTable03);
										break;
									case 5:
										sendCommand(38380, TvModel5Codes.tableLowerC);
										break;
									case 6:
										sendCommand(38028, TvModel6Codes.codeTable003);
										break;
									case 7:
										sendCommand(37010, TvModel7Codes.codeTable003);
										break;
									case 8:
										sendCommand(38028, TvModel8Codes.codeTable003);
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
					} else {
						// Same toast as the other gated keys. A failed check consumes the click
						// without sending.
						Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.key_2059:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable70);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable71);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable72);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2061:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable73);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable74);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable75);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2064:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable67);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable68);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable69);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2066:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable79);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable80);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable81);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2068:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable52);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable53);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable54);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2072:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable37);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable38);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable39);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2077:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable10);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable11);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable12);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2081:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable76);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable77);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable78);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2084:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable04);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable05);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable06);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2088:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable28);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable29);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable30);
							break;
						default:
							break;
					}
					break;
				case R.id.key_2089:
					// This key is also wired for long press in onCreateView, so each long press
					// runs this online check again.
					if (isOnlineReady()) {
						switch (deviceType) {
							case 0:
								switch (Integer.parseInt(prefs.getString("tv_model", "0"))) {
									case 0:
										sendCommand(38380, TvModel0Codes.codeTable022);
										break;
									case 1:
										sendCommand(38380, TvModel1Codes.codeTable019);
										break;
									case 2:
										sendCommand(39857, TvModel2Codes.codeTable019);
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
										sendCommand(38028, TvModel6Codes.codeTable016);
										break;
									case 7:
										sendCommand(37010, TvModel7Codes.codeTable022);
										break;
									case 8:
										sendCommand(38028, TvModel8Codes.codeTable019);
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
								switch (Integer.parseInt(prefs.getString("tv_model", "0"))) {
									case 0:
										sendCommand(38380, TvModel0Codes.codeTable023);
										break;
									case 1:
										sendCommand(38380, TvModel1Codes.codeTable020);
										break;
									case 2:
										sendCommand(39857, TvModel2Codes.codeTable020);
										break;
									case 3:
										sendCommand(36044, TvModel3Codes.wideTable3);
										break;
									case 4:
										sendCommand(36044, TvModel4Codes.widthTable17);
										break;
									case 5:
										sendCommand(38380, TvModel5Codes.tableLowerW);
										break;
									case 6:
										sendCommand(38028, TvModel6Codes.codeTable017);
										break;
									case 7:
										sendCommand(37010, TvModel7Codes.codeTable023);
										break;
									case 8:
										sendCommand(38028, TvModel8Codes.codeTable020);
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
								switch (Integer.parseInt(prefs.getString("tv_model", "0"))) {
									case 0:
										sendCommand(38380, TvModel0Codes.codeTable024);
										break;
									case 1:
										sendCommand(38380, TvModel1Codes.codeTable021);
										break;
									case 2:
										sendCommand(39857, TvModel2Codes.codeTable021);
										break;
									case 3:
										sendCommand(36044, TvModel3Codes.narrowTable3);
										break;
									case 4:
										sendCommand(36044, TvModel4Codes.widthTable18);
										break;
									case 5:
										sendCommand(38380, TvModel5Codes.tableLowerX);
										break;
									case 6:
										sendCommand(38028, TvModel6Codes.codeTable018);
										break;
									case 7:
										sendCommand(37010, TvModel7Codes.codeTable024);
										break;
									case 8:
										sendCommand(38028, TvModel8Codes.codeTable021);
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
					} else {
						Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.key_2090:
					// Also long-press wired. With deviceType 2 and "tv_model" "7", it sends
					// TvModel7Codes.codeTable021 at 37010.
					if (isOnlineReady()) {
						switch (deviceType) {
							case 0:
								switch (Integer.parseInt(prefs.getString("tv_model", "0"))) {
									case 0:
										sendCommand(38380, TvModel0Codes.codeTable019);
										break;
									case 1:
										sendCommand(38380, TvModel1Codes.codeTable016);
										break;
									case 2:
										sendCommand(39857, TvModel2Codes.codeTable016);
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
										sendCommand(38028, TvModel6Codes.codeTable013);
										break;
									case 7:
										sendCommand(37010, TvModel7Codes.codeTable019);
										break;
									case 8:
										sendCommand(38028, TvModel8Codes.codeTable016);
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
								switch (Integer.parseInt(prefs.getString("tv_model", "0"))) {
									case 0:
										sendCommand(38380, TvModel0Codes.codeTable020);
										break;
									case 1:
										sendCommand(38380, TvModel1Codes.codeTable017);
										break;
									case 2:
										sendCommand(39857, TvModel2Codes.codeTable017);
										break;
									case 3:
										sendCommand(36044, TvModel3Codes.wideTable2);
										break;
									case 4:
										sendCommand(36044, TvModel4Codes.widthTable14);
										break;
									case 5:
										sendCommand(38380, TvModel5Codes.tableLowerT);
										break;
									case 6:
										sendCommand(38028, TvModel6Codes.codeTable014);
										break;
									case 7:
										sendCommand(37010, TvModel7Codes.codeTable020);
										break;
									case 8:
										sendCommand(38028, TvModel8Codes.codeTable017);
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
								switch (Integer.parseInt(prefs.getString("tv_model", "0"))) {
									case 0:
										sendCommand(38380, TvModel0Codes.codeTable021);
										break;
									case 1:
										sendCommand(38380, TvModel1Codes.codeTable018);
										break;
									case 2:
										sendCommand(39857, TvModel2Codes.codeTable018);
										break;
									case 3:
										sendCommand(36044, TvModel3Codes.narrowTable2);
										break;
									case 4:
										sendCommand(36044, TvModel4Codes.widthTable15);
										break;
									case 5:
										sendCommand(38380, TvModel5Codes.tableLowerU);
										break;
									case 6:
										sendCommand(38028, TvModel6Codes.codeTable015);
										break;
									case 7:
										sendCommand(37010, TvModel7Codes.codeTable021);
										break;
									case 8:
										sendCommand(38028, TvModel8Codes.codeTable018);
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
					} else {
						Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.no_internet_toast), Toast.LENGTH_LONG).show();
					}
					break;
				// Last ungated key, using the tables numbered 58 to 60 with frequency 38028.
				case R.id.key_2091:
					switch (deviceType) {
						case 0:
							sendCommand(38028, CodecTables.shortCodeTable58);
							break;
						case 1:
							sendCommand(38028, CodecTables.longCodeTable59);
							break;
						case 2:
							sendCommand(38028, CodecTables.wideCodeTable60);
							break;
						default:
							break;
					}
					break;
				// Ids not listed above, such as views that share this listener but have no case,
				// are ignored.
				default:
					break;
			}
		}

		//Ad logic
		if (prefs.getString("PD_user", null) == null) {
			// Incremented before the checks, so the third click since the last reset sees
			// clickCount == 3.
			clickCount++;
			// The first poll starts only on a click where clickCount is exactly 3. Example: clicks
			// 1 and 2 do nothing, and click 3 starts polling if the activity allows ads.
			if (activity.getAdPollTimer() == null && activity.isAdAllowed() && clickCount == 3) { //Initial ad
				activity.startAdPoll();
			} else if (activity.getAdPollTimer() != null && activity.isAdAllowed()) { //Ads proceeding initial ad
				activity.cancelAdPoll();
				activity.startAdPoll();
			}
			// Resets at each multiple of 3, so clickCount stays from 0 to 3 and the start
			// condition can match again on every third click until polling begins.
			if (clickCount % 3 == 0) clickCount = 0;
		}
		// Shown after the ad logic, so the no-emitter toast appears on every click while no
		// emitter is detected.
		if (!activity.emitterDetected)
			Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.emitter_not_found_toast), Toast.LENGTH_LONG).show();
	}

	/**
	 * Restores the arguments and builds the preferences and emitter that onClick and isOnlineReady
	 * depend on.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, both fields keep their default of 0, so keys send the deviceType 0
		// patterns.
		if (getArguments() != null) {
			frequency = getArguments().getInt(frequencyKey);
			deviceType = getArguments().getInt(deviceTypeKey);
		}
		// Default shared preferences resolve to the same store whether the lookup uses the
		// application context or the activity, so this matches the lookup in sendCommand.
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		// 4 is used when no "EMITTER" value has been stored. The number is passed to
		// EmitterType.fromValue as is.
		int di = prefs.getInt("EMITTER", 4);
		EmitterType et = EmitterType.fromValue(di);
		// The emitter gets the application context, so it is not tied to the activity instance
		// that hosts this fragment.
		emitter = IrEmitter.create(et, getActivity().getApplicationContext());
	}

	/**
	 * Inflates the layout with attachToRoot false, because the fragment framework attaches the
	 * returned view itself. Then it points every key at this fragment.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//Layout inflation
		View fragmentLayout = inflater.inflate(R.layout.fragment_remote_4, container, false);
		//Listener referencing
		((ImageButton) fragmentLayout.findViewById(R.id.key_2054)).setOnClickListener(this);
		((Button) fragmentLayout.findViewById(R.id.key_2084)).setOnClickListener(this);
		((ImageButton) fragmentLayout.findViewById(R.id.key_2055)).setOnClickListener(this);
		((Button) fragmentLayout.findViewById(R.id.key_2039)).setOnClickListener(this);
		((Button) fragmentLayout.findViewById(R.id.key_2077)).setOnClickListener(this);
		((Button) fragmentLayout.findViewById(R.id.key_2033)).setOnClickListener(this);
		//Buttons that also repeat their command on long press
		ImageView repeatingButton = (ImageView) fragmentLayout.findViewById(R.id.key_2090);
		// Only these four keys get a long-click listener. Every other key reacts to short taps
		// only.
		repeatingButton.setOnClickListener(this);
		repeatingButton.setOnLongClickListener(this);
		repeatingButton = (ImageView) fragmentLayout.findViewById(R.id.key_2089);
		repeatingButton.setOnClickListener(this);
		repeatingButton.setOnLongClickListener(this);
		repeatingButton = (ImageView) fragmentLayout.findViewById(R.id.key_2029);
		repeatingButton.setOnClickListener(this);
		repeatingButton.setOnLongClickListener(this);
		repeatingButton = (ImageView) fragmentLayout.findViewById(R.id.key_2028);
		repeatingButton.setOnClickListener(this);
		repeatingButton.setOnLongClickListener(this);
		((ImageButton) fragmentLayout.findViewById(R.id.key_2088)).setOnClickListener(this);
		((ImageButton) fragmentLayout.findViewById(R.id.key_2044)).setOnClickListener(this);
		((ImageButton) fragmentLayout.findViewById(R.id.key_2031)).setOnClickListener(this);
		((ImageButton) fragmentLayout.findViewById(R.id.key_2072)).setOnClickListener(this);
		((Button) fragmentLayout.findViewById(R.id.key_2032)).setOnClickListener(this);
		((Button) fragmentLayout.findViewById(R.id.key_2043)).setOnClickListener(this);
		((Button) fragmentLayout.findViewById(R.id.key_2047)).setOnClickListener(this);
		((Button) fragmentLayout.findViewById(R.id.key_2042)).setOnClickListener(this);
		((Button) fragmentLayout.findViewById(R.id.key_2068)).setOnClickListener(this);
		((Button) fragmentLayout.findViewById(R.id.key_2038)).setOnClickListener(this);
		((Button) fragmentLayout.findViewById(R.id.key_2091)).setOnClickListener(this);
		((Button) fragmentLayout.findViewById(R.id.key_2026)).setOnClickListener(this);
		((ImageButton) fragmentLayout.findViewById(R.id.key_2048)).setOnClickListener(this);
		((ImageButton) fragmentLayout.findViewById(R.id.key_2064)).setOnClickListener(this);
		((Button) fragmentLayout.findViewById(R.id.key_2049)).setOnClickListener(this);
		((ImageButton) fragmentLayout.findViewById(R.id.key_2059)).setOnClickListener(this);
		((ImageButton) fragmentLayout.findViewById(R.id.key_2061)).setOnClickListener(this);
		((ImageButton) fragmentLayout.findViewById(R.id.key_2081)).setOnClickListener(this);
		((ImageButton) fragmentLayout.findViewById(R.id.key_2066)).setOnClickListener(this);
		((ImageButton) fragmentLayout.findViewById(R.id.btnBackward)).setOnClickListener(this);
		((ImageButton) fragmentLayout.findViewById(R.id.btnForward)).setOnClickListener(this);
		((Button) fragmentLayout.findViewById(R.id.key_2012)).setOnClickListener(this);
		((Button) fragmentLayout.findViewById(R.id.key_2013)).setOnClickListener(this);
		((Button) fragmentLayout.findViewById(R.id.key_2014)).setOnClickListener(this);
		((Button) fragmentLayout.findViewById(R.id.key_2016)).setOnClickListener(this);
		((Button) fragmentLayout.findViewById(R.id.key_2017)).setOnClickListener(this);
		((Button) fragmentLayout.findViewById(R.id.key_2018)).setOnClickListener(this);
		((Button) fragmentLayout.findViewById(R.id.key_2019)).setOnClickListener(this);
		((Button) fragmentLayout.findViewById(R.id.key_2020)).setOnClickListener(this);
		((Button) fragmentLayout.findViewById(R.id.key_2021)).setOnClickListener(this);
		((Button) fragmentLayout.findViewById(R.id.key_2011)).setOnClickListener(this);
		// Keys wired here but missing a case in onClick would be ignored by its default branch.
		return fragmentLayout;
	}

	/**
	 * Makes a long press on the four keys wired for it behave like a tap.
	 */
	@Override
	public boolean onLongClick(View view) {
		// Sends the key's command once per long-press event through the same path as a tap,
		// including the online check, the ad counting and the no-emitter toast.
		onClick(view);
		// Returning true consumes the long press, so the framework does not also deliver a click
		// on release and the command is not sent twice.
		return true;
	}

	/**
	 * One-shot countdown that marks the online check as expired by moving pingState from 1 to 2.
	 */
	class DelayTimer {
		/**
		 * Kept in a field so that the task can cancel its own Timer after running.
		 */
		Timer timer;

		/**
		 * Starts the countdown right away. Building a DelayTimer is enough, and callers need no
		 * reference to it.
		 */
		DelayTimer(int seconds) {
			timer = new Timer();
			// A single delay with no repeat period: 15 seconds becomes 15 * 1000 = 15000
			// milliseconds.
			timer.schedule(new DelayTask(), seconds * 1000);
		}

		/**
		 * An inner class, so it reads and writes pingState of the enclosing fragment through
		 * DelayTimer's outer instance.
		 */
		class DelayTask extends TimerTask {
			@Override
			public void run() {
				// Runs on the Timer's own thread and moves pingState to 2 only while the window is
				// still open.
				if (pingState == 1) pingState = 2;
				// Ends the Timer's thread after this single run, whether or not pingState changed,
				// so each DelayTimer uses one thread for at most 15 seconds.
				timer.cancel();
			}
		}
	}
}
