package backend;

import backend.routes.ChatRoutes;
import backend.routes.AccountRoutes;
import backend.routes.HubRoutes;
import backend.routes.MembersRoutes;
import backend.routes.OrdersRoutes;
import backend.routes.PatrolRoutes;
import backend.routes.StartRoutes;
import backend.routes.CareRoutes;
import backend.routes.SdkRoutes;

/**
 * Stands in for the app's HTTP backend (the REST server and the /api hosts the code names): the registry of the
 * route files. This is the one place that lists them.
 *
 * <p>Convention, so that parts are added side by side without collisions:
 * <ul>
 * <li>one route file per feature area in {@code stubs/backend/java/backend/routes/<Area>Routes.java}, a class
 * with {@code public static void register(Router r, Store s)} that seeds its records with
 * {@code s.seed("seed/<area>.json")} and registers its paths with {@code r.on(path, req -> ...)} /
 * {@code r.prefix(...)};</li>
 * <li>its seed in {@code stubs/backend/resources/seed/<area>.json}: {@code {"collection": [records...]}};
 * records are JSON objects with a string {@code id}; areas may add records to a shared collection (e.g.
 * members to {@code vips});</li>
 * <li>one line per route file below (keep them in this order: append yours at the end);</li>
 * <li>a route does the endpoint's real work on the store (check, store, filter, page) and answers the JSON the
 * app's entities parse ({@link Reply}); paths are the app's, without host.</li>
 * </ul>
 */
public final class Routes {
    private Routes() {
    }

    static void registerAll(Router r, Store s) {
        StartRoutes.register(r, s);
        HubRoutes.register(r, s);
        MembersRoutes.register(r, s);
        PatrolRoutes.register(r, s);
        ChatRoutes.register(r, s);
        AccountRoutes.register(r, s);
        CareRoutes.register(r, s);
        OrdersRoutes.register(r, s);
        SdkRoutes.register(r, s);
    }
}
