/*
 * Collects, from a list of join criteria, the sets of columns that equality predicates make equal.
 * Each criteria is turned into a predicate map through the join graph. Columns are linked in one
 * EquivalenceSets, which is then consolidated. The result is null when propagation is disabled or
 * no set remains.
 */
package DordaVan;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

class PropagationList extends ArrayList<PredicateMap> {
  private EquivalenceSets propagation;

  public PropagationList(List<SqlNode> criterias, JoinGraph graph,
                         SpecialPredicateProvider specialPredicateProvider) throws Exception {
    buildPropagation(criterias, graph, specialPredicateProvider);
  }

  private EquivalenceSets propagateCriteria(SqlNode criteria, JoinGraph graph, SpecialPredicateProvider specialPredicateProvider,
                                  EquivalenceSets propagation) throws Exception {
    // The parent chain is processed first, recursively, and the parent's join condition then
    // replaces this criteria.
    if(criteria.hasParent()) {
      SqlNode parentCriteria = criteria.getParent();
      propagation = propagateCriteria(parentCriteria, graph, specialPredicateProvider, propagation);
      criteria = parentCriteria.getJoin().getCondition();
    }
    PredicateMap predicateMap = graph.getPredicateMap(criteria, -1, PropagateMode.ValuePropagation, specialPredicateProvider);
    if(predicateMap == null) return propagation;
    for(ColumnKey column: predicateMap.keySet()) {
      if(propagation == null) propagation = new EquivalenceSets();
      // Adding each column as equivalent to itself gives a set even to a column with no partner.
      propagation.addEquivalent(column, column);
      PredicateCollection predicates = predicateMap.get(column);
      for(PredicateList operandList: predicates) {
        for(Predicate predicate: operandList) {
          ColumnKey otherColumn = predicate.getOtherColumn();
          // Constants are skipped, so only real columns enter a set.
          if(otherColumn.isConstant())
            continue;
          // only equality between two different columns links them
          if(predicate.getOperator().equals(ComparisonOperator.EQUAL)) {
            if(column.compareTo(otherColumn) != 0) {
              propagation.addEquivalent(otherColumn, column);
            }
          }
        }
      }
    }
    return propagation;
  }

  private void buildPropagation(List<SqlNode> criterias, JoinGraph graph, SpecialPredicateProvider specialPredicateProvider) throws Exception {

    // When propagation is disabled, the field stays null.
    if(OptimizerSettings.propagationDisabled)
      return;

    EquivalenceSets propagation = null;
    for(SqlNode criteria: criterias) {
      propagation = propagateCriteria(criteria, graph, specialPredicateProvider, propagation);
    }

    if(propagation != null) {
      propagation.consolidate();
      if(OptimizerSettings.debug) {
        if(propagation.size() > 0)
          System.out.println("ON criteria propagation (equal source columns) -->>");
        for(HashSet<ColumnKey> set: propagation) {
          StringBuilder sb = new StringBuilder();
          for(ColumnKey column: set)
            sb.append(column.getTableName()).append(".").append(column.getColumn().getName()).append(" : ");
          System.out.println(sb);
        }
      }
      // An empty result becomes null, so callers only need a null check.
      if(propagation.size() == 0)
        propagation = null;
    }
    this.propagation = propagation;
  }

  public EquivalenceSets getPropagation() {
    return propagation;
  }
}
