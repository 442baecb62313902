package unnamed;

import com.welsanor.virtualmeeting.R;

/**
 * One field of the virtual meeting edit form. A cell's content type; layouts pick it by its index
 * (the contentType attribute). Each field carries its cell title and its input hint.
 */
public enum VmField {
    INVALID(0, 0),
    TITLE(R.string.vm_field_title, R.string.vm_field_title_hint),
    DESCRIPTION(R.string.vm_field_description, R.string.vm_field_description_hint),
    LOCATION(R.string.vm_field_location, R.string.vm_field_location_hint),
    COMPANY(R.string.vm_field_company, R.string.vm_field_company_hint),
    TIME(R.string.vm_field_time, R.string.vm_field_time),
    CALL_TO(R.string.vm_field_call_to, R.string.vm_field_call_to),
    HOST(R.string.vm_field_host, R.string.vm_field_host);

    public static final Companion Companion = new Companion();

    private final int titleRes;
    private final int hintResId;

    VmField(int titleRes, int hintResId) {
        this.titleRes = titleRes;
        this.hintResId = hintResId;
    }

    public final int getTitleRes() {
        return titleRes;
    }

    public final int getHintResId() {
        return hintResId;
    }

    public static final class Companion {
        private Companion() {
        }

        public final VmField[] getAllValues() {
            return VmField.values();
        }
    }
}
