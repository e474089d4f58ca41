package backend.routes;

import backend.Request;
import backend.Router;
import backend.Store;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Backend stand-in, the dortano device SDK's cloud, which its network.HttpUtils calls with JSON bodies:
 * /api/deviceaccess/sdk/authentication, /api/deviceaccess/sdk/upload-detect-record, /api/device/device-sdk-log/save.
 * It is a licence server: no app key is registered here and none is made, so authentication always refuses and no
 * access token is ever issued ("sdkTokens" stays empty); uploads and logs are taken only with an issued token, so
 * they are refused too. Answers are the SDK's envelope {"code":..,"msg":..,"obj":..}; 10000 is success.
 */
public final class SdkRoutes {
    private SdkRoutes() {
    }

    public static void register(Router r, Store s) {
        // AuthRequest: appKey, appIdentifier (package), appSignature (SHA-1), nonce, timestamp, aesKey, salt, sign
        r.on("/api/deviceaccess/sdk/authentication",
                req -> answer(1080031007, "SDK鉴权失败：应用未授权 (appKey " + Store.str(json(req), "appKey") + ")"));
        // ResultUploadRequest: accessToken, mac, sn, protocolCode, testTime, originalResult, indexMap, sign
        r.on("/api/deviceaccess/sdk/upload-detect-record", req -> takeWithToken(s, req, "sdkDetectRecords"));
        // LogRequest: accessToken, mac, protocolCode, sn, msg, statusCode, device and OS fields
        r.on("/api/device/device-sdk-log/save", req -> takeWithToken(s, req, "sdkLogs"));
    }

    private static JsonObject takeWithToken(Store s, Request req, String collection) {
        JsonObject body = json(req);
        if (s.find("sdkTokens", "token", Store.str(body, "accessToken")) == null) return answer(1080031008, "accessToken无效");
        s.insert(collection, body);
        return answer(10000, "成功");
    }

    private static JsonObject json(Request req) {
        return req.body().isEmpty() ? new JsonObject() : JsonParser.parseString(req.body()).getAsJsonObject();
    }

    private static JsonObject answer(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }
}
