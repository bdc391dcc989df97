/*
 * Connects the Facebook wrapper to the native game. Native code calls the static Login, Logout,
 * GetProfilePicture and CheckFacebookAuth methods, which only post messages to a Handler created
 * in initialize; the handler then does the real work on its own thread. Results come back through
 * Otto bus subscriptions and an HTTP callback, which set volatile flags or queue decoded pictures.
 * Each update call then fires the pending native callbacks. initialize must run before any static
 * entry point, since the handler does not exist until then.
 */
package net.renroria.OkeyPlus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.renroria.mobile.android.facebook.AndroidFacebook;
import net.renroria.mobile.android.facebook.events.FacebookErrorEvent;
import net.renroria.mobile.android.facebook.events.FacebookInitializeCompleted;
import net.renroria.mobile.android.facebook.events.FacebookLoginFailureEvent;
import net.renroria.mobile.android.facebook.events.FacebookLoginSuccessEvent;
import net.renroria.mobile.android.facebook.events.FacebookLogoutEvent;
import net.renroria.mobile.android.facebook.events.FacebookOperationCancelledEvent;
import net.renroria.mobile.android.facebook.events.FacebookRequestResultEvent;
import net.renroria.mobile.android.facebook.model.FacebookUser;
import net.renroria.mobile.android.image.ImageEvent;
import net.renroria.mobile.android.net.HttpRequestInterface;
import net.renroria.mobile.android.net.protocol.HttpGetRequest;
import net.renroria.mobile.android.net.protocol.HttpRequest;

public class FacebookAPI {

    private static final String TAG = "FacebookAPI";

    /**
     * Written from bus and HTTP callbacks and read and cleared in update, hence volatile; true
     * means a native callback is still pending.
     */
    private static volatile boolean m_notifyLogin;
    private static volatile boolean m_notifyAuth;

    /**
     * Created lazily by getInstance; the handler from initialize dispatches through this field,
     * not through the object that ran initialize.
     */
    private static FacebookAPI m_instance;

    private AndroidFacebook m_facebook = null;
    /**
     * Numeric ids of friends who have the app installed; null before the first login success and
     * reset at the start of each one.
     */
    private long[] m_friends = null;
    /**
     * A static queue shared by all instances; addPicture appends and update removes from the
     * front, so pictures reach native code in arrival order.
     */
    private static List<PictureModel> m_pictures = new Vector<>();

    private static final int HANDLER_LOGIN = 2;
    private static final int HANDLER_GET_PROFILE_PICTURE = 3;
    private static final int HANDLER_LOGOUT = 4;
    private static final int HANDLER_CHECK_FACEBOOK = 6;

    private static Handler m_handler;

    /**
     * Starts true and becomes false only when the status endpoint answers with exactly "0".
     */
    private static boolean m_isFacebookAvailable = true;

    private final BitmapFactory.Options bitmapOptions;
    private String clientAccessToken = "";

    public FacebookAPI() {
        bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
    }

    public static FacebookAPI getInstance() {
        if (m_instance == null)
            m_instance = new FacebookAPI();

        return m_instance;
    }

    private void clearAllFriendsData() {
        m_friends = null;
    }

    /**
     * Returns -1 when the wrapper's user id is not a number.
     */
    public long getFacebookUserId() {
        try {
            return Long.parseLong(m_facebook.getMyUserId());
        } catch (NumberFormatException exception) {
            return -1;
        }
    }

    public AndroidFacebook getFacebook() {
        return m_facebook;
    }

    /**
     * Synchronized with update, so a picture is never added while update is removing the head of
     * the queue.
     */
    public synchronized void addPicture(String target, Bitmap bitmap) {
        PictureModel picture = new PictureModel(target, bitmap);
        m_pictures.add(picture);
    }

