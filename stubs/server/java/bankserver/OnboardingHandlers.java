// Stand-in for the bank's web-service server (test and local runs only): onboarding content.
package bankserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The "new features" presentation shown once after a login. */
final class OnboardingHandlers {

    private final BankServer server;

    OnboardingHandlers(BankServer server) {
        this.server = server;
    }

    /**
     * The new features (NewFeaturesRepository: _wsversion, applicationCode), read by
     * TypedResponseParser&lt;NewFeaturesWorkflowResponse&gt; (JSON): version, and screens, one slide
     * each (superTitle, mainTitle, subTitle). The app shows them when the version is newer than the
     * last one the user saw.
     */
    void newFeatures(Call call) throws IOException {
        if (call.param("applicationCode") == null) {
            call.sendJson(Json.answer(BankServer.BAD_REQUEST, "applicationCode is required"));
            return;
        }
        List<Object> screens = new ArrayList<>();
        for (String[] slide : server.state.newFeatureSlides) {
            Map<String, Object> screen = new LinkedHashMap<>();
            screen.put("superTitle", slide[0]);
            screen.put("mainTitle", slide[1]);
            screen.put("subTitle", slide[2]);
            screens.add(screen);
        }
        call.sendJson(Json.answer(BankServer.OK, "").put("version", server.state.newFeaturesVersion).put("screens", screens));
    }
}
