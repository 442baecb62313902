/*
 * Decodes text from a bit array in three modes, numeric, alphanumeric and a wider mixed set,
 * switching modes on latch patterns found between characters. decodeSegments calls decodeSegment
 * repeatedly. Each decodeSegment call clears the shared result buffer, places the cursor and runs
 * decodeNext, which hands off to the block decoder for the cursor's current mode. The state cursor
 * and result buffer are instance fields that every block method reads and advances, so one decoder
 * cannot decode two streams at once. A digit left unpaired at the end of a segment is carried over
 * as the first text of the next segment.
 */
package unnamed;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

/**
 * <p>Decodes numeric, alphanumeric and mixed character blocks
 * from a bit array.</p>
 *
 */
public final class BitStreamDecoder {

	public final BitArray bits;
	/**
	 * Holds the read position and the current mode; the block methods move it and switch its mode.
	 */
	public final BitCursor state = new BitCursor();
	/**
	 * Working text of the segment being decoded; it is emptied at the start of every decodeSegment
	 * call.
	 */
	public final StringBuilder result = new StringBuilder();
	

	public BitStreamDecoder(BitArray bits) {
		this.bits = bits;
	}

	/**
	 * Stops when a segment ends at the position it started from, which is how the end of the data
	 * shows up. Each segment's text goes through CharLookup.parseFields, and only non-null output
	 * is appended to the caller's builder, which is separate from the result field.
	 */
	public String decodeSegments(StringBuilder result, int startState)
			throws NotFoundException, FormatException {
		String d = null;
		DecodeResult r = decodeSegment(startState, d);
		int a;
		String v;
		while (true) {
			v = CharLookup.parseFields(r.getNewString());
			if (v != null) {
				result.append(v);
			}
			if (r.isRemaining()) {
				// A digit the numeric decoder could not pair becomes the leading text of the next
				// segment.
				d = String.valueOf(r.getRemainingValue());
			} else {
				d = null;
			}
			a = r.getNewPosition();
			
			if(startState == a) {
				break;
			}else {
				startState = a;
			}
			
			r = decodeSegment(startState, d);
		}
		return result.toString();
			
					
	}
	
	
	
	public DecodeResult decodeSegment(int startState, String extraDelimiter) throws FormatException
	{
		result.setLength(0);
		if (extraDelimiter != null)
			result.append(extraDelimiter);
		state.setPosition(startState);
		DecodeResult b = decodeNext();
		// decodeNext can hand back the result of a block that did not finish, so null is checked
		// before asking for a leftover digit.
		if (b != null && b.isRemaining()) {
			return new DecodeResult(state.getPosition(), result.toString(), b.getRemainingValue());
		}
		return new DecodeResult(state.getPosition(), result.toString());
	}
	
	/**
	 * Keeps decoding blocks while each one moves the cursor, letting every block switch the mode
	 * for the next. It returns when a block reports it is finished. It also returns when a block
	 * neither finishes nor moves the cursor, because no pattern matched and looping again would
	 * spin forever.
	 */
	public final DecodeResult decodeNext() throws FormatException
	{
		BlockResult b;
		while (true) {
			int oldPosition = state.getPosition();
			boolean terminate;
			if (state.isAlpha()) {
				b = decodeAlphaBlock();
				terminate = b.isFinished();
			} else if (state.isMixed()) {
				b = decodeByteBlock();
				terminate = b.isFinished();
			} else {
				b = decodeNumericBlock();
				terminate = b.isFinished();
			}
			boolean notFinished = oldPosition != state.getPosition();
			
			if (notFinished || terminate) {
				if (terminate) {
					return b.getResult();
				}
			} else {
				break;
			}
		}
		return b.getResult();
	}
	
