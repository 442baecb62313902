/*
 * Builder for the library's DataHolder, created from an array of column names.
 */
package unnamed;

import com.google.android.gms.common.data.DataHolder;

public final class DataHolderBuilder extends DataHolder.a {
    public DataHolderBuilder(String[] fields, String secondFieldName) {
        super(fields, null, null);
    }
}
