/*
 * Plain holder for one signature's ID, defaultSignature byte and name.
 */
package app.bean;

/**
 * メール署名用Bean
 */
public class MailSignatureBean {

	
	public int signatureID;
	public byte defaultSignature;
	public String signatureName;
	
}
