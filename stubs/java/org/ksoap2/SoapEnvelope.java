// Stand-in for ksoap2's org.ksoap2.SoapEnvelope (the library is not served by any registry here).
// Written from the app's calls: the SOAP 1.1 frame around the body, written and read back.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    public static final String XSD = "http://www.w3.org/2001/XMLSchema";
    public static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";

    /** The request object written into the Body. */
    public Object bodyOut;
    /** The reply read from the Body. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
    }

    /** Writes the whole envelope, prefixes i, d, c and v as a .NET service reads them. */
    public void write(StringBuilder out) {
        out.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
                .append("\" xmlns:c=\"").append(ENC).append("\" xmlns:v=\"").append(ENV)
                .append("\"><v:Header /><v:Body>");
        writeBody(out);
        out.append("</v:Body></v:Envelope>");
    }

    protected void writeBody(StringBuilder out) {
    }

    /** Reads a reply envelope; a Fault in the Body, or a body that is not such an envelope, throws. */
    public void parse(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        if (!ENV.equals(root.getNamespaceURI()) || !"Envelope".equals(root.getLocalName())) {
            throw new IOException("Not a SOAP 1.1 envelope: " + root.getNodeName());
        }
        Element body = null;
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "Body".equals(n.getLocalName())) {
                body = (Element) n;
            }
        }
        Element first = body == null ? null : firstElement(body);
        if (first == null) {
            throw new IOException("Empty SOAP Body");
        }
        if (ENV.equals(first.getNamespaceURI()) && "Fault".equals(first.getLocalName())) {
            throw new IOException("SOAP Fault: " + first.getTextContent().trim());
        }
        parseBody(first);
    }

    protected void parseBody(Element first) {
        bodyIn = first;
    }

    protected static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }
}
