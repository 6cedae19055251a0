/*
 * Holds header values as public String fields that start as null, so a reader must check for null
 * before calling methods on any field that may not have been set.
 */
package obvetia.baplieviewer.shared.vo;

import java.io.Serializable;

public class HeadVo implements Serializable
{
	/**
	 * OnBoardVO declares fields with these same names and types, from head1 through loadingVoy.
	 */
	public String  head1;
	public String  head2;
	public String  head3;
	public String  sender;
	public String  recipient;
	public String  date;
	public String  time;
	public String  interNumber;
	public String  unhHead1;
	public String  unhHead2;
	public String  unhHead3;
	public String  bapVersion;
	public String  releaseNumber;
	public String  controlAgency;
	public String  smdgVersion;
	public String  bgmHead;
	public String  documentNumber;
	public String  messageType;
	public String  dCode;
	public String  dtmCode;
	public String  dtmTime;
	public String  dtmFormat;
	public String  tdtHead;
	public String  carriageType;
	public String  dischVoyage;
	public String  transId;
	public String  callSign;
	public String  vesselName;
    public String  cntryCode;
    public String  carrierName;
    public String  carrierCode;
    public String  respAgent;
    public String  loc1Head1;
    /**
     * Spelled loc1head2 with a lower-case h, unlike loc1Head1, and loc2head2 below follows the
     * same pattern; code that maps fields by name must use the exact spelling.
     */
    public String  loc1head2;
    public String  originPort;
    
    public String  loc2Head1;
    public String  loc2head2;
    public String  dischPort;
    public String  dtm1Head1;
    public String  arrivalCode;
    
    public String  actualArrival;
    public String  estimatArrival;
    public String  dtm2Head1;
    public String  depCode;
    public String  actualDep;
    
    public String  estimatDep;
    public String  dtm3Head1;
    public String  finaCode;
    public String  arrivalDatNxt;
    public String  qualifyCode;
    
    public String  refNo;
    public String  loadingVoy;
}
