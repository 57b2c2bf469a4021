// Stand-in for the bank's web-service server (test and local runs only): the crash report collector.
package bankserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Crash reports sent by the app's ACRA sender. */
final class ReportHandlers {

    private final BankState state;

    ReportHandlers(BankServer server) {
        this.state = server.state;
    }

    /**
     * A crash report (EncryptedReportSender: one form field per report field, each value
     * encrypted for the bank, so it is kept as received); answers 200 when it has fields.
     */
    void report(Call call) throws IOException {
        if (call.params.isEmpty()) {
            call.sendHtml(400, "Bad request", "Empty report");
            return;
        }
        state.crashReports.add(new ArrayList<>(call.params.keySet()));
        call.sendJson(Json.answer(BankServer.OK, "").put("received", state.crashReports.size()));
    }

    /** Test aid, not a bank service: the field names of each report received. JSON {"reports":[[...]]}. */
    void received(Call call) throws IOException {
        List<Object> reports = new ArrayList<>(state.crashReports);
        call.sendJson(new Json().put("reports", reports));
    }
}
