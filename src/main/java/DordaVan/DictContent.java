package DordaVan;

/**
 * The content announced by OID 1.3.6.1.4.1.311.25.1 (an object GUID): an OCTET STRING, whose bytes
 * are kept in {@link #data}.
 */
class DictContent extends BytesDataWriter {
}
