package DordaVan;

import java.util.Hashtable;
import java.util.Iterator;

public class SecurityRuleFilter
  extends ClauseMarkers
{
  private ResourceDefinition resourceDef;
  private PredicateTranslator rtr;
  private ApiInfo apiInfo;
  private OrderableStatement orderStmt;
  
  @Override
  protected ProcessingResult process(OrderableStatement sts)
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
    rtr = new PredicateTranslator();
    rtr.setResourceDef(resourceDef);
    if (apiInfo != null) {
      rtr.loadApiInfo(apiInfo);
    }
    return super.process(sts);
  }
  
  @Override
  protected boolean acceptPredicate(ExpressionNode node)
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
      handleEvent(ClauseKind.Where);
    }
    return supported;
  }
  
  @Override
  protected boolean acceptOrderItem(SortItem cf)
  {
    if ((cf.getExpression() instanceof ColumnExpression)) {
      if (!(cf.getExpression() instanceof ComputedColumnExpression))
      {
        // With no parent href, any plain column can be ordered on.
        if (StringUtil.isEmpty(rtr.getParentHref())) {
          return true;
        }
        String erk = rtr.getRootKeyColumn();
        if (StringUtil.equalsIgnoreCase(cf.getColumnName(), erk)) {
          return true;
        }
        // Otherwise ordering is allowed only on the root key column, or when the statement's
        // condition already references that column.
        return (orderStmt.getCondition() != null) && (!StringUtil.isEmpty(MetadataLookup.findColumnReference((ExpressionNode)orderStmt.getCondition(), erk)));
      }
    }
    return false;
  }
  
  /**
   * Only markers of the given kind are forwarded; wrapped values are unwrapped in place before
   * being added.
   */
  protected void handleEvent(ClauseKind cl)
  {
    Iterator mrks = rtr.getRejectedPredicates().iterator();
    while (mrks.hasNext())
    {
      Object jcnd = mrks.next();
      PredicateMarker mrk = (PredicateMarker)jcnd;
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
