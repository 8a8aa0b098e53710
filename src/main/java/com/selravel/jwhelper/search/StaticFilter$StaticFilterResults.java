package com.selravel.jwhelper.search;

import android.widget.Filter;

import java.util.ArrayList;

public final class StaticFilter$StaticFilterResults extends Filter.FilterResults {
  public final StaticFilter owner;
  public final ArrayList mResults = new ArrayList();
  public StaticFilter$StaticFilterResults(StaticFilter staticFilter) {
    owner = staticFilter;
    // values points to mResults, so anything added to mResults is also in the published results.
    values = mResults;
  }
}
