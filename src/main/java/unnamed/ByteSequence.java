package unnamed;

/** Provides access to bytes contained within an object. */
public interface ByteSequence {

    /**
     * Number of bytes this sequence exposes through byteAt.
     */
    int size();

    byte byteAt(int index);

}
