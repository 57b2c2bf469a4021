// Stand-in for the bank's web-service server (test and local runs only): web-callback slots.
package bankserver;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Web-callback time slots and booking. Each site has one adviser: a 30-minute slot can be
 * booked once. Opening hours: Monday to Friday, 09:00-12:00 and 14:00-18:00; slots are offered
 * for the next 5 working days.
 */
final class CallbackHandlers {

    private static final LocalTime[][] OPENING = {
            {LocalTime.of(9, 0), LocalTime.of(12, 0)},
            {LocalTime.of(14, 0), LocalTime.of(18, 0)}};
    private static final int SLOT_MINUTES = 30;
    private static final int DAYS_OFFERED = 5;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    private final BankServer server;
    private final BankState state;

    CallbackHandlers(BankServer server) {
        this.server = server;
        this.state = server.state;
    }

    /**
     * The callback modes and free slots of a site (TimeSlotsRequest: codeSite,
     * codeDefinitionHoraires, origin). XML read by WebCallbackPropertiesParser: WebCallback with
     * AllowImmediateCallback, CallbackModesAllowed (Phone, Visio3G, VisioSkype as 1/0) and
     * OpeningHours (DayOpeningHours: Day yyyyMMdd, HoursOpenCloseList of HoursOpenClose start/end
     * yyyyMMddHHmmss).
     */
    void timeSlots(Call call) throws IOException {
        String site = call.param("codeSite");
        if (site == null || !state.callbackSites.contains(site)) {
            call.sendXml(Xml.answer(BankServer.BAD_REQUEST, "Unknown callback site " + site));
            return;
        }
        call.sendXml(webCallback(Xml.answer(BankServer.OK, ""), site));
    }

    /**
     * Books a callback (CallSlotRequest: codeSite, codeDefinitionHoraires, origin, number, langue,
     * immediate 1/0, callRangeStart, callRangeEnd as yyyyMMddHHmmss, additionnalUserMessage,
     * simulationMode). The range must be free slots within the opening hours offered. Answer as
     * for the slots, with what remains free; 1200 when the time asked for is not free.
     */
    void book(Call call) throws IOException {
        String site = call.param("codeSite");
        if (site == null || !state.callbackSites.contains(site)) {
            call.sendXml(Xml.answer(BankServer.BAD_REQUEST, "Unknown callback site " + site));
            return;
        }
        String number = call.param("number") == null ? "" : call.param("number").replaceAll("[ .\\-]", "");
        if (!number.matches("\\+?\\d{10,15}")) {
            call.sendXml(Xml.answer(BankServer.BAD_REQUEST, "The phone number is not valid"));
            return;
        }
        LocalDateTime now = LocalDateTime.now();
        boolean immediate = "1".equals(call.param("immediate"));
        LocalDateTime start;
        LocalDateTime end;
        if (immediate) {
            start = now;
            end = now.plusMinutes(SLOT_MINUTES);
            if (!isOpen(now) || isBooked(site, start, end)) {
                call.sendXml(Xml.answer(BankServer.SLOT_UNAVAILABLE, "No adviser can call you right now"));
                return;
            }
        } else {
            start = parseTime(call.param("callRangeStart"));
            end = parseTime(call.param("callRangeEnd"));
            if (start == null || end == null || !start.isBefore(end)) {
                call.sendXml(Xml.answer(BankServer.BAD_REQUEST, "callRangeStart and callRangeEnd must be yyyyMMddHHmmss times, start before end"));
                return;
            }
            if (!isOffered(start, end, now) || isBooked(site, start, end)) {
                call.sendXml(Xml.answer(BankServer.SLOT_UNAVAILABLE, "This time is not available, please choose another one"));
                return;
            }
        }
        BankState.Account account = server.sessionUser(call);
        state.bookings.add(new BankState.CallbackBooking(site, account == null ? null : account.userId, number, start, end,
                immediate, call.param("langue"), call.param("additionnalUserMessage"), "1".equals(call.param("simulationMode"))));
        DateTimeFormatter hour = DateTimeFormatter.ofPattern("HH:mm");
        call.sendXml(webCallback(Xml.answer(BankServer.OK, "An adviser will call you on " + number + " on "
                + start.toLocalDate() + " between " + start.format(hour) + " and " + end.format(hour)), site));
    }

