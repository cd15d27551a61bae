package DordaVan;

import java.util.List;

/**
 * The call an operator evaluates: the function name, its argument columns and the window's PARTITION BY
 * and ORDER BY keys (each may be null).
 */
public class OperatorSource {
	private final String name;
	private final List<Parameter> arguments;
	private final Parameter partition;
	private final Parameter order;

	public OperatorSource(String name, List<Parameter> arguments, Parameter partition, Parameter order) {
		this.name = name;
		this.arguments = arguments;
		this.partition = partition;
		this.order = order;
	}

	public String getName() {
		return name;
	}

	public List<Parameter> getArguments() {
		return arguments;
	}

	public Parameter getPartition() {
		return partition;
	}

	public Parameter getOrder() {
		return order;
	}
}
