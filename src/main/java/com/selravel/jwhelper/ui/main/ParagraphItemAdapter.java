/*
 * Base RecyclerView adapter for chapter content rows. A PositionCtrl supplies the count, ids, view
 * types and per-position details, while helpers for styling, touch and note selection are assigned
 * after construction. onCreateViewHolder maps view types to head, fading paragraph, action button,
 * loading and plain paragraph holders, but onBindViewHolder here binds only heads and loading
 * rows; bindActionHolder and bindParView bind the rest for callers. Paragraph binding gathers the
 * paragraph's user notes for each type in ntTypesToLoad, filtered by the current note selection. A
 * ChangedPathPayload only refreshes notes, while no payload or any other payload runs a full
 * update, and row events are forwarded to mEventListener.
 */
package com.selravel.jwhelper.ui.main;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.selravel.jwhelper.merged.LruHashMap;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.merged.MenuHostHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.content.chapter.ChpDataConnector;
import com.selravel.jwhelper.content.chapter.ParNtsDetailsImpl;
import com.selravel.jwhelper.content.chapter.ParagraphDetailsImpl;
import com.selravel.jwhelper.library.DataStatus;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.meta.MetaInfoText;
import com.selravel.jwhelper.notes.UserNoteListType;
import com.selravel.jwhelper.notes.WriteProtectedException;
import com.selravel.jwhelper.notes.container.ChapterNts;
import com.selravel.jwhelper.notes.container.ParagraphNtsContainer;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.notes.registry.NtsHandle;
import com.selravel.jwhelper.states.UserNoteSelection;
import com.selravel.jwhelper.ui.main.sec.ClickActionVh;
import com.selravel.jwhelper.merged.DiskLruCache$Editor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


public abstract class ParagraphItemAdapter extends RecyclerView.Adapter implements ContAdapterEventListener {
   /**
    * Tag set on loading row views under R.id.cont_sec_vh_action, so those views can be recognised
    * by identity.
    */
   public static final Object LOADING_ITEM_TOKEN = new Object();

   /**
    * Built from metaGenerator; bindParView uses its filterList to turn each paragraph's note
    * containers into view data.
    */
   public final LruHashMap viewDataGenerator;
   public final ContMainView$3 metaGenerator;
   /**
    * May stay null. getItemCount then reports 0 and attach or detach registers nothing, but
    * getItemViewType, getItemId and head binding need it set.
    */
   public PositionCtrl positionCtrl;
   public NotesViewModel noteSelectionGetter;
   /**
    * Note types read for every paragraph; null loads no notes at all.
    */
   public List ntTypesToLoad;

   public ContAdapterEventListener mEventListener;

   public ParagraphActionProcessor mTouchProcessor;

   public ParagraphStyler mParagraphStyler;

   public ParagraphItemAdapter(ContMainView$3 metaGenerator) {
      this.metaGenerator = metaGenerator;
      this.viewDataGenerator = new LruHashMap(metaGenerator, (byte) 24);
   }

