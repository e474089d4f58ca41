package backend.routes;

import backend.Reply;
import backend.Router;
import backend.Store;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Area D (issue 8): the doctor's reservations by day, service orders (paged by state, detail, status change) and
 * the dietary set (meal map, meal reports, menu, cart orders, records, staff meals).
 * Seed: seed/orders.json (expertReservations, itemReservations added to start's, mealUsers, meals, foods,
 * mealReports, menuOrders, staffMeals). Location upload and the order under way are StartRoutes' (MainActivity).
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

        // OrderListFragment: userId, status (1 current, 2 history), page, rows -> List<OrderListEntity>
        r.on("/rest/yyjh/itemReservation/getOrderList", req -> {
            boolean wantCurrent = req.param("status").equals("1");
            List<JsonObject> mine = s.filter("itemReservations", o -> Store.str(o, "doctorId").equals(req.param("userId"))
                    && current(Store.str(o, "status")) == wantCurrent);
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

    private static void meals(Router r, Store s) {
    }
}
