/*
 * Maps each worker state's ordinal to a fixed case number, PARKING 1 through TERMINATED 5, so that
 * switches over WorkerState can branch on those numbers.
 */
package unnamed;

public final class ThreadStateSwitchMap {
    /**
     * Sized to cover all states; any state not set in the static block stays 0.
     */
    public static final int[] $SwitchMap$unnamed$WorkerScheduler$WorkerState = new int[WorkerScheduler.WorkerState.values().length];

    static {
        $SwitchMap$unnamed$WorkerScheduler$WorkerState[WorkerScheduler.WorkerState.PARKING.ordinal()] = 1;
        $SwitchMap$unnamed$WorkerScheduler$WorkerState[WorkerScheduler.WorkerState.BLOCKING.ordinal()] = 2;
        $SwitchMap$unnamed$WorkerScheduler$WorkerState[WorkerScheduler.WorkerState.CPU_ACQUIRED.ordinal()] = 3;
        $SwitchMap$unnamed$WorkerScheduler$WorkerState[WorkerScheduler.WorkerState.RETIRING.ordinal()] = 4;
        $SwitchMap$unnamed$WorkerScheduler$WorkerState[WorkerScheduler.WorkerState.TERMINATED.ordinal()] = 5;
    }
}
