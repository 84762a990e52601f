/*
 * Loads an image for an ImageView off the main thread, using a folder on external storage as a
 * cache keyed by the URL's last path segment. doInBackground returns either a Bitmap or a
 * letter-tile TextDrawable, and onPostExecute puts whichever came back into the view. When a
 * student name is given, failures fall back to a tile with the name's first letter. Without a
 * name, the task fetches the URL again and, if that gives no image, tiles the cache file name's
 * first letter. Nothing is tried unless StaticInfo reports external storage as both available and
 * writeable.
 */
package com.dornerex.bloomfield;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

class DownloadTask extends AsyncTask<String, Void, Object> {
    ImageView imageView;
    String imageUrl;
    String studentName;
    /**
     * Set whenever doInBackground returns a tile; onPostExecute reads this field rather than the
     * result in the Drawable case.
     */
    TextDrawable drawable;

    /**
     * Without a name, the fallbacks fetch the URL again and tile the file name's initial instead
     * of a student initial.
     */
    public DownloadTask(ImageView imageView,String imageUrl) {
        this.imageView = imageView;
        this.imageUrl=imageUrl;
        this.studentName=null;
    }

    public DownloadTask(ImageView imageView,String imageUrl,String name) {
        this.imageView = imageView;
        this.imageUrl=imageUrl;
        this.studentName=name;

    }

    @Override
    protected Object doInBackground(String... strings) {
        // When either flag is false no branch runs and the method returns null, which
        // onPostExecute passes to setImageBitmap.
        if(StaticInfo.isSDAvail && StaticInfo.isSDWriteable) {
            File dir=new File(Environment.getExternalStorageDirectory(),StaticInfo.cacheDir);
            // The cache key is only the last path segment, so URLs such as a/1.png and b/1.png
            // share one cache file.
            String cachedImageName=Uri.parse(imageUrl).getLastPathSegment();
            File file=new File(Environment.getExternalStorageDirectory(), StaticInfo.cacheDir+"/"+cachedImageName);
            Bitmap myBitmap=null;
            // The cache folder is not created here; if it is missing, the outer else runs and
            // nothing is cached.
            if (dir.exists()) {
                //checkImages
                if (file.exists()) {
                    // Cache hit: decodes from disk with no network access, and a file that fails
                    // to decode comes back as null.
                    myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    return myBitmap;
                } else if(!file.exists()) {
                    try {
                        URL url = new URL(imageUrl);
                        InputStream is = url.openStream();
                        myBitmap = BitmapFactory.decodeStream(is);
                        is.close();
                        // Throwing here sends an undecodable download into the same catch as
                        // network errors, so nothing is written to the cache.
                        if (myBitmap == null)
                            throw new IOException("Not an image: " + imageUrl);
                        file.createNewFile();
                        //Convert bitmap to byte array
                        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
                        // Re-encodes as PNG at quality 100 whatever the source format, so the
                        // cached bytes can differ from the downloaded ones.
                        myBitmap.compress(Bitmap.CompressFormat.PNG, 100, outstream);
                        byte[] byteArray = outstream.toByteArray();
                        //Now create stream to write image data to sdcard
                        try (FileOutputStream fos = new FileOutputStream(file)) {
                            //Write image file
                            fos.write(byteArray);
                        }
                        // Any IOException from creating or writing the cache file also lands in
                        // the fallback catch below, even though the bitmap was decoded.
                        return myBitmap;

                    } catch (IOException e) {
                        // fall back to a letter tile when the image cannot be had or cached
                        if(studentName!=null){
                            // The name must be non-empty; the tile color is
                            // ColorGenerator.MATERIAL's random pick, so the same student can get a
                            // different color on each load.
                            String firstLetter = String.valueOf(studentName.charAt(0));
                            ColorGenerator generator = ColorGenerator.MATERIAL;
                            int color = generator.getRandomColor();
                            drawable = TextDrawable.builder()
                                    .buildRect(firstLetter, color);
                            return drawable;
                        }else {
                            try {
                                // Second fetch straight from the network with no caching; an
                                // exception here is only logged and the method falls through to
                                // return null.
                                InputStream input = new URL(imageUrl).openStream();
                                myBitmap = BitmapFactory.decodeStream(input);
                                input.close();
                                if(myBitmap!=null)
                                    return myBitmap;
                                else {
                                    // Tile letter is the first character of the cache file name,
                                    // which comes from the URL's last path segment.
                                    String firstLetter = String.valueOf(file.getName().charAt(0));
                                    ColorGenerator generator = ColorGenerator.MATERIAL;
                                    int color = generator.getRandomColor();
                                    drawable = TextDrawable.builder()
                                            .buildRect(firstLetter, color);
                                    return drawable;
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } else {
                    if(studentName!=null){
                        String firstLetter = String.valueOf(studentName.charAt(0));
                        ColorGenerator generator = ColorGenerator.MATERIAL;
                        int color = generator.getRandomColor();
                        drawable = TextDrawable.builder()
                                .buildRect(firstLetter, color);
                        return drawable;
                    }else {
                        try {
                            InputStream input = new URL(imageUrl).openStream();
                            if(input.available()!=0)
                                return BitmapFactory.decodeStream(input);
                            else {
                                String firstLetter = String.valueOf(file.getName().charAt(0));
                                ColorGenerator generator = ColorGenerator.MATERIAL;
                                int color = generator.getRandomColor();
                                drawable = TextDrawable.builder()
                                        .buildRect(firstLetter, color);
                                return drawable;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } else {
                // No cache folder: with a name the tile is used at once and the URL is never
                // fetched; without one the image is fetched but not cached.
                if(studentName!=null){
                    String firstLetter = String.valueOf(studentName.charAt(0));
                    ColorGenerator generator = ColorGenerator.MATERIAL;
                    int color = generator.getRandomColor();
                    drawable = TextDrawable.builder()
                            .buildRect(firstLetter, color);
                    return drawable;
                }else {
                    try {
                        InputStream input = new URL(imageUrl).openStream();
                        myBitmap = BitmapFactory.decodeStream(input);
                        input.close();
                        if(myBitmap!=null)
                            return myBitmap;
                        else{
                            String firstLetter = String.valueOf(file.getName().charAt(0));
                            ColorGenerator generator = ColorGenerator.MATERIAL;
                            int color = generator.getRandomColor();
                            drawable = TextDrawable.builder()
                                    .buildRect(firstLetter, color);
                            return drawable;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        // Reached when storage is unavailable or a direct fetch threw; the view then receives a
        // null bitmap.
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        try {
            // A Drawable result is always the tile stored in the drawable field, so setting the
            // field shows the same object; anything else, null included, is cast to Bitmap.
            if(result instanceof Drawable){
                imageView.setImageDrawable(drawable);
            }else {
                imageView.setImageBitmap((Bitmap) result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
