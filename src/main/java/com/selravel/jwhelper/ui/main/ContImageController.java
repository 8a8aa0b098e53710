/*
 * Manages the image sliders shown beside chapter content. Each registered slider gets its own
 * adapter. After the chapter's image list loads, its images are split into landscape and portrait
 * sets, and each set goes to the sliders of the matching ratio. Setting mContentIdent and calling
 * reloadImageData starts a new load; its completion listener fills the views and, when a download
 * is allowed, fetches missing images in the background, and the finished download triggers another
 * reload. Tapping an image opens a translucent full-screen dialog over the whole list, and
 * SmoothChangeRunnable scrolls sliders to images linked to visible paragraphs.
 */
package com.selravel.jwhelper.ui.main;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.selravel.jwhelper.AppSettingsRoutines;
import com.selravel.jwhelper.Debug;
import com.selravel.jwhelper.HelperRoutines;
import com.selravel.jwhelper.MainActivity;
import com.selravel.jwhelper.R;
import com.selravel.jwhelper.chapterData.ContImageDataList;
import com.selravel.jwhelper.data.ChapterIdentHelper$ChapterIdentificationBase;
import com.selravel.jwhelper.data.DataContentXmlPrimItem;
import com.selravel.jwhelper.data.ItemCreatorList;
import com.selravel.jwhelper.data.KeyValueItemAccessList;
import com.selravel.jwhelper.data.LoadCtrl$LoadingInfo;
import com.selravel.jwhelper.data.LoadCtrl$PostItemLoadingAction;
import com.selravel.jwhelper.data.XmlCtrl$XmlHandlingInfo;
import com.selravel.jwhelper.dataloader.BaseTreadedLoader;
import com.selravel.jwhelper.dataloader.LoaderActions$ActionOnAllTaskFinished;
import com.selravel.jwhelper.library.LibraryInfoCache;
import com.selravel.jwhelper.storage.StorageInfoFactory;
import com.selravel.jwhelper.tools.ProgressStatusListener;
import com.selravel.jwhelper.tools.WorkerWebDownload;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Collects all ContImageSliders and controls them
 */
public class ContImageController implements LoadCtrl$LoadingInfo {
  /**
   * Ratio codes passed as linkedTo to addContentImageView: RATIO_WIDE (1) makes a slider show only
   * landscape images, RATIO_HIGH (2) only portrait ones, and any other value gets the whole list.
   */
  public static final Integer RATIO_WIDE = 1;
  public static final Integer RATIO_HIGH = RATIO_WIDE +1;
  public final ArrayList<SliderRef> mContentImageViews = new ArrayList<>();
  public final SmoothChanger mSmoothChanger = new SmoothChanger();

  public final StylingInfo mStylingInfo;
  public ChapterIdentHelper$ChapterIdentificationBase mContentIdent;
  public ExtendedContImageDataList mAllImages;
  /**
   * One-shot permission: the next completed load that has missing images consumes it and starts a
   * download, and it then stays false until set again.
   */
  public boolean mDownloadAllowed = false;
  public FullScreenDialog mFullScreenDialog;
  public boolean mEnabled = true;


  public ContImageController(StylingInfo styling) {
    mStylingInfo = styling;
  }

  /**
   * Registers a slider with its own adapter that shares mImageClick, and stores linkedTo as its
   * ratio code. No data is pushed here, so a slider added after a load stays empty until the next
   * setImageDataToViews.
   */
  public void addContentImageView(ContImageSlider imageView, int linkedTo) {
    SliderRef ref = new SliderRef();
    ref.ratio = linkedTo;
    ref.slider = imageView;
    // images fade in when animations are enabled
    Animation animation = null;
    if (AppSettingsRoutines.isAnimationsEnabled()) {
      animation = new AlphaAnimation(0f, 1f);
      animation.setDuration(1500);
      animation.setInterpolator(new DecelerateInterpolator(1f));
      // Keeps the final opaque state once the 1500 ms fade has ended.
      animation.setFillAfter(true);
    }
    imageView.setAdapter(new ContImageAdapter(mImageClick, animation));
    mContentImageViews.add(ref);
  }

