/*
 * Decodes a value from an element. It picks an input wrapper by the element's run-time type and
 * then hands that wrapper and the deserializer to `er3.a`.
 */
package unnamed;

import kotlin.NoWhenBranchMatchedException;

public final class JsonReaderKt {

    /**
     * Decodes the given element to a value of type [T] with the given deserializer.
     */
    public static final <T> T readFromJsonElement(ut3 $this$readJson,
                                                  yt3 element,
                                                  ir3<T> deserializer) {
        nu3 input;
        if (element instanceof ju3) {
            input = new tu3($this$readJson, (ju3) element);
        } else if (element instanceof vt3) {
            input = new uu3($this$readJson, (vt3) element);
        } else if (element instanceof fu3 || element.equals(hu3.c)) {
            input = new qu3($this$readJson, (lu3) element);
        } else {
            // Any other element type ends here; a null element passes the instanceof checks and
            // then throws NullPointerException at `equals`.
            throw new NoWhenBranchMatchedException();
        }
        return er3.a(input, deserializer);
    }
}
