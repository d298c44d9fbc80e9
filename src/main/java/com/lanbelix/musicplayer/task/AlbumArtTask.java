package com.lanbelix.musicplayer.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanbelix.musicplayer.Animations;
import com.lanbelix.musicplayer.BitmapCache;
import com.lanbelix.musicplayer.RecyclableBitmapDrawable;
import com.lanbelix.musicplayer.activity.MainActivity;
import com.lanbelix.musicplayer.util.AlbumArtLoader;
import com.lanbelix.musicplayer.fragment.AlbumsFragment;

/**
 * Background task to load album art for a specific {@link ImageView}. If no art can be
 * loaded, the default image is used.
 */
public class AlbumArtTask extends AsyncTask<Void, Void, RecyclableBitmapDrawable> {
    private Context context;
    private ImageView imageView;
    private int imageTag;
    private boolean useDefault;
    private int position;

    public AlbumArtTask(Context context, ImageView imageView, int position) {
        this.context = context;
        this.imageView = imageView;
        this.position = position;
        // The view's tag must hold an Integer id, and a null tag throws on unboxing. The id is
        // copied now so showImage can tell whether the view was reused for another row in the
        // meantime.
        this.imageTag = (Integer) imageView.getTag();
    }

    @Override
    protected RecyclableBitmapDrawable doInBackground(Void... params) {
        return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(RecyclableBitmapDrawable image) {
        showImage(image);
    }

    /**
     * Loads an {@link android.graphics.Bitmap} from the {@link AlbumArtLoader}. Will load the
     * image by the id stored in the image view's tag.
     * <p>
     * Will also put the {@link android.graphics.Bitmap} into a
     * {@link RecyclableBitmapDrawable} object.</p>
     */
    protected RecyclableBitmapDrawable loadBitmap(Void... unused) {
        Uri uri = AlbumArtLoader.getAlbumArtUri(context, imageTag);
        RecyclableBitmapDrawable uiImage;
        BitmapCache bitmapCache = BitmapCache.getInstance(context);

        if (uri == null) {
            // Marks the shared default image, which showImage must never recycle.
            useDefault = true;
            uiImage = bitmapCache.getDefault(context);
        } else {
            Bitmap album = AlbumArtLoader.decodeBitmap(context, uri, bitmapCache.getArtSize(),
                        bitmapCache.getThumbSize(), true);
            if (album == null) {
                useDefault = true;
                uiImage = bitmapCache.getDefault(context);
            } else {
                uiImage = new RecyclableBitmapDrawable(album);
            }
        }
        return uiImage;
    }


    /**
     * Checks whether this position is visible in the list of
     * {@link com.lanbelix.musicplayer.fragment.AlbumsFragment}.
     */
    private boolean isPositionVisible(){
        AlbumsFragment frag = (AlbumsFragment) MainActivity.fragmentsByTab.get(1);
        if (frag == null){
            System.out.println("nothing");
        } else {
            ListView listView = frag.getListView();
            if (listView != null){
                int firstVisible = listView.getFirstVisiblePosition();
                int lastVisible = listView.getLastVisiblePosition();

                // Both ends are inclusive. With first 3 and last 7, positions 3 through 7 count as
                // visible.
                return this.position >= firstVisible && this.position <= lastVisible;
            }
        }

        // With no fragment or no list, the position counts as hidden and the image is dropped.
        return false;
    }

    /**
     * Places a {@link RecyclableBitmapDrawable} on the view. Will also fade it in for
     * a smooth UI transition.
     */
    protected void showImage(RecyclableBitmapDrawable image) {
        BitmapCache bitmapCache = BitmapCache.getInstance(context);

        // Shows the image only if the view still carries the id this task loaded for and its row
        // is on screen.
        if (imageView != null && ((Integer) imageView.getTag()).intValue() == imageTag && isPositionVisible()) {
            // An existing cache entry is kept rather than replaced.
            if (bitmapCache.get(imageTag) == null) {
                bitmapCache.put(imageTag, image);
            }

            imageView.setImageDrawable(image);

            Animation aFadein = AnimationUtils.loadAnimation(context, Animations.imageview_fadein);
            imageView.startAnimation(aFadein);
        } else if (useDefault != true) {
            image.recycle();
        }
        // Drops references so the finished task does not hold the view or context.
        context = null;
        imageView = null;
    }
}
