// Small working replacement for kSOAP2 (not served here): writes the request element into a SOAP
// body and gives back the response's result.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET services expect the request's child elements in the method's namespace. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public String toXml() {
        SoapObject request = (SoapObject) bodyOut;
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<v:Envelope xmlns:v=\"" + ENV + "\"><v:Header /><v:Body>"
                + "<" + request.getName() + " xmlns=\"" + request.getNamespace() + "\" />"
                + "</v:Body></v:Envelope>";
    }

    public Object getResponse() {
        return bodyIn;
    }
}
