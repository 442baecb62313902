/*
 * Helpers for writing equals, hashCode and toString: a varargs hash, a null-tolerant equality
 * test, and a builder that collects name=value pairs and prints them after the object's simple
 * class name.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ObjectUtils {

    public static int hash(Object... objArr) {
        // Arrays.hashCode combines the values in order, so the same values in another order
        // usually hash differently.
        return Arrays.hashCode(objArr);
    }

    public static DescriptionBuilder toStringHelper(Object obj) {
        return new DescriptionBuilder(obj);
    }

    public static final class DescriptionBuilder {
        public final Object instance;
        public final List<String> props;

        public DescriptionBuilder(Object obj) {
            Preconditions.checkNotNull(obj);
            this.instance = obj;
            this.props = new ArrayList();
        }

        public final DescriptionBuilder add(String str, Object obj) {
            List<String> props = this.props;
            Preconditions.checkNotNull((Object) str);
            // String.valueOf prints a null value as the text null, so only the name has to be
            // non-null.
            props.add(str + "=" + String.valueOf(obj));
            return this;
        }

        @Override
        public final String toString() {
            StringBuilder append = new StringBuilder(100).append(this.instance.getClass().getSimpleName()).append('{');
            int size = this.props.size();
            for (int i = 0; i < size; i++) {
                append.append(this.props.get(i));
                // The separator goes only between entries; for a Foo instance, add("a",
                // 1).add("b", null) renders Foo{a=1, b=null}, and with no entries it renders
                // Foo{}.
                if (i < size - 1) {
                    append.append(", ");
                }
            }
            return append.append('}').toString();
        }
    }

    public static boolean equal(Object obj, Object obj2) {
        // True for the same reference, including when both are null; otherwise it calls equals on
        // the first argument, and a null first argument against a non-null second gives false.
        return obj == obj2 || (obj != null && obj.equals(obj2));
    }
}
