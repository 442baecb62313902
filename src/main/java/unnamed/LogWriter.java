/*
 * Message interface that writes itself to a zzbn output and reports its size, metadata and builder
 * instances.
 */
package unnamed;

import com.google.android.gms.internal.clearcut.zzbn;

import java.io.IOException;

public interface LogWriter extends MessageLite {
	void write(zzbn output) throws IOException;

	ByteString getEventMetadata();

	MessageBuilder2 getExtension();

	MessageBuilder2 getDefaultInstance();

	int getSize();
}
