/*
 * Drives the settings screen for user highlight styles. An outer RecyclerView lists each style
 * held in HlStyles as a row with an editable label, a sample text and a nested grid of that
 * style's properties, and ends with an add-style card. Each nested grid is an
 * HlStylePropertiesAdapter over one UserStyleData and also ends with an add card. Editing or
 * adding a property opens one shared PropertyValueEditor dialog, whose OK button writes into the
 * style data and refreshes the outer row. Label edits, removals and confirmed property values
 * raise mDataChanged.
 */
package com.selravel.jwhelper.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.HelperRoutines;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.data.DataLoaderBase;
import com.selravel.jwhelper.highLighting.HlStyles;
import com.selravel.jwhelper.highLighting.HlStyles.UserStyleData;

import java.util.ArrayList;

/**
 * Outer adapter: one row per style, plus a trailing action card at position size(). It listens to
 * HlStyles so that outside content changes rebind the whole list.
 */
public class HlStyleSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnTouchListener, DataLoaderBase.ContentChangedNotification {

	/**
	 * Both this adapter and HlStylePropertiesAdapter use these two view types, with the action
	 * card always in the last position.
	 */
	private static final int VIEW_TYPE_ACTION_BTN = 1;
	private static final int VIEW_TYPE_ITEM = 0;

	
	/**
	 * Created lazily by the add and edit click handlers and then reused, so at most one dialog
	 * instance exists per adapter.
	 */
	public PropertyValueEditor mValueEditor;
	public HlStyles mHlStyles;
	/**
	 * Dirty flag. This class only ever sets it to true; callers can read it to decide whether the
	 * styles need saving.
	 */
	public boolean mDataChanged = false;

	/**
	 * Registration happens here, so onContentChanged can fire as soon as the adapter is
	 * constructed.
	 */
	public HlStyleSettingsAdapter(HlStyles hlStyles) {
		super();
		mHlStyles = hlStyles;
		hlStyles.addContentChangedNotification(this);
	}
	
	/**
	 * Action cards carry no data. Item rows read the style at the same index as the adapter
	 * position from the list returned by getList(false).
	 */
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if(holder instanceof ActionButtonHolder) {
			return;
		}
		HlSettingViewHolder viewHolder = (HlSettingViewHolder) holder;
		UserStyleData userStyleData = (UserStyleData) mHlStyles.getList(false).valueAt(position);
		
		viewHolder.mUserLabel.setText(userStyleData.mLabel);
		
		// The spannable is rebuilt from the plain string, so spans left by an earlier bind of a
		// recycled view are dropped instead of piling up.
		SpannableStringBuilder spanText = new SpannableStringBuilder(viewHolder.mExampleText.getText().toString());
		// Only characters 3 to 7 of the sample text get the style, so the rest of the sentence
		// shows the unstyled look for comparison.
		userStyleData.applyStyleProperties(spanText, 3, 7);
		viewHolder.mExampleText.setText(spanText);
		
