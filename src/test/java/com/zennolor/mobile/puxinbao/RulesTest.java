package com.zennolor.mobile.puxinbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.mobile.puxinbao.util.ShareUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import spa.lyh.cn.ft_location.location.mapUtils.MapUtil;
import spa.lyh.cn.ft_location.location.model.LocateInfo;
import spa.lyh.cn.lib_utils.TimeUtils;
import spa.lyh.cn.share_sdk.pop.ShareDialog;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static String ago(int field, int amount) {
        Calendar time = Calendar.getInstance();
        time.add(field, -amount);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(time.getTime());
    }

    @Test
    public void releaseTimesShowAsRowsShowThem() {
        assertEquals("", TimeUtils.getShowTime(null));
        assertEquals("昨天", TimeUtils.getShowTime("昨天"));
        assertEquals("刚刚", TimeUtils.getShowTime(ago(Calendar.SECOND, 20)));
        assertEquals("5分钟前", TimeUtils.getShowTime(ago(Calendar.MINUTE, 5)));
        assertEquals("3小时前", TimeUtils.getShowTime(ago(Calendar.HOUR_OF_DAY, 3)));
        assertEquals("2020-05-06", TimeUtils.getShowTime("2020-05-06 10:00:00"));
        String twoDaysAgo = ago(Calendar.DAY_OF_MONTH, 2);
        boolean sameYear = twoDaysAgo.startsWith(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        assertEquals(sameYear ? twoDaysAgo.substring(5, 10) : twoDaysAgo.substring(0, 10), TimeUtils.getShowTime(twoDaysAgo));
    }

    // Taps a platform of the dialog; what the platform was handed, or null when nothing was sent
    private static String tap(ShareDialog dialog, int platform) {
        dialog.show();
        ShadowLooper.idleMainLooper();
        ShadowLog.clear();
        ((RecyclerView) dialog.findViewById(R.id.rc_share)).getChildAt(platform).performClick();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SharePlatform");
        return logs.isEmpty() ? null : logs.get(0).msg;
    }

    @Test
    public void theShareDialogSendsOnceInitialisedAndFallsBackToTheBundledImageForAGif() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShareDialog dialog = (ShareDialog) ShareUtil.initShareDialog(activity);
        ShareUtil.registerResultListener(activity, dialog);
        assertNull(tap(dialog, 0));

        dialog.initWebPageShare("标题", "https://news.example/1.html", Arrays.asList("http://localhost/a.gif"));
        assertTrue(tap(dialog, 0).matches("Wechat scene=session type=webpage title=标题 description=来自普信宝 thumb=\\d+ bytes "
                + "webpageUrl=https://news.example/1.html"));

        dialog.initImageShare("图集", Arrays.asList("http://localhost/b.jpg"));
        assertEquals("WechatMoment scene=timeline type=image title=图集 imagePath=http://localhost/b.jpg", tap(dialog, 1));
    }

    @Test
    public void theLocationIsTheNewestThatAProviderKnows() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0, MapUtil.getLocation(context).latitude, 0);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        double[][] places = {{30, 120, 1000}, {31, 121, 2000}};
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        for (int i = 0; i < 2; i++) {
            Location location = new Location(providers[i]);
            location.setLatitude(places[i][0]);
            location.setLongitude(places[i][1]);
            location.setTime((long) places[i][2]);
            shadowOf(manager).setProviderEnabled(providers[i], true);
            shadowOf(manager).setLastKnownLocation(providers[i], location);
        }
        LocateInfo info = MapUtil.getLocation(context);
        assertEquals(31, info.latitude, 0);
        assertEquals(121, info.longitude, 0);
    }
}
