// Stand-in for the bank's web-service server (test and local runs only): server-driven screens.
package bankserver;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SPID engine's screens (read by LinkSession with Gson into a FormResult). Screens are kept
 * as data: each is a list of sections of rows, and a row names the screen its link opens. A
 * request's "screen" parameter picks the screen; the rows are filled from the signed-in user's
 * bank accounts, kept here per user.
 */
final class SpidHandlers {

    static final String SCREEN_PATH = "spid/screen";
    static final String TRANSFER_PATH = "spid/transfer";
    static final String BILL_PATH = "spid/bill";
    /** The savings goal that the home screen's gauge measures the savings accounts against. */
    static final BigDecimal SAVINGS_GOAL = new BigDecimal("10000.00");
    static final String STATEMENT_PATH = "documents/statement.pdf";
    static final String DOCUMENTS_PATH = "documents/upload";

    /** A bank account of a user: id, label, kind (CURRENT or SAVINGS) and balance. */
    static final class BankAccount {
        final String id;
        final String label;
        final String kind;
        BigDecimal balance;

        BankAccount(String id, String label, String kind, String balance) {
            this.id = id;
            this.label = label;
            this.kind = kind;
            this.balance = new BigDecimal(balance);
        }
    }

    /** One row of a screen: its layout, title and the screen its link opens (or null). */
    static final class Row {
        final String layout;
        final String title;
        final String target;
        /** A gauge value shown with the title: an output type the app has no view for. */
        String gauge;
        /** For a key-value row: the value shown beside the title, its key. */
        String value;
        /** More outputs of the row, by position (a gauge's value and amounts). */
        final Map<String, String> outputs = new LinkedHashMap<>();

        Row(String layout, String title, String target) {
            this.layout = layout;
            this.title = title;
            this.target = target;
        }
    }

    /** A section: a header, collapsible or not, and its rows. */
    static final class SectionDef {
        final String header;
        final boolean collapsible;
        String headerLayout = "spid_item_generic_section_header";
        final List<Row> rows = new ArrayList<>();

        SectionDef(String header, boolean collapsible) {
            this.header = header;
            this.collapsible = collapsible;
        }
    }

    /**
     * The push enrolment a screen asks for in place of its rows: the function whose pushes, the
     * tutorial's text (under the screen's title), the screen opened once enrolled (or already) and
     * the one opened when not.
     */
    static final class PushOffer {
        final String functionCode;
        final String tutorialText;
        final String enrolledTarget;
        final String notEnrolledTarget;

        PushOffer(String functionCode, String tutorialText, String enrolledTarget, String notEnrolledTarget) {
            this.functionCode = functionCode;
            this.tutorialText = tutorialText;
            this.enrolledTarget = enrolledTarget;
            this.notEnrolledTarget = notEnrolledTarget;
        }
    }

    /** A screen: title, its fixed sections, its floating action (title, target screen), or a push enrolment it asks for. */
    static final class Screen {
        final String title;
        final List<SectionDef> sections = new ArrayList<>();
        String actionTitle;
        String actionTarget;
        PushOffer push;

        Screen(String title) {
            this.title = title;
        }
    }

    private final BankServer server;
    final Map<String, List<BankAccount>> bankAccounts = new LinkedHashMap<>();
    final Map<String, Screen> screens = new LinkedHashMap<>();
    /** The references of the bills each user sent to pay. */
    final Map<String, List<String>> bills = new LinkedHashMap<>();
    /** The documents each user sent: the field name, size and kind of each file. */
    final Map<String, List<String>> documents = new LinkedHashMap<>();

    SpidHandlers(BankServer server) {
        this.server = server;
        List<BankAccount> alice = new ArrayList<>();
        alice.add(new BankAccount("CC-1", "Current account", "CURRENT", "1520.40"));
        alice.add(new BankAccount("SV-1", "Savings book", "SAVINGS", "8200.00"));
        bankAccounts.put("demo1", alice);
        List<BankAccount> bruno = new ArrayList<>();
        bruno.add(new BankAccount("CC-2", "Business account", "CURRENT", "310.00"));
        bankAccounts.put("demo2", bruno);

        Screen home = new Screen("My accounts");
        SectionDef services = new SectionDef("Services", true);
        services.headerLayout = "spid_item_menu_header";
        services.rows.add(new Row("spid_item_generic_simple", "Contact my adviser", "contact"));
        Row forecast = new Row("spid_item_generic_simple", "Spending forecast", null);
        forecast.gauge = "72 %";
        services.rows.add(forecast);
        services.rows.add(new Row("spid_item_generic_simple", "Card alerts", "card-alerts"));
        home.sections.add(services);
        home.actionTitle = "New transfer";
        home.actionTarget = "transfer";
        screens.put("home", home);

        Screen contact = new Screen("My adviser");
        SectionDef adviser = new SectionDef(null, false);
        adviser.rows.add(new Row("spid_item_generic_simple", "Claire Dubois, branch of Lyon", null));
        contact.sections.add(adviser);
        screens.put("contact", contact);

        Screen cardAlerts = new Screen("Card alerts");
        cardAlerts.push = new PushOffer("CARDS", "A push for each card payment", "card-alerts-on", "home");
        screens.put("card-alerts", cardAlerts);
        Screen cardAlertsOn = new Screen("Card alerts");
        SectionDef on = new SectionDef(null, false);
        on.rows.add(new Row("spid_item_generic_simple", "A push is sent for each card payment", null));
        cardAlertsOn.sections.add(on);
        screens.put("card-alerts-on", cardAlertsOn);
    }

