package backend.routes;

import backend.Reply;
import backend.Router;
import backend.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Backend stand-in, start area: service organisations, login, push binding, the doctor's profile and
 * verify status, the version check, the home menu, long consultations, the members list and the current order.
 * Seed: seed/start.json (doctors, orgs, homeIndex, vips, consultations, itemReservations, versions).
 */
public final class StartRoutes {
    private StartRoutes() {
    }

    public static void register(Router r, Store s) {
        s.seed("seed/start.json");
        // the backend keeps each password in the form the app sends (EncryptUtils.encrypt of the typed one)
        for (JsonObject d : s.all("doctors")) d.addProperty("password", appEncrypt(Store.str(d, "password")));

        // LoginActivity: literal https://www.doctor-app.example/api/org/server -> MBaseEntity<List<SimpleEntity>>
        r.on("/api/org/server", req -> Reply.mbase("200", "成功", Store.array(s.all("orgs"))));

        // LoginActivity / SplashActivity / RegisterActivity: username, password (encrypted), orgName
        r.on("/rest/login", req -> {
            JsonObject d = s.find("doctors", "username", req.param("username").trim());
            if (d == null || !Store.str(d, "password").equals(req.param("password"))) return Reply.fail("用户名或密码错误");
            return Reply.ok(profile(s, d));
        });

        // MainActivity: doctorId, registrationId (JPush)
        r.on("/rest/doctor/pushbind", req -> {
            JsonObject d = s.byId("doctors", req.param("doctorId"));
            if (d == null) return Reply.fail("用户不存在");
            JsonObject change = new JsonObject();
            change.addProperty("registrationId", req.param("registrationId"));
            s.update("doctors", Store.str(d, "id"), change);
            return Reply.ok();
        });

        // MySelfFragment: id -> BasicEntity<UserEntity>
        r.on("/rest/doctor/vetifyStatus", req -> {
            JsonObject d = s.byId("doctors", req.param("id"));
            return d == null ? Reply.fail("用户不存在") : Reply.ok(profile(s, d));
        });

        // SplashActivity: literal https://update.example/api/version/doctor/<versionCode> -> UpdateEntity (newest version)
        r.prefix("/api/version/doctor/", req -> {
            JsonObject newest = null;
            for (JsonObject v : s.all("versions")) {
                if (newest == null || v.get("versionCode").getAsInt() > newest.get("versionCode").getAsInt()) newest = v;
            }
            return Reply.ok(newest);
        });

        // MainFragment: userId -> BasicEntity<HomeEntity> of the doctor's organisation
        r.on("/rest/yyjh/mobileIndex/getMobileIndexByUser", req -> {
            JsonObject d = s.byId("doctors", req.param("userId"));
            if (d == null) return Reply.fail("用户不存在");
            JsonObject home = s.find("homeIndex", "orgId", Store.str(d, "orgId"));
            if (home == null) return Reply.fail("该机构未配置首页");
            JsonObject out = Store.without(home, "id", "orgId");
            out.addProperty("userType", Store.str(d, "userTypeId").isEmpty() ? 0 : Integer.parseInt(Store.str(d, "userTypeId")));
            return Reply.ok(out);
        });

        // MainFragment: userId, status -> BasicEntity<List<MeetingEntity>> the doctor takes part in
        r.on("/rest/consultation/longConsultation/consultationList", req -> {
            String user = req.param("userId");
            String status = req.param("status");
            List<JsonObject> list = s.filter("consultations", c -> (Store.str(c, "initiatorId").equals(user)
                    || Store.str(c, "doctorIds").contains("\"" + user + "\""))
                    && (status.isEmpty() || Store.str(c, "status").equals(status)));
            return Reply.ok(Store.array(list));
        });

        // UsersFragment: userId, startIndex (page, from 1, 10 a page), queryText -> BasicEntity<UserListEntity>
        r.on("/rest/vip/queryVipByPageNew", req -> {
            JsonObject d = s.byId("doctors", req.param("userId"));
            if (d == null) return Reply.fail("用户不存在");
            String doctorId = Store.str(d, "id");
            String q = req.param("queryText");
            List<JsonObject> mine = s.filter("vips", v -> Store.str(v, "orgId").equals(Store.str(d, "orgId"))
                    && (Store.str(v, "type").equals("2") || Store.str(v, "doctorId").equals(doctorId))
                    && Store.matches(v, q, "realName", "nickName", "userName", "elderlyNum", "mobile"));
            JsonObject page = new JsonObject();
            page.add("rows", Store.array(Store.page(mine, req.intParam("startIndex", 1), 10)));
            page.addProperty("total", mine.size());
            page.add("footer", new JsonArray());
            page.addProperty("sqlResult", "");
            JsonObject out = new JsonObject();
            out.add("data", page);
            out.addProperty("type", Store.str(d, "userTypeId").isEmpty() ? 0 : Integer.parseInt(Store.str(d, "userTypeId")));
            return Reply.ok(out);
        });

        // MainActivity: userId -> BasicEntity<CurrentOrderEntity>: the doctor's order under way (3 started off, 4 serving)
        r.on("/rest/yyjh/itemReservation/getStartOffOrder", req -> {
            String user = req.param("userId");
            List<JsonObject> going = s.filter("itemReservations", o -> Store.str(o, "doctorId").equals(user)
                    && (Store.str(o, "status").equals("3") || Store.str(o, "status").equals("4")));
            if (going.isEmpty()) return Reply.ok();
            JsonObject cur = new JsonObject();
            cur.addProperty("reservationId", Store.str(going.get(0), "id"));
            cur.addProperty("status", Store.str(going.get(0), "status"));
            return Reply.ok(cur);
        });

        // MainActivity: reservationId, location (JSON array of points) -> appended to the order's track
        r.on("/rest/yyjh/itemReservation/sendLocation", req -> {
            JsonObject o = s.byId("itemReservations", req.param("reservationId"));
            if (o == null) return Reply.fail("订单不存在");
            JsonArray track = o.has("track") ? o.getAsJsonArray("track").deepCopy() : new JsonArray();
            track.addAll(JsonParser.parseString(req.param("location", "[]")).getAsJsonArray());
            JsonObject change = new JsonObject();
            change.add("track", track);
            s.update("itemReservations", Store.str(o, "id"), change);
            return Reply.ok();
        });
    }

    /** The doctor as UserEntity reads it: the record without its password, with the organisation's name. */
    private static JsonObject profile(Store s, JsonObject d) {
        JsonObject p = Store.without(d, "password", "registrationId");
        JsonObject org = s.byId("orgs", Store.str(d, "orgId"));
        if (org != null) p.addProperty("orgName", Store.str(org, "serverName"));
        return p;
    }

    /**
     * The form the app sends a typed password in: the app's own utils.EncryptUtils.encrypt when it is in the
     * build, else MD5 hex (what SettingPWDActivity's "psdMD5" names).
     */
    public static String appEncrypt(String plain) {
        try {
            return (String) Class.forName("com.obletia.doctor.utils.EncryptUtils").getMethod("encrypt", String.class).invoke(null, plain);
        } catch (ReflectiveOperationException e) {
            try {
                byte[] md5 = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
                return String.format("%032x", new BigInteger(1, md5));
            } catch (java.security.NoSuchAlgorithmException x) {
                throw new IllegalStateException(x);
            }
        }
    }
}
