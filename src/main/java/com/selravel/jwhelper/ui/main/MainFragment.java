/*
 * Builds and wires the main reading screen. onViewCreated gets view models from an activity-scoped
 * ViewModelProvider with one shared ContentViewModelFactory. It then creates the adapters for the
 * main content view, the secondary list, shortcuts, highlight keys, image sliders and the note
 * dialog, observing their LiveData through the view lifecycle owner. Listeners on longer-lived
 * objects come in pairs: styling is added in onResume and removed in onPause, the shortcut and
 * highlight adapters are unhooked in onDestroyView, and the pinned list in onDestroy. SavedState
 * keeps one OrientationState per orientation. The full-screen image dialog is created on first use
 * and then reused.
 */
package com.selravel.jwhelper.ui.main;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.selravel.jwhelper.merged.AlertDialog$Builder;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.selravel.jwhelper.merged.ComplexColorCompat;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import com.selravel.jwhelper.merged.MenuHostHelper;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewGroupCompat;
import com.selravel.jwhelper.merged.MetadataRepo;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.selravel.jwhelper.merged.Trace;

import com.selravel.jwhelper.R;
import com.selravel.jwhelper.content.container.PinnedItemList;
import com.selravel.jwhelper.debug.DebugTools$DebugAdapterDataObserver;
import com.selravel.jwhelper.library.LibraryInfoCacheImpl;
import com.selravel.jwhelper.library.container.ContImageInfo;
import com.selravel.jwhelper.library.content.ImageList;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.registry.ContImageListHandle;
import com.selravel.jwhelper.notes.BlNotePath;
import com.selravel.jwhelper.notes.events.TypeNtPath;
import com.selravel.jwhelper.search.SearchLocaleRes;
import com.selravel.jwhelper.shortcut.ShortcutContainer;
import com.selravel.jwhelper.states.ActivePublicationData;
import com.selravel.jwhelper.ui.controls.highlight.HighlightBtnAdapter;
import com.selravel.jwhelper.ui.controls.highlight.HighlightBtnChangesListener;
import com.selravel.jwhelper.ui.controls.highlight.HighlightBtnView;
import com.selravel.jwhelper.ui.controls.highlight.HighlightBtnViewModel;
import com.selravel.jwhelper.ui.controls.shortcuts.ShortcutAdapter;
import com.selravel.jwhelper.ui.controls.shortcuts.ShortcutView;
import com.selravel.jwhelper.ui.controls.shortcuts.ShortcutView$ViewModelObserver;
import com.selravel.jwhelper.ui.controls.shortcuts.ShortcutViewModel;
import com.selravel.jwhelper.ui.main.image.ContImageAdapter;
import com.selravel.jwhelper.ui.main.image.ContImageSlider;
import com.selravel.jwhelper.ui.main.image.FullScreenImageDialog;
import com.selravel.jwhelper.ui.main.sec.BlAdapterPositionCtrl;
import com.selravel.jwhelper.ui.main.sec.ContSecAdapter;
import com.selravel.jwhelper.ui.main.sec.ContSecMenuActionsAdapter;
import com.selravel.jwhelper.ui.main.sec.ContSecParListView;
import com.selravel.jwhelper.ui.main.sec.ContSecView;
import com.selravel.jwhelper.ui.main.sec.ContSecViewModel;
import com.selravel.jwhelper.ui.tools.AreaMoover;
import com.selravel.jwhelper.ui.tools.AreaMoover$1;
import com.selravel.jwhelper.merged.ByteBufferUtil$SafeArray;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.selravel.jwhelper.merged.TextStreamsKt;
import com.selravel.jwhelper.merged.StringsKt__StringsKt$$ExternalSyntheticLambda0;

import org.acra.ACRA;
import com.selravel.jwhelper.merged.Installation;

/**
 * State preservation:
 * Some sizes depend on the display orientation, so values for portrait and landscape are kept:
 * 1. Landscape image slider height
 *      - stored as the user's max height
 * 2. Secondary content area size
 *      - portrait: stored as the user's max size of the contSecView
 *      - landscape: stored as the current area width, on restore the list view is set to match its parent
 */
public class MainFragment extends Fragment {
    /**
     * The view fields are looked up in onViewCreated and stay null until then.
     */
    public HighlightBtnView mHighlightBtnView = null;
    public ContMainView mContMainView = null;
    public ContSecView mContSecView = null;
    public ShortcutView mShortCutView;
    public MainFragmentViewModel fragmentViewModel;
    /**
     * Holds every slider set up by initImageAdapter. The same sliders are added to
     * mSmoothChanger's container list, and onDestroyView removes them from both.
     */
    public final ArrayList<ContImageSlider> imageViews = new ArrayList<>();
    public ViewModelProvider mVmProvider;
    public ComplexColorCompat mNoteDialog;
    public MetadataRepo mSubAdapterActions;
    public final MenuHostHelper mSmoothChanger = new MenuHostHelper((byte) 22);
    public ContSecViewModel mContSecViewModel;
    public ShortcutViewModel mShortcutViewModel;
    /**
     * Created in onCreateView and passed to both content adapters in onViewCreated, which the
     * fragment lifecycle always runs afterwards.
     */
    public ContMainView$3 metaInfoGenerator;
    public FullScreenImageDialog mFullScreenDialog;
    private ShortcutAdapter mShortcutAdapter;
    private HighlightBtnAdapter mHighlightAdapter;

