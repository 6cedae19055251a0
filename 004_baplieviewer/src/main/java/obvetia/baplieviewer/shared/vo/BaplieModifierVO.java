/*
 * Holds one set of string values in public fields that start as null, passed around or serialized
 * as a single record.
 */
package obvetia.baplieviewer.shared.vo;

import java.io.Serializable;

public class BaplieModifierVO implements Serializable{

	public String id;
	public String bayplanNo;
	public String groupCallid; 
	public String baplieFormat;
	public String requestVia;
	public String edireqid;
	public String remarks; 
	public String crUser;
	public String crDate;
	public String fileName;
	public String ediFileGen;
	
}
