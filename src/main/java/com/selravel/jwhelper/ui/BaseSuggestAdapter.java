/*
 * Merges search suggestions from several asynchronous child filters into one flat adapter list.
 * The adapter's MultiFilter holds SearchFilter children, and each child runs runSearch on the
 * filter worker thread in performFiltering. When a child publishes, it stores its Results in the
 * slot of the shared mChildFilterResults array given by its mIndex, makes that array the adapter's
 * mData, records the query and notifies the adapter. getCount, getItem and getFilter(int) walk
 * those slots in index order, so positions run across all filters. getView reuses holders through
 * the view tag, and the holders' async callbacks compare mTag with their item before writing text,
 * so recycled rows keep the right content.
 */
package com.selravel.jwhelper.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.chapterData.ContentIdent;
import com.selravel.jwhelper.chapterData.InternalNameListener.PrintableName;
import com.selravel.jwhelper.chapterData.InternalNameListener.PrintableNameLocalized;
import com.selravel.jwhelper.datatypes.MetaDataClasses.MetaInfo;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.library.LibraryInfoCache.OnCompleteListener;
import com.selravel.jwhelper.search.BaseStringParser.PreviewReadyCallback;
import com.selravel.jwhelper.search.BaseStringParser.SearchResult;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public abstract class BaseSuggestAdapter extends BaseAdapter implements Filterable {

	/**
	 * Obtained once in the constructor from the context's system service; subclasses use it to
	 * inflate rows.
	 */
	public final LayoutInflater mInflater;
	/**
	 * After the first child publish this is the same array object as
	 * MultiFilter.mChildFilterResults: slot i belongs to the child whose mIndex is i and stays
	 * null until that child publishes.
	 */
	public MultiFilter.Results[] mData; // all filter results
	/**
	 * Set to the constraint of the most recent child publish, so it can differ from the query that
	 * other slots' results still come from.
	 */
	public CharSequence mQuery; // actual query

	public static class BaseViewHolder extends RecyclerView.ViewHolder {

		/**
		 * The item this holder is bound to; the async callbacks below compare it by identity with
		 * their own item and drop their result when it differs.
		 */
		public Object mTag;

		/**
		 * RV view holder needs view in constructor view == itemView! If view is null,
		 * pass a new (empty) parent view!
		 */
		public BaseViewHolder(View itemView) {
			super(itemView);
			// Storing the holder as the tag is what lets getView recover it from a recycled
			// convertView.
			itemView.setTag(this);
		}

	}

	public static class SearchItemViewHolder extends BaseViewHolder {

		public final TextView mCaption;
		public final TextView mBookCaption;
		public final TextView mPreview; // used for preview
		public final View mColorIndicator;

		public SearchItemViewHolder(View item) {
			super(item);
			mCaption = (TextView) item.findViewById(R.id.search_listitem_caption);
			mBookCaption = (TextView) item.findViewById(R.id.search_listitem_book);
			mPreview = (TextView) item.findViewById(R.id.search_listitem_text_preview);
			mColorIndicator = item.findViewById(R.id.search_listitem_colorindicator);
		}

		/**
		 * book caption (shown a suggestions where from book)
		 */
		public void prepareBookCaption(final SearchResult item) {
			mBookCaption.setVisibility(item != null ? View.VISIBLE : View.GONE);
			ContentIdent bookIdent = item.getBookLink();
			if (bookIdent == null) {
				mBookCaption.setText(null);
			} else {
				// The meta info arrives asynchronously, so the caption is only written if the
				// holder still shows this item when the listener fires.
				LibraryInfoCache.getInstance().getBookMetaInfo(bookIdent, new OnCompleteListener() {

					@Override
					public void onComplete(Object result) {
						MetaInfo metaInfo = (MetaInfo) result;
						if (mTag == item) {// check still valid (RV reused?)
							if (metaInfo != null) {
								mBookCaption.setText(metaInfo.getPrintableName());
							} else {
								mBookCaption.setText(null);
							}
						}
					}
				});
			}
		}

		/**
		 * preparing text preview
		 */
		public void preparePreview(final SearchResult item, final CharSequence toHighlight) {
			Context context = itemView.getContext();
			String captionText = null;
			// The caption comes from the book link, preferring the localized description in the
			// publication locale over the plain printable name.
			ContentIdent content = item.getBookLink();
			if (content instanceof PrintableNameLocalized) {
				captionText = ((PrintableNameLocalized) content).getPrintableDescription(context, MainActivity.getPublicationLocale());
			} else if (content instanceof PrintableName) {
				captionText = ((PrintableName) content).getPrintableName();
			}

			final boolean captionNeeded; // no caption known, preview has to deliver one
			// A null or empty caption clears the caption view and asks the preview loader to
			// supply one through onCaptionReady.
			if (captionText == null || captionText.equals("")) {
				mCaption.setText(null);
				captionNeeded = true;
			} else {
				mCaption.setText(captionText);
				captionNeeded = false;
			}
			final int highlightColor = context.getResources().getColor(R.color.search_result_highlight);
			// This placeholder stays until onPreviewReady replaces it with the highlighted
			// preview.
			mPreview.setText(context.getString(R.string.status_message_loading, "..."));

			item.getTextPreview(context, new PreviewReadyCallback() {
				@Override
				public void onPreviewReady(SearchResult result, SpannedString preview) {
					if (mTag != item) {
						return; // parent item is not linked anymore to this result item
					}
					mPreview.setText(getSpanned(preview, toHighlight, highlightColor));
				}

				/**
				 * This is used for short preview text caption
				 */
				@Override
				public void onCaptionReady(SearchResult result, String caption) {
					if (mTag != item) {
						return; // parent item is not linked anymore to this result item
					}
					mCaption.setText(caption);
				}
			}, captionNeeded, 4, 300);
		}

		/**
		 * Copies the preview into a mutable builder and puts a background color span over every
		 * match of the query; for example, query "lo" over "Hello, LOVE" marks 3 to 5 and 7 to 9.
		 * A null query returns the plain copy.
		 */
		protected Spanned getSpanned(SpannedString spannedText, CharSequence query, int highlightColor) {
			SpannableStringBuilder displayText = new SpannableStringBuilder(spannedText);
			if (query != null) {
				// The query is used as a regular expression, not literal text, and matches ignore
				// case. A query that is no valid expression highlights nothing.
				Pattern searchPattern;
				try {
					searchPattern = Pattern.compile(query.toString(), Pattern.CASE_INSENSITIVE);
				} catch (PatternSyntaxException e) {
					return displayText;
				}
				Matcher m = searchPattern.matcher(displayText);
				while (m.find()) {
					displayText.setSpan(new BackgroundColorSpan(highlightColor), m.start(), m.end(), 0);
				}
			}
			return displayText;
		}

		/**
		 * Types 1, 2 and 3 select the drawable level of the same number; any other value,
		 * including 0 or a negative, selects level 4. The level only changes the look if the
		 * background drawable reacts to levels.
		 */
		public void setColorIndicator(int indicatorType) {
			switch (indicatorType) {
			case 1:
				mColorIndicator.getBackground().setLevel(1);
				break;
			case 2:
				mColorIndicator.getBackground().setLevel(2);
				break;
			case 3:
				mColorIndicator.getBackground().setLevel(3);
				break;
			default:
				mColorIndicator.getBackground().setLevel(4);
				break;
			}
		}
	}

	/**
	 * Basic filter class, may be used with different types of filters and keeps
	 * them together Put all filters to one optional or non optional level in
	 * array!
	 * 
	 */
	public abstract class MultiFilter extends Filter implements Filter.FilterListener {

		/**
		 * Read by getFilter(Class), getFilter(int) and isComplete; while it is null,
		 * getFilter(Class) returns null and isComplete returns true.
		 */
		public SearchFilter[] mChildFilter;
		/**
		 * Allocated on the first child publish with that result's runtime class as the element
		 * type and length mChildFilter.length.
		 */
		public Filter.FilterResults[] mChildFilterResults;
		/**
		 * Must be set before onFilterComplete runs, since that method calls it without a null
		 * check.
		 */
		public Filter.FilterListener mParentListener;

		public abstract SearchFilter[] createFilter();

		/**
		 * Returns the first child whose class is assignable from type, meaning type is that class
		 * or a subclass of it; it returns null when nothing matches or no children exist yet.
		 */
		public SearchFilter getFilter(Class<?> type) {
			if (mChildFilter == null) {
				return null;
			}
			for (int i = 0; i < mChildFilter.length; i++) {
				if (mChildFilter[i].getClass().isAssignableFrom(type)) {
					return mChildFilter[i];
				}
			}
			return null;
		}

		@Override
		public FilterResults performFiltering(CharSequence constraint) {
			return null; // results come from the child filters
		}

		@Override
		public void publishResults(CharSequence constraint, FilterResults results) {
			// do nothing
		}

		@Override
		public void onFilterComplete(int count) {
			// The count is ignored and the parent always receives 1.
			mParentListener.onFilterComplete(1);
		}

		public class Results extends FilterResults {
		}

		public abstract class ChildFilter extends Filter {
			/**
			 * The result slot this child writes; it must be unique among the children and below
			 * mChildFilter.length.
			 */
			public final int mIndex;
			public boolean mComplete = true; // default complete

			public ChildFilter(int index) {
				super();
				mIndex = index;
			}

			@Override
			public void publishResults(CharSequence constraint, FilterResults newResults) {
				if (mChildFilterResults == null) {
					// Array.newInstance makes the element type the runtime class of the first
					// result, so the cast holds only when that class is Results or a subclass of
					// it.
					mChildFilterResults = (Results[]) Array.newInstance(newResults.getClass(), mChildFilter.length);
				}
				mChildFilterResults[mIndex] = newResults;
				// Publishing the shared array makes partial results visible at once: slots already
				// filled stay listed while other children are still searching.
				mData = (Results[]) mChildFilterResults;
				mQuery = constraint;
				notifyDataSetChanged();
			}
		}

		public abstract class SearchFilter extends ChildFilter {
			/**
			 * An inactive filter, or a null constraint, publishes empty Results with count 0 and
			 * null values.
			 */
			public boolean mActive = true; // is this filter active?
			public FinishedListener mFinishedListener; // can be set to listen to finished search
			/**
			 * The last constraint given to performFiltering, kept so runSearch(listener) can rerun
			 * the same query.
			 */
			public CharSequence mConstraint;

			public SearchFilter(int index) {
				super(index);
			}

			@Override
			public FilterResults performFiltering(CharSequence constraint) {
				mConstraint = constraint;
				Locale loc = MainActivity.getPublicationLocale();
				Results result = new Results();
				if (mActive && constraint != null) {
					ArrayList<? extends SearchResult> searchData = null;
					// Any exception from the search is logged and turned into null values with
					// count 0, so one failing child does not block the others.
					try {
						searchData = runSearch(constraint, loc);
						result.values = searchData;
					} catch(Exception e) {
						Debug.printException(e);
						result.values = null; // reset search data
					}
					result.count = searchData != null ? searchData.size() : 0;
				}
				return result;
			}

			/**
			 * The listener is not cleared after use, so it is also called on every later publish
			 * of this filter until it is replaced.
			 */
			public void runSearch(FinishedListener listener) {
				mFinishedListener = listener;
				filter(mConstraint);
			}

			@Override
			public void publishResults(CharSequence constraint, FilterResults results) {
				// The listener sees the results before they are stored in the adapter and before
				// mComplete is set.
				if (mFinishedListener != null) {
					mFinishedListener.finished((Results) results);
				}
				super.publishResults(constraint, results);
				mComplete = true;
			}

			/**
			 * Runs on the filter worker thread; a null return is published as null values with
			 * count 0.
			 */
			public abstract ArrayList<? extends SearchResult> runSearch(CharSequence constraint, Locale publicationLocale);

			public abstract int getSourceType(SearchResult searchResult);

		}
	}

	/**
	 * Called from SearchFilter.publishResults with the child's results once a search started
	 * through runSearch(listener) has finished.
	 */
	public interface FinishedListener {
		public void finished(final MultiFilter.Results results);
	}

	public abstract BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

	public abstract void onBindViewHolder(BaseViewHolder holder, int pos);

	public BaseSuggestAdapter(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Sums the list sizes of the non-null slots, counting null values as zero; for example,
		// slots holding 3, null and 2 entries give 5.
		if (mData == null) {
			return 0;
		}
		int sum = 0;
		for (int i = 0; i < mData.length; i++) {
			sum += (mData[i] != null && mData[i].values != null) ? ((ArrayList<?>) mData[i].values).size() : 0;
		}
		return sum;
	}

	@Override
	public SearchResult getItem(int pos) {
		// Adds slot counts in order until the running total passes pos, then indexes into that
		// slot; with counts 3 and 2, pos 4 reaches 5 at slot 1 and returns get(4 - 3), the element
		// at 1. A pos beyond the total returns null.
		int current = 0;
		for (int i = 0; i < mData.length; i++) {
			if (mData[i] != null) {
				current += mData[i].count;
				if (current > pos) {
					return ((ArrayList<? extends SearchResult>) mData[i].values).get(pos - (current - mData[i].count));
				}
			}
		}
		return null;
	}

	/**
	 * returns the filter from position
	 */
	public MultiFilter.SearchFilter getFilter(int pos) {
		// Uses the same walk as getItem but returns the child filter owning the position; with
		// counts 3 and 2, pos 3 maps to child 1.
		int current = 0;
		for (int i = 0; i < mData.length; i++) {
			if (mData[i] != null) {
				current += mData[i].count;
			}
			if (current > pos) {
				return ((MultiFilter)getFilter()).mChildFilter[i];
			}
		}
		return null;
	}

	@Override
	public long getItemId(int pos) {
		// The id is the item's hashCode, so ids are only as stable as the SearchResult hashCode.
		return getItem(pos).hashCode();
	}

	public abstract MultiFilter createFilter();

	@Override
	public MultiFilter getFilter() {
		// Created once on first use and cached, so every caller shares the same filter and its
		// child results.
		if (mFilter == null) {
			mFilter = createFilter();
		}
		return mFilter;
	}

    public MultiFilter mFilter;

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewHolder viewHolder;
		if (convertView == null) {
			// A fresh holder is created only when no view is recycled; otherwise the tag set in
			// the BaseViewHolder constructor supplies it.
			viewHolder = onCreateViewHolder(parent, getItemViewType(position));
		} else {
			viewHolder = (BaseViewHolder) convertView.getTag();
		}
		onBindViewHolder(viewHolder, position);
        return viewHolder.itemView;
    }

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * @return true when all filters done searching async
	 */
	public boolean isComplete() {
		// Returns false as soon as one non-null child has mComplete false; having no children
		// counts as complete.
		MultiFilter.SearchFilter[] childFilters = getFilter().mChildFilter;
		if (childFilters != null) {
			for (MultiFilter.ChildFilter filter : childFilters) {
				if (filter != null && !filter.mComplete) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The constructor argument is only the initial capacity of the list.
	 */
	public static class ActionElementList extends ArrayList<ActionElementList.ActionElement> {
		public ActionElementList(int magnitude) {
			super(magnitude);
		}

		public interface ButtonAction {
			void onActionClick(View view);
		}

		/**
		 * Entries that are listed like search results and also react to clicks.
		 */
		public interface ActionElement extends ButtonAction, SearchResult {
		}
	}

}
