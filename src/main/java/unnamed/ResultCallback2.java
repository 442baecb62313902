package unnamed;

import com.google.firebase.encoders.ObjectEncoder;

/**
 * Fixes the encoding context to ObjectEncoderContext (through ObjectEncoder) and leaves only T open.
 */
public interface ResultCallback2<T> extends ObjectEncoder<T> {
}
