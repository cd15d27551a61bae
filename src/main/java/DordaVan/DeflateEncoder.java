/*
 * Buffers the literals and back-reference matches of one deflate block and counts symbol
 * frequencies as they arrive. writeBlock then builds dynamic Huffman codes from those counts and
 * emits the block header, the code-length tables and the symbols through a BitWriter. Callers add
 * symbols until addLiteral or addMatch reports that the 16384-entry buffer is full, then write the
 * block. reset clears the trees and the buffers for the next block.
 */
package DordaVan;

public class DeflateEncoder {
	/**
	 * The fixed order in which the deflate format sends the 3-bit lengths of the 19 code-length
	 * symbols.
	 */
	byte[] codeLengthOrder = new byte[19];
	HuffmanTree literalTree;
	HuffmanTree distanceTree;
	CodeLengthTree codeLengthTree;
	byte[] window;
	/**
	 * A distance of 0 marks a literal in the matching window slot; any other value marks a match
	 * whose length minus 3 is stored in window.
	 */
	short[] distances;
	int count;

	public DeflateEncoder() {
		codeLengthOrder[0] = 16;
		codeLengthOrder[1] = 17;
		codeLengthOrder[2] = 18;
		codeLengthOrder[3] = 0;
		codeLengthOrder[4] = 8;
		codeLengthOrder[5] = 7;
		codeLengthOrder[6] = 9;
		codeLengthOrder[7] = 6;
		codeLengthOrder[8] = 10;
		codeLengthOrder[9] = 5;
		codeLengthOrder[10] = 11;
		codeLengthOrder[11] = 4;
		codeLengthOrder[12] = 12;
		codeLengthOrder[13] = 3;
		codeLengthOrder[14] = 13;
		codeLengthOrder[15] = 2;
		codeLengthOrder[16] = 14;
		codeLengthOrder[17] = 1;
		codeLengthOrder[18] = 15;
		// Sizes follow the deflate alphabets: 286 literal/length symbols and 30 distance symbols,
		// both with codes of at most 15 bits, and 19 code-length symbols with codes of at most 7
		// bits.
		this.literalTree = new HuffmanTree(286, 15);
		this.distanceTree = new HuffmanTree(30, 15);
		this.codeLengthTree = new CodeLengthTree(19, 7);
		this.window = new byte[16384];
		this.distances = new short[16384];
		this.count = 0;
	}

	/**
	 * New trees discard the previous block's frequencies, so every block's codes come only from
	 * its own symbols.
	 */
	public void reset() {
		this.literalTree = new HuffmanTree(286, 15);
		this.distanceTree = new HuffmanTree(30, 15);
		this.codeLengthTree = new CodeLengthTree(19, 7);
		for (int x = 0; x < 16384; x++) {
			this.window[x] = 0;
			this.distances[x] = 0;
		}
		this.count = 0;
	}

	/**
	 * Takes a match length minus 3 (0 to 255). Each halving adds 4, because each band of four
	 * codes doubles its span. For example, 7 (length 10) gives 264, and 8 (length 11) passes the
	 * loop once, giving 261 + 4 = 265. Length 258 is special-cased to 285.
	 */
	private int lengthCode(int length) {
		if (length == 255) {
			return 285;
		}
		int c = 257;
		while (length >= 8) {
			c += 4;
			length >>= 1;
		}
		return c + length;
	}

	/**
	 * Each step adds the code offset for one magnitude band. For example, distance 5 becomes 4,
	 * which is over 3, giving 2 + 2 = 4; distance 1025 becomes 1024, giving 16 and then 18 + 2 =
	 * 20.
	 */
	private int distanceCode(int dist) {
		dist--;
		int c = 0;
		if (dist > 511) {
			c += 16;
			dist >>= 8;
		}
		if (dist > 31) {
			c += 8;
			dist >>= 4;
		}
		if (dist > 7) {
			c += 4;
			dist >>= 2;
		}
		if (dist > 3) {
			c += 2;
			dist >>= 1;
		}
		return c + dist;
	}