    /**
     * Fixed order on each call: pending login, then at most one picture, then the auth result.
     * Three queued pictures take three calls. m_notifyLogin is cleared only after OnLoginSuccess
     * returns.
     */
    public synchronized void update() {
        if (m_notifyLogin) {
            FacebookUser user = m_facebook.getMe();
            OnLoginSuccess(Long.parseLong(user.getUserId()), getGameUserName(user), user.getEmail(), m_friends);
            m_notifyLogin = false;
        }

        if (m_pictures.size() > 0) {
            PictureModel picture = m_pictures.get(0);

            m_pictures.remove(0);

            try {
                int width   = picture.getBitmap().getWidth();
                int height  = picture.getBitmap().getHeight();
                // Four bytes per pixel for ARGB_8888; a 128×128 profile picture needs 65536 bytes.
                int bytes = width * height * 4;

                ByteBuffer pixels  = ByteBuffer.allocate(bytes);
                picture.getBitmap().copyPixelsToBuffer(pixels);

                OnPictureLoaded(picture.getTarget(), pixels.array(), width, height);
            } catch (Exception e) {
                // The picture was removed from the queue before the try, so a failed copy drops it
                // for good.
                Log.e(TAG, "Failed to deliver picture for " + picture.getTarget(), e);
            }
        }

        if (m_notifyAuth) {
            OnFacebookAuthResult(m_isFacebookAvailable);
            m_notifyAuth = false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        m_facebook.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registers for bus events before initializing the wrapper. new Handler() binds to the calling
     * thread's Looper, so every later message runs on that thread. A session that is already valid
     * is reported to native code at once.
     */
    public void initialize(Activity activity, Bus bus) {
        bus.register(this);
        m_facebook = (AndroidFacebook) OkeyPlusActivity.getInstance().getFacebookInterface();
        m_facebook.initialize(activity);
        m_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == HANDLER_LOGIN) {
                    m_instance.login();
                } else if (msg.what == HANDLER_GET_PROFILE_PICTURE) {
                    String userId = (String)msg.obj;
                    // The token is the one set by setClientAccessToken, empty until then. The user
                    // id also becomes the request's target, which onProfilePictureReceived uses as
                    // the picture key.
                    String url = String.format(FB_PROFILE_PICTURE_FORMAT, userId, clientAccessToken);
                    OkeyPlusActivity.getInstance().getImageRepository().requestImage(url,userId);
                } else if (msg.what == HANDLER_LOGOUT) {
                    m_instance.logout();
                } else if (msg.what == HANDLER_CHECK_FACEBOOK) {
                    m_instance.checkFacebookAuthorization();
                }
            }
        };