    public SearchLocaleRes localeRes;
    /**
     * Read from the configuration in onViewCreated. SavedState and onViewStateRestored choose the
     * orientation slot by it; onViewStateRestored runs after onViewCreated, so the value is
     * current there.
     */
    public int mOrientation;

    /**
     * The current orientation's state is built from the live views. The other state is carried
     * through mOtherOrientationState, which stays null until a restore fills it; Parcel.writeValue
     * accepts that null.
     */
    protected static class SavedState implements Parcelable {
        public static final Parcelable.Creator<SavedState> CREATOR = new MainFragment.SavedState.Creator();
        public final OrientationState mPortraitState;
        public final OrientationState mLandScapeState;

        public SavedState(MainFragment fragment) {
            // Any orientation other than portrait, undefined included, is saved in the landscape
            // slot.
            if (fragment.mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                OrientationState portState = new OrientationPortState(fragment);
                portState.mLinkedAreaMooverPos = fragment.mContSecView.getUsersMaxSize();
                mPortraitState = portState;
                mLandScapeState = fragment.mOtherOrientationState;
            } else {
                OrientationState landState = new OrientationLandState(fragment);
                // Landscape keeps the current pixel width of ContentSec_Layout. It is read from
                // the fragment's mContSecView field, which stays set while the view is detached.
                landState.mLinkedAreaMooverPos = fragment.mContSecView.getWidth();
                mLandScapeState = landState;
                mPortraitState = fragment.mOtherOrientationState;
            }
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            // Landscape is written before portrait, and the Parcel constructor reads them in the
            // same order, so the two must change together.
            dest.writeValue(mLandScapeState);
            dest.writeValue(mPortraitState);
        }

        public SavedState(Parcel in) {
            // readValue rebuilds each state through the concrete class's CREATOR, which is why
            // OrientationLandState and OrientationPortState each declare one.
            mLandScapeState = (OrientationState) in.readValue(OrientationState.class.getClassLoader());
            mPortraitState = (OrientationState) in.readValue(OrientationState.class.getClassLoader());
        }

        public static class Creator implements Parcelable.Creator<MainFragment.SavedState> {

            @Override
            public MainFragment.SavedState createFromParcel(Parcel source) {
                return new MainFragment.SavedState(source);
            }

            @Override
            public MainFragment.SavedState[] newArray(int size) {
                return new MainFragment.SavedState[size];
            }
        }

        /**
         * mLinkedAreaMooverPos is filled in by the SavedState constructor after construction and
         * applied by each subclass's setContSecSize. mImageLandHeight comes from the landscape
         * slider when one is present.
         */
        abstract static class OrientationState implements Parcelable {
            public int mLinkedAreaMooverPos;
            public final int mImageLandHeight; // -1 if there is no landscape image slider

            public OrientationState(MainFragment fragment) {
                ContImageSlider contentImageLandView = fragment.getActivity().findViewById(R.id.ContentImageLandscapeView);
                if (contentImageLandView != null) {
                    mImageLandHeight = contentImageLandView.getUsersMaxHeight();
                } else {
                    mImageLandHeight = -1;
                }
            }

            @Override
            public final int describeContents() {
                return 0;
            }

            public abstract void setContSecSize(ContSecParListView contSecListView, ContSecView contSecView, int areaMooverValue);

            /**
             * Applies the stored sizes to the views of the fragment.
             */
            public final void restoreStates(final MainFragment fragment) {
                // getView() must be non-null, so this works only while the fragment has a view, as
                // it does in onViewStateRestored.
                final View contSecView = fragment.getView().findViewById(R.id.cont_sec_par_list_view);
                setContSecSize((ContSecParListView) contSecView, fragment.mContSecView, mLinkedAreaMooverPos);

                ContImageSlider contentImageLandView = fragment.getActivity().findViewById(R.id.ContentImageLandscapeView);
                if (contentImageLandView != null) {
                    // A state saved without a slider carries -1, and that value is passed on
                    // unchanged if a slider exists now.
                    contentImageLandView.setUsersMaxHeight(mImageLandHeight);
                }
            }

            @Override
            public final void writeToParcel(Parcel dest, int flags) {
                // Both fields are written and read in the same order: the mover position first,
                // then the image height.
                dest.writeInt(mLinkedAreaMooverPos);
                dest.writeInt(mImageLandHeight);
            }

            public OrientationState(Parcel in) {
                mLinkedAreaMooverPos = in.readInt();
                mImageLandHeight = in.readInt();
            }
        }

        static class OrientationLandState extends OrientationState {

            public OrientationLandState(MainFragment fragment) {
                super(fragment);
            }

            public static final Parcelable.Creator<OrientationLandState> CREATOR = new Parcelable.Creator<OrientationLandState>() {
                @Override
                public OrientationLandState createFromParcel(Parcel in) {
                    return new OrientationLandState(in);
                }

                @Override
                public OrientationLandState[] newArray(int size) {
                    return new OrientationLandState[size];
                }
            };

            @Override
            public final void setContSecSize(ContSecParListView contSecListView, ContSecView contSecView, int areaMooverValue) {
                ViewGroup.LayoutParams params = contSecListView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                contSecListView.setLayoutParams(params);
            }

            public OrientationLandState(Parcel in) {
                super(in);
            }
        }

        static class OrientationPortState extends OrientationState {

            public OrientationPortState(MainFragment fragment) {
                super(fragment);
            }

