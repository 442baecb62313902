/*
 * Shows the steps of the status held in StatusManager.currentStatus as a list the user can reorder
 * by drag and drop, and lets the user add, open and remove steps, rename the status, and save or
 * delete it. Each server call builds an XML request with the ProfileStore credentials and
 * AES/CBC-encrypts it. The call then sends it Base64-wrapped over a TCP socket to the profile host
 * on port 13134 and looks for <result>ok</result> in the reply, returning 0 on success and 1
 * otherwise. AsyncTasks wrap these calls: they lock the buttons in onPreExecute, refresh the
 * status list through SettingsActivity.fetchStatuses and report the outcome in a dialog. State is
 * shared through statics here and in StatusManager: currentStep and clickedStep hand the chosen
 * step to StepDetailActivity, and StatusManager.stepsEnabled together with saved decides whether
 * Save is enabled.
 */
package org.linphone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import welsanor.com.root.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.linphone.ui.DragNDropListView;

import unnamed.Base64Codec;
import unnamed.DragVisibilityListener;
import unnamed.DragDropListener;
import unnamed.ProfileStore;
import unnamed.StatusStep;
import unnamed.RootScreen;
import unnamed.BaseLoginFragment;

/**
 * Implements OnItemClickListener so that onCreateView can register this fragment as the list's
 * item-tap handler.
 */
public class StepsActivity extends Fragment implements AdapterView.OnItemClickListener  {
	
	/** Step currently opened in the step detail screen */
	public static StatusStep currentStep; 
	/**
	 * Step the user tapped. onItemClick points it at the same object as currentStep, while a
	 * description tap builds currentStep from it with the StatusStep constructor.
	 */
	public static StatusStep clickedStep; 
	public TextView saveButton;
	public ArrayAdapter<StatusStep> stepsAdapter;
	public Typeface typeface;
	/**
	 * Becomes false on any edit to the name or the steps. onResume reloads it from
	 * StatusManager.stepsEnabled, and SaveStatusTask sets it true after a successful save.
	 */
	public boolean saved;
	public static boolean newStepAdded;
	/**
	 * Name the status had when the screen last resumed. It is sent as oldName so the server can
	 * match a renamed status, and saveStatusOnServer clears it once it has built its request.
	 */
	public static String oldStatusName = "";
	public TextView windowHeading;
	public View rootView;
	/**
	 * Activity captured in onCreateView; used for the no-steps dialog and for inflating rows.
	 */
	public Context hostActivity;
	public EditText nameDialogEdit;
	public static boolean editingName;
	/**
	 * Overwritten each time getView binds a row, so it holds the delete icon of the most recently
	 * bound row, or null before any row is drawn.
	 */
	public ImageView deleteStepButton;
	public TextView editNameButton;
	public EditText statusNameEdit;
	/**
	 * When true, the next name change counts as the initial load of an existing status's name and
	 * does not mark the screen unsaved; the watcher clears it after that one change.
	 */
	public boolean suppressNameWatcher;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		((RootMainActivity) getActivity()).discardPending = false;
		
		((TextView) rootView.findViewById(R.id.saveStatus)).setTypeface(this.typeface);
		((TextView) rootView.findViewById(R.id.editStatusNameButton)).setTypeface(this.typeface);
		((TextView) rootView.findViewById(R.id.delStatus)).setTypeface(this.typeface);
		((Button) rootView.findViewById(R.id.addStepButton)).setTypeface(this.typeface);
		TextView addNewStepLabel = ((TextView) rootView.findViewById(R.id.addNewStepLabel));
		if (addNewStepLabel != null) {
			addNewStepLabel.setTypeface(this.typeface);
		}
		
		// stepsEnabled doubles as the saved flag. True means the server copy matches, so Save
		// starts disabled; false, as left by the rename dialog, keeps Save enabled.
		saved = StatusManager.stepsEnabled;
		
		// Snapshot taken before any new edit, so that a later save can tell whether the name
		// changed.
		oldStatusName = StatusManager.currentStatus.name;
		
		if (!StatusManager.stepsEnabled) {
			((TextView) rootView.findViewById(R.id.saveStatus)).setEnabled(true);
		} else {
			((TextView) rootView.findViewById(R.id.saveStatus)).setEnabled(false);
		}
		
		// Redraws the rows so that steps added or edited in StepDetailActivity appear; the adapter
		// wraps StatusManager.currentSteps itself.
		ListView listView = (ListView) rootView.findViewById(R.id.frSIPStepsList);
		((ArrayAdapter<StatusStep>) listView.getAdapter()).notifyDataSetChanged();
		
