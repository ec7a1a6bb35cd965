/*
 * Shows a full-screen dialog with a sheet of share targets pinned to the bottom, and turns a tap
 * on a target into a share request. The constructor inflates the layout, styles the window, then
 * fills a horizontal list from a fixed comma-separated string. That order matters because the list
 * setup uses the view fields the inflation assigns. Before a tap can send anything, a caller must
 * run one of the two init methods (which store title, link and image and pick the share type) and
 * register a result listener. Each tap builds parameters for the chosen platform and type, hands
 * them to ShareManager with a main-thread handler and the listener, and then closes the dialog.
 */
package spa.lyh.cn.share_sdk.pop;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import spa.lyh.cn.lib_utils.AppUtils;
import spa.lyh.cn.lib_utils.PixelUtils;
import spa.lyh.cn.lib_utils.translucent.listener.OnNavHeightListener;
import spa.lyh.cn.share_sdk.R;
import spa.lyh.cn.share_sdk.ShareManager;
import spa.lyh.cn.share_sdk.adapter.ShareThirdAdapter;
import spa.lyh.cn.share_sdk.interfaces.OnItemClickListener;
import spa.lyh.cn.share_sdk.interfaces.SharePlatformListener;
import spa.lyh.cn.share_sdk.share.ShareData;
import spa.lyh.cn.share_sdk.share.ShareParams;

public class ShareDialog extends Dialog {
    //返回上下文
    private Activity context;
    //根布局
    private ViewGroup contentView;
    //填充背景
    private View nav_bar;
    //第三方的集合
    private List<String> list;
    
    /**
     * Built over the same list the click handler indexes, so a click position always maps to the
     * key of the item shown.
     */
    private ShareThirdAdapter adapter;

    //需要展示三方的recycleView
    RecyclerView rc_share;

    /**
     * Link for web-page shares; only initWebPageShare assigns it, so an image share leaves
     * whatever value it already had.
     */
    private String url;

    private String title;

    /**
     * 2 means an image share and 4 a web-page share. It starts at 0, and with that value a tap
     * builds nothing but still shows the toast and closes the dialog.
     */
    private int shareType;


    /**
     * Launcher icon read from the assets folder on each init call; sent as raw image data when
     * picurl is empty.
     */
    private Bitmap picBit;

    /**
     * Starts empty and is filled only by a first image URL that is not a gif. The init methods
     * never clear it, so a value from an earlier call stays when a later call gets an empty list
     * or a gif.
     */
    private String picurl="";
    private SharePlatformListener listener;
    /**
     * Bound to the main looper and passed into every ShareManager.shareData call together with the
     * listener.
     */
    private Handler handler;
    /**
     * False until initWebPageShare or initImageShare runs; taps before that only log and close the
     * dialog.
     */
    private boolean isFinishInit;
    public ShareDialog(Activity activity) {
        // Uses the library's CommonDialog style.
        this(activity, R.style.CommonDialog);
    }

