package DordaVan;

/**
 * An expression that stands for a constant value.
 */
public abstract class ValueExpression extends Expression {
}
