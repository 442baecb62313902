/*
 * Decodes the Huffman table header of a dynamic DEFLATE block and turns decoded length and
 * distance symbols into match lengths and distances. readDynamicTables reads the three header
 * counts and builds a code-length tree from 3-bit lengths stored in permuted order. It then
 * decodes the combined literal/length and distance code lengths through readCodeLengths, splits
 * them and builds the two DeflateTrees. Every read shares the same reader and bitIndex array, and
 * malformed input raises a DataFormatException that reports bitIndex[0].
 */
package unnamed;

import java.util.zip.DataFormatException;

public class DeflateDecoder {

    /**
     * The fixed order from the DEFLATE format (RFC 1951) in which code length code lengths are
     * stored: the i-th 3-bit length read belongs to symbol CODE_LENGTH_ORDER[i], so the first read
     * sets symbol 16 and the fourth sets symbol 0.
     */
    public static int[] CODE_LENGTH_ORDER = { 0x10, 0x11, 0x12, 0, 8, 7, 9, 6, 0xa,
            5, 0xb, 4, 0xc, 3, 0xd, 2,
            0xe, 1, 15
    };

    /**
     * Writes the literal/length tree to result[0] and the distance tree to result[1], so result
     * needs at least two slots.
     */
    public static void readDynamicTables(BitReader reader, int[] bitIndex, DeflateTree[] result) throws DataFormatException {

        // The counts are stored minus their minimum: a 5-bit 0 gives 257 literal/length codes, a
        // 5-bit 31 gives 32 distance codes, and a 4-bit 15 gives 19 code length codes.
        int hlit = reader.readBits(bitIndex, 5) + 257;
        int hdist = reader.readBits(bitIndex, 5) + 1;
        int hclen = reader.readBits(bitIndex, 4) + 4;

        // Sized for all 19 code length symbols; symbols whose place in the order lies past hclen
        // keep length 0 and get no code. The byte cast keeps the value, since a 3-bit read is 0-7.
        int[] lenghts = new int[19];
        for (int i = 0; i < hclen; i++) {
            int length = reader.readBits(bitIndex, 3);
            int codeLengthOrderIndex = codeLengthOrderAt(i);
            lenghts[codeLengthOrderIndex] = (byte)length;
        }
        DeflateTree codeLengthTree = new DeflateTree(lenghts);

        int[] allLengths = new int[hlit + hdist];
        // Literal/length and distance lengths are read as one run, so a repeat may cross from one
        // table into the next. A repeat past the end of both is rejected by checkRepeatFits().
        readCodeLengths(reader, bitIndex, allLengths, codeLengthTree);
        // The first hlit entries are literal/length lengths and the next hdist entries are
        // distance lengths; with hlit 257 and hdist 30 these are indices 0-256 and 257-286.
        int[] literalLengths = new int[hlit];
        System.arraycopy(allLengths, 0, literalLengths, 0, hlit);
        DeflateTree literalLengthTree = new DeflateTree(literalLengths);

        int[] distanceLengths = new int[hdist];
        System.arraycopy(allLengths, hlit, distanceLengths, 0, hdist);
        DeflateTree distanceTree = new DeflateTree(distanceLengths);

        result[0] = literalLengthTree;
        result[1] = distanceTree;
    }

    /**
     * Fills every slot of result; the repeat symbols fill several slots at once and move i to the
     * last slot they wrote.
     */
    public static void readCodeLengths(BitReader reader, int[] bitIndex, int[] result, DeflateTree codeLengthTree) throws DataFormatException {
        for (int i = 0; i < result.length; i++) {
            int code = codeLengthTree.readSymbol(reader, bitIndex);
            if (code >= 0 && code <= 15) { //Codes 0-15 are the code lengths themselves.
                result[i] = code;
            }
            else if (code == 16) { //Copy previous length 3-6 times
                // Code 16 copies result[i - 1], so it cannot be the first symbol.
                if (i == 0) {
                    String msg = String.format("[%s] Code length repeat without a previous length at the bit index '%d'."
                            , DeflateDecoder.class.getSimpleName()
                            , bitIndex[0]
                    );
                    throw new DataFormatException(msg);
                }
                int value = result[i - 1];
                int repeat = reader.readBits(bitIndex, 2) + 3; //so, we read 2 bits and add 3
                // Checked before writing, so a repeat never writes past the end of result.
                checkRepeatFits(result, i, repeat, bitIndex);
                i = repeatCodeLengths(result, i, value, repeat);
            }
            else if (code == 17) { //Repeat 0 length 3-10 times
                int value = 0;
                int repeat = reader.readBits(bitIndex, 3) + 3;
                checkRepeatFits(result, i, repeat, bitIndex);
                i = repeatCodeLengths(result, i, value, repeat);
            }
            else if (code == 18) { //Repeat 0 length 11-138 times
                int value = 0;
                int repeat = reader.readBits(bitIndex, 7) + 11;
                checkRepeatFits(result, i, repeat, bitIndex);
                i = repeatCodeLengths(result, i, value, repeat);
            }
            else {
                // Symbols above 18 are not code length symbols.
                String msg = String.format("[%s] Bad code length '%d' at the bit index '%d'."
                        , DeflateDecoder.class.getSimpleName()
                        , code
                        , bitIndex[0]
                );
                throw new DataFormatException(msg);
            }
        }
    }

    public static int codeLengthOrderAt(int codeLengthIndex) {
        return CODE_LENGTH_ORDER[codeLengthIndex];
    }

