package DordaVan;

public enum ComparisonOperator {
	EQUAL("="), NOT_EQUAL("!="), BIGGER(">"), SMALLER("<"), BIGGER_EQUAL(">="), SMALLER_EQUAL("<="), LIKE("LIKE");

	private final String symbol;

	ComparisonOperator(String symbol) {
		this.symbol = symbol;
	}

	/** The operator as written in SQL. */
	public String getSymbol() {
		return symbol;
	}
}
