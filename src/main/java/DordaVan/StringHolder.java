package DordaVan;

/**
 * A mutable holder of one string (null until set).
 */
class StringHolder {
	private String value;

	String get() {
		return value;
	}

	void set(String value) {
		this.value = value;
	}
}
