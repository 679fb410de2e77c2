/*
 * Holds one media asset as an immutable value: id, file path, timestamps, size, orientation, type,
 * duration, optional location, MIME type and display name. The primary constructor requires path
 * and title and derives parentPath once. The second constructor takes a bit mask that can null out
 * the four trailing optional fields before delegating. equals, hashCode and toString cover every
 * constructor argument but leave out parentPath, and toUri builds a Uri from assetId and mediaType
 * alone.
 */
package unnamed;

import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

import com.fluttercandies.photo_manager.core.utils.IDBUtils;
import com.fluttercandies.photo_manager.core.utils.a;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MediaItem {

  public final long assetId;

  public final String path;

  public final long createDate;

  public final long modifiedDate;

  public final int orientation;

  public final int width;

  public final int mediaType;

  public final String title;

  public final long duration;

  public final int height;

  /**
   * Null when the asset has no location, or when bit 1024 of the defaults mask was set.
   */
  public final Double latitude;

  public final Double longitude;

  public final String mimeType;

  public final String displayName;

  /**
   * Computed once in the constructor and excluded from equals, hashCode and toString.
   */
  public final String parentPath;

  public MediaItem(long assetId, String path, long createDate, long modifiedDate, int orientation, int width,
      int mediaType, String title, long duration, int height, Double latitude, Double longitude, String mimeType,
      String displayName) {
    // path and title must be present because hashCode calls hashCode on them directly; the other
    // reference fields may be null.
    Checks.requireParamNotNull(path, StringDecoder._se_v1("").intern());
    Checks.requireParamNotNull(title, StringDecoder._se_v1("").intern());
    this.assetId = assetId;
    this.path = path;
    this.createDate = createDate;
    this.modifiedDate = modifiedDate;
    this.orientation = orientation;
    this.width = width;
    this.mediaType = mediaType;
    this.title = title;
    this.duration = duration;
    this.height = height;
    this.latitude = latitude;
    this.longitude = longitude;
    this.mimeType = mimeType;
    this.displayName = displayName;
    // When IDBUtils.a_4.f() returns true, parentPath takes the mimeType argument. Otherwise it is
    // the directory part of path, so /x/y/a.jpg gives /x/y and a bare name such as a.jpg gives
    // null.
    this.parentPath = IDBUtils.a_4.f() ? mimeType : new File(path).getParent();
  }

  public final Double getLatitude() {
    return this.latitude;
  }

  public final Double getLongitude() {
    return this.longitude;
  }

  public MediaItem(long assetId, String path, long createDate, long modifiedDate, int orientation, int width,
      int mediaType, String title, long duration, int height, Double latitude, Double longitude, String mimeType,
      String displayName, int defaultsMask, DefaultConstructorMarker marker) {
    // Bits 1024, 2048, 4096 and 8192 replace latitude, longitude, mimeType and displayName with
    // null, in that order. Other bits and the marker are ignored. For example, a mask of 3072
    // (1024 + 2048) nulls both coordinates, while mimeType and displayName pass through unchanged.
    this(assetId, path, createDate, modifiedDate, orientation, width, mediaType, title, duration, height,
        (defaultsMask & 1024) != 0 ? null : latitude, (defaultsMask & 2048) != 0 ? null : longitude,
        (defaultsMask & 4096) != 0 ? null : mimeType, (defaultsMask & 8192) != 0 ? null : displayName);
  }

  public final long getAssetId() {
    return this.assetId;
  }

  public final long getCreateDate() {
    return this.createDate;
  }

  public final long getModifiedDate() {
    return this.modifiedDate;
  }

  public final int getWidth() {
    return this.width;
  }

  public final String getTitle() {
    return this.title;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof MediaItem)) {
      return false;
    }
    MediaItem mediaItem = (MediaItem) obj;
    // Fields are compared one by one in declaration order, and the first difference returns false;
    // the reference fields go through Checks.areEqual.
    if (this.assetId != mediaItem.assetId) {
      return false;
    }
    if (!Checks.areEqual(this.path, mediaItem.path)) {
      return false;
    }
    if (this.createDate != mediaItem.createDate) {
      return false;
    }
    if (this.modifiedDate != mediaItem.modifiedDate) {
      return false;
    }
    if (this.orientation != mediaItem.orientation) {
      return false;
    }
    if (this.width != mediaItem.width) {
      return false;
    }
    if (this.mediaType != mediaItem.mediaType) {
      return false;
    }
    if (!Checks.areEqual(this.title, mediaItem.title)) {
      return false;
    }
    if (this.duration != mediaItem.duration) {
      return false;
    }
    if (this.height != mediaItem.height) {
      return false;
    }
    if (!Checks.areEqual(this.latitude, mediaItem.latitude)) {
      return false;
    }
    if (!Checks.areEqual(this.longitude, mediaItem.longitude)) {
      return false;
    }
    if (!Checks.areEqual(this.mimeType, mediaItem.mimeType)) {
      return false;
    }
    if (!Checks.areEqual(this.displayName, mediaItem.displayName)) {
      return false;
    }
    return true;
  }

  public final String getDisplayName() {
    return this.displayName;
  }

  @Override
  public int hashCode() {
    // Folds the same fields that equals compares, in the same order, with the multiplier 31, so
    // equal items get equal hashes; int overflow simply wraps around.
    int iHashCode = ((((((((((((((((((Long.hashCode(this.assetId) * 31) + this.path.hashCode()) * 31) + Long.hashCode(this.createDate)) * 31) + Long.hashCode(this.modifiedDate)) * 31) + Integer.hashCode(this.orientation)) * 31) + Integer.hashCode(this.width)) * 31) + Integer.hashCode(this.mediaType)) * 31) + this.title.hashCode()) * 31) + Long.hashCode(this.duration)) * 31) + Integer.hashCode(this.height)) * 31;
    Double d = this.latitude;
    // A null optional field adds 0 before the next multiplication.
    int iHashCode2 = (iHashCode + (d == null ? 0 : d.hashCode())) * 31;
    Double d2 = this.longitude;
    int iHashCode3 = (iHashCode2 + (d2 == null ? 0 : d2.hashCode())) * 31;
    String str = this.mimeType;
    int iHashCode4 = (iHashCode3 + (str == null ? 0 : str.hashCode())) * 31;
    String str2 = this.displayName;
    return iHashCode4 + (str2 != null ? str2.hashCode() : 0);
  }

  public final long getDuration() {
    return this.duration;
  }

  public final int getHeight() {
    return this.height;
  }

  public final String getPath() {
    return this.path;
  }

  public final String getParentPath() {
    return this.parentPath;
  }

  public final int getMediaType() {
    return this.mediaType;
  }

  public final Uri toUri() {
    // The Uri depends only on assetId and mediaType, both passed through the shared helper a.a.
    a uriHelper = a.a;
    return uriHelper.c(this.assetId, uriHelper.a(this.mediaType));
  }

  public final int getOrientation() {
    return this.orientation;
  }

  @Override
  public String toString() {
    // Prints each field after a label in declaration order; null optional fields print as null,
    // and parentPath does not appear.
    return StringDecoder._se_v1("").intern() + this.assetId
        + StringDecoder._se_v1("").intern() + this.path
        + StringDecoder._se_v1("").intern() + this.createDate
        + StringDecoder._se_v1("").intern() + this.modifiedDate
        + StringDecoder._se_v1("").intern() + this.orientation
        + StringDecoder._se_v1("").intern() + this.width
        + StringDecoder._se_v1("").intern() + this.mediaType
        + StringDecoder._se_v1("").intern() + this.title
        + StringDecoder._se_v1("").intern() + this.duration
        + StringDecoder._se_v1("").intern() + this.height
        + StringDecoder._se_v1("").intern() + this.latitude
        + StringDecoder._se_v1("").intern() + this.longitude
        + StringDecoder._se_v1("").intern() + this.mimeType
        + StringDecoder._se_v1("").intern() + this.displayName
        + "";
  }
}
