/*
 * Maps each column, ordered by the context's comparator, to its predicate collection, and
 * propagates those predicates across another map. propagateForward and propagateBackward both
 * return a new map covering the union of both maps' columns, or null. removeUnsatisfied drops
 * columns whose predicates evaluate to nothing. setTableIndex changes the column keys in place.
 */
package DordaVan;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class PredicateMap extends TreeMap<ColumnKey, PredicateCollection> {

    /**
     * Passed to every collection's propagate call and handed on to every map those calls create.
     */
    private PropagationContext context;

    public PredicateMap(ColumnKey key, PredicateCollection value, PropagationContext context) {
        // The super call must come first, so the comparator is read from the argument; a null
        // context throws here.
        super(context.getColumnComparator());
        put(key, value);
        this.context = context;
    }

    /**
     * Merges this map with input per column: shared columns are combined, and columns found
     * on only one side are propagated alone. Returns null when no column yields an output.
     */
    public PredicateMap propagateForward(PredicateMap input, PropagateMode propagateMode,
            SpecialPredicateProvider specialPredicateProvider) throws Exception {

        // Only these two modes are accepted.
        Assertions.check(propagateMode == PropagateMode.ValuePropagation
                || propagateMode == PropagateMode.Optimized);

        PredicateMap result = null;
        for (ColumnKey columnKey : keySet()) {
            PredicateCollection selfCollection = get(columnKey);
            // A column missing from input, or a null input, is passed as null, so that collection
            // is propagated alone.
            PredicateCollection inputCollection = ((input != null) && input.containsKey(columnKey) ? input
                    .get(columnKey)
                    : null);
            PredicateCollection outputCollection = selfCollection.propagateForward(inputCollection,
                    propagateMode, specialPredicateProvider, context);
            if (outputCollection == null)
                continue;
            // The result is created only for the first non-null output, so a map with no outputs
            // yields null instead of an empty map.
            if (result == null)
                result = new PredicateMap(columnKey, outputCollection,
                        context);
            else
                result.put(columnKey, outputCollection);
        }

        // The second pass handles columns present only in input, so the result is the union
        // of both key sets.
        if (input != null) {
            for (ColumnKey columnKey : input.keySet()) {

                // Columns shared with this map were combined in the first pass, so they are
                // skipped here.
                if (containsKey(columnKey))
                    continue;

                PredicateCollection inputCollection = input.get(columnKey);
                PredicateCollection outputCollection = inputCollection.propagateForward(null,
                        propagateMode, specialPredicateProvider, context);
                if (outputCollection == null)
                    continue;

                if (result == null)
                    result = new PredicateMap(columnKey, outputCollection,
                            context);
                else
                    result.put(columnKey, outputCollection);
            }
        }

        return result;
    }

    /**
     * Mirrors propagateForward pass for pass, but calls propagateBackward on each collection; null
     * when no column yields an output.
     */
    public PredicateMap propagateBackward(PredicateMap input,
            PropagateMode propagateMode, SpecialPredicateProvider specialPredicateProvider)
            throws Exception {

        Assertions.check(propagateMode == PropagateMode.ValuePropagation
                || propagateMode == PropagateMode.Optimized);

        PredicateMap result = null;
        for (ColumnKey columnKey : keySet()) {
            PredicateCollection selfCollection = get(columnKey);
            PredicateCollection inputCollection = ((input != null) && input.containsKey(columnKey) ? input
                    .get(columnKey)
                    : null);
            PredicateCollection outputCollection = selfCollection.propagateBackward(inputCollection,
                    propagateMode, specialPredicateProvider, context);
            if (outputCollection == null)
                continue;
            if (result == null)
                result = new PredicateMap(columnKey, outputCollection,
                        context);
            else
                result.put(columnKey, outputCollection);
        }

        if (input != null) {
            for (ColumnKey columnKey : input.keySet()) {
                if (containsKey(columnKey))
                    continue;

                PredicateCollection inputCollection = input.get(columnKey);
                PredicateCollection outputCollection = inputCollection.propagateBackward(null,
                        propagateMode, specialPredicateProvider, context);
                if (outputCollection == null)
                    continue;

                if (result == null)
                    result = new PredicateMap(columnKey, outputCollection,
                            context);
                else
                    result.put(columnKey, outputCollection);
            }
        }

        return result;
    }

    /**
     * Stamps the index on the owning column and on every column referenced by a predicate, but
     * only when the table name matches the given table's. The ColumnKey objects are changed in place.
     */
    public void setTableIndex(SqlNode table, int index)
            throws Exception {
        for (PredicateCollection collection : values()) {
            ColumnKey columnKey = collection.getColumnKey();
            // Table names are compared ignoring case.
            if (StringUtils.equalsIgnoreCase(columnKey.getTableName(), table.getTableName()))
                columnKey.setTableIndex(index);

            for (PredicateList list : collection) {
                for (Predicate predicate : list) {
                    columnKey = predicate.getOtherColumn();
                    if (StringUtils.equalsIgnoreCase(columnKey.getTableName(), table.getTableName()))
                        columnKey.setTableIndex(index);
                }
            }
        }
    }

    /**
     * Empty collections are kept. Removal waits until the key loop has finished, because removing
     * during the loop would break iteration. For example, with three columns of which one fails,
     * that one is removed and this same map is returned with two.
     */
    public PredicateMap removeUnsatisfied(PropagateMode propagateMode) {

        List<ColumnKey> removeList = null;
        for (ColumnKey columnKey : keySet()) {
            PredicateCollection collection = get(columnKey);
            if ((collection.size() > 0)
                    && (collection.evaluate(propagateMode) == null)) {
                if (removeList == null)
                    removeList = new ArrayList<ColumnKey>();
                removeList.add(columnKey);
            }
        }

        if (removeList == null)
            return this;

        // nothing would remain
        if (removeList.size() == size())
            return null;

        for (ColumnKey columnKey : removeList)
            remove(columnKey);

        return this;
    }

    public PropagationContext getContext() {
        return context;
    }
}
