// Stand-in for the Basic dialect's HTTP library: its job class (one GET or POST), over OkHttp.
package nortaren.shamstech;

import anywheresoftware.b4a.BA;

import java.nio.charset.StandardCharsets;

/**
 * One HTTP request (GET or POST) and its result. The request goes out from the message loop after
 * the caller returns, so headers and the content type set after _download / _postbytes apply.
 * On completion jobdone(job) is raised on the BA given to _initialize, with the job as sender.
 */
public class httpjob {
    public String _jobname = "";
    public boolean _success = false;
    public String _errormessage = "";
    BA ba;
    httprequest request;
    byte[] response;

    public String _initialize(BA _ba, String _name, Object _target) throws Exception {
        ba = _ba;
        _jobname = _name;
        return "";
    }

    public String _download(String _link) throws Exception {
        request = new httprequest(_link, null);
        httputils2service._submitjob(this);
        return "";
    }

    public String _postbytes(String _link, byte[] _data) throws Exception {
        request = new httprequest(_link, _data);
        httputils2service._submitjob(this);
        return "";
    }

    public httprequest _getrequest() throws Exception {
        return request;
    }

    /** The response body as UTF-8 text. */
    public String _getstring() throws Exception {
        return new String(response, StandardCharsets.UTF_8);
    }

    public String _release() throws Exception {
        response = null;
        return "";
    }

    /** The request of a job: its URL, body, headers and content type. */
    public static class httprequest {
        final okhttp3.Request.Builder builder;
        final byte[] body;
        String contentType = "application/octet-stream";

        httprequest(String link, byte[] body) {
            this.builder = new okhttp3.Request.Builder().url(link);
            this.body = body;
        }

        public void SetHeader(String name, String value) {
            builder.header(name, value);
        }

        public void SetContentType(String type) {
            contentType = type;
        }
    }
}