  /**
   * Reports busy while the image list is absent or still loading, while a jump is queued, or while
   * any slider is scrolling or loading itself; it returns false only when all of these have
   * settled.
   */
  @Override
  public boolean isLoading() {
    if (mAllImages == null || !mAllImages.isLoaded()) {
      return true;
    }
    if (mSmoothChanger.mLastJumper != null) {
      // a jump is waiting (to be executed)
      return true;
    }
    for (SliderRef sliderRef : mContentImageViews) {
      if (sliderRef.slider.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || sliderRef.slider.isLoading()) {
        return true;
      }
    }
    return false;
  }

  /**
   * (Re-)loads image-data after content ident or download changed
   */
  public final void reloadImageData() {
    // Views are cleared first so that no slider keeps showing the previous ident's images while
    // the new list loads.
    mAllImages = null;
    setImageDataToViews(null);

    if (mContentIdent == null) {
      // no content ident set
      mAllImages = null;
      setImageDataToViews(null);
      return;
    }
    // The listener is attached to the new list only; a completion from an older list is rejected
    // in mImageDataChangeListener by comparing idents.
    ExtendedContImageDataList allImages = new ExtendedContImageDataList(mContentIdent);
    allImages.addOnCompleteListener(mImageDataChangeListener);
    mAllImages = allImages;
  }

  public final LibraryInfoCache.OnCompleteListener<ExtendedContImageDataList> mImageDataChangeListener = new LibraryInfoCache.OnCompleteListener<ExtendedContImageDataList>() {
    @Override
    public void onComplete(ExtendedContImageDataList contentData) {
      if (mContentIdent != contentData.mChapterIdent) {
        // data belongs to an outdated content ident
        return;
      }
      setImageDataToViews(contentData);
      // ExtendedXmlInfo fills missingImages after loading; null means there is nothing to
      // download.
      ArrayList<ContImageDataList.ContImageInfo> imagesToDownload = ((ExtendedContImageDataList.InnerList) contentData.getList(false)).missingImages;
      if (imagesToDownload == null) {
        return;
      }
      if (mDownloadAllowed) {
        mDownloadAllowed = false;
        ((ExtendedContImageDataList.InnerList) contentData.getList(false)).missingImages = null;
        new ImageDownloader(imagesToDownload, ContImageController.this).start();
      }
    }
  };

  /**
   * Sets given content image data to all registered views
   *
   * @param contentData is allowed to be null (will clear all views)
   */
  public final void setImageDataToViews(ExtendedContImageDataList contentData) {
    // Picks each slider's list by its ratio code: the landscape or portrait sublist, or the full
    // list for other codes. A null contentData leaves every adapter's list null.
    for (int i=0; i<mContentImageViews.size(); i++) {
      SliderRef sliRef = mContentImageViews.get(i);
      ContImageSlider imageView = sliRef.slider;
      ImageDataList dataList = contentData;
      if (contentData != null) {
        if (sliRef.ratio == RATIO_WIDE) {
          ExtendedContImageDataList.InnerList innerList = (ExtendedContImageDataList.InnerList) contentData.getList(false);
          dataList = innerList != null ? innerList.landscapeImages : null;
        } else if (sliRef.ratio == RATIO_HIGH) {
          ExtendedContImageDataList.InnerList innerList = (ExtendedContImageDataList.InnerList) contentData.getList(false);
          dataList = innerList != null ? innerList.portraitImages : null;
        }
      }
      ContImageAdapter adapter = imageView.getAdapter();
      adapter.mImageDataList = dataList;
      adapter.mStylingInfo = mStylingInfo;
      adapter.notifyDataSetChanged();
      imageView.checkVisibility();
    }
  }


  /**
   * Empty state, nothing is written to the parcel
   */
  public static class ContImageDataState implements Parcelable {
    /**
     * Restoring from a parcel always yields the empty state: both references null and
     * mFullScreenId set to -1.
     */
    public static final Parcelable.Creator<ContImageDataState> CREATOR = new Parcelable.Creator<ContImageDataState>() {
      @Override
      public ContImageDataState createFromParcel(Parcel in) {
        return new ContImageDataState();
      }

      @Override
      public ContImageDataState[] newArray(int size) {
        return new ContImageDataState[size];
      }
    };
    public final ChapterIdentHelper$ChapterIdentificationBase mChapterIdent;
    public final ExtendedContImageDataList mImageData;
    public final int mFullScreenId;

    public ContImageDataState() {
      mChapterIdent = null;
      mImageData = null;
      mFullScreenId = -1;
    }

