/*
 * Lets the user enter a forwarding target and send it to the server as a setOverride schedule.
 * Save hides the keyboard and starts SaveCallForwardTask: onPreExecute records on the UI thread
 * whether the field has text, doInBackground then calls sendCallForwardRequest, and onPostExecute
 * shows a success or failure dialog. The request is XML holding credentials and the action; it is
 * AES/CBC-encrypted, Base64-wrapped and written over a TCP socket to the profile host. The
 * one-line reply is unwrapped, decrypted when it carries an encrypt tag, and counts as success
 * when it contains <result>ok</result>. Cancel pops the back stack, twice on tablets.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import welsanor.com.root.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.linphone.RootMainActivity;
import org.linphone.SettingsActivityNew;

public class CallForwardFragment extends Fragment {
    /**
     * Null until onCreateView runs. hasCallForwardInput tolerates that and returns false, but
     * sendCallForwardRequest dereferences it inside its try, so a null field only makes the send
     * report failure.
     */
    public TextView callForwardField;
    public View rootView;

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The host activity must be a RootMainActivity; any other host makes this cast throw on
        // every resume.
        RootMainActivity currentActivity = (RootMainActivity) getActivity();
        currentActivity.selectSettingsMenu();
    }

    /**
     * Whitespace counts as input: a field holding a single space returns true and is sent after
     * encodeValue.
     */
    public boolean hasCallForwardInput() {
        if (callForwardField != null && callForwardField.getText() != null
                && callForwardField.getText().toString().length() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Does blocking socket I/O, which is why SaveCallForwardTask calls it from doInBackground. Any
     * exception inside the try, such as a bad host, a timeout, a short reply or a crypto error, is
     * swallowed and leaves the result false. The result can only become true at the last step.
     */
    public boolean sendCallForwardRequest() {
        boolean result = false;
        byte[] key = null;
        Cipher cipher = null;
        Socket socket = null;
        DataOutputStream oos = null;
        DataInputStream ois = null;
        try {
            String startRequest = "<request>";
            String endRequest = "</request>";

            String xmlCommand =
                    "<auth>"
                            + "<user>" + ProfileStore.getUsername(getActivity()) + "</user>"
                            + "<password>" + ProfileStore.getPassword(getActivity()) + "</password>"
                            + "</auth>";

            String method =
                    "<action>"
                            + "<name>setOverride</name>"
                            + "<data><schedule>"
                            + "<id></id>"
                            + "<status_name></status_name>"
                            + "<call_forward>" + BaseLoginFragment.encodeValue(callForwardField.getText().toString()) + "</call_forward>"
                            + "<valid_to></valid_to>"
                            + "<valid_from></valid_from>"
                            + "<expire_option>2</expire_option>"
                            + "<duration></duration>"
                            + "</schedule>"
                            + "</data></action>";

            // The plaintext order is <request>, the auth block, the action block, then </request>;
            // only this whole string is encrypted.
            xmlCommand = startRequest + xmlCommand + method + endRequest;
            // Credentials are left out of the log
            Logger.log("What I'm sending :" + method, new Object[0]);

            byte[] initVector = new byte[16];
            byte[] encryptionKey = "YOUR_16_BYTE_KEY".getBytes("UTF-8");
            key = new byte[16];
            // The key is the literal's UTF-8 bytes copied into a 16-byte array. Longer input is
            // cut at 16 bytes, and shorter input leaves the remaining bytes zero.
            System.arraycopy(encryptionKey, 0, key, 0, Math.min(encryptionKey.length, 16));

            byte[] request = xmlCommand.getBytes("UTF-8");
            SecretKeySpec encryption = new SecretKeySpec(key, "AES");
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, encryption, new IvParameterSpec(initVector));
            // doFinal applies PKCS5 padding, so a 20-byte plaintext becomes 32 bytes of ciphertext
            // before Base64 encoding.
            byte[] encrypted = cipher.doFinal(request);

            String finalRequest = "<request><encrypt>" + Base64Codec.encode(encrypted) + "</encrypt></request>";

            String mhost = ProfileStore.getHost(getActivity());
            String mport = "13134";
            // The port is fixed in code and the host from ProfileStore is trimmed. A null host
            // throws NullPointerException, which the catch turns into a false result.
            SocketAddress sockaddr = new InetSocketAddress(mhost.trim(), Integer.parseInt(mport.trim()));
            socket = new Socket();
            // The connect and every later read each wait at most 15000 ms; a timeout throws and
            // ends the attempt with false.
            socket.connect(sockaddr, 15000);
            socket.setSoTimeout(15000);
            oos = new DataOutputStream(socket.getOutputStream());
            ois = new DataInputStream(socket.getInputStream());
            // writeBytes writes the low byte of each char, which is enough for the ASCII of the
            // Base64-wrapped request.
            oos.writeBytes(finalRequest);

            // Only one line of the reply is read. readLine returns null at end of stream, and the
            // substring call below then throws, which yields false.
            String answer = ois.readLine();
            // Drops the first 10 and the last 11 characters, so "<response>abc</response>" becomes
            // "abc". A line shorter than 21 characters throws.
            String xmlans = answer.substring(10);
            String resultstatus = xmlans.substring(0, xmlans.length() - 11);

            String decryptedAnswer;
            if (resultstatus.contains("<encrypt>")) {
                // Drops the 9-character "<encrypt>" prefix and the 10-character "</encrypt>"
                // suffix, leaving the Base64 ciphertext.
                String encrypttag = resultstatus.substring(9);
                String encryptedanswerString = encrypttag.substring(0, encrypttag.length() - 10);
                byte[] decrytinv = new byte[16];
                SecretKeySpec sec = new SecretKeySpec(key, "AES");
                // Decryption reuses the same key bytes and an IV built the same way as for
                // encryption, so the reply must use those parameters. A mismatch typically fails
                // the padding check in doFinal and yields false.
                cipher.init(Cipher.DECRYPT_MODE, sec, new IvParameterSpec(decrytinv));
                byte[] decryptedanswer = Base64Codec.decode(encryptedanswerString);
                byte[] fullanswer = cipher.doFinal(decryptedanswer);
                decryptedAnswer = new String(fullanswer);
            } else {
                // An unencrypted reply is kept whole, wrapper included, and is only tested for the
                // ok tag below.
                decryptedAnswer = answer;
            }

            // Used only for the log; the success test reads decryptedAnswer. A reply shorter than
            // 21 characters throws here, before that test runs.
            String result2 = decryptedAnswer.substring(21);

            // Get SharedPreferences
            SharedPreferences settingsPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            getResources();
            settingsPrefs.edit();

            Logger.log(" What I'm getting :" + result2, new Object[0]);

            // Check for the OK result tag
            result = decryptedAnswer.contains("<result>ok</result>");

        } catch (Throwable localException) {
        } finally {
            // If a close throws, for instance when the socket was never created because setup
            // failed earlier, the catch returns the result computed so far.
            try {
                socket.close();
                ois.close();
                oos.close();
            } catch (Throwable localException) {
                return result;
            }
        }

        return result;
    }

    public static TextView getCallForwardField(CallForwardFragment fragment) {
        return fragment.callForwardField;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_call_forward_manager, container, false);

        super.onCreate(savedInstanceState);

        View saveButton = rootView.findViewById(R.id.Save);
        callForwardField = (TextView) rootView.findViewById(R.id.call_forward_to_field);
        // Pre-fills the field with the current forwarding target when SettingsActivityNew finds
        // one; otherwise the field keeps its inflated content.
        ScheduleEntry currentForwarding = SettingsActivityNew.findForwardingItem();
        if (currentForwarding != null) {
            callForwardField.setText(currentForwarding.forwardTo);
        }

        if (saveButton != null) {
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding keyboard
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCallForwardField(CallForwardFragment.this).getWindowToken(), 0);

                    // From Honeycomb on, execute() runs tasks one at a time, so the thread pool
                    // executor lets this save run alongside other AsyncTasks.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                        new SaveCallForwardTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    } else {
                        new SaveCallForwardTask().execute();
                    }
                }
            });
        }

        View cancelButton = rootView.findViewById(R.id.Cancel);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    getFragmentManager().popBackStack();;

                    // On a tablet a second pop follows the first.
                    boolean isTablet = ((RootMainActivity) getActivity()).isTablet();
                    if (isTablet)
                        getFragmentManager().popBackStack();
                }
            });

        }

        return rootView;
    }

    /**
     * Its two flags carry results between phases, which AsyncTask runs in the order onPreExecute,
     * doInBackground, onPostExecute, with writes made visible to the next phase.
     */
    public class SaveCallForwardTask extends AsyncTask<Void, Void, Void> {
        public boolean saveSuccess = false;
        public boolean hasInput = false;

        @Override
        public Void doInBackground(Void... params) {
            // Check activity
            if (getActivity() == null) {
                return null;
            }

            // If no call forward atm
            if (!hasInput) {
                return null;
            }

            // hasInput was captured on the UI thread in onPreExecute, so the decision to send is
            // made there. sendCallForwardRequest still reads the field's text on this thread.
            saveSuccess = sendCallForwardRequest();

            return null;
        }

        @Override
        public void onPreExecute() {
            // Check activity
            if (getActivity() == null) {
                return;
            }

            // Checking if there is any call forward
            hasInput = hasCallForwardInput();
        }

        /**
         * Runs on the UI thread. Nothing is shown when the fragment has lost its activity or when
         * there was no input, so an empty field gets no feedback.
         */
        @Override
        public void onPostExecute(Void result) {
            // Check activity
            if (getActivity() == null) {
                return;
            }

            if (!hasInput) {
                return;
            }

            if (saveSuccess) {
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                // Not cancelable, so the user must tap OK, which dismisses the dialog and asks the
                // activity to show settings.
                alertDialog.setCancelable(false);
                alertDialog.setMessage(getString(R.string.message_override_save_success));
                alertDialog.setButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((RootMainActivity) getActivity()).showSettings();
                    }
                });
                alertDialog.show();
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                // On failure, OK only dismisses the dialog, leaving the user on this screen with
                // their input.
                alertDialog.setCancelable(false);
                alertDialog.setMessage(getString(R.string.message_override_save_not_success));
                alertDialog.setButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        }
    }
}
