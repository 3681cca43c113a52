/*
 * Shows a grid of remote buttons and, on each press, sends one of a set of fixed IR timing tables
 * through an IrEmitter, picking the table from the pressed button and the device type passed to
 * newInstance. Before sending, canTransmit lets a press through at once when a "PD_user"
 * preference is stored. Otherwise it needs an active network, and it tracks a background ping plus
 * a 15 second window whose state lives in volatile fields shared by the UI thread, the ping thread
 * and a Timer thread. After each press made without that preference, onClick counts presses and
 * calls the host MainActivity's ad poll methods. onCreate must run before any click, because it
 * sets prefs and the emitter that canTransmit and transmit use.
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
import app.tables2.TvModel4Codes;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens for clicks on every command view and for long clicks on four of them; both kinds end in
 * onClick.
 */
public class RemoteControlFragment4 extends Fragment implements View.OnClickListener,View.OnLongClickListener {

	/**
	 * Bundle keys shared by newInstance and onCreate; renaming the key on only one side leaves the
	 * matching field at 0.
	 */
	private static String frequencyKey = "Frequency";
	private static String deviceTypeKey = "DeviceType";

	/**
	 * Both are read once in onCreate. deviceType picks one of the three tables in each button's
	 * group (0, 1 or 2), and any other value makes every button send nothing.
	 */
	private int frequency, deviceType;
	/**
	 * Created in onCreate from the stored EMITTER preference; transmit calls it directly, so it is
	 * null until onCreate has run.
	 */
	private IrEmitter moduazikk;

	/**
	 * Counts presses made while no PD_user value is stored; it only climbs from 0 to 3 before
	 * onClick sets it back to 0.
	 */
	private int retryCount;
	/**
	 * Default shared preferences, set in onCreate; both canTransmit and onClick read PD_user from
	 * it.
	 */
	private SharedPreferences prefs;
	/**
	 * Becomes true once the background ping reports exit code 0; canTransmit clears it again at
	 * random, about once in 19 calls, to force a new check.
	 */
	private volatile boolean pingSucceeded;
	/**
	 * Starts at 0 as the field default. canTransmit sets it to 1, CooldownTask sets it to 2, and a
	 * successful ping sets it back to 0.
	 */
	private volatile byte pingState;
	/**
	 * Keeps the last ping thread, so a new one starts only when none exists or the previous one
	 * has terminated.
	 */
	private Thread pingThread;


	/**
	 * Stores both values in the arguments Bundle, which the framework keeps across fragment
	 * recreation; onCreate reads them back.
	 */
	public static RemoteControlFragment4 newInstance(int frequency, int deviceType)
	{
		RemoteControlFragment4 mFragment = new RemoteControlFragment4();
		Bundle bundle = new Bundle();
		bundle.putInt(frequencyKey, frequency);
		bundle.putInt(deviceTypeKey, deviceType);
		mFragment.setArguments(bundle);

		return mFragment;
	}


	/**
	 * Sends the given pattern unchanged at the given frequency. It does no canTransmit check of
	 * its own, so every caller in onClick checks first.
	 */
	private void transmit(int frequency, int[] pattern) {
		// vibrate first when haptic feedback is enabled
		SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(getActivity());
		// The preference defaults to false, so there is no vibration until the setting has been
		// stored as true.
		boolean isChecked = prefs.getBoolean("haptic_feedback", false);
		if (isChecked) {
			new HapticFeedback( getActivity().getApplicationContext() )
					.vibrate();
		}
		// Runs on the UI thread that delivered the click.
		moduazikk.transmit(frequency, pattern);

	}