    /**
     * 构造函数
     */
    public ShareDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // Created before any click can happen, so every share request gets the same main-looper
        // handler.
        handler=new Handler(Looper.getMainLooper());
        // Must run before initData, because initData uses rc_share, which is assigned during
        // layout inflation; swapping these calls would leave rc_share null.
        initDialogStyle();
        initData();
    }

    /**
     * Makes the window cover the whole screen, including the status bar and cutout area. The empty
     * ColorDrawable leaves the area outside the inflated sheet transparent.
     */
    private void initDialogStyle(){
        // createDialogView also assigns contentView, rc_share and nav_bar, which the rest of this
        // method and initData depend on.
        setContentView(createDialogView(R.layout.pop_share));

        if (getWindow() != null) {
            getWindow().setGravity(Gravity.TOP);
            getWindow().setBackgroundDrawable(new ColorDrawable());
            //全屏展示
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // The translucent-status flag is cleared so the system-bar-background flag and the
            // transparent status bar color set next can take effect.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
            //布局延伸到状态栏下方
            AppUtils.setSystemUiVisibility(getWindow().getDecorView(), View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, true);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On Android P and later, lets the window extend into the display cutout instead
                // of stopping below it.
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getWindow().setAttributes(params);
        }
        // The view was inflated without a parent, so its own layout attributes are not applied;
        // these params fill the width, wrap the height and pin the sheet to the bottom of the
        // full-height window.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        contentView.setLayoutParams(params);

        //浅色导航栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O, asks for dark navigation bar icons over the sheet's light
            // background.
            AppUtils.setSystemUiVisibility(contentView, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, true);
        } else {
            //低版本不支持浅色导航栏，使用半透明黑色背景
            nav_bar.setBackgroundColor(Color.BLACK);
            // Below O, the filler under the sheet becomes black at 40% opacity so the
            // light-colored system navigation icons stay visible.
            nav_bar.setAlpha(0.4f);
        }

    }

    private void initData() {
        //可以根据需要配置在那个平台分享
        list = Arrays.asList(("weixin,pengyouquan").split(","));
        //设置横向的滚动
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // Lays out the share targets side by side in one row.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rc_share.setLayoutManager(linearLayoutManager);
        //设置适配器
        adapter = new ShareThirdAdapter(context, list);
        rc_share.setAdapter(adapter);
        //设置item的点击事件
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The dismiss call after this branch runs either way, so a tap always closes the
                // dialog.
                if(isFinishInit) {
                    //根据点击的位置处理点击事件
                    String data = list.get(position);
                    if (data.equals("weixin")) {
                        // For an image share the URL is always set, and the bitmap is added only
                        // when the URL is empty, so the launcher icon acts as the fallback image.
                        if (shareType == 2) {
                            ShareParams sp = new ShareParams();
                            sp.setShareType(2);
                            sp.setTitle(title);
                            // The text is the come_from string directly followed by the app name,
                            // with no separator added.
                            sp.setText(context.getString(R.string.come_from) + context.getString(R.string.app_name));
                            sp.setImageUrl(picurl);
                            if (TextUtils.isEmpty(picurl)) {
                                sp.setImageData(picBit);
                            }
                            ShareData shareData = new ShareData(ShareManager.PlatformType.Wechat, sp);
                            // With no listener registered, the request is never handed to
                            // ShareManager, but the toast below still appears.
                            if (listener != null)//判断有没有设置监听
                            {
                                ShareManager.getInstance().shareData(shareData, handler, listener);
                            }
                        } else if (shareType == 4) {
                            ShareParams sp = new ShareParams();
                            sp.setShareType(4);
                            sp.setTitle(title);
                            sp.setText(context.getString(R.string.come_from) + context.getString(R.string.app_name));
                            if (!TextUtils.isEmpty(picurl)) {
                                sp.setImageUrl(picurl);
                            } else {
                                sp.setImageData(picBit);
                            }
                            sp.setUrl(url);
                            ShareData shareData = new ShareData(ShareManager.PlatformType.Wechat, sp);
                            if (listener != null)//判断有没有设置监听
                            {
                                ShareManager.getInstance().shareData(shareData, handler, listener);
                            }
                        }
                        // Shown after every chat tap, whatever the share type and whether or not a
                        // listener exists.
                        Toast.makeText(context, "正在处理分享数据", Toast.LENGTH_SHORT).show();
                    } else if (data.equals("pengyouquan")) {
                        if (shareType == 2) {
                            // Same as the chat image share, except no text line is set for
                            // moments.
                            ShareParams sp = new ShareParams();
                            sp.setShareType(2);
                            sp.setTitle(title);
                            sp.setImageUrl(picurl);
                            if (TextUtils.isEmpty(picurl)) {
                                sp.setImageData(picBit);
                            }
                            ShareData shareData = new ShareData(ShareManager.PlatformType.WechatMoment, sp);
                            if (listener != null)//判断有没有设置监听
                            {
                                ShareManager.getInstance().shareData(shareData, handler, listener);
                            }
                        } else if (shareType == 4) {
                            ShareParams sp = new ShareParams();
                            sp.setShareType(4);
                            sp.setTitle(title);
                            sp.setText(context.getString(R.string.come_from) + context.getString(R.string.app_name));
                            if (!TextUtils.isEmpty(picurl)) {
                                sp.setImageUrl(picurl);
                            } else {
                                sp.setImageData(picBit);
                            }
                            sp.setUrl(url);
                            ShareData shareData = new ShareData(ShareManager.PlatformType.WechatMoment, sp);
                            if (listener != null)//判断有没有设置监听
                            {
                                ShareManager.getInstance().shareData(shareData, handler, listener);
                            }
                        }
                        Toast.makeText(context, "正在处理分享数据", Toast.LENGTH_SHORT).show();
                    } else if (data.equals("qq")) {
                        // The image share sets only the image; title and text are left unset.
                        if (shareType == 2) {
                            ShareParams sp = new ShareParams();
                            sp.setImageUrl(picurl);
                            if (TextUtils.isEmpty(picurl)) {
                                sp.setImageData(picBit);
                            }
                            ShareData shareData = new ShareData(ShareManager.PlatformType.QQ, sp);
                            if (listener != null)//判断有没有设置监听
                            {
                                ShareManager.getInstance().shareData(shareData, handler, listener);
                            }
                        } else if (shareType == 4) {
                            ShareParams sp = new ShareParams();
                            sp.setTitle(title);
                            sp.setText(context.getString(R.string.come_from) + context.getString(R.string.app_name));
                            sp.setImageUrl(picurl);
                            if (TextUtils.isEmpty(picurl)) {
                                sp.setImageData(picBit);
                            }
                            // This target carries the link through setTitleUrl rather than setUrl.
                            sp.setTitleUrl(url);
                            ShareData shareData = new ShareData(ShareManager.PlatformType.QQ, sp);
                            if (listener != null)//判断有没有设置监听
                            {
                                ShareManager.getInstance().shareData(shareData, handler, listener);
                            }
                        }
                        Toast.makeText(context, "正在处理分享数据", Toast.LENGTH_SHORT).show();
                    } else if (data.equals("weibo")) {
                        if (shareType == 2) {
                            ShareParams sp = new ShareParams();
                            // The title goes into the text field, since nothing here calls
                            // setTitle.
                            sp.setText(title);
                            sp.setImageUrl(picurl);
                            if (TextUtils.isEmpty(picurl)) {
                                sp.setImageData(picBit);
                            }
                            ShareData shareData = new ShareData(ShareManager.PlatformType.Weibo, sp);
                            if (listener != null)//判断有没有设置监听
                            {
                                ShareManager.getInstance().shareData(shareData, handler, listener);
                            }
                        } else if (shareType == 4) {
                            ShareParams sp = new ShareParams();
                            // Title and link are joined by a newline and a space, e.g. "Hi" and
                            // "u" give "Hi\n u".
                            sp.setText(title + "\n " + url);
                            if (!TextUtils.isEmpty(picurl)) {
                                sp.setImageUrl(picurl);
                            } else {
                                sp.setImageData(picBit);
                            }
                            ShareData shareData = new ShareData(ShareManager.PlatformType.Weibo, sp);
                            if (listener != null)//判断有没有设置监听
                            {
                                ShareManager.getInstance().shareData(shareData, handler, listener);
                            }
                        }
                        Toast.makeText(context, "正在处理分享数据", Toast.LENGTH_SHORT).show();
                    } else if (data.equals("facebook")) {
                        if (shareType == 2) {
                            ShareParams sp = new ShareParams();
                            // The title is passed as a hashtag.
                            sp.setHashtag(title);
                            sp.setImageUrl(picurl);
                            if (TextUtils.isEmpty(picurl)) {
                                sp.setImageData(picBit);
                            }
                            ShareData shareData = new ShareData(ShareManager.PlatformType.Facebook, sp);
                            if (listener != null)//判断有没有设置监听
                            {
                                ShareManager.getInstance().shareData(shareData, handler, listener);
                            }
                        } else if (shareType == 4) {
                            ShareParams sp = new ShareParams();
                            // A web-page share sends only the link, with no title or image.
                            sp.setUrl(url);
                            ShareData shareData = new ShareData(ShareManager.PlatformType.Facebook, sp);
                            if (listener != null)//判断有没有设置监听
                            {
                                ShareManager.getInstance().shareData(shareData, handler, listener);
                            }
                        }
                        Toast.makeText(context, "正在处理分享数据", Toast.LENGTH_SHORT).show();
                    } else if (data.equals("twitter")) {
                        if (shareType == 2) {
                            // No bitmap is ever set for this target; when picurl is empty, a fixed
                            // string is used as the image URL instead.
                            ShareParams sp = new ShareParams();
                            sp.setText(title);
                            if (!TextUtils.isEmpty(picurl)) {
                                sp.setImageUrl(picurl);
                            } else {
                                sp.setImageUrl("网络图标");
                            }
                            ShareData shareData = new ShareData(ShareManager.PlatformType.Twitter, sp);
                            if (listener != null)//判断有没有设置监听
                            {
                                ShareManager.getInstance().shareData(shareData, handler, listener);
                            }
                        } else if (shareType == 4) {
                            ShareParams sp = new ShareParams();
                            sp.setText(title + "\n " + url);
                            if (!TextUtils.isEmpty(picurl)) {
                                sp.setImageUrl(picurl);
                            } else {
                                sp.setImageUrl("网络图标");
                            }
                            ShareData shareData = new ShareData(ShareManager.PlatformType.Twitter, sp);
                            if (listener != null)//判断有没有设置监听
                            {
                                ShareManager.getInstance().shareData(shareData, handler, listener);
                            }
                        }
                        Toast.makeText(context, "正在处理分享数据", Toast.LENGTH_SHORT).show();
                    } else {
                        // Logs a key from the configured list that none of the branches above
                        // handle.
                        Log.e("Share_Utils", "配置跟代码不匹配");
                    }
                }else{
                    Log.e("Share_Utils", "未完成初始化");
                }
                //关闭对话框
                dismiss();
            }
        });
    }

    /**
     * 分享网页
     */
    public void initWebPageShare(String title, String linkUrl, List<String> imageurl){
        // Sets the type and marks init done; the image state is then rebuilt from the launcher
        // icon and the first list entry.
        shareType = 4;
        isFinishInit=true;
        this.title = title;
        this.url = linkUrl;
        picBit = AppUtils.getImageFromAssetsFile(context, "ic_launcher.png");
        // A null or empty list leaves picurl unchanged, so the bitmap fallback applies only if
        // picurl is still empty.
        if (imageurl != null && imageurl.size() > 0) {
            String temp = imageurl.get(0);
            // Takes the text after the last dot, e.g. "a/b.jpg" gives "jpg", which is kept, and
            // "x.gif" gives "gif", which is skipped. With no dot, lastIndexOf gives -1 and the
            // whole string is compared. The check is case-sensitive, so "X.GIF" is kept.
            String type = temp.substring(temp.lastIndexOf(".") + 1);
            if (!type.equals("gif")) {
                //不是gif才将首个作为图片
                this.picurl = imageurl.get(0);
            }
        }
    }

    /**
     * 分享图片
     */
    public void initImageShare(String title, List<String> imageurl){
        // Same steps as initWebPageShare, except the type is 2 and the link field is left as it
        // was.
        shareType = 2;
        isFinishInit=true;
        this.title = title;
        picBit = AppUtils.getImageFromAssetsFile(context, "ic_launcher.png");
        if (imageurl != null && imageurl.size() > 0) {
            String temp = imageurl.get(0);
            String type = temp.substring(temp.lastIndexOf(".") + 1);
            if (!type.equals("gif")) {
                //不是gif才将首个作为图片
                this.picurl = imageurl.get(0);
            }
        }
    }

    /**
     * 创建Dialog布局
     */
    private ViewGroup createDialogView(int layoutResID) {
        // Inflating with a null root drops the root's layout attributes; initDialogStyle replaces
        // them afterwards.
        contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(layoutResID, null);
        //需要展示三方的recycleView
        rc_share = contentView.findViewById(R.id.rc_share);
        //关闭
        ImageView img_x = contentView.findViewById(R.id.img_x);
        // The close icon dismisses the dialog without sending anything.
        img_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Kept so initDialogStyle can tint this filler on systems older than Android O.
        nav_bar = contentView.findViewById(R.id.nav_bar);
        ///应用全面屏，计算填充框高度
        autoFitNavBar(contentView, R.id.nav_bar);

        return contentView;
    }

    /**
     * Only delegates; the window styling was already applied in the constructor.
     */
    @Override
    public void show() {
        super.show();
    }


    /**
     * 自动适应底部navigation bar
     */
    public void autoFitNavBar(ViewGroup contentView, int resourceId) {
        // Ids of 0 or less skip the resize entirely.
        if (resourceId > 0) {
            final View navigationbar = contentView.findViewById(resourceId);
            // Sets the filler view's height to the navigation bar height reported by PixelUtils,
            // so the sheet's content sits above the bar while the window extends beneath it.
            PixelUtils.getNavigationBarHeight(context, new OnNavHeightListener() {
                @Override
                public void getHeight(int height) {
                    ViewGroup.LayoutParams params = navigationbar.getLayoutParams();
                    params.height = height;
                    navigationbar.setLayoutParams(params);
                }
            });
        }
    }

    /**
     * Required for sharing: without it every tap shows the toast and closes, but sends no request.
     */
    public void setShareResultListener(SharePlatformListener sharePlatformListener){
        listener=sharePlatformListener;
    }
}
