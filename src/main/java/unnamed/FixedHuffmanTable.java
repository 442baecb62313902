package unnamed;

/**
 * FixedHuffmanTable
 *
 * Huffman table built from the fixed literal/length code lengths.
 */
public class FixedHuffmanTable extends DeflateTree {

	/**
	 * Construct Huffman table of fixed literal codes.
	 */
	public FixedHuffmanTable() {
		super(fixedLitLengths());
	}

	/** Calculate fixed literal code lengths */
	
	public static int[] fixedLitLengths() {
		// 288 code lengths for the literal/length symbols 0 to 287 of the DEFLATE fixed code.
		final int[] fixedLitLens = new int[288];

		// lit 0..143: 8 bits
		// lit 144..255: 9 bits
		// lit 256..279: 7 bits
		// lit 280..287: 8 bits

		for ( int i = 0; i < 144; i++) {
			fixedLitLens[i] = 8;
		}
		for ( int i = 144; i < 256; i++) {
			fixedLitLens[i] = 9;
		}
		for ( int i = 256; i < 280; i++) {
			fixedLitLens[i] = 7;
		}
		for ( int i = 280; i < 288; i++) {
			fixedLitLens[i] = 8;
		}

		return fixedLitLens;
	}

	/**
	 * Built once at class initialization and shared by every caller.
	 */
	public static final FixedHuffmanTable INSTANCE = new FixedHuffmanTable();

	/** @return a singleton instance of {@link FixedHuffmanTable} */
	public static FixedHuffmanTable getInstance() {
		return INSTANCE;
	}

}
