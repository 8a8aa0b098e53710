package com.selravel.jwhelper.search;

import java.util.ArrayList;

/**
 * The fixed results of a StaticFilter, with the two fields of android.widget.Filter.FilterResults
 * (a type only subclasses of Filter can reach).
 */
public final class StaticFilter$StaticFilterResults {
  public Object values;
  public int count;
  public final StaticFilter owner;
  public final ArrayList mResults = new ArrayList();
  public StaticFilter$StaticFilterResults(StaticFilter staticFilter) {
    owner = staticFilter;
    // values points to mResults, so anything added to mResults is also in the published results.
    values = mResults;
  }
}