        if (m_facebook.isSessionValid())
            SetSessionValid();
    }

    /**
     * The Graph host comes from a system property read once, with a default. The placeholders are
     * the user id and then the access token; the size is fixed at 128×128.
     */
    private static final String FB_PROFILE_PICTURE_FORMAT = System.getProperty("okeyplus.facebook.graph", "https://graph.facebook.com") + "/%s/picture?width=128&height=128&access_token=%s";

    private void checkFacebookAuthorization() {
        String requestUrl = ConnectionManager.facebookStatusUrl();
        HttpGetRequest httpGetRequest = new HttpGetRequest.HttpGetRequestBuilder(requestUrl)
                .build();

        OkeyPlusActivity.getInstance().getHttp().get(httpGetRequest, new HttpRequestInterface.HttpRequestListener() {
            @Override
            public void onHttpResponse(HttpRequest request, int statusCode, String body) {
                // The status code is ignored; any body other than exactly "0", including an empty
                // one, counts as available.
                if (body.equals("0")) {
                    m_isFacebookAvailable = false;
                } else {
                    m_isFacebookAvailable = true;
                }
                m_notifyAuth = true;
            }

            @Override
            public void onHttpFailure(HttpRequest request, Throwable throwable) {
                // A network failure is treated as available, so users are not blocked when the
                // status check cannot be reached.
                m_isFacebookAvailable = true;
                m_notifyAuth = true;
            }
        });
    }

    private void requestData() {
        // After onFacebookLoginSuccess the friends array is never null, so a failure here means
        // the wrapper returned no profile.
        if (checkMeAndMyFriendsData()) {
            m_notifyLogin = true;
        } else {
            OnLoginFailed();
        }
    }

    /**
     * Uses the full name when it is non-empty; otherwise it joins first, optional middle and last
     * names with spaces. First "Ada", no middle and last "Lovelace" gives "Ada Lovelace".
     */
    private String getGameUserName(FacebookUser user) {
        String gameUserName = "";
        if (user.getName() != null && user.getName().length() != 0) {
            gameUserName = user.getName();
        } else {
            String firstName = user.getFirstName();
            String middleName = user.getMiddleName();
            String lastName = user.getLastName();

            String nameSurnameText = "";
            if (middleName != null && middleName.length() > 0) {
                nameSurnameText = firstName + " " + middleName;
            } else {
                nameSurnameText = firstName;
            }
            nameSurnameText = nameSurnameText + " " + lastName;
            gameUserName = nameSurnameText;
        }

        return gameUserName;
    }

    @Subscribe
    public void onProfilePictureReceived(ImageEvent imageEvent) {
        // Empty or null data is ignored without a log; data that cannot be decoded is logged and
        // not queued.
        byte [] data =  imageEvent.getData();
        if (data != null && data.length > 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, bitmapOptions);
            if (bitmap != null) {
                addPicture(imageEvent.getTarget(), bitmap);
            } else {
                Log.w(TAG, "Could not decode profile picture for " + imageEvent.getTarget());
            }
        }
    }

    @Subscribe
    public void onFacebookInitialized(FacebookInitializeCompleted initializeCompleted) {
        if (m_facebook.isSessionValid()) {
            // Here SetSessionValid is posted through JNIHandler, while initialize calls it
            // directly on the calling thread.
            JNIHandler.postRunnable(new Runnable() {
                @Override
                public void run() {
                    SetSessionValid();
                }
            });
        }
    }

    @Subscribe
    public void onFacebookLoginSuccess(final FacebookLoginSuccessEvent loginSuccessEvent) {

        // Cleared first so that an array from an earlier login is never reused if rebuilding fails
        // partway.
        clearAllFriendsData();

        OkeyPlusActivity.getInstance().updateLayout();

        List<FacebookUser> friends = loginSuccessEvent.getFriends();
        // A missing friends list becomes an empty one, which still yields a valid zero-length
        // array and lets login succeed.
        if (friends == null) {
            friends = new ArrayList<FacebookUser>();
        }
        List<FacebookUser> installedFriends = new ArrayList<FacebookUser>();

        for (FacebookUser friend : friends) {
            if (friend.isInstalled()) {
                installedFriends.add(friend);
            }
        }

        m_friends = new long[installedFriends.size()];
        for (int i = 0; i < installedFriends.size(); i++)
            m_friends[i] = Long.parseLong(installedFriends.get(i).getUserId());

        requestData();
    }

    @Subscribe
    public void onFacebookLoginFailure(final FacebookLoginFailureEvent loginFailEvent) {
        OnLoginFailed();
        OkeyPlusActivity.getInstance().updateLayout();
    }

    private boolean checkMeAndMyFriendsData() {
        return m_facebook != null && m_facebook.getMe() != null && m_friends != null;
    }

    @Subscribe
    public void onFacebookOperationCanceled(FacebookOperationCancelledEvent operationCancelledEvent) {
        OnLoginFailed();
        OkeyPlusActivity.getInstance().updateLayout();
    }

    @Subscribe
    public void onFacebookLogout(FacebookLogoutEvent logoutEvent) {
    }

    public void login() {
        m_facebook.login();
    }

    @Subscribe
    public void onFacebookError(FacebookErrorEvent errorEvent) {
        OnLoginFailed();
        OkeyPlusActivity.getInstance().updateLayout();
    }

    public void logout() {
        m_facebook.logout();
    }

    @Subscribe
    public void onFacebookApplicationRequestComplete(FacebookRequestResultEvent requestResultEvent) {
    }

    /**
     * Only enqueues a message; the login runs later on the handler's thread.
     */
    public static void Login() {
        Message msg = new Message();
        msg.what = HANDLER_LOGIN;
        m_handler.sendMessage(msg);
    }

    public static void Logout() {
        Message msg = new Message();
        msg.what = HANDLER_LOGOUT;
        m_handler.sendMessage(msg);
    }

    /**
     * target is the user id whose picture is wanted; it later comes back to native code as the key
     * in OnPictureLoaded.
     */
    public static void GetProfilePicture(String target) {
        Message msg = new Message();
        msg.what = HANDLER_GET_PROFILE_PICTURE;
        msg.obj = target;
        m_handler.sendMessage(msg);
    }

    public static void CheckFacebookAuth() {
        Log.d(TAG, "CheckFacebookAuth");
        Message msg = new Message();
        msg.what = HANDLER_CHECK_FACEBOOK;
        m_handler.sendMessage(msg);
    }

    public String getAccessToken() {
        try {
            // Any exception from the wrapper gives an empty string instead.
            return m_facebook.getMyAccessToken();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Guards the name and email getters, which return an empty string when there is no wrapper or
     * no profile.
     */
    private boolean hasAValidUser() {
        return m_facebook != null && m_facebook.getMe() != null;
    }

    public String getFirstName() {
        if (hasAValidUser()) {
            return m_facebook.getMe().getFirstName();
        }
        return "";
    }

    public String getLastName() {
        if (hasAValidUser()) {
            return m_facebook.getMe().getLastName();
        }
        return "";
    }

    public String getEmailAddress() {
        if (hasAValidUser()) {
            return m_facebook.getMe().getEmail();
        }
        return "";
    }

    private static native void OnLoginSuccess(long userId, String userName, String email, long[] friends);
    private static native void OnPictureLoaded(String target, byte[] pixels, int width, int height);
    private static native void OnLoginFailed();
    private static native void SetSessionValid();
    public static native void OnFacebookAuthResult(boolean isAvailable);

    public void setClientAccessToken(String accessToken) {
        clientAccessToken = accessToken;
    }

    /**
     * Reports login failure to native code right after the logout call, without waiting for any
     * logout event.
     */
    public void logoutForGDPR() {
        m_facebook.logout();
        OnLoginFailed();
    }

}
