package unnamed;

public class ChainedStackTraceFilter implements StackTraceFilter {
  public final int maxDepth;
  public final StackTraceFilter[] filters;
  public final StackTraceTrimmer trimmer;

  /**
   * Filters run in the given order. With no filters, a trace over maxDepth goes straight to the
   * trimmer.
   */
  public ChainedStackTraceFilter(int maxDepth, StackTraceFilter... filters) {
    this.maxDepth = maxDepth;
    this.filters = filters;
    this.trimmer = new StackTraceTrimmer(maxDepth);
  }

  @Override
  public StackTraceElement[] filter(StackTraceElement[] stackTrace) {
    /**
     * We do not need to do anything if the current stacktrace length is already less than or equal
     * to the maxDepth.
     */
    if (stackTrace.length <= maxDepth) {
      return stackTrace;
    }

    /**
     * Apply each filter in turn until the result is no longer than the maxDepth. Each filter
     * is applied to the original stacktrace.
     */
    StackTraceElement[] newStackTrace = stackTrace;

    for (StackTraceFilter filter : filters) {

      // Stops at the first result that fits, so later filters are skipped.
      if (newStackTrace.length <= maxDepth) {
        break;
      }

      // Results do not compound: each result replaces the previous one instead of refining it.
      newStackTrace = filter.filter(stackTrace);
    }

    /**
     * If after all the eligible filters, the new stacktrace is still longer than the maxDepth, just
     * perform a trimming.
     */
    if (newStackTrace.length > maxDepth) {
      newStackTrace = trimmer.filter(newStackTrace);
    }

    return newStackTrace;
  }
}