	/**
	 * Returns true once 16384 symbols are buffered; the block must be written before another add,
	 * or the next add runs past the arrays.
	 */
	public boolean addLiteral(int b) {
		this.window[this.count] = (byte) b;
		this.distances[this.count] = 0;
		this.count += 1;
		this.literalTree.freqs[b]++;
		return this.count == 16384;
	}

	public boolean addMatch(int length, int distance) {
		this.window[this.count] = (byte) (length - 3);
		this.distances[this.count] = (short) distance;
		this.count += 1;
		int lengthCode = lengthCode(length - 3);
		this.literalTree.freqs[lengthCode]++;
		int distanceCode = distanceCode(distance);
		this.distanceTree.freqs[distanceCode]++;
		return this.count == 16384;
	}

	public void writeBlock(BitWriter bitWriter, boolean lastBlock) throws CompressionException {
		int extraBits;
		// Counts the end-of-block symbol once, so it gets a code before the trees are built.
		this.literalTree.freqs[256] = this.literalTree.freqs[256] + 1;
		this.literalTree.buildTree();
		this.distanceTree.buildTree();
		this.literalTree.buildCodes();
		this.distanceTree.buildCodes();
		// Both trees' code lengths feed the code-length tree's frequencies, so that tree can only
		// be built after these calls.
		this.literalTree.countCodeLengths(this.codeLengthTree);
		this.distanceTree.countCodeLengths(this.codeLengthTree);
		this.codeLengthTree.buildTree();
		// trailing unused code length codes are not sent
		int numCodeLength = 4;
		// Searches from the last position in the send order down to position 4; for example, if
		// the last non-zero entry is at position 17, 18 lengths are sent.
		for (int y = 18; y >= 4; y--) {
			if (this.codeLengthTree.lengths[this.codeLengthOrder[y]] != 0) {
				numCodeLength = y + 1;
				break;
			}
		}
		// One final-block bit and block type 2 (dynamic Huffman), then the symbol counts minus
		// their minimums: 257, 1 and 4.
		bitWriter.writeBits(lastBlock ? 1 : 0, 1);
		bitWriter.writeBits(2, 2);
		bitWriter.writeBits(this.literalTree.getNumCodes() - 257, 5);
		bitWriter.writeBits(this.distanceTree.getNumCodes() - 1, 5);
		bitWriter.writeBits(numCodeLength - 4, 4);
		for (int y = 0; y < numCodeLength; y++) {
			bitWriter.writeBits(this.codeLengthTree.lengths[this.codeLengthOrder[y]], 3);
		}
		this.literalTree.writeCodeLengths(bitWriter, this.codeLengthTree);
		this.distanceTree.writeCodeLengths(bitWriter, this.codeLengthTree);
		this.literalTree.setOutput(bitWriter);
		this.distanceTree.setOutput(bitWriter);
		// Replays the buffered block. A literal is written as its byte, and a match as its length
		// code and distance code, each followed by its extra bits.
		for (int i = 0; i < this.count; i++) {
			if (this.distances[i] == 0) {
				this.literalTree.writeSymbol(this.window[i] & 255);
			} else {
				int length = this.window[i] & 255;
				int distance = this.distances[i] & 65535;
				int lengthCode = lengthCode(length);
				int distanceCode = distanceCode(distance);
				this.literalTree.writeSymbol(lengthCode);
				// Codes 257 to 260 and 285 carry no extra bits; from 261 on, each group of four
				// adds one bit. For example, 265 takes 1 bit holding length & 1.
				if (lengthCode >= 261 && lengthCode <= 284) {
					extraBits = (lengthCode - 261) / 4;
					bitWriter.writeBits((length & ((1 << extraBits) - 1)), extraBits);
				}
				this.distanceTree.writeSymbol(distanceCode);
				// Distance codes 0 to 3 have no extra bits. Code 4 takes (4 - 2) / 2 = 1 bit,
				// which for distance 5 holds (5 - 1) & 1 = 0.
				if (distanceCode >= 4) {
					extraBits = (distanceCode - 2) / 2;
					bitWriter.writeBits((distance - 1) & ((1 << extraBits) - 1), extraBits);
				}
			}
		}
		this.literalTree.writeSymbol(256);
	}
}
