package app.ui;

import java.io.Serializable;

/**
 * Call slot booking query.
 */
public final class CallSlotRequest extends RequestBase {

  @Override
  public ResponseParser getResult() {
    // Each call builds a new parser.
    return (ResponseParser) createResponseHandler();
  }

  @Override
  public BaseXmlParser<? extends ResponseWrapper<?>> createResponseHandler() {
    return new WebCallbackPropertiesParser();
  }

  /**
   * Public constructor.
   *
   * @param siteCode value sent as the origin. Not sent when <code>null</code>
   * @param number the number to call, must not be <code>null</code>
   * @param callRangeStart optional call time range start. The call is immediate when both range bounds are
   * <code>null</code>
   * @param callRangeEnd optional call time range end
   * @param additionalUserMessage optional message sent with the request. <code>null</code> means an empty message
   */
  public CallSlotRequest(final String siteCode, final String number,
      final DateParser callRangeStart, final DateParser callRangeEnd,
      final String additionalUserMessage) {
    super(ResourceStrings.getString(2131889867));

    // The number is required. The other arguments may be null.
    ArgumentChecks.checkNotNull(number, "");

    put("codeSite", ResourceStrings.getString(2131887604));
    String scheduleDefinitionCode = ResourceStrings.getString(2131887603);
    // A blank schedule definition is treated as absent, so codeDefinitionHoraires is left out
    // rather than sent empty.
    if (TextUtil.isBlank(scheduleDefinitionCode)) {
      scheduleDefinitionCode = null;
    }
    if (scheduleDefinitionCode != null) {
      put("codeDefinitionHoraires", scheduleDefinitionCode);
    }

    if (siteCode != null) {
      put("origin", siteCode);
    }
    put("number", number);
    if (FeatureChecks.isLanguageSelectable()) {
      AppPrefs.Language savedLanguage = AppPrefs.PrefsHelper.getSavedLanguage();
      // When no language is saved, French is used. Every language other than Dutch is sent as
      // "fr".
      if (savedLanguage == null) {
        savedLanguage = AppPrefs.Language.FRENCH;
      }
      put("langue", (savedLanguage == AppPrefs.Language.DUTCH) ? "nl" : "fr");
    }
    // "1" only when both bounds are null. A single bound gives "0".
    put("immediate", (callRangeStart == null && callRangeEnd == null) ? "1" : "0");
    // A missing bound is sent as an empty string, not left out; a bound in the web services' date form.
    put("callRangeStart", (callRangeStart != null) ? callRangeStart.format(DateParser.CLASSIC_WS_DATE_FORMATTER) : "");
    put("callRangeEnd", (callRangeEnd != null) ? callRangeEnd.format(DateParser.CLASSIC_WS_DATE_FORMATTER) : "");
    put("additionnalUserMessage", (additionalUserMessage == null) ? "" : additionalUserMessage);
    put("simulationMode", "1");
  }

}
