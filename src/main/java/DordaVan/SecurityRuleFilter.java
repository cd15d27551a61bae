package DordaVan;

import java.util.Hashtable;
import java.util.Iterator;

public class SecurityRuleFilter
  extends ClauseMarkers
{
  private ResourceDefinition resourceDef;
  private QueryBuilder rtr;
  private ApiInfo apiInfo;
  private SelectStatement orderStmt;
  
  @Override
  protected ProcessingResult process(SelectStatement sts)
  {
    orderStmt = sts;
    try
    {
      // A failed lookup leaves resourceDef or apiInfo null; the translator is still built so every
      // predicate and order item gets a verdict.
      resourceDef = MetadataLookup.findResourceDefinition(context, sts.getTableName());
      apiInfo = MetadataLookup.findApiInfo(context, null, null, sts.getTableName(), true, true);
    }
    // a failed lookup leaves the definition unset
    catch (Exception e) {}
    rtr = new QueryBuilder();
    rtr.setResourceDef(resourceDef);
    if (apiInfo != null) {
      rtr.loadApiInfo(apiInfo);
    }
    return super.process(sts);
  }
  
  @Override
  protected boolean acceptPredicate(Expression node)
  {
    boolean supported = false;
    try
    {
      // Any exception from translation counts as unsupported, so the predicate is rejected rather
      // than aborting the whole statement.
      supported = rtr.translatePredicate(node, new Hashtable(), new Hashtable());
    }
    catch (Exception e) {}
    if (!supported) {
      // Each rejected predicate re-emits all rejected Where markers gathered so far, so a marker
      // can be added more than once.
      handleEvent(ClauseType.Where);
    }
    return supported;
  }
  
  @Override
  protected boolean acceptOrderItem(OrderByItem cf)
  {
    if ((cf.getExpression() instanceof ColumnExpression)) {
      if (!(cf.getExpression() instanceof ComputedColumnExpression))
      {
        // With no parent href, any plain column can be ordered on.
        if (StringUtils.isNullOrEmpty(rtr.getParentHref())) {
          return true;
        }
        String erk = rtr.getRootKeyColumn();
        if (StringUtils.equalsIgnoreCase(cf.getColumnName(), erk)) {
          return true;
        }
        // Otherwise ordering is allowed only on the root key column, or when the statement's
        // condition already references that column.
        return (orderStmt.getWhere() != null) && (!StringUtils.isNullOrEmpty(MetadataLookup.findColumnReference((Expression)orderStmt.getWhere(), erk)));
      }
    }
    return false;
  }
  
  /**
   * Only markers of the given kind are forwarded; wrapped values are unwrapped in place before
   * being added.
   */
  protected void handleEvent(ClauseType cl)
  {
    Iterator mrks = rtr.getRejectedPredicates().iterator();
    while (mrks.hasNext())
    {
      Object jcnd = mrks.next();
      RejectedPredicate mrk = (RejectedPredicate)jcnd;
      if (mrk.kind == cl)
      {
        if ((mrk.value instanceof WrappedValue)) {
          mrk.value = ((WrappedValue)mrk.value).unwrap();
        }
        addMarker(mrk.value, cl);
      }
    }
  }
}
