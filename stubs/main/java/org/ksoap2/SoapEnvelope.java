// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (the library is not served here):
// only the SOAP version constant that SoapService passes.
package org.ksoap2;

public class SoapEnvelope {
    /** SOAP 1.1, envelope namespace http://schemas.xmlsoap.org/soap/envelope/. */
    public static final int VER11 = 110;
}