    /**
     * The screen named by the "screen" parameter, for the user of the session: answer 403
     * without a session, 404 for a screen that doesn't exist. The home screen starts with one
     * section per kind of the user's accounts (a card each, opening the account's screen); an
     * account's screen ("account-ID") shows its balance. A screen asking for a push enrolment
     * answers its pushInformation (read into the FormResult's EnrollmentConfig) and no view.
     */
    @SuppressWarnings("unchecked")
    void screen(Call call) throws IOException {
        BankState.Account user = server.sessionUser(call);
        if (user == null) {
            call.sendHtml(403, "Forbidden", "No session");
            return;
        }
        String name = call.param("screen") == null ? "home" : call.param("screen");
        List<BankAccount> accounts = bankAccounts.getOrDefault(user.userId, new ArrayList<>());
        if (name.equals("transfer")) {
            Map<String, String> today = new LinkedHashMap<>();
            today.put("date", java.time.LocalDate.now().atStartOfDay().format(StartHandlers.WS_DATE_TIME));
            call.sendJson(new Json().put("view", transferForm(today, new LinkedHashMap<>())));
            return;
        }
        if (name.equals("bill")) {
            call.sendJson(new Json().put("view", billForm(new LinkedHashMap<>())));
            return;
        }
        if (name.equals("document")) {
            // One A4 page captured with the camera, sent to the documents upload.
            Map<String, Object> link = new LinkedHashMap<>();
            link.put("url", DOCUMENTS_PATH);
            link.put("type", "RELATIVE");
            link.put("method", "POST");
            Map<String, Object> view = new LinkedHashMap<>();
            view.put("title", "Proof of address");
            view.put("layout", "spid_holder_form_scan");
            view.put("configurations", Map.of("documentType", "A4", "maximumScans", "1"));
            view.put("sections", List.of());
            view.put("actions", List.of(Map.of("type", "SUBMIT", "title", "Send", "link", link)));
            call.sendJson(new Json().put("view", view));
            return;
        }
        if (name.equals("statement")) {
            // The statement of the user's accounts, downloaded from this server; its button goes back home.
            Map<String, Object> view = new LinkedHashMap<>();
            view.put("title", "Account statement");
            view.put("layout", "spid_holder_form_pdf");
            view.put("source", Map.of("link", Map.of("url", call.rootUrl() + STATEMENT_PATH, "type", "ABSOLUTE")));
            view.put("sections", List.of());
            view.put("actions", List.of(Map.of("type", "SUBMIT", "title", "Done", "link", link("home"))));
            call.sendJson(new Json().put("view", view));
            return;
        }
        Screen screen = screens.get(name);
        if (screen != null && screen.push != null) {
            Map<String, Object> push = new LinkedHashMap<>();
            push.put("functionCode", screen.push.functionCode);
            push.put("linkAlreadyEnrolled", link(screen.push.enrolledTarget));
            push.put("linkEnrollNotOK", link(screen.push.notEnrolledTarget));
            push.put("linkEnrollOK", link(screen.push.enrolledTarget));
            push.put("tutorial", Map.of("tutorialTitle", screen.title, "tutorialText", screen.push.tutorialText));
            call.sendJson(new Json().put("pushInformation", push));
            return;
        }
        List<SectionDef> sections = new ArrayList<>();
        String title;
        if (name.startsWith("account-")) {
            BankAccount account = find(accounts, name.substring("account-".length()));
            if (account == null) {
                call.sendHtml(404, "Not found", "No screen " + name);
                return;
            }
            title = account.label;
            SectionDef detail = new SectionDef(null, false);
            Row balance = new Row("spid_item_generic_key_value", "Balance", null);
            balance.value = account.balance + " EUR";
            detail.rows.add(balance);
            sections.add(detail);
        } else if (screen == null) {
            call.sendHtml(404, "Not found", "No screen " + name);
            return;
        } else {
            title = screen.title;
            if (name.equals("home")) {
                for (String kind : new String[]{"CURRENT", "SAVINGS"}) {
                    SectionDef section = new SectionDef(kind.equals("CURRENT") ? "Current accounts" : "Savings", true);
                    for (BankAccount account : accounts) {
                        if (account.kind.equals(kind)) {
                            section.rows.add(new Row("spid_item_generic_simple_card",
                                    account.label + " " + account.balance + " EUR", "account-" + account.id));
                        }
                    }
                    if (kind.equals("SAVINGS") && !section.rows.isEmpty()) {
                        section.rows.add(savingsGoal(accounts));
                    }
                    if (!section.rows.isEmpty()) {
                        sections.add(section);
                    }
                }
            }
            sections.addAll(screen.sections);
        }

        List<Object> sectionList = new ArrayList<>();
        for (SectionDef section : sections) {
            Map<String, Object> s = new LinkedHashMap<>();
            if (section.header != null) {
                s.put("sectionHeaderItem", item(section.headerLayout, section.header, null));
            }
            if (section.collapsible) {
                s.put("properties", Map.of("collapsibleState", "EXPANDED"));
            }
            List<Object> items = new ArrayList<>();
            for (Row row : section.rows) {
                Map<String, Object> item = item(row.layout, row.title, row.target);
                if (row.value != null) {
                    List<Object> outputs = (List<Object>) item.get("outputs");
                    outputs.set(0, Map.of("type", "LABEL", "value", row.title, "position", "key"));
                    outputs.add(Map.of("type", "LABEL", "value", row.value, "position", "value"));
                }
                for (Map.Entry<String, String> output : row.outputs.entrySet()) {
                    ((List<Object>) item.get("outputs")).add(Map.of("type", "LABEL", "value", output.getValue(), "position", output.getKey()));
                }
                if (row.gauge != null) {
                    ((List<Object>) item.get("outputs")).add(Map.of("type", "GAUGE", "value", row.gauge, "position", "value"));
                }
                items.add(item);
            }
            s.put("items", items);
            sectionList.add(s);
        }
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("title", title);
        view.put("tag", name);
        view.put("layout", "spid_holder_list_default");
        view.put("sections", sectionList);
        if (screen != null && screen.actionTarget != null) {
            Map<String, Object> action = new LinkedHashMap<>();
            action.put("type", "MAIN_LINK");
            action.put("title", screen.actionTitle);
            action.put("link", link(screen.actionTarget));
            view.put("actions", List.of(action));
        }
        call.sendJson(new Json().put("view", view));
    }

