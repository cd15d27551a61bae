package DordaVan;

/**
 * Byte buffer that keeps the appended data as a list of chunks.
 */
class ChunkedByteBuffer {
    // use these to hold all of chunks
    private NodeList chunks = new NodeList();
    // running total of bytes stored
    private int size = 0;
    private ByteArrayBuffer output = new ByteArrayBuffer();

    /**
     * A copied block of appended bytes. offset marks how much of it has already been taken.
     */
    class Chunk {
        public byte[] data;

        public int offset; // to read data in chunk
    }

    public int getSize() {
        return size;
    }

    /**
     * Removes up to the requested amount of bytes from the front of the buffer
     *
     * @param requested The amount of bytes the buffer is requesting to be filled
     * @return returns whatever was in the buffer up to the requested amount
     */
    public byte[] takeBytes(int requested) {
        int remaining = requested;
        output.reset();

        // Reading stops once the request is met or the list runs out of chunks.
        for (NodeList.Node nextNode = chunks.first(); remaining > 0 && nextNode != null; /* */) {

            Chunk currentChunk = (Chunk) nextNode.value;
            // get the data we can; min avaiable vs leftover
            int available = Math.min(currentChunk.data.length - currentChunk.offset, remaining);
            // write the data we pulled
            output.write(currentChunk.data, currentChunk.offset, currentChunk.offset + available);

            // move the pointer in the chunk
            currentChunk.offset += available;
            remaining -= available;

            // move onto next chunk if empties
            if (currentChunk.offset == currentChunk.data.length) {
                // A fully read chunk is removed so that the next call starts at unread data.
                NodeList.Node oldNode = nextNode;
                nextNode = nextNode.next;

                chunks.remove(oldNode);
            } else {
                // A chunk that still holds data means the request is already filled.
                break;
            }

        }

        // track the adjustments
        size -= output.size();

        // don't copy
        if (output.getBuffer().length == requested) {
            return output.getBuffer();
        } else {
            return output.toByteArray();
        }
    }

    /**
     * Adds the list of bytes to buffer
     *
     * @param data   buffer of data
     * @param offset position inside buffer where data resides
     * @param len    number of bytes representing data we want to save
     */
    public void append(byte[] data, int offset, int len) {
        Chunk ch = new Chunk();
        // The bytes are copied, so the caller may reuse its array after append returns.
        ch.data = new byte[len];
        System.arraycopy(data, offset, ch.data, 0, len);

        //add the chunk to the list
        chunks.add(ch);
        // update size
        size += len;
    }

}
