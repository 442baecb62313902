/*
 * Describes five attendee elements under a name the caller supplies; of these, only the number is
 * marked optional.
 */
package unnamed;

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;

public final class AttendeeDescriptor extends PluginGeneratedSerialDescriptor {
	public AttendeeDescriptor(String name) {
		super(name, null, 5);
		addElement("attendee_name", false);
		addElement("attendee_email", false);
		addElement("attendee_number", true);
		addElement("attendee_role", false);
		addElement("attendee_autodialout", false);
	}
}
