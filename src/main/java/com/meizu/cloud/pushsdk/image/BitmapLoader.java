/*
 * Turns an HTTP response body into a Bitmap that fits a requested size, and fills in LoadException
 * fields for failed loads. loadBitmap reads the whole body into memory and decodes only the bounds
 * first. It then gets a target size for each axis from computeDimension and a power-of-two
 * subsample from calculateInSampleSize, and finally scales the decoded image down if it is still
 * larger than the target. The remaining static helpers set error codes and details, look up a MIME
 * type from a file name, and stream a response body to disk.
 */
package com.meizu.cloud.pushsdk.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.NetworkOnMainThreadException;
import android.widget.ImageView;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.networking.common.HttpRequest;
import com.meizu.cloud.pushsdk.networking.common.NetworkRequest;
import com.meizu.cloud.pushsdk.networking.error.LoadException;
import com.meizu.cloud.pushsdk.networking.http.Response;
import com.meizu.cloud.pushsdk.networking.io.BufferReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 *
 * return bitmap image from server
 */
public class BitmapLoader  {


    // largest power of two that keeps the decoded image at least as large as requested
    public static int calculateInSampleSize(
            int actualWidth, int actualHeight, int desiredWidth, int desiredHeight) {
        // The smaller of the two ratios is used so that neither axis drops below its desired size
        // after sampling.
        double ratio = Math.min((double)actualWidth / (double)desiredWidth, (double)actualHeight / (double)desiredHeight);
        float sampleSize = 1.0F;
        // For example, a 1000x800 image with a 200x300 target gives ratios 5 and about 2.67. The
        // sample size doubles to 2 and stops before 4, so it returns 2.
        while (sampleSize * 2.0F <= ratio) {
            sampleSize *= 2.0F;
        }

        return (int) sampleSize;
    }

