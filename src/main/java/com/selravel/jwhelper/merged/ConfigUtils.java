/*
 * Collects static helpers of several kinds: a permission check, lookup of ACRA plugin
 * configurations, array and string conversion, navigation and equality of library idents,
 * directional focus geometry on rectangles, a Glide module class check, construction of
 * publication and book idents, and resource and URL helpers. No fields are kept, so the helpers
 * share no state and need no call order. Several form chains: getBookParent and
 * getParentPublicationIdent walk up through getParentLibraryItemIdent and getPrimaryChpIdent;
 * isLibraryIdentEqual defers to isChapterIdentEqual and then isSameChp; beamBeats builds on
 * beamsOverlap and majorAxisDistance. The class itself is abstract, with empty animation start and
 * cancel callbacks and two abstract font callbacks for subclasses.
 */
package com.selravel.jwhelper.merged;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.res.ColorStateListInflaterCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.DifferentialMotionFlingController$$ExternalSyntheticLambda0;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.selravel.jwhelper.library.ChpIdentList;
import com.selravel.jwhelper.library.LibraryException;
import com.selravel.jwhelper.library.ident.BibleChapterIdent;
import com.selravel.jwhelper.library.ident.BookIdentKey;
import com.selravel.jwhelper.library.ident.CatType;
import com.selravel.jwhelper.library.ident.CatType.PubNameSuffix;
import com.selravel.jwhelper.library.ident.ChpIdentByKeyWithParent;
import com.selravel.jwhelper.library.ident.ChpKeyIdent;
import com.selravel.jwhelper.library.ident.ContentIdent;
import com.selravel.jwhelper.library.ident.IdentFactory$BookIdentKeyImp;
import com.selravel.jwhelper.library.ident.IdentFactory$CatParentKeyImpl;
import com.selravel.jwhelper.library.ident.IdentFactory$PubIdentKeyImpl;
import com.selravel.jwhelper.library.ident.IdentFactory$YearlistIdentKeyImpl;
import com.selravel.jwhelper.library.ident.LibraryItemIdent;
import com.selravel.jwhelper.library.ident.LibraryRootItemIdent;
import com.selravel.jwhelper.library.ident.ParentIdentHolder;
import com.selravel.jwhelper.library.ident.PubType;
import com.selravel.jwhelper.library.ident.PublicationIdentKey;
import com.bumptech.glide.load.DataSource$IntEnumAndStringHelpers;
import com.bumptech.glide.module.GlideModule;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.acra.ACRA;
import org.acra.config.Configuration;
import org.acra.config.CoreConfiguration;
import org.joda.time.LocalDate$ThrowHelper;

/**
 * ACRA configuration helper class.
 *
 */
public abstract class ConfigUtils implements ViewPropertyAnimatorListener {
	
