/*
 * Turns taps on a keypad layout into infrared transmissions. onCreateView registers this fragment
 * on every key, and onClick picks an int[] pattern by the key id and by the deviceType that
 * newInstance put in the fragment arguments. It passes that pattern to sendCode and the IrEmitter
 * built in onCreate. Keys backed by CodeTables use 37683 as the frequency value, while play,
 * forward, fast forward, alternates and aspect also choose a table by the "tv_model" preference,
 * with a frequency per model. All of these but aspect must first pass canSend, which ties sending
 * to network reachability through a ping thread, a ResetTimer and the shared pingOk and pingState
 * fields, and each click by a user without "PD_user" also counts toward the host activity's ad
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

import app.feedback.HapticFeedback;
import app.emitter.EmitterType;
import app.emitter.IrEmitter;
import app.tables.CodeTables;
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
 * One instance handles both clicks and long clicks for every key of its view. onCreate must run
 * before any click, because onClick, canSend and sendCode read the prefs and emitter fields
 * assigned there.
 */
public class RemoteFragment10 extends Fragment implements View.OnClickListener,
														  View.OnLongClickListener
{	
	/**
	 * Handles a press in three stages, in this order: transmit (only when the host reports an
	 * emitter), then ad-poll counting for users without "PD_user", then the no-emitter toast. Long
	 * presses on play, forward, pause and backup also arrive here through onLongClick.
	 */
	@Override
	public void onClick(View v)
	{		
		// The cast assumes the host activity is MainActivity; any other host throws
		// ClassCastException here, before anything is sent or counted.
		MainActivity main = (MainActivity) getActivity();
		
		// Without a detected emitter the whole key dispatch is skipped, but the ad counting below
		// still runs and the error toast at the end is shown.
		if(main.emitterDetected)
		{
			// Update the sky model value
			skyModel = Integer.parseInt(prefs.getString("sky_model", "0"));
			
			// Each case keys first on the view id and then on deviceType. A deviceType outside 0
			// to 2 matches no inner case, so nothing is sent and no message appears. An unlisted
			// id also falls through without effect.
			switch(v.getId())
			{
				// Simple keys follow one pattern: deviceType 0, 1 or 2 selects one of three
				// CodeTables rows, always sent with 37683. For example, deviceType 1 on this key
				// sends CodeTables.rowAltCapW.
				case R.id.buttonNumber0 :
					switch(deviceType)
					{
						case 0 :
							sendCode(37683, CodeTables.rowAltCapV);
							break;
						case 1 :
							sendCode(37683, CodeTables.rowAltCapW);
							break;
						case 2 :
							sendCode(37683, CodeTables.rowAltCapX);
							break;
					}
					break;
					
				case R.id.buttonUp :
					switch(deviceType)
					{
						case 0 :
							sendCode(37683, CodeTables.rowAltR);
							break;
						case 1 :
							sendCode(37683, CodeTables.rowAltS);
							break;
						case 2 :
							sendCode(37683, CodeTables.rowAltT);
							break;
					}
					break;
		
				case R.id.buttonLeft :
					switch(deviceType)
					{
						case 0 :
							sendCode(37683, CodeTables.rowAltU);
							break;
						case 1 :
							sendCode(37683, CodeTables.rowAltV);
							break;
						case 2 :
							sendCode(37683, CodeTables.rowAltW);
							break;
					}
					break;
					
				case R.id.buttonDown :
					switch(deviceType)
					{
						case 0 :
							sendCode(37683, CodeTables.rowAltX);
							break;
						case 1 :
							sendCode(37683, CodeTables.rowAltY);
							break;
						case 2 :
							sendCode(37683, CodeTables.rowAltZ);
							break;
					}
					break;
					
				case R.id.buttonRight :
					switch(deviceType)
					{
						case 0 :
							sendCode(37683, CodeTables.rowAltCapA);
							break;
						case 1 :
							sendCode(37683, CodeTables.rowAltCapB);
							break;
						case 2 :
							sendCode(37683, CodeTables.rowAltCapC);
							break;
					}
					break;
					
				case R.id.buttonNumber1 :
					switch(deviceType)
					{
						case 0 :
							sendCode(37683, CodeTables.rowAltCapD);
							break;
						case 1 :
							sendCode(37683, CodeTables.rowAltCapE);
							break;
						case 2 :
							sendCode(37683, CodeTables.rowAltCapF);
							break;
					}
					break;
					
				case R.id.buttonNumber2 :
					switch(deviceType)
					{
						case 0 :
							sendCode(37683, CodeTables.rowAltCapG);
							break;
						case 1 :
							sendCode(37683, CodeTables.rowAltCapH);
							break;
						case 2 :
							sendCode(37683, CodeTables.rowAltCapI);
							break;
					}
					break;
					
				case R.id.buttonNumber3 :
					switch(deviceType)
					{
						case 0 :
							sendCode(37683, CodeTables.rowAltCapJ);
							break;
						case 1 :
							sendCode(37683, CodeTables.rowAltCapK);
							break;
						case 2 :
							sendCode(37683, CodeTables.rowAltCapL);
							break;
					}
					break;
					
				case R.id.buttonNumber5 :
					switch(deviceType)
					{
						case 0 :
							sendCode(37683, CodeTables.rowAltCapM);
							break;
						case 1 :
							sendCode(37683, CodeTables.rowAltCapN);
							break;
						case 2 :
							sendCode(37683, CodeTables.rowAltCapO);
							break;
					}
					break;
					
				case R.id.buttonNumber7 :
					switch(deviceType)
					{
						case 0 :
							sendCode(37683, CodeTables.rowAltCapP);
							break;
						case 1 :
							sendCode(37683, CodeTables.rowAltCapQ);
							break;
						case 2 :
							sendCode(37683, CodeTables.rowAltCapR);
							break;
					}
					break;
					
				// Same three-way choice as the keys above, with its rows taken from the rowCap
				// group of CodeTables. These keys never call canSend, so they ignore connectivity.
				case R.id.buttonRecord :
					switch(deviceType)
					{
						case 0 :
							sendCode(37683, CodeTables.rowCapQ);
							break;
						case 1 :
							sendCode(37683, CodeTables.rowCapR);
							break;
						case 2 :
							sendCode(37683, CodeTables.rowCapS);
							break;
					}
					break;
					
				case R.id.buttonInfo :
					switch(deviceType)
					{
						case 0 :
							sendCode(37683, CodeTables.rowAltI);
							break;
						case 1 :
							sendCode(37683, CodeTables.rowAltJ);
							break;
						case 2 :
							sendCode(37683, CodeTables.rowAltK);
							break;
					}
					break;
					
				// Backup and pause are among the four keys with a long-click listener, so holding
				// either one sends its row once through onLongClick.
				case R.id.buttonBackup :
					switch(deviceType)
					{
						case 0 :
							sendCode(37683, CodeTables.rowY);
							break;
						case 1 :
							sendCode(37683, CodeTables.rowZ);
							break;
						case 2 :
							sendCode(37683, CodeTables.rowCapA);
							break;
					}
					break;
					
				case R.id.buttonPause :
					switch(deviceType)
					{
						case 0 :
							sendCode(37683, CodeTables.rowV);
							break;
						case 1 :
							sendCode(37683, CodeTables.rowW);
							break;
						case 2 :
							sendCode(37683, CodeTables.rowX);
							break;
					}
					break;
					
				case R.id.buttonNumber8 :
					switch(deviceType)
					{
						case 0 :
							sendCode(37683, CodeTables.rowAltCapS);
							break;
						case 1 :
							sendCode(37683, CodeTables.rowAltCapT);
							break;
						case 2 :
							sendCode(37683, CodeTables.rowAltCapU);
							break;
					}
					break;
					
				case R.id.buttonMarket :
					switch(deviceType)
					{
						case 0 :
							sendCode(37683, CodeTables.rowCapH);
							break;
						case 1 :
							sendCode(37683, CodeTables.rowCapI);
							break;
						case 2 :
							sendCode(37683, CodeTables.rowCapJ);
							break;
					}
					break;
					
				case R.id.buttonMenu :
					switch(deviceType)
					{
						case 0 :
							sendCode(37683, CodeTables.rowCapN);
							break;
						case 1 :
							sendCode(37683, CodeTables.rowCapO);
							break;
						case 2 :
							sendCode(37683, CodeTables.rowCapP);
							break;
					}
					break;
					
				case R.id.buttonNumber9 :
					switch(deviceType)
					{
						case 0 :
							sendCode(37683, CodeTables.rowM);
							break;
						case 1 :
							sendCode(37683, CodeTables.rowN);
							break;
						case 2 :
							sendCode(37683, CodeTables.rowO);
							break;
					}
					break;
					
				case R.id.buttonInternet :
					switch(deviceType)
					{
						case 0 :
							sendCode(37683, CodeTables.rowAltC);
							break;
						case 1 :
							sendCode(37683, CodeTables.rowAltD);
							break;
						case 2 :
							sendCode(37683, CodeTables.rowAltE);
							break;
					}
					break;
					
				case R.id.buttonNumber4 :
					switch(deviceType)
					{
						case 0 :
							sendCode(37683, CodeTables.rowG);
							break;
						case 1 :
							sendCode(37683, CodeTables.rowH);
							break;
						case 2 :
							sendCode(37683, CodeTables.rowI);
							break;
					}
					break;
					
				case R.id.buttonExit :
					switch(deviceType)
					{
						case 0 :
							sendCode(37683, CodeTables.rowCapW);
							break;
						case 1 :
							sendCode(37683, CodeTables.rowCapX);
							break;
						case 2 :
							sendCode(37683, CodeTables.rowCapY);
							break;
					}
					break;
					
				case R.id.buttonNetflix :
					switch(deviceType)
					{
						case 0 :
							sendCode(37683, CodeTables.rowCapE);
							break;
						case 1 :
							sendCode(37683, CodeTables.rowCapF);
							break;
						case 2 :
							sendCode(37683, CodeTables.rowCapG);
							break;
					}
					break;
					
				case R.id.buttonNumber6 :
					switch(deviceType)
					{
						case 0 :
							sendCode(37683, CodeTables.rowJ);
							break;
						case 1 :
							sendCode(37683, CodeTables.rowK);
							break;
						case 2 :
							sendCode(37683, CodeTables.rowL);
							break;
					}
					break;
					
				case R.id.buttonSelect :
					switch(deviceType)
					{
						case 0 :
							sendCode(37683, CodeTables.rowCapT);
							break;
						case 1 :
							sendCode(37683, CodeTables.rowCapU);
							break;
						case 2 :
							sendCode(37683, CodeTables.rowCapV);
							break;
					}
					break;
					
				case R.id.buttonFastForward :
					// Gated key: when canSend returns false, the flood_control_message toast is
					// shown instead of transmitting, and the tv_model lookup is skipped.
					if(canSend())
					{
						switch(deviceType)
						{
							case 0 :
								// "tv_model" is read again on every press, so a preference change
								// applies to the next tap. A value above 11 sends nothing, and a
								// non-numeric string makes Integer.parseInt throw
								// NumberFormatException. The frequency follows the model: 0, 1, 5
								// and 10 use 38380; 2 uses 39857; 3 and 4 use 36044; 6, 8, 9 and
								// 11 use 38028; 7 uses 37010. Every TV-model key below uses this
								// same pairing.
								switch(Integer.parseInt(prefs.getString("tv_model", "0")))
								{
									case 0 : sendCode(38380, TvModel0Codes.codeUpperZ); break;
									case 1 : sendCode(38380, TvModel1Codes.codeUpperW); break;
									case 2 : sendCode(39857, TvModel2Codes.codeAltLowerF); break;
									case 3 : sendCode(36044, TvModel3Codes.smallTable7); break;
									case 4 : sendCode(36044, TvModel4Codes.widthTable49); break;
									case 5 : sendCode(38380, TvModel5Codes.tableUpperZ); break;
									case 6 : sendCode(38028, TvModel6Codes.codeUpperQ); break;
									case 7 : sendCode(37010, TvModel7Codes.codeUpperZ); break;
									case 8 : sendCode(38028, TvModel8Codes.codeUpperW); break;
									case 9 : sendCode(38028, TvModel9Codes.codeTable055); break;
									case 10 : sendCode(38380, TvModel10Codes.shortTable17); break;
									case 11 : sendCode(38028, TvModel11Codes.listOfblocks49); break;
								}
								break;
								
							case 1 :
								switch(Integer.parseInt(prefs.getString("tv_model", "0")))
								{
									case 0 : sendCode(38380, TvModel0Codes.codeAltLowerA); break;
									case 1 : sendCode(38380, TvModel1Codes.codeUpperX); break;
									case 2 : sendCode(39857, TvModel2Codes.codeAltLowerG); break;
									case 3 : sendCode(36044, TvModel3Codes.wideTable7); break;
									case 4 : sendCode(36044, TvModel4Codes.widthTable50); break;
									case 5 : sendCode(38380, TvModel5Codes.tableAltLowerA); break;
									case 6 : sendCode(38028, TvModel6Codes.codeUpperR); break;
									case 7 : sendCode(37010, TvModel7Codes.codeAltLowerA); break;
									case 8 : sendCode(38028, TvModel8Codes.codeUpperX); break;
									case 9 : sendCode(38028, TvModel9Codes.codeTable056); break;
									case 10 : sendCode(38380, TvModel10Codes.mediumTable17); break;
									case 11 : sendCode(38028, TvModel11Codes.listOfblocks50); break;
								}
								break;
					
							case 2 :
								switch(Integer.parseInt(prefs.getString("tv_model", "0")))
								{
									// Worked example: deviceType 2 with tv_model "4" reaches this
									// branch and sends TvModel4Codes.widthTable51 with 36044.
									case 0 : sendCode(38380, TvModel0Codes.codeAltLowerB); break;
									case 1 : sendCode(38380, TvModel1Codes.codeUpperY); break;
									case 2 : sendCode(39857, TvModel2Codes.codeAltLowerH); break;
									case 3 : sendCode(36044, TvModel3Codes.narrowTable7); break;
									case 4 : sendCode(36044, TvModel4Codes.widthTable51); break;
									case 5 : sendCode(38380, TvModel5Codes.tableAltLowerB); break;
									case 6 : sendCode(38028, TvModel6Codes.codeUpperS); break;
									case 7 : sendCode(37010, TvModel7Codes.codeAltLowerB); break;
									case 8 : sendCode(38028, TvModel8Codes.codeUpperY); break;
									case 9 : sendCode(38028, TvModel9Codes.codeTable057); break;
									case 10 : sendCode(38380, TvModel10Codes.longTable17); break;
									case 11 : sendCode(38028, TvModel11Codes.listOfblocks51); break;
								}
								break;
						}
					}
					else
						Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.flood_control_message), Toast.LENGTH_LONG).show();
					break;
					
				case R.id.buttonPreviousVideo :
					switch(deviceType)
					{
						case 0 :
							sendCode(37683, CodeTables.rowAltL);
							break;
						case 1 :
							sendCode(37683, CodeTables.rowAltM);
							break;
						case 2 :
							sendCode(37683, CodeTables.rowAltN);
							break;
					}
					break;
					
				case R.id.buttonCloseCaption :
					switch(deviceType)
					{
						case 0 :
							sendCode(37683, CodeTables.rowA);
							break;
						case 1 :
							sendCode(37683, CodeTables.rowB);
							break;
						case 2 :
							sendCode(37683, CodeTables.rowC);
							break;
					}
					break;
					
				case R.id.buttonAlternates :
					// Same gating and model lookup as fast forward. Each deviceType takes a
					// different entry from each model's class, for example codeLowerA, codeLowerB
					// and codeLowerC for model 0.
					if(canSend())
					{
						switch(deviceType)
						{
							case 0 :
								switch(Integer.parseInt(prefs.getString("tv_model", "0")))
								{
									case 0 : sendCode(38380, TvModel0Codes.codeLowerA); break;
									case 1 : sendCode(38380, TvModel1Codes.codeLowerA); break;
									case 2 : sendCode(39857, TvModel2Codes.codeLowerA); break;
									case 3 : sendCode(36044, TvModel3Codes.smallTable1); break;
									case 4 : sendCode(36044, TvModel4Codes.widthTable01); break;
									case 5 : sendCode(38380, TvModel5Codes.tableLowerA); break;
									case 6 : sendCode(38028, TvModel6Codes.codeLowerA); break;
									case 7 : sendCode(37010, TvModel7Codes.codeLowerA); break;
									case 8 : sendCode(38028, TvModel8Codes.codeLowerA); break;
									case 9 : sendCode(38028, TvModel9Codes.codeTable001); break;
									case 10 : sendCode(38380, TvModel10Codes.shortTable1); break;
									case 11 : sendCode(38028, TvModel11Codes.listOfblocks1); break;
								}
								break;
					
							case 1 :
								switch(Integer.parseInt(prefs.getString("tv_model", "0")))
								{
									case 0 : sendCode(38380, TvModel0Codes.codeLowerB); break;
									case 1 : sendCode(38380, TvModel1Codes.codeLowerB); break;
									case 2 : sendCode(39857, TvModel2Codes.codeLowerB); break;
									case 3 : sendCode(36044, TvModel3Codes.wideTable1); break;
									case 4 : sendCode(36044, TvModel4Codes.widthTable02); break;
									case 5 : sendCode(38380, TvModel5Codes.tableLowerB); break;
									case 6 : sendCode(38028, TvModel6Codes.codeLowerB); break;
									case 7 : sendCode(37010, TvModel7Codes.codeLowerB); break;
									case 8 : sendCode(38028, TvModel8Codes.codeLowerB); break;
									case 9 : sendCode(38028, TvModel9Codes.codeTable002); break;
									case 10 : sendCode(38380, TvModel10Codes.mediumTable1); break;
									case 11 : sendCode(38028, TvModel11Codes.listOfblocks2); break;
								}
								break;
					
							case 2 :
								switch(Integer.parseInt(prefs.getString("tv_model", "0")))
								{
									case 0 : sendCode(38380, TvModel0Codes.codeLowerC); break;
									case 1 : sendCode(38380, TvModel1Codes.codeLowerC); break;
									case 2 : sendCode(39857, TvModel2Codes.codeLowerC); break;
									case 3 : sendCode(36044, TvModel3Codes.narrowTable1); break;
									case 4 : sendCode(36044, TvModel4Codes.widthTable03); break;
									case 5 : sendCode(38380, TvModel5Codes.tableLowerC); break;
									case 6 : sendCode(38028, TvModel6Codes.codeLowerC); break;
									case 7 : sendCode(37010, TvModel7Codes.codeLowerC); break;
									case 8 : sendCode(38028, TvModel8Codes.codeLowerC); break;
									case 9 : sendCode(38028, TvModel9Codes.codeTable003); break;
									case 10 : sendCode(38380, TvModel10Codes.longTable1); break;
									case 11 : sendCode(38028, TvModel11Codes.listOfblocks3); break;
								}
								break;
						}
					}
					else
						Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.flood_control_message), Toast.LENGTH_LONG).show();
					break;
					
				case R.id.buttonPreviousList :
					switch(deviceType)
					{
						case 0 :
							sendCode(37683, CodeTables.rowAltO);
							break;
						case 1 :
							sendCode(37683, CodeTables.rowAltP);
							break;
						case 2 :
							sendCode(37683, CodeTables.rowAltQ);
							break;
					}
					break;
					
				case R.id.buttonOptions :
					switch(deviceType)
					{
						case 0 :
							sendCode(37683, CodeTables.rowCapZ);
							break;
						case 1 :
							sendCode(37683, CodeTables.rowAltA);
							break;
						case 2 :
							sendCode(37683, CodeTables.rowAltB);
							break;
					}
					break;
					
				case R.id.buttonFavorites :
					switch(deviceType)
					{
						case 0 :
							sendCode(37683, CodeTables.rowCapK);
							break;
						case 1 :
							sendCode(37683, CodeTables.rowCapL);
							break;
						case 2 :
							sendCode(37683, CodeTables.rowCapM);
							break;
					}
					break;
					
				case R.id.buttonAspect :
					// Sent without the flood control check; TV model 3 has no code for this key
					switch(deviceType)
					{
						// Because nothing here calls canSend, repeated aspect presses never start
						// a ping thread or advance pingState.
						case 0 :
							switch(Integer.parseInt(prefs.getString("tv_model", "0")))
							{
								case 0 : sendCode(38380, TvModel0Codes.codeLowerD); break;
								case 1 : sendCode(38380, TvModel1Codes.codeLowerD); break;
								case 2 : sendCode(39857, TvModel2Codes.codeLowerD); break;
								// The model 3 branch shows nbcs_message1 by resource id for all
								// three device types, so the aspect key on that model only ever
								// produces this toast.
								case 3 : Toast.makeText(getActivity().getApplicationContext(), R.string.nbcs_message1, Toast.LENGTH_LONG).show(); break;
								case 4 : sendCode(36044, TvModel4Codes.widthTable04); break;
								case 5 : sendCode(38380, TvModel5Codes.tableLowerD); break;
								case 6 : sendCode(38028, TvModel6Codes.codeLowerD); break;
								case 7 : sendCode(37010, TvModel7Codes.codeLowerD); break;
								case 8 : sendCode(38028, TvModel8Codes.codeLowerD); break;
								case 9 : sendCode(38028, TvModel9Codes.codeTable004); break;
								case 10 : sendCode(38380, TvModel10Codes.shortTable2); break;
								case 11 : sendCode(38028, TvModel11Codes.listOfblocks7); break;
							}
							break;
				
						case 1 :
							switch(Integer.parseInt(prefs.getString("tv_model", "0")))
							{
								case 0 : sendCode(38380, TvModel0Codes.codeLowerE); break;
								case 1 : sendCode(38380, TvModel1Codes.codeLowerE); break;
								case 2 : sendCode(39857, TvModel2Codes.codeLowerE); break;
								case 3 : Toast.makeText(getActivity().getApplicationContext(), R.string.nbcs_message1, Toast.LENGTH_LONG).show(); break;
								case 4 : sendCode(36044, TvModel4Codes.widthTable05); break;
								case 5 : sendCode(38380, TvModel5Codes.tableLowerE); break;
								case 6 : sendCode(38028, TvModel6Codes.codeLowerE); break;
								case 7 : sendCode(37010, TvModel7Codes.codeLowerE); break;
								case 8 : sendCode(38028, TvModel8Codes.codeLowerE); break;
								case 9 : sendCode(38028, TvModel9Codes.codeTable005); break;
								case 10 : sendCode(38380, TvModel10Codes.mediumTable2); break;
								case 11 : sendCode(38028, TvModel11Codes.listOfblocks8); break;
							}
							break;
				
						case 2 :
							switch(Integer.parseInt(prefs.getString("tv_model", "0")))
							{
								case 0 : sendCode(38380, TvModel0Codes.codeLowerF); break;
								case 1 : sendCode(38380, TvModel1Codes.codeLowerF); break;
								case 2 : sendCode(39857, TvModel2Codes.codeLowerF); break;
								case 3 : Toast.makeText(getActivity().getApplicationContext(), R.string.nbcs_message1, Toast.LENGTH_LONG).show(); break;
								case 4 : sendCode(36044, TvModel4Codes.widthTable06); break;
								case 5 : sendCode(38380, TvModel5Codes.tableLowerF); break;
								case 6 : sendCode(38028, TvModel6Codes.codeLowerF); break;
								case 7 : sendCode(37010, TvModel7Codes.codeLowerF); break;
								case 8 : sendCode(38028, TvModel8Codes.codeLowerF); break;
								case 9 : sendCode(38028, TvModel9Codes.codeTable006); break;
								case 10 : sendCode(38380, TvModel10Codes.longTable2); break;
								case 11 : sendCode(38028, TvModel11Codes.listOfblocks9); break;
							}
							break;
					}
					break;
					
				case R.id.buttonNextList :
					switch(deviceType)
					{
						case 0 :
							sendCode(37683, CodeTables.rowCapB);
							break;
						case 1 :
							sendCode(37683, CodeTables.rowCapC);
							break;
						case 2 :
							sendCode(37683, CodeTables.rowCapD);
							break;
					}
					break;
					
				case R.id.buttonForward :
					// Same gating as fast forward. Forward also has a long-click listener, so each
					// long press runs canSend again and can take the random branch there.
					if(canSend())
					{
						switch(deviceType)
						{
							case 0 :
								switch(Integer.parseInt(prefs.getString("tv_model", "0")))
								{
									case 0 : sendCode(38380, TvModel0Codes.codeLowerV); break;
									case 1 : sendCode(38380, TvModel1Codes.codeLowerS); break;
									case 2 : sendCode(39857, TvModel2Codes.codeLowerS); break;
									case 3 : sendCode(36044, TvModel3Codes.smallTable3); break;
									case 4 : sendCode(36044, TvModel4Codes.widthTable16); break;
									case 5 : sendCode(38380, TvModel5Codes.tableLowerV); break;
									case 6 : sendCode(38028, TvModel6Codes.codeLowerP); break;
									case 7 : sendCode(37010, TvModel7Codes.codeLowerV); break;
									case 8 : sendCode(38028, TvModel8Codes.codeLowerS); break;
									case 9 : sendCode(38028, TvModel9Codes.codeTable022); break;
									case 10 : sendCode(38380, TvModel10Codes.shortTable7); break;
									case 11 : sendCode(38028, TvModel11Codes.listOfblocks19); break;
								}
								break;
					
							case 1 :
								switch(Integer.parseInt(prefs.getString("tv_model", "0")))
								{
									case 0 : sendCode(38380, TvModel0Codes.codeLowerW); break;
									case 1 : sendCode(38380, TvModel1Codes.codeLowerT); break;
									case 2 : sendCode(39857, TvModel2Codes.codeLowerT); break;
									case 3 : sendCode(36044, TvModel3Codes.wideTable3); break;
									case 4 : sendCode(36044, TvModel4Codes.widthTable17); break;
									case 5 : sendCode(38380, TvModel5Codes.tableLowerW); break;
									case 6 : sendCode(38028, TvModel6Codes.codeLowerQ); break;
									case 7 : sendCode(37010, TvModel7Codes.codeLowerW); break;
									case 8 : sendCode(38028, TvModel8Codes.codeLowerT); break;
									case 9 : sendCode(38028, TvModel9Codes.codeTable023); break;
									case 10 : sendCode(38380, TvModel10Codes.mediumTable7); break;
									case 11 : sendCode(38028, TvModel11Codes.listOfblocks20); break;
								}
								break;
					
							case 2 :
								switch(Integer.parseInt(prefs.getString("tv_model", "0")))
								{
									case 0 : sendCode(38380, TvModel0Codes.codeLowerX); break;
									case 1 : sendCode(38380, TvModel1Codes.codeLowerU); break;
									case 2 : sendCode(39857, TvModel2Codes.codeLowerU); break;
									case 3 : sendCode(36044, TvModel3Codes.narrowTable3); break;
									case 4 : sendCode(36044, TvModel4Codes.widthTable18); break;
									case 5 : sendCode(38380, TvModel5Codes.tableLowerX); break;
									case 6 : sendCode(38028, TvModel6Codes.codeLowerR); break;
									case 7 : sendCode(37010, TvModel7Codes.codeLowerX); break;
									case 8 : sendCode(38028, TvModel8Codes.codeLowerU); break;
									case 9 : sendCode(38028, TvModel9Codes.codeTable024); break;
									case 10 : sendCode(38380, TvModel10Codes.longTable7); break;
									case 11 : sendCode(38028, TvModel11Codes.listOfblocks21); break;
								}
								break;
						}
					}
					else
						Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.flood_control_message), Toast.LENGTH_LONG).show();
					break;
			
				case R.id.buttonPlay :
					// Play is gated like forward and also answers long presses. A refused long
					// press shows the flood control toast just like a refused tap.
					if(canSend())
					{
						switch(deviceType)
						{
							case 0 : 
								switch(Integer.parseInt(prefs.getString("tv_model", "0")))
								{
									case 0 : sendCode(38380, TvModel0Codes.codeLowerS); break;
									case 1 : sendCode(38380, TvModel1Codes.codeLowerP); break;
									case 2 : sendCode(39857, TvModel2Codes.codeLowerP); break;
									case 3 : sendCode(36044, TvModel3Codes.smallTable2); break;
									case 4 : sendCode(36044, TvModel4Codes.widthTable13); break;
									case 5 : sendCode(38380, TvModel5Codes.tableLowerS); break;
									case 6 : sendCode(38028, TvModel6Codes.codeLowerM); break;
									case 7 : sendCode(37010, TvModel7Codes.codeLowerS); break;
									case 8 : sendCode(38028, TvModel8Codes.codeLowerP); break;
									case 9 : sendCode(38028, TvModel9Codes.codeTable019); break;
									case 10 : sendCode(38380, TvModel10Codes.shortTable6); break;
									case 11 : sendCode(38028, TvModel11Codes.listOfblocks16); break;
								}
								break;
					
							case 1 :
								switch(Integer.parseInt(prefs.getString("tv_model", "0")))
								{
									case 0 : sendCode(38380, TvModel0Codes.codeLowerT); break;
									case 1 : sendCode(38380, TvModel1Codes.codeLowerQ); break;
									case 2 : sendCode(39857, TvModel2Codes.codeLowerQ); break;
									case 3 : sendCode(36044, TvModel3Codes.wideTable2); break;
									case 4 : sendCode(36044, TvModel4Codes.widthTable14); break;
									case 5 : sendCode(38380, TvModel5Codes.tableLowerT); break;
									case 6 : sendCode(38028, TvModel6Codes.codeLowerN); break;
									case 7 : sendCode(37010, TvModel7Codes.codeLowerT); break;
									case 8 : sendCode(38028, TvModel8Codes.codeLowerQ); break;
									case 9 : sendCode(38028, TvModel9Codes.codeTable020); break;
									case 10 : sendCode(38380, TvModel10Codes.mediumTable6); break;
									case 11 : sendCode(38028, TvModel11Codes.listOfblocks17); break;
								}
								break;
					
							case 2 :
								switch(Integer.parseInt(prefs.getString("tv_model", "0")))
								{
									case 0 : sendCode(38380, TvModel0Codes.codeLowerU); break;
									case 1 : sendCode(38380, TvModel1Codes.codeLowerR); break;
									case 2 : sendCode(39857, TvModel2Codes.codeLowerR); break;
									case 3 : sendCode(36044, TvModel3Codes.narrowTable2); break;
									case 4 : sendCode(36044, TvModel4Codes.widthTable15); break;
									case 5 : sendCode(38380, TvModel5Codes.tableLowerU); break;
									case 6 : sendCode(38028, TvModel6Codes.codeLowerO); break;
									case 7 : sendCode(37010, TvModel7Codes.codeLowerU); break;
									case 8 : sendCode(38028, TvModel8Codes.codeLowerR); break;
									case 9 : sendCode(38028, TvModel9Codes.codeTable021); break;
									case 10 : sendCode(38380, TvModel10Codes.longTable6); break;
									case 11 : sendCode(38028, TvModel11Codes.listOfblocks18); break;
								}
								break;
						}
					}
					else
						Toast.makeText(getActivity().getApplicationContext(), getResources().getText(R.string.flood_control_message), Toast.LENGTH_LONG).show();
					break;
					
				// Last simple key: deviceType picks rowAltF, rowAltG or rowAltH, and any other
				// deviceType sends nothing.
				case R.id.buttonPlaylist :
					switch(deviceType)
					{
						case 0 :
							sendCode(37683, CodeTables.rowAltF);
							break;
						case 1 :
							sendCode(37683, CodeTables.rowAltG);
							break;
						case 2 :
							sendCode(37683, CodeTables.rowAltH);
							break;
					}
					break;
			}
		}
		
		// Ad counting applies only while "PD_user" is absent. It runs whether or not a code was
		// sent, including when canSend refused or no emitter exists.
		if(prefs.getString("PD_user", null) == null)
		{
			clickCount++;
			
			// Worked trace with no poll timer yet: the first click leaves clickCount at 1 and the
			// second at 2, and neither starts a poll. The third click reaches 3, calls startAdPoll
			// if isAdAllowed is true, and the reset below then sets clickCount back to 0.
			if(main.getAdPollTimer() == null && main.isAdAllowed() && clickCount == 3)
			{
				main.startAdPoll();
			}
			else if(main.getAdPollTimer() != null && main.isAdAllowed())
			{
				// Once getAdPollTimer returns non-null, each counted click calls cancelAdPoll and
				// then startAdPoll, in that order, whatever the value of clickCount.
				main.cancelAdPoll();
				main.startAdPoll();
			}
			
			// Wraps the counter so it cycles 1, 2, 3 and back to 0. While no timer exists, only
			// every third counted click can start a poll.
			if(clickCount%3 == 0) clickCount = 0;
		}
		
		// This check comes after the ad logic, so a tap without an emitter still counts toward ad
		// polling before the error toast appears.
		if(!main.emitterDetected)
		{
			Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.emitter_not_detected_error), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Restores construction arguments and builds per-fragment state. Without arguments, deviceType
	 * and frequency stay 0, so every key acts as deviceType 0.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if(getArguments() != null)
		{
			// getInt returns 0 for a missing key, so a bundle built with other key strings
			// silently yields 0 for both fields.
			frequency = getArguments().getInt(frequencyKey);
			deviceType = getArguments().getInt(deviceTypeKey);
		}
		
		// prefs is reused later by onClick and canSend, so it must be assigned before any click
		// arrives.
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		skyModel = Integer.parseInt(prefs.getString("sky_model", "1"));
		// The emitter kind comes from the int preference "EMITTER", with 4 used when it is absent.
		// EmitterType.fromValue maps that number, and IrEmitter.create builds the emitter that
		// sendCode calls on every press.
		emitter = IrEmitter.create(EmitterType.fromValue(prefs.getInt("EMITTER", 4)), getActivity().getApplicationContext());
	}
	
	/**
	 * Inflates keypad11 and registers this fragment as the click listener for each id that onClick
	 * handles. Each cast must match the widget class in the layout, or a ClassCastException is
	 * thrown when the view is built. Any key id that onClick handles but is not registered here
	 * would never fire.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
	    View view = inflater.inflate(R.layout.keypad11, container, false);
	    
	    // Initialize the click listeners
        ((ImageButton) view.findViewById(R.id.buttonCloseCaption)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.buttonAspect)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.buttonAlternates)).setOnClickListener(this);
        
        ((Button) view.findViewById(R.id.buttonNumber4)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.buttonNumber6)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.buttonNumber9)).setOnClickListener(this);

        // Only play, forward, pause and backup get the long-click listener as well, so holding one
        // of them transmits through onLongClick.
        ImageView playButton = (ImageView) view.findViewById(R.id.buttonPlay);
        playButton.setOnClickListener(this);
        playButton.setOnLongClickListener(this);
        
        ImageView forwardButton = (ImageView) view.findViewById(R.id.buttonForward);
        forwardButton.setOnClickListener(this);
        forwardButton.setOnLongClickListener(this);
        
        ImageView pauseButton = (ImageView) view.findViewById(R.id.buttonPause);
        pauseButton.setOnClickListener(this);
        pauseButton.setOnLongClickListener(this);
        
        ImageView backupButton = (ImageView) view.findViewById(R.id.buttonBackup);
        backupButton.setOnClickListener(this);
        backupButton.setOnLongClickListener(this);
        
        ((ImageButton) view.findViewById(R.id.buttonNextList)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.buttonNetflix)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.buttonMarket)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.buttonFavorites)).setOnClickListener(this);
        
        ((Button) view.findViewById(R.id.buttonMenu)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.buttonRecord)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.buttonSelect)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.buttonExit)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.buttonOptions)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.buttonInternet)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.buttonPlaylist)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.buttonInfo)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.buttonFastForward)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.buttonPreviousList)).setOnClickListener(this);
        
        ((Button) view.findViewById(R.id.buttonUp)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.buttonLeft)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.buttonDown)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.buttonRight)).setOnClickListener(this);
        
        ((Button) view.findViewById(R.id.buttonNumber1)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.buttonNumber2)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.buttonNumber3)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.buttonNumber5)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.buttonNumber7)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.buttonNumber8)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.buttonNumber0)).setOnClickListener(this);
        ((Button) view.findViewById(R.id.buttonPreviousVideo)).setOnClickListener(this);
        
	    // attachToRoot is false in the inflate call, so the returned view is the inflated root,
	    // and the fragment framework adds it to the container.
	    return view;
	}
	
	/**
	 * A long press sends the same code as a tap. Returning true marks the event as consumed, so
	 * Android does not also deliver a click on release, and one long press transmits once.
	 */
	@Override
	public boolean onLongClick(View v)
	{
		onClick(v);
		
		return true;
	}
	
	/**
	 * Decides whether a gated key may transmit. A stored "PD_user" value always allows it.
	 * Otherwise, while pingOk is true, the answer is whether a network is connected or connecting.
	 * While pingOk is false, a ping thread runs and a 15 second ResetTimer window opens; sending
	 * stays allowed during the window, and afterwards every call returns false until a ping
	 * succeeds.
	 */
	public boolean canSend()
	{
		// Starts as true so the "PD_user" path and the pingState 0 and 1 paths all allow sending
		// without further assignment.
		boolean coupled = true;
		
		if(prefs.getString("PD_user", null) == null)
		{
			// Check device connectivity
			ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
			
			if(pingOk)
			{
				// Introduce random connectivity error
				if((int)(Math.random()*19d + 1) == 5) pingOk = false;
				
				// A null active network counts as disconnected, and the call returns false without
				// touching pingOk.
				if(connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting())
				{
					coupled = true;
				}
				else coupled = false;
			}
			else
			{
				// With no active network, no ping starts and pingState is left as it is, so a
				// later call with a network resumes from the same state.
				if(connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting())
				{
					// At most one ping thread runs at a time. A new one starts only when none
					// exists or the last has terminated, so rapid taps during a pending ping start
					// no more processes.
					if(pingThread == null || pingThread.getState() == Thread.State.TERMINATED)
					{
						pingThread = new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								Runtime runtime = Runtime.getRuntime();
								
								try
								{
									// Runs the system ping binary for a single echo and blocks
									// only this background thread until it exits. An exit value of
									// 0 counts as reachable.
									Process ping = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
									int exitValue = ping.waitFor();
									ping.destroy();
									
									// Try again
									if(exitValue != 0)
									{
										// A second attempt runs only after a failure, so a
										// reachable host costs one ping and an unreachable one
										// costs two.
										ping = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
										exitValue = ping.waitFor();
										ping.destroy();
									}
									
									// On success, pingOk becomes true and pingState returns to 0,
									// which also makes a pending ResetTimer task do nothing. On
									// failure both fields stay as they are, so the timeout still
									// takes effect.
									pingOk = (exitValue == 0);
									
									if(pingOk) pingState = 0;
								}
								catch(Exception e)
								{
									// A failure to start or wait for the process leaves pingOk and
									// pingState unchanged, so the timer path decides what later
									// calls return.
									e.printStackTrace();
								}
							}
						});
				
						pingThread.start();
					}
					
					// Worked trace from a fresh instance: pingOk is false and pingState is 0, so
					// the first gated tap with a network starts a ping, sets pingState to 1,
					// schedules a 15 second ResetTimer and returns true. Taps inside those 15
					// seconds also return true. If no ping has succeeded by then, the timer sets 2
					// and taps return false.
					if(pingState == 0)
					{
						pingState = 1;
						// The ResetTimer is created only on the 0 to 1 step, so one window is open
						// at a time no matter how many taps arrive.
						new ResetTimer(15);
					}
					else if(pingState == 2)
					{
						// State 2 lasts until a ping thread succeeds and writes 0. Each refused
						// tap may start a fresh ping once the previous one ends, so recovery
						// depends on a successful ping, not on another timer.
						coupled = false;
					}
				}
				else coupled = false;
			}
		}
		
		return coupled;
	}
	
	/**
	 * The frequency parameter shadows the field of the same name, so the value onClick passes, not
	 * the fragment argument, reaches the emitter.
	 */
	private void sendCode(int frequency, int[] code)
	{
		// Haptic feedback
		if(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("haptic_feedback", false))
		{
			new HapticFeedback(getActivity().getApplicationContext()).vibrate();
		}
		
		// Vibration is requested before transmitting, so the feedback happens even if transmit
		// throws.
		emitter.transmit(frequency, code);
	}
	
	/**
	 * Default shared preferences, assigned in onCreate. onClick and canSend read "sky_model",
	 * "tv_model" and "PD_user" from it on every call.
	 */
	private SharedPreferences prefs;
	
	private IrEmitter emitter;
	
	/**
	 * Selects which of the three code variants each key sends (0, 1 or 2). It is set only from the
	 * fragment arguments.
	 */
	private int deviceType;
    /**
     * Stored from the arguments; transmission instead uses the frequency passed into sendCode.
     */
    private int frequency;
    
    /**
     * volatile because the ping thread writes it while canSend reads it on the calling thread. It
     * starts false, so the first gated tap goes through the ping branch.
     */
    private volatile boolean pingOk;
    
    /**
     * static, so all instances of this fragment share one value, rewritten from "sky_model" in
     * onCreate and before each key dispatch.
     */
    private static int skyModel;
    
    /**
     * Timeout state for the ping check: 0 when idle or after a successful ping, 1 while a
     * ResetTimer is pending, and 2 once the timer has expired. canSend, the ping thread and the
     * timer thread all write it, hence volatile.
     */
    private volatile byte pingState;
    
    /**
     * Last ping thread started. canSend checks its state before starting another one.
     */
    private Thread pingThread;
    
    /**
     * Counts clicks toward ad polling, kept within 0 to 2 between clicks by the modulo reset in
     * onClick.
     */
    private int clickCount;
    
    /**
     * Stores frequency and deviceType in the arguments bundle for onCreate to read back. Arguments
     * survive recreation of the fragment by the system, while values set directly on fields would
     * not.
     */
    public static RemoteFragment10 newInstance(int frequency, int deviceType)
    {
    	RemoteFragment10 fragment = new RemoteFragment10();
    	
    	Bundle args = new Bundle();
    	args.putInt(frequencyKey, frequency);
    	args.putInt(deviceTypeKey, deviceType);
    	
    	fragment.setArguments(args);
    	
    	return fragment;
    }
    
    /**
     * Bundle keys shared by newInstance and onCreate; both must use the same strings, or onCreate
     * reads 0 for both values.
     */
    private static String frequencyKey = "Frequency";
    private static String deviceTypeKey = "DeviceType";
    
    /**
     * One-shot countdown that moves pingState from 1 to 2 after the given number of seconds.
     */
    class ResetTimer
	{
    	/**
    	 * Each instance creates its own Timer with its own background thread. The delay is val
    	 * seconds in milliseconds, so 15 becomes 15000 ms.
    	 */
    	ResetTimer(int val)
    	{
    		timer = new Timer();
    		
    		timer.schedule(new ResetTask(), val*1000);
    	}
    	
    	/**
    	 * Kept in a field so the task can cancel the Timer that ran it.
    	 */
    	Timer timer;
    	
    	class ResetTask extends TimerTask
    	{
			@Override
			public void run()
			{
				// Only the step from 1 to 2 happens here. If the ping thread already reset
				// pingState to 0, the expiry has no effect and sending stays allowed.
				if(pingState == 1) pingState = 2;
				// Cancelling after the single run lets the Timer's thread end instead of waiting
				// for more tasks.
				timer.cancel();
			}
    	}
	}
}
