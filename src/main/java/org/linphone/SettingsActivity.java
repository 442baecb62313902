/*
 * Loads the user's statuses from a server with an encrypted socket request, shows them in a list,
 * and lets the user activate, open, add or delete one. onResume starts LoadStatusTask, which runs
 * fetchStatuses in the background to fill the static statuses list; updateStatusList then binds
 * that list through StatusListAdapter and scans it for the active entry to set currentStatus.
 * onItemClick and onItemLongClick copy the chosen entry into StatusManager's static fields before
 * activating it with ActivateStatusTask or opening the steps page. The static statuses,
 * currentStatus and serverVersion are shared with the listener classes, so they outlive any one
 * fragment instance.
 */
package org.linphone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import welsanor.com.root.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.Key;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import unnamed.Base64Codec;
import unnamed.Logger;
import unnamed.ProfileStore;
import unnamed.RootScreen;
import unnamed.StatusEntry;
import unnamed.StatusStep;

public class SettingsActivity extends Fragment implements View.OnClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Filled by fetchStatuses and, for new entries, by StatusNameConfirmListener; the list adapter
	 * is built over this same list object.
	 */
	public static ArrayList<StatusEntry> statuses = new ArrayList<StatusEntry>();
	/**
	 * Name of the active status, or the localized offline text when none is active; onDestroy
	 * resets it to empty.
	 */
	public static String currentStatus = new String("");
	/**
	 * Set from the server reply when present; onCreateView seeds it with "1" so the check on its
	 * first character in fetchStatuses passes when the reply carries no version.
	 */
	public static String serverVersion;
	
	public View rootView;
	public Button statusManagerButton;
	public TextView statusText;

    /* Start of STATUS MANAGER Fields */	
    public ListView statusList;
    public TextView statusTipText;
    public Button statusAddButton;
    /* End of STATUS MANAGER Fields */
    
    public Typeface typeface;
    
    /**
     * Blocking network call, so it is only run from LoadStatusTask. It replaces statuses with a
     * new list, sends one encrypted getMyStatus request, decrypts the reply and parses it by
     * string search. On any exception it leaves statuses empty, which updateStatusList reports as
     * a failed retrieval.
     */
    public static void fetchStatuses(Context context) {
    	statuses = new ArrayList<StatusEntry>();
		String responseText = "";
		DataOutputStream outStream = null;
        DataInputStream inStream = null;
        Socket s = null;
    	
    	try {
			// Credentials from ProfileStore are placed directly into the XML text.
			String requestCommand = "<?xml version=\"1.0\"?><request><auth><user>" + ProfileStore.getUsername(context) + "</user><password>" + ProfileStore.getPassword(context) + "</password></auth><action><name>getMyStatus</name></action></request>";
			byte[] raw = "AES_KEY_PLACEHOLDER".getBytes("UTF-8");
            // The key bytes are cut or zero-padded to exactly 16, the AES-128 key size.
            byte[] finalkey = new byte[16];			
            System.arraycopy(raw, 0, finalkey, 0, Math.min(raw.length, 16));
            
            byte[] inputBytes = requestCommand.getBytes("UTF-8");
            
            //Encrypt Request:
            Key key = new SecretKeySpec(finalkey, "AES");
    		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
    		// A new byte array is all zeros; the same IV is rebuilt for decryption below, so both
    		// ends must agree on it.
    		byte[] IV = new byte[16];
    		c.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(IV));

    		// Only the Base64 ciphertext is sent, wrapped in a plain request and encrypt envelope.
    		requestCommand = "<request><encrypt>" + Base64Codec.encode(c.doFinal(inputBytes)) + "</encrypt></request>";

            String ip = ProfileStore.getHost(context);
            s = new Socket();
            // A 15-second connect timeout, and the read timeout below is also 15 seconds, so a
            // silent server ends in an exception and an empty list.
            s.connect(new InetSocketAddress(ip.trim(), 13134), 15000);
            s.setSoTimeout(15000);
            outStream = new DataOutputStream(s.getOutputStream());
            inStream = new DataInputStream(s.getInputStream());
            outStream.writeBytes(requestCommand);
            // The whole reply is expected on one line; a null here (closed connection) makes the
            // next call throw a NullPointerException, which the handler below catches.
            responseText = inStream.readLine();
            // Strips a 10-character opening wrapper and an 11-character closing wrapper from the
            // line.
            responseText = responseText.substring(10);
            responseText = responseText.substring(0, responseText.length()-11);
            if(responseText.contains("<encrypt>")){
            	// Cuts the encrypt open and close tags (9 and 10 characters), leaving Base64 text
            	// to decrypt with the same key and IV.
            	responseText = responseText.substring(9);
                responseText = responseText.substring(0, responseText.length()-10);
                IV = new byte[16];
				c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(finalkey, "AES"), new IvParameterSpec(IV));
				byte[] outputBytes = c.doFinal(Base64Codec.decode(responseText));
				// Decoded with the platform default charset, while the request was encoded as
				// UTF-8.
				responseText = new String(outputBytes);
            }
            Logger.debug("Full message:" + "  " + responseText);
            // Statuses are parsed only when the reply reports ok; otherwise statuses stays empty.
            if(responseText.contains("<result>ok</result>")) {
            	//Get Server Version:
            	if(responseText.contains("<server_version>")){
            		// 16 is the length of the opening server_version tag, so the slice is the text
            		// between the tags.
            		serverVersion = responseText.substring(responseText.indexOf("<server_version>")+16, responseText.indexOf("</server_version>"));
            	}
            	// Throws when serverVersion is null or empty, which sends control to the handlers
            	// that clear statuses.
            	serverVersion.charAt(0);
            	
            	while(responseText.contains("<myStatus>")) {
            		StatusEntry tempStatus = new StatusEntry();
            		int startIndex = responseText.indexOf("<myStatus>");
            		// 11 is the closing tag's length, which makes endIndex point just past it as
            		// an exclusive end.
            		int endIndex = responseText.indexOf("</myStatus>")+11;
            		if(startIndex==-1) break;
            		String newStatus = responseText.substring(startIndex, endIndex);
            		// Guards against a missing closing tag: indexOf gives -1, so endIndex is 10
            		// and a block starting at 0 is only 10 characters long. A block starting
            		// beyond 10 throws IndexOutOfBoundsException instead.
            		if(newStatus.length()<20) break;
            		if(newStatus.contains("<name>")) {
            			// Html.fromHtml turns entity escapes in the name back into characters.
            			tempStatus.name = Html.fromHtml(newStatus.substring(newStatus.indexOf("<name>")+6, newStatus.indexOf("</name>"))).toString();
            			// Each field read cuts the text after its closing tag, so later searches
            			// see only what follows; the fields must therefore come in this fixed
            			// order.
            			newStatus = newStatus.substring(newStatus.indexOf("</name>")+7);
            		}
            		if(newStatus.contains("<active>")) {
            			tempStatus.active = newStatus.substring(newStatus.indexOf("<active>")+8, newStatus.indexOf("</active>"));
            			newStatus = newStatus.substring(newStatus.indexOf("</active>")+9);
            		}
            		if(newStatus.contains("<removable>")) {
            			tempStatus.removable = newStatus.substring(newStatus.indexOf("<removable>")+11, newStatus.indexOf("</removable>"));
            			newStatus = newStatus.substring(newStatus.indexOf("</removable>")+12);
            		}
            		if(newStatus.contains("<viewable>")) {
            			tempStatus.viewable = newStatus.substring(newStatus.indexOf("<viewable>")+10, newStatus.indexOf("</viewable>"));
            			newStatus = newStatus.substring(newStatus.indexOf("</viewable>")+11);
            		}
            		if(newStatus.contains("<editable>")) {
            			tempStatus.editable = newStatus.substring(newStatus.indexOf("<editable>")+10, newStatus.indexOf("</editable>"));
            			newStatus = newStatus.substring(newStatus.indexOf("</editable>")+11);
            		}
            		// Each step block is parsed into a StatusStep; its dial settings, extra
            		// numbers and voicemail greeting fill the step's nested objects.
            		while(newStatus.contains("<step>")) {
            			String stepString = newStatus.substring(newStatus.indexOf("<step>"), newStatus.indexOf("</step>")+7);
            			StatusStep stepData = new StatusStep();
            			
            			if(stepString.contains("<index>")) {
            				stepData.index = stepString.substring(stepString.indexOf("<index>")+7, stepString.indexOf("</index>"));
            				stepString = stepString.substring(stepString.indexOf("</index>")+8);
            			}
            			if(stepString.contains("<ringTime>")) {
            				stepData.dial.ringTime = stepString.substring(stepString.indexOf("<ringTime>")+10, stepString.indexOf("</ringTime>"));
            				stepString = stepString.substring(stepString.indexOf("</ringTime>"));
            			}
            			if(stepString.contains("<callScreening>")) {
            				stepData.dial.callScreening = stepString.substring(stepString.indexOf("<callScreening>")+15, stepString.indexOf("</callScreening>"));
            				stepString = stepString.substring(stepString.indexOf("</callScreening>")+16);
            			}
            			if(stepString.contains("<deskAndSoft>")) {
            				stepData.dial.deskAndSoft = stepString.substring(stepString.indexOf("<deskAndSoft>")+13, stepString.indexOf("</deskAndSoft>"));
            				stepString = stepString.substring(stepString.indexOf("</deskAndSoft>")+14);
            			}
            			if(stepString.contains("<mobile>")) {
            				stepData.dial.mobile = stepString.substring(stepString.indexOf("<mobile>")+8, stepString.indexOf("</mobile>"));
            				stepString = stepString.substring(stepString.indexOf("</mobile>")+9);
            			}
            			// Every otherNum element is added in order, and each pass consumes one.
            			while(stepString.contains("<otherNum>")) {
	            			String copyString = new String(stepString.substring(stepString.indexOf("<otherNum>")+10, stepString.indexOf("</otherNum>")));
	            			stepData.dial.otherNumbers.add(copyString);
	            			stepString = stepString.substring(stepString.indexOf("</otherNum>")+11);
	            		}
	            		// The step is added before its greeting is read; the list holds the same
	            		// object that is updated next, so the greeting still appears.
	            		tempStatus.steps.add(stepData);
	            		// Voicemail counts as enabled exactly when a greeting element is present,
	            		// even an empty one.
	            		if(stepString.contains("<greeting>")) {
	            			stepData.voicemail.greeting = stepString.substring(stepString.indexOf("<greeting>")+10, stepString.indexOf("</greeting>"));
	            			stepData.voicemail.enabled = "yes";
	            			stepString = stepString.substring(stepString.indexOf("</greeting>")+11);
	            		} else stepData.voicemail.enabled = "no";
            			newStatus = newStatus.substring(newStatus.indexOf("</step>")+7);
            		}
            		
            		responseText = responseText.substring(responseText.indexOf("</myStatus>")+11);
            		statuses.add(tempStatus);
            	}
            	
            }
		s.close();
		inStream.close();
		outStream.close();
		
		} catch (NullPointerException e) {
			statuses.clear();
			Logger.debug("Status fetch error: " + e);
			if(s!=null){
				try {
					s.close();
				} catch (IOException e1) {}
			}
			if(inStream!=null){
				try {
					inStream.close();
				} catch (IOException e1) {}
			}
			if(outStream!=null){
				try {
					outStream.close();
				} catch (IOException e1) {}
			}
			return;
		} catch (IndexOutOfBoundsException e) {
			statuses.clear();
			Logger.debug("Status fetch error: " + e);
			if(s!=null){
				try {
					s.close();
				} catch (IOException e1) {}
			}
			if(inStream!=null){
				try {
					inStream.close();
				} catch (IOException e1) {}
			}
			if(outStream!=null){
				try {
					outStream.close();
				} catch (IOException e1) {}
			}
			return;
		} catch (Exception e) {
			String stackStr = "";
			StackTraceElement[] stackArray = e.getStackTrace();
			for(int k=0; k<stackArray.length; k++) {
				stackStr += "\n"+stackArray[k];
			}
			statuses.clear();
			Logger.debug("Status fetch error: " + e + stackStr);
		} finally {
			if(s!=null){
				try {
					s.close();
				} catch (IOException e) {}
			}
			if(inStream!=null){
				try {
					inStream.close();
				} catch (IOException e) {}
			}
			if(outStream!=null){
				try {
					outStream.close();
				} catch (IOException e) {}
			}
		}
        return;
    }
	
	@Override
	public void onDestroy() {
		// Clearing the static currentStatus keeps the next view from showing a stale name before
		// statuses are reloaded.
		super.onDestroy();
		statusText = null;
		currentStatus = "";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Builds the view, wires the manager and add buttons, and shows the username and the last
		// known currentStatus with an icon. Any exception or error is swallowed, so a possibly
		// half-built rootView is still returned.
		try {
			super.onCreate(savedInstanceState);
			rootView = inflater.inflate(R.layout.activity_settings, container, false);
			
			// Reset on each view creation so the version check in fetchStatuses passes if the
			// server omits a version.
			serverVersion = "1";

			statusManagerButton = (Button) rootView.findViewById(R.id.statusManagerButton);
			statusManagerButton.setOnClickListener(this);
			
			statusText = (TextView) rootView.findViewById(R.id.settingsStatusText);
			statusText.setTypeface(typeface);

			statusList = (ListView) rootView.findViewById(R.id.frSIPStatusList);
			statusAddButton = (Button) rootView.findViewById(R.id.statusAddButton);
			statusTipText = (TextView) rootView.findViewById(R.id.myStatusTextTip);
			
			// The asset font is applied to the tip, buttons, header and status text; a failure
			// here ends setup early through the catch below.
			Typeface tp = Typeface.createFromAsset(getActivity().getAssets(), "arial.ttf");
			statusTipText.setTypeface(tp);
			statusManagerButton.setTypeface(tp);
			statusAddButton.setTypeface(tp);
			
			statusAddButton.setOnClickListener(new StatusAddClickListener(this));
			
			((TextView) rootView.findViewById(R.id.statusHeader)).setTypeface(tp);
			statusText.setTypeface(tp);
			statusText.setText(Html.fromHtml("<b>"+ProfileStore.getUsername(getActivity())+"</b>"));
			
			// These views exist only in some layouts, so each one is checked for null before use.
			if(rootView.findViewById(R.id.settingsStatusNameText)!=null) {
				((TextView) rootView.findViewById(R.id.settingsStatusNameText)).setTypeface(tp);
				((TextView) rootView.findViewById(R.id.settingsStatusNameText)).setText(Html.fromHtml("<font><big><big><big>"+currentStatus+"</big></big></big></font>"));
				if(rootView.findViewById(R.id.settingsStatusImage)!=null) {
					((ImageView) rootView.findViewById(R.id.settingsStatusImage)).setImageResource(R.drawable.status_default);
					// Checks run from most to least specific: a name like Available: Forward also
					// contains available, so the plain available check must come last.
					if(currentStatus.toLowerCase().contains("offline")) {
						((ImageView) rootView.findViewById(R.id.settingsStatusImage)).setImageResource(R.drawable.offline);
					} else if(currentStatus.toLowerCase().contains("do not disturb")) {
						((ImageView) rootView.findViewById(R.id.settingsStatusImage)).setImageResource(R.drawable.do_not_disturb);
					} else if(currentStatus.toLowerCase().contains("busy")) {
						((ImageView) rootView.findViewById(R.id.settingsStatusImage)).setImageResource(R.drawable.busy);
					} else if(currentStatus.toLowerCase().contains("away")) {
						((ImageView) rootView.findViewById(R.id.settingsStatusImage)).setImageResource(R.drawable.away);
					} else if(currentStatus.toLowerCase().contains("available: forward")) {
						((ImageView) rootView.findViewById(R.id.settingsStatusImage)).setImageResource(R.drawable.forward);
					} else if(currentStatus.toLowerCase().contains("available: follow-me")) {
						((ImageView) rootView.findViewById(R.id.settingsStatusImage)).setImageResource(R.drawable.follow_me);
					} else if(currentStatus.toLowerCase().contains("available")) {
						((ImageView) rootView.findViewById(R.id.settingsStatusImage)).setImageResource(R.drawable.available);
					}
				}
			}
		} catch(Exception e) {
		} catch(Error error) {
		}
		return rootView;
	}

	@Override
	public void onResume() {
		// Each resume clears StatusManager's selected status and reloads statuses in the
		// background. selectSettingsMenu runs only if nothing here threw, because the catch blocks
		// return.
		try {
			super.onResume();
	        StatusManager.currentStatus = null;
	        // From Honeycomb on, execute runs tasks one at a time, so the thread pool executor is
	        // used to run this one in parallel.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) new LoadStatusTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	        else new LoadStatusTask().execute();
	        // The manager button is disabled while the shown status name is offline, which matches
	        // onClick ignoring taps in that state.
	        if(rootView.findViewById(R.id.settingsStatusNameText)!=null && ((TextView) rootView.findViewById(R.id.settingsStatusNameText)).getText().toString().equalsIgnoreCase("offline") && statusManagerButton!=null) {
				statusManagerButton.setEnabled(false);
			} else if(statusManagerButton!=null) {
				statusManagerButton.setEnabled(true);
			}
		} catch(Exception e) {
			String stackTraceStr = "";
			for(int i=0; i<e.getStackTrace().length; i++) {
				stackTraceStr += e.getStackTrace()[i].toString();
			}
			return;
		} catch(Error e) {
			return;
		}
		((RootMainActivity) getActivity()).selectSettingsMenu();
	}
	
	/**
	 * Non-cancelable alert with one OK button that only dismisses it; it needs the fragment to be
	 * attached to an activity.
	 */
	public void showMessage(String messageStr) {
		AlertDialog messageBox = new AlertDialog.Builder(getActivity()).create();
		messageBox.setCancelable(false);
		messageBox.setMessage(messageStr);
	    messageBox.setButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	        }});
	    messageBox.show();
	}

	@Override
	public void onClick(View view) {
		// Handles the status manager button: it does nothing while the shown status is offline and
		// otherwise opens the STATUSMANAGER page.
		if(rootView.findViewById(R.id.settingsStatusNameText)!=null) {
			if(((TextView) rootView.findViewById(R.id.settingsStatusNameText)).getText().toString().equalsIgnoreCase("offline")) return;
		}
    	if(((RootMainActivity) getActivity()).isTablet()) {
			((RootMainActivity) getActivity()).showPage(RootScreen.STATUSMANAGER, null, false);
    	}
    	((RootMainActivity) getActivity()).showPage(RootScreen.STATUSMANAGER, null, false);
	}
	
	/**
	 * Runs fetchStatuses off the UI thread and binds the result on the UI thread; each step stops
	 * if the fragment has meanwhile been detached from its activity.
	 */
	public class LoadStatusTask extends AsyncTask<Void, Void, Void> {
		@Override
		public Void doInBackground(Void... params) {
			if(getActivity()==null) return null;
			fetchStatuses(getActivity());
			return null;
		}
		
		@Override
		public void onPostExecute (Void result) {
			if(getActivity()==null) return;
			updateStatusList();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long rowId) {
		// A tap copies the entry into StatusManager's shared fields. If the entry is not already
		// active, it starts ActivateStatusTask with the tapped row view so that row's icon can be
		// updated.
		StatusEntry clickStatus = (StatusEntry) parent.getItemAtPosition(pos);
		StatusManager.currentStatusName = clickStatus.name;
		StatusManager.currentSteps = clickStatus.steps;
		StatusManager.currentStatus = (StatusEntry) parent.getItemAtPosition(pos);
		StatusManager.isNewStatus = false;
		StatusManager.stepsEnabled = true;
		
		if(!StatusManager.currentStatus.active.equalsIgnoreCase("yes")) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) new ActivateStatusTask(view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
			else new ActivateStatusTask(view).execute();
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// A long press opens the steps page for viewable entries. Otherwise it shows a dialog with
		// OK or Cancel, plus Activate when the entry is inactive and Delete when it is removable.
		// Returning true consumes the press, so onItemClick does not also fire.
		StatusEntry tappedStatus = (StatusEntry) (statusList.getAdapter().getItem(position));
		StatusManager.currentStatusName = tappedStatus.name;
		StatusManager.currentSteps = tappedStatus.steps;
		StatusManager.currentStatus = tappedStatus;
		if(tappedStatus.viewable.equalsIgnoreCase("yes")) {
			StatusManager.stepsEnabled = true;
			StatusManager.isNewStatus = false;
			if(((RootMainActivity) getActivity()).isTablet()) {
				((RootMainActivity) getActivity()).showPage(RootScreen.STATUSMANAGER, null, false);
			}
			((RootMainActivity) getActivity()).showPage(RootScreen.STEPSACTIVITY, null, false);
		} else {
			AlertDialog messageBox = new AlertDialog.Builder(getActivity()).create();
			messageBox.setCancelable(false);
			// The extra text depends on state: empty for an active entry, otherwise an
			// activate-or-delete hint or an activate-only hint, chosen by removability.
			String activateStr = StatusManager.currentStatus.active.equalsIgnoreCase("yes") ? "" : getString(StatusManager.currentStatus.removable.equalsIgnoreCase("yes") ? R.string.status_unviewable_activate_or_delete : R.string.status_unviewable_activate);
			messageBox.setMessage(getString(R.string.status_unviewable)+activateStr);
		    messageBox.setButton2(StatusManager.currentStatus.active.equalsIgnoreCase("yes") ? getString(R.string.confirm_ok) : getString(R.string.cancel), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.dismiss();
		        }});
		    if(!StatusManager.currentStatus.active.equalsIgnoreCase("yes")) {
		    	messageBox.setButton(getString(R.string.activate), new DialogInterface.OnClickListener() {
		 	        public void onClick(DialogInterface dialog, int which) {
		 	        	// Captured before the status is marked active below, since that marking
		 	        	// would make this check false.
		 	        	boolean needsActivation = !StatusManager.currentStatus.active.equalsIgnoreCase("yes");
		 	        	// The local list is updated right away, before the server confirms, with
		 	        	// entries matched by name.
		 	        	for(int i=0; i<statuses.size(); i++) {
		                	if(statuses.get(i).name.equals(StatusManager.currentStatus.name)) statuses.get(i).active = "yes";
		                	else statuses.get(i).active = "no";
		                }
		 	        	StatusManager.currentStatus.active = "yes";
		 	        	if(needsActivation) {
	                		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) new ActivateStatusTask(view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	                		else new ActivateStatusTask(view).execute();
		 	        	}
		                dialog.dismiss();
		            }});
		    }
		    // Delete is offered only for removable entries and runs deleteStatusOnServer inside
		    // the click callback, not in a background task.
		    if(StatusManager.currentStatus.removable.equalsIgnoreCase("yes")) {
		    	messageBox.setButton3(getString(R.string.delete), new DialogInterface.OnClickListener() {
		 	        public void onClick(DialogInterface dialog, int which) {
		 	        	StepsActivity.deleteStatusOnServer(getActivity());
		                dialog.dismiss();
		            }});
		    }
		    messageBox.show();
		}
		return true;
	}
	
	/**
	 * Calls StepsActivity.useStatusOnServer off the UI thread, then updates the text, message and
	 * row icons on it. A result of 0 counts as success; any other value shows the failure message.
	 */
	public class ActivateStatusTask extends AsyncTask<Void, Void, Void> {
		public View anchorView;
		
		public ActivateStatusTask(View view) {
			anchorView = view;
		}
		
		/**
		 * Written in doInBackground and read in onPostExecute; the parameter named result there
		 * hides this field, hence this.result.
		 */
		public int result = 0;
		
		@Override
		public Void doInBackground(Void... params) {
			if(getActivity()==null) return null;
			result = StepsActivity.useStatusOnServer(getActivity());
			return null;
		}
		
		@Override
		public void onPostExecute (Void result) {
			if(getActivity()==null) return;
			if(this.result == 0) {
				currentStatus = StatusManager.currentStatusName;
				updateStatusText();
				showMessage(getString(R.string.message_status_activated_successfully));
				StatusManager.currentStatus.active = "yes";
				// getChildAt covers only the rows currently laid out and returns null beyond them,
				// so every visible icon is reset to inactive before the anchor row is marked
				// active.
				for(int i=0; i<statusList.getCount(); i++){
	            	if((LinearLayout) statusList.getChildAt(i)!=null){
	            		if((ImageView) ((LinearLayout) statusList.getChildAt(i)).getChildAt(0)!=null){
	            			((ImageView) ((LinearLayout) statusList.getChildAt(i)).getChildAt(0)).setBackgroundResource(R.drawable.isnotactivate);
	            		}
	            	}
	            }
	            ((ImageView) ((LinearLayout) anchorView).getChildAt(0)).setBackgroundResource(R.drawable.isactivate);
	            statusList.invalidate();
			} else showMessage(getString(R.string.message_status_activation_unsuccessful));
		}
	}
	
	/**
	 * Binds statuses to the list, or, when it is null or empty, reports the failure, shows the
	 * offline icon and hides the list. It then sets currentStatus to the first entry marked
	 * active, or to the localized offline text, and shows it with the username. Example: entries A
	 * ("no") and B ("yes") give B.
	 */
	public void updateStatusList() {
		if(statuses==null || statuses.size()<1) {
			AlertDialog messageBox = new AlertDialog.Builder(getActivity()).create();
			messageBox.setCancelable(false);
			messageBox.setMessage(getString(R.string.message_retrieving_status_failed));
		    messageBox.setButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.dismiss();
		        }});
			messageBox.show();
			if(getActivity().findViewById(R.id.settingsStatusImage)!=null) ((ImageView) getActivity().findViewById(R.id.settingsStatusImage)).setImageResource(R.drawable.offline);
			
			if(statusTipText!=null) statusTipText.setVisibility(View.GONE);
			if(statusList!=null) statusList.setVisibility(View.GONE);
		} else {
			statusTipText.setVisibility(View.VISIBLE);
			statusList.setVisibility(View.VISIBLE);
		    // The adapter wraps the static list itself, so entries added to statuses later belong
		    // to it too.
		    StatusListAdapter adapter = new StatusListAdapter(getActivity(), R.layout.statuslistitem, android.R.id.text1, statuses);
	        statusList.setAdapter(adapter);
	        statusList.setOnItemClickListener(this);
	        statusList.setOnItemLongClickListener(this);
		}
        
		currentStatus = getString(R.string.offline);
		for(int i=0; statuses!=null && i<statuses.size(); i++){
        	// An exact, case-sensitive match on yes here, unlike the case-insensitive checks
        	// elsewhere.
        	if(statuses.get(i).active.equals("yes")) {
        		currentStatus = statuses.get(i).name;
        		break;
        	}
        }
		
		if(statusText!=null) statusText.setText(Html.fromHtml(String.format(getString(R.string.current_status_explain_type2_1), ProfileStore.getUsername(getActivity()))+String.format(getString(R.string.current_status_explain_type2_2), currentStatus)));
	}
	
	public void updateStatusText() {
		// Skips the update when currentStatus is empty, as it is after onDestroy.
		if(currentStatus.length()>0) {
			statusText.setText(Html.fromHtml(String.format(getString(R.string.current_status_explain_type2_1), ProfileStore.getUsername(getActivity()))+String.format(getString(R.string.current_status_explain_type2_2), currentStatus)));
		}
	}

	/**
	 * Walks the view tree depth first and sets the shared typeface on every TextView, including
	 * Buttons and other subclasses.
	 */
	public void applyTypeface(ViewGroup vg) {
		for (int i = 0; i < vg.getChildCount(); i++) {
			if (vg.getChildAt(i) instanceof TextView) {
				((TextView) vg.getChildAt(i)).setTypeface(typeface);
			}
			if (vg.getChildAt(i) instanceof ViewGroup) {
				applyTypeface((ViewGroup) vg.getChildAt(i));
			}
		}
	}
	
    /**
     * Shows each entry's text with an active or inactive icon, and gives its detail button a
     * StatusDetailClickListener for that entry.
     */
    public class StatusListAdapter extends ArrayAdapter<StatusEntry> {
    	
    	/**
    	 * The detail, activate and delete listeners use this to reach the fragment's activity and
    	 * strings.
    	 */
    	final SettingsActivity settingsActivity = SettingsActivity.this;
    	
        public StatusListAdapter(Context context, int resource, int textViewResourceId, List<StatusEntry> objects) {
            super(context, resource, textViewResourceId, objects);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when one is given; otherwise it inflates the row layout without a
            // parent.
            View view = convertView;
            if (view == null) {
                String inflater = Context.LAYOUT_INFLATER_SERVICE;
                LayoutInflater vi;
                vi = (LayoutInflater) getActivity().getSystemService(inflater);
                view = vi.inflate(R.layout.statuslistitem, null);
            }
            StatusEntry data = getItem(position);

            if (data != null) {
                TextView textView = (TextView) view.findViewById(R.id.statusName);
                ImageView icon = (ImageView) view.findViewById(R.id.statusIcon);
                
                if(textView!=null) {
                	// Sets the fragment's shared typeface field, which applyTypeface below applies
                	// to the whole row.
                	typeface = Typeface.createFromAsset(getActivity().getAssets(), "arial.ttf");
                	textView.setTypeface(typeface);
                	
	                textView.setText(data.toString());
	                textView.setSelected(true);
	                // Any value other than yes, in any case, shows the inactive icon.
	                if(data.active.equalsIgnoreCase("yes")) icon.setBackgroundResource(R.drawable.isactivate);
	                else icon.setBackgroundResource(R.drawable.isnotactivate);
	            }
	                
                Button detailButton = (Button) view.findViewById(R.id.statusDetailButton);
                // A new listener is made on each bind, so a reused row always points at its
                // current entry.
                if(detailButton!=null) detailButton.setOnClickListener(new StatusDetailClickListener(this, data));
                
                textView.setTypeface(typeface);
            }
            
            ((LinearLayout) view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS); // Required in order for onItemClick to work correctly
            if (view instanceof ViewGroup) {
    			applyTypeface((ViewGroup) view);
    		}
            return view;
        }
    }
}
