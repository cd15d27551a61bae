package DordaVan;

import java.util.PriorityQueue;

/**
 * A DEFLATE Huffman code (RFC 1951 section 3.2): code lengths built from the symbol frequencies and
 * limited to a maximum length, canonical codes, and the run-length coding of the code lengths with
 * the code-length alphabet (section 3.2.7).
 */
public class HuffmanTree {
	/** Symbol counts, filled by the caller. */
	int[] freqs;
	/** Code length per symbol; 0 for a symbol without a code. */
	int[] lengths;
	/** Canonical code per symbol, bit-reversed so that it can be written least significant bit first. */
	int[] codes;
	private final int maxCodeLength;
	private BitWriter output;

	public HuffmanTree(int numSymbols, int maxCodeLength) {
		this.freqs = new int[numSymbols];
		this.lengths = new int[numSymbols];
		this.codes = new int[numSymbols];
		this.maxCodeLength = maxCodeLength;
	}

	/**
	 * Computes the code lengths from the frequencies. As zlib does, at least two symbols get a code
	 * (unused ones with a count of 1 if needed), so every code sent is complete. When a length would
	 * exceed the maximum, the counts are halved until none does.
	 */
	public void buildTree() {
		int[] f = new int[freqs.length];
		int used = 0;
		for (int i = 0; i < f.length; i++) {
			if (freqs[i] > 0) {
				f[i] = freqs[i];
				used++;
			}
		}
		for (int i = 0; used < 2 && i < f.length; i++) {
			if (f[i] == 0) {
				f[i] = 1;
				used++;
			}
		}
		while (!computeLengths(f)) {
			for (int i = 0; i < f.length; i++) {
				if (f[i] > 0) {
					f[i] = (f[i] + 1) / 2;
				}
			}
		}
	}

	/** Huffman's algorithm over the used symbols; false if a length exceeds the maximum. */
	private boolean computeLengths(int[] f) {
		int n = f.length;
		int[] parent = new int[2 * n];
		// A queue entry is the weight in the high bits and the node number in the low 20 bits.
		PriorityQueue<Long> queue = new PriorityQueue<>();
		for (int i = 0; i < n; i++) {
			if (f[i] > 0) {
				queue.add(((long) f[i] << 20) | i);
			}
		}
		int next = n;
		while (queue.size() > 1) {
			long a = queue.poll();
			long b = queue.poll();
			parent[(int) (a & 0xFFFFF)] = next;
			parent[(int) (b & 0xFFFFF)] = next;
			queue.add((((a >>> 20) + (b >>> 20)) << 20) | next);
			next++;
		}
		// Internal nodes are numbered n..root, each after its children.
		int root = next - 1;
		int[] depth = new int[2 * n];
		for (int node = root - 1; node >= n; node--) {
			depth[node] = depth[parent[node]] + 1;
		}
		for (int i = 0; i < n; i++) {
			lengths[i] = f[i] > 0 ? depth[parent[i]] + 1 : 0;
			if (lengths[i] > maxCodeLength) {
				return false;
			}
		}
		return true;
	}

	/** Assigns the canonical codes of RFC 1951 section 3.2.2 to the code lengths. */
	public void buildCodes() {
		int[] blCount = new int[maxCodeLength + 1];
		for (int len : lengths) {
			if (len != 0) {
				blCount[len]++;
			}
		}
		int[] nextCode = new int[maxCodeLength + 1];
		int code = 0;
		for (int bits = 1; bits <= maxCodeLength; bits++) {
			code = (code + blCount[bits - 1]) << 1;
			nextCode[bits] = code;
		}
		for (int i = 0; i < lengths.length; i++) {
			int len = lengths[i];
			if (len != 0) {
				codes[i] = Integer.reverse(nextCode[len]++) >>> (32 - len);
			}
		}
	}

	/** The number of code lengths to send: up to the last symbol with a code. */
	public int getNumCodes() {
		int n = lengths.length;
		while (n > 0 && lengths[n - 1] == 0) {
			n--;
		}
		return n;
	}

	/** Counts, in the code-length tree, the symbols that {@link #writeCodeLengths} will write. */
	public void countCodeLengths(HuffmanTree codeLengthTree) throws CompressionException {
		codeLengths(codeLengthTree, null);
	}

	/** Writes the code lengths with the code-length tree's codes. */
	public void writeCodeLengths(BitWriter bitWriter, HuffmanTree codeLengthTree) throws CompressionException {
		codeLengths(codeLengthTree, bitWriter);
	}

	/**
	 * Run-length codes lengths[0..getNumCodes()-1]: 16 repeats the previous length 3-6 times, 17 and 18
	 * give 3-10 and 11-138 zeros. Without a writer the symbols are only counted.
	 */
	private void codeLengths(HuffmanTree clt, BitWriter bw) throws CompressionException {
		int n = getNumCodes();
		int i = 0;
		while (i < n) {
			int len = lengths[i];
			int run = 1;
			while (i + run < n && lengths[i + run] == len) {
				run++;
			}
			if (len == 0 && run >= 3) {
				run = Math.min(run, 138);
				if (run >= 11) {
					codeLengthSymbol(clt, bw, 18, run - 11, 7);
				} else {
					codeLengthSymbol(clt, bw, 17, run - 3, 3);
				}
				i += run;
				continue;
			}
			codeLengthSymbol(clt, bw, len, 0, 0);
			i++;
			run--;
			while (len != 0 && run >= 3) {
				int repeat = Math.min(run, 6);
				codeLengthSymbol(clt, bw, 16, repeat - 3, 2);
				i += repeat;
				run -= repeat;
			}
		}
	}

	private static void codeLengthSymbol(HuffmanTree clt, BitWriter bw, int symbol, int extra, int extraBits)
			throws CompressionException {
		if (bw == null) {
			clt.freqs[symbol]++;
			return;
		}
		bw.writeBits(clt.codes[symbol], clt.lengths[symbol]);
		bw.writeBits(extra, extraBits);
	}

	/** Sets the writer that {@link #writeSymbol} writes to. */
	public void setOutput(BitWriter bitWriter) {
		this.output = bitWriter;
	}

	/** Writes the code of the symbol right away. */
	public void writeSymbol(int symbol) throws CompressionException {
		output.writeBits(codes[symbol], lengths[symbol]);
	}
}
