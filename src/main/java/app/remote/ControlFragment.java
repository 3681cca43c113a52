/*
 * Turns button presses on a remote-control screen into infrared transmissions, and lets them
 * through only after a network check. onCreate reads the frequency and device type from the
 * fragment arguments and builds the emitter. onClick then picks the code array for the pressed
 * button and device type and hands it, with the frequency, to transmit. isOnline, the ping thread
 * and CooldownTimer share pingOk and pingState across threads: a background ping sets them on
 * success, and the timer marks a window that ended without one. onClick also counts presses to
 * start or restart the activity's ad polling.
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
import android.widget.Toast;

import com.remotecontrolsky.R;
import com.remotecontrolsky.activity.MainActivity;

import app.feedback.HapticFeedback;
import app.tables2.SignalCodes;
import app.emitter.EmitterType;
import app.emitter.IrEmitter;

import java.util.Timer;
import java.util.TimerTask;

public class ControlFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
	/**
	 * Argument keys written by newInstance and read back by onCreate.
	 */
	private static String frequencyKey = "Frequency";
	private static String deviceTypeKey = "DeviceType";
	/**
	 * Presses since the last reset, counted only while the "PD_user" preference is absent; it is
	 * reset at every multiple of 3.
	 */
	private int clickCount;
	private SharedPreferences preferences;
	private volatile boolean pingOk;
	/**
	 * Cooldown state: 0 means no window is running, 1 means a 15 second window is running, and 2
	 * means that window expired with no successful ping. It is written from the UI thread, the
	 * ping thread and the timer thread.
	 */
	private volatile byte pingState;
	/**
	 * Passed to the emitter as the first argument of every transmission.
	 */
	private int frequency;
	private IrEmitter emitter;
	/**
	 * Chooses one of three code sets; any value other than 0, 1 or 2 makes every button send
	 * nothing.
	 */
	private int deviceType;
	/**
	 * Keeps one ping at a time: isOnline replaces it only when it is null or terminated.
	 */
	private Thread pingThread;

	/**
	 * Codes are sent only while the activity reports an emitter. Each button checks isOnline
	 * first, so when offline a toast replaces the transmission, and that check may also start a
	 * ping.
	 */
	@Override
	public void onClick(View v) {
		MainActivity activity = (MainActivity) getActivity();
		if (activity.emitterDetected) {
			switch (v.getId()) {
				case R.id.ivMainMenuButton:
					if (isOnline()) {
						switch (deviceType) {
							case 0:
								transmit(frequency, SignalCodes.menuType0);
								break;
							case 1:
								transmit(frequency, SignalCodes.menuType1);
								break;
							case 2:
								transmit(frequency, SignalCodes.menuType2);
								break;
							default:
								break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.offlineToast), Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.ivMainVolPlus:
					if (isOnline()) {
						switch (deviceType) {
							case 0:
								transmit(frequency, SignalCodes.volPlusType0);
								break;
							case 1:
								transmit(frequency, SignalCodes.volPlusType1);
								break;
							case 2:
								transmit(frequency, SignalCodes.volPlusType2);
								break;
							default:
								break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.offlineToast), Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.ivMainMute:
					if (isOnline()) {
						switch (deviceType) {
							case 0:
								transmit(frequency, SignalCodes.muteType0);
								break;
							case 1:
								transmit(frequency, SignalCodes.muteType1);
								break;
							case 2:
								transmit(frequency, SignalCodes.muteType2);
								break;
							default:
								break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.offlineToast), Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.ivMainChPlus:
					if (isOnline()) {
						switch (deviceType) {
							case 0:
								transmit(frequency, SignalCodes.chPlusType0);
								break;
							case 1:
								transmit(frequency, SignalCodes.chPlusType1);
								break;
							case 2:
								transmit(frequency, SignalCodes.chPlusType2);
								break;
							default:
								break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.offlineToast), Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.ivMainVolMinus:
					if (isOnline()) {
						switch (deviceType) {
							case 0:
								transmit(frequency, SignalCodes.volMinusType0);
								break;
							case 1:
								transmit(frequency, SignalCodes.volMinusType1);
								break;
							case 2:
								transmit(frequency, SignalCodes.volMinusType2);
								break;
							default:
								break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.offlineToast), Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.ivMainOkButton:
					if (isOnline()) {
						switch (deviceType) {
							case 0:
								transmit(frequency, SignalCodes.okType0);
								break;
							case 1:
								transmit(frequency, SignalCodes.okType1);
								break;
							case 2:
								transmit(frequency, SignalCodes.okType2);
								break;
							default:
								break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.offlineToast), Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.ivMainPower:
					if (isOnline()) {
						switch (deviceType) {
							case 0:
								transmit(frequency, SignalCodes.powerType0);
								break;
							case 1:
								transmit(frequency, SignalCodes.powerType1);
								break;
							case 2:
								transmit(frequency, SignalCodes.powerType2);
								break;
							default:
								break;
						}
					} else {
						Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.offlineToast), Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
			}
		}
		// The ad counter runs whether or not a code was sent, even without an emitter. Trace with
		// no poll timer and ads allowed: clicks 1 and 2 do nothing, and click 3 starts polling and
		// resets the count to 0. Once a timer exists, every click cancels and restarts it.
		if (preferences.getString("PD_user", null) == null) {
			clickCount++;
			if (activity.getAdPollTimer() == null && activity.isAdAllowed() && clickCount == 3) {
				activity.startAdPoll();
			} else {
				if (activity.getAdPollTimer() != null && activity.isAdAllowed()) {
					activity.cancelAdPoll();
					activity.startAdPoll();
				}
			}
			if ((clickCount % 3) == 0) {
				clickCount = 0;
			}
		}
		// This toast comes after the counting above, so presses without an emitter still count
		// toward ads.
		if (!activity.emitterDetected) {
			Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.toastEmitterNotFoundMain), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The values go into the arguments bundle rather than fields, so onCreate can read them when
	 * the fragment is re-created.
	 */
	public static ControlFragment newInstance(int frequency, int deviceType) {
		ControlFragment fragment = new ControlFragment();
		Bundle args = new Bundle();
		args.putInt(frequencyKey, frequency);
		args.putInt(deviceTypeKey, deviceType);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * codeLength receives the frequency from every call in onClick and is passed through
	 * unchanged. The haptic setting is read on each press, so a change takes effect at once, and
	 * the vibration starts before the emitter call.
	 */
	private void transmit(int codeLength, int[] signalArray) {
		if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("haptic_feedback", false)) {
			new HapticFeedback(getActivity().getApplicationContext()).vibrate();
		}
		emitter.transmit(codeLength, signalArray);
	}

	/**
	 * Returns true without any check when "PD_user" is stored. Otherwise it first needs an active
	 * network that is connected or connecting, and then trusts a successful ping until that flag
	 * is randomly cleared.
	 */
	public boolean isOnline() {
		if (preferences.getString("PD_user", null) == null) {
			ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			// pingOk is volatile because the ping thread writes it.
			if (pingOk) {
				//если пинг успешен, изредка сбрасываем флаг для повторной проверки
				int odds = (int) (1 + Math.random() * 19);
				if (odds == 5) {
					//один шанс из 19
					pingOk = false;
				}
				// Even after a successful ping, the result still follows the current network
				// state.
				return ((cm.getActiveNetworkInfo() != null) && (cm.getActiveNetworkInfo().isConnectedOrConnecting()));
			} else {
				if ((cm.getActiveNetworkInfo() != null) && (cm.getActiveNetworkInfo().isConnectedOrConnecting())) {
					//пингуем только если есть возможное подключение к сети
					if (pingThread == null || (pingThread.getState() == Thread.State.TERMINATED)) {
						//только если предыдущий пинг трэд уже закончил работу
						pingThread = new Thread(new Runnable() {
							@Override
							public void run() {
								Runtime runtime = Runtime.getRuntime();
								try {
									//пингуем гугл
									Process ipProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
									int exitValue = ipProcess.waitFor();
									ipProcess.destroy();
									// A failed first attempt gets one retry; only exit code 0
									// counts as success.
									if (exitValue != 0) {
										ipProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
										exitValue = ipProcess.waitFor();
										ipProcess.destroy();
									}
									// Success also resets pingState to 0, so a pending timer will
									// not mark an expiry. An exception leaves both flags as they
									// were.
									pingOk = (exitValue == 0);
									if (pingOk) {
										pingState = 0;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						pingThread.start();
					}
					// The answer is true until the window expires. Trace: the first call sets
					// state 1 and returns true, and calls within 15 s also return true. After an
					// expiry with no successful ping they return false, until a later ping thread
					// succeeds and sets state 0.
					if (pingState == 0) {
						//запускаем 15-секундный таймер, если он ещё не запущен
						pingState = 1;
						new CooldownTimer(15);
					} else if (pingState == 2) {
						//таймер истёк без успешного пинга
						return false;
					}
					return true;
				} else {
					//если сетевые подключения вообще отсутствуют
					return false;
				}
			}
		} else {
			return true;
		}
	}

	/**
	 * This must run before any click, because onClick and isOnline use preferences and emitter.
	 * Without arguments, frequency and deviceType stay 0.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			frequency = getArguments().getInt(frequencyKey);
			deviceType = getArguments().getInt(deviceTypeKey);
		}
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		// The emitter is built only here, so a later change to the "EMITTER" preference affects
		// only a new fragment instance.
		emitter = IrEmitter.create(EmitterType.fromValue(preferences.getInt("EMITTER", 4)), getActivity().getApplicationContext());
	}

	/**
	 * Registers click listeners on the seven buttons of the layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_main, container, false);
		Button power = (Button) rootView.findViewById(R.id.ivMainPower);
		power.setOnClickListener(this);
		ImageButton right = (ImageButton) rootView.findViewById(R.id.ivMainOkButton);
		right.setOnClickListener(this);
		ImageButton volMinus = (ImageButton) rootView.findViewById(R.id.ivMainVolMinus);
		volMinus.setOnClickListener(this);
		ImageButton volPlus = (ImageButton) rootView.findViewById(R.id.ivMainVolPlus);
		volPlus.setOnClickListener(this);
		ImageButton mute = (ImageButton) rootView.findViewById(R.id.ivMainMute);
		mute.setOnClickListener(this);
		Button menu = (Button) rootView.findViewById(R.id.ivMainMenuButton);
		menu.setOnClickListener(this);
		ImageButton chPlus = (ImageButton) rootView.findViewById(R.id.ivMainChPlus);
		chPlus.setOnClickListener(this);
		return rootView;
	}

	/**
	 * Treats a long press as a click and returns true, so the press is consumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		onClick(v);
		return true;
	}

	/**
	 * Each instance starts its own Timer thread and schedules one ExpireTask after seconds*1000
	 * ms, which is 15000 for the 15 that isOnline passes. The task cancels that timer after it
	 * runs.
	 */
	class CooldownTimer {
		Timer timer;

		CooldownTimer(int seconds) {
			timer = new Timer();
			timer.schedule(new ExpireTask(), seconds * 1000);
		}

		class ExpireTask extends TimerTask {
			@Override
			public void run() {
				// Only a running window moves to expired; if a ping succeeded in the meantime,
				// state 0 is kept.
				if (pingState == 1) {
					pingState = 2;
				}
				timer.cancel();
			}
		}
	}
}
