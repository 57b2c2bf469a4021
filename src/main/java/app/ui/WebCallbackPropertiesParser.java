/*
 * SAX handler that builds a WebCallbackResponse describing callback options and opening hours.
 * startElement creates a container whenever its element opens: the WebCallback, the allowed modes,
 * the day list, a day, the hours list or a single time range. endElement fills scalar fields from
 * the buffered text and hooks each finished container onto its parent, so a range goes into hours,
 * hours onto the current day, the day into days and days onto the WebCallback. Every container is
 * a single field that the next element of its kind replaces, so the code expects each element to
 * close before the next one of that kind opens.
 */
package app.ui;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class WebCallbackPropertiesParser extends BaseXmlParser<WebCallbackResponse> {

	//////////////////////////////////////////////////
	//    VARIABLES PRIVEES
	//////////////////////////////////////////////////

	static String kName_WebCallback = "WebCallback";
	/**
	 * Element names below are matched with equals, so letter case must be exact.
	 */
	static String kName_isImmediateCallbackAllowed = "AllowImmediateCallback";
	static String kName_CallbackModesAllowed = "CallbackModesAllowed";
	static String kName_canPhone = "Phone";
	static String kName_canVisio3G = "Visio3G";
	static String kName_canVisioSkype = "VisioSkype";
	static String kName_days = "OpeningHours";
	static String kName_day = "DayOpeningHours";
	static String kName_date = "Day";
	static String kName_hours = "HoursOpenCloseList";
	static String kName_schedule = "HoursOpenClose";
	static String kName_start = "start";
	static String kName_end = "end";

	//    FIN des VARIABLES PRIVEES
	//////////////////////////////////////////////////

	public WebCallback webCallback;

	/**
	 * The objects currently being filled; each is replaced when its start tag opens again.
	 */
	private CallbackModes callbackModesAllowed;
	private WebCallbackDay day;
	private WebCallbackSchedule schedule;
	private ArrayList<WebCallbackDay> days;
	private ArrayList<WebCallbackSchedule> hours;





	//////////////////////////////////////////////////
	//    CYCLE DE VIE
	//////////////////////////////////////////////////

    /**
     * Constructeur
     */
    public WebCallbackPropertiesParser(){
		Logger2.logDebug("WebCallbackPropertiesParser cree (constructeur)");
    }

    //    FIN du CYCLE DE VIE
    //////////////////////////////////////////////////



    //////////////////////////////////////////////////
    //    GESTION des MESSAGES XML SAX
    //////////////////////////////////////////////////

    @Override
	public void startDocument() throws SAXException {
		setResponse(new WebCallbackResponse());
	}

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException {

        Logger2.logDebug("startElement() : " + localName);

        // Vidage
        clearBuffer();

        try {
        	if (localName.equals(kName_WebCallback)){
        		// Attached to the response at once, so the fields filled later show up in the
        		// response.
        		webCallback = new WebCallback();
        		((WebCallbackResponse)getResponse()).setWebCallback(webCallback);
        	} else if(localName.equals(kName_CallbackModesAllowed)){
        		// Filled by the Phone, Visio3G and VisioSkype elements, and attached to
        		// webCallback only when CallbackModesAllowed closes.
        		callbackModesAllowed = new CallbackModes();
        	} else if (localName.equals(kName_days)){
        		days = new ArrayList<WebCallbackDay>();
        	} else if (localName.equals(kName_day)){
        		day = new WebCallbackDay();
        	} else if (localName.equals(kName_hours)){
        		hours = new ArrayList<WebCallbackSchedule>();
        	} else if (localName.equals(kName_schedule)){
        		schedule = new WebCallbackSchedule();
        	}

        }
        catch (Exception e) {
            Logger2.logWarning("Error during parsing (startElement) : \n" + e);
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {

        Logger2.logDebug("endElement() : " + localName + " buffer : " + getBuffer());

        try {
	        // Literal names here, matched exactly; a code that is not a number becomes a
	        // SAXException, which the handler at the end rethrows.
	        if (localName.equals("code_retour")) {
	            try {
	                returnCode = Integer.parseInt(getBuffer());
	                getResponse().setReturnCode(Integer.parseInt(getBuffer()));
	            } catch (NumberFormatException nfe) {
	                Logger2.logWarning("Error while parsing return code " + getBuffer());
	                throw new SAXException("Error while parsing return code " + getBuffer());
	            }
	        } else if (localName.equals("msg_retour")) {
	            returnMessage = getBuffer();
	            getResponse().setReturnMessage(getBuffer());
	        } else if (localName.equals(kName_isImmediateCallbackAllowed)){
	        	// Flags are true only for the exact text "1"; "0", "true" or empty text give
	        	// false.
	        	webCallback.setIsImmediateCallbackAllowed("1".equals(getBuffer()));
	        } else if (localName.equals(kName_CallbackModesAllowed)){
	        	webCallback.setCallbackModesAllowed(callbackModesAllowed);
	        } else if (localName.equals(kName_canPhone)){
	        	callbackModesAllowed.setCanPhone("1".equals(getBuffer()));
	        } else if (localName.equals(kName_canVisio3G)){
	        	callbackModesAllowed.setCanVisio3G("1".equals(getBuffer()));
	        } else if (localName.equals(kName_canVisioSkype)){
	        	callbackModesAllowed.setCanVisioSkype("1".equals(getBuffer()));
	        } else if (localName.equals(kName_days)){
	        	webCallback.setDays(days);
	        } else if (localName.equals(kName_day)){
	        	// Added when DayOpeningHours closes, after its Day and HoursOpenCloseList children
	        	// have filled it.
	        	days.add(day);
	        } else if (localName.equals(kName_date)){
	        	// Day is parsed with DateParser's single-argument form; a null buffer leaves the
	        	// date unset.
	        	if(getBuffer()!=null)
	        		day.setDate(DateParser.parse((getBuffer())));
	        } else if (localName.equals(kName_hours)){
	        	day.setHours(hours);
	        } else if (localName.equals(kName_schedule)){
	        	hours.add(schedule);
	        } else if (localName.equals(kName_start)){
	        	// start and end use the 14-digit pattern year, month, day, hour, minute, second.
	        	schedule.setStart(DateParser.parse((getBuffer()), "yyyyMMddHHmmss"));
	        } else if (localName.equals(kName_end)){
	        	schedule.setEnd(DateParser.parse(getBuffer(), "yyyyMMddHHmmss"));
	        }
        }
        catch (SAXException e) {
            // Rethrown so that a bad return code ends the parse.
            throw e;
        }
        catch (Exception e) {
            // Other exceptions are logged and parsing continues; for example, a Phone element
            // outside CallbackModesAllowed reaches a null container and is logged here.
            Logger2.logWarning("Error during parsing (endElement) : \n" + e);
        }
    }
    
}
