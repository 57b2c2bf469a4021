/*
 * Gathers the ticket, the consumer URL and the logout URL as text while parsing, then builds one
 * TicketData from them in endDocument and sets it on a TicketEnvelope.
 */
package app.ui;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses the ticket response into a {@link TicketData}.
 */
public class TicketParser extends BaseXmlParser<TicketEnvelope> {

    public String ticket = null;
    public String ticketConsumerUrl = null;
    public String logoutUrl = null;

    @Override
    public void startDocument() throws SAXException {
        setResponse(new TicketEnvelope());
    }

    @Override
    public void endDocument() throws SAXException {
      // Build the data object model and include it in the response object
      final TicketData data = new TicketData(ticket, ticketConsumerUrl, logoutUrl);
      // TicketData is built even when some elements were absent, and each missing value is passed
      // as null.
      getResponse().setTicketData(data);
      super.endDocument();
    }

    @Override
    public void startElement(final String uri, final String localName,
            final String name, final Attributes attributes)
            throws SAXException {
        clearBuffer();
    }

    @Override
    public void endElement(final String uri, final String localName,
            final String name) throws SAXException {

        // When the buffer is null the element is skipped, and its field keeps the value it already
        // had.
        if (getBuffer() == null) {
            return;
        }
        // This response uses a returnCode element, not code_retour; non-numeric text ends the
        // parse with a SAXException.
        if ("returnCode".equals(localName)) {
            try {
                returnCode = Integer.parseInt(getBuffer());
                getResponse().setReturnCode(returnCode);
            }
            catch (final NumberFormatException e) {
                Logger2.logWarning("Error while parsing return code " + getBuffer());
                throw new SAXException("Error while parsing return code " + getBuffer());
            }
        }
        else if ("msg_retour".equals(localName)) {
            returnMessage = getBuffer();
            getResponse().setMessage(returnMessage);
        }
        else if ("ticket".equals(localName)) {
            ticket = getBuffer();
        }
        else if ("ticketConsumerUrl".equals(localName)) {
            ticketConsumerUrl = getBuffer();
        }
        else if ("logoutUrl".equals(localName)) {
            logoutUrl = getBuffer();
        }
    }
}
