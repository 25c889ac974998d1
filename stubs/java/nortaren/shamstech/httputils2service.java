// Stand-in for the Basic dialect's HTTP library: its service, which sends the jobs, over OkHttp.
package nortaren.shamstech;

import anywheresoftware.b4a.BA;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the app's HTTP jobs on a background client and hands each result back to the main thread.
 */
public class httputils2service {
    public static OkHttpClient _hc = null;

    public static String _process_globals() throws Exception {
        _hc = new OkHttpClient();
        return "";
    }

    /** Sends the job from the message loop, once the caller has set its headers. */
    public static void _submitjob(final httpjob _job) {
        BA.handler.post(new Runnable() {
            public void run() {
                httpjob.httprequest r = _job.request;
                if (r.body != null)
                    r.builder.post(RequestBody.create(r.body, MediaType.parse(r.contentType)));
                _hc.newCall(r.builder.build()).enqueue(new Callback() {
                    public void onFailure(Call call, IOException e) {
                        complete(_job, false, String.valueOf(e.getMessage()), null);
                    }

                    public void onResponse(Call call, Response response) throws IOException {
                        byte[] body = response.body().bytes();
                        if (response.isSuccessful())
                            complete(_job, true, "", body);
                        else
                            complete(_job, false, response.code() + " " + new String(body, "UTF-8"), null);
                    }
                });
            }
        });
    }

    static void complete(final httpjob _job, final boolean _success, final String _error, final byte[] _body) {
        BA.handler.post(new Runnable() {
            public void run() {
                _job._success = _success;
                _job._errormessage = _error;
                _job.response = _body;
                _job.ba.raiseEvent2(_job, true, "jobdone", false, _job);
            }
        });
    }
}
