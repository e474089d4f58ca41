package backend.routes;

import backend.Reply;
import backend.Request;
import backend.Router;
import backend.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * The doctor's reservations by day, service orders (paged by state, detail, status change) and
 * the dietary set (meal map, meal reports, menu, cart orders, records, staff meals).
 * Seed: seed/orders.json (expertReservations, itemReservations added to start's, mealUsers, meals by package,
 * foods; mealReports, menuOrders, staffMeals are made by the app). Location upload and the order under way are StartRoutes' (MainActivity).
 */
public final class OrdersRoutes {
    private OrdersRoutes() {
    }

    /** Order states: 1 waiting, 2 accepted, 3 started off, 4 serving, 5 finished, 6 cancelled, 7 returned. */
    private static boolean current(String status) {
        return status.compareTo("1") >= 0 && status.compareTo("4") <= 0;
    }

    public static void register(Router r, Store s) {
        s.seed("seed/orders.json");
        // reservations are seeded for "today" and "tomorrow", whatever day the stand-in runs
        for (JsonObject o : s.all("expertReservations")) {
            String d = Store.str(o, "reservationDate");
            if (d.equals("today")) o.addProperty("reservationDate", LocalDate.now().toString());
            if (d.equals("tomorrow")) o.addProperty("reservationDate", LocalDate.now().plusDays(1).toString());
        }

        // MyReservationActivity: doctorId, reservationDate (yyyy-MM-dd) -> ReservationEntity {total, list}
        r.on("/rest/reservation/expert/list", req -> {
            List<JsonObject> day = s.filter("expertReservations", o -> Store.str(o, "doctorId").equals(req.param("doctorId"))
                    && Store.str(o, "reservationDate").equals(req.param("reservationDate")));
            day.sort((a, b) -> Store.str(a, "reservationTime").compareTo(Store.str(b, "reservationTime")));
            JsonObject out = new JsonObject();
            out.addProperty("total", day.size());
            out.add("list", Store.array(day));
            return Reply.ok(out);
        });

        // OrderListFragment: userId, status (1 current, 2 history), page, rows -> List<OrderListEntity>;
        // ServiceRecordFragment (member card): vipUserId (the member's IM id), page, rows -> the member's orders
        r.on("/rest/yyjh/itemReservation/getOrderList", req -> {
            boolean wantCurrent = req.param("status").equals("1");
            JsonObject vip = s.find("vips", "userId", req.param("vipUserId"));
            List<JsonObject> mine = s.filter("itemReservations", o -> req.has("vipUserId")
                    ? vip != null && Store.str(o, "vipUserId").equals(Store.str(vip, "id"))
                    : Store.str(o, "doctorId").equals(req.param("userId")) && current(Store.str(o, "status")) == wantCurrent);
            mine.sort((a, b) -> (Store.str(b, "reservationDate") + Store.str(b, "reservationTime"))
                    .compareTo(Store.str(a, "reservationDate") + Store.str(a, "reservationTime")));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : Store.page(mine, req.intParam("page", 1), req.intParam("rows", 10))) {
                JsonObject c = Store.without(o, "track");
                c.addProperty("totalCount", mine.size());
                out.add(c);
            }
            return Reply.ok(Store.array(out));
        });

        // OrderDetailActivity: reservationId -> OrderListEntity
        r.on("/rest/yyjh/itemReservation/getOrderDetail", req -> {
            JsonObject o = s.byId("itemReservations", req.param("reservationId"));
            return o == null ? Reply.fail("订单不存在") : Reply.ok(Store.without(o, "track"));
        });

        // OrderDetailActivity: userId, reservationId, status (the action: 1 refuse, 2 accept, 3 start off, 4 start
        // serving, 5 finish, 6 cancel, 7 return) -> the order moves to that state when the step is allowed
        r.on("/rest/yyjh/itemReservation/changeOrderStatus", req -> {
            JsonObject o = s.byId("itemReservations", req.param("reservationId"));
            if (o == null) return Reply.fail("订单不存在");
            if (!Store.str(o, "doctorId").equals(req.param("userId"))) return Reply.fail("不是您的订单");
            String from = Store.str(o, "status");
            String to = req.param("status");
            boolean allowed;
            switch (to) {
                case "1": case "2": allowed = from.equals("1"); break;
                case "3": allowed = from.equals("2"); break;
                case "4": allowed = from.equals("3"); break;
                case "5": allowed = from.equals("4"); break;
                case "6": allowed = current(from); break;
                case "7": allowed = from.equals("5") || from.equals("6"); break;
                default: allowed = false;
            }
            if (!allowed) return Reply.fail("订单状态不允许此操作");
            JsonObject change = new JsonObject();
            // refusing hands the order back: it leaves this doctor's list
            if (to.equals("1")) change.addProperty("doctorId", "");
            else change.addProperty("status", to);
            s.update("itemReservations", Store.str(o, "id"), change);
            return Reply.ok();
        });

