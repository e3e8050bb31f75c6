/*
 * Static helpers grouped in one abstract class. They cover file creation, writing, sharing and
 * recursive deletion; ASCII case-insensitive comparison and strict DER signature checking; list
 * builders and a binary search; serialization descriptor classification; layout group assignment;
 * and the thumbnail selection UI of KitCustomizerActivity. The selection helpers share that
 * activity's static fields and SelectionState: refreshSelection stores the new id,
 * findSelectedItem looks it up among the thumbnails, resetThumbnail restores each thumbnail, the
 * selected one is redrawn with overlays, and setProgressVisible toggles the progress and
 * placeholder views. getMainHandler lazily builds one Handler on the main looper, guarded by LOCK.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.common.util.IOUtils;
import com.google.android.gms.internal.measurement.zzagg;
import com.ralvaria.kolb_general.custom.KitCustomizerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.ECParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public abstract class AppUtils {

  /**
   * Builds baseDir/subDirName/fileName, creating the subdirectory first through ensureDirectory,
   * and returns null when either name is null or empty. Only the directory is created on disk, not
   * the file, and a failed mkdirs is not reported.
   */
  public static File getOrCreateFile(File baseDir, String subDirName, String fileName) {
    if (subDirName != null && !subDirName.isEmpty() && fileName != null && !fileName.isEmpty()) {
      File targetDir = null;
      if (subDirName != null && !subDirName.isEmpty()) {
        targetDir = new File(baseDir, subDirName);
        ensureDirectory(targetDir, false);
      }
      return new File(targetDir, fileName);
    }
    return null;
  }

  /**
   * With replaceExisting true, a plain file sitting at the path is deleted first so that mkdirs
   * can create a directory there. Without the flag, such a file stays and mkdirs is skipped
   * because the path exists. The results of delete and mkdirs are ignored.
   */
  public static void ensureDirectory(File directory, boolean replaceExisting) {
    if (replaceExisting && directory.exists() && !directory.isDirectory()) {
      directory.delete();
    }
    if (!directory.exists()) {
      directory.mkdirs();
    }
  }

  /**
   * Returns false on any IOException from opening or writing the file, and true otherwise; the
   * finally block closes the stream quietly on both paths.
   */
  public static boolean writeBytes(File file, byte[] data) {
    FileOutputStream stream = null;
    try {
      stream = new FileOutputStream(file);
      if (Build.VERSION.SDK_INT >= 34) {
        file.setReadOnly();
      }
      stream.write(data);
      stream.flush();
    } catch (IOException e) {
      return false;
    } finally {
      IOUtils.closeQuietly(stream);
    }
    return true;
  }

  /**
   * Returns the current algorithm unchanged unless it is present and names md5 or sha-1 (compared
   * case-insensitively). In that case it returns a CodecName of the form "md5=<code>" or
   * "sha1=<code>" built from VersionInfo.code, e.g. "SHA-1" with code 3 gives "sha1=3".
   */
  public static HashSpec getCodecInfo() {
    HashSpec info = AlgorithmHolder.current;
    boolean isSupported;
    if (info.isPresent() && (equalsIgnoreCase("md5", (CharSequence) info.get()) || equalsIgnoreCase("sha-1", (CharSequence) info.get()))) {
      isSupported = true;
    } else {
      isSupported = false;
    }
    if (!isSupported) return info;
    StringBuilder sb = new StringBuilder();
    if (isSupported) {
      if (equalsIgnoreCase("md5", (CharSequence) info.get())) {
        sb.append("md5=");
      } else {
        sb.append("sha1=");
      }
      int version = VersionInfo.code;
      sb.append(version);
    }
    String codecName = sb.toString();
    return new CodecName(codecName);
  }

  /**
   * Picks the curve by enum ordinal: 0 gives P-256, 1 gives P-384 and 2 gives P-521, while any
   * later constant throws NoSuchAlgorithmException. Reordering CurveName therefore changes which
   * spec is returned.
   */
  public static ECParameterSpec getCurveSpec(CurveName curveName) throws NoSuchAlgorithmException {
    switch (curveName.ordinal()) {
      case 0: return EcCurves.SPEC_P256;
      case 1: return EcCurves.SPEC_P384;
      case 2: return EcCurves.SPEC_P521;
      default: throw new NoSuchAlgorithmException("curve not implemented:" + String.valueOf(curveName));
    }
  }

  /**
   * Deletes children depth-first before the file itself, because a directory must be empty to be
   * deleted. A missing path returns true; if the file or any child fails, the result is false.
   * hasError keeps one failed child from being masked by later successes. For a plain file,
   * listFiles returns null, so only the final delete runs.
   */
  public static boolean deleteRecursively(File file) {
    if (file.exists()) {
      File[] children = file.listFiles();
      boolean allChildrenDeleted = true;
      if (children != null) {
        boolean hasError = false;
        allChildrenDeleted = true;
        for (File child : children) {
          if (child == null) {
            hasError = true;
            allChildrenDeleted = false;
          } else {
            if (deleteRecursively(child) && !hasError) {
              allChildrenDeleted = true;
            } else {
              allChildrenDeleted = false;
              hasError = true;
            }
          }
        }
      }
      boolean fileDeleted = file.delete();
      if (!fileDeleted || !allChildrenDeleted) return false;
    }
    return true;
  }

  // ASCII-only case-insensitive comparison
  public static boolean equalsIgnoreCase(String expected, CharSequence actual) {
    // actual.length() is read before the identity check, so a null actual throws
    // NullPointerException even when expected is also null.
    int length = actual.length();
    if (actual == expected) return true;
    if (length != expected.length()) return false;
    for (int i = 0; i < length; i++) {
      char a = actual.charAt(i);
      char b = expected.charAt(i);
      if (a != b) {
        char lowerA = (char) ((a | 32) - 97);
        char lowerB = (char) ((b | 32) - 97);
        // Only a is tested for being a letter: if a is a letter and the mapped values match, b
        // must be the same letter in the other case.
        if (lowerA >= '\u001a' || lowerA != lowerB) return false;
      }
    }
    return true;
  }

  /**
   * Puts node into a layout group for one orientation (0 horizontal, anything else vertical). It
   * reuses the group named by the node's stored id, merging root into it; failing that, a
   * LayoutRoot inherits a child's group; failing that, a new group with the next id is created. It
   * then records the group id on the node and hands the group to that orientation's anchors plus
   * the center anchor.
   */
  public static LayoutGroup assignGroup(LayoutNode node, int orientation, ArrayList groups, LayoutGroup root) {
    int groupId;
    if (orientation == 0) {
      groupId = node.horizontalGroupId;
    } else {
      groupId = node.verticalGroupId;
    }
    // -1 means the node has no group yet in this orientation.
    if (groupId != -1) {
      if (root != null && groupId == root.id) {
        return root;
      }
      int i = 0;
      while (true) {
        if (i >= groups.size()) break;
        LayoutGroup g = (LayoutGroup) groups.get(i);
        if (g.id == groupId) {
          // When the caller's root differs from the node's existing group, root's contents move
          // into g and root leaves the list, so the two groups merge into g.
          if (root != null) {
            root.moveTo(orientation, g);
            groups.remove(root);
          }
          root = g;
          break;
        }
        i++;
      }
    }
    if (root == null) {
      if (node instanceof LayoutRoot) {
        LayoutRoot layoutRoot = (LayoutRoot) node;
        int foundGroupId = -1;
        // For a LayoutRoot without a group, the first child that has a group id in this
        // orientation decides which existing group is reused.
        for (int i = 0; i < layoutRoot.childCount; i++) {
          LayoutNode child = layoutRoot.children[i];
          if (orientation == 0 && child.horizontalGroupId != -1) {
            foundGroupId = child.horizontalGroupId;
            break;
          }
          if (orientation == 1 && child.verticalGroupId != -1) {
            foundGroupId = child.verticalGroupId;
            break;
          }
        }
        if (foundGroupId != -1) {
          for (int i = 0; i < groups.size(); i++) {
            LayoutGroup g = (LayoutGroup) groups.get(i);
            if (g.id == foundGroupId) {
              root = g;
              break;
            }
          }
        }
      }
      if (root == null) {
        root = new LayoutGroup();
        root.widgets = new ArrayList();
        root.results = null;
        root.targetId = -1;
        // nextId is a static counter shared by every call, so each new group gets a fresh id.
        root.id = LayoutGroup.nextId++;
        root.orientation = (byte) orientation;
      }
      groups.add(root);
    }
    // Returning early for an existing member stops a node reached again through its anchors from
    // being added or walked twice.
    if (root.widgets.contains(node)) return root;
    root.widgets.add(node);
    if (node instanceof BarrierNode) {
      BarrierNode barrier = (BarrierNode) node;
      // A barrier's own anchor joins the group in the orientation opposite to the barrier's.
      barrier.anchor.collectGroup(barrier.orientation == 0 ? 1 : 0, root, groups);
    }
    if (orientation == 0) {
      node.horizontalGroupId = root.id;
      node.leftAnchor.collectGroup(orientation, root, groups);
      node.rightAnchor.collectGroup(orientation, root, groups);
    } else {
      node.verticalGroupId = root.id;
      node.topAnchor.collectGroup(orientation, root, groups);
      node.baselineAnchor.collectGroup(orientation, root, groups);
      node.bottomAnchor.collectGroup(orientation, root, groups);
    }
    node.centerAnchor.collectGroup(orientation, root, groups);
    return root;
  }

  /**
   * An empty list collapses to the shared c71.a and a one-element list to an immutable singleton;
   * a larger list is returned as the same instance.
   */
  public static final List collapseList(List list) {
    switch (list.size()) {
      case 0: return c71.a;
      case 1: return singletonList(list.get(0));
      default: return list;
    }
  }

  /**
   * Selects the thumbnail whose id equals newIndex and redraws it with overlays. If none matches,
   * only selectedId changes. Progress is the item's level scaled to a percent, e.g. 0.42 gives 42.
   */
  public static void refreshSelection(int newIndex, Context context) {
    KitCustomizerActivity.selectedId = newIndex;
    ProgressThumb item = findSelectedItem();
    if (item == null) return;
    KitCustomizerActivity.progress = (int) (item.level * 100.0f);
    SelectionState.selectedId = 0;
    // Every thumbnail, including the selected one, is reset first, which clears earlier overlays
    // and FrameLayout children. This also hides the progress bar until the end of the method.
    for (ProgressThumb t : (ArrayList<ProgressThumb>) KitCustomizerActivity.thumbnails) {
      ArrayList list = KitCustomizerActivity.thumbnails;
      resetThumbnail(t);
    }
    ProgressThumb selectedItem = findSelectedItem();
    if (selectedItem != null) {
      Integer textColor = selectedItem.id;
      // The getClass() calls have no effect other than throwing NullPointerException when the
      // reference is null.
      textColor.getClass();
      SelectionState.selectedId = textColor;
      View thumbView = selectedItem.imageView;
      thumbView.getClass();
      int width = thumbView.getWidth();
      View thumbView2 = selectedItem.imageView;
      thumbView2.getClass();
      // createBitmap rejects a zero width or height, so the thumbnail view must already be laid
      // out.
      Bitmap bitmap = Bitmap.createBitmap(width, thumbView2.getHeight(), Bitmap.Config.ARGB_8888);
      bitmap.getClass();
      Canvas canvas = new Canvas(bitmap);
      ImageView thumbView3 = selectedItem.imageView;
      thumbView3.getClass();
      // The current image is painted into the bitmap first, so the border and icons are drawn on
      // top of it.
      Drawable drawable = thumbView3.getDrawable();
      View thumbView4 = selectedItem.imageView;
      thumbView4.getClass();
      int width2 = thumbView4.getWidth();
      View thumbView5 = selectedItem.imageView;
      thumbView5.getClass();
      drawable.setBounds(0, 0, width2, thumbView5.getHeight());
      drawable.draw(canvas);
      Paint paint = new Paint();
      // Opaque black, 5 px wide, dashed 10 px on and 10 px off.
      paint.setColor(-16777216);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(5.0f);
      float[] intervals = {10.0f, 10.0f};
      paint.setPathEffect(new DashPathEffect(intervals, 0.0f));
      View thumbView6 = selectedItem.imageView;
      thumbView6.getClass();
      float width3 = thumbView6.getWidth();
      View thumbView7 = selectedItem.imageView;
      thumbView7.getClass();
      canvas.drawRect(0.0f, 0.0f, width3, thumbView7.getHeight(), paint);
      View thumbView8 = selectedItem.imageView;
      thumbView8.getClass();
      // The 30x30 checkmark is drawn at x - 10, so it spans from 40 px to 10 px short of the right
      // edge, 10 px below the top.
      float x = thumbView8.getWidth() - 30.0f;
      View thumbView9 = selectedItem.imageView;
      thumbView9.getClass();
      Resources resources = thumbView9.getContext().getResources();
      Bitmap checkmark = BitmapFactory.decodeResource(resources, 2131231942);
      checkmark.getClass();
      Bitmap tinted = tintWhite(checkmark);
      Bitmap scaled = Bitmap.createScaledBitmap(tinted, 30, 30, false);
      scaled.getClass();
      canvas.drawBitmap(scaled, x - 10.0f, 10.0f, null);
      // A delete icon is drawn in the top-left corner only when DeviceUtils.isDeletable(context)
      // is true.
      if (DeviceUtils.isDeletable(context)) {
        Bitmap deleteIcon = BitmapFactory.decodeResource(resources, 2131231395);
        deleteIcon.getClass();
        Bitmap tintedDelete = tintWhite(deleteIcon);
        Bitmap scaledDelete = Bitmap.createScaledBitmap(tintedDelete, 30, 30, false);
        scaledDelete.getClass();
        canvas.drawBitmap(scaledDelete, 10.0f, 10.0f, null);
      }
      ImageView imageView = selectedItem.imageView;
      imageView.getClass();
      View thumbViewCtx = selectedItem.imageView;
      thumbViewCtx.getClass();
      BitmapDrawable drawableResult = new BitmapDrawable(thumbViewCtx.getContext().getResources(), bitmap);
      imageView.setImageDrawable(drawableResult);
    }
    setProgressVisible(true);
    // progress is an int, so the 0.1f test catches only zero and negative values, which are set to
    // 0.
    if (KitCustomizerActivity.progress <= 0.1f) {
      KitCustomizerActivity.progress = 0;
    }
    ProgressBar progressBar = KitCustomizerActivity.progressBar;
    progressBar.getClass();
    progressBar.setProgress(KitCustomizerActivity.progress);
  }

  public static void throwCountOverflow() {
    throw new ArithmeticException("Count overflow has happened.");
  }

  public static void throwIndexOverflow() {
    throw new ArithmeticException("Index overflow has happened.");
  }

  /**
   * Passes message to ArgChecks.fail only when condition is false.
   */
  public static void checkState(String message, boolean condition) {
    if (condition) return;
    ArgChecks.fail(message);
  }

  /**
   * Returns a new bitmap of the same size in which every pixel is white but keeps the source's
   * alpha, because SRC_IN with a white filter color keeps only the drawn pixels' coverage. The
   * input bitmap is left unchanged.
   */
  public static Bitmap tintWhite(Bitmap bitmap) {
    Bitmap.Config config = bitmap.getConfig();
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    // Falls back to ARGB_8888 when the source reports no config, since createBitmap needs one.
    if (config == null) config = Bitmap.Config.ARGB_8888;
    Bitmap result = Bitmap.createBitmap(width, height, config);
    result.getClass();
    Canvas canvas = new Canvas(result);
    Paint paint = new Paint();
    paint.setColorFilter(new PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_IN));
    canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
    return result;
  }

  /**
   * Follows inline descriptors through element 0 until it reaches one that is not inline or whose
   * kind equals b44.g; a descriptor of that kind goes through Validator.check first.
   * overwriteContext is only null-checked and passed down the recursion.
   */
  public static final x34 unwrapInline(x34 baseDesc, ContextHolder overwriteContext) {
    baseDesc.getClass();
    overwriteContext.getClass();
    DescriptorKind kind = baseDesc.d();
    if (Equality.areEqual(kind, b44.g)) {
      Validator.check(baseDesc);
      return baseDesc;
    }
    if (baseDesc.isInline()) {
      return unwrapInline(baseDesc.h(0), overwriteContext);
    }
    return baseDesc;
  }

  /**
   * Builds the message by appending " must not be null", e.g. "key" becomes "key must not be
   * null", and hands it to lb5.h only when value is null.
   */
  public static void requireNotNullMessage(Object value, String message) {
    if (value != null) return;
    lb5.h(message.concat(" must not be null"));
  }

  public static void requireNotNullArg(Object value) {
    requireNotNull(value, "Argument must not be null");
  }

  public static void requireNotNull(Object value, String message) {
    if (value != null) return;
    lb5.h(message);
  }

  /**
   * Offers the file to other apps through the system chooser as a content URI. The package name
   * plus ".provider" must match a FileProvider the app declares, and getUriForFile throws for
   * files outside its configured paths. Any such exception is only logged.
   */
  public static void shareFile(Context context, File file) {
    try {
      String authority = context.getPackageName() + ".provider";
      Uri fileUri = FileProvider.getUriForFile(context, authority, file);
      Intent intent = new Intent("android.intent.action.SEND");
      intent.setType("*/*");
      intent.putExtra("android.intent.extra.STREAM", fileUri);
      // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read the content
      // URI.
      intent.addFlags(1);
      context.startActivity(Intent.createChooser(intent, ""));
    } catch (Exception e) {
      Log.e("xxx", e.getMessage());
    }
  }

  // Checks that the bytes are a strict DER SEQUENCE of two INTEGERs
  public static boolean isValidDerSignature(byte[] signature) {
    // Eight bytes is the smallest valid form: 30 06 02 01 r 02 01 s.
    if (signature.length < 8) return false;
    // 48 is the DER SEQUENCE tag 0x30.
    if (signature[0] != 48) return false;
    int lengthByte = signature[1] & 255;
    int offset;
    // 129 (0x81) means a long-form length in the next byte, which must be at least 128 because
    // shorter lengths must use the short form. 128 and the other long forms are rejected, so the
    // body is at most 255 bytes.
    if (lengthByte == 129) {
      lengthByte = signature[2] & 255;
      if (lengthByte < 128) return false;
      offset = 2;
    } else {
      if (lengthByte == 128 || lengthByte > 129) return false;
      offset = 1;
    }
    // The declared length must cover exactly the rest of the array after the tag and length bytes.
    if (lengthByte != signature.length - 1 - offset) return false;
    // 2 is the INTEGER tag for r.
    if (signature[offset + 1] != 2) return false;
    int rLength = signature[offset + 2] & 255;
    // rEndOffset is the index of s's tag. With the 8-byte minimum, offset 1 and rLength 1 give
    // rEndOffset 5 and sLengthOffset 6, and totalSigLength is 5 + 2 + 1 = 8.
    int rEndOffset = offset + 3 + rLength;
    int sLengthOffset = rEndOffset + 1;
    if (sLengthOffset >= signature.length) return false;
    if (rLength == 0) return false;
    // Each integer must be non-empty, non-negative (top bit of its first byte clear) and minimal:
    // a leading zero byte is allowed only when the next byte has its top bit set.
    if ((signature[offset + 3] & 255) >= 128) return false;
    if (rLength > 1 && signature[offset + 3] == 0 && (signature[offset + 4] & 255) < 128) return false;
    if (signature[offset + 3 + rLength] != 2) return false;
    int sLength = signature[sLengthOffset] & 255;
    int totalSigLength = rEndOffset + 2 + sLength;
    if (totalSigLength != signature.length) return false;
    if (sLength == 0) return false;
    // The content of s starts at offset + 5 + rLength, two bytes after its tag.
    if ((signature[offset + 5 + rLength] & 255) >= 128) return false;
    if (sLength > 1 && signature[offset + 5 + rLength] == 0 && (signature[offset + 6 + rLength] & 255) < 128) return false;
    return true;
  }

  /**
   * Returns the first thumbnail whose id equals KitCustomizerActivity.selectedId, or null when the
   * list is empty or nothing matches. Thumbnails with a null id never match.
   */
  public static ProgressThumb findSelectedItem() {
    ArrayList items = KitCustomizerActivity.thumbnails;
    if (!items.isEmpty()) {
      ArrayList filteredItems = new ArrayList();
      for (Object element : items) {
        ProgressThumb thumb = (ProgressThumb) element;
        Integer color = thumb.id;
        int targetColor = KitCustomizerActivity.selectedId;
        if (color != null && color.intValue() == targetColor) {
          filteredItems.add(element);
        }
      }
      if (!filteredItems.isEmpty()) {
        return (ProgressThumb) ListUtils.first(filteredItems);
      }
    }
    return null;
  }

  /**
   * Hides the progress UI, restores the thumbnail's original drawable and removes the first
   * FrameLayout sibling in its parent. The parent must be a ConstraintLayout, or the cast throws.
   */
  public static void resetThumbnail(ProgressThumb thumb) {
    setProgressVisible(false);
    ImageView imageView = thumb.imageView;
    imageView.getClass();
    imageView.setImageDrawable(thumb.originalDrawable);
    View thumbView = thumb.imageView;
    thumbView.getClass();
    ViewParent parent = thumbView.getParent();
    parent.getClass();
    ConstraintLayout layout = (ConstraintLayout) parent;
    int childCount = layout.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = layout.getChildAt(i);
      if (child instanceof FrameLayout) {
        layout.removeView(child);
        // Returning right after the removal removes at most one child and avoids walking indexes
        // that have shifted.
        return;
      }
    }
  }

  /**
   * Returns -1 for an empty list.
   */
  public static int lastIndex(List list) {
    list.getClass();
    return list.size() - 1;
  }

  /**
   * Does nothing when rootView is null. Showing makes the root opaque, shows the progress bar
   * (VISIBLE, 0) and hides the placeholder (GONE, 8). Hiding reverses all three and also makes the
   * progress bar non-clickable.
   */
  public static void setProgressVisible(boolean visible) {
    if (visible) {
      View rootView = KitCustomizerActivity.rootView;
      if (rootView == null) return;
      rootView.setAlpha(1.0f);
      View statusView = KitCustomizerActivity.progressBar;
      if (statusView != null) statusView.setVisibility(0);
      View placeholderView = KitCustomizerActivity.placeholderView;
      if (placeholderView != null) placeholderView.setVisibility(8);
    } else {
      View rootView = KitCustomizerActivity.rootView;
      if (rootView == null) return;
      rootView.setAlpha(0.0f);
      View statusView = KitCustomizerActivity.progressBar;
      if (statusView != null) statusView.setVisibility(8);
      View placeholderView = KitCustomizerActivity.placeholderView;
      if (placeholderView != null) placeholderView.setVisibility(0);
      View clickableView = KitCustomizerActivity.progressBar;
      if (clickableView != null) clickableView.setClickable(false);
    }
  }

  /**
   * Returns a new, resizable ArrayList of the elements, built through the ArrayViewList view of
   * the array; arrayListOf below does the same.
   */
  public static ArrayList newArrayList(Object... elements) {
    if (elements.length == 0) return new ArrayList();
    ArrayViewList wrapper = new ArrayViewList(elements, true);
    return new ArrayList(wrapper);
  }

  public static List singletonList(Object element) {
    List list = Collections.singletonList(element);
    return list;
  }

  /**
   * A non-empty array yields a fixed-size list backed by that array, so writes through the list
   * change the array. An empty call yields the shared c71.a.
   */
  public static List listOf(Object... elements) {
    if (elements.length > 0) {
      return Arrays.asList(elements);
    }
    return c71.a;
  }

  public static ArrayList arrayListOf(Object... elements) {
    if (elements.length == 0) return new ArrayList();
    ArrayViewList wrapper = new ArrayViewList(elements, true);
    return new ArrayList(wrapper);
  }

  /**
   * Reads the zzagg held in instance's field at offset. Unless zza() returns true, it stores
   * list.m(newCapacity) back through UnsafeAccess, so later reads of the field see the new list.
   * The capacity doubles the size, or is 10 when empty, e.g. size 6 gives 12.
   */
  public static final zzagg ensureCapacity(long offset, Object instance) {
    zzagg list = (zzagg) UnsafeAccess.getObject(offset, instance);
    if (list.zza()) return list;
    int size = list.size();
    int newCapacity = size == 0 ? 10 : size << 1;
    zzagg newList = list.m(newCapacity);
    UnsafeAccess.putObject(offset, instance, newList);
    return newList;
  }

  /**
   * Searches the whole list, which must be sorted ascending under ComparableUtils.compare. It
   * returns the index of a match, or -(insertion point + 1) when the target is absent: for [1, 3,
   * 5] and target 4, fromIndex ends at 2, giving -3.
   */
  public static int binarySearch(ArrayList list, Comparable target) {
    int fromIndex = 0;
    int toIndex = list.size();
    int size = list.size();
    if (toIndex < 0) {
      ArgChecks.fail(MessageFormatter.surround(toIndex, "fromIndex (0) is greater than toIndex (", ")."));
      return 0;
    }
    if (toIndex > size) {
      IndexChecks.fail(MessageFormatter.interleave("toIndex (", toIndex, ") is greater than size (", size, ")."));
      return 0;
    }
    toIndex--;
    while (fromIndex <= toIndex) {
      // The unsigned shift keeps the midpoint correct even if the sum passes Integer.MAX_VALUE.
      int mid = (fromIndex + toIndex) >>> 1;
      Comparable midVal = (Comparable) list.get(mid);
      int cmp = ComparableUtils.compare(midVal, target);
      if (cmp < 0) {
        fromIndex = mid + 1;
      } else if (cmp > 0) {
        toIndex = mid - 1;
      } else {
        return mid;
      }
    }
    return -(fromIndex + 1);
  }

  /**
   * Decides how a descriptor is written. Polymorphic kinds give POLY_OBJ, list kinds give LIST and
   * other kinds give OBJ. A map gives MAP when its inline-unwrapped key (element 0) has a
   * MapLikeKind or the b44.h kind. Any other key kind throws via ErrorFactory unless
   * allowComplexKeys is set, in which case the map is classified as LIST.
   */
  public static final ElementKind getDescriptorKind(SerialContext context, x34 descriptor) {
    DescriptorKind kind = descriptor.d();
    if (kind instanceof PolymorphicDescriptor) {
      return ElementKind.POLY_OBJ;
    }
    if (Equality.areEqual(kind, CollectionKinds.LIST)) {
      return ElementKind.LIST;
    }
    if (Equality.areEqual(kind, CollectionKinds.MAP)) {
      x34 key = unwrapInline(descriptor.h(0), context.module);
      DescriptorKind keyKind = key.d();
      if (keyKind instanceof MapLikeKind) {
        return ElementKind.MAP;
      }
      if (Equality.areEqual(keyKind, b44.h)) {
        return ElementKind.MAP;
      }
      if (!context.config.allowComplexKeys) {
        throw ErrorFactory.invalidKeyKind(key);
      }
      return ElementKind.LIST;
    }
    return ElementKind.OBJ;
  }

  // Strips leading zero bytes, keeping one zero byte when the high bit would read as a sign
  public static byte[] toUnsignedBytes(byte[] bytes) {
    // For example, {0, 0, 0x80, 1} skips to index 2, sees the high bit and returns {0, 0x80, 1},
    // while {0, 5} returns {5}.
    int start = 0;
    while (start < bytes.length && bytes[start] == 0) start++;
    // An all-zero array keeps its last byte, so {0, 0, 0} returns {0}. Callers must pass at least
    // one byte: for an empty array, start becomes -1 and bytes[start] throws
    // ArrayIndexOutOfBoundsException.
    if (start == bytes.length) {
      start = bytes.length - 1;
    }
    boolean needsPadding = (bytes[start] & 128) == 128;
    int padding = needsPadding ? 1 : 0;
    int length = bytes.length - start;
    byte[] result = new byte[padding + length];
    System.arraycopy(bytes, start, result, padding, bytes.length - start);
    return result;
  }

  /**
   * A flag of 1 or 2 is always invalid, and 4 is invalid unless its type is 2. For example, (2, 3,
   * 4, 4) returns true because typeB 3 cannot carry flag 4.
   */
  public static boolean hasInvalidFlag(int typeA, int typeB, int flagA, int flagB) {
    boolean invalidA = flagA == 1 || flagA == 2 || (flagA == 4 && typeA != 2);
    boolean invalidB = flagB == 1 || flagB == 2 || (flagB == 4 && typeB != 2);
    return invalidA || invalidB;
  }

  /**
   * Marks the buffer read-only after checkMutable. A non-empty buffer is returned as the same
   * instance, while an empty one is replaced by the shared RefBuffer.EMPTY.
   */
  public static RefBuffer normalize(RefBuffer buffer) {
    buffer.checkMutable();
    buffer.readOnly = true;
    if (buffer.length > 0) return buffer;
    return RefBuffer.EMPTY;
  }

  public static RefBuffer newBuffer() {
    return new RefBuffer(10);
  }

  /**
   * Both error helpers build an AdError from the code and message; they differ only in the fixed
   * domain string.
   */
  public static AdError createMbridgeError(int code, String message) {
    return new AdError(code, message, "com.mbridge.msdk");
  }

  public static AdError createMintegralError(int code, String message) {
    return new AdError(code, message, "com.google.ads.mediation.mintegral");
  }

  /**
   * Builds an HEVC codec string starting with "hvc1". profileSpace must be 0 to 3 because it
   * indexes MODE_SUFFIXES. Trailing zero entries of compatIds are dropped and the rest appended as
   * two-digit hex. For example, space 0, profileIdc 1, flags 6, low tier, level 93 and compatIds
   * {0xB0, 0, 0} give "hvc1.1.6.L93.B0".
   */
  public static String buildHevcCodec(int profileSpace, boolean allowHigherTier, int profileIdc, int constraintFlags, int[] compatIds, int level) {
    Object[] args = new Object[]{MODE_SUFFIXES[profileSpace], profileIdc, constraintFlags, allowHigherTier ? 'H' : 'L', level};
    String base = String.format(Locale.US, "hvc1.%s%d.%X.%c%d", args);
    StringBuilder sb = new StringBuilder(base);
    int length = compatIds.length;
    while (length > 0 && compatIds[length - 1] == 0) {
      length--;
    }
    for (int i = 0; i < length; i++) {
      sb.append(String.format(".%02X", compatIds[i]));
    }
    return sb.toString();
  }

  public static final byte[] PREFIX_BYTES = new byte[]{0, 0, 0, 1};
  public static final String[] MODE_SUFFIXES = new String[]{"", "A", "B", "C"};
  public static final ByteTag DEFAULT_TAG = new ByteTag((byte) 4);
  /**
   * volatile, so the unsynchronized null check in getMainHandler sees a Handler fully built by
   * another thread.
   */
  public static volatile Handler mainHandler = null;
  public static final Object LOCK = new Object();

  /**
   * Creates the shared main-looper Handler once, using double-checked locking on LOCK; the second
   * check inside the lock stops two racing threads from each creating one. It throws if a stored
   * handler runs on a looper other than the main one.
   */
  public static Handler getMainHandler() {
    if (mainHandler == null) {
      Looper mainLooper = Looper.getMainLooper();
      synchronized (LOCK) {
        if (mainHandler == null) {
          mainHandler = new Handler(mainLooper);
        } else if (mainHandler.getLooper() != mainLooper) {
          throw new RuntimeException("UI thread looper is already set to " + mainHandler.getLooper() + " (Main thread looper is " + Looper.getMainLooper() + "), " + "cannot set to new looper " + mainLooper);
        }
      }
    }
    return mainHandler;
  }
}
