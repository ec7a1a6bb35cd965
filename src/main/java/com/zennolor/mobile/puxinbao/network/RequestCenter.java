/*
 * Builds each request's URL from the server_url string plus a relative path and query parameters,
 * and get sends it as a GET on a shared OkHttpClient. The reply's envelope is read by hand: code
 * always, and info only when code is 200, parsed into the type the caller passes. deliver hands
 * the result to the listener on the main thread, dropping it when there is no listener or the call
 * was cancelled. The count methods pass no listener, so nothing hears their result; the others
 * return the Call so callers can cancel it.
 */
package com.zennolor.mobile.puxinbao.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zennolor.mobile.puxinbao.R;
import com.zennolor.mobile.puxinbao.model.AdInfo;
import com.zennolor.mobile.puxinbao.model.Channel;
import com.zennolor.mobile.puxinbao.model.News;
import com.zennolor.mobile.puxinbao.model.NewsList;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import spa.lyh.cn.ft_httpcenter.model.JsonFromServer;
import spa.lyh.cn.ft_location.location.model.LocateInfo;
import spa.lyh.cn.lib_https.listener.DisposeDataListener;

/**
 * Every call the app makes to the news server, whose address is the server_url setting. A reply
 * reaches its listener on the main thread as a JsonFromServer whose info has the type the call
 * names; a failed request or an unreadable reply goes to onFailure, a cancelled one nowhere.
 */
public class RequestCenter {
    /**
     * One client shared by every call, so connections and threads are reused.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    public static Call getNewsChannel(Context context, DisposeDataListener listener) {
        return get(url(context, "news/channel"), new TypeToken<List<Channel>>() {}.getType(), listener);
    }

    public static Call getNewsList(Context context, int pageNum, int pageSize, long channelId, int type, DisposeDataListener listener) {
        HttpUrl url = url(context, "news/list").newBuilder()
                .addQueryParameter("pageNum", String.valueOf(pageNum))
                .addQueryParameter("pageSize", String.valueOf(pageSize))
                .addQueryParameter("channelId", String.valueOf(channelId))
                .addQueryParameter("type", String.valueOf(type)).build();
        return get(url, NewsList.class, listener);
    }

    /**
     * located adds the device's coordinates; an unknown location from MapUtil goes as 0.0 and 0.0.
     */
    public static Call getAD(Context context, LocateInfo info, int type, int index, DisposeDataListener listener) {
        HttpUrl url = located(url(context, "ad/list"), info)
                .addQueryParameter("type", String.valueOf(type))
                .addQueryParameter("index", String.valueOf(index)).build();
        return get(url, new TypeToken<List<AdInfo>>() {}.getType(), listener);
    }

    public static Call searchNews(Context context, String keyword, DisposeDataListener listener) {
        // addQueryParameter percent-encodes the keyword, so spaces and non-ASCII text are sent
        // intact.
        HttpUrl url = url(context, "news/search").newBuilder().addQueryParameter("keyword", keyword).build();
        return get(url, new TypeToken<List<News>>() {}.getType(), listener);
    }

    /**
     * Counts a tap on an ad.
     */
    public static void countAD(Context context, LocateInfo info, long adId) {
        count(located(url(context, "count/ad"), info).addQueryParameter("adId", String.valueOf(adId)).build());
    }

    /**
     * Counts a read of the news item.
     */
    public static void countNo(Context context, long contentId) {
        count(url(context, "count/no").newBuilder().addQueryParameter("contentId", String.valueOf(contentId)).build());
    }

    /**
     * Counts a read of the news item on the second counter.
     */
    public static void countNo2(Context context, long contentId) {
        count(url(context, "count/no2").newBuilder().addQueryParameter("contentId", String.valueOf(contentId)).build());
    }

    private static HttpUrl url(Context context, String path) {
        // resolve treats path as relative: if server_url ends with a slash the path goes after its
        // last segment, otherwise it replaces that segment. HttpUrl.get throws
        // IllegalArgumentException when the string is not an http or https URL.
        return HttpUrl.get(context.getString(R.string.server_url)).resolve(path);
    }

    private static HttpUrl.Builder located(HttpUrl url, LocateInfo info) {
        return url.newBuilder()
                .addQueryParameter("lat", String.valueOf(info.latitude))
                .addQueryParameter("lng", String.valueOf(info.longitude));
    }

    private static void count(HttpUrl url) {
        get(url, Integer.class, null);
    }

    private static Call get(HttpUrl url, Type infoType, DisposeDataListener listener) {
        Call call = CLIENT.newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                deliver(call, listener, false, e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // try-with-resources closes the response on every path, including the thrown ones.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        // A non-2xx status becomes an exception so it reaches onFailure through
                        // the catch below.
                        throw new IOException("HTTP " + r.code());
                    }
                    // An unreadable body, a non-object root or a missing code throws here and is
                    // caught below, so the listener gets onFailure with the exception.
                    JsonObject root = JsonParser.parseString(r.body().string()).getAsJsonObject();
                    JsonFromServer json = new JsonFromServer();
                    json.code = root.get("code").getAsInt();
                    // A code other than 200 is still delivered to onSuccess, with info null;
                    // callers must check code.
                    if (json.code == 200) {
                        json.info = GSON.fromJson(root.get("info"), infoType);
                    }
                    deliver(call, listener, true, json);
                } catch (Exception e) {
                    deliver(call, listener, false, e);
                }
            }
        });
        return call;
    }

    private static void deliver(Call call, DisposeDataListener listener, boolean success, Object result) {
        if (listener == null) {
            return;
        }
        MAIN.post(() -> {
            // Checked on the main thread at delivery time, so a cancel made after the reply
            // arrived but before this runs still silences it.
            if (call.isCanceled()) {
                return;
            }
            if (success) {
                listener.onSuccess(result);
            } else {
                listener.onFailure(result);
            }
        });
    }
}
