/*
 * sp0 subclass that forwards binder conversion, the callback b, and the strings e and j to a vm0.h
 * helper. g keeps the parent's behaviour.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public class ServiceClient<T extends IInterface> extends sp0<T> {

    protected ServiceClient() {
        // The parent is built with nulls and a zero for all of its arguments.
        super(null, null, 0, null, null, null);
    }
    /**
     * Must be assigned before a, b, e or j is called, since each of them dereferences it.
     */
    public vm0.h<T> helper;

    public vm0.h<T> getHelper() {
        return this.helper;
    }

    @Override
    public T a(IBinder binder) {
        return helper.a(binder);
    }
    @Override
    public void b(int type, T service) {

        helper.a(type, service);

    }

    @Override
    public String e() {
        return helper.e();
    }

    @Override
    public int g() {
        return super.g();
    }

    @Override
    public String j() {
        return helper.j();
    }
}