            public static final Parcelable.Creator<OrientationPortState> CREATOR = new Parcelable.Creator<OrientationPortState>() {
                @Override
                public OrientationPortState createFromParcel(Parcel in) {
                    return new OrientationPortState(in);
                }

                @Override
                public OrientationPortState[] newArray(int size) {
                    return new OrientationPortState[size];
                }
            };

            @Override
            public final void setContSecSize(ContSecParListView contSecListView, ContSecView contSecView, int areaMooverValue) {
                contSecView.setUsersMaxSize(areaMooverValue);
            }

            public OrientationPortState(Parcel in) {
                super(in);
            }
        }
    }

    public MainFragment() {
        // The factory is a process-wide singleton held in ContentViewModelFactory.instance and
        // created on first use, so every MainFragment shares one factory.
        ContentViewModelFactory vmFactory = ContentViewModelFactory.instance;
        if (vmFactory == null) {
            vmFactory = new ContentViewModelFactory(0);
            ContentViewModelFactory.instance = vmFactory;
        }
        this.vmFactory = vmFactory;
        // Field initializers run before this body, so mViewRecycler already exists. The pool is
        // shared by the main adapter and the secondary list, and keeps up to 20 spare views of
        // type 2.
        mViewRecycler.setMaxRecycledViews(2, 20);
    }

    private static final String LOG_TAG = "ContMainFragment";
    public final MainFragment$Callbacks mImageClick = new MainFragment$Callbacks(this, (byte) 0);
    public final ContentViewModelFactory vmFactory;
    /**
     * State of the orientation not currently shown. It is taken from the restored bundle and
     * written back unchanged by the next save, so a size set in one orientation survives a stay in
     * the other.
     */
    public MainFragment.SavedState.OrientationState mOtherOrientationState;
    public AreaMoover mImageMover;
    public AreaMoover mContSecMoover;
    /**
     * Set only by a portrait setup that has a secondary content mover; onDestroy checks it to
     * decide whether to detach the mover's listener.
     */
    public MainFragment$Callbacks mContSecMoveListener;
    public final RecyclerView.RecycledViewPool mViewRecycler = new RecyclerView.RecycledViewPool();
    /**
     * Holds the fragment view model once onViewCreated has obtained it.
     */
    public final MutableLiveData fragmentVmLiveData = new MutableLiveData();
    public final MainFragment$Callbacks mContMainParSelObserver = new MainFragment$Callbacks(this, (byte) 8);
    public final MainFragment$StylingChangeListener mStyleChangeListener = new MainFragment$StylingChangeListener(this);
    public final MainFragment$Callbacks mContMainEventHandler = new MainFragment$Callbacks(this, (byte) 9);
    public final MainFragment$Callbacks mContSecEventHandler = new MainFragment$Callbacks(this, (byte) 10);
    public final MainFragment$Callbacks mFragmentEventHandler = new MainFragment$Callbacks(this, (byte) 11);
    public final MainFragment$Callbacks mActionsListener = new MainFragment$Callbacks(this, (byte) 12);

    /**
     * The unboxing requires hasDataLiveData to already hold a value. MainFragment$Callbacks case 1 repeats
     * this logic, so keep both in step.
     */
    public final void checkContSecVisibility() {
        boolean hasSecContent = (Boolean) mContSecViewModel.hasDataLiveData.getValue();
        // With data, the height becomes the user's max size, e.g. from 1 to 600 px, and the view
        // is made visible only when the height actually changes. Without data, the height shrinks
        // to 1 px and visibility is not touched.
        if (hasSecContent) {
            int usersMaxSize = mContSecView.getUsersMaxSize();
            ViewGroup.LayoutParams params = mContSecView.getLayoutParams();
            mContSecView.mUsersMaxSize = usersMaxSize;
            if (params.height != usersMaxSize) {
                params.height = usersMaxSize;
                mContSecView.setLayoutParams(params);
                mContSecView.setVisibility(View.VISIBLE);
            }
        } else {
            ViewGroup.LayoutParams params = mContSecView.getLayoutParams();
            if (params.height != 1) {
                params.height = 1;
                mContSecView.setLayoutParams(params);
            }
        }
    }

    public final void initImageAdapter(ContImageSlider imageView, int highResRatio, AreaMoover areaMover) {
        this.imageViews.add(imageView);
        ((ArrayList) mSmoothChanger.mProviderToLifecycleContainers).add(imageView);

        // The fade-in is built only when system animations are on; otherwise the adapter gets
        // null. It runs alpha 0 to 1 over 1500 ms, and fillAfter keeps the final alpha.
        AlphaAnimation imageAlphaAnim = null;
        if (TextStreamsKt.isAnimationsEnabled(getContext())) {
            imageAlphaAnim = new AlphaAnimation(0, 1);
            imageAlphaAnim.setDuration(1500);
            imageAlphaAnim.setInterpolator(new DecelerateInterpolator(1));
            imageAlphaAnim.setFillAfter(true);
        }
        ContImageAdapter contImageAdapter = new ContImageAdapter(mImageClick, imageAlphaAnim);
        contImageAdapter.mStylingInfo = fragmentViewModel.mStylings;
        imageView.setAdapter(contImageAdapter);

        // Uses getViewLifecycleOwner(), so this method must be called while the fragment has a
        // view; the observer is removed together with that view.
        fragmentViewModel.getImageLiveData(highResRatio).observe(getViewLifecycleOwner(),
                new MainFragment$ImageListObserver(contImageAdapter, imageView, areaMover));
    }

