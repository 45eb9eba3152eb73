/*
 * A full-screen container that routes each event to its active component and holds optional
 * validators for each component. events passes arrow-key presses to focus navigation when the
 * active component has A_INNER_FOCUS set to 0. Every other event goes first to the eventsEx hook
 * and then to the component. addValidator groups Validator objects by their component in a
 * Hashtable. The validate methods run those validators and collect message strings, returning null
 * when there are none, so callers treat null as success.
 */
package ksf.component;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import ksf.core.KGraphics;
import ksf.fw.Validator;
import ksf.util.Str;
import ksf.util.VecUtil;

/**
* Form
*/
public class KForm extends KContainer{
	//---------------------------
	// Attribute
	//---------------------------
	public static final int	A_MODE					=1200;
	
	//---------------------------
	// Property
	//---------------------------
	public static final int P_SOFTKEY_1				=1250;
	public static final int P_SOFTKEY_2				=1251;
	
	//---------------------------
	// Member
	//---------------------------
	Hashtable hValid;
	
	/**
	 * Sizes the form to the display; both soft-key properties start as null.
	 */
	public KForm(){
		attribute(A_BGCOLOR	,getSysColor(C_FRM_BACK)	);	// background color
		attribute(A_WIDTH	,KGraphics.getDispWidth()			);	// width
		attribute(A_HEIGHT	,KGraphics.getDispHeight()			);	// height
		
		property(P_SOFTKEY_1,null);
		property(P_SOFTKEY_2,null);
	}
	
	/**
	* Arrow keys move the focus when the active component has attribute 117 set to 0;
	* all other events go to eventsEx and the active component.
	**/			
	public final void events(KEvent evt,Object[] params){
		KComponent	kc=getActiveComponent();
		if(kc != null){
			if(kc.attribute(A_INNER_FOCUS) == 0){
				if(evt.evt == EVT_ON_KEY_PRESSED){
					switch(evt.key){
					case LEFT:
					case UP:
						setPrevComponent();
						break;
								
					case RIGHT:
					case DOWN:
						setNextComponent();
						break;
								
					
					// Keys other than the arrows still reach the hook and the component.
					default:
						
						eventsEx(evt,kc,params);	// ExEvt
						kc.events(evt,params);
						
					}
				}else{
							
					eventsEx(evt,kc,params);	// ExEvt
					kc.events(evt,params);
							
				}
			}else{
				eventsEx(evt,kc,params);	// ExEvt
				kc.events(evt,params);
				
			}
		}else{
			// With no active component, only the hook runs, and it receives a null component, so
			// overrides must accept null.
			eventsEx(evt,null,params);	// ExEvt
		}
		
		
	}
	
	
	/**
	 * Empty hook for subclasses, called before the active component handles the event.
	 */
	public void eventsEx(KEvent evt,KComponent kc,Object[] params){
	}
	
	
	/**
	 * The table is created lazily; a validator without a component is logged and dropped.
	 */
	protected void addValidator(Validator vali){
		if(hValid == null)hValid=new Hashtable();
		
		KComponent c=vali.component;
		if(c == null){
			logwrn("addValidator, Validator.component is null");
			return;
		}
		// Appends to the existing vector, so a component's validators run in the order they were
		// added.
		if(hValid.containsKey(c)){
			Vector oldVec=(Vector)hValid.get(c);
			oldVec.addElement(vali);
		}else{
			// Create New Component Entry
			Vector vec=new Vector();
			vec.addElement(vali);
			hValid.put(c,vec);	
		}
	}
	
	/**
	* all component validate
	* @return null if success,valid message String Object[] if fail
	**/
	protected Object[] validate(){
		Vector	result;
		Object	objs[];
		// hValid exists only after addValidator; with no validators every check passes. Components
		// come in Hashtable order, so message order across components is not fixed.
		if(hValid == null)return null;
		Enumeration e=hValid.keys();
		result = new Vector();
		
		while(e.hasMoreElements()){
			// Each component's messages are appended to the combined result in its own order.
			objs=validate((KComponent)e.nextElement());
			if(objs != null){
				for(int i=0;i<objs.length;i++){
					result.addElement(objs[i]);
				}
			}
		}
		
		return result.size() > 0 ? VecUtil.vecToArray(result) : null;
	}
	