    public ContImageDataState(ChapterIdentHelper$ChapterIdentificationBase chapterIdent, ExtendedContImageDataList imageData, int fullScreenId) {
      mChapterIdent = chapterIdent;
      mImageData = imageData;
      mFullScreenId = fullScreenId;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
  }


  /**
   * Part of the images of a parent list, items and ids are taken from the parent
   */
  public static class ImageDataSubList extends ArrayList<ContImageDataList.ContImageInfo> implements ImageDataList {
    public final ContImageDataList mParentList;

    public ImageDataSubList(ContImageDataList parentList) {
      mParentList = parentList;
    }

    @Override
    public ContImageDataList.ContImageInfo getItem(Integer key, boolean flag) {
      return mParentList.getItem(key, flag);
    }

    @Override
    public ContImageDataList.ContImageInfo getItemAt(int index) {
      return get(index);
    }

    /**
     * Ids come from the parent, so an id taken from a sublist still resolves in the full list;
     * FullScreenDialog.show expects ids in that form and maps them to an index in mAllImages.
     */
    @Override
    public Integer getItemIdAt(int index) {
      return mParentList.getItemId(get(index));
    }
  }


  public interface ImageDataList extends KeyValueItemAccessList<Integer, ContImageDataList.ContImageInfo> {
  }


  /**
   * Pairs a registered slider with its ratio code.
   */
  public static class SliderRef {
    public ContImageSlider slider;
    public int ratio;
  }


  /**
   * Image data which splits its images into landscape, portrait and missing ones after loading
   */
  public static class ExtendedContImageDataList extends ContImageDataList implements ImageDataList {

    public ExtendedContImageDataList(ChapterIdentHelper$ChapterIdentificationBase ident) {
      super(ident, StorageInfoFactory.getAutoChapterStorage());
    }

    @Override
    public ItemCreatorList<Integer, ContImageDataList.ContImageInfo> createPrimeList() {
      return new InnerList();
    }

    @Override
    public XmlCtrl$XmlHandlingInfo createXmlInfo() {
      return new ExtendedXmlInfo();
    }

    public class InnerList extends DataContentXmlPrimItem<Integer, ContImageDataList.ContImageInfo>.PrimeItemCreatorList {
      public ImageDataList landscapeImages;
      public ArrayList<ContImageDataList.ContImageInfo> missingImages;
      public ImageDataList portraitImages;

      public InnerList() {
        super();
      }
    }

    public class ExtendedXmlInfo extends ContImageDataList.XmlInfo implements LoadCtrl$PostItemLoadingAction {

      public ExtendedXmlInfo() {
        super();
      }

      @Override
      public boolean onPostLoadingAction(String listName, Object loadedItem) {
        // Splits only the list named "prime". An item goes to landscape or portrait if its local
        // file exists, to missingImages if it has a URL, and is otherwise only logged.
        if (listName.equals("prime") && loadedItem instanceof InnerList) {
          InnerList primeList = (InnerList) loadedItem;
          ImageDataSubList landscapeImages = new ImageDataSubList(ExtendedContImageDataList.this);
          ImageDataSubList portraitImages = new ImageDataSubList(ExtendedContImageDataList.this);
          ArrayList<ContImageDataList.ContImageInfo> missingImages = new ArrayList<>();
          for (int i=0; i<primeList.size(); i++) {
            ContImageDataList.ContImageInfo info = primeList.valueAt(i);
            if (new File(info.getFilePath()).exists()) {
              String filePath = info.getFilePath();
              float aspectRatio;
              // SVG files use the document's aspect ratio; a parse or open failure falls back to
              // 1, which sorts the image as portrait.
              if (filePath.endsWith("svg")) {
                try {
                  File file = new File(filePath);
                  aspectRatio = SVG.getFromInputStream(new FileInputStream(file)).getDocumentAspectRatio();
                } catch (SVGParseException e) {
                  Debug.printException(e);
                  aspectRatio = 1f;
                } catch (FileNotFoundException e) {
                  Debug.printException(e);
                  aspectRatio = 1f;
                }
              } else {
                // only read the image size
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                aspectRatio = (float) options.outWidth / options.outHeight;
              }
              // Threshold 1.3: a 1600×900 image gives 1.78 and goes to landscape, while 1200×1000
              // gives 1.2 and goes to portrait, as does a square image.
              if (aspectRatio > 1.3f) {
                landscapeImages.add(info);
              } else {
                portraitImages.add(info);
              }
            } else if (info.mUrl != null) {
              info.getFilePath();
              missingImages.add(info);
            } else {
              Debug.printError("Some images are not in local cache and we don't know there url. Please reload publication " + mChapterIdent);
            }
          }
          String landscapeInfo = "Found image landscape " + landscapeImages;
          String portraitInfo = "Found image portrait " + portraitImages;
          primeList.landscapeImages = landscapeImages;
          primeList.portraitImages = portraitImages;
          // An empty missing list is stored as null, which mImageDataChangeListener treats as
          // nothing to download.
          primeList.missingImages = missingImages.size() <= 0 ? null : missingImages;
        }
        return false;
      }
    }
  }