		// A fresh child adapter on every bind makes the property grid match the current
		// UserStyleData after any notifyItemChanged.
		HlStylePropertiesAdapter childAdapter = new HlStylePropertiesAdapter(userStyleData);
		viewHolder.mList.setAdapter(childAdapter);
	}

	/**
	 * Climbs from a clicked view through at most five parents until it reaches the row layout id.
	 * It relies on that view being the item view that HlSettingViewHolder's constructor tagged
	 * with itself. For example, the remove button inside a row's nested grid reaches the row
	 * layout this way.
	 */
	public HlSettingViewHolder getViewHolder(View view) {
		int loopCount = 5;
		while (loopCount > 0) {
			if(view.getId() == R.id.settings_tab_hl_style_conf_layout) {
				break;
			}
			view = (View) view.getParent();
			loopCount--;
		}
		return (HlSettingViewHolder) view.getTag();
	}
	@Override
	public int getItemViewType(int position) {
		// With three styles, positions 0 to 2 are style rows and position 3 is the add-style card.
		// With no styles, the card is the only item.
		if (position == mHlStyles.size()) { // last item as button
			return VIEW_TYPE_ACTION_BTN;
		}
		return VIEW_TYPE_ITEM;
	}
	@Override
	public int getItemCount() {
		return mHlStyles.size() + 1; // plus Add-Button
	}

	/**
	 * Holds one style row. Its label watcher and its nested grid setup are created once per holder
	 * and reused across binds.
	 */
	public class HlSettingViewHolder extends RecyclerView.ViewHolder {
		public final EditText mUserLabel;
		public final RecyclerView mList;
		public final TextView mExampleText;
		public HlSettingViewHolder(@NonNull View itemView) {
			super(itemView);
			// The tag lets the getViewHolder helpers map any child view back to this holder.
			itemView.setTag(this);

			mUserLabel = itemView.findViewById(R.id.settings_tab_hl_editor_userlabel);
			mUserLabel.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				@Override
				public void afterTextChanged(Editable editable) {
					// Uses getStyleId, so each edit resolves the style from the holder's current
					// position instead of one captured at bind time.
					String changedLabel = String.valueOf(editable);
					int styleId = getStyleId();

					HlStyles.UserStyleData styleData = mHlStyles.getItem(styleId, false);
					// A null stored label counts as "". Binding a null label sets the text to "",
					// and that rebind does not mark the data as changed.
					if (!TextUtils.equals(changedLabel, styleData.mLabel == null ? "" : styleData.mLabel)) {
						mDataChanged = true;
					}
					styleData.mLabel = changedLabel;
				}
			});
			mExampleText = itemView.findViewById(R.id.stylesettings_exampletext);			
			Button removeStyleBtn = itemView.findViewById(R.id.stylesettings_styleproperties_btn_remove);
			removeStyleBtn.setOnClickListener(mRemoveStyleClick);

			mList = itemView.findViewById(R.id.stylesettings_styleproperties_layout);
			// The property grid has four columns, or two on devices that HelperRoutines reports as
			// small screens. The same count goes to the decoration, so its first-row test matches
			// the grid.
			int spanCount = 4;
			if (HelperRoutines.isSmallScreenDevice()) {
				spanCount = 2;
			}
			GridLayoutManager layoutManager = new LayoutManager(itemView.getContext(), spanCount);
			RecyclerView.ItemDecoration decorator = new ItemDecoration(spanCount);
			mList.addItemDecoration(decorator);
			mList.setLayoutManager(layoutManager);

		}	

		/**
		 * Gives each property cell 5dp on the left, right and bottom. The top gap is 5dp only in
		 * the first grid row and 2dp below it.
		 */
		public class ItemDecoration extends RecyclerView.ItemDecoration {
			public final int mSpace = HelperRoutines.convertDpInPx(5);
			public final int mMinSpace = HelperRoutines.convertDpInPx(2);
			public final int mColumnCount;

			public ItemDecoration(int columnCount) {
				mColumnCount = columnCount;
			}
			@Override
			public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
				outRect.left = mSpace;
				outRect.right = mSpace;
				outRect.bottom = mSpace;
				RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
				int adapterPosition;
				if (viewHolder != null) {
					// The layout position is the cell's index in the grid. With 4 columns,
					// positions 0 to 3 get the 5dp top gap and position 4 and later get 2dp.
					// NO_POSITION is -1, so it also falls into the first-row branch.
					adapterPosition = viewHolder.getLayoutPosition();
				} else {
					adapterPosition = RecyclerView.NO_POSITION;
				}
				if (adapterPosition < mColumnCount) {
					outRect.top = mSpace;
				} else {
					outRect.top = mMinSpace;
				}
			}
		}
		/**
		 * A vertical grid whose default child params fill the row width and wrap the content
		 * height.
		 */
		public class LayoutManager extends GridLayoutManager {
			public LayoutManager(Context context, int spanCount) {
				super(context, spanCount);
				setOrientation(RecyclerView.VERTICAL);
			}
			@Override
			public RecyclerView.LayoutParams generateDefaultLayoutParams() {
				RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				return layoutParams;
			}
		}

		/**
		 *
		 * @return Returns id of style
		 */
		public int getStyleId() {
			// Maps the holder's adapter position to the style's key in HlStyles. The result is an
			// id, not a list index.
			int adapterPosition = getAdapterPosition();
			int id = (int) mHlStyles.getItemIdAt(adapterPosition);

			return id;
		}

	}

	public static class ActionButtonHolder extends RecyclerView.ViewHolder {
		public ActionButtonHolder(View v) {
			super(v);
		}
	}

	/**
	 * A rounded card holding a centered label of at least 50dp height, used as the trailing "add"
	 * item in both lists. The click listener is attached to the whole card.
	 */
	public static class ActionButtonAdd extends CardView {

		public ActionButtonAdd(Context context, int rcName, View.OnClickListener listener) {
			super(context, null);

			// set default properties
			Resources res = context.getResources();
			setRadius(res.getDimensionPixelSize(R.dimen.action_btn_radius));
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER;
			setLayoutParams(layoutParams);

			TextView title = new TextView(context);
			title.setMinHeight(HelperRoutines.convertDpInPx(50));
			title.setGravity(Gravity.CENTER);
			ViewGroup.LayoutParams titleLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			addView(title, titleLayout);
			title.setText(rcName);
			title.setTextColor(res.getColor(R.color.main_medium_color));

			setOnClickListener(listener);
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		Context context = parent.getContext();
		
		// The add card is built in code, so it needs no layout inflation.
		if(viewType == VIEW_TYPE_ACTION_BTN) {
			ActionButtonAdd btnItem = new ActionButtonAdd(context, R.string.settings_hl_label_add_style, mAddHlStyleClick);
			ActionButtonHolder viewHolder = new ActionButtonHolder(btnItem);
			return viewHolder;
		}
		
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View itemView = layoutInflater.inflate(R.layout.stylesettings_styling_item,
				parent, false);
		// Replaces the inflated params with match-width and wrap-height ConstraintLayout params,
		// so every row spans the list width.
		ViewGroup.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		itemView.setLayoutParams(layoutParams);
		
		return new HlSettingViewHolder(itemView);
	}
	@Override
	public void onContentChanged(Object data, Object information) {
		notifyDataSetChanged();
	}
	@Override
	public long getItemId(int position) {
		// The item id is the style's key at that position, the same mapping that getStyleId uses
		// from the holder side.
		int userStyleId = mHlStyles.getList(false).keyAt(position);
		return userStyleId;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	/**
	 * Wraps one AlertDialog that edits a single property of a single style: a spinner picks the
	 * property, and ARGB seek bars edit colour values. mStyleData and mPropId record which
	 * property the OK button writes, and setValue updates both.
	 */
	public class PropertyValueEditor {
		public AlertDialog mDialog;
		public Spinner mAvailableProp;

		public View mColorChooser;
		public View mColorExample;
		public SeekBar mSeekAlpha;
		public SeekBar mSeekRed;
		public SeekBar mSeekGreen;
		public SeekBar mSeekBlue;

		public int mPropId;
		public UserStyleData mStyleData;		
		public StylePropAdapter mAvailablePropAdapter;
		
		public PropertyValueEditor(Context context) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View dialogContent = inflater.inflate(R.layout.dialog_userstyle_selector, null);
			mColorChooser = dialogContent.findViewById(R.id.dialog_userstyle_colorchoose_layout);
			mColorExample = dialogContent.findViewById(R.id.dialog_userstyle_select_color);
			mSeekAlpha = dialogContent.findViewById(R.id.dialog_userstyle_select_seekbar_alpha);
			mSeekRed = dialogContent.findViewById(R.id.dialog_userstyle_select_seekbar_red);
			mSeekGreen = dialogContent.findViewById(R.id.dialog_userstyle_select_seekbar_green);
			mSeekBlue = dialogContent.findViewById(R.id.dialog_userstyle_select_seekbar_blue);

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			DialogInterface.OnClickListener btnHandler = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Stores the colour shown in the preview swatch under the current property id,
					// whatever property is selected. It then looks up the style's index from its
					// id so that only that outer row is refreshed.
					int color = ((ColorDrawable) mColorExample.getBackground()).getColor();
					mStyleData.put(mPropId, color);

					HlStyleSettingsAdapter adapter = getAdapter();
					adapter.mDataChanged = true;
					int styleIndex = adapter.mHlStyles.getItemIndex(adapter.mHlStyles.getItemId(mStyleData));
					adapter.notifyItemChanged(styleIndex);

					mDialog.dismiss();

				}
			};
			builder.setView(dialogContent);
			builder.setTitle(R.string.Settings_Caption_Edit_UserStyles);
			builder.setPositiveButton("ok", btnHandler);
			mDialog = builder.create();
			mAvailableProp = dialogContent.findViewById(R.id.dialog_userstyle_spinner_stylelist);
			
			// The spinner's item ids are property ids, not positions, and the selection listener
			// below depends on that.
			mAvailablePropAdapter = new StylePropAdapter(dialogContent.getContext());
			mAvailableProp.setAdapter(mAvailablePropAdapter);
			
			mAvailableProp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Selecting another property in the spinner re-targets the editor at the same
					// style, using the property id from StylePropAdapter.getItemId.
					setValue(mStyleData, (int) id);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
				
		public void setValue(UserStyleData styleData, int propId) {
			mStyleData = styleData;
			mPropId = propId;
			// 101 and 102 are the two colour properties. For them the stored Integer is shown, or
			// green when none exists yet. Every other property hides the colour chooser.
			if (propId == 101 || propId == 102) { // background or foreground color
				Integer color = (Integer) styleData.get(propId);
				if (color == null) {
					color = Color.GREEN; // default values
				}
				mColorChooser.setVisibility(View.VISIBLE);
				// The swatch background is set before the seek bars move. Any listener still
				// attached from an earlier call then rebuilds the same colour when setProgress
				// fires.
				mColorExample.setBackgroundColor(color);

				// One listener serves all four bars. It changes only the channel that belongs to
				// the moved bar and keeps the other three from the current swatch.
				SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// Example: a swatch of 0xFF00FF00 with the red bar moved to 128 gives
						// argb(255, 128, 255, 0).
						int currentColor = ((ColorDrawable) mColorExample.getBackground()).getColor();
						int alpha = Color.alpha(currentColor);
						int red = Color.red(currentColor);
						int green = Color.green(currentColor);
						int blue = Color.blue(currentColor);

						if (seekBar.getId() == R.id.dialog_userstyle_select_seekbar_alpha) {
							alpha = seekBar.getProgress();
						} else if (seekBar.getId() == R.id.dialog_userstyle_select_seekbar_red) {
							red = seekBar.getProgress();
						} else if (seekBar.getId() == R.id.dialog_userstyle_select_seekbar_green) {
							green = seekBar.getProgress();
						} else if (seekBar.getId() == R.id.dialog_userstyle_select_seekbar_blue) {
							blue = seekBar.getProgress();
						}
						mColorExample.setBackgroundColor(Color.argb(alpha, red, green, blue));
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}
				};
				// Each bar spans 0 to 255, the range of one colour channel, and starts at that
				// channel of the current colour.
				mSeekAlpha.setMax(255);
				mSeekAlpha.setProgress(Color.alpha(color));
				mSeekAlpha.setOnSeekBarChangeListener(listener);
				mSeekRed.setMax(255);
				mSeekRed.setProgress(Color.red(color));
				mSeekRed.setOnSeekBarChangeListener(listener);
				mSeekGreen.setMax(255);
				mSeekGreen.setProgress(Color.green(color));
				mSeekGreen.setOnSeekBarChangeListener(listener);
				mSeekBlue.setMax(255);
				mSeekBlue.setProgress(Color.blue(color));
				mSeekBlue.setOnSeekBarChangeListener(listener);

			} else {
				mColorChooser.setVisibility(View.GONE);
			}
			
			// Keeps the spinner in sync with the property being edited. The index is the property
			// id's place in mStyleIds.
			int spinnerPos = mAvailablePropAdapter.mStyleIds.indexOf(propId);
			mAvailableProp.setSelection(spinnerPos);
		}
		
		/**
		 * Spinner entries for property ids 100 to 104, in list order. Their labels come from
		 * getStyleDescription.
		 */
		public class StylePropAdapter extends ArrayAdapter<String> {
			public final ArrayList<Integer> mStyleIds;
			
			public StylePropAdapter(Context context) {
				super(context, R.layout.spinner_item_base);
				ArrayList<Integer> stylePropIds = new ArrayList<>();
				stylePropIds.add(100); // underline
				stylePropIds.add(101); // background color
				stylePropIds.add(102); // foreground color
				stylePropIds.add(103); // bold
				stylePropIds.add(104); // italic
				mStyleIds = stylePropIds;
				for (int i = 0; i < mStyleIds.size(); i++) {
					Integer propId = mStyleIds.get(i);
					add(getStyleDescription(propId, context));
				}
			}

			@Override
			public long getItemId(int position) {
				// Returns the property id at this position instead of the position itself. For
				// example, position 2 gives 102.
				return mStyleIds.get(position);
			}
		}
	}
	
	/**
	 * Returns the localized label for a property id, or an empty string for any id outside 100 to
	 * 104.
	 */
	public static String getStyleDescription(int propId, Context context) {
		String desc = "";
		if (propId == 100) {
			desc = context.getResources().getString(R.string.settings_styleprop_underline);
		} else if (propId == 101) {
			desc = context.getResources().getString(R.string.settings_styleprop_backgroundcolor);
		} else if (propId == 102) {
			desc = context.getResources().getString(R.string.settings_styleprop_foregroundcolor);
		} else if (propId == 103) {
			desc = context.getResources().getString(R.string.settings_styleprop_bold);
		} else if (propId == 104) {
			desc = context.getResources().getString(R.string.settings_styleprop_italic);
		}
		return desc;
	}

	/**
	 * Lists the properties of one style as grid cells, each with its label and a colour preview,
	 * followed by an add-property card. Edits and removals write directly into the shared
	 * UserStyleData.
	 */
	public class HlStylePropertiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		public final UserStyleData mStyleData;
		
		public HlStylePropertiesAdapter(UserStyleData data) {
			mStyleData = data;
		}

		/**
		 * Same upward walk as the outer getViewHolder, but it stops at the property cell layout,
		 * whose tag HlStylePropertyViewHolder sets.
		 */
		public HlStylePropertyViewHolder getViewHolder(View view) {
			int loopCount = 5;
			while (loopCount > 0) {
				if(view.getId() == R.id.settings_tab_hl_style_prop_layout) {
					break;
				}
				view = (View) view.getParent();
				loopCount--;
			}
			HlStylePropertyViewHolder holder = (HlStylePropertyViewHolder) view.getTag();
			return holder;
		}

		@Override
		public int getItemViewType(int position) {
			// A style with two properties has cells at positions 0 and 1 and the add card at
			// position 2.
			if (position == mStyleData.size()) { // last item as button
				return VIEW_TYPE_ACTION_BTN;
			}
			return VIEW_TYPE_ITEM;
		}
		@Override
		public int getItemCount() {
			return mStyleData.size() + 1; // plus Add-Button
		}
			
		public class HlStylePropertyViewHolder extends RecyclerView.ViewHolder {
			public final TextView mDescription;
			public final TextView mPreview;
			public HlStylePropertyViewHolder(@NonNull View itemView) {
				super(itemView);
				itemView.setTag(this);
								
				mDescription = itemView.findViewById(R.id.stylesettings_item_description);
				mPreview = itemView.findViewById(R.id.settings_tab_hl_style_prop_value_prev);
				
				TextView removePropBtn = itemView.findViewById(R.id.stylesettings_item_btn_remove);
				removePropBtn.setVisibility(View.VISIBLE);			
				removePropBtn.setBackgroundResource(R.drawable.icon_cancel);
				removePropBtn.setOnClickListener(mRemovePropClick);
			}
		}
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			ViewGroup container;
			Context context = parent.getContext();

			if(viewType == VIEW_TYPE_ACTION_BTN) {
				ActionButtonAdd btnItem = new ActionButtonAdd(context, R.string.settings_hl_label_add_styleprop, mAddPropertyClick);
				ActionButtonHolder viewHolder = new ActionButtonHolder(btnItem);
				return viewHolder;
			}

			LayoutInflater layoutInflater = LayoutInflater.from(context);
			container = (ViewGroup) layoutInflater.inflate(R.layout.stylesettings_style_item, parent, false);

			return new HlStylePropertyViewHolder(container);
		}
		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			if(holder instanceof ActionButtonHolder) {
				return; // nothing to do for button
			}
			HlStylePropertyViewHolder viewHolder = (HlStylePropertyViewHolder) holder;
			Context context = viewHolder.itemView.getContext();
			
			int propId = mStyleData.keyAt(position);
			// Unboxes the value as an Integer, so every stored property value has to be an
			// Integer.
			int color = (Integer) mStyleData.valueAt(position);
			
			String desc = getStyleDescription(propId, context);
			viewHolder.mDescription.setText(desc);
			
			// Colour properties show their own colour in the preview. Other properties show the
			// app's medium colour.
			if(propId == 101 || propId == 102) { // background or foreground color
				viewHolder.mPreview.setBackgroundColor(color);
			} else {
				viewHolder.mPreview.setBackgroundColor(context.getResources().getColor(R.color.main_medium_color));
			}
			viewHolder.itemView.setOnClickListener(mEditPropClick);
		}
					
		/**
		 * Opens the shared editor on the clicked property. The cell is refreshed right away; the
		 * confirmed value reaches the screen later through the OK handler's outer
		 * notifyItemChanged, which rebinds a new child adapter.
		 */
		public final View.OnClickListener mEditPropClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HlStylePropertyViewHolder viewHolder = getViewHolder(v);
				int position = viewHolder.getAdapterPosition();
				int propertyId = mStyleData.keyAt(position);
				// With unique keys, this index equals the position taken from the holder.
				int propertyIndex = mStyleData.indexOfKey(propertyId);
				HlStyleSettingsAdapter adapter = getAdapter();
				Context context = v.getContext();
				if (adapter.mValueEditor == null) {
					adapter.mValueEditor = adapter.new PropertyValueEditor(context);	
				}
				PropertyValueEditor valueEditor = adapter.mValueEditor;
				valueEditor.setValue(mStyleData, propertyId);
				valueEditor.mDialog.show();
				HlStylePropertiesAdapter.this.notifyItemChanged(propertyIndex); // update
			}
		};
		public final View.OnClickListener mRemovePropClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HlStylePropertyViewHolder viewHolder = getViewHolder(v);
				int position = viewHolder.getAdapterPosition();
				// A negative position means the holder is no longer bound to an item, for example
				// while a removal is still animating. The click is ignored in that case.
				if (position < 0) {
					return;
				}
				int propertyId = mStyleData.keyAt(position);
				int propertyIndex = mStyleData.indexOfKey(propertyId);
				// The index is read before removal, because the key can no longer be found
				// afterwards.
				mStyleData.remove(propertyId);
				notifyItemRemoved(propertyIndex);
				getAdapter().mDataChanged = true;
			}
		};
	}
		
	/**
	 * Asks HlStyles for an unused key and calls getItem with true under that key. The index of
	 * that key is then reported as an insertion, so the new row appears before the add card.
	 */
	public final View.OnClickListener mAddHlStyleClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int freeKey = mHlStyles.getFreeKey();
			// Only the side effect of this call is used; its return value is ignored.
			mHlStyles.getItem(freeKey, true);
			int index = mHlStyles.getItemIndex(freeKey);
			notifyItemInserted(index);
		}
	};
	public final View.OnClickListener mAddPropertyClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// This click comes from the add card inside the nested grid. The upward walk therefore
			// stops at the enclosing style row, and getStyleId returns that style's key.
			HlSettingViewHolder viewHolder = getViewHolder(v);
			int styleIndex = viewHolder.getStyleId();
			HlStyleSettingsAdapter adapter = getAdapter();
			Context context = v.getContext();

			UserStyleData styleData = mHlStyles.getItem(styleIndex, false);
			if (adapter.mValueEditor == null) {
				adapter.mValueEditor = adapter.new PropertyValueEditor(context);
			}
			PropertyValueEditor valueEditor = adapter.mValueEditor;
			// Opens the editor preset to the foreground colour property. Nothing is stored unless
			// the user presses OK.
			valueEditor.setValue(styleData, 102); // foreground color
			valueEditor.mDialog.show();	
			int index = mHlStyles.getItemIndex(styleIndex);
			notifyItemChanged(index); // update
		}
	};
	public final View.OnClickListener mRemoveStyleClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			HlSettingViewHolder viewHolder = getViewHolder(v);
			if (viewHolder.getAdapterPosition() < 0) {
				return;
			}
			int styleId = viewHolder.getStyleId();
			
			// The index is looked up before removeItem, while the id is still present, so
			// notifyItemRemoved gets the right row.
			int index = mHlStyles.getItemIndex(styleId);
			mHlStyles.removeItem(styleId);
			notifyItemRemoved(index);
			mDataChanged = true;
		}
	};

	
	/**
	 * @return the outer adapter instance, for use from inner classes
	 */
	private HlStyleSettingsAdapter getAdapter() {
		// Inside the anonymous listeners and inner classes, this names the nested instance. They
		// call this method to reach the outer adapter.
		return this;
	}
}
