package com.jalvivan.stub;

/** The endpoints of each part of the app, registered on the stand-in server: one line a part. */
final class Endpoints {
    private Endpoints() {
    }

    static void registerAll(StubServer server) {
        SmsEndpoints.register(server);
        ListEndpoints.register(server);
        AccountEndpoints.register(server);
        AccountMoreEndpoints.register(server);
        FeedbackEndpoints.register(server);
        ShareEndpoints.register(server);
        PsoEndpoints.register(server);
        ShareAppsEndpoints.register(server);
        PushEndpoints.register(server);
    }
}