    private Xml webCallback(Xml xml, String site) {
        LocalDateTime now = LocalDateTime.now();
        xml.open("WebCallback")
                .text("AllowImmediateCallback", isOpen(now) && !isBooked(site, now, now.plusMinutes(SLOT_MINUTES)) ? "1" : "0")
                .open("CallbackModesAllowed").text("Phone", "1").text("Visio3G", "0").text("VisioSkype", "0").close()
                .open("OpeningHours");
        for (LocalDate day : offeredDays(now)) {
            List<LocalDateTime> free = new ArrayList<>();
            for (LocalDateTime slot : slots(day)) {
                if (slot.isAfter(now) && !isBooked(site, slot, slot.plusMinutes(SLOT_MINUTES))) {
                    free.add(slot);
                }
            }
            // A day with no free slot left is not listed.
            if (free.isEmpty()) {
                continue;
            }
            xml.open("DayOpeningHours").text("Day", day.format(DAY)).open("HoursOpenCloseList");
            for (LocalDateTime slot : free) {
                xml.open("HoursOpenClose").text("start", slot.format(StartHandlers.WS_DATE_TIME))
                        .text("end", slot.plusMinutes(SLOT_MINUTES).format(StartHandlers.WS_DATE_TIME)).close();
            }
            xml.close().close();
        }
        return xml.close().close();
    }

    private static List<LocalDate> offeredDays(LocalDateTime now) {
        List<LocalDate> days = new ArrayList<>();
        for (LocalDate day = now.toLocalDate(); days.size() < DAYS_OFFERED; day = day.plusDays(1)) {
            if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY) {
                days.add(day);
            }
        }
        return days;
    }

    private static List<LocalDateTime> slots(LocalDate day) {
        List<LocalDateTime> slots = new ArrayList<>();
        for (LocalTime[] period : OPENING) {
            for (LocalTime t = period[0]; t.isBefore(period[1]); t = t.plusMinutes(SLOT_MINUTES)) {
                slots.add(day.atTime(t));
            }
        }
        return slots;
    }

    private static boolean isOpen(LocalDateTime time) {
        if (time.getDayOfWeek() == DayOfWeek.SATURDAY || time.getDayOfWeek() == DayOfWeek.SUNDAY) {
            return false;
        }
        for (LocalTime[] period : OPENING) {
            if (!time.toLocalTime().isBefore(period[0]) && time.toLocalTime().isBefore(period[1])) {
                return true;
            }
        }
        return false;
    }

    /** True when [start, end) lies in the future, within one opening period of an offered day. */
    private static boolean isOffered(LocalDateTime start, LocalDateTime end, LocalDateTime now) {
        if (!start.isAfter(now) || !offeredDays(now).contains(start.toLocalDate()) || !start.toLocalDate().equals(end.toLocalDate())) {
            return false;
        }
        for (LocalTime[] period : OPENING) {
            if (!start.toLocalTime().isBefore(period[0]) && !end.toLocalTime().isAfter(period[1])) {
                return true;
            }
        }
        return false;
    }

    private boolean isBooked(String site, LocalDateTime start, LocalDateTime end) {
        for (BankState.CallbackBooking booking : state.bookings) {
            if (booking.site.equals(site) && booking.start.isBefore(end) && start.isBefore(booking.end)) {
                return true;
            }
        }
        return false;
    }

    private static LocalDateTime parseTime(String text) {
        if (text == null) {
            return null;
        }
        try {
            return LocalDateTime.parse(text, StartHandlers.WS_DATE_TIME);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
