package DordaVan;

/**
 * One frame of the operations that are running for a response.
 */
public class OperationFrame {
    private final OperationInfo operation;

    public OperationFrame(OperationInfo operation) {
        this.operation = operation;
    }

    public OperationInfo getOperation() {
        return operation;
    }
}
