/*
 * Sends multipart POST uploads of files and string fields through a Volley queue shared by every
 * instance. The first constructor call builds the queue with a MultiPartStack and keeps it in a
 * static field. Each fileUploadRequest then wraps the caller's maps in an anonymous
 * MultiPartStringRequest and adds it to that queue.
 */
package com.mitatix.sys.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.mitatix.sys.net.volleytool.MultiPartStack;
import com.mitatix.sys.net.volleytool.MultiPartStringRequest;

import java.io.File;
import java.util.Map;

import org.mitatix.utils.tools.MyLog;

public class RequestImageNet {
    private static final String TAG = RequestImageNet.class.getSimpleName();

    Context context;

    /**
     * Static, so one queue serves every instance. It is built from the context passed to the first
     * constructor.
     */
    private static RequestQueue mSingleQueue;

    public RequestImageNet(Context context) {
        this.context = context;
        if (mSingleQueue == null) {
            mSingleQueue = Volley.newRequestQueue(this.context,new MultiPartStack());
        }
    }

    public void fileUploadRequest(String url, final Map<String, File> files, final Map<String, String> params,
                                  Response.Listener<String> listener, Response.ErrorListener errorListener,
                                  Object tag) {
        // Without a success listener nothing is queued, even when an error listener is supplied.
        if (listener == null) return;

        // The getters return the caller's maps themselves, so any change made to them before the
        // request runs is part of the upload.
        MultiPartStringRequest multiPartStringRequest = new MultiPartStringRequest(Request.Method.POST, url, listener, errorListener) {

            @Override
            public Map<String, File> getFileUploads() {
                return files;
            }

            @Override
            public Map<String, String> getStringUploads() {

                return params;
            }
        };

        MyLog.e(TAG," volley put : uploadFile "+url);
        mSingleQueue.add(multiPartStringRequest);
    }
}
