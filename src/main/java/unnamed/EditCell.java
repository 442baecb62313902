package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * One cell of the virtual meeting edit form: it takes an In value (converted for its content type),
 * holds the Out value the user edits and reports each edit to its listener.
 */
public interface EditCell<In, Out> {

    void setIn(In input, boolean updated);

    Out getOutValue();

    void setAllowModify(boolean allowModify);

    Function2<VmField, In, Out> getInputOutputCellConverter();

    void setInputOutputCellConverter(Function2<? super VmField, ? super In, ? extends Out> converter);

    Function3<VmField, EditCell<In, Out>, Out, Unit> getOnModifiedListener();

    void setOnModifiedListener(Function3<? super VmField, ? super EditCell<In, Out>, ? super Out, Unit> listener);
}