        meals(r, s);
    }

    /** Today's report records of one elderly person for a meal type. */
    private static List<JsonObject> reports(Store s, String userId, String day, String mealType) {
        return s.filter("mealReports", o -> Store.str(o, "userId").equals(userId) && Store.str(o, "reportDate").equals(day)
                && Store.str(o, "mealType").equals(mealType));
    }

    /** The count of portions reported today for a meal type by this reporter, and of elderly reported. */
    private static JsonObject counts(Store s, String reporter, String day, String mealType) {
        int portions = 0;
        java.util.Set<String> people = new java.util.HashSet<>();
        for (JsonObject o : s.filter("mealReports", o -> Store.str(o, "reportUserId").equals(reporter)
                && Store.str(o, "reportDate").equals(day) && Store.str(o, "mealType").equals(mealType))) {
            portions += o.get("mealCount").getAsInt();
            people.add(Store.str(o, "userId"));
        }
        JsonObject c = new JsonObject();
        c.addProperty("count", portions);
        c.addProperty("reportCount", people.size());
        return c;
    }

    /** The meal being reported now: 10 breakfast (before 9), 20 lunch (before 14), 30 dinner. */
    private static String mealType() {
        int hour = java.time.LocalTime.now().getHour();
        return hour < 9 ? "10" : hour < 14 ? "20" : "30";
    }

    private static void meals(Router r, Store s) {
        // BatchMealActivity / OrderMealActivity: userId (the nurse), orgId, buildingId+floorNum or queryText
        // -> OrderMealListEntity: the meal being reported today, the nurse's elderly with what is reported for them
        r.on("/rest/ylyl/dietarySet/getUserByNurseId", req -> {
            String day = LocalDate.now().toString();
            String type = mealType();
            JsonArray users = new JsonArray();
            for (JsonObject u : s.filter("mealUsers", u -> Store.str(u, "nurseId").equals(req.param("userId"))
                    && (req.param("buildingId").isEmpty() || Store.str(u, "buildingId").equals(req.param("buildingId")))
                    && (req.param("floorNum").isEmpty() || Store.str(u, "floorNum").equals(req.param("floorNum")))
                    && Store.matches(u, req.param("queryText"), "elderlyName", "bedNum", "elderlyNum"))) {
                JsonObject row = Store.without(u, "id", "nurseId", "buildingId");
                row.addProperty("userId", Store.str(u, "id"));
                JsonArray records = new JsonArray();
                int n = 0;
                String batch = "0";
                for (JsonObject rep : reports(s, Store.str(u, "id"), day, type)) {
                    JsonObject c = new JsonObject();
                    c.addProperty("mealId", Store.str(rep, "mealId"));
                    c.addProperty("mealCount", rep.get("mealCount").getAsInt());
                    n += rep.get("mealCount").getAsInt();
                    batch = Store.str(rep, "isBatchReport");
                    records.add(c);
                }
                row.add("reportMealRecords", records);
                row.addProperty("reportMealCount", n);
                row.addProperty("isOrder", n > 0);
                row.addProperty("isBatchReport", batch);
                users.add(row);
            }
            JsonObject out = counts(s, req.param("userId"), day, type);
            out.addProperty("mealType", type);
            out.addProperty("mealName", type.equals("10") ? "早餐" : type.equals("20") ? "午餐" : "晚餐");
            out.addProperty("reportDate", day);
            out.add("users", users);
            return Reply.ok(out);
        });

        // orgId -> {packageType: List<MealDialogEntity>}: the meals each elderly person's package offers
        r.on("/rest/ylyl/dietarySet/getMealMap", req -> {
            JsonObject map = new JsonObject();
            for (JsonObject m : s.filter("meals", m -> Store.str(m, "orgId").equals(req.param("orgId")))) {
                String t = Store.str(m, "packageType");
                if (!map.has(t)) map.add(t, new JsonArray());
                map.getAsJsonArray(t).add(Store.without(m, "orgId", "packageType"));
            }
            return Reply.ok(map);
        });

        // reportUserId, reportDate, mealType -> List<SimpleEntity>: portions and elderly per meal
        r.on("/rest/ylyl/dietarySet/getReportCount", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : s.all("meals")) {
                List<JsonObject> mine = s.filter("mealReports", o -> Store.str(o, "reportUserId").equals(req.param("reportUserId"))
                        && Store.str(o, "reportDate").equals(req.param("reportDate")) && Store.str(o, "mealType").equals(req.param("mealType"))
                        && Store.str(o, "mealId").equals(Store.str(m, "id")));
                if (mine.isEmpty()) continue;
                int n = 0;
                for (JsonObject o : mine) n += o.get("mealCount").getAsInt();
                JsonObject c = new JsonObject();
                c.addProperty("mealId", Store.str(m, "id"));
                c.addProperty("mealName", Store.str(m, "typeName"));
                c.addProperty("count", n);
                c.addProperty("reportCount", mine.size());
                out.add(c);
            }
            return Reply.ok(out);
        });

        // one elderly: reportUserId, orgId, reportDate, mealType, userId, mealJson [{mealId, mealCount}]: replaces
        // that person's report for the meal type -> SimpleEntity {count, reportCount}
        r.on("/rest/ylyl/dietarySet/saveReportMealRecord", req -> {
            String day = req.param("reportDate");
            String type = req.param("mealType");
            String user = req.param("userId");
            if (user.isEmpty()) return Reply.fail("请选择老人");
            for (JsonObject o : reports(s, user, day, type)) s.delete("mealReports", Store.str(o, "id"));
            for (com.google.gson.JsonElement e : JsonParser.parseString(req.param("mealJson", "[]")).getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("mealCount").getAsInt() <= 0) continue;
                addReport(s, req, user, Store.str(c, "mealId"), c.get("mealCount").getAsInt(), "0");
            }
            return Reply.ok(counts(s, req.param("reportUserId"), day, type));
        });

        // batch: userIdList (comma-joined), mealId: one portion of that meal for each -> SimpleEntity
        r.on("/rest/ylyl/dietarySet/saveReportMealRecordByUsers", req -> {
            String day = req.param("reportDate");
            String type = req.param("mealType");
            if (req.param("userIdList").isEmpty()) return Reply.fail("请选择老人");
            for (String user : req.param("userIdList").split(",")) {
                if (user.trim().isEmpty()) continue;
                for (JsonObject o : reports(s, user.trim(), day, type)) s.delete("mealReports", Store.str(o, "id"));
                addReport(s, req, user.trim(), req.param("mealId"), 1, "1");
            }
            return Reply.ok(counts(s, req.param("reportUserId"), day, type));
        });

        // the more menu's staff meal entry: reportUserId -> 1 when today's staff meals are reported, else 0
        r.on("/rest/ylyl/dietarySet/isCommitReportMeal", req -> Reply.ok(s.filter("staffMeals",
                o -> Store.str(o, "reportUserId").equals(req.param("reportUserId"))
                        && Store.str(o, "reportDate").equals(LocalDate.now().toString())).isEmpty() ? 0 : 1));

        // MenuActivity: orgId -> List<AllFoodEntity> {text: category, children: foods}
        r.on("/rest/ylyl/dietarySet/getFoodByGroup", req -> {
            JsonObject groups = new JsonObject();
            for (JsonObject f : s.filter("foods", f -> Store.str(f, "orgId").equals(req.param("orgId")))) {
                String g = Store.str(f, "foodCategoryName");
                if (!groups.has(g)) groups.add(g, new JsonArray());
                groups.getAsJsonArray(g).add(Store.without(f, "orgId"));
            }
            JsonArray out = new JsonArray();
            for (String g : groups.keySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("text", g);
                o.add("children", groups.get(g));
                out.add(o);
            }
            return Reply.ok(out);
        });

        // MenuActivity's cart: orderManId, vipUserId, orgId, reportDate, detail (JSON list of {foodId, count})
        // -> a message; the order keeps its foods with their names and prices, the total and the count
        r.on("/rest/ylyl/dietarySet/saveOrderRecord", req -> {
            JsonArray detail = new JsonArray();
            java.math.BigDecimal money = java.math.BigDecimal.ZERO;
            int number = 0;
            for (com.google.gson.JsonElement e : JsonParser.parseString(req.param("detail", "[]")).getAsJsonArray()) {
                JsonObject f = s.byId("foods", Store.str(e.getAsJsonObject(), "foodId"));
                int count = e.getAsJsonObject().get("count").getAsInt();
                if (f == null || count <= 0) continue;
                JsonObject d = new JsonObject();
                d.addProperty("foodId", Store.str(f, "id"));
                d.addProperty("foodName", Store.str(f, "foodName"));
                d.addProperty("foodPicture", Store.str(f, "foodPicture"));
                d.addProperty("foodPrice", Store.str(f, "foodPrice"));
                d.addProperty("dietaryNumber", count);
                detail.add(d);
                money = money.add(f.get("foodPrice").getAsBigDecimal().multiply(java.math.BigDecimal.valueOf(count)));
                number += count;
            }
            if (detail.size() == 0) return Reply.fail("购物车为空");
            JsonObject o = new JsonObject();
            o.addProperty("orderManId", req.param("orderManId"));
            o.addProperty("vipUserId", req.param("vipUserId"));
            o.addProperty("orgId", req.param("orgId"));
            o.addProperty("createTime", req.param("reportDate"));
            JsonObject u = s.byId("mealUsers", req.param("vipUserId"));
            if (u != null) {
                o.addProperty("realName", Store.str(u, "elderlyName"));
                o.addProperty("sex", Store.str(u, "sex").equals("0") ? "女" : "男");
                o.addProperty("bed", Store.str(u, "buildingName") + "/" + Store.str(u, "bedNum"));
            }
            o.add("detail", detail);
            o.addProperty("money", money.toPlainString());
            o.addProperty("foodNumber", String.valueOf(number));
            o.addProperty("status", 0);
            s.insert("menuOrders", o);
            return Reply.ok("下单成功");
        });

        // MenuRecordActivity: orderManId, orgId, [vipUserId], startIndex (page), pageSize -> List<MenuRecordEntity>
        r.on("/rest/ylyl/dietarySet/getOrderRecord", req -> {
            List<JsonObject> mine = s.filter("menuOrders", o -> Store.str(o, "orderManId").equals(req.param("orderManId"))
                    && (req.param("vipUserId").isEmpty() || Store.str(o, "vipUserId").equals(req.param("vipUserId"))));
            java.util.Collections.reverse(mine);
            return Reply.ok(Store.array(Store.page(mine, req.intParam("startIndex", 1), req.intParam("pageSize", 10))));
        });

        // StaffMealActivity: reportUserId, reportDate, userMealJson (List<StaffMealEntity>) -> SimpleEntity
        r.on("/rest/ylyl/dietarySet/addUserMealByReportUserId", req -> {
            JsonArray meals = JsonParser.parseString(req.param("userMealJson", "[]")).getAsJsonArray();
            int n = 0;
            for (com.google.gson.JsonElement e : meals) {
                n += e.getAsJsonObject().has("mealNum") ? e.getAsJsonObject().get("mealNum").getAsInt() : 0;
            }
            if (n == 0) return Reply.fail("请填写报餐数量");
            for (com.google.gson.JsonElement e : meals) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                m.addProperty("reportUserId", req.param("reportUserId"));
                m.addProperty("reportDate", req.param("reportDate"));
                s.insert("staffMeals", m);
            }
            JsonObject c = new JsonObject();
            c.addProperty("count", n);
            return Reply.ok(c);
        });

        // MenuSuccessActivity: reportUserId -> today's staff meals (List<StaffMealEntity>)
        r.on("/rest/ylyl/dietarySet/getUserMealByReportUserId", req -> Reply.ok(Store.array(s.filter("staffMeals",
                o -> Store.str(o, "reportUserId").equals(req.param("reportUserId"))
                        && Store.str(o, "reportDate").equals(req.param("reportDate", LocalDate.now().toString()))))));
    }

    private static void addReport(Store s, Request req, String user, String mealId, int count, String batch) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", user);
        o.addProperty("mealId", mealId);
        o.addProperty("mealCount", count);
        o.addProperty("reportDate", req.param("reportDate"));
        o.addProperty("mealType", req.param("mealType"));
        o.addProperty("reportUserId", req.param("reportUserId"));
        o.addProperty("isBatchReport", batch);
        s.insert("mealReports", o);
    }
}