	/**
	 * Decides whether a press may be sent. With PD_user stored it returns true at once. After a
	 * successful ping it returns the current network state. Without one, it needs a connected or
	 * connecting network, starts a ping thread if none is running, and allows presses during a 15
	 * second window; once that window expires it refuses until a ping succeeds. Example: a first
	 * press at 0 s opens the window and returns true, a press at 10 s returns true, and a press at
	 * 20 s with every ping failed returns false.
	 */
	public boolean canTransmit() {

		String user = prefs.getString("PD_user",null);
		// Any non-null stored value skips all network and ping checks.
		if(user != null){
			return true;
		} else {

			// Fetched on each call; getActivity() must be non-null here, so the fragment has to be
			// attached.
			ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

			if (pingSucceeded) {
				// Math.random() is in [0, 1), so r ranges from 1 to 19 and r == 5 has a 1 in 19
				// chance; for example 0.22 * 19 + 1 = 5.18 truncates to 5.
				int r = (int) ( Math.random() * 19 + 1);
				if (r == 5) {
					// Clearing the flag still lets this call return true if the network is
					// connected; the next call takes the ping path and starts a fresh ping.
					pingSucceeded = false;
				}

				// With no active network this returns false even though a ping once succeeded.
				if (cm.getActiveNetworkInfo() == null) return false;
				return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
			} else {
				// Without a connected or connecting network the press is refused at once and no
				// ping starts.
				if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting()) {

					// At most one ping thread runs at a time; a click made while it is still
					// running relies on the result it will store later.
					if(pingThread==null || pingThread.getState() == Thread.State.TERMINATED)
					{
						// The ping runs off the UI thread because Process.waitFor blocks until the
						// command exits.
						pingThread = new Thread(new Runnable() {
							@Override
							public void run() {
								Runtime runtime = Runtime.getRuntime();
								try {
									// Sends one echo request; exit code 0 means a reply came back.
									Process ping = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
									int res = ping.waitFor();
									ping.destroy();
									// A second attempt is made only when the first failed, so one
									// lost reply alone does not leave pingSucceeded false.
									if(res != 0) {
										ping = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
										res = ping.waitFor();
										ping.destroy();
									}
									// pingSucceeded and pingState are written from this background
									// thread and read on the UI thread, so a result may only be seen
									// on a later click.
									pingSucceeded = (res == 0);
									// Because of this reset, if pingSucceeded is later cleared at
									// random, the next check opens a new 15 second window instead
									// of refusing at once.
									if (pingSucceeded) {
										pingState=0;
									}
								} catch (Exception ex) {
									// If exec or waitFor throws, pingSucceeded and pingState keep
									// their earlier values.
									ex.printStackTrace();
								}
							}
						});
						// canTransmit does not wait for this thread, so the current press is
						// decided by the window state alone.
						pingThread.start();
					}

					// 0: start a 15 second window, 1: window running, 2: window expired
					if (pingState == 0) {
						// The window opens on the first press that reaches this branch; later
						// presses inside it see 1 and return true.
						pingState = 1;
						// Each CooldownTimer owns its own Timer thread and moves pingState from 1 to 2
						// after the given number of seconds, e.g. 15 gives a delay of 15000 ms.
						new CooldownTimer(15);
					} else if (pingState == 2) {
						// Presses stay refused until a ping succeeds, because only the ping thread
						// moves pingState away from 2.
						return false;
					}

					return true;
				} else {
					return false;
				}
			}
		}
	}

	/**
	 * When the host reports an emitter, it checks canTransmit and then either sends the table
	 * chosen by the view id and deviceType or shows send_error. The retryCount handling and the
	 * no-emitter message below run for every click, whether or not anything was sent.
	 */
	@Override
	public void onClick(View v) {
		// Throws ClassCastException if the fragment is attached to any other activity type.
		MainActivity activity = (MainActivity) getActivity();
		// Without a detected emitter no table is sent and canTransmit is not called, so no ping
		// thread or window starts.
		if (activity.emitterDetected) {
			switch (v.getId()) {
				case R.id.command1:
					if (canTransmit()) {
						// Most buttons own three consecutive tables, one per device type; for
						// example, command2 with deviceType 1 sends widthTable05.
						switch (deviceType) {
							case 0: transmit(frequency, TvModel4Codes.widthTable01);
								break;
							case 1: transmit(frequency, TvModel4Codes.widthTable02);
								break;
							case 2: transmit(frequency, TvModel4Codes.widthTable03);
								break;
							// A device type other than 0, 1 or 2 sends nothing and shows no error,
							// although canTransmit has already run.
							default: break;
						}
					} else {
						// A refused press sends nothing, but the counting below still runs.
						Toast.makeText(getActivity().getApplicationContext(),getResources().getText(R.string.send_error),Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.command2:
					if (canTransmit()) {
						switch (deviceType) {
							case 0: transmit(frequency, TvModel4Codes.widthTable04);
								break;
							case 1: transmit(frequency, TvModel4Codes.widthTable05);
								break;
							case 2: transmit(frequency, TvModel4Codes.widthTable06);
								break;
							default: break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(),getResources().getText(R.string.send_error),Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.command3:
					if (canTransmit()) {
						switch (deviceType) {
							case 0: transmit(frequency, TvModel4Codes.widthTable07);
								break;
							case 1: transmit(frequency, TvModel4Codes.widthTable08);
								break;
							case 2: transmit(frequency, TvModel4Codes.widthTable09);
								break;
							default: break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(),getResources().getText(R.string.send_error),Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.command4:
					if (canTransmit()) {
						switch (deviceType) {
							case 0: transmit(frequency, TvModel4Codes.widthTable10);
								break;
							case 1: transmit(frequency, TvModel4Codes.widthTable11);
								break;
							case 2: transmit(frequency, TvModel4Codes.widthTable12);
								break;
							default: break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(),getResources().getText(R.string.send_error),Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.command5:
					if (canTransmit()) {
						switch (deviceType) {
							case 0: transmit(frequency, TvModel4Codes.widthTable13);
								break;
							case 1: transmit(frequency, TvModel4Codes.widthTable14);
								break;
							case 2: transmit(frequency, TvModel4Codes.widthTable15);
								break;
							default: break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(),getResources().getText(R.string.send_error),Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.command6:
					if (canTransmit()) {
						switch (deviceType) {
							case 0: transmit(frequency, TvModel4Codes.widthTable16);
								break;
							case 1: transmit(frequency, TvModel4Codes.widthTable17);
								break;
							case 2: transmit(frequency, TvModel4Codes.widthTable18);
								break;
							default: break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(),getResources().getText(R.string.send_error),Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.command7:
					if (canTransmit()) {
						switch (deviceType) {
							case 0: transmit(frequency, TvModel4Codes.widthTable19);
								break;
							case 1: transmit(frequency, TvModel4Codes.widthTable20);
								break;
							case 2: transmit(frequency, TvModel4Codes.widthTable21);
								break;
							default: break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(),getResources().getText(R.string.send_error),Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.command_volup:
					if (canTransmit()) {
						switch (deviceType) {
							case 0: transmit(frequency, TvModel4Codes.widthTable22);
								break;
							case 1: transmit(frequency, TvModel4Codes.widthTable23);
								break;
							case 2: transmit(frequency, TvModel4Codes.widthTable24);
								break;
							default: break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(),getResources().getText(R.string.send_error),Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.command_chanup:
					if (canTransmit()) {
						switch (deviceType) {
							case 0: transmit(frequency, TvModel4Codes.widthTable25);
								break;
							case 1: transmit(frequency, TvModel4Codes.widthTable26);
								break;
							case 2: transmit(frequency, TvModel4Codes.widthTable27);
								break;
							default: break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(),getResources().getText(R.string.send_error),Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.command_power:
					if (canTransmit()) {
						switch (deviceType) {
							case 0: transmit(frequency, TvModel4Codes.widthTable28);
								break;
							case 1: transmit(frequency, TvModel4Codes.widthTable29);
								break;
							case 2: transmit(frequency, TvModel4Codes.widthTable30);
								break;
							default: break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(),getResources().getText(R.string.send_error),Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.command12:
					if (canTransmit()) {
						switch (deviceType) {
							case 0: transmit(frequency, TvModel4Codes.widthTable31);
								break;
							case 1: transmit(frequency, TvModel4Codes.widthTable32);
								break;
							case 2: transmit(frequency, TvModel4Codes.widthTable33);
								break;
							default: break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(),getResources().getText(R.string.send_error),Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.command13:
					if (canTransmit()) {
						switch (deviceType) {
							case 0: transmit(frequency, TvModel4Codes.widthTable34);
								break;
							case 1: transmit(frequency, TvModel4Codes.widthTable35);
								break;
							case 2: transmit(frequency, TvModel4Codes.widthTable36);
								break;
							default: break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(),getResources().getText(R.string.send_error),Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.command14:
					if (canTransmit()) {
						switch (deviceType) {
							case 0: transmit(frequency, TvModel4Codes.widthTable37);
								break;
							case 1: transmit(frequency, TvModel4Codes.widthTable38);
								break;
							case 2: transmit(frequency, TvModel4Codes.widthTable39);
								break;
							default: break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(),getResources().getText(R.string.send_error),Toast.LENGTH_LONG).show();
					}
					break;
				// Sends the same three tables as command14.
				case R.id.command11:
					if (canTransmit()) {
						switch (deviceType) {
							case 0: transmit(frequency, TvModel4Codes.widthTable37);
								break;
							case 1: transmit(frequency, TvModel4Codes.widthTable38);
								break;
							case 2: transmit(frequency, TvModel4Codes.widthTable39);
								break;
							default: break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(),getResources().getText(R.string.send_error),Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.command_voldown:
					if (canTransmit()) {
						switch (deviceType) {
							case 0: transmit(frequency, TvModel4Codes.widthTable40);
								break;
							case 1: transmit(frequency, TvModel4Codes.widthTable41);
								break;
							case 2: transmit(frequency, TvModel4Codes.widthTable42);
								break;
							default: break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(),getResources().getText(R.string.send_error),Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.command15:
					if (canTransmit()) {
						switch (deviceType) {
							case 0: transmit(frequency, TvModel4Codes.widthTable43);
								break;
							case 1: transmit(frequency, TvModel4Codes.widthTable44);
								break;
							case 2: transmit(frequency, TvModel4Codes.widthTable45);
								break;
							default: break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(),getResources().getText(R.string.send_error),Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.command16:
					if (canTransmit()) {
						switch (deviceType) {
							case 0: transmit(frequency, TvModel4Codes.widthTable46);
								break;
							case 1: transmit(frequency, TvModel4Codes.widthTable47);
								break;
							case 2: transmit(frequency, TvModel4Codes.widthTable48);
								break;
							default: break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(),getResources().getText(R.string.send_error),Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.command_chandown:
					if (canTransmit()) {
						switch (deviceType) {
							case 0: transmit(frequency, TvModel4Codes.widthTable49);
								break;
							case 1: transmit(frequency, TvModel4Codes.widthTable50);
								break;
							case 2: transmit(frequency, TvModel4Codes.widthTable51);
								break;
							default: break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(),getResources().getText(R.string.send_error),Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.command18:
					if (canTransmit()) {
						switch (deviceType) {
							case 0: transmit(frequency, TvModel4Codes.widthTable52);
								break;
							case 1: transmit(frequency, TvModel4Codes.widthTable53);
								break;
							case 2: transmit(frequency, TvModel4Codes.widthTable54);
								break;
							default: break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(),getResources().getText(R.string.send_error),Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.command19:
					if (canTransmit()) {
						switch (deviceType) {
							case 0: transmit(frequency, TvModel4Codes.widthTable55);
								break;
							case 1: transmit(frequency, TvModel4Codes.widthTable56);
								break;
							case 2: transmit(frequency, TvModel4Codes.widthTable57);
								break;
							default: break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(),getResources().getText(R.string.send_error),Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.command111:
					if (canTransmit()) {
						switch (deviceType) {
							case 0: transmit(frequency, TvModel4Codes.widthTable58);
								break;
							case 1: transmit(frequency, TvModel4Codes.widthTable59);
								break;
							case 2: transmit(frequency, TvModel4Codes.widthTable60);
								break;
							default: break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(),getResources().getText(R.string.send_error),Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.command112:
					if (canTransmit()) {
						switch (deviceType) {
							case 0: transmit(frequency, TvModel4Codes.widthTable61);
								break;
							case 1: transmit(frequency, TvModel4Codes.widthTable62);
								break;
							case 2: transmit(frequency, TvModel4Codes.widthTable63);
								break;
							default: break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(),getResources().getText(R.string.send_error),Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.command113:
					if (canTransmit()) {
						switch (deviceType) {
							case 0: transmit(frequency, TvModel4Codes.widthTable64);
								break;
							case 1: transmit(frequency, TvModel4Codes.widthTable65);
								break;
							case 2: transmit(frequency, TvModel4Codes.widthTable66);
								break;
							default: break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(),getResources().getText(R.string.send_error),Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.command114:
					if (canTransmit()) {
						switch (deviceType) {
							case 0: transmit(frequency, TvModel4Codes.widthTable67);
								break;
							case 1: transmit(frequency, TvModel4Codes.widthTable68);
								break;
							case 2: transmit(frequency, TvModel4Codes.widthTable69);
								break;
							default: break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(),getResources().getText(R.string.send_error),Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.command115:
					if (canTransmit()) {
						switch (deviceType) {
							case 0: transmit(frequency, TvModel4Codes.widthTable70);
								break;
							case 1: transmit(frequency, TvModel4Codes.widthTable71);
								break;
							case 2: transmit(frequency, TvModel4Codes.widthTable72);
								break;
							default: break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(),getResources().getText(R.string.send_error),Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.command116:
					if (canTransmit()) {
						switch (deviceType) {
							case 0: transmit(frequency, TvModel4Codes.widthTable73);
								break;
							case 1: transmit(frequency, TvModel4Codes.widthTable74);
								break;
							case 2: transmit(frequency, TvModel4Codes.widthTable75);
								break;
							default: break;
						}

					} else {
						Toast.makeText(getActivity().getApplicationContext(),getResources().getText(R.string.send_error),Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.command117:
					if (canTransmit()) {
						switch (deviceType) {
							case 0: transmit(frequency, TvModel4Codes.widthTable76);
								break;
							case 1: transmit(frequency, TvModel4Codes.widthTable77);
								break;
							case 2: transmit(frequency, TvModel4Codes.widthTable78);
								break;
							default: break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(),getResources().getText(R.string.send_error),Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.command118:
					if (canTransmit()) {
						switch (deviceType) {
							case 0: transmit(frequency, TvModel4Codes.widthTable79);
								break;
							case 1: transmit(frequency, TvModel4Codes.widthTable80);
								break;
							case 2: transmit(frequency, TvModel4Codes.widthTable81);
								break;
							default: break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(),getResources().getText(R.string.send_error),Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.command119:
					if (canTransmit()) {
						switch (deviceType) {
							case 0: transmit(frequency, TvModel4Codes.widthTable82);
								break;
							case 1: transmit(frequency, TvModel4Codes.widthTable83);
								break;
							case 2: transmit(frequency, TvModel4Codes.widthTable84);
								break;
							default: break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(),getResources().getText(R.string.send_error),Toast.LENGTH_LONG).show();

					}
					break;
				case R.id.command1110:
					if (canTransmit()) {
						switch (deviceType) {
							case 0: transmit(frequency, TvModel4Codes.widthTable85);
								break;
							case 1: transmit(frequency, TvModel4Codes.widthTable86);
								break;
							case 2: transmit(frequency, TvModel4Codes.widthTable87);
								break;
							default: break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(),getResources().getText(R.string.send_error),Toast.LENGTH_LONG).show();
					}
					break;
				// A view without a case here skips sending and goes straight to the shared
				// handling below.
				default:
					break;
			}
		}

		// Read again here instead of reusing canTransmit's result, since canTransmit may not have
		// run for this click.
		String user = prefs.getString("PD_user",null);
		if(user==null) {

			// Example: with getAdPollTimer() null and isAdAllowed() true, clicks one and two only
			// count, click three calls startAdPoll, and the count then returns to 0.
			retryCount++;

			if(activity.getAdPollTimer() == null && activity.isAdAllowed() && retryCount == 3) {
				activity.startAdPoll();
			} else if( activity.getAdPollTimer() != null && activity.isAdAllowed()) {
				activity.cancelAdPoll();
				activity.startAdPoll();
			}


			// Keeps the counter between 0 and 2 across clicks, so the == 3 test above can fire
			// again after three more clicks.
			if (retryCount % 3 == 0) {
				retryCount = 0;
			}
		}

		// Comes after the counting above, so a press without an emitter still advances retryCount
		// when PD_user is absent.
		if (!activity.emitterDetected) {
			Toast.makeText(getActivity().getApplicationContext(),getResources().getString(R.string.no_emitter_detected),Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Must run before the view can be clicked, since prefs and moduazikk are set only here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, frequency and deviceType stay 0, so buttons send the first table of
		// each group at frequency 0.
		if ( getArguments() != null ) {
			frequency = getArguments().getInt(frequencyKey);
			deviceType = getArguments().getInt(deviceTypeKey);
		}

		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

		// When no EMITTER value is stored, 4 is passed to EmitterType.fromValue.
		int emitterType = prefs.getInt("EMITTER",4);
		moduazikk = IrEmitter.create( EmitterType.fromValue(emitterType), getActivity().getApplicationContext() );
	}


	/**
	 * Inflates the layout and registers this fragment as the click listener for each command view.
	 * Each cast must match the view class in the layout, or this method throws ClassCastException.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.remote_buttons_4, container, false);

		((ImageButton) rootView.findViewById(R.id.command1)).setOnClickListener(this);
		((ImageButton) rootView.findViewById(R.id.command2)).setOnClickListener(this);
		((Button) rootView.findViewById(R.id.command3)).setOnClickListener(this);
		((Button) rootView.findViewById(R.id.command4)).setOnClickListener(this);

		// These four views also take long clicks, which onLongClick turns into a normal press.
		ImageView image1 = (ImageView) rootView.findViewById(R.id.command5);
		image1.setOnClickListener(this);
		image1.setOnLongClickListener(this);
		ImageView image2 = (ImageView) rootView.findViewById(R.id.command6);
		image2.setOnClickListener(this);
		image2.setOnLongClickListener(this);
		ImageView image3 = (ImageView) rootView.findViewById(R.id.command7);
		image3.setOnClickListener(this);
		image3.setOnLongClickListener(this);
		ImageView image4 = (ImageView) rootView.findViewById(R.id.command_volup);
		image4.setOnClickListener(this);
		image4.setOnLongClickListener(this);

		((ImageButton) rootView.findViewById(R.id.command_chanup)).setOnClickListener(this);
		((ImageButton) rootView.findViewById(R.id.command_power)).setOnClickListener(this);
		((ImageButton) rootView.findViewById(R.id.command12)).setOnClickListener(this);
		((ImageButton) rootView.findViewById(R.id.command13)).setOnClickListener(this);
		((Button) rootView.findViewById(R.id.command14)).setOnClickListener(this);
		((ImageButton) rootView.findViewById(R.id.command_voldown)).setOnClickListener(this);
		((ImageButton) rootView.findViewById(R.id.command15)).setOnClickListener(this);
		((Button) rootView.findViewById(R.id.command16)).setOnClickListener(this);
		((ImageButton) rootView.findViewById(R.id.command_chandown)).setOnClickListener(this);
		((Button) rootView.findViewById(R.id.command18)).setOnClickListener(this);
		((Button) rootView.findViewById(R.id.command19)).setOnClickListener(this);
		((Button) rootView.findViewById(R.id.command111)).setOnClickListener(this);
		((Button) rootView.findViewById(R.id.command112)).setOnClickListener(this);
		((Button) rootView.findViewById(R.id.command113)).setOnClickListener(this);
		((Button) rootView.findViewById(R.id.command114)).setOnClickListener(this);
		((Button) rootView.findViewById(R.id.command115)).setOnClickListener(this);
		((Button) rootView.findViewById(R.id.command116)).setOnClickListener(this);
		((Button) rootView.findViewById(R.id.command117)).setOnClickListener(this);
		((Button) rootView.findViewById(R.id.command118)).setOnClickListener(this);

		((Button) rootView.findViewById(R.id.command119)).setOnClickListener(this);
		((Button) rootView.findViewById(R.id.command1110)).setOnClickListener(this);
		((Button) rootView.findViewById(R.id.command11)).setOnClickListener(this);
					
		return rootView;
	}

	/**
	 * Returning true consumes the long press, so the framework does not also deliver a click and
	 * the command is sent once per long press.
	 */
	@Override
	public boolean onLongClick(View v) {
		onClick(v);
		return true;
	}

	/**
	 * No reference to an instance is kept; the scheduled task reaches the Timer through its
	 * enclosing instance. canTransmit creates one only when it moves pingState from 0 to 1.
	 */
	class CooldownTimer {
		Timer timer;

		/**
		 * seconds * 1000 overflows int above 2147483 seconds; the only caller passes 15.
		 */
		CooldownTimer(int seconds) {
			timer = new Timer();
			timer.schedule(new CooldownTask(), seconds*1000);
		}

		class CooldownTask extends TimerTask {
			public void run() {
				// The check leaves pingState alone if a successful ping reset it to 0 during the
				// window, so that reset is not overwritten.
				if (pingState == 1) {
					pingState = 2;
				}
				// Cancelling after the single run lets the Timer's thread end instead of waiting
				// for more tasks.
				timer.cancel();
			}
		}
	}

}
