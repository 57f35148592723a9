// Part of the local stand-in for the app's backend (test/development server, not shipped code):
// one answer: the JSON envelope {"code":..,"msg":..,"data":..} or raw bytes.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Reply {
    int status = 200;
    int code = 100;
    String msg = "success";
    JsonElement data = JsonNull.INSTANCE;
    /** tapRead answers also carry the message under "message". */
    boolean tap;
    byte[] raw;
    String contentType = "application/json; charset=utf-8";
    final Map<String, String> headers = new LinkedHashMap<>();

    static Reply ok(Object data) {
        Reply r = new Reply();
        r.data = J.tree(data);
        return r;
    }

    static Reply ok() {
        return ok(null);
    }

    static Reply fail(int code, String msg) {
        return fail(code, msg, null);
    }

    static Reply fail(int code, String msg, Object data) {
        Reply r = new Reply();
        r.code = code;
        r.msg = msg;
        r.data = J.tree(data);
        return r;
    }

    /** 152: no session (the app logs out / opens recharge on this code). */
    static Reply needLogin() {
        return fail(152, "请先登录");
    }

    static Reply raw(String contentType, byte[] bytes) {
        Reply r = new Reply();
        r.raw = bytes;
        r.contentType = contentType;
        return r;
    }

    static Reply status(int status, String text) {
        Reply r = raw("text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        r.status = status;
        return r;
    }

    Reply msg(String msg) {
        this.msg = msg;
        return this;
    }

    Reply header(String k, String v) {
        headers.put(k, v);
        return this;
    }

    byte[] body() {
        if (raw != null) {
            return raw;
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (tap) {
            o.addProperty("message", msg);
        }
        o.add("data", data);
        return J.GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }
}
