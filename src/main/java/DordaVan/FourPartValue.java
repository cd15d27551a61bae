package DordaVan;

/**
 * Holds four string values.
 */
public class FourPartValue implements Cloneable {
    /**
     * The first value.
     */
    private StringHolder first = new StringHolder();

    /**
     * The second value.
     */
    private StringHolder second = new StringHolder();

    /**
     * The third value.
     */
    private StringHolder third = new StringHolder();

    /**
     * The fourth value.
     */
    private StringHolder fourth = new StringHolder();

    /**
     * Gets the first value.
     */
    public String getFirst() {
        return this.first.get();
    }

    /**
     * Sets the first value.
     */
    public void setFirst(String value) {
        this.first.set(value);
    }

    /**
     * Gets the second value.
     */
    public String getSecond() {
        return this.second.get();
    }

    /**
     * Sets the second value.
     */
    public void setSecond(String value) {
        this.second.set(value);
    }

    /**
     * Gets the third value.
     */
    public String getThird() {
        return this.third.get();
    }

    /**
     * Sets the third value.
     */
    public void setThird(String value) {
        this.third.set(value);
    }

    /**
     * Gets the fourth value.
     */
    public String getFourth() {
        return this.fourth.get();
    }

    /**
     * Sets the fourth value.
     */
    public void setFourth(String value) {
        this.fourth.set(value);
    }

    /**
     * Creates a shallow copy of the active instance.
     * @return A shallow copy of the active instance.
     */
    @Override
    public Object clone()
            throws CloneNotSupportedException {
        // Shallow: the clone shares the four StringHolder instances, so setting a value on one
        // changes the other.
        return super.clone();
    }
}