    /**
     * The gauge of the savings goal: the share of SAVINGS_GOAL that the savings accounts hold (a
     * fraction, above 1 once the goal is passed), what they hold and what is still to save.
     */
    private static Row savingsGoal(List<BankAccount> accounts) {
        BigDecimal saved = BigDecimal.ZERO;
        for (BankAccount account : accounts) {
            if (account.kind.equals("SAVINGS")) {
                saved = saved.add(account.balance);
            }
        }
        Row gauge = new Row("spid_item_generic_progress_overview", "Savings goal", null);
        gauge.outputs.put("value", saved.divide(SAVINGS_GOAL, 4, RoundingMode.DOWN).toPlainString());
        gauge.outputs.put("consumedTitle", "Saved");
        gauge.outputs.put("consumedText", saved + " EUR");
        gauge.outputs.put("availableTitle", "Still to save");
        gauge.outputs.put("availableText", SAVINGS_GOAL.subtract(saved).max(BigDecimal.ZERO).setScale(2) + " EUR");
        return gauge;
    }

    private static BankAccount find(List<BankAccount> accounts, String id) {
        for (BankAccount account : accounts) {
            if (account.id.equals(id)) {
                return account;
            }
        }
        return null;
    }

    /** A row: its title as a LABEL output at the "title" position, clickable when it has a target. */
    private static Map<String, Object> item(String layout, String title, String target) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("layout", layout);
        item.put("uuid", layout + ":" + title);
        Map<String, Object> output = new LinkedHashMap<>();
        output.put("type", "LABEL");
        output.put("value", title);
        output.put("position", "title");
        List<Object> outputs = new ArrayList<>();
        outputs.add(output);
        item.put("outputs", outputs);
        if (target != null) {
            item.put("clickable", true);
            item.put("link", link(target));
        }
        return item;
    }

    /** The link of a screen: relative to the web root, with the screen's name as parameter. */
    static Map<String, Object> link(String screen) {
        Map<String, Object> link = new LinkedHashMap<>();
        link.put("url", SCREEN_PATH);
        link.put("type", "RELATIVE");
        link.put("method", "GET");
        link.put("parameters", Map.of("screen", screen));
        return link;
    }

    /**
     * The transfer form: beneficiary, amount and date (amount and date are dynamic inputs: each
     * change is sent to {@link #transfer} for checking), with the values and errors given per field.
     */
    private static Map<String, Object> transferForm(Map<String, String> values, Map<String, String> errors) {
        List<Object> items = new ArrayList<>();
        items.add(field("beneficiary", "TEXT", "Beneficiary", false, values, errors));
        items.add(field("amount", "AMOUNT", "Amount (EUR)", true, values, errors));
        items.add(field("date", "DATE", "Date", true, values, errors));
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("title", "New transfer");
        view.put("sections", List.of(Map.of("uuid", "transfer", "items", items)));
        Map<String, Object> link = new LinkedHashMap<>();
        link.put("url", TRANSFER_PATH);
        link.put("type", "RELATIVE");
        link.put("method", "POST");
        Map<String, Object> submit = new LinkedHashMap<>();
        submit.put("type", "SUBMIT");
        submit.put("title", "Send");
        submit.put("link", link);
        view.put("actions", List.of(submit));
        return view;
    }

    /**
     * The bill payment form: the bill's reference, typed in or read from the bill's barcode, and a
     * photo or file of the bill; with the errors given per field.
     */
    private static Map<String, Object> billForm(Map<String, String> errors) {
        List<Object> items = new ArrayList<>();
        items.add(field("reference", "BARCODE", "Bill reference", false, new LinkedHashMap<>(), errors));
        items.add(field("bill", "PHOTO", "Photo of the bill", false, new LinkedHashMap<>(), errors));
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("title", "Pay a bill");
        view.put("sections", List.of(Map.of("uuid", "bill", "items", items)));
        Map<String, Object> link = new LinkedHashMap<>();
        link.put("url", BILL_PATH);
        link.put("type", "RELATIVE");
        link.put("method", "POST");
        view.put("actions", List.of(Map.of("type", "SUBMIT", "title", "Pay", "link", link)));
        return view;
    }

    /**
     * Records the bill sent from the bill form (its reference required) and answers the list of
     * the user's bills to pay.
     */
    void bill(Call call) throws IOException {
        BankState.Account user = server.sessionUser(call);
        if (user == null) {
            call.sendHtml(403, "Forbidden", "No session");
            return;
        }
        String reference = call.param("reference");
        if (reference == null || reference.isBlank()) {
            call.sendJson(new Json().put("view", billForm(Map.of("reference", "Bill reference is required"))));
            return;
        }
        List<String> references = bills.computeIfAbsent(user.userId, k -> new ArrayList<>());
        references.add(reference.trim());
        call.sendJson(new Json().put("view", listView("Bills to pay", references)));
    }

    /** A screen titled [title] listing [rows], one simple row each. */
    private static Map<String, Object> listView(String title, List<String> rows) {
        List<Object> items = new ArrayList<>();
        for (String row : rows) {
            items.add(item("spid_item_generic_simple", row, null));
        }
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("title", title);
        view.put("layout", "spid_holder_list_default");
        view.put("sections", List.of(Map.of("items", items)));
        return view;
    }

    /**
     * Keeps the files sent with the request (answer 400 without any) and answers the list of the
     * documents the user sent: field name, size and kind of each.
     */
    void upload(Call call) throws IOException {
        BankState.Account user = server.sessionUser(call);
        if (user == null) {
            call.sendHtml(403, "Forbidden", "No session");
            return;
        }
        if (call.files.isEmpty()) {
            call.sendHtml(400, "Bad request", "No document");
            return;
        }
        List<String> sent = documents.computeIfAbsent(user.userId, k -> new ArrayList<>());
        for (Map.Entry<String, byte[]> file : call.files.entrySet()) {
            byte[] data = file.getValue();
            boolean jpeg = data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8;
            sent.add(file.getKey() + ": " + (jpeg ? "JPEG image" : "file") + ", " + data.length + " bytes");
        }
        call.sendJson(new Json().put("view", listView("Documents sent", sent)));
    }

    /**
     * The statement of the session user's accounts as a PDF: one page per account, with its label
     * and balance (answer 403 without a session).
     */
    void statement(Call call) throws IOException {
        BankState.Account user = server.sessionUser(call);
        if (user == null) {
            call.sendHtml(403, "Forbidden", "No session");
            return;
        }
        List<BankAccount> accounts = bankAccounts.getOrDefault(user.userId, new ArrayList<>());
        int pages = accounts.size();
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(4 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages; i++) {
            BankAccount account = accounts.get(i);
            String text = "BT /F1 18 Tf 72 720 Td (" + account.label + ": " + account.balance + " EUR) Tj ET";
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        call.send(200, "application/pdf", pdf.toString());
    }

    private static Map<String, Object> field(String name, String type, String title, boolean dynamic,
                                             Map<String, String> values, Map<String, String> errors) {
        Map<String, Object> input = new LinkedHashMap<>();
        input.put("name", name);
        input.put("type", type);
        input.put("title", title);
        input.put("position", "title");
        input.put("dynamicInput", dynamic);
        if (values.get(name) != null) {
            input.put("value", values.get(name));
        }
        input.put("requirements", List.of(Map.of("type", "MIN_LENGTH", "value", "1", "errorMessage", title + " is required")));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("layout", "spid_item_form_simple");
        item.put("uuid", "transfer-" + name);
        item.put("inputs", List.of(input));
        if (errors.get(name) != null) {
            item.put("error", errors.get(name));
        }
        return item;
    }

    /**
     * Checks a transfer sent from the form (beneficiary, amount, date) against the user's current
     * account and the dates a transfer may take. Any field in error, or one still empty, gives the form back with the errors beside
     * their fields; a complete, valid transfer gives the summary to check.
     */
    void transfer(Call call) throws IOException {
        BankState.Account user = server.sessionUser(call);
        if (user == null) {
            call.sendHtml(403, "Forbidden", "No session");
            return;
        }
        BankAccount from = null;
        for (BankAccount account : bankAccounts.getOrDefault(user.userId, new ArrayList<>())) {
            if (from == null && account.kind.equals("CURRENT")) {
                from = account;
            }
        }
        Map<String, String> values = new LinkedHashMap<>();
        values.put("beneficiary", call.param("beneficiary"));
        values.put("amount", call.param("amount"));
        values.put("date", call.param("date"));
        Map<String, String> errors = new LinkedHashMap<>();
        BigDecimal amount = null;
        if (values.get("amount") != null) {
            try {
                amount = new BigDecimal(values.get("amount").trim().replace(',', '.'));
            } catch (NumberFormatException e) {
                errors.put("amount", "Not an amount");
            }
        }
        if (amount != null && amount.signum() <= 0) {
            errors.put("amount", "The amount must be above zero");
        } else if (amount != null && (from == null || amount.compareTo(from.balance) > 0)) {
            errors.put("amount", "Above your balance of " + (from == null ? "0" : from.balance) + " EUR");
        }
        if (values.get("date") != null) {
            // The app sends dates as yyyyMMddHHmmss: a transfer is dated from today to a year ahead.
            java.time.LocalDate date = null;
            try {
                date = java.time.LocalDateTime.parse(values.get("date"), StartHandlers.WS_DATE_TIME).toLocalDate();
            } catch (java.time.format.DateTimeParseException e) {
                errors.put("date", "Not a date");
            }
            java.time.LocalDate today = java.time.LocalDate.now();
            if (date != null && (date.isBefore(today) || date.isAfter(today.plusYears(1)))) {
                errors.put("date", "Date out of range: from today to a year ahead");
            }
        }
        if (!errors.isEmpty() || values.containsValue(null)) {
            call.sendJson(new Json().put("view", transferForm(values, errors)));
            return;
        }
        amount = amount.setScale(2, java.math.RoundingMode.HALF_UP);
        SectionDef summary = new SectionDef("Transfer to check", false);
        summary.rows.add(new Row("spid_item_generic_simple", amount + " EUR to " + values.get("beneficiary"), null));
        summary.rows.add(new Row("spid_item_generic_simple", "From " + from.label + ", balance after: "
                + from.balance.subtract(amount) + " EUR", null));
        Map<String, Object> section = new LinkedHashMap<>();
        section.put("sectionHeaderItem", item(summary.headerLayout, summary.header, null));
        List<Object> items = new ArrayList<>();
        for (Row row : summary.rows) {
            items.add(item(row.layout, row.title, null));
        }
        section.put("items", items);
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("title", "Transfer to check");
        view.put("layout", "spid_holder_list_default");
        view.put("sections", List.of(section));
        call.sendJson(new Json().put("view", view));
    }
}
