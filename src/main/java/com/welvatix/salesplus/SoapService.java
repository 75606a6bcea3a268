/*
 * Client for two SOAP 1.1 web methods at one fixed service URL, using ksoap2. Each public method
 * builds a SoapObject for its method name in the tempuri namespace and adds its parameters. It
 * then calls prepareTransport to wrap that request in an envelope and HTTP transport, makes the
 * call and returns the response as text. request, envelope and transport are shared instance
 * fields that every call replaces. Any failure returns an empty string.
 */
package com.welvatix.salesplus;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SoapService {

	/**
	 * Serves as both the element namespace and the prefix of each SOAPAction value.
	 */
	String namespace = "http://tempuri.org/";
	private String serviceUrl = "http://service.example/register.asmx";	
	String soapAction;
	
	SoapSerializationEnvelope envelope;
	HttpTransportSE transport;

	SoapObject request = null;
	SoapObject altRequest = null;
	
	public SoapService() {
		
	}
	
	
	public String surrenderLicense(String pDevId, String pProd, String pMobNo){
		String xVal = "";
		try{
	
			// The action and request must be set before prepareTransport, which places
			// this.request into the envelope.
			this.soapAction = namespace + "SurrenderLicense";
			this.request = new SoapObject(namespace, "SurrenderLicense");

			request.addProperty("deviceid", pDevId);
			request.addProperty("prodid", pProd );
			request.addProperty("mobno", pMobNo );
			
			this.prepareTransport();
			transport.call(this.soapAction, envelope);
			xVal = envelope.getResponse().toString();

		} catch (Exception ex) {
			// Network, fault and parse errors all become an empty string, so an empty result means
			// either a failure or an empty reply.
			xVal = "";
		}
		return xVal;
	}
	//*** Call Web Method for Inserting Transaction Data ******//
	public String insertTranData(String pCustNm, String pCity,String pCoun, String pDevId, String pPayType, String pRefNo, String pProd, String pMobNo)
	{
		String xVal = "";
		try
		{
	
			this.soapAction = namespace + "InsertTranData";
			this.request = new SoapObject(namespace, "InsertTranData");
			
			// Method Required Parameters START ******//
			
			request.addProperty("custnm", pCustNm);
			request.addProperty("city", pCity );
			request.addProperty("coun", pCoun );
			request.addProperty("deviceid", pDevId );
			request.addProperty("pymttype", pPayType );
			request.addProperty("refno", pRefNo );
			request.addProperty("prodid", pProd );
			request.addProperty("mobno", pMobNo );
			
			// Today's date from the device clock, written as two-digit month, two-digit day and
			// four-digit year, separated by dashes.
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
			request.addProperty("rDate", sdf.format(new Date()) );
			request.addProperty("nCmp", "1" );
			
			//*** Method Required Parameters END ******//
	
			this.prepareTransport();
			transport.call(this.soapAction, envelope);
			
			// ******* Parse Response as per Method returnType like DataSet, String ********** //
			xVal = envelope.getResponse().toString();
			
			}
			catch (Exception ex)
			{
				xVal = "";
					
			}
			
			return xVal;
	}

	/**
	 * Must run after request is set, and it replaces envelope and transport each time. dotNet set
	 * to true makes ksoap2 write parameters in the form .NET services expect.
	 */
	protected void prepareTransport() {
		try {
			
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);		
			envelope.dotNet = true;
			envelope.setOutputSoapObject(this.request);
			transport = new HttpTransportSE(this.serviceUrl);
			// With debug on, the transport keeps the raw request and response text for inspection.
			transport.debug = true;
	
		} catch (Exception ex) {
			System.out.println("Soap Exception---->>>"+ ex.toString()); //used to show error msg
		}
	}
}