  /**
   * Downloads images missing in local cache
   */
  public static class ImageDownloader extends WorkerWebDownload {
    public final ArrayList<ContImageDataList.ContImageInfo> mImagesToLoad;
    public final ChapterIdentHelper$ChapterIdentificationBase mChpIdent;
    public final WeakReference<ContImageController> mTarget;

    /**
     * Captures the controller's current ident. The controller is held weakly, so a pending
     * download does not keep it alive.
     */
    public ImageDownloader(ArrayList<ContImageDataList.ContImageInfo> imagesToLoad, ContImageController target) {
      mImagesToLoad = imagesToLoad;
      mTarget = new WeakReference<>(target);
      mChpIdent = target.mContentIdent;
      addAction(new LoaderActions$ActionOnAllTaskFinished() {
        @Override
        public void onFinished(BaseTreadedLoader loader, ProgressStatusListener progressListener) {
          final ImageDownloader worker = (ImageDownloader)loader;
          // Reloads only if the controller still exists and still shows the same ident, so the
          // newly saved files get split into the sliders; a finished download for an older chapter
          // is ignored.
          ContImageController controller = mTarget.get();
          if (controller != null && controller.mContentIdent == mChpIdent) {
            controller.reloadImageData();
          }
        }
      });
    }

    @Override
    public ArrayList<DownloadJob> getTaskList(ProgressUpdate progressListener) {
      ArrayList<DownloadJob> tasks = new ArrayList<>();
      for (int i=0; i<mImagesToLoad.size(); i++) {
        // Prefixes each image's relative mUrl with the site host and saves the file to the same
        // path the split checks, so the next load finds it.
        String url = "https://wol.jw.org" + mImagesToLoad.get(i).mUrl;
        tasks.add(new DownloadJobImpl(url, mImagesToLoad.get(i).getFilePath()));
      }
      return tasks;
    }
  }

  /**
   * Holds a queued jump: isLoading treats a non-null mLastJumper as busy, and SmoothChangeRunnable
   * clears it when it runs. The Handler is tied to the looper of the thread that creates the
   * controller.
   */
  public class SmoothChanger {
    public Runnable mLastJumper;
    public final Handler mDelayedImageChange = new Handler();
  }


  /**
   * Creates the full-screen dialog on the first tap and reuses it after that.
   */
  public final ContImageAdapter.ImageClickListener mImageClick = new ContImageAdapter.ImageClickListener() {
    @Override
    public void onClick(int position, View view) {
      if (mFullScreenDialog == null) {
        mFullScreenDialog = new FullScreenDialog(MainActivity.getActivity());
      }
      mFullScreenDialog.show(position, view);
    }
  };

  public class FullScreenDialog extends Dialog {
    public ContImageFullscreenSlider mSlider;
    public ContImageAdapter.ImageClickListener mDismissClick = new ContImageAdapter.ImageClickListener() {
      @Override
      public void onClick(int position, View view) {
        dismiss();
      }
    };

