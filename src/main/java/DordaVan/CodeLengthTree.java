package DordaVan;

/**
 * The Huffman code of the code-length alphabet (RFC 1951 section 3.2.7, symbols 0..18, lengths up to
 * 7). Building it also assigns its codes, since they are written right after.
 */
public class CodeLengthTree extends HuffmanTree {
	public CodeLengthTree(int numSymbols, int maxCodeLength) {
		super(numSymbols, maxCodeLength);
	}

	@Override
	public void buildTree() {
		super.buildTree();
		buildCodes();
	}
}
