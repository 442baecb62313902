/*
 * A byte string backed by a whole byte array, starting at offset 0 and spanning the array's full
 * length. Hashing, decoding, UTF-8 checks and writing all work over that range through getOffset()
 * and size(). Substrings are SubByteString views over the same array. Equality compares sizes
 * first, then cached hashes, then bytes.
 */
package unnamed;

import java.io.IOException;
import java.nio.charset.Charset;

public class ByteArrayByteString extends LeafByteString {
	/**
	 * Stored as given, without copying.
	 */
	public final byte[] bytes;

	public ByteArrayByteString(byte[] bytes) {
		this.bytes = bytes;
	}

	/**
	 * Start of the content within bytes; it is 0 here, and every array index in this class adds
	 * it.
	 */
	public int getOffset() {
		return 0;
	}

	@Override
	public byte byteAt(int index) {
		return bytes[index];
	}

	@Override
	public int size() {
		return bytes.length;
	}

	@Override
	public final int partialHash(int h, int offset, int length) {
		// Continues hash h over length bytes, starting offset bytes into this string.
		return ByteUtils.hashBytes(h, bytes, getOffset() + offset, length);
	}

	@Override
	public final String toStringInternal(Charset charset) {
		return new String(bytes, getOffset(), size(), charset);
	}

	@Override
	public final boolean isValidUtf8() {
		int byteArrayOffset = getOffset();
		return Utf8Check.isValid(bytes, byteArrayOffset, byteArrayOffset + size());
	}

	@Override
	public final ByteString substring(int beginIndex, int endIndex) {
		// An empty range returns the shared EMPTY instead of a new view; otherwise the view shares
		// bytes starting at beginIndex.
		final int length = checkRange(beginIndex, endIndex, size());
		if (length == 0) {
			return EMPTY;
		}
		return new SubByteString(bytes, getOffset() + beginIndex, length);
	}

	@Override
	public final void writeTo(ByteOutput output) throws IOException {
		output.write(bytes, getOffset(), size());
	}

	public final boolean equalsRange(ByteString other, int offset, int length) {
		if (length > other.size()) {
			final int thisSize = size();
			throw new IllegalArgumentException(new StringBuilder(40).append("Length too large: ").append(length).append(thisSize).toString());
		}
		if (length > other.size()) {
			final int otherSize = other.size();
			throw new IllegalArgumentException(new StringBuilder(59).append("Ran off end of other: 0, ").append(length).append(", ").append(otherSize).toString());
		}
		// When other is array-backed, this string's first length bytes are compared directly with
		// other's bytes starting at offset; otherwise the matching substrings are compared.
		if (other instanceof ByteArrayByteString) {
			ByteArrayByteString that = (ByteArrayByteString) other;
			byte[] tmpThis = bytes;
			byte[] tmpThat = that.bytes;
			for (int i = getOffset(), j = getOffset() + length, k = that.getOffset() + offset; i < j; i++, k++) {
				if (tmpThis[i] != tmpThat[k]) {
					return false;
				}
			}
			return true;
		}
		return other.substring(offset, offset + length).equals(substring(0, length));
	}

	@Override
	public final boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if (!(other instanceof ByteString)) {
			return false;
		} else {
			// Strings of different sizes are never equal, and two empty strings are equal whatever
			// their concrete type.
			if (size() != ((ByteString) other).size()) {
				return false;
			}
			if (size() == 0) {
				return true;
			}
			if (other instanceof ByteArrayByteString) {
				ByteArrayByteString tmpThat = (ByteArrayByteString) other;
				int thisHash = hash();
				int thatHash = tmpThat.hash();
				// Hashes settle the answer only when both are nonzero and differ; otherwise the
				// bytes are compared.
				if (thisHash != 0 && thatHash != 0 && thisHash != thatHash) {
					return false;
				}
				return equalsRange(tmpThat, 0, size());
			} else {
				// Any other ByteString kind decides equality through its own equals.
				return other.equals(this);
			}
		}
	}
}