   @Override
   public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
      // Pairs with onUnregister in onDetachedFromRecyclerView.
      if (positionCtrl != null) {
         positionCtrl.onRegister(this);
      }
   }

   @Override
   public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
      if (positionCtrl != null) {
         positionCtrl.onUnregister(this);
      }
   }

   @Override
   public final String toString() {
      final StringBuilder sb = new StringBuilder(getClass().getSimpleName());
      sb.append("(");
      sb.append(positionCtrl);
      sb.append(")");
      return sb.toString();
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // Delegates with an empty payload list.
      onBindViewHolder(holder, position, Collections.emptyList());
   }
   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
      if (holder instanceof ContHeadView.ViewHolderHead) {
         TextView caption = ((ContHeadView.ViewHolderHead) holder).mCaption;
         PositionCtrl headedPosCtrl = positionCtrl;
         Context context = caption.getContext();
         // The row's view id is the stable item id narrowed to int.
         holder.itemView.setId((int)headedPosCtrl.getItemId(position));
         MetaInfoText metaInfo = getMeta(position, headedPosCtrl, metaGenerator, context);
         if (metaInfo != null) {
            SpannableStringBuilder container = new SpannableStringBuilder(metaInfo.getPrintableName());
            // Example: name "Intro" with extra label "ab" gives "Intro ab". The " ab" part spans 5
            // to 8 and is raised and drawn at 0.6 size.
            String subType = metaInfo.extraLabel;
            // style subtype string
            if (subType != null) {
               subType = " "+subType;
               int startSub = container.length();
               int endSub = startSub+subType.length();
               container.append(subType);
               container.setSpan(new SuperscriptSpan(), startSub, endSub, 0);
               container.setSpan(new RelativeSizeSpan(0.6f), startSub, endSub, 0);
            }
            caption.setText(container);
            caption.setTextColor(mParagraphStyler.mStylingInfo.getTargetColor(3));
         } else {
            // Without meta the caption is cleared, so a recycled head shows no stale name.
            caption.setText(null);
         }
      } else if (holder instanceof LoadingViewHolder) {
         Context ctx = holder.itemView.getContext();
         ((LoadingViewHolder)holder).msg.setText(ctx.getString(R.string.status_message_wol_loading, "..."));
      } else {
         // Paragraph and action holders are not bound by this method and end up here.
         DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(holder, "Not implemented for ");
      }
   }

   @NonNull
   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder holder;
      Context context = parent.getContext();
      // 1 is a head, 4 a fading paragraph, 5 and 6 action buttons (5 on a transparent background),
      // 90 a loading row and any other type a plain ParagraphView. Types 1, 6 and 90 return at
      // once and keep their own layout params, while the rest get match-parent LinearLayout params
      // at the end, replacing those set on ParagraphView.
      if (viewType == 1) {
         ContHeadView contHeadView = new ContHeadView(context);
         ContHeadView.ViewHolderHead headHolder = new ContHeadView.ViewHolderHead(contHeadView);
         headHolder.mCaption = contHeadView.getTextView();
         return headHolder;
      } else if (viewType == 4) {
         ParagraphFadingView fadingView = new ParagraphFadingView(parent.getContext());
         fadingView.mMeasuredContentHeight = 0;
         holder = new SingleParViewHolder(fadingView);
      } else if (viewType == 5) {
         ClickActionVh holderAction = new ClickActionVh((ViewGroup) LayoutInflater.from(context).inflate(R.layout.cont_sec_menu_btn, parent, false));
         holderAction.itemView.setBackgroundColor(Color.TRANSPARENT);
         holder = holderAction;
      } else if (viewType == 6) {
         return new ClickActionVh((ViewGroup) LayoutInflater.from(context).inflate(R.layout.cont_sec_menu_btn, parent, false));
      } else if (viewType == 90) {
         ViewGroup v = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.chp_adp_loading_view, parent, false);
         v.setTag(R.id.cont_sec_vh_action, LOADING_ITEM_TOKEN);
         return new LoadingViewHolder(v);
      } else {
         holder = new SingleParViewHolder(new ParagraphView(parent.getContext()));
         ((ParagraphView)holder.itemView).setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
      }
      holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
      return holder;
   }

   public MetaInfoText getMeta(int posInSec, PositionCtrl headedPosCtrl, ContMainView$3 metaGen, Context context) {
      // Reads the chapter ident from the paragraph details at posInSec in positionCtrl and asks
      // metaGen for its meta.
      return metaGen.getMeta(((ParagraphDetailsImpl) positionCtrl.getPositionDetail(posInSec, ChpDataConnector.PAR_DETAILS)).chapter.getIdent());
   }

   @Override
   public int getItemViewType(int position) {
      return positionCtrl.getItemViewType(position);
   }

   @Override
   public final int getItemCount() {
      return positionCtrl != null ? positionCtrl.getCount() : 0;
   }

   @Override
   public final long getItemId(int position) {
      return positionCtrl.getItemId(position);
   }

   /**
    * Maps the data status of the controller held by menuHelper to a title and button text. Only
    * STATUS_ONDEMAND has a title, STATUS_NEEDS_RELOAD also recolours the row, and any other status
    * clears both texts.
    */
   public final void bindActionHolder(ClickActionVh holder, int posInSec, MenuHostHelper menuHelper) {
      // Each bind points the helper at the current event listener.
      menuHelper.mProviderToLifecycleContainers = mEventListener;
      DataStatus dataStatus = (DataStatus) ((HeadedPositionCtrl)menuHelper.mMenuProviders).captionData.mTintList;
      Resources res = holder.itemView.getContext().getResources();
      String button;
      String caption = null;
      if (dataStatus == DataStatus.STATUS_ONDEMAND) {
         caption = res.getString(R.string.label_not_downloaded);
         button = res.getString(R.string.message_content_click_to_download);
      } else if (dataStatus == DataStatus.STATUS_LOADING) {
         caption = null;
         button = res.getString(R.string.message_content_loading_from_jworg);
      } else if (dataStatus == DataStatus.STATUS_OFFLINE) {
         caption = null;
         button = res.getString(R.string.message_content_notloadingbecauseoffline);
      } else if (dataStatus == DataStatus.STATUS_DISABLED) {
         caption = null;
         button = res.getString(R.string.message_content_notloadingbecausedisabled);
      } else if (dataStatus == DataStatus.STATUS_BIBLE_DOWNLOAD_REQUIRED) {
         caption = null;
         button = res.getString(R.string.message_content_loadbiblefirst);
      } else if (dataStatus == DataStatus.STATUS_IMPOSSIBLE) {
         caption = null;
         button = res.getString(R.string.message_content_download_failed);
      } else if (dataStatus == DataStatus.STATUS_NEEDS_RELOAD) {
         caption = null;
         button = res.getString(R.string.reloadIssue);
         holder.itemView.setBackgroundColor(res.getColor(R.color.actionitem_bg2_light));
         holder.mLabel.setTextColor(res.getColor(R.color.main_warn));
      } else {
         button = null;
      }
      holder.mTitle.setText(caption);
      holder.mLabel.setText(button);

      // Only rows still to be downloaded are clickable, posting a DataActionEvent through
      // ParagraphItemAdapter$2. Other rows clear the listener, so a recycled row loses one it had
      // before.
      if (dataStatus == DataStatus.STATUS_ONDEMAND) {
         // the chapter of the row's own column (a dual view's second column has its own)
         ChpKeyIdent chpIdent = ((ParagraphDetailsImpl) (menuHelper instanceof DualParViewHolderConnector ? (PositionCtrl) menuHelper.mMenuProviders : positionCtrl).getPositionDetail(posInSec, ChpDataConnector.PAR_DETAILS)).chapter.getIdent();
         holder.itemView.setOnClickListener(new ParagraphItemAdapter$2(menuHelper, chpIdent, dataStatus));
      } else {
         holder.itemView.setOnClickListener(null);
      }
   }

   public final void bindParView(SingleParViewHolder parViewHolder, int posInSec, MenuHostHelper menuHelper, List payloads) {
      ParagraphView parView = parViewHolder.paragraphView;
      // The inner adapter is created once per ParagraphView and reused across binds, sharing this
      // adapter's styler and touch processor.
      ParagraphViewAdapter parAdapter = (ParagraphViewAdapter) parView.getAdapter();
      if (parAdapter == null) {
         parAdapter = new ParagraphViewAdapter();
         parAdapter.mStyler = mParagraphStyler;
         parAdapter.mTouchProcessor = mTouchProcessor;
         parView.setAdapter(parAdapter);
      }

      LruHashMap data = viewDataGenerator;

      List<UserNoteListType> ntTypes = ntTypesToLoad;
      UserNoteSelection lastSelection = (UserNoteSelection) noteSelectionGetter.mNoteSelectionLiveData.getValue();

      // this loads notes matching to current users note selection -> filters user notes
      DiskLruCache$Editor viewData = new DiskLruCache$Editor((byte) 1);
      if (ntTypes != null) {
         for (UserNoteListType type : ntTypes) {
            try {
               // Note details come from posInSec, the same position used for the paragraph itself.
               ParNtsDetailsImpl ntsDetails = (ParNtsDetailsImpl) ((PositionCtrl) menuHelper.mMenuProviders)
                     .getPositionDetail(posInSec, ChpDataConnector.PAR_NTS_DETAILS);
               int parId = ntsDetails.parId;
               NtsHandle ntsHandle = ntsDetails.ntsHandle;
               ChapterNts chpNts;
               ParagraphNtsContainer noteData;
               // Notes are read only when there is a handle, a paragraph id other than -1 and a
               // chapter container for the type. Otherwise this type adds nothing.
               if (ntsHandle != null && parId != -1 && (chpNts = ntsHandle.getChpNts(new TypeNtPath(type))) != null) {
                  noteData = chpNts.getItem(parId, false);
               } else {
                  noteData = null;
               }
               if (noteData != null) {
                  data.filterList(noteData, type, lastSelection, viewData);
               }
            } catch (WriteProtectedException e) {
               // just skip this entry, there will be no ntsdata and therefore color of this entry will be default
               Log.e("ParViewDataGenerator", "Problem with note, skipping.", e);
            }
         }
         // Entries from all types are sorted together once, after the loop. This happens only when
         // note types are set.
         Collections.sort((ArrayList) viewData.entry);
      }
      // A ChangedPathPayload refreshes just the notes. No payload, or any other payload, runs a
      // full update.
      if (payloads.isEmpty()) {
         update(posInSec, parAdapter, viewData, menuHelper, parView);
      } else {
         for (Object payload : payloads) {
            if (payload instanceof ChangedPathPayload) {
               parAdapter.updateNotes(viewData);
            } else {
               update(posInSec, parAdapter, viewData, menuHelper, parView);
            }
         }
      }
   }

   public final void update(int position, ParagraphViewAdapter parAdapter, DiskLruCache$Editor noteData, MenuHostHelper menuHelper, ParagraphView parView) {
      // Points the helper at the current event listener before it is handed to the views.
      menuHelper.mProviderToLifecycleContainers = mEventListener;
      PositionCtrl posCtrl = (PositionCtrl) menuHelper.mMenuProviders;
      ParagraphDetailsImpl data = (ParagraphDetailsImpl) posCtrl.getPositionDetail(position, ChpDataConnector.PAR_DETAILS);
      // A position without a paragraph clears the adapter's paragraph, notes and listener, so a
      // recycled view shows nothing stale. Only paragraph positions get a view id and a touch
      // listener.
      if (data.par != null) {
         parAdapter.mParagraph = data;
         parAdapter.updateNotes(noteData);
         parAdapter.eventListener = menuHelper;
         parView.setId((int) posCtrl.getItemId(position));
         // Branch 0 of ParagraphItemAdapter$1: lifting a finger sends a ParagraphClickEvent to
         // menuHelper.
         parView.setOnTouchListener(new ParagraphItemAdapter$1(menuHelper, (byte) 0));
      } else {
         parAdapter.mParagraph = null;
         parAdapter.updateNotes(null);
         parAdapter.eventListener = null;
      }
   }

   /**
    * Event that should be sent to the parent view.
    */
   @Override
   public boolean onEvent(ContEvent event) {
      // mEventListener must be set before any event arrives.
      return mEventListener.onEvent(event);
   }
}
