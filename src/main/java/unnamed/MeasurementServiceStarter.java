/*
 * Runnable that has the holder's MeasurementServiceManager finish its initialization and then
 * passes it to handleServiceComponent, along with a ComponentName for AppMeasurementService in the
 * manager's context.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;

public final class MeasurementServiceStarter implements Runnable
{
  public final AppMeasurementHolder owner;

  public MeasurementServiceStarter(AppMeasurementHolder holder)
  {
    owner = holder;
  }

  @Override
  public final void run()
  {
    MeasurementServiceManager manager = owner.manager;
    Context context = owner.manager.getContext();
    owner.manager.ensureInitialized();
    MeasurementServiceManager.handleServiceComponent(manager, new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"));
  }
}
