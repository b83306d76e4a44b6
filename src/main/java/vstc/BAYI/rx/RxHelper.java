package vstc.BAYI.rx;

import android.os.Looper;

import okhttp3.Request;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

import vstc.BAYI.net.okhttp.BaseCallback;
import vstc.BAYI.net.okhttp.OkHttpHelper;
import vstc.BAYI.utilss.LogTools;

/**
 * How the message and cloud code leaves its thread: run() does a job on an io thread and gives
 * what it emits to the subscriber there; runPost() posts JSON through OkHttpHelper.
 */
public class RxHelper {

    public static <T> Subscription run(Observable.OnSubscribe<T> onSubscribe, Subscriber<? super T> subscriber) {
        return Observable.create(onSubscribe).subscribeOn(Schedulers.io()).subscribe(subscriber);
    }

    /**
     * From the main thread the request goes out in the background and the answer comes back on
     * the main thread; from a worker thread (the log and download runnables) it blocks, so the
     * answer is handled before the worker goes on. A 200 reply goes to onFinish; any other code
     * goes to onError with its body, and a request that got no reply to onError with code 0.
     */
    public static void runPost(String url, String json, final HttpCallBack callBack) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            String[] reply = OkHttpHelper.getInstance().execute(url, json);
            answer(callBack, reply == null ? 0 : Integer.parseInt(reply[0]), reply == null ? "" : reply[1]);
            return;
        }
        OkHttpHelper.getInstance().post(url, json, new BaseCallback() {
            @Override
            public void onResponse(int code, String body) {
                answer(callBack, code, body);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.print("runPost failed: " + e);
                callBack.onError(new JsonBean(0, String.valueOf(e.getMessage())));
            }
        });
    }

    private static void answer(HttpCallBack callBack, int code, String body) {
        if (code == 200) {
            callBack.onFinish(new JsonBean(code, body));
        } else {
            callBack.onError(new JsonBean(code, body));
        }
    }
}