	/**
	* specified component validate
	* @param kc component
	* @return null if success,valid message String[] if fail
	**/
	public Object[] validate(KComponent kc){
		Vector vali=new Vector();
		Vector vec=(Vector)hValid.get(kc);
		
		for(int i=0;i<vec.size();i++){
			Validator v;
			String	validStr = null;
			int valInt=0;
			v=(Validator)vec.elementAt(i);
			// attr 0 reads an integer attribute and attr 1 reads a string property; any other attr
			// value skips the validator.
			if(v.attr == 0){
				// Attribute
				valInt=kc.attribute(v.code);
			}else if(v.attr == 1){
				// Property
				validStr=(String)kc.property(v.code);
				// Trimming makes a whitespace-only value count as empty for type 1, and types 8
				// and 9 measure the trimmed length.
				if(validStr != null)validStr=validStr.trim();
			}else{
				continue;
			}
			switch(v.type){
			// Type 1 applies only to properties and flags both a null value and an empty one.
			case	1:	// empty
				if(v.attr == 1 && (validStr == null || validStr.length() == 0))vali.addElement("\u5024\u304c\u672a\u5165\u529b\u3067\u3059");
				break;
				
			case	2:	// numeric
				// Types 2 to 5 pass the trimmed string and a set of allowed characters to
				// Str.checkFormat and add a message when it returns false; a null property is not
				// checked.
				if(v.attr == 1 && validStr != null)
					if(!Str.checkFormat(validStr,"0123456789"))vali.addElement("\u6587\u5b57\u5217\u306b\u6570\u5b57\u4ee5\u5916\u304c\u6df7\u5728\u3057\u3066\u3044\u307e\u3059");
				break;
			
			case	3:	// alphabetic
				if(v.attr == 1 && validStr != null)
					if(!Str.checkFormat(validStr,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"))vali.addElement("\u6587\u5b57\u5217\u306b\u30a2\u30eb\u30d5\u30a1\u30d9\u30c3\u30c8\u4ee5\u5916\u304c\u6df7\u5728\u3057\u3066\u3044\u307e\u3059");
				break;
			
				
			case	4:	// mail address
				if(v.attr == 1 && validStr != null)
					if(!Str.checkFormat(validStr,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_-.@"))vali.addElement("\u30e1\u30fc\u30eb\u30a2\u30c9\u30ec\u30b9\u306e\u5f62\u5f0f\u3067\u306f\u3042\u308a\u307e\u305b\u3093");
				break;
				
				
			case	5:	// URL
				// : / - _ . ! ~ * ( ) ; ? \ @ & = + $ , % #
				if(v.attr == 1 && validStr != null)			
					if(!Str.checkFormat(validStr,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789:/-_.!~*();?\\@&=+$,%#"))vali.addElement("URL\u306e\u5f62\u5f0f\u3067\u306f\u3042\u308a\u307e\u305b\u3093");
				break;
			
			case	6:	// minimum value
				// Attributes are compared as integers against v.val. Properties are compared as
				// strings against v.str using compareTo, so "9" is not below a minimum of "10".
				if(v.attr == 0 && valInt < v.val){
				vali.addElement(""+valInt+"\u306f\u6700\u5c0f\u8a2d\u5b9a\u5024"+v.val+"\u3088\u308a\u5c0f\u3055\u3044");
				}else if(v.attr == 1 && validStr != null && validStr.compareTo(v.str) < 0){
					vali.addElement(""+validStr+"\u6700\u5c0f\u8a2d\u5b9a\u5024"+v.str+"\u3088\u308a\u5c0f\u3055\u3044");
				}
				break;
			
			case	7:	// maximum value
				if(v.attr == 0 && valInt > v.val){
					vali.addElement(""+valInt+"\u306f\u6700\u5927\u8a2d\u5b9a\u5024"+v.val+"\u3088\u308a\u5927\u304d\u3044");
				}else if(v.attr == 1 && validStr != null && validStr.compareTo(v.str) > 0){
					vali.addElement(""+validStr+"\u6700\u5927\u8a2d\u5b9a\u5024"+v.str+"\u3088\u308a\u5927\u304d\u3044");
				}
				break;
				
			case	8:	// minimum length
				// A trimmed value of length 2 checked against v.val 3 adds a message; attribute
				// validators never reach types 8 or 9.
				if(v.attr == 1 && validStr != null && validStr.length() < v.val) 
					vali.addElement("\u6587\u5b57\u6841\u6570\u304c"+validStr.length()+"\u3067\u3059\u3002\u6700\u5c0f\u8a2d\u5b9a\u5024"+v.val+"\u3092\u4e0b\u56de\u308a\u307e\u3057\u305f");
				break;
			
			case	9:	// maximum length
				if(v.attr == 1 && validStr != null && validStr.length() > v.val) 
					vali.addElement("\u6587\u5b57\u6841\u6570\u304c"+validStr.length()+"\u3067\u3059\u3002\u6700\u5927\u8a2d\u5b9a\u5024"+v.val+"\u3092\u4e0a\u56de\u308a\u307e\u3057\u305f");
			
				break;
				
			}
		}
		
		// Type values that match no case add nothing, and an empty result becomes null.
		return vali.size() > 0 ? VecUtil.vecToArray(vali) : null;
	}
}
