package backend.routes;

import backend.Reply;
import backend.Router;
import backend.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.List;

/**
 * Backend stand-in, members area: member info and update, groups, opening a service package (VIP),
 * care records, medical cases with departments, filled follow-ups, push categories and pushes, physical-exam and
 * health reports, the questionnaires (mental tests, risk evaluations, constitution test), the members list filters.
 * Seed: seed/members.json (groups, durations, vipCares, medicalRecords, hospitalDepts, followups, pushCategories,
 * pushes, physicalReports, healthReports, mentalTests, diseaseTypes); members are the shared "vips".
 */
public final class MembersRoutes {
    private MembersRoutes() {
    }

    private static JsonObject option(String text, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("value", value);
        return o;
    }

    private static JsonObject fields(backend.Request req, String... names) {
        JsonObject o = new JsonObject();
        for (String n : names) if (req.has(n)) o.addProperty(n, req.param(n));
        return o;
    }

    public static void register(Router r, Store s) {
        s.seed("seed/members.json");

        // CustomerDetailActivity: hxUsername, vipId -> BasicEntity<CustomerEntity>
        r.on("/rest/vip/getUserInfo", req -> {
            JsonObject v = s.byId("vips", req.param("vipId"));
            if (v == null) v = s.find("vips", "userId", req.param("hxUsername"));
            return v == null ? Reply.fail("会员不存在") : Reply.ok(v);
        });
        // AlertMemberInfoActivity: vipId -> BasicEntity<CustomerEntity> (with vipId)
        r.on("/rest/vipUserBaseInfo/getBaseInfo", req -> {
            JsonObject v = s.byId("vips", req.param("vipId"));
            if (v == null) return Reply.fail("会员不存在");
            JsonObject out = v.deepCopy();
            out.addProperty("vipId", Store.str(v, "id"));
            if (!out.has("gender")) out.addProperty("gender", Store.str(v, "sex"));
            return Reply.ok(out);
        });
        r.on("/rest/vipUserBaseInfo/updateBaseInfo", req -> {
            JsonObject v = s.byId("vips", req.param("vipId"));
            if (v == null) return Reply.fail("会员不存在");
            if (req.param("gender").isEmpty() || req.param("birthday").isEmpty()) return Reply.fail("性别和生日不能为空");
            JsonObject change = fields(req, "gender", "birthday", "height", "weight", "realName", "email", "notes", "groupId");
            if (req.has("gender")) change.addProperty("sex", req.param("gender"));
            String[] born = req.param("birthday").split("-"); // yyyy-M-d, as the date picker writes it
            change.addProperty("age", String.valueOf(java.time.Period.between(java.time.LocalDate.of(Integer.parseInt(born[0]),
                    Integer.parseInt(born[1]), Integer.parseInt(born[2])), java.time.LocalDate.now()).getYears()));
            JsonObject g = s.byId("groups", req.param("groupId"));
            if (g != null) change.addProperty("groupName", Store.str(g, "groupName"));
            s.update("vips", Store.str(v, "id"), change);
            return Reply.ok();
        });

        // groups: select list (AlertMemberInfo, OpenVip, MembersFragment), list and edit (ManagerGroup, Creat/UpdateGroup)
        r.on("/rest/select/groupList", req -> {
            JsonArray out = new JsonArray();
            if ("1".equals(req.param("containsNullItem"))) out.add(option("无", ""));
            String doctor = req.param("doctorId");
            for (JsonObject g : s.filter("groups", g -> doctor.isEmpty() || Store.str(g, "doctorId").equals(doctor)))
                out.add(option(Store.str(g, "groupName"), Store.str(g, "id")));
            return Reply.ok(out);
        });
        r.on("/rest/group/list", req -> Reply.ok(Store.array(s.filter("groups",
                g -> Store.str(g, "doctorId").equals(req.param("doctorId"))))));
        r.on("/rest/group/edit", req -> {
            String name = req.param("groupName").trim();
            if (name.isEmpty()) return Reply.fail("团体名称不能为空");
            String doctor = req.param("doctorId");
            String id = req.param("groupId");
            if (!s.filter("groups", g -> Store.str(g, "doctorId").equals(doctor) && Store.str(g, "groupName").equals(name)
                    && !Store.str(g, "id").equals(id)).isEmpty()) return Reply.fail("团体名称已存在");
            JsonObject rec = fields(req, "groupName", "groupDesc");
            if (id.isEmpty()) {
                rec.addProperty("doctorId", doctor);
                s.insert("groups", rec);
            } else if (s.update("groups", id, rec) == null) {
                return Reply.fail("团体不存在");
            }
            return Reply.ok("");
        });

        // OpenVipActivity: orgId -> durations; open: userName, duration, groupId, openBy, realName, orgId
        r.on("/rest/select/durationList", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject d : s.all("durations")) out.add(option(Store.str(d, "text"), Store.str(d, "value")));
            return Reply.ok(out);
        });
        r.on("/rest/vip/open", req -> {
            String user = req.param("userName").trim();
            if (user.isEmpty() || req.param("duration").isEmpty()) return Reply.fail("请填写手机号和服务时长");
            JsonObject existing = s.find("vips", "userName", user);
            if (existing != null && "2".equals(Store.str(existing, "status"))) return Reply.fail("该用户已开通会员");
            JsonObject doctor = s.find("doctors", "username", req.param("openBy"));
            JsonObject rec = new JsonObject();
            rec.addProperty("userName", user);
            rec.addProperty("realName", req.param("realName"));
            rec.addProperty("duration", req.param("duration"));
            rec.addProperty("groupId", req.param("groupId"));
            rec.addProperty("orgId", req.param("orgId"));
            rec.addProperty("status", "2");
            if (doctor != null) rec.addProperty("doctorId", Store.str(doctor, "id"));
            if (existing == null) s.insert("vips", rec);
            else s.update("vips", Store.str(existing, "id"), rec);
            return Reply.ok("开通成功！");
        });

        // care records: list (paged), edit (careId updates), delete
        r.on("/rest/vipCare/list", req -> {
            List<JsonObject> list = s.filter("vipCares", c -> Store.str(c, "vipUserId").equals(req.param("vipUserId")));
            list.sort((a, b) -> Store.str(b, "coummuTime").compareTo(Store.str(a, "coummuTime")));
            return Reply.ok(Store.array(Store.page(list, req.intParam("page", 1), req.intParam("rows", 20))));
        });
        r.on("/rest/vipCare/edit", req -> {
            if (req.param("title").trim().isEmpty() || req.param("contents").trim().isEmpty()) return Reply.fail("标题和内容不能为空");
            JsonObject rec = fields(req, "doctorId", "vipUserId", "title", "contents", "coummuTime");
            String id = req.param("careId");
            if (id.isEmpty()) s.insert("vipCares", rec);
            else if (s.update("vipCares", id, rec) == null) return Reply.fail("关怀记录不存在");
            return Reply.ok("");
        });
        r.on("/rest/vipCare/delete", req -> s.delete("vipCares", req.param("careId")) ? Reply.ok("") : Reply.fail("关怀记录不存在"));

        // cases: list, departments, add
        r.on("/rest/medicalRecord/list", req -> Reply.ok(Store.array(s.filter("medicalRecords",
                c -> Store.str(c, "vipUserId").equals(req.param("vipUserId"))))));
        r.on("/rest/hospitalDept/listDept", req -> Reply.ok(Store.array(s.all("hospitalDepts"))));
        r.on("/rest/medicalRecord/add", req -> {
            if (req.param("vipUserId").isEmpty()) return Reply.fail("会员不能为空");
            JsonObject rec = new JsonObject();
            for (String n : req.allParams().keySet()) rec.addProperty(n, req.param(n));
            if (!rec.has("type")) rec.addProperty("type", "1");
            for (JsonObject d : s.all("hospitalDepts")) {       // the list shows the department's name
                for (com.google.gson.JsonElement c : d.getAsJsonArray("children"))
                    if (Store.str(c.getAsJsonObject(), "id").equals(req.param("department"))) rec.addProperty("department", Store.str(c.getAsJsonObject(), "text"));
                if (Store.str(d, "id").equals(req.param("department"))) rec.addProperty("department", Store.str(d, "text"));
            }
            rec.addProperty("departmentId", req.param("department"));
            rec.addProperty("photos", String.join(";", new java.util.TreeSet<>(req.files().keySet())));
            rec.addProperty("isExternalData", "0");
            s.insert("medicalRecords", rec);
            return Reply.ok("");
        });

        // FlupActivity: vipUserId -> BasicEntity<List<FlupReportEntity>> (by year)
        r.on("/rest/followup/listFilled", req -> {
            JsonObject years = new JsonObject();
            for (JsonObject f : s.filter("followups", f -> Store.str(f, "vipUserId").equals(req.param("vipUserId")))) {
                String year = Store.str(f, "createTime").length() >= 4 ? Store.str(f, "createTime").substring(0, 4) : "";
                if (!years.has(year)) years.add(year, new JsonArray());
                years.getAsJsonArray(year).add(f.deepCopy());
            }
            JsonArray out = new JsonArray();
            for (String y : years.keySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("year", y);
                o.add("dtos", years.get(y));
                out.add(o);
            }
            return Reply.ok(out);
        });

        // push: categories, members to choose, push, pushed list
        r.on("/rest/msgPush/getCategories", req -> Reply.ok(Store.array(s.all("pushCategories"))));
        r.on("/rest/vip/listVip", req -> {
            JsonObject doctor = s.find("doctors", "username", req.param("docUserName"));
            String did = doctor == null ? "" : Store.str(doctor, "id");
            JsonArray out = new JsonArray();
            for (JsonObject v : Store.page(s.filter("vips", v -> Store.str(v, "doctorId").equals(did)),
                    req.intParam("page", 1), req.intParam("rows", 20))) {
                JsonObject m = option(Store.str(v, "realName").isEmpty() ? Store.str(v, "nickName") : Store.str(v, "realName"), Store.str(v, "id"));
                m.addProperty("photoUrl", Store.str(v, "userPhotoUrl"));
                out.add(m);
            }
            return Reply.ok(out);
        });
        r.on("/rest/msgPush/doPush", req -> {
            if (req.param("title").isEmpty()) return Reply.fail("标题不能为空");
            if (req.param("userIds").isEmpty() && req.param("categoryCode").isEmpty()) return Reply.fail("请选择推送对象");
            JsonObject rec = fields(req, "doctorId", "title", "content", "userIds", "categoryCode");
            rec.addProperty("msgUrl", req.param("url"));
            rec.addProperty("pushTime", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            JsonArray users = new JsonArray();
            for (String id : req.param("userIds").split(",")) {
                JsonObject v = s.byId("vips", id);
                if (v != null) users.add(Store.str(v, "realName"));
            }
            rec.add("users", users);
            JsonObject cat = s.find("pushCategories", "value", req.param("categoryCode"));
            if (cat != null) rec.addProperty("categoryName", Store.str(cat, "text"));
            s.insert("pushes", rec);
            return Reply.ok("");
        });
        r.on("/rest/msgPush/list", req -> {
            List<JsonObject> list = s.filter("pushes", p -> Store.str(p, "doctorId").equals(req.param("doctorId")));
            list.sort((a, b) -> Store.str(b, "pushTime").compareTo(Store.str(a, "pushTime")));
            return Reply.ok(Store.array(Store.page(list, req.intParam("page", 1), req.intParam("rows", 20))));
        });

        // TJReportFragment: vipUserId -> BasicEntity<List<ATJreportEtity>>
        r.on("/rest/mobileReport/getPhysicalReportList", req -> Reply.ok(Store.array(s.filter("physicalReports",
                p -> Store.str(p, "vipUserId").equals(req.param("vipUserId"))))));

        // HealthReportActivity: vipUserId -> BasicEntity<List<AReportEntity>> (health reports by year)
        r.on("/rest/mobileReport/getReportListNew", req -> Reply.ok(Store.array(s.filter("healthReports",
                p -> Store.str(p, "vipUserId").equals(req.param("vipUserId"))))));

        // MembersFragment, SearchCustomersActivity: the doctor's members, filtered and searched, paged
        r.on("/rest/vip/queryVipByPage", req -> {
            JsonObject doctor = s.find("doctors", "username", req.param("userName"));
            if (doctor == null) return Reply.fail("用户不存在");
            String did = Store.str(doctor, "id");
            List<JsonObject> list = s.filter("vips", v -> Store.str(v, "doctorId").equals(did)
                    && (!req.has("status") || Store.str(v, "status").equals(req.param("status")))
                    && (!req.has("groupId") || Store.str(v, "groupId").equals(req.param("groupId")))
                    && Store.matches(v, req.param("searchText"), "realName", "nickName", "userName", "mobile"));
            return Reply.ok(Store.array(Store.page(list, req.intParam("startIndex", 1), req.intParam("pageSize", 10))));
        });

        // HealthQuestionActivity's tabs: /api/home/<kind>/<userId>/<vipId> -> MBaseEntity (mental tests and risk
        // evaluations as lists, the constitution test as {tizhiTest: {url}})
        r.prefix("/api/home/mentalTest/", req -> Reply.mbase("200", "success", Store.array(s.filter("mentalTests", t -> Store.str(t, "kind").equals("mental")))));
        r.prefix("/api/home/evaluation/", req -> Reply.mbase("200", "success", Store.array(s.filter("mentalTests", t -> Store.str(t, "kind").equals("evaluation")))));
        r.prefix("/api/home/detection/", req -> {
            JsonObject out = new JsonObject();
            JsonObject t = s.find("mentalTests", "kind", "tizhi");
            if (t != null) out.add("tizhiTest", t);
            return Reply.mbase("200", "success", out);
        });

        // MembersFragment: disease types
        r.on("/rest/diseaseType/list", req -> Reply.ok(Store.array(s.all("diseaseTypes"))));
    }
}
