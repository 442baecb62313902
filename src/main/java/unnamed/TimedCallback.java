package unnamed;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;

/**
 * Callback wrapper that records request metrics before passing each result on.
 */
public final class TimedCallback implements ResponseCallback {

  public final ResponseCallback callback;
  public final TransferListener metrics;
  /**
   * Must be read from the same Stopwatch as clock, because end times come from clock.getTime().
   */
  public final long startTime;
  public final Stopwatch clock;

  /**
   * @param callback The callback that receives the results.
   * @param source Used to create the metrics builder.
   * @param clock The Stopwatch used for measurement.
   * @param startTime The start time.
   */
  public TimedCallback(ResponseCallback callback, DispatchOwner source,
      Stopwatch clock, long startTime) {
    this.callback = callback;
    this.metrics = TransferListener.create(source);
    this.startTime = startTime;
    this.clock = clock;
  }

  /**
   * Records the request's url, method and timing, reports the metrics and passes the failure on.
   */
  @Override
  public final void onFailure(HttpCall call, IOException e) {
    HttpRequest request = call.request();
    // A null request or url leaves those fields unset in the metrics.
    if (request != null) {
      RequestUrl url = request.url();
      if (url != null) {
        metrics.setUrl(url.toUrl().toString());
      }
      if (request.method() != null) {
        metrics.setMethod(request.method());
      }
    }

    metrics.setStartTime(startTime);
    metrics.setEndTime(this.clock.getTime());

    // Metrics are reported before the wrapped callback runs, so they are sent even if it throws.
    MetricsReporter.report(metrics);
    callback.onFailure(call, e);
  }

  /**
   * Records the response with its timing and passes it on.
   */
  @Override
  public final void onResponse(HttpCall call, CallResponse response)
      throws IOException {
    // End time is read before the wrapped callback runs, so its work is not timed.
    long endTime = this.clock.getTime();
    FirebasePerfOkHttpClient.a(response, metrics, startTime, endTime);
    callback.onResponse(call, response);
  }
}