	public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            DifferentialMotionFlingController$$ExternalSyntheticLambda0.nullPointer("permission must be non-null");
            return 0;
        }
        // Below API 33, POST_NOTIFICATIONS is not a runtime permission, so the answer comes from
        // whether the user has notifications enabled for the app.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, permission)) {
            final NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            return notificationManagerCompat.areNotificationsEnabled() ? PackageManager.PERMISSION_GRANTED
                    : PackageManager.PERMISSION_DENIED;
        }
        // Checked against this process's own pid and uid, so the result reflects what the app
        // itself was granted.
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }
	
	/**
	 * Returns the first registered plugin configuration whose class is pluginClass or a subclass
	 * of it, in the order the core configuration lists them, or null when none matches.
	 */
	public static final Configuration findPluginConfiguration(CoreConfiguration config, Class pluginClass) {
        for (Configuration c : config.getPluginConfigurations()) {
            if (pluginClass.isAssignableFrom(c.getClass())) {
                return c;
            }
        }
        return null;
    }

    public static final Configuration getPluginConfiguration(CoreConfiguration config, Class pluginClass) {
        Configuration result = findPluginConfiguration(config, pluginClass);
        if (result == null) {
            // The helper is given a message that names the missing class.
            LocalDate$ThrowHelper.illegalArgument(pluginClass.getName() + " is no registered configuration");
        }
        return result;
    }
	
	/**
     * Converts byte array to hex string.
     *
     * @param bytes
     *            the byte array
     * @return hex string
     */
    public static String byteArrayToHexString(final byte[] bytes) {
        // Each byte yields exactly two lower-case hex digits, so the capacity is twice the length;
        // e.g. {0x0A, -1} gives "0aff", because %x formats a negative Byte as its unsigned value.
        final StringBuilder sb = new StringBuilder(bytes.length << 1);
        for (int i = 0; i < bytes.length; i++) {
            sb.append(String.format("%02x", bytes[i]));
        }

        return sb.toString();
    }
    
    /**
     * An int[] is widened into a new long[], and a long[] is returned as the same array instance.
     * Any other Serializable, and null, give null.
     */
    public static long[] convertToLongArray(final Serializable intArray) {
    	if (intArray instanceof int[]) {
	        final int[] intInput = (int[]) intArray;
	        final long[] longOutput = new long[intInput.length];
	        for (int i=0; i<intInput.length; i++) {
	        	longOutput[i] = intInput[i];
	        }
	        return longOutput;
    	} else if (intArray instanceof long[]) {
    		return (long[]) intArray;
    	} else {
    		return null;
    	}
    }

    /**
     * Orders null before any non-null value. The identity check makes two nulls, or the same
     * object, equal without calling compareTo.
     */
    public static int compareValues(Comparable first, Comparable second) {
    	if (first == second) {
    		return 0;
    	}
    	if (first == null) {
    		return -1;
    	}
    	if (second == null) {
    		return 1;
    	}
    	return first.compareTo(second);
    }
    
    /**
     * Walks up the ident tree until it reaches an ident of classTyp, which may be the starting
     * root ident itself. A chapter list is first replaced by its first chapter. A chapter that
     * knows its parent starts the walk at that parent, while a bare chapter key has no parent and
     * yields null. Null input also yields null. The instanceof checks run in order, so an ident
     * matching several types takes the earlier branch.
     */
    public static LibraryRootItemIdent getParentLibraryItemIdent(Class classTyp, LibraryItemIdent ident) {
		LibraryRootItemIdent curIdent= null;
		if (ident != null) {
			if (ident instanceof ChpIdentList) {
				ident = getPrimaryChpIdent((ContentIdent)ident);
			}
			if (ident instanceof ChpIdentByKeyWithParent) {
				curIdent= ((ChpIdentByKeyWithParent)ident).getParentIdent();
			} else if (ident instanceof LibraryRootItemIdent) {
				curIdent= (LibraryRootItemIdent)ident;
			} else if (ident instanceof ChpKeyIdent) {
				return null;
			} else {
				DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(ident, "Ident not handleable ");
				return null;
			}
			// The loop ends on a match or when a parent is null, so reaching the top of the tree
			// without a match returns null.
			while (curIdent != null && !classTyp.isInstance(curIdent)) {
				if (curIdent instanceof ParentIdentHolder) {
					curIdent= ((ParentIdentHolder)curIdent).getParentIdent();
				} else {
					DifferentialMotionFlingController$$ExternalSyntheticLambda0.illegalState(curIdent, "No ParentIdentHolder ");
					return null;
				}
				
			}
		}
		return curIdent;
	}
    
	public static boolean isYearParent(BookIdentKey bookKey) {
		String intName= bookKey.getIntName();
		// intName is the receiver of equals, so a null internal name throws NullPointerException
		// rather than giving false.
		return intName.equals(CatType.WATCHTOWER.appIntName)
				|| intName.equals(CatType.AWAKE.appIntName)
				|| intName.equals(CatType.MWB.appIntName)
				|| intName.equals(CatType.KM.appIntName)
				;
	}

	public static ChpKeyIdent getPrimaryChpIdent(ContentIdent ident) {
		ChpKeyIdent primaryIdent = null;
		if (ident instanceof ChpIdentList) {
			ChpIdentList infoList = (ChpIdentList)ident;
			// The first entry, at index 0, stands in for the whole list.
			primaryIdent = infoList.chpIdentAt(0);
		} else if (ident instanceof ChpKeyIdent) {
			primaryIdent = (ChpKeyIdent) ident;
		}
		return primaryIdent;
	}
	
	public static PublicationIdentKey getParentPublicationIdent(LibraryItemIdent ident) {
		return (PublicationIdentKey) getParentLibraryItemIdent(PublicationIdentKey.class, ident);
	}

	public static BookIdentKey getBookParent(LibraryItemIdent ident) {
		return (BookIdentKey) getParentLibraryItemIdent(BookIdentKey.class, ident);
	}
	
	public static boolean isChapterIdentEqual(ChpKeyIdent chpIdent, Object other) {
		boolean isEqual= false;
		if (chpIdent != null && other instanceof LibraryItemIdent) {
			LibraryItemIdent otherIdent= (LibraryItemIdent) other;
			// Unlike the root comparison in isLibraryIdentEqual, the whole Locale must match here,
			// including country and variant, not just the language.
			isEqual= isSameChp(chpIdent, otherIdent)
					&& chpIdent.getLocale().equals(otherIdent.getLocale());
		}
		return isEqual;
	}
	
	public static boolean isLibraryIdentEqual(LibraryItemIdent thisIdent, LibraryItemIdent other) {
		 boolean equal= false;
		 if (thisIdent != null && other != null) {
			// Two root idents are equal when their locale languages and internal names match, and
			// a null internal name never matches. A chapter ident is compared as a chapter. Any
			// other combination, such as a root against a chapter, is unequal.
			if (thisIdent instanceof LibraryRootItemIdent && other instanceof LibraryRootItemIdent) {
				 LibraryRootItemIdent thisRoot= (LibraryRootItemIdent) thisIdent;
				 LibraryRootItemIdent otherRoot= (LibraryRootItemIdent) other;
				 equal = thisRoot.getLocale().getLanguage().equals(otherRoot.getLocale().getLanguage())
						 && thisRoot.getIntName() != null && thisRoot.getIntName().equals(otherRoot.getIntName());
			 } else if (thisIdent instanceof ChpKeyIdent) {
				 equal= isChapterIdentEqual((ChpKeyIdent)thisIdent, other);
			 }
		 }
		 return equal;
	}
	
	public static boolean isSameChp(ChpKeyIdent thisIdent, LibraryItemIdent other) {
		boolean theSame= false;
		// Bible chapters are compared by book index and chapter number. In every other case both
		// idents must be chapter keys with equal chapter keys, and that includes a Bible chapter
		// compared with a non-Bible chapter key.
		if (thisIdent instanceof BibleChapterIdent && other instanceof BibleChapterIdent) {
			BibleChapterIdent thisBible= (BibleChapterIdent) thisIdent;
			BibleChapterIdent otherBible= (BibleChapterIdent) other;
        	theSame= thisBible.bookIdx == otherBible.bookIdx && thisBible.chapter == otherBible.chapter;
		} else if (thisIdent != null && other instanceof ChpKeyIdent) {
			theSame= thisIdent.getChapterKey().equals(((ChpKeyIdent)other).getChapterKey());
		}
		return theSame;
	}
	
    /**
     * Distance between the centres on the axis perpendicular to the move. For example, with
     * FOCUS_DOWN, a source with left 0 and width 100 has centre 50, and a dest with left 80 and
     * width 40 has centre 100, giving 50.
     */
    public static int minorAxisDistance(int direction, Rect source, Rect dest) {
	    switch (direction) {
		    case View.FOCUS_UP:
		    case View.FOCUS_DOWN:
		    	int sourceCenter1 = source.left + source.width() / 2;
		    	int destCenter1 = dest.left + dest.width() / 2;
		    	return Math.abs(sourceCenter1 - destCenter1);
		    case View.FOCUS_LEFT:
		    case View.FOCUS_RIGHT:
		    	int sourceCenter = source.top + source.height() / 2;
		    	int destCenter = dest.top + dest.height() / 2;
		    	return Math.abs(sourceCenter - destCenter);
		    default:
		    	LocalDate$ThrowHelper.illegalArgument("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
		    	return 0;
	    }
    }
    public static boolean beamBeats(int direction, Rect source, Rect rect1, Rect rect2) {
	    final boolean rect1InSrcBeam = beamsOverlap(direction, source, rect1);
	    final boolean rect2InSrcBeam = beamsOverlap(direction, source, rect2);
	
	    // if rect1 isn't exclusively in the src beam, it doesn't win
	    if (rect2InSrcBeam || !rect1InSrcBeam) {
		    return false;
	    }
	
	    // we know rect1 is in the beam, and rect2 is not
	
	    // if rect2 does not lie in the direction of the source, rect1 wins.
	    switch (direction) {
		    case View.FOCUS_LEFT:
		    	// rect2 still extends past the source's leading edge, so it is not truly in the
		    	// direction of travel and rect1 wins.
		    	if (source.left < rect2.right) {
		    		return true;
		    	}
		    	break;
		    case View.FOCUS_RIGHT:
		    	if (source.right > rect2.left) {
		    		return true;
		    	}
		    	break;
		    case View.FOCUS_UP:
		    	if (source.top < rect2.bottom) {
		    		return true;
		    	}
		    	break;
		    case View.FOCUS_DOWN:
		    	if (source.bottom > rect2.top) {
		    		return true;
		    	}
		    	break;
		    default:
		    	LocalDate$ThrowHelper.illegalArgument("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
		    	return false;
	    }
	
	    // for horizontal directions, being exclusively in beam always wins
	    if ((direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT)) {
		    return true;
	    }
	
	    // for vertical directions, beams only beat up to a point:
	    // now, as long as rect2 isn't completely closer, rect1 wins
	    // e.g for direction down, completely closer means for rect2's top
	    // edge to be closer to the source's top edge than rect1's bottom edge.
	    // distance from the source to the far edge of rect2
	    int rect2FarEdgeDistance = direction == View.FOCUS_UP
			    ? source.top - rect2.top
			    : rect2.bottom - source.bottom;
	    // Example for FOCUS_DOWN: the source bottom is 100, rect1 top is 150 (major distance 50),
	    // and rect2 runs from 110 to 140 (far edge distance 40). Since 50 < 40 is false, rect1
	    // loses. The floor of 1 lets a rect1 at distance 0 still win when rect2's far edge is at
	    // or behind the source edge.
	    return majorAxisDistance(direction, source, rect1)
			    < Math.max(1, rect2FarEdgeDistance);
    }
    public static boolean beamsOverlap(int direction, Rect rect1, Rect rect2) {
	    switch (direction) {
		    case View.FOCUS_LEFT:
		    case View.FOCUS_RIGHT:
		        // Uses inclusive comparisons, so rectangles that only touch at an edge still count
		        // as overlapping beams.
		        return (rect2.bottom >= rect1.top) && (rect2.top <= rect1.bottom);
		    case View.FOCUS_UP:
		    case View.FOCUS_DOWN:
		        return (rect2.right >= rect1.left) && (rect2.left <= rect1.right);
		    default:
		    	LocalDate$ThrowHelper.illegalArgument("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
		    	return false;
	    }
    }
    /**
     * dest must lie further in the direction of travel. For FOCUS_LEFT, its left edge has to be
     * left of the source's left edge, and either its right edge is left of the source's right edge
     * or dest lies wholly past the source's left edge.
     */
    public static boolean isCandidate(int direction, Rect source, Rect dest) {
	    switch (direction) {
		    case View.FOCUS_LEFT:
		        return (source.right > dest.right || source.left >= dest.right)
		                && source.left > dest.left;
		    case View.FOCUS_RIGHT:
		        return (source.left < dest.left || source.right <= dest.left)
		                && source.right < dest.right;
		    case View.FOCUS_UP:
		        return (source.bottom > dest.bottom || source.top >= dest.bottom)
		                && source.top > dest.top;
		    case View.FOCUS_DOWN:
		        return (source.top < dest.top || source.bottom <= dest.top)
		                && source.bottom < dest.bottom;
		    default:
		        LocalDate$ThrowHelper.illegalArgument("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
		        return false;
	    }
    }
    public static int majorAxisDistance(int direction, Rect source, Rect dest) {
	    // This is with respect to the beam: how far the source is away from the candidate
	    // along the direction of the focus movement.
	    switch (direction) {
		    case View.FOCUS_LEFT:
		        // Clamped at 0, so a dest that overlaps the source along the move axis has no gap
		        // rather than a negative one.
		        return Math.max(0, source.left - dest.right);
		    case View.FOCUS_RIGHT:
		        return Math.max(0, dest.left - source.right);
		    case View.FOCUS_UP:
		        return Math.max(0, source.top - dest.bottom);
		    case View.FOCUS_DOWN:
		        return Math.max(0, dest.top - source.bottom);
		    default:
		    	LocalDate$ThrowHelper.illegalArgument("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
		        return 0;
	    }
    }

	/**
	 * Only validates the named class: it must load, have a no-argument declared constructor that
	 * can be invoked, and produce a GlideModule. Each reflective failure is rewrapped as a
	 * RuntimeException that names the class.
	 */
	public static void parseModule(String className) {
		Class<?> clazz;
		try {
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
		}

		Object module = null;
		try {
			// getDeclaredConstructor also finds a private constructor, but newInstance on it then
			// fails with IllegalAccessException, which ends up wrapped as well.
			Constructor<?> constructor = clazz.getDeclaredConstructor();
			module = constructor.newInstance();
		} catch (InstantiationException e) {
			throwInstantiateGlideModuleException(clazz, e);
		} catch (IllegalAccessException e) {
			throwInstantiateGlideModuleException(clazz, e);
		} catch (NoSuchMethodException e) {
			throwInstantiateGlideModuleException(clazz, e);
		} catch (InvocationTargetException e) {
			throwInstantiateGlideModuleException(clazz, e);
		}
		if (!(module instanceof GlideModule)) {
			throw new RuntimeException("Expected instanceof GlideModule, but found: " + module);
		}
	}
	public static void throwInstantiateGlideModuleException(Class clazz, ReflectiveOperationException e) {
		throw new RuntimeException("Unable to instantiate GlideModule implementation for " + clazz, e);
	}

	/**
	 * Builds the ident and infers its parent chain from the category of intName. Annual items
	 * become publication, then year list, then category book. Any other known category is placed
	 * under the book of CatType.TRACTS. An unknown category leaves the parent null. If the lookup
	 * throws LibraryException, the parent is not assigned, but the ident is still returned.
	 */
	public static IdentFactory$PubIdentKeyImpl createPubIdent(String intName, Locale locale) {
		IdentFactory$PubIdentKeyImpl resultIdent = new IdentFactory$PubIdentKeyImpl(intName, locale);
		try {
			CatType catType = PublicationIdentKey.getCat(intName);
			LibraryRootItemIdent parentIdent = null;
			if (catType != null) {
				if (catType.isAnnualItem) {
					String bookKey = catType.appIntName;
					IdentFactory$BookIdentKeyImp reducedParent = new IdentFactory$BookIdentKeyImp(
							bookKey, locale);
                    String yearStr = String.valueOf(PublicationIdentKey.getYear(intName));
					parentIdent = new IdentFactory$YearlistIdentKeyImpl(
							yearStr, locale, reducedParent);
				} else {
					String bookKey = CatType.TRACTS.appIntName;
					parentIdent = new IdentFactory$BookIdentKeyImp(bookKey, locale);
				}
			}
			resultIdent.parent = parentIdent;
		} catch (LibraryException e) {
			// unknown cat, cannot determine level 0 parent
		}
		return resultIdent;
	}
	
	/**
	 * Builds the internal name as the suffix followed by a yyyyMMdd date. For 12 issues a year the
	 * calendar date is used as is.
	 */
	public static IdentFactory$PubIdentKeyImpl createPubIdent(GregorianCalendar issueDate, PubNameSuffix nameSuffix, IdentFactory$YearlistIdentKeyImpl parent) {
		String suffix = (nameSuffix != null) ? nameSuffix.pubNameSuffix() : "";
		int yearTotal = CatType.getItemPerYear(issueDate.get(Calendar.YEAR), nameSuffix);
		if (yearTotal != 12) {
			int monthIdx = issueDate.get(Calendar.MONTH);
			// Example: with 6 issues a year, monthPerIssue is 2. A month index of 4 passes the
			// check and is replaced by 4/2 = 2, so MM becomes "03" and holds the issue's ordinal,
			// not its calendar month.
			int monthPerIssue = 12 / yearTotal;
			if (monthIdx % monthPerIssue != 0) {
				LocalDate$ThrowHelper.illegalState(DataSource$IntEnumAndStringHelpers.concat("Invalid issue date, this year has only ",
					yearTotal, monthPerIssue, " issue per year but calculated issue number was "));
				return null;
			} else {
				issueDate = new GregorianCalendar(issueDate.get(Calendar.YEAR), monthIdx/monthPerIssue, issueDate.get(Calendar.DATE));
			}
		}
		// English locale keeps the date digits ASCII whatever the device locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
		String intName = suffix + sdf.format(issueDate.getTime());
		// The ident takes its locale from parent, so parent must not be null.
		IdentFactory$PubIdentKeyImpl curIdent = new IdentFactory$PubIdentKeyImpl(intName, parent.locale);
		curIdent.parent = parent;
		return curIdent;
	}
	
	public static IdentFactory$BookIdentKeyImp createBookIdent(PubType pubType, Locale locale) {
		String bookIntName = null;
		// All three WT publication types share one category book. Types not listed here give null.
		if (pubType == PubType.PUB_TYPE_WT_PUBLIC || pubType == PubType.PUB_TYPE_WT_STUDY || pubType == PubType.PUB_TYPE_WT_STUDY_SIMPLIFIED) {
			bookIntName = CatType.WATCHTOWER.appIntName;
		} else if (pubType == PubType.PUB_TYPE_G) {
			bookIntName = CatType.AWAKE.appIntName;
		} else if (pubType == PubType.PUB_TYPE_MWB) {
			bookIntName = CatType.MWB.appIntName;
		} else if (pubType == PubType.PUB_TYPE_BOOKS) {
			bookIntName = CatType.BOOKS.appIntName;
		} else if (pubType == PubType.PUB_TYPE_TRACTS) {
			bookIntName = CatType.TRACTS.appIntName;
		}
		if (bookIntName != null) {
			return new IdentFactory$BookIdentKeyImp(bookIntName, locale);
		} else {
			return null;
		}
	}

	public static IdentFactory$CatParentKeyImpl createCatParentIdent(Locale locale) {
		if (locale != null) {
			return new IdentFactory$CatParentKeyImpl(locale);
		} else {
			LocalDate$ThrowHelper.illegalState("Locale must not be null");
			return null;
		}
	}

	public static ColorStateList getColorStateList(Context context, int id) {
		// ResourcesCompat caches inflated selectors per resources and theme, and leaves plain
		// colours and failed inflations to the framework.
		return ResourcesCompat.getColorStateList(context.getResources(), id, context.getTheme());
	}

	public static String lenientToString(Object o) {
		if (o == null) {
			return "null";
		}
		try {
			return o.toString();
		} catch (Exception e) {
			// The fallback mirrors Object.toString, class name and identity hash in hex, so a
			// throwing toString cannot break the caller. The result looks like
			// "<com.x.Foo@1b6d3586 threw java.lang.IllegalStateException>".
			String objectToString = o.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(o));
			Logger.getLogger("com.google.common.base.Strings")
					.log(Level.WARNING, "Exception during lenientFormat for " + objectToString, e);
			return "<" + objectToString + " threw " + e.getClass().getName() + ">";
		}
	}

	public static void sendSilentDebugReport(String message, Exception e) {
		// The message is prefixed and e becomes the cause, so the report keeps the original stack
		// trace. A silent exception is reported without stopping the app.
		ACRA.getErrorReporter().handleSilentException(new Exception("Manual report: " + message, e));
	}

	/**
	 * Pixels for a size in dp at the system density, truncated: 50 dp at 2.625 gives 131 px.
	 */
	public static int convertDpInPx(int value) {
		return (int) (value * Resources.getSystem().getDisplayMetrics().density);
	}

	public static String toAbsWolUrl(String url) {
		// Any URL starting with "http", which includes "https", is kept. Anything else is treated
		// as a path and appended to the base. A null url throws NullPointerException.
		return url.startsWith("http") ? url : serverUrl("https://wol.jw.org") + url;
	}

	/**
	 * The given server URL (library site or the app's own servers) with its scheme and host replaced by
	 * the system property "jwhelper.server" when that is set, e.g. to a stand-in on this machine.
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("jwhelper.server");
		return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
	}

	@Override
	public void onAnimationStart(View view) { }

	@Override
	public void onAnimationCancel(View view) { }

	/**
	 * Subclasses must supply both font callbacks, the failure one with its reason code and the
	 * success one with the loaded typeface.
	 */
	public abstract void onFontRetrievalFailed(int reason);

	public abstract void onFontRetrieved(Typeface typeface, boolean flag);
}