    public final void notifyChg(ChangedPathPayload chgReason) {
        // A null path changes nothing. A BlNotePath is looked up in the secondary list, and any
        // other path in the main list by its chapter.
        TypeNtPath path = chgReason.path;
        if (path != null) {
            if (path instanceof BlNotePath) {
                ContSecAdapter adapter = mContSecView.getBlAdapter();
                BlNotePath notePath = (BlNotePath) path;
                ChpKeyIdent innerChpIdent = notePath.innerChpIdent;
                int parId = notePath.chpNtPath.parId;
                BlAdapterPositionCtrl positionCtrl = (BlAdapterPositionCtrl) adapter.positionCtrl;
                ByteBufferUtil$SafeArray posInfo = null;
                if (positionCtrl != null) {
                    // The innermost position info for the chapter and paragraph gives the adapter
                    // position as offset plus limit; for example, offset 10 and limit 3 give item
                    // 13.
                    posInfo = positionCtrl.getMostInnerPosInfo(new AlertDialog$Builder(innerChpIdent, parId, (byte) 5));
                }
                if (posInfo != null) {
                    // chgReason travels as the bind payload, which RecyclerView passes to the
                    // adapter's onBindViewHolder along with the item.
                    adapter.notifyItemChanged(posInfo.offset + posInfo.limit, chgReason);
                }
            } else {
                ContMainAdapter contentMainAdapter = mContMainView.getAdapter();
                ActivePublicationData pubData = contentMainAdapter.mPubData;
                if (pubData != null) {
                    // A chapter missing from the active publication data gives a negative index
                    // and no update.
                    int i = pubData.indexOfChpKey(path.chpAndTypeKey.chpIdent);
                    if (i >= 0) {
                        contentMainAdapter.notifyItemChanged(i, chgReason);
                    }
                }
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both objects are created before inflation because onViewCreated hands metaInfoGenerator
        // to the two content adapters.
        localeRes = new SearchLocaleRes(inflater.getContext(), (byte) 2);

        metaInfoGenerator = new ContMainView$3(localeRes, (byte) 5);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    /**
     * The sliders belong to this view, so they leave mSmoothChanger's shared list with it. The
     * shortcut container and highlight styles are reached from view models that outlive the view,
     * so the adapters are unhooked from them before the view goes.
     */
    @Override
    public final void onDestroyView() {
        ((ArrayList) mSmoothChanger.mProviderToLifecycleContainers).removeAll(imageViews);
        imageViews.clear();
        if (mShortcutAdapter != null && mShortcutAdapter.mShortcutList != null) {
            mShortcutAdapter.mShortcutList.listChangeListener.remove(mShortcutAdapter);
        }
        mShortcutAdapter = null;
        if (mHighlightAdapter != null && mHighlightAdapter.mHighlightStyles != null) {
            ((ArrayList) mHighlightAdapter.mHighlightStyles.mMenuProviders).remove(mHighlightAdapter.mChangesListener);
        }
        mHighlightAdapter = null;
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        // A full-screen dialog that is still showing when the fragment is destroyed is dismissed
        // here.
        if (mFullScreenDialog != null && mFullScreenDialog.isShowing()) {
            mFullScreenDialog.dismiss();
        }
        // mContSecMoveListener also serves as the sign that a listener was set on mContSecMoover
        // during a portrait setup.
        if (mContSecMoveListener != null) {
            mContSecMoover.mMoveListener = null;
            mContSecMoveListener = null;
        }
        if (mContSecView != null) {
            // The actions adapter stops listening to the pinned list and drops it, then refreshes
            // after the list is gone.
            ContSecMenuActionsAdapter actionsAdapter = (ContSecMenuActionsAdapter) mContSecView.getMainToolBar().mActionBtnListView.getAdapter();
            if (actionsAdapter != null) {
                DualChpAdapter$1 pinnedChangeListener = actionsAdapter.mPinnedChangeListener;
                PinnedItemList pinnedList = actionsAdapter.mPinnedList;
                if (pinnedList != null) {
                    pinnedList.listener.remove(pinnedChangeListener);
                }
                actionsAdapter.mPinnedList = null;
                actionsAdapter.notifyDataSetChanged();
            }
            ParagraphItemAdapter blAdapter = mContSecView.getBlAdapter();
            if (blAdapter != null) {
                blAdapter.positionCtrl = null;
            }
        }

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        if (fragmentViewModel != null) {
            Styling stylings = fragmentViewModel.mStylings;
            if (stylings != null) {
                ((ArrayList) stylings.mListener).remove(mStyleChangeListener);
            }
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (fragmentViewModel != null) {
            Styling stylings = fragmentViewModel.mStylings;
            // The listener is added on each resume and removed on each pause. ArrayList.add does
            // not skip duplicates, so this pairing keeps a single entry and limits styling
            // callbacks to the resumed fragment.
            if (stylings != null) {
                ((ArrayList) stylings.mListener).add(mStyleChangeListener);
            }
        }
        if (mShortcutViewModel != null) {
            // The shortcut view model checks for automatic item updates each time the fragment
            // resumes.
            mShortcutViewModel.checkAutoItemUpdate();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // SavedState reads mContSecView, in landscape its current width. The fragment_main_states
        // entry is read back in onViewStateRestored, and the full-image bundle in onViewCreated.
        MainFragment.SavedState savedState = new MainFragment.SavedState(this);
        outState.putParcelable("fragment_main_states", savedState);
        if (mFullScreenDialog != null && mFullScreenDialog.isShowing()) {
            Bundle bundle = mFullScreenDialog.onSaveInstanceState();
            outState.putBundle("fragment_main_full_image_states", bundle);
        }
    }

    @Override
    public final void onViewStateRestored(Bundle savedInstanceState) {
        // Only the slot for the current orientation is applied; the other is parked in
        // mOtherOrientationState so the next save writes it back. Example: saved in portrait and
        // restored in landscape, the landscape slot is applied if one was ever saved, and the
        // portrait slot waits.
        if (savedInstanceState != null) {
            MainFragment.SavedState storedState = savedInstanceState.getParcelable("fragment_main_states");
            if (storedState != null) {
                MainFragment.SavedState.OrientationState landScapeState = storedState.mLandScapeState;
                MainFragment.SavedState.OrientationState portState = storedState.mPortraitState;
                if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (portState != null) {
                        portState.restoreStates(this);
                    }
                    mOtherOrientationState = landScapeState;
                } else {
                    if (landScapeState != null) {
                        landScapeState.restoreStates(this);
                    }
                    mOtherOrientationState = portState;
                }
            }
        }
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * The view model must be fetched before any adapter reads it, and checkContSecVisibility runs
     * only after the secondary adapter is set.
     */
    @Override
    public final void onViewCreated(View root, Bundle savedInstanceState) {
        // The provider is scoped to the activity, so the view models outlive this fragment's view
        // and the same instances come back after the view is recreated.
        mVmProvider = new ViewModelProvider(getActivity(), vmFactory);
        mContMainView = (ContMainView) root.findViewById(R.id.ContentMainPageSlider);
        mContSecView = (ContSecView) root.findViewById(R.id.ContentSec_Layout);

        mShortCutView = root.findViewById(R.id.shortcuts_listview);
        mHighlightBtnView = root.findViewById(R.id.Layout_HighlightKeys);

        mOrientation = getResources().getConfiguration().orientation;

        ViewGroupCompat.installCompatInsetsDispatch(root);
        ViewCompat.setOnApplyWindowInsetsListener(root, new DifferentialMotionFlingController$$ExternalSyntheticLambda0((byte) 23));

        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();

        // All later steps read from this view model, so it is fetched and published first.
        fragmentViewModel = mVmProvider.get(MainFragmentViewModel.class);
        fragmentVmLiveData.setValue(fragmentViewModel);

        ParagraphActionProcessor parTouchController = fragmentViewModel.parTouchController;

        final ContMainViewModel contMainVm = fragmentViewModel.contMainViewModel;
        // Without a main content view model, the whole main view setup, including its pinch
        // listener and adapter, is skipped.
        if (contMainVm != null) {

            contMainVm.mContMainEvents.observe(viewLifecycleOwner, new MainFragment$ViewModelObserver(this, (byte) 0));

            // Both pinch listeners use classId 0 with the same mPinchToZoom object as target, so
            // the main and secondary lists share one distance baseline.
            mContMainView.addOnItemTouchListener(new MainFragment$25(fragmentViewModel.mPinchToZoom, (byte) 0));

            ContMainAdapter contentMainAdapter = new ContMainAdapter((LibraryInfoCacheImpl) fragmentViewModel.tools.lib, contMainVm, metaInfoGenerator);
            contentMainAdapter.touchProcessor = parTouchController;
            contentMainAdapter.styler = fragmentViewModel.styler;
            contentMainAdapter.noteSelectionGetter = fragmentViewModel.mNotesViewModel;
            contentMainAdapter.ntsConnector = fragmentViewModel.mNotesViewModel;
            contentMainAdapter.mPubData = contMainVm.mActiveContentList;
            contentMainAdapter.registerAdapterDataObserver(new MainFragment$ActiveChpScroller(this, contMainVm));
            // The main adapter shares the RecycledViewPool that the secondary list also receives
            // below.
            contentMainAdapter.mViewRecycler = mViewRecycler;
            contentMainAdapter.mEventListener = mContMainEventHandler;

            LiveData chpSettingsLiveData = contMainVm.mSecChpLookup;
            // The settings are computed only when the LiveData has never held a value, so later
            // view recreations reuse the earlier result.
            if (!chpSettingsLiveData.isInitialized()) {
                contMainVm.updateSecChpSettings();
            }
            chpSettingsLiveData.observe(viewLifecycleOwner, new StringsKt__StringsKt$$ExternalSyntheticLambda0(contentMainAdapter, (byte) 8));

            mContMainView.setAdapter(contentMainAdapter);
            mContMainView.addOnLayoutChangeListener(new AreaMoover$1(this, (byte) 1));

            contMainVm.mActiveChp.observe(viewLifecycleOwner, new HlPreview(this, (byte) 14));
            contMainVm.mParSelectionLiveData.observe(viewLifecycleOwner, mContMainParSelObserver);

            fragmentViewModel.notificationsAllowed.observe(viewLifecycleOwner,
                    new DifferentialMotionFlingController$$ExternalSyntheticLambda0(contentMainAdapter, (byte) 24));
        }

        ContSecViewModel contSecVm = fragmentViewModel.contSecViewModel;
        mContSecViewModel = contSecVm;
        mContSecView.getListView().addOnChildAttachStateChangeListener(new MainFragment$ContSecVisibilityChecker(this));
        ContSecParListView contSecAdapterListView = mContSecView.getListView();
        // With the pool shared, holders recycled by one list can be reused by the other.
        contSecAdapterListView.setRecycledViewPool(mViewRecycler);
        contSecAdapterListView.addOnItemTouchListener(new MainFragment$25(fragmentViewModel.mPinchToZoom, (byte) 0));
        ParagraphStyler styler = fragmentViewModel.styler;
        mContSecView.setDependencies(fragmentViewModel.mStylings);

        LiveData pinnedItemLiveData = contSecVm.pinnedItemLiveData;
        if (pinnedItemLiveData == null) {
            // Created once from the ordered list's root node and stored on the view model, so
            // views created later observe the same LiveData.
            pinnedItemLiveData = contSecVm.pinnedItemLiveData = new MutableLiveData((PinnedItemList) contSecVm.orderedBlItemList.mRootNode);
        }
        pinnedItemLiveData.observe(getViewLifecycleOwner(), new MainFragment$PinnedListObserver(this));

        final ContSecAdapter contSecAdapter = new ContSecAdapter(metaInfoGenerator);
        contSecAdapter.registerAdapterDataObserver(new DebugTools$DebugAdapterDataObserver());
        contSecAdapter.mTouchProcessor = parTouchController;
        contSecAdapter.mParagraphStyler = styler;
        contSecAdapter.noteSelectionGetter = fragmentViewModel.mNotesViewModel;

        contSecVm.blPosCtrlLiveData.observe(viewLifecycleOwner, new StringsKt__StringsKt$$ExternalSyntheticLambda0(contSecAdapter, (byte) 9));
        contSecAdapter.mEventListener = mContSecEventHandler;

        mContSecView.getListView().addOnChildAttachStateChangeListener(new LazyLoadingReleaser());
        mContSecView.setAdapter(contSecAdapter);

        mSubAdapterActions = new MetadataRepo((CoordinatorLayout) mContSecView.findViewById(R.id.ContentSecView));
        contSecAdapterListView.addOnChildAttachStateChangeListener(new ItemActionButtons$HeadButtonAttachListener(mSubAdapterActions, contSecAdapterListView));
        mSubAdapterActions.mTypeface = mActionsListener;
        // Sets the initial size now; the hasDataLiveData observer added below applies the same
        // rule to later changes.
        checkContSecVisibility();

        contSecVm.mContEvents.observe(viewLifecycleOwner, new MainFragment$ViewModelObserver(this, (byte) 1));
        contSecVm.mSelectionLiveData.observe(viewLifecycleOwner, new MainFragment$Callbacks(this, (byte) 13));
        contSecVm.hasDataLiveData.observe(viewLifecycleOwner, new MainFragment$Callbacks(this, (byte) 1));

        ArrayList pageChangeListeners = mContMainView.mContMainPageChangeListener;
        // The list survives on the view object. Each call adds one more MainFragment$PageChangeListener to it.
        if (pageChangeListeners == null) {
            pageChangeListeners = new ArrayList<>();
            mContMainView.mContMainPageChangeListener = pageChangeListeners;
        }
        pageChangeListeners.add(new MainFragment$PageChangeListener(this));

        mShortcutViewModel = mVmProvider.get(ShortcutViewModel.class);
        fragmentViewModel.mShortcutViewModel = mShortcutViewModel;
        ShortcutAdapter shortcutAdapter = new ShortcutAdapter(mShortcutViewModel.mLib);
        ShortcutContainer shortcutItems = mShortcutViewModel.mShortcutItems;
        // Any earlier list is unhooked first, and the adapter is added only if it is absent, so
        // the container holds it once; onDestroyView removes it again.
        ShortcutContainer oldShortcutList = shortcutAdapter.mShortcutList;
        if (oldShortcutList != null) {
            oldShortcutList.listChangeListener.remove(shortcutAdapter);
        }
        shortcutAdapter.mShortcutList = shortcutItems;
        if (shortcutItems != null) {
            ArrayList listChangeListener = shortcutItems.listChangeListener;
            if (!listChangeListener.contains(shortcutAdapter)) {
                listChangeListener.add(shortcutAdapter);
            }
        }
        shortcutAdapter.mClickListener = mShortcutViewModel;
        mShortCutView.setAdapter(shortcutAdapter);
        mShortcutAdapter = shortcutAdapter;
        // These two use the view lifecycle owner, so they are removed when the view is destroyed.
        mShortcutViewModel.mShortcutsWriteProtected.observe(viewLifecycleOwner, new ShortcutView$ViewModelObserver(mShortCutView, (byte) 0));
        mShortcutViewModel.mLastChangedPos.observe(viewLifecycleOwner, new ShortcutView$ViewModelObserver(mShortCutView, (byte) 1));
        // activeHistory is set to 1 unless it already holds 2.
        if (shortcutItems.activeHistory != 2) {
            shortcutItems.setActiveHistory(1);
        }

        final ContImageSlider contentImageLandView = root.findViewById(R.id.ContentImageLandscapeView);
        final ContImageSlider contentImagePortView = root.findViewById(R.id.ContentImagePortraitView);

        if (contentImagePortView != null) {
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT
                && !(TextStreamsKt.isSmallScreenDevice(getContext()))) {
                contentImagePortView.setGravity(Gravity.TOP);
            }
        }
        // A layout may carry either slider or both. With both, the landscape slider loads ratio 1
        // and the portrait slider RATIO_HIGH. A lone slider loads ratio 0, the same list that
        // showFullScreenImage uses.
        boolean isDualImageUi = contentImageLandView != null && contentImagePortView != null;

        if (contentImageLandView != null) {
            View contImageMover = root.findViewById(R.id.mover_image);
            if (contImageMover != null) {
                // The landscape slider gets an AreaMoover on mover_image with a 550 dp limit;
                // without that mover, mImageMover stays null and null is passed on.
                mImageMover = new AreaMoover(contImageMover, contentImageLandView, Trace.convertDpInPx(550), 0);
            }
            initImageAdapter(contentImageLandView, isDualImageUi ? 1 : 0, mImageMover);
        }
        if (contentImagePortView != null) {
            initImageAdapter(contentImagePortView, isDualImageUi ? ContImageListHandle.RATIO_HIGH.intValue() : 0, null);
        }

        final NotesViewModel notesViewModel = fragmentViewModel.mNotesViewModel;
        // The note dialog is built on the fragment_main view group;
        // MainFragment$ViewModelObserver's note selection branch shows or hides its add-note
        // button.
        mNoteDialog = new ComplexColorCompat((ViewGroup) root.findViewById(R.id.fragment_main));
        mNoteDialog.mColorStateList = new ContMainView$3(notesViewModel, (byte) 20);
        notesViewModel.mNoteSelectionLiveData.observe(viewLifecycleOwner, new MainFragment$ViewModelObserver(this, (byte) 2));
        notesViewModel.mNtsVisible.observe(viewLifecycleOwner, new MainFragment$Callbacks(this, (byte) 2));
        fragmentViewModel.mNotesViewModel.mDataToBeLoaded.observe(viewLifecycleOwner, new MainFragment$Callbacks(this, (byte) 3));

        final HighlightBtnViewModel hlBtnViewModel = fragmentViewModel.mHlModeViewModel;
        if (hlBtnViewModel != null) {
            // A fresh adapter is hooked to the view model's style list in the same way as the
            // shortcut adapter, and notifyDataSetChanged then makes it read the new styles.
            HighlightBtnAdapter adapter = new HighlightBtnAdapter();
            MenuHostHelper highlightStyles = hlBtnViewModel.mHighlightStyles;
            HighlightBtnChangesListener changesListener = adapter.mChangesListener;
            MenuHostHelper oldHighlightStyles = adapter.mHighlightStyles;
            if (oldHighlightStyles != null) {
                ((ArrayList) oldHighlightStyles.mMenuProviders).remove(changesListener);
            }
            adapter.mHighlightStyles = highlightStyles;
            ((ArrayList) highlightStyles.mMenuProviders).add(changesListener);
            adapter.notifyDataSetChanged();

            mHighlightBtnView.setAdapter(adapter);
            mHighlightAdapter = adapter;
            mHighlightBtnView.setOnHlBtnEventListener(hlBtnViewModel);
            hlBtnViewModel.mHighlightMode.observe(viewLifecycleOwner, new MainFragment$Callbacks(this, (byte) 4));
            hlBtnViewModel.mEnabledState.observe(viewLifecycleOwner, new MainFragment$Callbacks(this, (byte) 5));
        }

        // A full-screen image that was open at save time is reopened. With no image info and no
        // image view, there is no slide position and no opening animation.
        if (savedInstanceState != null) {
            Bundle fullImageDialog = savedInstanceState.getBundle("fragment_main_full_image_states");
            if (fullImageDialog != null) {
                showFullScreenImage(null, null, fullImageDialog);
            }
        }

        Log.i(LOG_TAG, "InitStep main fragment Ui");
        Installation.fadeOutLayout(mHighlightBtnView);

        int orientation = getResources().getConfiguration().orientation;
        final View contSecMover = root.findViewById(R.id.mover_cont_sec);
        if (contSecMover != null) {
            View secAreaView = root.findViewById(R.id.ContentSec_Layout);
            // In landscape the mover gets a 900 dp limit with last argument 1, the user's max size
            // is reset to 0, and no move listener is created here. In portrait it gets 1000 dp
            // with argument 0, plus a listener that onDestroy later detaches.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mContSecMoover = new AreaMoover(contSecMover, secAreaView, Trace.convertDpInPx(900), 1);
                mContSecView.setUsersMaxSize(0);
            } else {
                mContSecMoover = new AreaMoover(contSecMover, secAreaView, Trace.convertDpInPx(1000), 0);
                mContSecMoveListener = new MainFragment$Callbacks(this, (byte) 7);
            }
            mContSecMoover.mMoveListener = mContSecMoveListener;
        }
        try {
            // Marks startup as completed in the ACRA crash report data; a failure here is ignored
            // instead of being thrown out of onViewCreated.
            ACRA.getErrorReporter().putCustomData("AppStartupCompleted", "TRUE");
        } catch (Exception e) {
            // ignore
        }
    }

    public final void updateNoteTypesToLoad() {
        NotesViewModel notesViewModel = fragmentViewModel.mNotesViewModel;
        // With notes hidden, both adapters get an empty list. mNtsVisible must already hold a
        // value because it is unboxed, and mDataToBeLoaded is read only when notes are visible.
        List noteTypesToLoad = (Boolean) notesViewModel.mNtsVisible.getValue() ? (List) notesViewModel.mDataToBeLoaded.getValue() : Collections.emptyList();

        ContMainAdapter contMainAdapter = mContMainView.getAdapter();
        contMainAdapter.ntTypesToLoad = noteTypesToLoad;
        int startPos = 0;
        int itemcount = contMainAdapter.getItemCount();
        if (itemcount > 0) {
            // Every item of both adapters is rebound so the new note types take effect, and an
            // empty adapter gets no notification; for example, 12 main items are refreshed as
            // positions 0 to 11.
            contMainAdapter.notifyItemRangeChanged(startPos, itemcount);
        }
        ContSecAdapter contSecAdapter = mContSecView.getBlAdapter();
        contSecAdapter.ntTypesToLoad = noteTypesToLoad;
        startPos = 0;
        itemcount = contSecAdapter.getItemCount();
        if (itemcount > 0) {
            contSecAdapter.notifyItemRangeChanged(startPos, itemcount);
        }
    }

    public final void showFullScreenImage(ContImageInfo imgInfo, View image, Bundle savedInstances) {
        FullScreenImageDialog fullScreenImageDialog = mFullScreenDialog;
        // The dialog is created once and reused by later calls; its adapter reports clicks through
        // a MainFragment$Callbacks constructed with 6.
        if (fullScreenImageDialog == null) {
            fullScreenImageDialog = new FullScreenImageDialog(this.getContext());
            ContImageAdapter contImageAdapter = new ContImageAdapter(new MainFragment$Callbacks(this, (byte) 6), null);
            contImageAdapter.mStylingInfo = fragmentViewModel.mStylings;
            mFullScreenDialog = fullScreenImageDialog;
            if (Build.VERSION.SDK_INT >= 35) {
                // edge-to-edge is enforced from API 35 on
                contImageAdapter.isEdgeToEdgeEnabled = true;
            }
            mFullScreenDialog.mSlider.setAdapter(contImageAdapter);
        }
        // The dialog shows the ratio 0 image list. pos is the clicked image's index in it, or -1
        // when the list or the info is null or the image is not in the list.
        ImageList images = (ImageList) fragmentViewModel.getImageLiveData(0).getValue();
        int pos = -1;
        if (images != null && imgInfo != null) {
            pos = images.indexOf(imgInfo);
        }
        ContImageAdapter sliderAdapter = mFullScreenDialog.mSlider.getAdapter();
        AbstractCollection oldImageList = sliderAdapter.imageList;
        // The old items are reported as removed before the list is swapped and the new ones
        // inserted, so each notification matches the count the adapter reports at that moment.
        if (oldImageList != null) {
            sliderAdapter.notifyItemRangeRemoved(0, oldImageList.size());
        }
        sliderAdapter.imageList = images;
        if (images != null && !images.isEmpty()) {
            sliderAdapter.notifyItemRangeInserted(0, images.size());
        }
        if (image != null) {
            if (TextStreamsKt.isAnimationsEnabled(mFullScreenDialog.getContext())) {
                int[] imgViewPos = new int[2];
                image.getLocationOnScreen(imgViewPos);

                final Display display = ((WindowManager) mFullScreenDialog.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                final DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                final int screenWidthPx = metrics.widthPixels;

                // The scale starts at the image width divided by the screen width. Example: a 360
                // px image on a 1080 px screen gives scaleX 3 and scaleRatio 0.33, so the slider
                // starts at a third of its size, pivoted at its top-left, and grows to full size
                // in 800 ms.
                float scaleX = ((float) screenWidthPx / image.getWidth());
                float scaleRatio = 1 / scaleX;

                // set the view at the exact position where it is
                final AnimationSet animation = new AnimationSet(true);
                final ScaleAnimation scaleAnim = new ScaleAnimation(scaleRatio, 1, scaleRatio, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                // The start offset is the image's screen position with y moved up by the image
                // height; an image at y 800 that is 200 px tall starts at y 600.
                final TranslateAnimation transAnim = new TranslateAnimation(Animation.ABSOLUTE, imgViewPos[0], Animation.RELATIVE_TO_SELF, 0,
                        Animation.ABSOLUTE, imgViewPos[1] - image.getHeight(), Animation.RELATIVE_TO_SELF, 0);
                scaleAnim.setDuration(800);
                transAnim.setDuration(800);
                animation.setInterpolator(new DecelerateInterpolator());
                animation.addAnimation(transAnim);
                animation.addAnimation(scaleAnim);
                mFullScreenDialog.mSlider.setAnimation(animation);

                final Window window = mFullScreenDialog.getWindow();
                window.setWindowAnimations(R.style.dialog_animation_fade);
            }
        }
        if (pos != -1) {
            mFullScreenDialog.mSlider.scrollToPosition(pos);
        }
        mFullScreenDialog.mSlider.getAdapter().getItemCount();
        mFullScreenDialog.show();
        if (savedInstances != null) {
            // State is restored at once only if the slider already has items; otherwise
            // MainFragment$FullScreenStateRestorer waits on the adapter's data observer for them.
            if (sliderAdapter.getItemCount() > 0) {
                mFullScreenDialog.onRestoreInstanceState(savedInstances);
            } else {
                sliderAdapter.registerAdapterDataObserver(new MainFragment$FullScreenStateRestorer(this, savedInstances, sliderAdapter));
            }
        }
    }
}
