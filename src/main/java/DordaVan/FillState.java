package DordaVan;

/**
 * Fill state: empty, partial or full.
 */
enum FillState {
    /**
     * Nothing filled yet.
     */
    Empty,

    /**
     * Partly filled.
     */
    Partial,

    /**
     * Completely filled.
     */
    Full
}
