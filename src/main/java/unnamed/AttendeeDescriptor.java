package unnamed;

import kotlinx.serialization.internal.SerialClassDescImpl;

/**
 * Declares five elements, without id or access code; the order fixes their indexes.
 */
public final class AttendeeDescriptor extends SerialClassDescImpl {
	public AttendeeDescriptor(String name) {
		super(name, null, 2, null);
		addElement$default(this, "attendee_name", false, 2, null);
		addElement$default(this, "attendee_email", false, 2, null);
		addElement("attendee_number", true);
		addElement$default(this, "attendee_role", false, 2, null);
		addElement$default(this, "attendee_autodialout", false, 2, null);
	}
}
