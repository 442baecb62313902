package unnamed;

import timber.log.Timber;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PushMessageHandler {

  /**
   * Dispatches a push payload received through either FCM or GCM.
   *
   * @param data the push payload as a map of String keys with String values
   */
  public final void handlePush(Map<String, String> data) {
    // A JSONException from a malformed alert or sipmwi payload is rethrown unchanged through
    // sneakyThrow, so handlePush declares no checked exception.
    try {
      // A payload whose uuid is already in ReceivedPushes is dropped as a duplicate before any
      // dispatch.
      if (data.containsKey("uuid")) {
        String uuid = data.get("uuid");
        if (ReceivedPushes.instance.contains(uuid)) {
          Timber.d("FCM already received this message, FCM will deal with", new Object[0]);
          return;
        }
      }
      if (data.containsKey("fcmType")) {
        // Typed push: dispatch on the fcmType value.
        String fcmType = data.get("fcmType");
        // A null fcmType value takes the same start-everything path as an unknown type.
        if (fcmType != null) {
          switch (fcmType) {
            case "im":
              if (data.containsKey("msgId")) {
                Timber.d("Messaging push received and have data. Will show notification", new Object[0]);
                onImMessage(data);
              } else  {
                Timber.d("Messaging push received but no data. Will run im service", new Object[0]);
                startImService();
              }
              return;
            case "call":
              // When both acute.alert and acute.alert.cancel are present, only the alert is
              // handled.
              if (data.containsKey("acute.alert")) {
                Timber.d("Acute alert received", new Object[0]);
                onAcuteAlert(new JSONObject(String.valueOf(data.get("acute.alert"))));
              } else if (data.containsKey("acute.alert.cancel")) {
                Timber.d("Acute alert cancel received", new Object[0]);
                onAcuteAlertCancel(new JSONObject(String.valueOf(data.get("acute.alert.cancel"))));
              } else {
                Timber.d("Call push received", new Object[0]);
                startCallService(getSipAccount(data));
              }
              return;
            case "mwi":
              Timber.d("Voice mail push received", new Object[0]);
              if (data.containsKey("sipmwi")) {
                Timber.d("sipmwi = " + data.get("sipmwi"), new Object[0]);
                JSONObject mwiMap = new JSONObject(data.get("sipmwi"));
                // count is used only when it parses as an Integer; a quoted or fractional value is
                // skipped without error.
                if (mwiMap.has("count") && mwiMap.get("count") instanceof Integer) {
                  int count = mwiMap.getInt("count");
                  onMwiCount(count);
                }
              }
              return;
            default:
              Timber.d("Unknown push received. starting all services.", new Object[0]);
              startCallService(getSipAccount(data));
              startImService();
          }
        } else {
          Timber.d("Unknown push received. starting all services.", new Object[0]);
          startCallService(getSipAccount(data));
          startImService();
        }
      } else if (data.containsKey("msg") && data.containsKey("fromJid")) {
        // GCM push for IM without an fcmType.
        Timber.d("GCM received for IM. starting IM service", new Object[0]);
        startImService();
      } else {
        Timber.d("GCM or Unknown push received. starting all services.", new Object[0]);
        // Unrecognised payloads are logged key by key before both services start.
        for (Map.Entry<String, String> pair : data.entrySet()) {
          Timber.d(pair.getKey() + ", " + pair.getValue());
        }
        startCallService(getSipAccount(data));
        startImService();
      }
    } catch (JSONException e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Returns an empty string when data is null or has no sipaccount key; a present null value
   * becomes "null" through String.valueOf.
   */
  public final String getSipAccount(Map<String, String> data) {
    String acctSip = "";
    if (data != null && data.containsKey("sipaccount")) {
      acctSip = String.valueOf(data.get("sipaccount"));
    }
    return acctSip;
  }

  /**
   * Called when an acute alert push arrives.
   */
  public abstract void onAcuteAlert(JSONObject json);

  /**
   * Called when an acute alert is cancelled.
   */
  public abstract void onAcuteAlertCancel(JSONObject json);

  /**
   * Called for a messaging push that carries message data.
   */
  public abstract void onImMessage(Map<String, String> data);

  /**
   * Called with the voice mail count from an MWI push.
   */
  public abstract void onMwiCount(int count);

  /**
   * Starts the calling service for the given SIP account.
   */
  public abstract void startCallService(String sipAccount);

  /**
   * Start instant messaging service.
   */
  public abstract void startImService();

  /**
   * Rethrows a checked exception without wrapping it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Type erasure makes this cast unchecked, so the original exception propagates unwrapped; the
    // RuntimeException return type lets callers write throw sneakyThrow(e).
    throw (T) thrown;
  }
}
