// Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope (the library is not
// served by any registry here). Written from the app's calls: it writes the SoapObject request as a
// .NET (document/literal) service reads it and turns the reply into SoapObject/SoapPrimitive values.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** Operation element in the service's default namespace, parameters qualified. */
    public boolean dotNet;
    /** Leaves out i:type unless the value's class differs from the declared type. */
    public boolean implicitTypes;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** This writer adds no id/root adornments either way. */
    public void setAddAdornments(boolean addAdornments) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The first value inside the reply's operation element: a SoapPrimitive for text, a SoapObject
     * for an element with children or no text, null for none or i:nil.
     */
    public Object getResponse() {
        SoapObject reply = (SoapObject) bodyIn;
        if (reply == null || reply.getPropertyCount() == 0) {
            return null;
        }
        return reply.getProperty(0);
    }

    @Override
    protected void writeBody(StringBuilder out) {
        SoapObject request = (SoapObject) bodyOut;
        String tag = dotNet ? request.getName() : "n:" + request.getName();
        out.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n=\"")
                .append(escape(request.getNamespace())).append('"');
        if (request.getPropertyCount() == 0) {
            out.append(" />");
            return;
        }
        out.append('>');
        for (int k = 0; k < request.getPropertyCount(); k++) {
            PropertyInfo p = request.getPropertyInfo(k);
            String prefix = "n" + k;
            String name = p.getNamespace() == null ? p.getName() : prefix + ":" + p.getName();
            Object value = p.getValue();
            out.append('<').append(name);
            if (value == null) {
                out.append(" i:null=\"true\"");
            } else if (!implicitTypes || value.getClass() != p.getType()) {
                String type = xsdType(value);
                if (type != null) {
                    out.append(" i:type=\"d:").append(type).append('"');
                }
            }
            if (p.getNamespace() != null) {
                out.append(" xmlns:").append(prefix).append("=\"").append(escape(p.getNamespace())).append('"');
            }
            if (value == null) {
                out.append(" />");
            } else {
                out.append('>').append(escape(String.valueOf(value))).append("</").append(name).append('>');
            }
        }
        out.append("</").append(tag).append('>');
    }

    @Override
    protected void parseBody(Element first) {
        bodyIn = read(first);
    }

    private static Object read(Element e) {
        if ("true".equals(e.getAttributeNS(XSI, "nil")) || "true".equals(e.getAttributeNS(XSI, "null"))) {
            return null;
        }
        List<Element> children = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                children.add((Element) n);
            }
        }
        String text = e.getTextContent();
        if (children.isEmpty() && !text.trim().isEmpty()) {
            return new SoapPrimitive(text);
        }
        SoapObject object = new SoapObject(e.getNamespaceURI(), e.getLocalName());
        for (Element child : children) {
            PropertyInfo p = new PropertyInfo();
            p.setNamespace(child.getNamespaceURI());
            p.setName(child.getLocalName());
            p.setValue(read(child));
            object.addProperty(p);
        }
        return object;
    }

    private static String xsdType(Object value) {
        if (value instanceof String) return "string";
        if (value instanceof Integer) return "int";
        if (value instanceof Long) return "long";
        if (value instanceof Boolean) return "boolean";
        if (value instanceof Double) return "double";
        if (value instanceof Float) return "float";
        return null;
    }

    private static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\r': sb.append("&#13;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