    /**
     * A tap on the slider, caught by its own tap detection, or on the window's root view dismisses
     * the dialog. The item animator is switched off, so data changes appear without item
     * animations.
     */
    public FullScreenDialog(Context context) {
      super(context, android.R.style.Theme_Translucent_NoTitleBar);
      mSlider = new ContImageFullscreenSlider(context);
      mSlider.setImageClickListener(mDismissClick);
      FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      lparams.gravity = Gravity.CENTER;
      mSlider.setItemAnimator(null);
      setContentView(mSlider, lparams);
      getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(210, 0, 0, 0)));
      getWindow().getDecorView().getRootView().setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          dismiss();
        }
      });
    }

    /**
     * @param position is expected to be the id of that item (as known through getItemIdAt(int position)). If < 0 it is ignored
     * @param fromView view where zoom animation should start
     */
    public void show(int position, View fromView) {
      if (fromView != null && AppSettingsRoutines.isAnimationsEnabled()) {
        int[] cords = new int[2];
        fromView.getLocationOnScreen(cords);

        int maxDimension = HelperRoutines.getScreenWidth(getContext());
        // factor is the view width over the screen width. For example, a 360 px thumbnail on a
        // 1080 px screen gives 1/3, so the slider grows from a third of its size to full size,
        // pivoting at its top-left corner.
        float factor = 1f/((float)maxDimension/fromView.getWidth());
        AnimationSet animSet = new AnimationSet(true);
        final ScaleAnimation scaler = new ScaleAnimation(factor, 1f, factor, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0, ScaleAnimation.RELATIVE_TO_SELF, 0);
        // Starts at the view's on-screen x and at its y minus its height, and slides to the
        // slider's own position over 800 ms together with the scale.
        final TranslateAnimation anim = new TranslateAnimation(ScaleAnimation.ABSOLUTE, cords[0], ScaleAnimation.RELATIVE_TO_SELF, 0, ScaleAnimation.ABSOLUTE, cords[1]-fromView.getHeight(), ScaleAnimation.RELATIVE_TO_SELF, 0);
        scaler.setDuration(800);
        anim.setDuration(800);
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.addAnimation(anim);
        animSet.addAnimation(scaler);
        mSlider.setAnimation(animSet);
        getWindow().setWindowAnimations(R.style.dialog_animation_fade);
      }
      ContImageAdapter adapter = mSlider.getAdapter();
      // A negative position opens at the first image; otherwise the id is turned into an index in
      // mAllImages. The dialog shows the whole list, not the split by ratio.
      int goToIndex = position>=0 ? mAllImages.getItemIndex(position) : 0;
      // The adapter is created on the first show and uses mDismissClick, so tapping an image
      // closes the dialog.
      if (adapter == null) {
        adapter = new ContImageAdapter(mDismissClick, null);
        mSlider.setAdapter(adapter);
      }
      adapter.mImageDataList = mAllImages;
      adapter.mStylingInfo = mStylingInfo;
      adapter.notifyDataSetChanged();
      mSlider.scrollToPosition(goToIndex);
      show();
    }

  }

  /**
   * Scrolls every slider to the first image linked to one of the given paragraphs
   */
  public class SmoothChangeRunnable implements Runnable {
    private final SmoothChanger mChanger;
    private final int[] visibleParagraphIds;

    public SmoothChangeRunnable(SmoothChanger changer, int[] visibleParagraphIds) {
      mChanger = changer;
      this.visibleParagraphIds = visibleParagraphIds;
    }

    @Override
    public void run() {
      // Clearing this first marks the jump as done for isLoading, even for sliders that are
      // skipped below.
      mChanger.mLastJumper = null;
      for (int i = 0; i < mContentImageViews.size(); i++) {
        ContImageSlider imageView = mContentImageViews.get(i).slider;
        ContImageAdapter adapter = imageView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
          // no data
          continue;
        }
        // paraIdIndex ends as the first image linked to the earliest paragraph in
        // visibleParagraphIds; images with mLinkedTo -1 count as linked to paragraphs 0 and 1.
        int paraIdIndex = -1;
        int curPosition = imageView.mLayoutManager.findFirstCompletelyVisibleItemPosition();
        forLoop:
        for (int j = 0; j < visibleParagraphIds.length; j++) {
          int paraId = visibleParagraphIds[j];
          ImageDataList imageList = adapter.mImageDataList;
          for (int imageIndex = 0; imageIndex < imageList.size(); imageIndex++) {
            int linkedTo = imageList.getItemAt(imageIndex).mLinkedTo;
            // Example: with visible ids {5, 6} and images linked {-1, 6, 9}, 5 matches nothing and
            // 6 matches index 1, so the slider scrolls to 1 unless index 1 is already the first
            // completely visible item.
            if (paraId == linkedTo || (linkedTo == -1 && (paraId == 0 || paraId == 1))) {
              paraIdIndex = imageIndex;
              break forLoop;
            }
          }
        }
        if (paraIdIndex >= 0) {
          // found
          if (paraIdIndex == curPosition) {
            // already selected
          } else {
            imageView.smoothScrollToPosition(paraIdIndex);
          }
        }
      }
    }
  }

}