    /**
     * Throws when fewer than repeat slots remain from startIndex: with 20 slots and startIndex 18,
     * 2 slots remain, so a repeat of 3 fails.
     */
    private static void checkRepeatFits(int[] lengths, int startIndex, int repeat, int[] bitIndex) throws DataFormatException {
        if (repeat > lengths.length - startIndex) {
            String msg = String.format("[%s] Code length repeat '%d' exceeds the table size at the bit index '%d'."
                    , DeflateDecoder.class.getSimpleName()
                    , repeat
                    , bitIndex[0]
            );
            throw new DataFormatException(msg);
        }
    }

    /**
     * Returns the last index written rather than the next free one, because the caller's loop adds
     * 1: from i 5 with repeat 3 it fills 5-7 and returns 7, and the loop resumes at 8.
     */
    private static int repeatCodeLengths(int[] lengths, int startIndex, int value, int repeat) {
        for (int r = 0; r < repeat; r++) {
            lengths[startIndex + r] = value;
        }
        startIndex = startIndex + repeat - 1;
        return startIndex;
    }

    /**
     * Takes a symbol the caller has already decoded and accepts only 257-285, so literals and 256
     * must be handled before the call.
     */
    public static int readLengthSymbol(BitReader reader, int[] bitIndex, int symbol) throws DataFormatException {
        int value;

        if (symbol >= 257 && symbol <= 264) {
            value = symbol - 254; //length = 3 - 10.
        }
        else if (symbol >= 265 && symbol <= 284) {
            //1-5 extra bits; base lengths 11, 13, 15, 17, 19, 23, ... 227
            int extra = (symbol - 261) / 4;
            // Every four symbols share one extra-bit count, and each group doubles the step: 265
            // gives extra 1 and base ((0 + 4) << 1) + 3 = 11, 269 gives extra 2 and (4 << 2) + 3 =
            // 19, and 284 gives extra 5 and (7 << 5) + 3 = 227.
            value = (((symbol - 265) % 4 + 4) << extra) + 3;

            value = value + reader.readBits(bitIndex, extra);
        }
        else if (symbol == 285) {
            value = 258;
        }
        else {
            String msg = String.format("[%s] Bad literal/length code '%d' at the bit index '%d'."
                    , DeflateDecoder.class.getSimpleName()
                    , symbol
                    , bitIndex[0]
            );
            throw new DataFormatException(msg);
        }

        return value;
    }

    /**
     * Codes 0-3 map straight to distances 1-4, codes 4-29 take a base plus extra bits, and any
     * other code throws.
     */
    public static int readDistanceSymbol(BitReader reader, int[] bitIndex, DeflateTree distanceCodeTree) throws DataFormatException {
        int distance = 0;

        int code = distanceCodeTree.readSymbol(reader, bitIndex);
        if (code >= 0 && code <= 3) {
            distance = code + 1;
        }
        else if (code >= 4 && code <= 29) {
            int start = 0;
            int bits = 0;

            // Codes come in pairs that share an extra-bit count, and each base is the previous
            // base plus 2 to the previous bit count; code 5 starts at 5 + 2 = 7, and code 6 starts
            // at 7 + 2 = 9.
            if (code == 4) {
                start = 5;
                bits = 1;
            }
            else if (code == 5) {
                start =  7;
                bits = 1;
            }
            else if (code == 6) {
                start = 9;
                bits = 2;
            }
            else if (code == 7) {
                start = 13;
                bits = 2;
            }
            else if (code == 8) {
                start = 17;
                bits = 3;
            }
            else if (code == 9) {
                start = 25;
                bits = 3;
            }
            else if (code == 10) {
                start = 33;
                bits = 4;
            }
            else if (code == 11) {
                start = 49;
                bits = 4;
            }
            else if (code == 12) {
                start = 65;
                bits = 5;
            }
            else if (code == 13) {
                start = 97;
                bits = 5;
            }
            else if (code == 14) {
                start = 129;
                bits = 6;
            }
            else if (code == 15) {
                start = 193;
                bits = 6;
            }
            else if (code == 16) {
                start = 257;
                bits = 7;
            }
            else if (code == 17) {
                start = 385;
                bits = 7;
            }
            else if (code == 18) {
                start = 513;
                bits = 8;
            }
            else if (code == 19) {
                start = 769;
                bits = 8;
            }
            else if (code == 20) {
                start = 1025;
                bits = 9;
            }
            else if (code == 21) {
                start = 1537;
                bits = 9;
            }
            else if (code == 22) {
                start = 2049;
                bits = 10;
            }
            else if (code == 23) {
                start = 3073;
                bits = 10;
            }
            else if (code == 24) {
                start = 4097;
                bits = 11;
            }
            else if (code == 25) {
                start = 6145;
                bits = 11;
            }
            else if (code == 26) {
                start = 8193;
                bits = 12;
            }
            else if (code == 27) {
                start = 12289;
                bits = 12;
            }
            else if (code == 28) {
                start = 16385;
                bits = 13;
            }
            else if (code == 29) {
                start = 24577;
                bits = 13;
            }

            // For example, code 6 with extra bits 3 gives 9 + 3 = 12, and code 29 reaches at most
            // 24577 + 8191 = 32768.
            distance = start + reader.readBits(bitIndex, bits);
        }
        else {
            String msg = String.format("[%s] Bad distance code '%d' at the bit index '%d'."
                    , DeflateDecoder.class.getSimpleName()
                    , code
                    , bitIndex[0]
            );
            throw new DataFormatException(msg);
        }

        return distance;
    }
}