    // size of the primary dimension that fits the requested bounds for the given scale type
    private static int computeDimension(int maxPrimary, int maxSecondary, int actualPrimary, int actualSecondary,
                                        ImageView.ScaleType scaleType) {
        // With no bounds at all, the actual size is kept.
        if (maxPrimary == 0 && maxSecondary == 0) {
            return actualPrimary;
        } else if (scaleType == ImageView.ScaleType.FIT_XY) {
            // FIT_XY sets each axis on its own, so the aspect ratio is not kept.
            return maxPrimary == 0 ? actualPrimary : maxPrimary;
        } else if (maxPrimary == 0) {
            // When only the other axis is bounded, this axis is scaled by the same factor; for
            // example, actual 400 by 200 with a limit of 100 on the other axis gives 400 * 0.5 =
            // 200.
            return (int)((double)actualPrimary * ((double)maxSecondary / (double)actualSecondary));
        } else if (maxSecondary == 0) {
            return maxPrimary;
        } else {
            // ratio is secondary over primary, so maxPrimary * ratio is the secondary size the
            // image would have at full primary width.
            double ratio = (double)actualSecondary / (double)actualPrimary;
            if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                // CENTER_CROP grows the primary axis until the bounds are covered. For example,
                // with bounds of 100x100 and an image 400 wide by 200 tall, the ratio is 0.5 and
                // 50 < 100, so the width becomes 100 / 0.5 = 200.
                return (double)maxPrimary * ratio < (double)maxSecondary ? (int)((double)maxSecondary / ratio) : maxPrimary;
            } else {
                // Other scale types fit inside the bounds. The same 400x200 image in 100x100 gives
                // a width of 100, and in the swapped height call the ratio is 2 and 200 > 100, so
                // the height becomes 50.
                return (double)maxPrimary * ratio > (double)maxSecondary ? (int)((double)maxSecondary / ratio) : maxPrimary;
            }
        }
    }



    public static HttpRequest<Bitmap> loadBitmap(Response sResponse, int maxWidth, int maxHeight,
                                       Bitmap.Config decodeConfig, ImageView.ScaleType scaleType) {
        // If reading fails the array stays empty, decoding then yields null, and the method
        // returns a failed request.
        byte[] data = new byte[0];
        try {
            data = BufferReader.buffer(sResponse.body().source()).readByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        Bitmap bitmap = null;
        // With no size limits the image is decoded once at full size with the requested pixel
        // config.
        if (maxWidth == 0 && maxHeight == 0) {
            decodeOptions.inPreferredConfig = decodeConfig;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
                    decodeOptions);
        } else {
            // This bounds-only pass fills outWidth and outHeight without allocating pixels.
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
            int actualWidth = decodeOptions.outWidth;
            int actualHeight = decodeOptions.outHeight;
            int desiredWidth = computeDimension(maxWidth, maxHeight,
                    actualWidth, actualHeight, scaleType);
            // The arguments are swapped so that height is treated as the primary axis.
            int desiredHeight = computeDimension(maxHeight, maxWidth,
                    actualHeight, actualWidth, scaleType);
            // Cleared so that the second pass decodes real pixels.
            decodeOptions.inJustDecodeBounds = false;
            decodeOptions.inSampleSize = calculateInSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
            Bitmap tempBitmap = BitmapFactory.decodeByteArray(data, 0,
                    data.length, decodeOptions);
            // Subsampling only divides by powers of two, so the result can still exceed the target
            // and is then scaled to the exact size.
            if (needsScaling(tempBitmap, desiredWidth, desiredHeight)) {
                bitmap = Bitmap.createScaledBitmap(tempBitmap, desiredWidth,
                        desiredHeight, true);
                // The intermediate bitmap is released once the scaled copy exists.
                tempBitmap.recycle();
            } else {
                bitmap = tempBitmap;
            }
        }
        // A null bitmap means the data could not be decoded.
        if (bitmap == null) {
            LoadException randomError = new LoadException(sResponse);
            return HttpRequest.failed(markFailed(randomError));
        } else {
            return HttpRequest.success(bitmap);
        }
    }

    private static boolean needsScaling(Bitmap bitmap, int desiredWidth,
                                        int desiredHeight) {
        // Returning false for null lets a failed decode reach the null check in loadBitmap.
        if (bitmap == null) {
            return false;
        }
        if (bitmap.getWidth() > desiredWidth
                || bitmap.getHeight() > desiredHeight) {
            return true;
        } else {
            return false;
        }
    }

    public static LoadException markFailed(LoadException loadError) {
        // Sets code 0 and a fixed detail, and copies the exception message into the body.
        loadError.setErrorCode(0);
        loadError.setErrorDetail(StringDecoder.decode("").intern());
        loadError.setErrorBody(loadError.getMessage());
        return loadError;
    }

    public static LoadException applyErrorWithCode(LoadException loadError,
                                                   NetworkRequest sPolicyRetry, int statusCode) {
        // The request first rewrites the error through its own parser, and the HTTP status code is
        // then written over the code.
        loadError = sPolicyRetry.parseNetworkError(loadError);
        loadError.setErrorCode(statusCode);
        loadError.setErrorDetail(StringDecoder.decode("").intern());
        return loadError;
    }

    public static LoadException applyDefaultError(LoadException loadError) {
        // Sets the same three fields as markFailed but uses its own detail string.
        loadError.setErrorDetail(StringDecoder.decode("").intern());
        loadError.setErrorCode(0);
        loadError.setErrorBody(loadError.getMessage());
        return loadError;
    }



    public static LoadException fromException(Exception exception) {
        LoadException loadError = new LoadException(exception);
        // The detail text depends only on whether the failure was a NetworkOnMainThreadException.
        loadError.setErrorDetail(exception instanceof NetworkOnMainThreadException ?
                StringDecoder.decode("").intern() :
                StringDecoder.decode("").intern());
        loadError.setErrorCode(0);
        return loadError;
    }

    public static String getMimeType(String image){
        // The type is looked up from the file extension in the platform file-name map, and a fixed
        // default is used when the extension is unknown.
        String contentType = URLConnection.getFileNameMap().getContentTypeFor(image);
        if (contentType == null){
            contentType = StringDecoder.decode("").intern();
        }
        return contentType;
    }

    public static void saveToFile(Response sResponse,String path,String fileName) throws IOException{

        InputStream is =null;
        byte[] buf =new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = sResponse.body().byteStream();

            File file = new File(path);
            // Missing parent directories are created, and an existing file with the same name is
            // overwritten.
            if (!file.exists()){
                file.mkdirs();
            }
            file = new File(file,fileName);
            fos = new FileOutputStream(file);
            // Copies the body in chunks of 2048 bytes until the stream ends.
            while ((len = is.read(buf))!=-1){
                fos.write(buf,0,len);
            }
            fos.flush();
        } finally {
            // Errors from closing are printed and swallowed, so only read, write or open errors
            // reach the caller.
            if (is!=null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos !=null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
