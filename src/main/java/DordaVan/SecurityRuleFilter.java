/*
 * Decides which WHERE predicates and ORDER BY items a select statement may keep, based on the
 * metadata of its table. process looks up the resource definition and API info and builds a
 * QueryBuilder. acceptPredicate and acceptOrderItem then read that builder and the stored
 * statement, so process must run first. Rejected predicates are recorded as markers through the
 * inherited addMarker.
 */
package DordaVan;

import java.util.Hashtable;
import java.util.Iterator;

public class SecurityRuleFilter
  extends ClauseMarkers
{
  private ResourceDefinition resourceDef;
  private QueryBuilder queryBuilder;
  private ApiInfo apiInfo;
  private SelectStatement statement;
  
  @Override
  protected ProcessingResult process(SelectStatement sts)
  {
    statement = sts;
    try
    {
      resourceDef = MetadataLookup.findResourceDefinition(context, sts.getTableName());
      apiInfo = MetadataLookup.findApiInfo(context, null, null, sts.getTableName(), true, true);
    }
    // a failed lookup leaves the definition unset
    catch (Exception e) {}
    // A builder is built even when lookup failed; it then receives a null definition and no API
    // info.
    queryBuilder = new QueryBuilder();
    queryBuilder.setResourceDef(resourceDef);
    if (apiInfo != null) {
      queryBuilder.loadApiInfo(apiInfo);
    }
    return super.process(sts);
  }
  
  @Override
  protected boolean acceptPredicate(Expression node)
  {
    boolean supported = false;
    try
    {
      // Fresh hashtables are passed on each call, so nothing translated for one predicate carries
      // over to the next; an exception counts as unsupported.
      supported = queryBuilder.translatePredicate(node, new Hashtable(), new Hashtable());
    }
    catch (Exception e) {}
    if (!supported) {
      addRejectedMarkers(ClauseType.Where);
    }
    return supported;
  }
  
  @Override
  protected boolean acceptOrderItem(OrderByItem item)
  {
    if ((item.getExpression() instanceof ColumnExpression)) {
      if (!(item.getExpression() instanceof ComputedColumnExpression))
      {
        // Without a parent href any plain column may be sorted. With one, only the root key column
        // qualifies, or any plain column if the WHERE clause references that key.
        if (StringUtils.isNullOrEmpty(queryBuilder.getParentHref())) {
          return true;
        }
        String rootKeyColumn = queryBuilder.getRootKeyColumn();
        if (StringUtils.equalsIgnoreCase(item.getColumnName(), rootKeyColumn)) {
          return true;
        }
        return (statement.getWhere() != null) && (!StringUtils.isNullOrEmpty(MetadataLookup.findColumnReference(statement.getWhere(), rootKeyColumn)));
      }
    }
    return false;
  }
  
  protected void addRejectedMarkers(ClauseType kind)
  {
    // Walks every predicate the builder has rejected so far, not only the one just tested.
    Iterator<RejectedPredicate> rejected = queryBuilder.getRejectedPredicates().iterator();
    while (rejected.hasNext())
    {
      RejectedPredicate predicate = rejected.next();
      if (predicate.kind == kind)
      {
        if ((predicate.value instanceof WrappedValue)) {
          // Unwraps in place, so the builder's stored predicate keeps the unwrapped value
          // afterwards.
          predicate.value = ((WrappedValue)predicate.value).unwrap();
        }
        addMarker(predicate.value, kind);
      }
    }
  }
}