		((RootMainActivity) getActivity()).selectSettingsMenu();
	}

	/**
	 * Shows a non-cancelable message. Pressing OK also clears the host's activeFragment and pops
	 * the back stack, so every result shown through here leaves this screen.
	 */
	public void showMessage(String message) {

		AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.setCancelable(false);
		dialog.setMessage(message);
		
		dialog.setButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				((RootMainActivity) getActivity()).activeFragment = null;
				getFragmentManager().popBackStack();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * When clicked a list item, open the step detail screen
	 */
	public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
		// Both statics point at the same tapped step; StepDetailActivity starts only if the
		// adapter returned a step.
		currentStep = (StatusStep) adapter.getItemAtPosition(position);
		clickedStep = (StatusStep) adapter.getItemAtPosition(position);
		if (currentStep != null) {
			startActivity(new Intent(this.getActivity(), StepDetailActivity.class));
		}
	}
	
	/**
	 * Saves the current status off the UI thread. onPreExecute locks the buttons and checks that
	 * at least one step exists, showing a dialog if none does. doInBackground saves and refreshes
	 * the status list. onPostExecute unlocks the buttons and, on success, updates the new/edit
	 * flags and then either opens target or leaves the screen.
	 */
	public class SaveStatusTask extends AsyncTask <Void, Void, Void> {

		/**
		 * 0 when the server accepted the save and 1 for anything else, as returned by
		 * saveStatusOnServer.
		 */
		public int resultCode;
		public boolean stepsValid;
		/**
		 * Screen to open after a successful save; null means popping back instead.
		 */
		public RootScreen target;
		public Bundle extras;
		public boolean startNext;
		
		public SaveStatusTask() {
			super();
		}
		
		public SaveStatusTask(RootScreen next, Bundle extras, boolean startNext) {
			this.target = next;
			this.extras = extras;
			this.startNext = startNext;
		}

		@Override
		public void onPreExecute() {
			lockButtons();
			// Runs on the UI thread because checkStepsExist may show a dialog; its result gates
			// the background work.
			stepsValid = checkStepsExist();
		}
		
		@Override
		public Void doInBackground(Void... arg0) {
		
			if (stepsValid) {
				// The network call is skipped entirely when no steps exist.
				resultCode = saveStatusOnServer(getActivity());
			}
			
			if (resultCode == 0) {
				// Reloads the status list so that it reflects what the server now holds.
				SettingsActivity.fetchStatuses(getActivity());
			}
			
			
			return null;
		}
		
		@Override
		public void onPostExecute(Void result) {
			unlockButtons();
			
			// The no-steps dialog was already shown in onPreExecute, so nothing more is reported.
			if (!stepsValid) {
				return;
			}
			
			if (resultCode == 0) {
				// Both managers switch to edit mode. The status now exists on the server, so later
				// saves send setMyStatus instead of addMyStatus.
				saved = true;
				StatusManager.isNewStatus = false;
				StatusManager.stepsEnabled = true;
				StatusManagerNew.isNewStatus = false;
				StatusManagerNew.isEditMode = true;
				
				if (this.target != null) {
					showMessageThen(getString(R.string.message_status_saved_successfully), this.target, this.extras, this.startNext);
				} else {
					showMessage(getString(R.string.message_status_saved_successfully));
				}
			} else {
				showMessage(getString(R.string.message_add_status_not_success));
			}
			
		}
	}
	
	/**
	 * Works like showMessage, except that OK opens callback with callbackExtras through
	 * RootMainActivity.showPage; only a null callback pops the back stack.
	 */
	public void showMessageThen(String message, final RootScreen callback, final Bundle callbackExtras, final boolean startNext) {

		AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.setCancelable(false);
		dialog.setMessage(message);
		
		dialog.setButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
            @Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				if (callback != null) {
					((RootMainActivity) getActivity()).showPage(callback, callbackExtras);
				} else {
					((RootMainActivity) getActivity()).activeFragment = null;
					getFragmentManager().popBackStack();
				}
			}
		});
		
		dialog.show();
	}

	/**
	 * Disables Save, rename and the last-bound row's delete icon while a task is running.
	 * unlockButtons reverses this in each task's onPostExecute.
	 */
	public void lockButtons() {
		saveButton.setEnabled(false);
		if (deleteStepButton != null) // a row's button: a status without steps has none
			deleteStepButton.setEnabled(false);		
		editNameButton.setEnabled(false);
	}
	
	public void unlockButtons() {
		saveButton.setEnabled(true);
		if (deleteStepButton != null)
			deleteStepButton.setEnabled(true);
		editNameButton.setEnabled(true);
	}
	
	/**
	 * Check if user has added steps to status.
	 */
	public boolean checkStepsExist() {
		// An empty step list stops the save before any network work; the dialog uses hostActivity,
		// captured in onCreateView.
		if (StatusManager.currentStatus.steps.size() == 0) {
			AlertDialog dialog = new AlertDialog.Builder(hostActivity).create();
			dialog.setCancelable(false);
			dialog.setMessage(getString(R.string.message_no_step));
					
			dialog.setButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
	            @Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
					
			dialog.show();
			return false;
		}
		return true;
	}
	
	/**
	 * Show dialog to enter new name of edited status and rename it.
	 */
	public void showRenameDialog() {
		
		// Input prefilled with the current name and kept in a field so the OK handler can read it.
		nameDialogEdit = new EditText(getActivity(), null);
		nameDialogEdit.setText(StatusManager.currentStatusName);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.enter_new_status_name));
		builder.setPositiveButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
	        @Override
			public void onClick(DialogInterface dialog, int which) {

	        	// The status object and the on-screen name take the new text before any server
	        	// call, so RenameStatusTask sends the new name.
	        	StatusManager.currentStatusName = nameDialogEdit.getText().toString();
	        	StatusManager.currentStatus.name = StatusManager.currentStatusName;
	        	((TextView) rootView.findViewById(R.id.statusName)).setText(StatusManager.currentStatus.name);
	        	
	        	// don't contact server if only renaming and not added yet.
	        	if (!StatusManager.isNewStatus && StatusManager.stepsEnabled) {
	        		new RenameStatusTask().execute();
	        	}
	            dialog.dismiss();
	            // Cleared right after starting the rename, so onResume keeps Save enabled.
	            // RenameStatusTask sets it back to true only when the server accepts the new name.
	            StatusManager.stepsEnabled = false;
	        }
	    });
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
	        @Override
			public void onClick(DialogInterface dialog, int which) {
	            dialog.dismiss();
	        }
	    });
		
		builder.setView(nameDialogEdit);
		builder.show();
	}
	
	/**
	 * Rename status in backend and refresh status list.
	 */
	public class RenameStatusTask extends AsyncTask<Void, Void, Void> {
		/**
		 * 0 on server success and 1 otherwise, as returned by renameStatusOnServer.
		 */
		public int result;
		@Override
		public void onPreExecute() {
			lockButtons();
		}
		
		@Override
		public Void doInBackground(Void... params) {
			
			// Runs on a worker thread; the list is refetched whatever the result.
			result = renameStatusOnServer();
			
			// refresh status fragment afterwards
			SettingsActivity.fetchStatuses(getActivity());
			
			return null;
		}
		
		@Override
		public void onPostExecute(Void result) {
			unlockButtons();
			
			if (this.result == 0) {
				showMessage(getString(R.string.message_status_renamed_successfully));
				StatusManager.stepsEnabled = true;
			} else {
				showMessage(getString(R.string.message_status_renaming_unsuccessful));
			}
			
		}
	}
	
	/**
	 * Sends setMyStatus with the new name, oldStatusName and the full step list. Returns 0 if the
	 * reply contains the ok result and 1 otherwise; every exception is swallowed and ends in 1.
	 */
	public int renameStatusOnServer() {
		
		Cipher cipher;
		String xmlRequest;
		
		Socket sock = null;
		DataOutputStream out = null;
		DataInputStream in = null;
		String encryptedLine;
        String response;
		
		try {
			
			// Status values pass through BaseLoginFragment.encodeValue, while the ProfileStore
			// credentials are inserted as returned.
			xmlRequest = "<request>"
					   + "<auth>"
					   + "<user>" + ProfileStore.getUsername(getActivity()) + "</user>"
					   + "<password>" + ProfileStore.getPassword(getActivity()) + "</password></auth>"
					   + "<action>"
					   + "<name>setMyStatus</name>"
					   + "<data><myStatus><name>" + BaseLoginFragment.encodeValue(StatusManager.currentStatusName) +"</name><oldName>" + BaseLoginFragment.encodeValue(oldStatusName) + "</oldName>"
					   + "<active>" + BaseLoginFragment.encodeValue(StatusManager.currentStatus.active) +"</active>";
			
			// Each step becomes a step element with its index. Here a step is sent as dial unless
			// voicemail.enabled is exactly "yes" (case-sensitive); in that case it is sent as vm
			// with its greeting.
			for (int i=0;i<StatusManager.currentStatus.steps.size();i++) {
				xmlRequest += "<step><index>"+BaseLoginFragment.encodeValue(StatusManager.currentStatus.steps.get(i).index)+"</index><details>";
				if (!StatusManager.currentStatus.steps.get(i).voicemail.enabled.equals("yes")) {
					xmlRequest += "<dial><ringTime>"+BaseLoginFragment.encodeValue(StatusManager.currentStatus.steps.get(i).dial.ringTime)+"</ringTime>"
							+ "<deskAndSoft>"+ BaseLoginFragment.encodeValue(StatusManager.currentStatus.steps.get(i).dial.deskAndSoft) +"</deskAndSoft>"
							+ "<mobile>"+BaseLoginFragment.encodeValue(StatusManager.currentStatus.steps.get(i).dial.mobile) +"</mobile>";
					// One otherNum element per extra number, in list order; an empty list adds
					// none.
					for (int j=0;j<StatusManager.currentStatus.steps.get(i).dial.otherNumbers.size();j++) {					
						xmlRequest += "<otherNum>"+BaseLoginFragment.encodeValue(StatusManager.currentStatus.steps.get(i).dial.otherNumbers.get(j)) +"</otherNum>";
					}
					xmlRequest += "<callScreening>"+BaseLoginFragment.encodeValue(StatusManager.currentStatus.steps.get(i).dial.callScreening)+"</callScreening></dial>";
				}
				else {
					xmlRequest += "<vm><greeting>"+BaseLoginFragment.encodeValue(StatusManager.currentStatus.steps.get(i).voicemail.greeting)+"</greeting></vm>";
				}
				xmlRequest += "</details></step>";
			}
			
			xmlRequest += "</myStatus></data></action></request>";
			// an unencrypted reply is not parsed; the result check then runs on the request
			response = xmlRequest;
			// The UTF-8 bytes of this string are copied into a 16-byte array, cut at 16 bytes if
			// longer. That array serves as the AES key for both encrypting and decrypting.
			byte[] key = ("YOUR_16_BYTE_KEY").getBytes("UTF-8");
	        byte[] iv = new byte[16];
	        System.arraycopy(key, 0, iv, 0, Math.min(key.length, iv.length));
	        byte[] input = xmlRequest.getBytes("UTF-8");
	        SecretKeySpec skey = new SecretKeySpec(iv, "AES");
	        // PKCS5 padding rounds the plaintext up to a multiple of 16 bytes; for example, a
	        // 100-byte request encrypts to 112 bytes before Base64.
	        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	        byte[] ivecTemp = new byte[16];
	        // A new 16-byte IV array is built for this init, and the decrypt below builds an
	        // identical one.
	        cipher.init(Cipher.ENCRYPT_MODE, skey, new IvParameterSpec(ivecTemp));
			
	        // The ciphertext is Base64-encoded and wrapped in request/encrypt tags; this outer
	        // text is what goes over the socket.
	        xmlRequest = "<request><encrypt>" + Base64Codec.encode(cipher.doFinal(input)) + "</encrypt></request>";
	        
	        String host = ProfileStore.getHost(this.getActivity());
			// Fixed service port; the host comes from the stored profile and is trimmed before
			// connecting.
			String port = "13134";
			
			sock = new Socket(host.trim(), Integer.parseInt(port.trim()));
			// readLine below gives up after 15 s without data by throwing, which lands in the
			// catch and yields 1.
			sock.setSoTimeout(15000);
			out = new DataOutputStream (sock.getOutputStream());
			in = new DataInputStream (sock.getInputStream());
			// writeBytes sends the low byte of each char; Base64 text and the ASCII tags each fit
			// in one byte.
			out.writeBytes(xmlRequest);
			// Reads a single line of reply. A null, when the connection closes first, fails in
			// substring and is caught, giving 1.
			encryptedLine = in.readLine();
			// Drops the first 10 and the last 11 characters of the line. A reply shorter than 21
			// characters throws, giving 1.
			String temp=encryptedLine.substring(10);
			String line = temp.substring(0,temp.length()-11);
			// An inner encrypt element is unwrapped: 9 characters are the opening <encrypt> tag
			// and 10 the closing </encrypt> tag. The Base64 body is then decrypted with the same
			// key and IV.
			if (line.contains("<encrypt>"))
			{
				temp=line.substring(9);
				line=temp.substring(0,temp.length()-10);
				skey = new SecretKeySpec(iv, "AES");
		        ivecTemp = new byte[16];
		        cipher.init(Cipher.DECRYPT_MODE, skey, new IvParameterSpec(ivecTemp));
		        input = Base64Codec.decode(line);
		        byte[] pt = cipher.doFinal(input);
		        // new String(pt) decodes the bytes with the platform default charset.
		        response = new String(pt);
			}
			
			// The first 21 characters are skipped; <result>ok</result> anywhere after that point
			// counts as success.
			if (response.substring(21).contains("<result>ok</result>"))
				return 0;
		}
		catch (UnknownHostException e) { }
		catch (Exception e) { }
		finally {
        	// Any failure while closing is ignored, so the method still returns its code.
        	try {
        		sock.close();
            	in.close();
            	out.close();
        	} catch (Throwable t) {
        	}
		  }
		
		return 1;
	}
	
	/**
	 * Save status and refresh status list.
	 */
	public void saveStatus() {
		
		// From API 11 the thread-pool executor lets this task run alongside others instead of
		// queuing behind them on the default serial executor.
		if (Build.VERSION.SDK_INT >= 11) {
			new SaveStatusTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		} else {
			new SaveStatusTask().execute();
		} 
			
	}
	
	/**
	 * Save status; after a successful save, continue to the given screen.
	 */
	public void saveStatusThen(RootScreen next, Bundle extras, boolean startNext) {
		
		// Same executor choice as saveStatus; the extra arguments only change what happens after a
		// successful save.
		if (Build.VERSION.SDK_INT >= 11) {
			new SaveStatusTask(next, extras, startNext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		} else {
			new SaveStatusTask(next, extras, startNext).execute();
		}
		
	}
	
	/**
	 * Refresh the status list from the backend.
	 */
	public class RefreshSettingsTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		public Void doInBackground(Void... params) {
			
			// refresh status fragment afterwards
			SettingsActivity.fetchStatuses(getActivity());
			
			return null;
		}
		
		@Override
		public void onPostExecute(Void result) {
			
		}
	}
	
	/**
	 * Adds or updates the current status on the server. Returns 0 on success and 1 otherwise, and
	 * on success also marks StatusManager as saved and no longer new. Being static, it reads all
	 * of its input from StatusManager and oldStatusName.
	 */
	public static int saveStatusOnServer(Context context) {
		
		Cipher cipher;
		String xmlRequest;
		
		Socket sock = null;
		DataOutputStream out = null;
		DataInputStream in = null;
		
        
        String encryptedLine;
        String line;
        String response;
		
        String host;
		String port;
		
		// An existing status whose editable flag is not "yes" (any case) is refused locally with
		// 1, without contacting the server.
		if (!StatusManager.isNewStatus && !StatusManager.currentStatus.editable.equalsIgnoreCase("yes")) {
			return 1;
		}
		
		try {
			
			// A new status uses addMyStatus without oldName. An existing one uses setMyStatus and
			// adds oldName only when the name differs; for example, renaming Work to Office sends
			// name Office and oldName Work.
			if (StatusManager.isNewStatus) {
				xmlRequest = "<request>"
						   + "<auth>"
						   + "<user>" + ProfileStore.getUsername(context) + "</user>"
						   + "<password>" + ProfileStore.getPassword(context) + "</password></auth>"
						   + "<action>"
						   +"<name>addMyStatus</name>"
						   +"<data><myStatus><name>" + BaseLoginFragment.encodeValue(StatusManager.currentStatusName) +"</name><active>"
						   + BaseLoginFragment.encodeValue(StatusManager.currentStatus.active) + "</active>";
			} else {
				xmlRequest = "<request>"
						   + "<auth>"
						   + "<user>" + ProfileStore.getUsername(context) + "</user>"
						   + "<password>" + ProfileStore.getPassword(context) + "</password></auth>"
						   + "<action>"
						   + "<name>setMyStatus</name>"
						   + "<data><myStatus><name>" + BaseLoginFragment.encodeValue(StatusManager.currentStatusName) +"</name>"
						   + (StatusManager.currentStatus.name.equals(oldStatusName) ?  "" : ("<oldName>" + BaseLoginFragment.encodeValue(oldStatusName) + "</oldName>"))
						   + "<active>" + BaseLoginFragment.encodeValue(StatusManager.currentStatus.active) +"</active>";
			}
			
			// Cleared once captured in the request; onResume sets it again from the current name.
			oldStatusName = "";
			
			for (int i=0;i<StatusManager.currentStatus.steps.size();i++) {
				xmlRequest += "<step><index>" + BaseLoginFragment.encodeValue(StatusManager.currentStatus.steps.get(i).index) +"</index><details>";
				// Here the dial branch is taken only when voicemail.enabled equals "no" ignoring
				// case; any other value sends a vm element.
				if (StatusManager.currentStatus.steps.get(i).voicemail.enabled.equalsIgnoreCase("no")) {
					xmlRequest += "<dial><ringTime>" + BaseLoginFragment.encodeValue(StatusManager.currentStatus.steps.get(i).dial.ringTime)+"</ringTime>"
							+ "<deskAndSoft>" + BaseLoginFragment.encodeValue(StatusManager.currentStatus.steps.get(i).dial.deskAndSoft) +"</deskAndSoft>"
							+ "<mobile>" + BaseLoginFragment.encodeValue(StatusManager.currentStatus.steps.get(i).dial.mobile) +"</mobile>";
					for (int j=0;j<StatusManager.currentStatus.steps.get(i).dial.otherNumbers.size();j++) {
						xmlRequest += "<otherNum>" + BaseLoginFragment.encodeValue(StatusManager.currentStatus.steps.get(i).dial.otherNumbers.get(j)) +"</otherNum>";
					}
					xmlRequest += "<callScreening>" + BaseLoginFragment.encodeValue(StatusManager.currentStatus.steps.get(i).dial.callScreening) +"</callScreening></dial>";
				}
				else {
					xmlRequest += "<vm><greeting>" + BaseLoginFragment.encodeValue(StatusManager.currentStatus.steps.get(i).voicemail.greeting) +"</greeting></vm>";
				}
				xmlRequest += "</details></step>";
			}
			
			xmlRequest += "</myStatus></data></action></request>";
			// an unencrypted reply is not parsed; the result check then runs on the request
			response = xmlRequest;
			byte[] key = ("YOUR_16_BYTE_KEY").getBytes("UTF-8");
	        byte[] iv = new byte[16];
	        System.arraycopy(key, 0, iv, 0, Math.min(key.length, iv.length));
	        byte[] input = xmlRequest.getBytes("UTF-8");
	        SecretKeySpec skey = new SecretKeySpec(iv, "AES");
	        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	        byte[] ivecTemp = new byte[16];
	        cipher.init(Cipher.ENCRYPT_MODE, skey, new IvParameterSpec(ivecTemp));
			
	        xmlRequest = "<request><encrypt>" + Base64Codec.encode(cipher.doFinal(input)) + "</encrypt></request>";
	        
			host = ProfileStore.getHost(context);
			port = "13134";				
			
			sock = new Socket(host.trim(), Integer.parseInt(port.trim()));
			sock.setSoTimeout(15000);
			out = new DataOutputStream (sock.getOutputStream());
			in = new DataInputStream (sock.getInputStream());
			out.writeBytes(xmlRequest);
			encryptedLine = in.readLine();
			String temp=encryptedLine.substring(10);
			line = temp.substring(0,temp.length()-11);
			if (line.contains("<encrypt>"))
			{
				temp=line.substring(9);
				line=temp.substring(0,temp.length()-10);
				skey = new SecretKeySpec(iv, "AES");
		        ivecTemp = new byte[16];
		        cipher.init(Cipher.DECRYPT_MODE, skey, new IvParameterSpec(ivecTemp));
		        input = Base64Codec.decode(line);
		        byte[] pt = cipher.doFinal(input);
		        response = new String(pt);
			}

			if(response.substring(21).contains("<result>ok</result>"))
			{
				// Success marks the status as stored on the server, which onResume reads to keep
				// Save disabled.
				StatusManager.stepsEnabled = true;
				StatusManager.isNewStatus = false;
				
				return 0;					
			}
		}
		catch (UnknownHostException e) { }
		catch (Exception e) { }
		finally {
        	try {
        		sock.close();
            	in.close();
            	out.close();
        	} catch (Throwable t) {
        	}
		}
		
		return 1;
	}
	
	/**
	 * Sends removeMyStatus for the current status name. Returns 0 if the server reports ok and 1
	 * otherwise, swallowing every exception.
	 */
	public static int deleteStatusOnServer(Context context) {
		
		Cipher cipher;
		String xmlRequest;
		
		Socket sock = null;
		DataOutputStream out = null;
		DataInputStream in = null;
		
        
        String encryptedLine;
        String line;
        String response;
        
        String host;
		String port;
		
		// Allowed only for a new status or for one whose editable flag is exactly "yes"
		// (case-sensitive).
		if (!(StatusManager.isNewStatus || StatusManager.currentStatus.editable.equals("yes"))) {
			// we do not allow deleting of status that's not ours
			return 1;
		}
		
		// The status leaves the local list before the request is sent, so it is gone locally even
		// when the call returns 1; DeleteStatusTask then refetches the list.
		SettingsActivity.statuses.remove(StatusManager.currentStatus);
		
		try {
			
			xmlRequest = "<request>"
					   + "<auth>"
					   + "<user>" + ProfileStore.getUsername(context) + "</user>"
					   + "<password>" + ProfileStore.getPassword(context) + "</password></auth>"
					   + "<action>"
					   +"<name>removeMyStatus</name>"
					   +"<data><myStatus><name>" + BaseLoginFragment.encodeValue(StatusManager.currentStatus.name) +"</name></myStatus></data></action>"
					   + "</request>";
			// an unencrypted reply is not parsed; the result check then runs on the request
			response = xmlRequest;
			
			byte[] key = ("YOUR_16_BYTE_KEY").getBytes("UTF-8");
	        byte[] iv = new byte[16];
	        System.arraycopy(key, 0, iv, 0, Math.min(key.length, iv.length));
	        byte[] input = xmlRequest.getBytes("UTF-8");
	        SecretKeySpec skey = new SecretKeySpec(iv, "AES");
	        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	        byte[] ivecTemp = new byte[16];
	        cipher.init(Cipher.ENCRYPT_MODE, skey, new IvParameterSpec(ivecTemp));
			
	        xmlRequest = "<request><encrypt>" + Base64Codec.encode(cipher.doFinal(input)) + "</encrypt></request>";
	        
			host = ProfileStore.getHost(context);
			port = "13134";				
			
			// Here the connect step is also limited to 15 s, besides each read.
			sock = new Socket();
			sock.connect(new InetSocketAddress(host.trim(), Integer.parseInt(port.trim())), 15000);
			sock.setSoTimeout(15000);
			out = new DataOutputStream (sock.getOutputStream());
			in = new DataInputStream (sock.getInputStream());
			out.writeBytes(xmlRequest);
			encryptedLine = in.readLine();
			String temp=encryptedLine.substring(10);
			line = temp.substring(0,temp.length()-11);
			if (line.contains("<encrypt>"))
			{
				temp=line.substring(9);
				line=temp.substring(0,temp.length()-10);
				skey = new SecretKeySpec(iv, "AES");
		        ivecTemp = new byte[16];
		        cipher.init(Cipher.DECRYPT_MODE, skey, new IvParameterSpec(ivecTemp));
		        input = Base64Codec.decode(line);
		        byte[] pt = cipher.doFinal(input);
		        response = new String(pt);
			}
			if(response.substring(21).contains("<result>ok</result>"))
				return 0;
		}
		catch (UnknownHostException e) { }
		catch (Exception e) { }
		finally {
        	try {
        		sock.close();
            	in.close();
            	out.close();
        	} catch (Throwable t) {
        	}
		  }
		
		return 1;
	}
	
	/**
	 * Mark the current status as the active one and tell the server to use it.
	 */
	public static int useStatusOnServer(Context context) {
		
		// Only the status equal to currentStatus becomes active "yes" and all others become "no",
		// before the server is asked. For example, with three statuses and the second one current,
		// they become no, yes, no.
		for (int i = 0; i < SettingsActivity.statuses.size(); i++) {
			if (SettingsActivity.statuses.get(i).equals(StatusManager.currentStatus)) {
				SettingsActivity.statuses.get(i).active = "yes";
			} else {
				SettingsActivity.statuses.get(i).active = "no";
			}
		}
		
		Cipher cipher;
		String xmlRequest;
		
		Socket sock = null;
		DataOutputStream out = null;
		DataInputStream in = null;
		
		String encryptedLine;
		String line;
		String response;
		
		String host;
		String port;
		
		try {
			
			xmlRequest = "<request>"
					   + "<auth>"
					   + "<user>" + ProfileStore.getUsername(context) + "</user>"
					   + "<password>" + ProfileStore.getPassword(context) + "</password></auth>"
					   + "<action>"
					   + "<name>useMyStatus</name>"
					   + "<data><myStatus><name>" + BaseLoginFragment.encodeValue(StatusManager.currentStatus.name) + "</name></myStatus></data></action>"
					   + "</request>";
			// an unencrypted reply is not parsed; the result check then runs on the request
			response = xmlRequest;
			
			byte[] key = ("YOUR_16_BYTE_KEY").getBytes("UTF-8");
			byte[] iv = new byte[16];
			System.arraycopy(key, 0, iv, 0, Math.min(key.length, iv.length));
			byte[] input = xmlRequest.getBytes("UTF-8");
			SecretKeySpec skey = new SecretKeySpec(iv, "AES");
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			byte[] ivecTemp = new byte[16];
			cipher.init(Cipher.ENCRYPT_MODE, skey, new IvParameterSpec(ivecTemp));
			
			xmlRequest = "<request><encrypt>" + Base64Codec.encode(cipher.doFinal(input)) + "</encrypt></request>";
			
			host = ProfileStore.getHost(context);
			port = "13134";
			
			sock = new Socket(host.trim(), Integer.parseInt(port.trim()));
			sock.setSoTimeout(15000);
			out = new DataOutputStream (sock.getOutputStream());
			in = new DataInputStream (sock.getInputStream());
			out.writeBytes(xmlRequest);
			encryptedLine = in.readLine();
			String temp=encryptedLine.substring(10);
			line = temp.substring(0,temp.length()-11);
			if (line.contains("<encrypt>"))
			{
				temp=line.substring(9);
				line=temp.substring(0,temp.length()-10);
				skey = new SecretKeySpec(iv, "AES");
				ivecTemp = new byte[16];
				cipher.init(Cipher.DECRYPT_MODE, skey, new IvParameterSpec(ivecTemp));
				input = Base64Codec.decode(line);
				byte[] pt = cipher.doFinal(input);
				response = new String(pt);
			}
			if(response.substring(21).contains("<result>ok</result>"))
				return 0;
		}
		catch (UnknownHostException e) { }
		catch (Exception e) { }
		finally {
			try {
				sock.close();
				in.close();
				out.close();
			} catch (Throwable t) {
			}
		}
		
		return 1;
	}
	
	
	/**
	 * Remove the status from server and remove from user's list.
	 */
	public class DeleteStatusTask extends AsyncTask<Void, Void, Void> {
		public int result;
		@Override
		public void onPreExecute() {
			lockButtons();
		}
		
		@Override
		public Void doInBackground(Void... params) {
			// Runs the delete and then refetches the statuses, whatever the result.
			result = deleteStatusOnServer(getActivity());
			
			SettingsActivity.fetchStatuses(getActivity());
			
			return null;
		}
		
		@Override
		public void onPostExecute(Void result) {
			unlockButtons();
			
			if (this.result == 0) {
				// Both outcomes go through showMessage, so OK leaves this screen either way.
				showMessage(getString(R.string.message_delete_status_success));
			} else {
				showMessage(getString(R.string.message_delete_status_not_success));
			}
			
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) { 
		
		super.onCreate(savedInstanceState);
				
		// An existing status's name is loaded through setText below, and suppressing the watcher
		// once keeps that load from enabling Save. For a new status the load counts as an edit.
		if (!StatusManager.isNewStatus) {
			suppressNameWatcher = true;
		} else {
			suppressNameWatcher = false;
		}
		
		// Loaded from assets on every view creation; rows read it through getTypeface.
		typeface = Typeface.createFromAsset(getResources().getAssets(), "arial.ttf");
		
		View view = inflater.inflate(R.layout.activity_steps, container, false);
		this.rootView = view;
		
		windowHeading	= (TextView) view.findViewById(R.id.windowHeading);
        
		// The heading depends on the mode: add for a new status, edit when editable is "yes" in
		// any case, otherwise view-only.
		if (StatusManager.isNewStatus)
			windowHeading.setText(getString(R.string.message_add_status_screen_header));
		else{
			if (StatusManager.currentStatus.editable.equalsIgnoreCase("yes")) {
				windowHeading.setText(getString(R.string.status_edit_status));
			} else {
				windowHeading.setText(getString(R.string.message_view_status_screen_header));
			}
		}
		
		hostActivity = getActivity();
		
		
		((RootMainActivity) getActivity()).discardPending = false;
		
		statusNameEdit = ((EditText) view.findViewById(R.id.statusName));
		statusNameEdit.setTypeface(this.typeface);
		// A status that is not editable keeps its name field read-only.
		if (!StatusManager.currentStatus.editable.equalsIgnoreCase("yes")) {
			statusNameEdit.setEnabled(false);
		}
		
		statusNameEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every change is written straight into the status object and currentStatusName,
				// before any save.
				StatusManager.currentStatus.name = s.toString();
				StatusManager.currentStatusName = StatusManager.currentStatus.name;
				if (!suppressNameWatcher) {
					saved = false;
					((TextView) rootView.findViewById(R.id.saveStatus)).setEnabled(true);
				} else {
					suppressNameWatcher = false;
				}
			}
			
		});
		
		((TextView) view.findViewById(R.id.statusNameLabel)).setTypeface(this.typeface);
		((TextView) view.findViewById(R.id.windowHeading)).setTypeface(this.typeface);
		
		// The name is parsed as HTML, so entities show as their characters; this setText fires the
		// watcher above.
		statusNameEdit.setText(Html.fromHtml(StatusManager.currentStatusName));
		
		ListView listView = (ListView) view.findViewById(R.id.frSIPStepsList);
		
		
		
		listView.setOnItemClickListener(this);
		
		// The adapter is backed by StatusManager.currentSteps itself, so adds, removals and drops
		// on that list appear after notifyDataSetChanged.
		stepsAdapter = new ArrayAdapter<StatusStep>(getActivity(),
				android.R.layout.simple_list_item_1, android.R.id.text1,
				StatusManager.currentSteps) {


			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// Inflate the row layout if no view is being recycled
				if (convertView == null) {
					LayoutInflater whateverInflater = (LayoutInflater) hostActivity
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					LayoutInflater inflater = whateverInflater;
					convertView = inflater.inflate(R.layout.steps_list_item,
							null);
				}
				// Recycled rows get their listeners and icons replaced below on every bind.
				StatusStep step = this.getItem(position);
				
				if (step != null) {
					TextView name = ((TextView) convertView.findViewById(R.id.statusname));
					if (name != null) {
						// Formats step.toString() into step_num_heading and makes it bold through
						// HTML.
						name.setText(Html.fromHtml("<b>"+String.format(getString(R.string.step_num_heading), step.toString())+"</b>"));
						name.setTypeface(getTypeface(StepsActivity.this));
					}
					
					TextView description = ((TextView) convertView.findViewById(R.id.description));
					description.setTypeface(getTypeface(StepsActivity.this));
					// Opening a step from its description copies the new/edit flag from
					// StatusManagerNew into StatusManager before StepDetailActivity starts.
					description.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							clickedStep = getItem(position);
							currentStep = new StatusStep(clickedStep);
							StatusManager.isNewStatus = StatusManagerNew.isNewStatus;
							startActivity(new Intent(
									StepsActivity.this.getActivity(), StepDetailActivity.class));
						}
						
					});
					
					// Stores this row's delete icon in the fragment, replacing the previous row's,
					// so lockButtons acts on this one.
					setDeleteStepButton(StepsActivity.this, (ImageView) convertView.findViewById(R.id.deleteStep));
					
					if (StatusManager.currentStatus.editable.equalsIgnoreCase("yes")) {
						getDeleteStepButton(StepsActivity.this).setImageResource(R.drawable.cancel_override);
						getDeleteStepButton(StepsActivity.this).setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// position is the one captured when this row was bound. After
								// removal the indices are renumbered from 1; for example, deleting
								// step 2 of 1,2,3 leaves 1,2.
								StatusManager.currentStatus.steps.remove(position);
								int idx = 1;
								for (StatusStep s : StatusManager.currentStatus.steps) {
									s.index = "" + idx++;
								}
								saved = false;
								((TextView) rootView.findViewById(R.id.saveStatus)).setEnabled(true);
								
								stepsAdapter.notifyDataSetChanged();
								// Both notifications are sent; the second tells the list its old
								// data is no longer valid, so all rows rebind.
								stepsAdapter.notifyDataSetInvalidated();
							}
						});
					} else {
						// Statuses that are not editable get no delete action or icon, which also
						// clears what a recycled row carried.
						getDeleteStepButton(StepsActivity.this).setOnClickListener(null);
						getDeleteStepButton(StepsActivity.this).setImageDrawable(null);
					}
					
					if (description != null) {
						// A greeting longer than one character and not "No" is capitalised, so
						// "busy" gives "Go to Voicemail with Busy greeting." Otherwise the text
						// reads "Go to Voicemail without greeting."
						if (step.voicemail.enabled.equalsIgnoreCase("yes")) {
							description.setText("Go to Voicemail with"
									+ ((step.voicemail.greeting.length() > 1 && !step.voicemail.greeting.equalsIgnoreCase("No")) ? (" " + (step.voicemail.greeting.charAt(0) + "").toUpperCase() + step.voicemail.greeting.substring(1, step.voicemail.greeting.length()) + " greeting") : "out greeting")+".");
						} else {
							// The text starts as "Ring" (4 characters), so length > 4 below means
							// a target is already listed and a comma is needed. For example, desk
							// and mobile give "Ring Deskphone, Mobile Number".
							String descriptionText = new String("Ring");

							if (step.dial.deskAndSoft.equalsIgnoreCase("yes")) {
								descriptionText += " Deskphone";
							}
							if (step.dial.mobile.equalsIgnoreCase("yes")) {
								descriptionText += (descriptionText.length()> 4 ? "," : "")+ " Mobile Number";
							}
							if (step.dial.otherNumbers.size() > 0) {
								descriptionText += (descriptionText.length() > 4 ? "," : "")+ " Other number(s): ";
								// Numbers are joined with commas and a final "and": one gives "a",
								// two "a and b", three "a, b and c". The second-to-last number
								// gets no comma, and the last is prefixed with " and ".
								int len = step.dial.otherNumbers.size();
								for (int i = 0; i < len; i++) {
									if (len == 1) {
										descriptionText += step.dial.otherNumbers.get(0);
										break;
									} else if (len == 2) {
										descriptionText += step.dial.otherNumbers.get(0) + " and "
												+ step.dial.otherNumbers.get(1);
										break;
									} else {
										if (i != len - 1) {
											descriptionText += step.dial.otherNumbers.get(i)
													+ (i != len - 2 ? ", " : "");
										} else {
											descriptionText += " and "
													+ step.dial.otherNumbers.get(i);
										}
									}
								}
							}
							if (step.dial.callScreening.equalsIgnoreCase("yes"))
								descriptionText += " with call screening";
							// Ring time is appended only when set; for example, ringTime 20 adds "
							// for 20 seconds.".
							if (step.dial.ringTime.length() > 0) {
								descriptionText += " for "
										+ step.dial.ringTime + " seconds.";
							}
							description.setText(descriptionText);
						}
					}
				}
				return convertView;
			}
		};
		listView.setAdapter(stepsAdapter);
		
		// A new status with no steps yet is offered a first step at once; this checks
		// StatusManager.newStatus, not currentSteps.
		if (StatusManager.isNewStatus && StatusManager.newStatus.steps.size() < 1){
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        builder.setTitle(getString(R.string.question_add_step));
	        builder.setPositiveButton(getString(R.string.yes),new DialogInterface.OnClickListener() {
	             public void onClick(DialogInterface dialog, int which) {
	                 currentStep = new StatusStep();
	     			 
	     			 if (StatusManager.newStatus.steps.size() > 0) {
	     				 try {
	     					 StatusStep lastStep = StatusManager.newStatus.steps.get(StatusManager.newStatus.steps.size()-1);
	     					 // The index continues from the last step, so last index "3" gives
	     					 // "4". A non-numeric last index leaves index as the constructor set
	     					 // it.
	     					 currentStep.index= "" + (Integer.parseInt(lastStep.index)+1);
	     				 } catch (NumberFormatException e) {}
	     			  } else {
	     				 currentStep.index = 1+"";
	     			  }
	     			 
	     			 // The blank step is already in the list when StepDetailActivity opens with it
	     			 // as currentStep.
	     			 StatusManager.newStatus.steps.add(currentStep);
	     			 newStepAdded = true;
	     			 startActivity(new Intent(StepsActivity.this.getActivity(), StepDetailActivity.class));	                 
	             }
	       });
	        builder.setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() {
            	public void onClick(DialogInterface dialog, int which) {
            		dialog.dismiss();
            	}
        	}).show();
		}
		
		
		saveButton = (TextView) view.findViewById(R.id.saveStatus);

		
		if (saveButton != null) {
			saveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					saveStatus();
				}
			});
		}

		((Button) view.findViewById(R.id.addStepButton)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.println(Log.ERROR, "I'm in add step block", "ok");
				// Appends a blank step numbered after the current count, so with 2 steps it gets
				// index "3", then opens it for editing.
				currentStep = new StatusStep();
				newStepAdded = true;
				currentStep.index=""+(StatusManager.currentSteps.size()+1);
				StatusManager.currentSteps.add(currentStep);
				saved = false;
				startActivity(new Intent(StepsActivity.this.getActivity(), StepDetailActivity.class));
			}
		});
		
		// onResume later sets the final state of Save from stepsEnabled.
		if (saved)
			((TextView) view.findViewById(R.id.saveStatus)).setEnabled(false);
		
		view.findViewById(R.id.delStatus).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
			
				Log.println(Log.VERBOSE, "It is", StatusManager.currentStatus.removable);
				// Deletion is offered when removable contains "yes" in any case; otherwise only an
				// explanation is shown.
				if (StatusManager.currentStatus.removable.toLowerCase().contains("yes"))
				{
					AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
					dialog.setCancelable(false);
					dialog.setMessage(getString(R.string.message_delete_status));
							
					dialog.setButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int whichButton) {
				        	// A new status exists only locally, so it is dropped from the list and
				        	// currentStatus is cleared without any server call before
				        	// StatusManager starts.
				        	if (StatusManager.isNewStatus) {
				        		SettingsActivity.statuses.remove(StatusManager.currentStatus);
				        		StatusManager.currentStatus = null;
				        		startActivity(new Intent(getActivity(), StatusManager.class));
				        		return;
							} else {
								if (Build.VERSION.SDK_INT >= 11) {
									new DeleteStatusTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
								} else {
									new DeleteStatusTask().execute();
								}
							}
					        dialog.dismiss();
						}
					});
					dialog.setButton2("No", new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int whichButton) {
				        	dialog.dismiss();
						}
					});
							
					dialog.show();
				}
				else
				{
					AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
					dialog.setCancelable(false);
					dialog.setMessage(getString(R.string.message_cannot_delete_status));
							
					dialog.setButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});
							
					dialog.show();
				}
				
			}
		});
		
		// Delete is also disabled when removable is not "yes" ignoring case.
		if (!StatusManager.currentStatus.removable.equalsIgnoreCase("yes")) {
			this.rootView.findViewById(R.id.delStatus).setEnabled(false);
		}
		
		editNameButton = (TextView) view.findViewById(R.id.editStatusNameButton);
		editNameButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editingName = false;
				 
				showRenameDialog();
				
				// For a saved status the list refresh starts right after the dialog appears, in
				// parallel with any rename the dialog later starts.
				if (!StatusManager.isNewStatus) {
					if (Build.VERSION.SDK_INT >= 11) {
						new RefreshSettingsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
					} else {
						new RefreshSettingsTask().execute();
					}
				}
			}
		});
		
		// Drag-and-drop wiring applies only if the layout supplies a DragNDropListView.
		if (listView instanceof DragNDropListView) {
			DragNDropListView lv = (DragNDropListView)listView;
			
			lv.setDropListener(new DragDropListener(){
				@Override
				public void onDrop(int from, int to) {
					// Dropping a row where it started only redraws, leaving saved and Save
					// unchanged.
					if (from == to ) {
						stepsAdapter.notifyDataSetChanged();
						return;
					}
					ArrayAdapter<StatusStep> adapter = stepsAdapter;
					((TextView) rootView.findViewById(R.id.saveStatus)).setEnabled(true);
					
					// Moves the step and renumbers all of them; for example, dragging from 0 to 2
					// turns A,B,C into B,C,A with indices 1,2,3.
					StatusStep item = StatusManager.currentSteps.get(from);
					StatusManager.currentSteps.remove(from);
					StatusManager.currentSteps.add(to, item);
					
					// renumber steps after reordering
					int idx = 1;
					for (StatusStep step : StatusManager.currentSteps) {
						step.index = "" + idx++;
					}
					
					stepsAdapter.notifyDataSetChanged();
					stepsAdapter.notifyDataSetInvalidated();
					saved = false;
				}});
			
			lv.setDragListener(new DragVisibilityListener() {
				
				// Packed ARGB colour shown on a row while it is dragged.
				public int highlightColor = 0xe0c8c8c8;
				public int originalBackground;

				@Override
				public void onDrag(int from, int to, ListView lv) {
				
				}

				@Override
				public void onStartDrag(View rowView) {
					rowView.setVisibility(View.INVISIBLE);
					// The current drawing-cache background colour is remembered so that onStopDrag
					// can restore it.
					originalBackground = rowView.getDrawingCacheBackgroundColor();
					rowView.setBackgroundColor(highlightColor);
					
					ImageView handle = (ImageView) rowView.findViewById(R.id.ImageView01);
					if (handle != null) {
						handle.setVisibility(View.INVISIBLE);
					}
				}

				@Override
				public void onStopDrag(View rowView) {
					// A drag may end without a row view; then nothing is restored.
					if (rowView == null) {
						return;
					}
					rowView.setVisibility(View.VISIBLE);
					rowView.setBackgroundColor(originalBackground);	
					ImageView handle = (ImageView) rowView.findViewById(R.id.ImageView01);
					if (handle != null) {
						handle.setVisibility(View.VISIBLE);
					}
				}
				
			});
		}
		
		return rootView;
	}

	/**
	 * Static accessors used by the adapter rows, which reach the fragment's fields through
	 * StepsActivity.this.
	 */
	public static ImageView getDeleteStepButton(StepsActivity stepsActivity) {
		return stepsActivity.deleteStepButton;
	}

	/**
	 * Returns the same view it stores, so callers can chain on it.
	 */
	public static ImageView setDeleteStepButton(StepsActivity stepsActivity, ImageView deleteStepButton) {
		stepsActivity.deleteStepButton = deleteStepButton;
		return deleteStepButton;
	}

	public static Typeface getTypeface(StepsActivity stepsActivity) {
		return stepsActivity.typeface;
	}
}