	/**
	 * Reads two digits from a 7-bit group: the value minus 8, split base 11 into quotient and
	 * remainder, so each digit is 0 to 10. For example, 0101101 = 45, and 45 - 8 = 37 gives digits
	 * 3 and 4. With fewer than 7 bits left, it reads 4 bits instead: 0 gives two 10s, and n gives
	 * first digit n - 1 with second digit 10, so 0110 = 6 gives 5. In both short cases the new
	 * position is the array end.
	 */
	public final NumericChunk readNumericChunk(int startPosition) throws FormatException {
		//Are we near the end of string?
		if (startPosition + 7 > bits.getSize()) {
			int last3digits = readBits(startPosition, 4);
			if (last3digits == 0) {
				return new NumericChunk(bits.getSize(), 10, 10);
			}
			return new NumericChunk(bits.getSize(), last3digits - 1, 10);
		}
		
		int next7digits = readBits(startPosition, 7);
		
		//The encoded value is offset by 8
		next7digits -= 8;
		int b1 = next7digits / 11;
		int b2 = next7digits % 11;
		
		return new NumericChunk(startPosition + 7, b1, b2);
	}
	
	
	/**
	 * Consumes digit pairs while hasAnotherSegment sees one. A terminator as the first digit ends
	 * the segment at once, carrying the second digit as a leftover unless it is also a terminator.
	 * A terminator as the second digit ends the segment after the first digit is appended. When no
	 * pairs remain, four clear bits latch into alphanumeric mode; otherwise nothing moves and
	 * decodeNext stops.
	 */
	public final BlockResult decodeNumericBlock() throws FormatException {
		
		while(hasAnotherSegment(state.getPosition())) {
			NumericChunk chunk = readNumericChunk(state.getPosition());
			state.setPosition(chunk.getNewPosition());
			
			if(chunk.isFirstDigitTerminator()) {
				
				//Set flag to indicate that we need to terminate the caller
				DecodeResult d;
				if(chunk.isSecondDigitTerminator()) {
					d = new DecodeResult(state.getPosition(), result.toString());
				}else {
					d = new DecodeResult(state.getPosition(), result.toString(), chunk.getSecondDigit());
				}
				return new BlockResult(d,true);
				
			}
			
			result.append(chunk.getFirstDigit());
			if(chunk.isSecondDigitTerminator()) {
				DecodeResult d = new DecodeResult(state.getPosition(), result.toString());
				return new BlockResult(d,true);
			}
			
			result.append(chunk.getSecondDigit());
		}
		
		if(isNumericTerminator(state.getPosition())) {
			state.setAlpha();
			state.incrementPosition(4);
		}
		return new BlockResult(false);
	}
	
	/**
	 * Appends characters while isAlphaSwitch matches, then reads a latch. Three clear bits switch
	 * to numeric mode, and 00100 switches to mixed mode. The 5-bit skip is clipped to the array
	 * end so the position never passes the size.
	 */
	public final BlockResult decodeAlphaBlock() {
		while(isAlphaSwitch(state.getPosition())) {
			DecodedChar ch = decodeAlphaChar(state.getPosition());
			state.setPosition(ch.getNewPosition());
			if(ch.isTerminator()) {
				DecodeResult d = new DecodeResult(state.getPosition(), result.toString());
				return new BlockResult(d, true);
			}
			result.append(ch.getValue());
		}
		if(isEndMarker(state.getPosition())) {
			state.incrementPosition(3);
			state.setNumeric();
		}else if(isAlphaTerminator(state.getPosition())) {
			if(state.getPosition() + 5 < bits.getSize()) {
				state.incrementPosition(5);
			}else {
				state.setPosition(bits.getSize());
			}
			state.setMixed();
		}
		return new BlockResult(false);
	}
	
