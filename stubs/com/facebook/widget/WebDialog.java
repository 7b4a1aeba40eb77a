// Stand-in for the Facebook SDK 3's web dialog (Facebook can't be had here): a plain dialog. For
// "apprequests" the user sends the request to the ids in "to" (separated by commas; JSON brackets
// and quotes are ignored) and the dialog completes with "request" and to[0], to[1], ...; with no
// recipients the user closes it, which completes with a FacebookOperationCanceledException.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.List;

public class WebDialog extends Dialog {
    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private final Session session;
    private final String action;
    private final Bundle parameters;
    private OnCompleteListener listener;

    private WebDialog(Context context, Session session, String action, Bundle parameters) {
        super(context);
        this.session = session;
        this.action = action;
        this.parameters = parameters;
    }

    @Override
    public void show() {
        super.show();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answer();
            }
        });
    }

    /**
     * No web page is ever loaded here: the dialog closes on the next main-thread turn and answers
     * from its parameters alone, while the SDK lets the user pick recipients in a page.
     */
    private void answer() {
        dismiss();
        final List<String> to = new ArrayList<String>();
        for (String id : TextUtils.split(parameters.getString("to", "").replaceAll("[\\[\\]\"\\s]", ""), ","))
            if (id.length() > 0)
                to.add(id);
        if (to.isEmpty()) {
            listener.onComplete(null, new FacebookOperationCanceledException("User canceled the dialog"));
            return;
        }
        Bundle request = new Bundle(parameters);
        request.putString("to", TextUtils.join(",", to));
        new Request(session, "me/" + action, request, HttpMethod.POST, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {
                if (response.getError() != null) {
                    listener.onComplete(null, new FacebookException(response.getError().getErrorMessage()));
                    return;
                }
                Bundle values = new Bundle();
                values.putString("request", (String) response.getGraphObjectAs(GraphObject.class).getProperty("request"));
                for (int i = 0; i < to.size(); i++)
                    values.putString("to[" + i + "]", to.get(i));
                listener.onComplete(values, null);
            }
        }).executeAsync();
    }

    public static class Builder {
        private final WebDialog dialog;

        public Builder(Context context, Session session, String action, Bundle parameters) {
            dialog = new WebDialog(context, session, action, parameters);
        }

        public Builder setOnCompleteListener(OnCompleteListener listener) {
            dialog.listener = listener;
            return this;
        }

        public WebDialog build() {
            return dialog;
        }
    }
}
