/*
 * Loads an image file at reduced size, turns it upright according to its EXIF orientation, and
 * writes it as a JPEG into the app's external pictures directory. reduceAndFixRotate drives the
 * flow through getReducedBitmap and rotateImage and returns the new file's path, or null when any
 * step fails.
 */
package com.jaldevel.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import com.jaldevel.android.helper.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
	
	public static Bitmap getReducedBitmap(String filePath, int reqWidth, int reqHeight) {
	    BitmapFactory.Options scaleOptions = new BitmapFactory.Options();
	    // The first decode only reads the dimensions into outWidth and outHeight and allocates no
	    // pixels.
	    scaleOptions.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(filePath, scaleOptions);
	    
	    int imageHeight = scaleOptions.outHeight;
	    int imageWidth  = scaleOptions.outWidth;
	    
	    // Integer division: a 4000x3000 image with a 500x500 request gives max(8, 6) = 8, so it
	    // decodes at 500x375; an image smaller than the request gives 0, which the decoder treats
	    // as 1, and a zero request size throws ArithmeticException.
	    int ratio = Math.max(imageWidth / reqWidth, imageHeight / reqHeight);
	    
	    scaleOptions.inJustDecodeBounds = false;
	    scaleOptions.inSampleSize = ratio;
	    
	    scaleOptions.inPurgeable = true;
	    return BitmapFactory.decodeFile(filePath, scaleOptions);
	}
	
	public static String reduceAndFixRotate(Context context, String filePath, int reqWidth, int reqHeight){
		
		String outFilePath = null;
		
		FileOutputStream fos = null;
		ByteArrayOutputStream bit_outstream = null;
		
		Bitmap bitmap;
		try {
				bitmap = getReducedBitmap(filePath, reqWidth, reqHeight);
		
				ExifInterface ei = new ExifInterface(filePath);
				// Orientation tags other than the three rotations, including mirrored ones, leave
				// the bitmap unchanged.
				int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
	
				switch(orientation) {
	
				case ExifInterface.ORIENTATION_ROTATE_90:
					bitmap = rotateImage(bitmap, 90);
					break;
	
				case ExifInterface.ORIENTATION_ROTATE_180:
					bitmap = rotateImage(bitmap, 180);
					break;
	
				case ExifInterface.ORIENTATION_ROTATE_270:
					bitmap = rotateImage(bitmap, 270);
					break;
	
				case ExifInterface.ORIENTATION_NORMAL:
				default:
					break;
				}
	
				bit_outstream = new ByteArrayOutputStream();
				// Always re-encodes as JPEG at quality 100, whatever the source format was.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bit_outstream);
				byte[] byteArray = bit_outstream.toByteArray();
				bit_outstream.close();
			// Each stream is set to null after closing, so the finally block closes only a stream
			// left open by an exception.
			bit_outstream = null;

				File source = new File(filePath);
			// The output name is the source file name with a "compressed_" prefix, so a second run
			// on the same file overwrites the earlier output.
			File compressedFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "compressed_" + source.getName());
			fos = new FileOutputStream(compressedFile);
				fos.write(byteArray);
			fos.close();
			fos = null;

			// Any exception in the try block, including a failed decode that leaves the bitmap
			// null, is logged and leaves the result null.
			outFilePath =  compressedFile.toURI().getPath();
	
			} catch (Exception e) {
			Logger.logException(e);
		} finally {
			if (bit_outstream != null) {
				try {
					bit_outstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
                
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	
		return outFilePath;
	}
	
    private static Bitmap rotateImage(Bitmap bitmap, float angle) {
        Matrix rotationMatrix = new Matrix();
        rotationMatrix.postRotate(angle);
        // Passing the full bounds with a rotation matrix creates a new bitmap, with width and
        // height swapped for 90 and 270 degrees; filtering is on to smooth the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotationMatrix, true);
    }
	
}
