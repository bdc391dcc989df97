/*
 * Loads gift images that native code asks for. requestGiftImage posts the path and name to a
 * handler created in initialize, which asks the gift image repository for the image using this
 * class's listener. Decoded ARGB_8888 bitmaps are queued in a static list. Each update call
 * delivers at most one of them to native OnGiftImageLoaded, with width × height × 4 bytes of
 * pixels. A failed download is ignored, and initialize must run before any request.
 */
package net.renroria.OkeyPlus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Vector;

import net.renroria.mobile.android.image.ImageEvent;
import net.renroria.mobile.android.image.ImageRepository;

public class GiftImageProvider {

    private static GiftImageProvider instance;
    /**
     * A static queue shared by all instances: addPicture appends and update removes the head, so
     * images reach native code in arrival order.
     */
    private static List<PictureModel> giftImageList = new Vector<>();
    private static final String TAG = "GiftImageProvider";
    /**
     * Null until initialize runs.
     */
    private static Handler messageHandler= null;

    /**
     * The callback decodes and queues the image without calling native code; delivery waits for
     * the next update call.
     */
    private ImageRepository.ImageEventListener imageEventListener = new ImageRepository.ImageEventListener() {
        @Override
        public void onImageEventSuccess(ImageEvent event) {
            Log.d(TAG, "Gift image arrived : " + event);
            byte [] data =  event.getData();
            if (data != null && data.length > 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                if (bitmap != null) {
                    // The event's target becomes the key that native code receives with the
                    // pixels.
                    addPicture(event.getTarget(), bitmap);
                }
            }
        }

        @Override
        public void onImageEventFail(String errorMessage) {
        }
    };

    public static GiftImageProvider getInstance() {
        if (instance == null) {
            instance = new GiftImageProvider();
        }
        return instance;
    }

    public void initialize() {
        // new Handler() binds to the Looper of the thread that calls initialize, so each
        // repository request starts from that thread.
        messageHandler = new Handler() {
            public void handleMessage(Message msg) {
                GiftImageModel giftImageModel = (GiftImageModel) msg.obj;
                Log.d(TAG, "Gift image request arrived from native side : " + giftImageModel.getGiftImagePath());
                OkeyPlusActivity.getInstance().getGiftImageRepo().requestImage(giftImageModel.getGiftImagePath(), giftImageModel.getGiftImageName(), imageEventListener);
            }
        };
    }

    public static void requestGiftImage(String giftImagePath, String giftImageName) {
        Message msg = new Message();
        msg.obj = new GiftImageModel(giftImagePath, giftImageName);
        // No what code is set; the handler treats every message as a gift image request.
        messageHandler.sendMessage(msg);
    }

    /**
     * Delivers at most one image per call; three queued images need three calls.
     */
    public synchronized void update() {

        if (giftImageList.size() > 0) {

            PictureModel picture = giftImageList.get(0);
            // Removed before the copy, so an image whose copy fails is lost rather than retried.
            giftImageList.remove(0);

            int width   = picture.getBitmap().getWidth();
            int height  = picture.getBitmap().getHeight();

            Log.d(TAG, "profile picture name : " + picture.getTarget());
            Log.d(TAG, "profile picture width : " + width);
            Log.d(TAG, "profile picture height : " + height);

            // Four bytes per pixel for ARGB_8888; a 64×64 image needs 16384 bytes.
            int bytes = width * height * 4;

            try {
                ByteBuffer pixels = ByteBuffer.allocate(bytes);
                picture.getBitmap().copyPixelsToBuffer(pixels);
                OnGiftImageLoaded(picture.getTarget(), pixels.array(), width, height);
            } catch (Exception e) {
                Log.e(TAG, "Failed to deliver gift image for " + picture.getTarget(), e);
            }
        }
    }

    public synchronized void addPicture(String id, Bitmap bitmap) {
        PictureModel picture = new PictureModel(id, bitmap);
        giftImageList.add(picture);
    }

    /**
     * Carries the path and name from requestGiftImage to the handler in a message's obj field.
     */
    static class GiftImageModel {

        private String giftImagePath;
        private String giftImageName;

        public GiftImageModel(String giftImagePath, String giftImageName) {
            this.giftImagePath = giftImagePath;
            this.giftImageName = giftImageName;
        }

        public String getGiftImagePath() {
            return giftImagePath;
        }

        public String getGiftImageName() {
            return giftImageName;
        }
    }

    private static native void OnGiftImageLoaded(String target, byte[] pixels, int width, int height);

}