	/**
	 * Same structure as decodeAlphaBlock over the mixed character set, except that 00100 latches
	 * back to alphanumeric mode.
	 */
	public final BlockResult decodeByteBlock() throws FormatException {
		while(isByteSwitch(state.getPosition())) {
			DecodedChar ch = decodeMixedChar(state.getPosition());
			state.setPosition(ch.getNewPosition());
			if(ch.isTerminator()) {
				DecodeResult d = new DecodeResult(state.getPosition(), result.toString());
				return new BlockResult(d, true);
			}
			
			result.append(ch.getValue());
		}
		
		if(isEndMarker(state.getPosition())) {
			//skip next 3 bits
			state.incrementPosition(3);
			state.setNumeric();
		}else if(isAlphaTerminator(state.getPosition())) {
			if(state.getPosition() + 5 < bits.getSize()) {
				state.incrementPosition(5);
			}else {
				state.setPosition(bits.getSize());
			}
			
			//Go back to alpha block
			state.setAlpha();
		}
		return new BlockResult(false);
	}
	
	
	/**
	 * @param firstBit pos of first bit in test pattern
	 * @return whether the three bits from the given pos are all unset
	 */
	public final boolean isEndMarker(int firstBit) {
		if(firstBit + 3 > bits.getSize()) {
			return false;
		}
		for(int index = firstBit; index < firstBit + 3; index++) {
			if(bits.get(index)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * @param startPosition pos of first bit being read
	 * @return whether a alphanumeric string starts at the start position
	 */
	public final boolean isAlphaSwitch(int startPosition) {
		if(startPosition + 5 > bits.getSize()) {
			return false;
		}
		int switch5bits = readBits(startPosition, 5);
		if((switch5bits >= 5 && switch5bits < 16)) {
			return true;
		}
		
		if(startPosition + 6 > bits.getSize()) {
			return false;
		}
		
		int switch6bits = readBits(startPosition, 6);
		return switch6bits >= 16 && switch6bits < 63;
	}
	
	/**
	 * 
	 * @param startPosition pos of first bit being read
	 * @return whether a byte string starts at the start position
	 */
	public final boolean isByteSwitch(int startPosition) {
		if (startPosition + 5 > bits.getSize()) {
			return false;
		}
		int switch5bits = readBits(startPosition, 5);
		if (switch5bits >= 5 && switch5bits < 16) {
			return true;
		}
		if (startPosition + 7 > bits.getSize()) {
			return false;
		}

		int switch7bits = readBits(startPosition, 7);
		if (switch7bits >= 64 && switch7bits < 116) {
			return true;
		}

		if (startPosition + 8 > bits.getSize()) {
			return false;
		}
		int switch8bits = readBits(startPosition, 8);
		return (switch8bits >= 232 && switch8bits < 253);
	}
	
	
	/**
	 * Matches 00100: offset 2 set, offsets 0, 1, 3 and 4 clear. If the array ends partway, the
	 * bits read so far fitting the pattern count as a match, but an empty remainder does not.
	 */
	public final boolean isAlphaTerminator(int startPosition) {
		if(startPosition + 1 > bits.getSize()) {
			return false;
		}
		for(int i = 0; i < 5; i++) {
			if(i + startPosition >= bits.getSize()) {
				return true;
			}
			if(i == 2) {
				if(!bits.get(startPosition + 2)) {
					return false;
				}
			}else if(bits.get(i + startPosition)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * True for four clear bits, or for clear bits up to the array end when fewer than four remain;
	 * false when no bits remain.
	 */
	public final boolean isNumericTerminator(int startPosition) {
		if(startPosition + 1 > bits.getSize()) {
			return false;
		}
		for(int i = 0; i < 4; i++) {
			if(i + startPosition >= bits.getSize()) {
				return true;
			}
			if(bits.get(i + startPosition)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * readNumericChunk subtracts 8 from each 7-bit group, so a usable group is at least 8
	 * (0001000) and has one of its first four bits set. Four clear bits therefore mean no pair
	 * follows.
	 */
	public final boolean hasAnotherSegment(int startPosition) {
		if(startPosition + 7 > bits.getSize()) {
			//A final 4-bit value may still fit
			return startPosition + 4 <= bits.getSize();
		}
		int minusOneDigitLeft = startPosition + 3;
		for(int i = startPosition; i < minusOneDigitLeft; i++) {
			if(bits.get(i)) {
				return true;
			}
		}
		return bits.get(minusOneDigitLeft);
	}
	
	public int readBits(int startPosition, int size) {
		return readBits(bits,startPosition, size);
	}
	
	/**
	 * @param size Number of bits to extract.
	 * @return The value that gets built by using the next few bits from the position
	 */
	public static int readBits(BitArray array, int startPosition, int size) {
		int value = 0;
		for(int i = 0; i < size; i++) {
			if(array.get(startPosition + i)) {
				value |= 1 << (size -i - 1);
			}
		}
		return value;
	}
	
	
	/**
	 * 5-bit 5 to 14 give '0' to '9', so 7 gives '2'. 6-bit 32 to 57 plus 33 give 'A' to 'Z', so 32
	 * gives 'A'. 58 to 62 are punctuation. Any other value throws IllegalStateException, so only
	 * positions accepted by isAlphaSwitch should be passed.
	 */
	public final DecodedChar decodeAlphaChar(int startPosition) {
		int switch5bits = readBits(startPosition, 5);
		if(switch5bits==0xF) {
			return new DecodedChar(startPosition + 5,'$');
		}
		if (switch5bits >= 5 && switch5bits < 15) {
			return new DecodedChar(startPosition + 5, (char) ('0' + switch5bits - 5));
		}
		int switch6bits = readBits(startPosition, 6);
		if(switch6bits >= 32 && switch6bits < 58) {
			return new DecodedChar(startPosition + 6, (char) (switch6bits + 33));
		}
		char decodeChar;
		switch (switch6bits) {
		case 58:
			decodeChar = '*';
			break;
		case 59:
			decodeChar = ',';
			break;
		case 60:
			decodeChar = '-';
			break;
		case 61:
			decodeChar = '.';
			break;
		case 62:
			decodeChar = '/';
			break;
		default:
			throw new IllegalStateException("Decoding invalid alphanumeric value: " + switch6bits);
		}
		return new DecodedChar(startPosition + 6, decodeChar);
	}
	
	/**
	 * Digits and '$' match decodeAlphaChar. 7-bit 64 to 89 plus 1 give 'A' to 'Z', and 90 to 115
	 * plus 7 give 'a' to 'z', so 90 gives 'a'. 8-bit 232 to 252 pick from the punctuation table,
	 * and anything else throws FormatException.
	 */
	public final DecodedChar decodeMixedChar(int startPosition) throws FormatException {
		int switch5bits = readBits(startPosition, 5);
		if(switch5bits== 0x0F) {
			return new DecodedChar(startPosition + 5, '$');
		}
		if (switch5bits >= 5 && switch5bits < 15) {
			return new DecodedChar(startPosition + 5, (char) ('0' + switch5bits - 5));
		}
		int switch7bits = readBits(startPosition, 7);
		if(switch7bits >= 64 && switch7bits < 90) {
			return new DecodedChar(startPosition + 7, (char) (switch7bits + 1));
		}
		if(switch7bits >= 90 && switch7bits < 116) {
			return new DecodedChar(startPosition + 7, (char) (switch7bits + 7));
		}
		int switch8bits = readBits(startPosition, 8);
		char decodeChar;
		switch(switch8bits) {
		case 232:
			decodeChar = '!';
			break;
		case 233:
			decodeChar = '"';
			break;
		case 234:
			decodeChar = '%';
			break;
		case 235:
			decodeChar = '&';
			break;
		case 236:
			decodeChar = '\'';
			break;
		case 237:
			decodeChar = '(';
			break;
		case 238:
			decodeChar = ')';
			break;
		case 239:
			decodeChar = '*';
			break;
		case 240:
			decodeChar = '+';
			break;
		case 241:
			decodeChar = ',';
			break;
		case 242:
			decodeChar = '-';
			break;
		case 243:
			decodeChar = '.';
			break;
		case 244:
			decodeChar = '/';
			break;
		case 245:
			decodeChar = ':';
			break;
		case 246:
			decodeChar = ';';
			break;
		case 247:
			decodeChar = '<';
			break;
		case 248:
			decodeChar = '=';
			break;
		case 249:
			decodeChar = '>';
			break;
		case 250:
			decodeChar = '?';
			break;
		case 251:
			decodeChar = '_';
			break;
		case 252:
			decodeChar = ' ';
			break;
		default:
			throw FormatException.getFormatInstance();				
		}
		return new DecodedChar(startPosition + 8, decodeChar);
	}

}
